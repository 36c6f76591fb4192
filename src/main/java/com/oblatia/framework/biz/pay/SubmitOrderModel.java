package com.oblatia.framework.biz.pay;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A submitted order to pay: the Alipay order text, the page that pays it on the web, and for
 * WeChat the prepay fields.
 */
public class SubmitOrderModel implements Serializable {
    public String order_info;
    public String html;
    public String appid;
    public String partnerid;
    public String prepayid;
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;

    public SubmitOrderModel() {
    }

    public SubmitOrderModel(JSONObject json) {
        if (json != null) {
            order_info = json.optString("order_info");
            html = json.optString("html");
            appid = json.optString("appid");
            partnerid = json.optString("partnerid");
            prepayid = json.optString("prepayid");
            packageValue = json.optString("package");
            noncestr = json.optString("noncestr");
            timestamp = json.optString("timestamp");
            sign = json.optString("sign");
        }
    }
}
