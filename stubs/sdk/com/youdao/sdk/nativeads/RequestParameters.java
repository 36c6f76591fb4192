/* Stand-in for the Youdao ads SDK (not served by any registry): loads no ads; every request answers no fill. */
package com.youdao.sdk.nativeads;

public class RequestParameters {
    public static class Builder {
        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
