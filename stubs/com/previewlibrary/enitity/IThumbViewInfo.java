/* Stand-in for the image viewer library (not served by any registry): only what this plug-in calls, written from its callers. */
package com.previewlibrary.enitity;

import android.os.Parcelable;

/** One image of the viewer. */
public interface IThumbViewInfo extends Parcelable {
    /** A local path or an http(s) URL. */
    String getUrl();
}
