/* Stand-in for the Baidu mobile ads SDK (not served by any registry): loads no ads; every request answers no fill. */
package com.baidu.mobad.feeds;

public class RequestParameters {
    public static class Builder {
        /** the ad count asked for */
        public Builder c(int count) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
