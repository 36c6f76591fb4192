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
}
