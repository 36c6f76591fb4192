/*
 * Checked exception for a request that could not complete, built from a message, a cause, or both.
 */
package com.oblatia.sdk.common.exception;

/**
 * 请求没能完成(连接、状态或者协议出错)
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
