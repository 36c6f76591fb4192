/* Stand-in for the Youdao ads SDK (not served by any registry): loads no ads; every request answers no fill. */
package com.youdao.sdk.common;

public class YouDaoAd {
    private static final YouDaoAd INSTANCE = new YouDaoAd();

    public static YouDaoAd a() {
        return INSTANCE;
    }

    /** the SDK's location use; nothing to do without the network */
    public void c(boolean enabled) {
    }
}
