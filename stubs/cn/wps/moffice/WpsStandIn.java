/* Stand-in for the WPS Office app (another program, not installed here): answers an intent that opens a
 * file in WPS the way WPS does, with the broadcasts that it sends. */
package cn.wps.moffice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class WpsStandIn {

    /**
     * Saves a copy of the document given by the intent's content URI (unless it was opened
     * ReadOnly), broadcasts the save with its path, then the close.
     */
    public static void answer(Context context, Intent intent) throws IOException {
        Uri uri = intent.getData();
        if (!"ReadOnly".equals(intent.getStringExtra("OpenMode"))) {
            File saved = new File(context.getCacheDir(), "wps/" + uri.getLastPathSegment());
            saved.getParentFile().mkdirs();
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                Files.copy(in, saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            context.sendBroadcast(new Intent("cn.wps.moffice.file.save").putExtra("SavePath", saved.getAbsolutePath()));
        }
        context.sendBroadcast(new Intent("cn.wps.moffice.file.close"));
    }
}
