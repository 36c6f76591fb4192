package com.oblatia.framework.biz.http;

import android.content.Context;

import com.oblatia.framework.biz.config.ConfigManager;
import com.oblatia.framework.biz.http.host.HostConfig;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;

/**
 * The default interceptor of every request: when the app's config names a server (ConfigManager
 * "server"), each request goes to that server, whatever host its url names.
 */
public class DefaultInterceptor extends HttpInterceptor {
    public static final String NAME = "default";

    private Context context;

    public DefaultInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public InterceptorData beforeExecute(InterceptorData data) {
        if (data != null && data.url != null) {
            ConfigManager.getInstance(context);
            data.url = HostConfig.toServer(data.url);
        }
        return data;
    }

    @Override
    public HttpResult afterExecute(InterceptorData data, HttpResult httpResult) {
        return httpResult;
    }
}
