package com.oblatia.framework.biz.http;

import com.alibaba.fastjson.JSON;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpResponseParser;

/**
 * Parses a whole response body into one object of the given class (a String class gets the body
 * as it is).
 */
public class LingganJsonParser<T> implements HttpResponseParser<T> {
    protected Class<T> clazz;

    public LingganJsonParser(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T parse(String data) throws ParseException {
        if (data == null) {
            return null;
        }
        if (clazz == String.class) {
            return (T) data;
        }
        try {
            return (T) JSON.parseObject(data, clazz);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
