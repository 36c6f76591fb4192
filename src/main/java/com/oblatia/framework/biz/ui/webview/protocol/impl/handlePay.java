/*
 * Starts a payment requested by the web page. The JSON in the params query value picks a mode,
 * fills a SubmitOrderModel and hands it to PayController together with a listener. When the
 * listener reports a result, the handler posts a "pay/goback" dispatch back to the page, with "1"
 * for mode 1 and "0" for the other route. Parse errors are printed and swallowed, and the call
 * returns true either way.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.app.Activity;
import android.net.Uri;

import com.oblatia.framework.biz.pay.OnPayListener;
import com.oblatia.framework.biz.pay.PayController;
import com.oblatia.framework.biz.pay.SubmitOrderModel;
import com.oblatia.framework.biz.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class handlePay extends Function {
    @Override
    public boolean call(Uri uri) {

        try {
            HashMap<String, String> maps = getParamMap(uri);
            String params = maps.get("params");
            // Missing or empty params means nothing is started and the method just returns true.
            if (!StringUtils.isNull(params)) {
                JSONObject paramObject = new JSONObject(params);
                // optInt yields 0 when "paymode" is absent or not numeric, so such requests take
                // the else branch rather than mode 1.
                int payType = paramObject.optInt("paymode");
                String order_info = paramObject.optString("payinfo");
                String html = paramObject.optString("html");
                String data = paramObject.optString("data");
                // Mode 1 fills the model straight from "payinfo" and "html". Any other mode parses
                // "data" as a JSON object, so an empty or non-JSON "data" throws and is caught
                // below.
                if (payType == 1) {
                    SubmitOrderModel model = new SubmitOrderModel();
                    model.order_info = order_info;
                    model.html = html;
                    if (context instanceof Activity) {
                        OnPayListener onPayListener = new OnPayListener() {
                            @Override
                            public void onResult(final SubmitOrderModel model) {
                                // Posting to the web view runs the dispatch on the view's UI
                                // thread, whatever thread the listener is called from.
                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(webView, "pay/goback", "1");
                                    }
                                });
                            }
                        };
                        // Mode 1 passes 1 and the context cast to Activity; the other branch
                        // passes 2 and the activity field.
                        PayController.getInstance().pay((Activity) context, 1, model, onPayListener);
                    }
                } else {
                    SubmitOrderModel model = new SubmitOrderModel(new JSONObject(data));
                    // Without an attached activity no payment starts and no reply is ever
                    // dispatched.
                    if (activity != null) {
                        OnPayListener onPayListener = new OnPayListener() {
                            @Override
                            public void onResult(final SubmitOrderModel model) {
                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(webView, "pay/goback", "0");
                                    }
                                });
                            }
                        };
                        PayController.getInstance().pay(activity, 2, model, onPayListener);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
