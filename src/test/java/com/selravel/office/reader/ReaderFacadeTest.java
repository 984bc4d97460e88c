/*
 * Tests ReaderFacade.init and FileUtils.unzip. init reports through a callback, which the tests
 * read from a blocking queue with a 20-second wait: 1 marks success and -1 a copy failure. The
 * first test checks that every plug-in file is unpacked, non-empty, under sealoffice/plugins, that
 * the docx loader can resolve its reader class, and that a second init restores a deleted file.
 * The second test checks that a zip entry naming a parent folder is not written outside the target
 * folder.
 */
package com.selravel.office.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ReaderFacadeTest {

    @Test
    public void initUnpacksThePluginsLoadsTheReadersAndRebuildsAMissingFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Capacity 2 holds one code from each of the two init calls; a further add would throw
        // instead of queueing.
        BlockingQueue<Integer> codes = new ArrayBlockingQueue<>(2);
        ReaderFacade.getInstance().init(context, (code, message) -> codes.add(code));
        assertEquals(1, (int) codes.poll(20, TimeUnit.SECONDS));
        File plugins = new File(context.getFilesDir(), "sealoffice/plugins");
        // length() is 0 for a missing file as well as for an empty one, so this single check
        // covers both.
        for (String name : new String[]{"mttreader.jar", "DOCXReader.jar", "XLSXReader.jar", "PPTXReader.jar",
                "PDFReader.jar", "libmupdf.so", "64/PDFReader.jar", "64/libmupdf.so"}) {
            assertTrue(name, new File(plugins, name).length() > 0);
        }
        // Loading the class by name proves the docx reader's jar was opened by the loader.
        assertEquals("com.DOCXReader.DocxReader",
                ReaderEngine.getInstance().docxReaderLoader.loadClass("com.DOCXReader.DocxReader").getName());

        File gone = new File(plugins, "64/libmupdf.so");
        assertTrue(gone.delete());
        // A second init must notice the deleted file and unpack it again, still reporting 1.
        ReaderFacade.getInstance().init(context, (code, message) -> codes.add(code));
        assertEquals(1, (int) codes.poll(20, TimeUnit.SECONDS));
        assertTrue(gone.length() > 0);
    }

    @Test
    public void unzipKeepsEntriesInsideTheTargetFolder() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File zip = new File(dir, "slip.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"in.txt", "../out.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(1);
            }
        }
        assertTrue(new File(dir, "target").mkdir());
        // The target path is passed with a trailing slash.
        FileUtils.unzip(zip.getPath(), new File(dir, "target").getPath() + "/", null);
        assertTrue(new File(dir, "target/in.txt").exists());
        assertFalse(new File(dir, "out.txt").exists());
    }

    @Test
    public void initReportsACopyFailure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A folder where the archive is to be copied: the copy cannot open it for writing.
        assertTrue(new File(context.getFilesDir(), "sealoffice/so/sealreader.so").mkdirs());
        // init is expected to report once, with the failure code.
        BlockingQueue<Integer> codes = new ArrayBlockingQueue<>(1);
        ReaderFacade.getInstance().init(context, (code, message) -> codes.add(code));
        assertEquals(-1, (int) codes.poll(20, TimeUnit.SECONDS));
    }
}
