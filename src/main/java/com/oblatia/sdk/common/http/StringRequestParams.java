/*
 * Plain parameters with no JSON body; it restates the base type 0 explicitly.
 */
package com.oblatia.sdk.common.http;

import java.util.Map;

/**
 * 普通字符串请求的参数（类型 0）
 */
public class StringRequestParams extends RequestParams {

    public StringRequestParams(Map<String, ?> params) {
        super(params);
    }

    @Override
    public int getRequestType() {
        return 0;
    }
}
