package com.selravel.office.reader;

import android.text.TextUtils;

public class FileExtensions {

    /**
     * The part after the last dot, or the whole name when it has no dot; "" for null or empty input.
     */
    public static String getExtension(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Without a dot, lastIndexOf gives -1 and +1 starts at 0. "a.tar.gz" gives "gz", and a
        // trailing dot gives "".
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
