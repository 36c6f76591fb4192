/*
 * Carries typeahead suggestions for the search box: the HTTP result, the parsed suggestions, and
 * requestTime. The receiver can match requestTime against its own page to drop answers meant for
 * another page.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleInstantModel;

/**
 * 输入时的联想词；requestTime 为发起请求的页面标识
 */
public class SearchAssociateEvent {
    public HttpResult result;
    public SearchCircleInstantModel instantModel;
    public long requestTime;

    public SearchAssociateEvent(HttpResult result, SearchCircleInstantModel instantModel, long requestTime) {
        this.result = result;
        this.instantModel = instantModel;
        this.requestTime = requestTime;
    }
}
