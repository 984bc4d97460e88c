/* Stand-in for the uni-app (weex) SDK's JS callback (not served by any registry): only the called member. */
package com.taobao.weex.bridge;

/** A JS function handed to native code. */
public interface JSCallback {
    /** Calls the JS function with data, keeping it for later calls. */
    void invokeAndKeepAlive(Object data);
}
