/*
 * Runs one API call as a background network task and hands the raw result to a callback. The
 * request uses a protocol filled by CommonProtocolHelper and goes straight to the static
 * VelmefenManager.execute. It therefore skips the device params and protocol wrapping that
 * VelmefenManager's instance methods add.
 */
package com.oblatia.framework.biz.manager;

import android.content.Context;

import com.oblatia.framework.biz.http.CommonProtocolHelper;
import com.oblatia.framework.biz.http.host.APIBase;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.taskold.ThreadUtil;

import java.util.HashMap;

public class RequestHelper {
    private static final String TAG = "PostHelper";

    public static void execute(final Context context, final APIBase api, final HashMap<String, String> params, final HttpCallback callback) {
        ThreadUtil.runBackgroundNetworkTask(context, new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                HttpResult result = null;
                HttpHelper httpHelper = new HttpHelper();
                HttpBizProtocol protocol = createProtocol(context);


                try {
                    int method = api.getMethod();
                    RequestParams rParams = null;
                    // Method 0 sends params as RequestParams and method 1 as JsonRequestParams;
                    // any other value passes null params.
                    if (method == 0) {
                        rParams = new RequestParams(params);
                    } else if (method == 1) {
                        rParams = new JsonRequestParams(params);
                    }
                    result = VelmefenManager.execute(httpHelper, api.getUrl(), method, protocol, rParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                return result;
            }

            @Override
            public void onFinish(Object result) {
                // The callback gets the HttpResult as an Object, or null on failure; with a null
                // callback the result is dropped.
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }


    static HttpBizProtocol createProtocol(Context context) {
        return CommonProtocolHelper.fillProtocol(context, new CommonProtocolHelper.CommonProtocol(context));
    }


    public interface HttpCallback {
        void onResult(Object result);
    }
}
