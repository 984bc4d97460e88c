/* Stand-in for the image viewer library (not served by any registry): only what this plug-in calls, written from its callers. */
package uk.co.senab2.photoview2;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/** An ImageView that reports taps to its PhotoViewAttacher listeners. */
public class PhotoView extends ImageView {
    private PhotoViewAttacher.OnViewTapListener viewTapListener;
    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
    private float lastX;
    private float lastY;

    public PhotoView(Context context) {
        super(context);
        // Taps come only as clicks in this stub, with no zoom or pan, unlike PhotoView, which
        // pinch-zooms.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tap();
            }
        });
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        return super.onTouchEvent(event);
    }

    private void tap() {
        if (viewTapListener != null) {
            viewTapListener.onViewTap(this, lastX, lastY);
        }
        if (photoTapListener != null) {
            RectF shown = new RectF();
            if (getDrawable() != null) {
                shown.set(getDrawable().getBounds());
                getImageMatrix().mapRect(shown);
            }
            if (shown.contains(lastX, lastY)) {
                photoTapListener.onPhotoTap(this, (lastX - shown.left) / shown.width(), (lastY - shown.top) / shown.height());
            } else {
                photoTapListener.onOutsidePhotoTap();
            }
        }
    }
}
