/*
 * Routes a payment request by type. Alipay goes through the Alipay SDK on a new thread, or through
 * an in-app web page when the app is not installed or no order string is present. The WeChat
 * branch does nothing, and other types and a null model are ignored.
 */
package com.oblatia.framework.biz.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * 支付 控制器
 */
public class PayController {
    public static final int TYPE_ALIPAY = 1;
    public static final int TYPE_WECHAT = 2;
    public static final int TYPE_OTHER = 3;

    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    private static PayController instance;
    public static PayController getInstance() {
        if(instance == null) {
            instance = new PayController();
        }
        return instance;
    }

    /**
     * 开启支付
     * @param activity 当前activity
     * @param type TYPE_ALIPAY   TYPE_WECHAT   TYPE_OTHER
     * @param model 支付参数
     * @param listener 支付结果
     */
    public void pay(Activity activity, int type, final SubmitOrderModel model, OnPayListener listener) {
        if (model != null) {
            if (type==TYPE_WECHAT){
                payWechat(activity,model,listener);
            }else if (type==TYPE_ALIPAY) {
                payAlipay(activity,model,listener);
            }
        }
    }

    /**
     * 微信支付，暂未实现
     */
    private void payWechat(Activity activity,SubmitOrderModel model,OnPayListener listener) {
    }

    /**
     * 调起支付宝支付，未安装支付宝或没有订单信息时打开网页支付
     */
    private void payAlipay(final Activity activity, final SubmitOrderModel model, final OnPayListener listener) {
        if (DeviceUtils.isAppInstalled(activity, ALIPAY_PACKAGE)
                && !StringUtils.isBlank(model.order_info)) {
            // PayTask.pay blocks until the Alipay flow ends, so it runs off the calling thread.
            Thread payThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final PayTask alipay = new PayTask(activity);
                    alipay.pay(model.order_info,
                            true);
                    // The pay result string is not inspected; the listener only learns, on the
                    // worker thread, that the flow ended, and receives the same model.
                    if (listener != null){
                        listener.onResult(model);
                    }
                }
            });
            payThread.start();
        } else {
            // The web page shows model.html, which is used whether or not order_info is set.
            WebViewActivity.enterActivity(activity, model.html, "", true, false, true);
        }
    }
}
