/*
 * Checks how DownloadUtils.buildFilePaths maps a source plus an optional new name and type to
 * "filePath" and "newFileName". For a URL, the file goes into the files folder under its last
 * segment; a type replaces the extension ("report.doc" with "docx" gives "report.docx"), a name
 * alone stays bare ("plan"), and a name with a type gives "plan.xlsx".
 */
package com.selravel.office.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilsTest {

    @Test
    public void buildFilePathsNamesUrlsLocalPathsAndBareNames() {
        Context context = RuntimeEnvironment.getApplication();
        String files = context.getFilesDir().getAbsolutePath();
        String url = "https://example.test/docs/report.doc";

        assertEquals(files + "/report.doc", DownloadUtils.buildFilePaths(context, url, null, null).get("filePath"));
        assertEquals("report.docx", DownloadUtils.buildFilePaths(context, url, null, "docx").get("newFileName"));
        assertEquals("plan", DownloadUtils.buildFilePaths(context, url, "plan", null).get("newFileName"));
        Map<String, String> renamed = DownloadUtils.buildFilePaths(context, url, "plan", "xlsx");
        assertEquals("plan.xlsx", renamed.get("newFileName"));
        assertEquals(files + "/plan.xlsx", renamed.get("filePath"));

        // An absolute local path is kept as given, with no new name, even when a name and a type
        // are passed.
        Map<String, String> local = DownloadUtils.buildFilePaths(context, "/sdcard/a.pdf", "plan", "xlsx");
        assertEquals("/sdcard/a.pdf", local.get("filePath"));
        assertNull(local.get("newFileName"));

        // A bare file name is placed in the files folder and also gets no new name.
        Map<String, String> bare = DownloadUtils.buildFilePaths(context, "a.pdf", null, null);
        assertEquals(files + "/a.pdf", bare.get("filePath"));
        assertNull(bare.get("newFileName"));
    }
}
