package com.selravel.office.util;

import com.taobao.weex.bridge.JSCallback;

/**
 * Hands the JS callback of the call that starts FileDisplayActivity on to that activity.
 */
public class TrackCategory {
    /**
     * The latest openFile call overwrites this value.
     */
    public static JSCallback callback;
}
