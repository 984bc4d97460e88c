package com.selravel.office.reader;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Classifies file extensions into the reader plugin families. Matching ignores case, and the lists
 * must stay disjoint so that each extension maps to exactly one plugin in ReaderEngine.openFile.
 */
public class FileTypes {

    /**
     * Unlike the other checks, this one runs its argument through FileExtensions.getExtension
     * before comparing, so it has no empty-string guard of its own.
     */
    public static boolean isPdf(final String extAss) {
        String extAssName = FileExtensions.getExtension(extAss);
        if (extAssName.equalsIgnoreCase("pdf")) {
            return true;
        }
        return false;
    }

    public static boolean isText(final String extension) {
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        // The "Log" entry matches the same strings as "log", because equalsIgnoreCase ignores
        // case.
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

    public static boolean isSupported(final String extAss) {
        // The order only affects how fast a match is found. The result is the same because the
        // families do not overlap.
        return isPdf(extAss) || isDocument(extAss) || isSpreadsheet(extAss) || isPresentation(extAss) || isText(extAss);
    }

    public static boolean isDocument(final String extAss) {
        if (TextUtils.isEmpty(extAss)) {
            return false;
        }

        if (extAss.equalsIgnoreCase("doc") || extAss.equalsIgnoreCase("dot")
                || extAss.equalsIgnoreCase("wps") || extAss.equalsIgnoreCase("wpt")
                || extAss.equalsIgnoreCase("docx") || extAss.equalsIgnoreCase("dotx")
                || extAss.equalsIgnoreCase("docm") || extAss.equalsIgnoreCase("dotm")
                || extAss.equalsIgnoreCase("rtf")
        ) {
            return true;
        }

        return false;
    }

    public static boolean isSpreadsheet(final String extAss) {
        if (TextUtils.isEmpty(extAss)) {
            return false;
        }
        if (
                extAss.equalsIgnoreCase("xls") ||
                extAss.equalsIgnoreCase("xlt") ||
                extAss.equalsIgnoreCase("et") ||
                extAss.equalsIgnoreCase("ett") ||
                extAss.equalsIgnoreCase("xlsx") ||
                extAss.equalsIgnoreCase("xltx") ||
                extAss.equalsIgnoreCase("csv") ||
                extAss.equalsIgnoreCase("xlsb") ||
                extAss.equalsIgnoreCase("xlsm")
        ) {
            return true;
        }
        return false;
    }

    public static boolean isPresentation(final String extAss) {
        if (TextUtils.isEmpty(extAss)) {
            return false;
        }

        if (extAss.equalsIgnoreCase("ppt") ||
                extAss.equalsIgnoreCase("pptx") ||
                extAss.equalsIgnoreCase("dps") ||
                extAss.equalsIgnoreCase("pot") ||
                extAss.equalsIgnoreCase("pps") ||
                extAss.equalsIgnoreCase("dpt") ||
                extAss.equalsIgnoreCase("potx") ||
                extAss.equalsIgnoreCase("ppsx") ||
                extAss.equalsIgnoreCase("pptm") ||
                extAss.equalsIgnoreCase("potm") ||
                extAss.equalsIgnoreCase("ppsm")
        ) {
            return true;
        }

        return false;
    }

    /**
     * All eight files must exist and be non-empty, including the 64-bit ones, even on a device
     * that never loads them. Any exception, such as a null files dir, counts as not ready.
     */
    public static boolean isPluginsReady(Context context) {
        try {
            String path = context.getFilesDir().getAbsolutePath() + "/sealoffice/plugins/";
            // The "64/" entries are the PDF jar and native library that are used when
            // supports64Bit() is true.
            final String files[] = {"mttreader.jar", "DOCXReader.jar", "XLSXReader.jar", "PPTXReader.jar", "PDFReader.jar", "libmupdf.so", "64/PDFReader.jar", "64/libmupdf.so"};
            for (String file : files) {
                final File f = new File(path + file);
                if (!f.exists() || f.length() == 0) {
                    return false;
                }
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }


}
