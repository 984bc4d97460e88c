/*
 * Sorts a file extension into the groups the reader can open: PDF, word-processing documents,
 * spreadsheets, presentations and plain text. Each group is matched case-insensitively against a
 * fixed list. isSupported combines the five checks, and ReaderEngine.openFile uses it to reject an
 * extension before picking a plugin with the individual checks. isPluginsReady is a separate test
 * of whether the plugin jars and native libraries sit under the app's files directory, and it
 * decides whether ReaderEngine.initEngine must extract them again.
 */
package com.selravel.office.reader;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class FileTypes {

    public static boolean isPdf(final String extension) {
        // The input is first passed through FileExtensions.getExtension, and only that result is
        // compared with "pdf".
        String extensionName = FileExtensions.getExtension(extension);
        if (extensionName.equalsIgnoreCase("pdf")) {
            return true;
        }
        return false;
    }

    public static boolean isText(final String extension) {
        // Null or empty input returns false here, before equalsIgnoreCase is called on it.
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        if (extension.equalsIgnoreCase("txt") ||
                extension.equalsIgnoreCase("properties") ||
                extension.equalsIgnoreCase("log") ||
                extension.equalsIgnoreCase("Log") ||
                extension.equalsIgnoreCase("ini") ||
                extension.equalsIgnoreCase("lua") ||
                extension.equalsIgnoreCase("conf") ||
                extension.equalsIgnoreCase("m") ||
                extension.equalsIgnoreCase("cpp") ||
                extension.equalsIgnoreCase("java") ||
                extension.equalsIgnoreCase("h") ||
                extension.equalsIgnoreCase("xml") ||
                extension.equalsIgnoreCase("html") ||
                extension.equalsIgnoreCase("htm")) {
            return true;
        }
        return false;
    }

    public static boolean isSupported(final String extension) {
        // The four fixed lists below share no entry, so the order of openFile's branches does not
        // change which plugin a listed extension gets.
        return isPdf(extension) || isDocument(extension) || isSpreadsheet(extension) || isPresentation(extension) || isText(extension);
    }

    public static boolean isDocument(final String extension) {
        if (TextUtils.isEmpty(extension)) {
            return false;
        }

        // rtf and the wps/wpt names go to the DOCXReader plugin, along with the doc and dot
        // families.
        if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("dot")
                || extension.equalsIgnoreCase("wps") || extension.equalsIgnoreCase("wpt")
                || extension.equalsIgnoreCase("docx") || extension.equalsIgnoreCase("dotx")
                || extension.equalsIgnoreCase("docm") || extension.equalsIgnoreCase("dotm")
                || extension.equalsIgnoreCase("rtf")
        ) {
            return true;
        }

        return false;
    }

    public static boolean isSpreadsheet(final String extension) {
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        // csv counts as a spreadsheet, so comma-separated files open in the XLSXReader plugin
        // rather than as text.
        if (
                extension.equalsIgnoreCase("xls") ||
                extension.equalsIgnoreCase("xlt") ||
                extension.equalsIgnoreCase("et") ||
                extension.equalsIgnoreCase("ett") ||
                extension.equalsIgnoreCase("xlsx") ||
                extension.equalsIgnoreCase("xltx") ||
                extension.equalsIgnoreCase("csv") ||
                extension.equalsIgnoreCase("xlsb") ||
                extension.equalsIgnoreCase("xlsm")
        ) {
            return true;
        }
        return false;
    }

    public static boolean isPresentation(final String extension) {
        if (TextUtils.isEmpty(extension)) {
            return false;
        }

        if (extension.equalsIgnoreCase("ppt") ||
                extension.equalsIgnoreCase("pptx") ||
                extension.equalsIgnoreCase("dps") ||
                extension.equalsIgnoreCase("pot") ||
                extension.equalsIgnoreCase("pps") ||
                extension.equalsIgnoreCase("dpt") ||
                extension.equalsIgnoreCase("potx") ||
                extension.equalsIgnoreCase("ppsx") ||
                extension.equalsIgnoreCase("pptm") ||
                extension.equalsIgnoreCase("potm") ||
                extension.equalsIgnoreCase("ppsm")
        ) {
            return true;
        }

        return false;
    }

    public static boolean isPluginsReady(Context context) {
        try {
            // Must match the folder that ReaderEngine.initEngine extracts into and that
            // loadPlugins loads from.
            String path = context.getFilesDir().getAbsolutePath() + "/sealoffice/plugins/";
            // All eight entries are required, including the 64/ copies of the PDF jar and
            // libmupdf.so, even where supports64Bit is false.
            final String files[] = {"mttreader.jar", "DOCXReader.jar", "XLSXReader.jar", "PPTXReader.jar", "PDFReader.jar", "libmupdf.so", "64/PDFReader.jar", "64/libmupdf.so"};
            for (String file : files) {
                final File f = new File(path + file);
                // A zero-length file counts as missing, so an extraction that created a file but
                // never filled it still triggers a fresh extraction.
                if (!f.exists() || f.length() == 0) {
                    return false;
                }
            }
            return true;
        } catch (Throwable e) {
            // Any exception, such as from a null context, reports the plugins as not ready.
            return false;
        }
    }


}
