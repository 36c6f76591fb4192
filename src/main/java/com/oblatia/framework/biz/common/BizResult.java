package com.oblatia.framework.biz.common;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The outcome of a business call: success (the flag), the data or the raw result, and on failure
 * the error code and the server's error text.
 */
public class BizResult<T> implements Serializable {
    private boolean success;
    private T data;
    private Object result;
    private int errorCode;
    private String errorMsg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * The flag is the success.
     */
    public void setFlag(boolean flag) {
        setSuccess(flag);
    }

    public boolean getFlag() {
        return success;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * The "message" of an error body {"code":..,"message":".."}; the error text itself when it is
     * no such body; "" without one.
     */
    public String getMessage() {
        if (errorMsg == null || errorMsg.length() == 0) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(errorMsg);
            if (json.has("message")) {
                return json.optString("message");
            }
        } catch (Exception e) {
            // plain text
        }
        return errorMsg;
    }
}
