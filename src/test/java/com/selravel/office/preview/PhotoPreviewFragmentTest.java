/*
 * Robolectric tests of the image preview that a host opens by calling "previewImage" with two PNG
 * files written to its page's files folder, starting at index 1. openViewer has to run first,
 * since it both opens the viewer and returns the view of the page on screen that the gestures then
 * act on. The first test walks the long-press popup through cancel, then save, then checks that a
 * plain tap finishes the viewer. The second test checks that with longPressSave off, a long press
 * is not consumed and no popup appears.
 */
package com.selravel.office.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.previewlibrary.GPreviewActivity;
import com.selravel.office.R;
import com.selravel.office.UniHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPreviewFragmentTest {

    /**
     * Writes a solid blue PNG of the given size into the host page's files folder and returns its
     * path, so each test gets images with known dimensions.
     */
    private static String image(UniHost host, String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(host.page.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Opens two images at index 1 and returns the page shown. */
    private static View openViewer(UniHost host, boolean longPressSave) throws Exception {
        JSONObject options = new JSONObject();
        // The two sizes differ (40x20 and 30x60), so the screen line shows which image opened:
        // index 1 must give "[image 30x60]".
        options.put("urls", Arrays.asList(image(host, "one.png", 40, 20), image(host, "two.png", 30, 60)));
        options.put("index", 1);
        options.put("longPressSave", longPressSave);
        host.call("Selravel-Office", "previewImage", options);
        assertEquals(List.of("[image 30x60]"), host.screen());
        // The pager keeps neighbouring pages alive as well, so the page on screen is picked by its
        // user-visible hint rather than by position in the list.
        for (Fragment page : ((GPreviewActivity) host.front()).getSupportFragmentManager().getFragments()) {
            if (page.getUserVisibleHint()) {
                return page.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void longPressSaveOffersSaveAndCancel_andATapClosesTheViewer() throws Exception {
        UniHost host = new UniHost();
        View shown = openViewer(host, true);

        // performLongClick returns true only when a long-click listener consumed the press, which
        // here must also show the popup.
        assertTrue(shown.performLongClick());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.popwin_cancel_img).performClick();
        assertFalse(popup.isShowing());
        GPreviewActivity viewer = (GPreviewActivity) host.front();
        ShadowContentResolver resolver = shadowOf(viewer.getContentResolver());
        // Cancel must close the popup without writing anything to the media store.
        assertTrue(resolver.getInsertStatements().isEmpty());

        // Robolectric numbers inserts in order: the save's image gets the id after this one's.
        Uri probe = viewer.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        // The resolver hands this stream to whoever opens the URI with the probe's id plus one, so
        // the saved bytes are captured here.
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ContentUris.parseId(probe) + 1), saved);
        shown.performLongClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popwin_save_img).performClick();
        assertFalse(popup.isShowing());
        // Insert 0 is the probe, so insert 1 is the save's.
        assertEquals("image/jpeg", resolver.getInsertStatements().get(1).getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        // A JPEG stream starts with the bytes 0xFF 0xD8, which proves the PNG was re-encoded as
        // JPEG before it was written.
        assertEquals((byte) 0xFF, saved.toByteArray()[0]);
        assertEquals((byte) 0xD8, saved.toByteArray()[1]);
        // The success toast that follows the save.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // A plain tap, with no popup open, must finish the viewer.
        shown.performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void withoutLongPressSaveALongPressOpensNothing() throws Exception {
        UniHost host = new UniHost();
        // false means no long-click listener took the press.
        assertFalse(openViewer(host, false).performLongClick());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
