package com.selravel.office.constants;

/**
 * Option names of the JSON objects that the JS side passes in.
 */
public enum ConfigKey {
    /**
     * Each constant's name() is the option key read from JSON, so renaming a constant renames the
     * option.
     */
    url, fileType, fileName, isDeleteFile, docDownloadTitle, docDownloadBody, docRequestHeaders,
    canScreenshot, waterMarkText, waterMarkTextSep, waterMarkFontColor, waterMarkFontSize, waterMarkDegree,
    videoUrl, openMode,
    isTopBar, title, topBarAutoHide, topBarHeight, topBarBgColor, topBarTextColor, topBarTextLength,
    isBackArrow, isDark,
    urls, index, longPressSave
}
