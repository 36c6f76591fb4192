package com.oblatia.framework.biz.http.host;

/**
 * An API address: a server key of HostConfig and a path, or a full url, and the http method
 * (0 GET, 1 POST, 2 PUT, 3 DELETE).
 */
public class APIBase {
    protected String server;
    protected String path;
    protected String url;
    protected int method;

    public APIBase(String server, String path, int method) {
        this.server = server;
        this.path = path;
        this.method = method;
    }

    public APIBase(String url, int method) {
        this.url = url;
        this.method = method;
    }

    /**
     * The key's address followed by the path, or the full url.
     */
    public String getUrl() {
        if (url != null) {
            return url;
        }
        return HostConfig.b.get(server) + path;
    }

    public int getMethod() {
        return method;
    }

    public String getServer() {
        return server;
    }

    public String getPath() {
        return path;
    }
}
