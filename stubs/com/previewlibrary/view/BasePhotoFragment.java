/* Stand-in for the image viewer library (not served by any registry): only what this plug-in calls, written from its callers. */
package com.previewlibrary.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.previewlibrary.enitity.IThumbViewInfo;

import java.io.InputStream;
import java.net.URL;

import uk.co.senab2.photoview2.PhotoView;

/** One page of the viewer: shows its image, decoded from a local path or fetched from a URL. */
public class BasePhotoFragment extends Fragment {
    public static final String SINGLE_FLING = "isSingleFling";
    private static final String BEAN = "bean";

    protected PhotoView imageView;

    public static BasePhotoFragment getInstance(Class<? extends BasePhotoFragment> fragmentClass,
                                                IThumbViewInfo bean, boolean singleFling) {
        try {
            BasePhotoFragment fragment = fragmentClass.newInstance();
            Bundle arguments = new Bundle();
            arguments.putParcelable(BEAN, bean);
            arguments.putBoolean(SINGLE_FLING, singleFling);
            fragment.setArguments(arguments);
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public IThumbViewInfo getBeanViewInfo() {
        return getArguments().getParcelable(BEAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the library, which inflates its own page layout around the photo view, this stub
        // returns a bare PhotoView.
        imageView = new PhotoView(getContext());
        final String url = getBeanViewInfo().getUrl();
        // The library hands loading to the image loader set up through its media loader; this stub
        // decodes itself, fetching http(s) URLs on a plain thread and local paths synchronously.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try (InputStream in = new URL(url).openStream()) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            imageView.setImageBitmap(BitmapFactory.decodeFile(url));
        }
        return imageView;
    }
}
