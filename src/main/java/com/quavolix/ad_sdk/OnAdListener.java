/*
 * Receives the result of ADController.requestAd: either ads grouped by position or a failure.
 */
package com.quavolix.ad_sdk;

import com.quavolix.ad_sdk.model.ADModel;

import java.util.HashMap;
import java.util.List;

/**
 * 广告同步请求回调
 */
public interface OnAdListener {
    /**
     * 广告回调
     */
    void onAdLoaded(HashMap<Integer, List<ADModel>> p);

    void onAdFailed(String msg);
}
