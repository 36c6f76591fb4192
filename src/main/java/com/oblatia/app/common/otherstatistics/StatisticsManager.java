/*
 * Sends one statistics request. The given address is extended with web parameters for the current
 * user identity, postContent is added as a query string, and requestSimple issues the request.
 */
package com.oblatia.app.common.otherstatistics;

import android.content.Context;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.imanager.SeeyouManager;
import com.oblatia.framework.biz.ui.webview.WebViewController;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.StringUtils;

public class StatisticsManager extends SeeyouManager {

    public StatisticsManager(Context context) {
        super(context);
    }

    public HttpResult requestStatistics(HttpHelper httpHelper, Context context, String saleStatisticsServerAddress, String postContent) {
        HttpResult result = new HttpResult();
        StringBuffer sb = new StringBuffer(saleStatisticsServerAddress);
        sb.append(WebViewController.getInstance().getWebUrlParams(saleStatisticsServerAddress, BeanManager.getUtilSaver().getUserIdentify(context)));
        if (!StringUtils.isNull(postContent)) {
            // postContent is joined with & when the URL already has a query, and with ? otherwise.
            if (sb.toString().contains("?")) {
                sb.append("&");
                sb.append(postContent);
            } else {
                sb.append("?");
                sb.append(postContent);
            }
        }
        String url = sb.toString();
        // Any exception is swallowed, and the caller then gets the empty HttpResult created above.
        try {
            RequestParams params = new RequestParams(null);
            params.setFlag(false);
            result = requestSimple(httpHelper, url, 1, params);
        } catch (Exception e) {
        }
        return result;
    }
}
