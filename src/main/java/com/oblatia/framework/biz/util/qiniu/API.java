package com.oblatia.framework.biz.util.qiniu;

import com.oblatia.framework.biz.http.host.APIBase;

public class API extends APIBase {
    private API(String serverName, String path, int method) {
        super(serverName, path, method);
    }

    /**
     * fillPicToken appends ?scope=<names> to this URL and requests it directly.
     */
    public static API QINIU_TOKEN_GET = new API("SERVER_DATA", "/sc/upload_token.php", 0);//根据文件名获取token

    /**
     * Points SERVER_DATA at the sandbox's data server or the product's, and returns that host.
     */
    public static java.util.Map<String, String> getHostMap(boolean isSandbox) {
        java.util.Map<String, String> hosts = new java.util.HashMap<String, String>();
        hosts.put("SERVER_DATA", isSandbox ? "http://test.data.example" : "http://data.example");
        com.oblatia.framework.biz.http.host.HostConfig.b.putAll(hosts);
        return hosts;
    }
}
