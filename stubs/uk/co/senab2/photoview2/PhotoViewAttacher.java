/* Stand-in for the image viewer library (not served by any registry): only what this plug-in calls, written from its callers. */
package uk.co.senab2.photoview2;

import android.view.View;

/** The tap listeners of a PhotoView. */
public final class PhotoViewAttacher {

    public interface OnViewTapListener {
        /** A tap anywhere on the view, at view coordinates. */
        void onViewTap(View view, float x, float y);
    }

    public interface OnPhotoTapListener {
        /** A tap on the image, at its fractions (0 to 1) of the shown image's width and height. */
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }
}
