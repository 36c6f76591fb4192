/*
 * Stand-in for Umeng social share (SocializeException): no registry serves it. Why a sign-in
 * failed: a status code and a message.
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
    private final int errorCode;

    public SocializeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
