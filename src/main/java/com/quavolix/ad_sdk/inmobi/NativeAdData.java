/*
 * Holds one native ad's tracking data: its namespace, tracking script, extra parameters and
 * creation time.
 */
package com.quavolix.ad_sdk.inmobi;

import java.util.Map;

/**
 * 一条原生广告的统计数据：命名空间、统计脚本、附加参数，以及展示和点击是否已统计过
 */
public class NativeAdData {

    public enum AdOperationType {
        Impression, Click
    }

    public String ns;
    public String url;
    public Map<String, String> additionalParams;
    public long ts;
    public boolean isImpressionCountingFinished;
    public boolean isClickCountingFinished;

    public NativeAdData(String ns, String url, Map<String, String> additionalParams) {
        this.ns = ns;
        this.url = url;
        this.additionalParams = additionalParams;
        // ts records the construction time. The two counting flags start false and are not changed
        // in this class.
        this.ts = InternalUtils.currentTimeMillis();
    }
}
