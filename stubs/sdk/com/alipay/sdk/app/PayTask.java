/*
 * Stand-in for the Alipay SDK's PayTask: no registry serves it. It does no network work and never
 * pays: every payment answers unpaid (resultStatus 6001, cancelled), unless a test's own call set
 * another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

    private static String answer = UNPAID;
    private static String lastOrder;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        lastOrder = orderInfo;
        return answer;
    }

    /**
     * For tests only: the answer of the next payments.
     */
    public static void setAnswer(String result) {
        answer = result == null ? UNPAID : result;
    }

    public static String getLastOrder() {
        return lastOrder;
    }
}
