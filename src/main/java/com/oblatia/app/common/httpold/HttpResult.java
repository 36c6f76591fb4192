package com.oblatia.app.common.httpold;

/**
 * Result of an old-style request: the http status code, the response body as text, and whether
 * the call succeeded (a 2xx answer).
 */
public class HttpResult {
    public int statusCode = XiuStatusCode.CODE_FAILED;
    public String response;
    public String errorMessage;
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponse() {
        return response;
    }
}
