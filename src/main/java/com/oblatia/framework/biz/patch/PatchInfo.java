package com.oblatia.framework.biz.patch;

import java.io.Serializable;

/**
 * A hot patch the server offers: its key (the patch file's md5), version, url and the app
 * version it is for.
 */
public class PatchInfo implements Serializable {
    public String key;
    public String version;
    public String url;
    public String appVersion;

    public PatchInfo(String key, String version, String url, String appVersion) {
        this.key = key;
        this.version = version;
        this.url = url;
        this.appVersion = appVersion;
    }
}
