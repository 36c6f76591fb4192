/*
 * Stand-in for the Alipay SDK's PayTask: no registry serves it. It does no network work and never
 * pays: every payment answers unpaid (resultStatus 6001, cancelled).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

    private static String lastOrder;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        lastOrder = orderInfo;
        return UNPAID;
    }

    public static String getLastOrder() {
        return lastOrder;
    }
}
