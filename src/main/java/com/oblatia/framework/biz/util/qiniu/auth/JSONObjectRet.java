package com.oblatia.framework.biz.util.qiniu.auth;

import org.json.JSONObject;

/**
 * The outcome of an upload: the server's JSON answer, the progress, or the failure.
 */
public abstract class JSONObjectRet {
    public abstract void onSuccess(JSONObject response);

    public void onProgress(long uploaded, long total) {
    }

    public abstract void onFailure(Exception ex);
}
