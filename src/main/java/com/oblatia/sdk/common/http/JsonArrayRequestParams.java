/*
 * Reuses JsonRequestParams unchanged except that getRequestType reports 2, the JSON-array type.
 */
package com.oblatia.sdk.common.http;

import java.util.Map;

/**
 * 请求体是 json 数组（类型 2）
 */
public class JsonArrayRequestParams extends JsonRequestParams {

    public JsonArrayRequestParams(String json, Map<String, ?> globalParams) {
        super(json, globalParams);
    }

    @Override
    public int getRequestType() {
        return 2;
    }
}
