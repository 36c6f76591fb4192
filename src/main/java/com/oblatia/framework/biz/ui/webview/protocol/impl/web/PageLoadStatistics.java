package com.oblatia.framework.biz.ui.webview.protocol.impl.web;

import java.io.Serializable;

/**
 * Which placement (e.g. an ad) a page was opened from, so that its loads and shares are counted
 * for it.
 */
public class PageLoadStatistics implements Serializable {
    public int position;
    public int ordinal;
    public String planid;
    private String extraParam;

    public PageLoadStatistics(int position, int ordinal, String planid, String extraParam) {
        this.position = position;
        this.ordinal = ordinal;
        this.planid = planid;
        this.extraParam = extraParam;
    }

    public String getExtraParam() {
        return extraParam;
    }
}
