/*
 * Public fields and matching accessors read and write the same two values, so either route sees
 * the other's changes.
 */
package com.velmefen.baby.common.data;

/**
 * The body of an error answer: {"code":..,"message":..}.
 */
public class ErrorDO {
    public int code;
    public String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
