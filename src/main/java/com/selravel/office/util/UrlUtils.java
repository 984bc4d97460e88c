package com.selravel.office.util;

import java.nio.charset.StandardCharsets;

public class UrlUtils {

    public static boolean isNetUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * Percent-encodes, as UTF-8, every character that may not stand in a URL as it is (spaces,
     * controls, non-ASCII), so that HttpURLConnection can request it. Existing escapes are kept.
     */
    public static String toRequestUrl(String url) {
        StringBuilder builder = new StringBuilder();
        // Bytes are signed, so every byte of a multi-byte UTF-8 character is negative and gets
        // escaped. Spaces, controls and DEL are escaped too. '%' passes through, which keeps
        // existing escapes. For example, a space becomes %20 and "é" becomes %C3%A9. A null url
        // throws.
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            if (b > 0x20 && b < 0x7f) {
                builder.append((char) b);
            } else {
                // & 0xff maps a negative byte to 0..255, so %02X prints two hex digits.
                builder.append(String.format("%%%02X", b & 0xff));
            }
        }
        return builder.toString();
    }
}
