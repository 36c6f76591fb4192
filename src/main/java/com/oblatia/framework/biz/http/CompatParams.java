package com.oblatia.framework.biz.http;

import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapts a manager's request to the protocol: device parameters for requests whose parameters go
 * into the query, and one header set per request.
 */
public class CompatParams {

    /**
     * For parameters that travel in the query string, adds the protocol's platform, version and
     * device id (a parameter the caller set is kept). Other parameters come back unchanged.
     */
    @SuppressWarnings("unchecked")
    public static RequestParams addDeviceParams(RequestParams params, HttpBizProtocol protocol) {
        if (params == null || params.params == null || !params.isAppendToUrl() || params.getRequestType() != 0
                || !(protocol instanceof VelmefenProtocol)) {
            return params;
        }
        VelmefenProtocol p = (VelmefenProtocol) protocol;
        Map map = params.params;
        putAbsent(map, "platform", "android");
        putAbsent(map, "v", p.getVersion());
        putAbsent(map, "device_id", p.getDeviceId());
        return params;
    }

    @SuppressWarnings("unchecked")
    private static void putAbsent(Map map, String key, String value) {
        if (value != null && !map.containsKey(key)) {
            map.put(key, value);
        }
    }

    /**
     * A protocol of its own for one request: the protocol's headers (an empty set without one)
     * and, for a body request (JSON or file), the side parameters the caller gave with the body,
     * which travel as headers.
     */
    public static HttpBizProtocol wrapProtocol(RequestParams params, HttpBizProtocol protocol, int method) {
        final Map<String, String> headers = new HashMap<String, String>();
        if (protocol != null && protocol.getHeaders() != null) {
            headers.putAll(protocol.getHeaders());
        }
        if (params != null && params.params != null && params.getRequestType() != 0) {
            for (Object entry : params.params.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                if (e.getKey() != null && e.getValue() != null) {
                    headers.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }
        }
        return new HttpBizProtocol() {
            @Override
            public Map<String, String> getHeaders() {
                return new HashMap<String, String>(headers);
            }
        };
    }
}
