/*
 * A ResultCallback whose onResult ignores every code and message.
 */
package com.selravel.office.reader;

public class DefaultResultCallback implements ResultCallback {
    @Override
    public void onResult(int code, String message) {

    }
}
