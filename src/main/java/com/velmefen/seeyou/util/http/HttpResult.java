/*
 * Holds the outcome of one HttpBase request. request and handleError fill it through the
 * package-private setters, and callers read the public fields and getters. setBody and
 * setStatusCode write the same value into each of their alias fields, so those fields stay equal
 * as long as they are set only through these methods.
 */
package com.velmefen.seeyou.util.http;

import com.oblatia.app.common.httpold.XiuStatusCode;

/**
 * 旧版请求的结果：http 状态码、返回的文本；失败时服务器给的 code 和 message
 */
public class HttpResult {
    /** http 状态码，连接失败或超时为负数（XiuStatusCode） */
    public int statusCode = XiuStatusCode.CODE_FAILED;
    /** 同 statusCode */
    public int code = XiuStatusCode.CODE_FAILED;
    /** 返回的文本 */
    public String content;
    /** 同 content */
    public String response;
    /** 同 content */
    public String data;
    /**
     * Stays false unless request sees a 2xx status.
     */
    private boolean success;
    /**
     * Remains 0 after a successful request, because setError runs only on failure paths.
     */
    private int errorCode;
    private String errorMessage;
    private boolean errorHandled;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    void setBody(String body) {
        content = body;
        response = body;
        data = body;
    }

    void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        this.code = statusCode;
    }

    /** 失败时服务器给的 code，没有时为 http 状态码 */
    public int getErrorCode() {
        return errorCode;
    }

    public int getCode() {
        // Returns the error code, not the public code field. After a 2xx response this is 0 while
        // code holds the status.
        return errorCode;
    }

    void setError(int errorCode, String errorMessage, boolean handled) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorHandled = handled;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorMsg() {
        return errorMessage;
    }

    /** 错误已由统一的提示（HttpHandler）告诉用户 */
    public boolean isErrorHandled() {
        return errorHandled;
    }
}
