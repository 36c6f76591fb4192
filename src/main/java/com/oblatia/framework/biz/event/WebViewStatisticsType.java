package com.oblatia.framework.biz.event;

public enum WebViewStatisticsType {
    /** the load times of a page */
    PAGE_LOAD
}
