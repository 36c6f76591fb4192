/*
 * Sends third-party tracking requests: requestTrackingUrl and trackAdAction repeat CRManager's
 * versions step for step. The difference is that this manager's getBizProtocol builds its protocol
 * with a ThirdHttpProtocolHelper. Both methods swallow any exception and return null on failure.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;

import com.quavolix.crsdk.http.ThirdHttpProtocolHelper;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.util.GXBUtil;
import com.oblatia.framework.biz.manager.VelmefenManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

/**
 * 第三方统计请求Manager
 */
public class CRThirdManager extends VelmefenManager {

    private Context context;
    private CRGlobalConfig globalConfig;
    private ThirdHttpProtocolHelper protocolHelper = new ThirdHttpProtocolHelper();

    public CRThirdManager(Context context, CRGlobalConfig globalConfig) {
        super();
        this.context = context;
        this.globalConfig = globalConfig;
    }

    @Override
    public HttpBizProtocol getBizProtocol() {
        // Rebuilt on each call from the context and the shared globalConfig.
        HttpBizProtocol p = protocolHelper.buildProtocol(context, globalConfig);
        return p;
    }

    /**
     * 发送第三方统计url
     */
    public HttpResult requestTrackingUrl(HttpHelper action, String url) {
        HttpResult result = null;
        try {
            // Method code 0 and null params, as in CRManager; result stays null if this throws.
            result = request(action, url, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 广告相关第三方统计（展现、点击）
     */
    public HttpResult trackAdAction(HttpHelper action, CRModel crModel, ACTION crAction) {
        HttpResult result = null;
        try {
            JSONObject object = new JSONObject();
            JsonRequestParams requestParams = new JsonRequestParams(object.toString(), null);
            String url = null;
            // Only SHOW uses view_tracking_url and only CLICK uses monitor_url; other actions or
            // an empty resolved URL send nothing and return null.
            if (crAction == ACTION.SHOW) {
                url = GXBUtil.getTrackingUrl(context, crModel, crModel.view_tracking_url);
            } else if (crAction == ACTION.CLICK) {
                url = GXBUtil.getTrackingUrl(context, crModel, crModel.monitor_url);
            }
            if (!StringUtils.isEmpty(url)) {
                result = request(action, url, 0, requestParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
