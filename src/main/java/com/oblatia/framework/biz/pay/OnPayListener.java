package com.oblatia.framework.biz.pay;

/**
 * Hears that a payment came back (paid or not: the order's server tells).
 */
public interface OnPayListener {
    void onResult(SubmitOrderModel model);
}
