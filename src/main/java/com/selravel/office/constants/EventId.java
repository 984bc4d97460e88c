/*
 * Pairs each numeric event code reported to JS with a fixed message text; callers read the pair
 * back through getCode and getMessage.
 */
package com.selravel.office.constants;

/**
 * Event codes reported to the JS callback.
 */
public enum EventId {
    S200(200, "文件预览成功"),
    A1001(1001, "文件下载结束"),
    A1008(1008, "文件已删除"),
    A1009(1009, "视频文件"),
    A1010(1010, "文件预览已关闭"),
    A1021(1021, "WPS文件操作"),
    E301(301, "文件下载失败"),
    ;

    private final int code;
    private final String message;

    EventId(final int code, final String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
