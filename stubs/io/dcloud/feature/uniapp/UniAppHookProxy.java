/* Stand-in for the uni-app SDK (not served by any registry): only what this plug-in and its host call. */
package io.dcloud.feature.uniapp;

import android.app.Application;

/** Called by the runtime as the app starts, for the class named as the plug-in's hooksClass. */
public interface UniAppHookProxy {
    void onCreate(Application application);
}
