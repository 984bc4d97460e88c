/* Stand-in for the uni-app SDK (not served by any registry): only what this plug-in and its host call. */
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

/** Base of a module: the runtime sets the page it is called from. */
public class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
