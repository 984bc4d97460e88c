package com.selravel.office.reader;

/**
 * Codes of 0 and above are successes and negative codes are failures. The message is mutable and
 * shared across every use of the constant: appendMessage replaces what an earlier call appended.
 */
public enum InitResult {

    INIT_SUCCESS_FILE_OPEN(2, "文件预览成功"),
    INIT_SUCCESS_CACHE(1, "初始化引擎成功"),
    INIT_SUCCESS_FIRST(0, "首次初始化引擎成功"),
    INIT_ERROR_COPY_ZIP(-1, "初始化引擎失败"),
    INIT_ERROR_UNZIP(-2, "初始化引擎失败"),
    INIT_ERROR_LICENSE(-3, "授权失败，请联系客服重新授权"),
    INIT_ERROR_LICENSE_PACKAGE(-4, "请联系客服授权包名："),
    INIT_ERROR_LICENSE_EXPIRED(-5, "授权已过期，请联系客服重新授权"),
    INIT_ERROR_PARAMS(-6, "参数异常，加载文件失败"),
    INIT_ERROR_FILE_TYPE(-7, "不支持文件类型"),
    INIT_ERROR_FILE_NOT_FOUND(-8, "文件不存在"),
    INIT_ERROR_FILE_OPEN(-9, "文件预览失败"),
    ;


    public String message;
    public final int code;
    private final String defaultMessage;

    InitResult(final int code, final String message) {
        this.code = code;
        this.message = message;
        this.defaultMessage = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Sets the message to the constant's own message followed by appendMessage.
     */
    public void appendMessage(final String appendMessage) {
        this.message = defaultMessage + appendMessage;
    }

    public String getMessage() {
        return message;
    }
}
