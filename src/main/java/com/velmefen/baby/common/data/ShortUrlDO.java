/*
 * Holds a long URL and its short form as two plain Strings on top of BabyBaseDO, with no checks or
 * conversion in either setter.
 */
package com.velmefen.baby.common.data;

public class ShortUrlDO extends BabyBaseDO{

    private String url_long;
    private String url_short;

    public String getUrl_long() {
        return url_long;
    }

    public String getUrl_short() {
        return url_short;
    }

    public void setUrl_long(String url_long) {
        this.url_long = url_long;
    }

    public void setUrl_short(String url_short) {
        this.url_short = url_short;
    }
}
