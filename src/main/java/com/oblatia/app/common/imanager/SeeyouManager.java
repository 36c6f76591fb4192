/*
 * Base manager that gives subclasses a content-resolver data access object and an HTTP protocol
 * helper, both set up in the constructor. Its request protocol is the helper's protocol with
 * common parameters filled in from the stored context.
 */
package com.oblatia.app.common.imanager;

import android.content.Context;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.http.HttpProtocolHelper;
import com.oblatia.framework.biz.manager.VelmefenManager;
import com.oblatia.framework.biz.util.PackageUtil;
import com.oblatia.sdk.common.database.BaseContentResolver;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.http.HttpBizProtocol;

/**
 * Manager基类
 */
public class SeeyouManager extends VelmefenManager {
    protected BaseDAO dao;
    private Context context;
    protected HttpProtocolHelper protocolHelper;

    public SeeyouManager(Context context) {
        this.context = context;
        protocolHelper = new HttpProtocolHelper(this.context);
        // The resolver is built from the application context held by BeanManager and that
        // context's package name, not from the context passed in.
        String pkg = PackageUtil.getPackageInfo(BeanManager.getUtilSaver().getContext()).packageName;
        dao = new BaseContentResolver(BeanManager.getUtilSaver().getContext(), pkg);
    }

    @Override
    public HttpBizProtocol getBizProtocol() {
        return HttpProtocolHelper.fillCommonParams(context, protocolHelper.getProtocol());
    }
}
