/* Stand-in for the uni-app SDK (not served by any registry): only what this plug-in and its host call. */
package io.dcloud.feature.uniapp;

import android.content.Context;

/** The page that a module or component belongs to. */
public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
