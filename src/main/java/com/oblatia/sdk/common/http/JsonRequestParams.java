/*
 * Carries a JSON body string, given directly or built from a map through JSONObject, with optional
 * extra params. getRequestType returns 1, which HttpHelper.buildRequest turns into a
 * JsonExtRequest carrying getJson.
 */
package com.oblatia.sdk.common.http;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class JsonRequestParams extends RequestParams {

    protected String json;

    public JsonRequestParams(String json, Map<String, ?> globalParams) {
        super(globalParams);
        this.json = json;
    }

    public JsonRequestParams(String json) {
        super(null);
        this.json = json;
    }
    public JsonRequestParams(HashMap map) {
        super(null);
        this.json = new JSONObject(map).toString();
    }

    @Override
    public String getJson() {
        return this.json;
    }

    @Override
    public int getRequestType() {
        return 1;
    }

}
