package com.selravel.office.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selravel.office.UniHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DocOpenerTest {

    // One host for both modes: FileProvider keeps the files folder of its first use for the process.
    @Test
    public void wpsGetsTheFileThroughAContentUriAndItsSaveAndCloseAreReported() throws Exception {
        UniHost host = new UniHost();
        File doc = new File(host.page.getFilesDir(), "contract.docx");
        Files.write(doc.toPath(), "terms".getBytes());
        host.call("Selravel-Office", "openWithWps", JSON.parseObject("{\"url\":\"contract.docx\"}"));

        Intent intent = host.started.get(0);
        assertEquals("cn.wps.moffice_eng", intent.getPackage());
        // The path segment files/ comes from the provider's path configuration for the files
        // folder.
        assertEquals("content://com.selravel.office.fileprovider/files/contract.docx", intent.getData().toString());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // With no openMode, Normal is sent together with EnterReviseMode set to true.
        assertEquals("Normal", intent.getStringExtra("OpenMode"));
        assertTrue(intent.getBooleanExtra("EnterReviseMode", false));

        assertEquals(2, host.results.size());
        JSONObject saved = host.results.get(0);
        assertEquals(1021, saved.getIntValue("code"));
        assertEquals("save", saved.getJSONObject("result").getString("actionType"));
        // The reported save path must hold the same content that was written to the document.
        assertEquals("terms", new String(Files.readAllBytes(new File(saved.getJSONObject("result").getString("fileSavePath")).toPath())));
        assertEquals("close", host.results.get(1).getJSONObject("result").getString("actionType"));

        // A further close sent from outside, after the session has closed, must add no result;
        // settle lets any receiver run first.
        host.page.sendBroadcast(new Intent("cn.wps.moffice.file.close"));
        host.settle();
        assertEquals(2, host.results.size());

        host.call("Selravel-Office", "openWithWps", JSON.parseObject("{\"url\":\"contract.docx\",\"openMode\":\"ReadOnly\"}"));
        intent = host.started.get(1);
        assertEquals("ReadOnly", intent.getStringExtra("OpenMode"));
        // ReadOnly sends no EnterReviseMode extra at all.
        assertFalse(intent.hasExtra("EnterReviseMode"));
        assertEquals("close", host.results.get(2).getJSONObject("result").getString("actionType"));
        // In ReadOnly mode only a close is reported, with no save, so the count grows by one.
        assertEquals(3, host.results.size());
    }
}
