package com.oblatia.framework.biz.http;

import com.alibaba.fastjson.JSON;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpResponseParser;

/**
 * Parses a response body that is a JSON array into a List of the given class.
 */
public class LingganJsonArrayParser<T> implements HttpResponseParser<T> {
    protected Class<T> clazz;

    public LingganJsonArrayParser(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * The body as a list of the class; null for no body.
     */
    public java.util.List<T> parseList(String data) throws ParseException {
        if (data == null) {
            return null;
        }
        try {
            return JSON.parseArray(data, clazz);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T parse(String data) throws ParseException {
        if (data == null) {
            return null;
        }
        try {
            return (T) JSON.parseArray(data, clazz);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
