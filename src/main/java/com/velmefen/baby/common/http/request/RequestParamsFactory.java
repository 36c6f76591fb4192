/*
 * Turns a string map into request parameters by filter code. Code 1 gives form-style RequestParams
 * and code 3 gives a JSON body. Both paths drop any key that StringToolUtils reports as empty.
 */
package com.velmefen.baby.common.http.request;

import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求的Request参数的工厂
 */
public class RequestParamsFactory {

    /**
     * Any other filter, or a JSONException in case 3, reaches the final return null, so callers
     * receive null params.
     */
    public static RequestParams createParams(int filter, Map<String, String> params) {
        switch (filter) {
            case 1: { // 普通请求参数
                // A new map is filled, so the caller's map is left as it was.
                Map<String, String> params1 = new HashMap<>();
                for (String key : params.keySet()) {
                    if (!StringToolUtils.isEmpty(key)) {
                        params1.put(key, params.get(key));
                    }
                }
                return new RequestParams(params1);
            }
            case 3: { // JSON请求参数
                // The headers map stays empty, and the JSON object is passed as its string form.
                Map<String, String> headers = new HashMap<String, String>();
                JSONObject jsonObject = new JSONObject();
                try {
                    for (String key : params.keySet()) {
                        if (!StringToolUtils.isEmpty(key)) {
                            jsonObject.put(key, params.get(key));
                        }
                    }
                    return new JsonRequestParams(jsonObject.toString(), headers);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
