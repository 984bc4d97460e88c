/*
 * Maps the intent action strings of WPS broadcasts to the short names that are reported as action
 * types.
 */
package com.selravel.office.wps;

/**
 * The action types reported for the broadcasts that WPS sends.
 */
public enum OfficeActions {
    save("cn.wps.moffice.file.save"),
    close("cn.wps.moffice.file.close"),
    back("com.kingsoft.writer.back.key.down"),
    home("com.kingsoft.writer.home.key.down"),
    service("cn.wps.moffice.service.OfficeService");

    private final String action;

    OfficeActions(String action) {
        this.action = action;
    }

    /**
     * Scans the constants in order and returns the name of the first whose action equals the
     * argument; an unknown or null action gives null.
     */
    public static String fromIntentAction(String action) {
        for (OfficeActions value : values()) {
            if (value.action.equals(action)) {
                return value.name();
            }
        }
        return null;
    }
}
