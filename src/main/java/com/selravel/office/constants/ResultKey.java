package com.selravel.office.constants;

/**
 * Key names of the JSON results sent to the JS callback.
 */
public enum ResultKey {
    /**
     * Each constant's name is the key written into the result JSON, so renaming one changes what
     * JS reads.
     */
    code, msg, result, fileName, filePath, newFileName, actionType, fileSavePath
}
