/*
 * Carries the parameters of one ad request: the request URL, extra parameters, paging, the ad
 * space key, the third-party source key and a CR_ID type. adSpaceKey and sourceKey are public
 * fields and also have accessors.
 */
package com.quavolix.ad_sdk.model;

import com.quavolix.crsdk.model.CR_ID;

public class ADRequestConfig {
    //广告请求地址
    private String requestUrl;
    //广告请求额外的参数
    private String extraParams;
    /**
     * pageIndex and pageSize default to 0 and are stored without range checks.
     */
    private int pageIndex;
    private int pageSize;
    public String adSpaceKey; // 请求的广告位key
    public String sourceKey; // 好东西广告位key 对应三方
    private CR_ID adIdType;

    public String getAdSpaceKey() {
        return adSpaceKey;
    }

    public void setAdSpaceKey(String adSpaceKey) {
        this.adSpaceKey = adSpaceKey;
    }

    /**
     * Returns adIdType.value(), so setAdIdType must be called first or this throws a
     * NullPointerException.
     */
    public int getAdIdValue() {
        return adIdType.value();
    }

    public void setAdIdType(CR_ID adIdType) {
        this.adIdType = adIdType;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }
}
