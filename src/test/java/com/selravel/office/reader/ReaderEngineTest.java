/*
 * Drives ReaderEngine.openFile through its error paths: an unsupported or missing extension gives
 * -7, a file that is absent gives -8, and a file that exists but whose reader loader is null gives
 * -9. For each case the callback must fire exactly once, and the parent's one existing child must
 * be replaced by a single TextView showing the same message. The singleton's docx loader is
 * swapped out for the loop and put back afterwards.
 */
package com.selravel.office.reader;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReaderEngineTest {

    @Test
    public void openFileReportsEachErrorOnceAndShowsItsMessageInTheParent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String dir = activity.getFilesDir().getAbsolutePath();
        // Each row holds a path, the expected code and the expected message; the extension is
        // appended to the message only when there is text after the last dot, so "noextension" and
        // "trailing." both get the bare message.
        Object[][] cases = {
                {dir + "/report.xyz", -7, "不支持文件类型：xyz"}, {"noextension", -7, "不支持文件类型"},
                {"trailing.", -7, "不支持文件类型"}, {dir + "/report.abc", -7, "不支持文件类型：abc"},
                {dir + "/missing.docx", -8, "文件不存在"}, {dir + "/unloaded.docx", -9, "文件预览失败"},
        };
        // A reader whose plug-in did not load cannot open a file that is there.
        new File(dir, "unloaded.docx").createNewFile();
        DexClassLoader loaded = ReaderEngine.getInstance().docxReaderLoader;
        // With no loader, a .docx file that is present can only fail with -9.
        ReaderEngine.getInstance().docxReaderLoader = null;
        for (Object[] c : cases) {
            FrameLayout parent = new FrameLayout(activity);
            // A placeholder child, so the check that exactly one child remains proves the old
            // content was replaced and not merely added to.
            parent.addView(new View(activity));
            List<Integer> codes = new ArrayList<>();
            List<String> messages = new ArrayList<>();
            ReaderEngine.getInstance().openFile(activity, parent, (String) c[0], (code, message) -> {
                codes.add(code);
                messages.add(message);
            });
            assertEquals(c[0].toString(), List.of(c[1]), codes);
            assertEquals(List.of(c[2]), messages);
            assertEquals(1, parent.getChildCount());
            assertEquals(messages.get(0), ((TextView) parent.getChildAt(0)).getText().toString());
        }
        // Restored so that later users of the shared ReaderEngine see the loaded docx reader
        // again.
        ReaderEngine.getInstance().docxReaderLoader = loaded;
    }
}
