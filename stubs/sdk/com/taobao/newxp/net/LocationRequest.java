/*
 * Stand-in for the taobao newxp SDK's network location request (not served by any registry): it
 * does no network work, so send() always reports an error to the listener.
 */
package com.taobao.newxp.net;

import com.taobao.munion.base.JsonResponseListener;
import com.taobao.munion.base.volley.VolleyError;

public class LocationRequest {
    private final JsonResponseListener listener;

    private LocationRequest(JsonResponseListener listener) {
        this.listener = listener;
    }

    public void send() {
        if (listener != null) {
            listener.onErrorResponse(new VolleyError("network location is not available"));
        }
    }

    public static class Builder {
        private final JsonResponseListener listener;

        public Builder(JsonResponseListener listener) {
            this.listener = listener;
        }

        public Builder setType(int type) {
            return this;
        }

        public Builder setWifiInfo(String wifiInfo) {
            return this;
        }

        public Builder setWifiScanResults(String results) {
            return this;
        }

        public Builder setCdma(int cdma) {
            return this;
        }

        public Builder setNetwork(String network) {
            return this;
        }

        public Builder setBts(String bts) {
            return this;
        }

        public Builder setNearBts(String nearBts) {
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest(listener);
        }
    }
}
