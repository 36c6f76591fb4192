/*
 * Holds the outcome of one HttpHelper.execute call: a success flag, the parsed result, the error
 * message and code, the VolleyError, the cache entry and the HTTP status. For failed results
 * getStatusCode fills in the status lazily from the error's network response. getErrorMessage and
 * getCode treat errorMsg as a JSON body, read its message and code fields, and fall back to an
 * empty string and 0. copyFrom transfers status metadata, but not the result or the error message.
 */
package com.oblatia.sdk.common.http;

import com.oblatia.sdk.common.http.volley.Cache;
import com.oblatia.sdk.common.http.volley.TimeoutError;
import com.oblatia.sdk.common.http.volley.VolleyError;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络返回实体
 */
public class HttpResult<T> implements Serializable {

    private boolean success;
    private T result;
    private String errorMsg;
    private int errorCode;

    private VolleyError volleyError;
    private Cache.Entry entry;
    /**
     * -1 means the status was never set; execute only sets it on success.
     */
    private int statusCode = -1;


    public boolean isSuccess() {
        return success;
    }
    public void setSuccess(boolean success) {
        this.success = success;
    }
    public T getResult() {
        return result;
    }
    public void setResult(T result) {
        this.result = result;
    }
    public String getErrorMsg() {
        return errorMsg;
    }
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
    public int getErrorCode() {
        return errorCode;
    }
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    public int getStatusCode() {
        // Example: a failed request whose network response carries 404 makes the first call store
        // and return 404. Without a network response it stays -1 and is recomputed on each call.
        if (!success && statusCode == -1) {
            statusCode = getFailedStatusCode();
        }
        return statusCode;
    }
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
    public Cache.Entry getEntry() {
        return entry;
    }
    public void setEntry(Cache.Entry mEntry) {
        this.entry = mEntry;
    }
    public VolleyError getVolleyError() {
        return volleyError;
    }
    public void setVolleyError(VolleyError volleyError) {
        this.volleyError = volleyError;
    }

    public int getFailedStatusCode() {
        if (volleyError != null && volleyError.getNetworkResponse() != null)
            return volleyError.getNetworkResponse().statusCode;
        return -1;
    }

    public boolean isTimeOut() {
        if (volleyError != null && volleyError instanceof TimeoutError)
            return true;
        else
            return false;

    }

    public String getErrorMessage() {
        if(!StringUtils.isNull(getErrorMsg())) {
            try {
                // A message that is not JSON throws JSONException, which is caught, so the method
                // returns an empty string.
                JSONObject jsonObject = new JSONObject(getErrorMsg());
                if (jsonObject.has("message")) {
                    return jsonObject.getString("message");
                }
            } catch (JSONException e) {
            }

        }
        return "";
    }
    public int getCode() {
        if(!StringUtils.isNull(getErrorMsg())) {
            try {
                JSONObject jsonObject = new JSONObject(getErrorMsg());
                if (jsonObject.has("code")) {
                    // A code field that is not numeric also throws JSONException and yields 0.
                    return jsonObject.getInt("code");
                }
            } catch (JSONException e) {
            }

        }
        return 0;
    }

    public static <T> void copyFrom(HttpResult<T> to, HttpResult<T> from) {
        if (from == null || to == null) {
            return;
        }
        to.setEntry(from.getEntry());
        to.setSuccess(from.isSuccess());
        to.setErrorCode(from.getErrorCode());
        // getStatusCode may resolve the failed status first, so the copy receives the derived code
        // rather than -1.
        to.setStatusCode(from.getStatusCode());
        to.setVolleyError(from.getVolleyError());
    }
}
