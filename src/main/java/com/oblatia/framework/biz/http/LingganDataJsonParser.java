/*
 * Turns a response body of the form {"code","message","data"} into a LingganDataWrapper,
 * converting data into the class given at construction. A null body gives null, and any parsing
 * failure surfaces as a ParseException.
 */
package com.oblatia.framework.biz.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpResponseParser;

/**
 * Parses the envelope {"code","message","data"} into a LingganDataWrapper whose data is an object
 * of the given class.
 */
public class LingganDataJsonParser<T> implements HttpResponseParser<LingganDataWrapper<T>> {
    protected Class<T> clazz;

    public LingganDataJsonParser(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <K> K parse(String data) throws ParseException {
        if (data == null) {
            return null;
        }
        try {
            JSONObject json = JSON.parseObject(data);
            LingganDataWrapper<T> wrapper = new LingganDataWrapper<T>();
            // getIntValue gives 0 when "code" is absent, and isSuccess reads 0 as success.
            wrapper.code = json.getIntValue("code");
            wrapper.message = json.getString("message");
            Object value = json.get("data");
            if (value != null && clazz != null) {
                // A String class takes data as text: an object {"a":1} becomes the string {"a":1},
                // and a number 5 becomes "5".
                if (clazz == String.class) {
                    wrapper.data = (T) String.valueOf(value);
                } else if (value instanceof String) {
                    // data sent as JSON text
                    wrapper.data = JSON.parseObject((String) value, clazz);
                } else {
                    // Data that is already parsed as an object or array is converted to the class.
                    wrapper.data = json.getObject("data", clazz);
                }
            }
            return (K) wrapper;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
