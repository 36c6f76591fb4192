/*
 * Declares one parse method that turns response text into a value, throwing ParseException.
 */
package com.oblatia.sdk.common.http;

import com.oblatia.sdk.common.exception.ParseException;

public interface HttpResponseParser<T> {
    <T> T parse(String data) throws ParseException;

}
