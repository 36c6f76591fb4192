package com.oblatia.framework.biz.pay;

/**
 * WeChat pay: the web page prepares it once it knows WeChat is installed. Paying through WeChat
 * is not made yet (PayController.payWechat), so a prepared WeChat pay only records it.
 */
public class WexinPayUtil {
    private static WexinPayUtil instance;
    private boolean prepared;

    public static synchronized WexinPayUtil getInstance() {
        if (instance == null) {
            instance = new WexinPayUtil();
        }
        return instance;
    }

    public void prepare() {
        prepared = true;
    }

    public boolean isPrepared() {
        return prepared;
    }
}
