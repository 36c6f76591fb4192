/*
 * Checked exception for a response that cannot be turned into the expected type.
 */
package com.oblatia.sdk.common.exception;

/**
 * 响应内容不能解析成要的类型
 */
public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }

    public ParseException(Throwable cause) {
        super(cause);
    }
}
