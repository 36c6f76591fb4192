/*
 * Supplies the protocol that the HttpDNS manager sends with its requests. Its header map starts
 * with only the myclient value and is returned by reference, so headers the manager puts into it
 * stay there. attachParams returns the protocol it receives unchanged.
 */
package com.oblatia.app.common.httpdns;

import android.content.Context;

import com.oblatia.framework.biz.util.ChannelUtil;
import com.oblatia.sdk.common.http.HttpBizProtocol;

import java.util.HashMap;
import java.util.Map;

public class HttpDnsProtocolHelper {
    HttpBizProtocol protocol;
    private Context context;

    public HttpDnsProtocolHelper(Context context) {
        this.context = context;
        protocol = new CommonProtocol(context);
    }

    public HttpBizProtocol getProtocol() {
        return protocol;
    }

    public HttpBizProtocol attachParams(Context context, HttpBizProtocol protocol) {
        return protocol;
    }


    public static class CommonProtocol implements HttpBizProtocol {

        /**
         * A raw HashMap, returned as Map<String, String> without a check.
         */
        private HashMap headers = new HashMap();

        public CommonProtocol(Context context) {

            headers.put("myclient", ChannelUtil.getMyClient(context));
        }

        /**
         * 返回头部
         */
        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }
    }

}
