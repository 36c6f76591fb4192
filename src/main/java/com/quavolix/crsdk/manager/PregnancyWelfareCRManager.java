/*
 * Builds the welfare CR view for a model, reports its show once, and hands the view's root to the
 * request's listener.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;

import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.view.PregnancyWelfareCRView;

/**
 * 孕期福利CR
 */
public class PregnancyWelfareCRManager extends BaseManager {

    private final static String LOG_TAG = "PregnancyWelfareCRManager";
    private boolean hasLoaded = false;
    private PregnancyWelfareCRView welfareView;

    public PregnancyWelfareCRManager(Context context, CRGlobalConfig globalConfig) {
        super(context, globalConfig);
    }

    public void showWelfare(CRModel modelInfo, CRRequestConfig config) {
        try {
            // A new view is built on every call and replaces the stored one.
            welfareView = new PregnancyWelfareCRView(context, config);
            welfareView.bindData(modelInfo);
            // The show report is sent at most once per manager instance, and only when
            // config.isRecyclerAttached() is false. hasLoaded is set only after that report.
            if (!hasLoaded && !config.isRecyclerAttached()) {
                reportShow(modelInfo, config);
                hasLoaded = true;
            }
            if (config.getWelfareLoadListener() != null) {
                config.getWelfareLoadListener().onWelfareViewLoaded(welfareView.getRootView());
            }
        } catch (Exception e) {
            // On any exception the listener is still called, with null, so the caller gets an
            // answer either way.
            if (config.getWelfareLoadListener() != null) {
                config.getWelfareLoadListener().onWelfareViewLoaded(null);
            }
            e.printStackTrace();
        }
    }

}
