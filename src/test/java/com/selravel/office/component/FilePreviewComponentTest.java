/*
 * Tests the selravel-file-preview component through UniHost, which creates it in a page and sets
 * its options prop. One test writes a local file and checks the host view's children: the reader's
 * text view first, then a view with the watermark background, along with the page window's secure
 * flag. The other serves a file from a local HTTP server. It checks that the downloaded copy is
 * deleted when the page ends, unless isDeleteFile is false.
 */
package com.selravel.office.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selravel.office.UniHost;
import com.selravel.office.utils.WatermarkDrawable;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

@RunWith(RobolectricTestRunner.class)
public class FilePreviewComponentTest {

    @Test
    public void showsTheDocumentAndWatermarkInItsOwnViewAndBlocksScreenshots() throws Exception {
        UniHost host = new UniHost();
        // The options give only the name sheet.xlsx, so the file is put in the page's files
        // folder, where the component is expected to find it.
        File doc = new File(host.page.getFilesDir(), "sheet.xlsx");
        Files.write(doc.toPath(), new byte[]{1, 2});
        UniComponent<?> component = host.component("selravel-file-preview", JSON.parseObject(
                "{\"url\":\"sheet.xlsx\",\"waterMarkText\":\"inside\",\"canScreenshot\":false}"));

        FrameLayout view = (FrameLayout) component.getHostView();
        // The first child's text names the reader chosen for xlsx, the file name, its extension
        // and the two bytes written above.
        assertEquals("XLSXReader: sheet.xlsx (xlsx, 2 bytes)", ((TextView) view.getChildAt(0)).getText().toString());
        assertTrue(view.getChildAt(1).getBackground() instanceof WatermarkDrawable);
        // canScreenshot false must set FLAG_SECURE on the page's own window, since the component
        // lives in that page.
        assertTrue((host.page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void endingThePageDeletesTheDownloadedCopyUnlessIsDeleteFileIsFalse() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A content length of 4 is the byte count of "text".
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("text".getBytes());
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.txt";
            // Each pass uses a new host and page: the true pass leaves isDeleteFile out to check
            // the default, and the false pass sets it.
            for (boolean delete : new boolean[]{true, false}) {
                UniHost host = new UniHost();
                String options = "{\"url\":\"" + url + "\"" + (delete ? "" : ",\"isDeleteFile\":false") + "}";
                UniComponent<?> component = host.component("selravel-file-preview", JSON.parseObject(options));
                // The copy is expected under the URL's last path segment, in the page's files
                // folder.
                File copy = new File(host.page.getFilesDir(), "a.txt");
                assertTrue(copy.exists());
                // The check follows with no settle, so deletion must happen within
                // onActivityDestroy itself.
                component.onActivityDestroy();
                assertEquals(!delete, copy.exists());
            }
            // A component whose options never came ends too.
            new FilePreviewComponent(new UniSDKInstance(new UniHost().page), null, new AbsComponentData()).onActivityDestroy();
        } finally {
            // Stops the server at once, even when an assertion failed.
            server.stop(0);
        }
    }
}
