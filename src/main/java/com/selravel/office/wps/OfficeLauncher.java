package com.selravel.office.wps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens a file of this app in the WPS Office app, which reads and writes it through a content URI.
 */
public class OfficeLauncher {
    public static final String PACKAGE = "cn.wps.moffice_eng";
    /**
     * This must be the authority of the FileProvider declared for the app, or getUriForFile
     * throws.
     */
    public static final String AUTHORITY = "com.selravel.office.fileprovider";
    private static final int GRANTS = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
    private static Uri openedUri;

    public static void open(Context context, File file, Bundle bundle) {
        // The file must lie under a path that the provider's paths configuration allows, or this
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(PACKAGE);
        // The provider derives the MIME type from the file's extension.
        intent.setDataAndType(uri, context.getContentResolver().getType(uri));
        intent.putExtras(bundle);
        // NEW_TASK lets a context that is not an Activity start WPS. The grant flags give it read
        // and write access to this one URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | GRANTS);
        context.startActivity(intent);
        // Only the most recent URI is held, so close takes back only that one.
        openedUri = uri;
    }

    /**
     * WPS has closed the file: takes back its access to it.
     */
    public static void close(Context context) {
        if (openedUri != null) {
            // This revokes the grants on this URI from every package that holds them.
            context.revokeUriPermission(openedUri, GRANTS);
            // Cleared, so a second close does nothing.
            openedUri = null;
        }
    }
}
