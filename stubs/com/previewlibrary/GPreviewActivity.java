/* Stand-in for the image viewer library (not served by any registry): only what this plug-in calls, written from its callers. */
package com.previewlibrary;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.List;

/** Pages through the images, one fragment of the given class each. */
public class GPreviewActivity extends FragmentActivity {
    static final String IMAGES = "imagePaths";
    static final String POSITION = "position";
    static final String FRAGMENT = "className";

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<IThumbViewInfo> images = getIntent().getParcelableArrayListExtra(IMAGES);
        final Class<? extends BasePhotoFragment> fragmentClass =
                (Class<? extends BasePhotoFragment>) getIntent().getSerializableExtra(FRAGMENT);
        final boolean singleFling = getIntent().getBooleanExtra(BasePhotoFragment.SINGLE_FLING, false);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return BasePhotoFragment.getInstance(fragmentClass, images.get(position), singleFling);
            }

            @Override
            public int getCount() {
                return images.size();
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(POSITION, 0));
        setContentView(pager);
    }

    /** Closes the viewer. */
    public void transformOut() {
        // This stub finishes at once, whereas the library's transformOut first plays the zoom-out
        // transition back toward the thumbnail.
        finish();
    }
}
