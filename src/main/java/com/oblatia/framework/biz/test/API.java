/*
 * Declares the QA test upload endpoints as shared API constants, each built from BASE_URL plus a
 * path and passed to APIBase with method code 1.
 */
package com.oblatia.framework.biz.test;

import com.oblatia.framework.biz.http.host.APIBase;

public class API extends APIBase {
    private final static String BASE_URL = "http://qa.app.example/qa-test";

    /**
     * 上传机型等信息
     */
    public static API DEVICE = new API(BASE_URL + "/device", 1);
    public static API UMENG = new API(BASE_URL + "/umeng", 1);
    public static API BI = new API(BASE_URL + "/bi", 1);


    public API(String url, int method) {
        super(url, method);
    }
}
