/*
 * Callback that receives a result code and message from ReaderEngine.
 */
package com.selravel.office.reader;

public interface ResultCallback {
    void onResult(final int code, final String message);
}
