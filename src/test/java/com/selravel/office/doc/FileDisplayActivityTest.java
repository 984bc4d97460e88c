/*
 * Tests openFile through UniHost, which runs the registered module, starts the resulting
 * FileDisplayActivity and returns it as the front activity. The tests cover the title bar (cut
 * text, colour, height, back arrow, hiding and tap toggling) and the reader and watermark placed
 * in the container. They also cover the result codes sent to the callback and the download of a
 * URL with request headers, including a failed download. Each test builds its own host, with files
 * in the page's files folder.
 */
package com.selravel.office.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSONObject;
import com.selravel.office.R;
import com.selravel.office.UniHost;
import com.selravel.office.utils.WatermarkDrawable;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileDisplayActivityTest {

    /**
     * Builds options from alternating key and value arguments, so options("a", 1, "b", true) gives
     * {a:1, b:true}. An odd count throws on the missing value, and a non-string key throws on the
     * cast.
     */
    private static JSONObject options(Object... pairs) {
        JSONObject options = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            options.put((String) pairs[i], pairs[i + 1]);
        }
        return options;
    }

    @Test
    public void moduleOpensTheDocumentFullScreenWithTitleAndWatermark() throws Exception {
        UniHost host = new UniHost();
        File doc = new File(host.page.getFilesDir(), "report.docx");
        Files.write(doc.toPath(), new byte[]{1, 2, 3});
        // This test passes a full path, while the others pass a bare name that resolves in the
        // files folder.
        host.call("Selravel-Office", "openFile", options("url", doc.getPath(),
                "title", "Quarterly sales report", "topBarTextLength", 9, "waterMarkText", "secret"));

        FileDisplayActivity activity = (FileDisplayActivity) host.front();
        // topBarTextLength 9 keeps the first nine characters, "Quarterly", and appends "...".
        assertEquals("Quarterly...", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        FrameLayout container = activity.findViewById(R.id.fl_container);
        // The container holds the reader's view first and the watermark view second, so the
        // watermark is drawn over the document.
        assertEquals("DocxReader: report.docx (docx, 3 bytes)", ((TextView) container.getChildAt(0)).getText().toString());
        assertTrue(container.getChildAt(1).getBackground() instanceof WatermarkDrawable);
        JSONObject result = host.results.get(0);
        assertEquals(200, result.getIntValue("code"));
        // The 200 result reports the opened file's path, which here is the same full path that was
        // given.
        assertEquals(doc.getPath(), result.getJSONObject("result").getString("filePath"));
    }

    @Test
    public void topBarOptionsColourAndSizeTheBar_theBackArrowFinishes_isTopBarFalseHidesIt_andAutoHideTapsToggleIt() throws Exception {
        UniHost host = new UniHost();
        Files.write(new File(host.page.getFilesDir(), "a.txt").toPath(), new byte[]{'a'});
        host.call("Selravel-Office", "openFile", options("url", "a.txt", "isDeleteFile", false,
                "topBarBgColor", "#112233", "topBarHeight", 300));

        FileDisplayActivity activity = (FileDisplayActivity) host.front();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The bar colour is read from a ColorDrawable, so the activity must set the background as
        // a plain colour.
        assertEquals(Color.parseColor("#112233"), ((ColorDrawable) toolbar.getBackground()).getColor());
        // topBarHeight is applied as given: 300 sets the app bar's layout height to exactly 300.
        assertEquals(300, activity.findViewById(R.id.appbar).getLayoutParams().height);
        // The navigation arrow is reached as any ImageButton child of the toolbar and clicked; the
        // click must finish the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());

        host.call("Selravel-Office", "openFile", options("url", "a.txt", "isTopBar", false));
        // isTopBar false hides the toolbar with GONE, so it takes no space.
        assertEquals(View.GONE, host.front().findViewById(R.id.toolbar).getVisibility());

        host.call("Selravel-Office", "openFile", options("url", "a.txt", "topBarAutoHide", true));
        activity = (FileDisplayActivity) host.front();
        // Each tap is a down and then an up at the same point 200 ms later, and each tap toggles
        // the bar. The first tap hides it and the second shows it again, so it starts visible.
        for (int visibility : new int[]{View.GONE, View.VISIBLE}) {
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 50, 50, 0));
            assertEquals(visibility, activity.findViewById(R.id.toolbar).getVisibility());
        }
    }

    @Test
    public void anUnsupportedTypeReportsItsExtension() throws Exception {
        UniHost host = new UniHost();
        File doc = new File(host.page.getFilesDir(), "data.xyz");
        Files.write(doc.toPath(), new byte[]{1});
        host.call("Selravel-Office", "openFile", options("url", "data.xyz"));

        // An extension with no reader yields code -7, and the message names that extension.
        assertEquals(-7, host.results.get(0).getIntValue("code"));
        assertTrue(host.results.get(0).getString("msg").contains("xyz"));
    }

    @Test
    public void aUrlIsDownloadedWithItsHeadersThenOpened_andAFailedOneReportsE301() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The server answers 200 only when the Authorization header arrived and the decoded
            // path equals the non-ASCII name with its space. This checks both the headers option
            // and the URL's percent-encoding.
            boolean allowed = "Bearer t".equals(exchange.getRequestHeaders().getFirst("Authorization"))
                    && exchange.getRequestURI().getPath().equals("/files/会议 纪要.txt");
            byte[] body = "minutes of the meeting".getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that the 404 has no body.
            exchange.sendResponseHeaders(allowed ? 200 : 404, allowed ? body.length : -1);
            exchange.getResponseBody().write(allowed ? body : new byte[0]);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
            UniHost host = new UniHost();
            // fileName and fileType replace the URL's name, so the copy is saved as minutes.txt.
            host.call("Selravel-Office", "openFile", options("url", base + "会议 纪要.txt", "fileName", "minutes",
                    "fileType", "txt", "docRequestHeaders", options("Authorization", "Bearer t")));

            // The open result is read as the last one, since earlier results may come from the
            // download step.
            JSONObject opened = host.results.get(host.results.size() - 1);
            assertEquals(200, opened.getIntValue("code"));
            assertEquals("minutes.txt", opened.getJSONObject("result").getString("fileName"));
            assertEquals(new File(host.page.getFilesDir(), "minutes.txt").getPath(),
                    opened.getJSONObject("result").getString("filePath"));
            // The downloaded text must appear on the front screen.
            assertTrue(host.screen().contains("minutes of the meeting"));

            int before = host.results.size();
            // The server answers this unknown path with 404.
            host.call("Selravel-Office", "openFile", options("url", base + "missing.txt"));
            // A failed download must produce exactly one result, code 301, and leave no file named
            // after the URL.
            assertEquals(1, host.results.size() - before);
            assertEquals(301, host.results.get(before).getIntValue("code"));
            assertFalse(new File(host.page.getFilesDir(), "missing.txt").exists());
        } finally {
            server.stop(0);
        }
    }
}
