/*
 * Places today-tips content either into a list adapter's data map or into the banner layout held
 * by the request config. addToAdapter stores a CRDataModel under its position and refreshes the
 * adapter. showBanner replaces whatever is in the banner layout with a new BannerView, and
 * bannerShown limits the show report to once per manager.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavolix.crsdk.adapter.model.AdapterModel;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.view.BannerView;
import com.quavolix.crsdk.view.model.CRDataModel;

public class TodayTipsCRManager extends BaseManager {

    private static final String logTag = "TodayTipsCRManager";

    private BannerView bannerView;

    private boolean bannerShown = false;

    public TodayTipsCRManager(Context context, CRGlobalConfig config) {
        super(context, config);
    }

    public void addToAdapter(CRDataModel crDataModel, CRRequestConfig requestConfig, AdapterModel adapterModel) {
        if (crDataModel == null) {
            return;
        }
        try {
            // An entry already stored under the same position is overwritten.
            adapterModel.getDataMap().put(crDataModel.position, crDataModel);
            adapterModel.getAdapter().notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clearBanner(CRRequestConfig requestConfig) {
        try{
            if (requestConfig.getTodayTipsBannerLayout() != null) {
                requestConfig.getTodayTipsBannerLayout().removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showBanner(CRModel crModel, CRRequestConfig requestConfig) {
        try {
            // An ordinal of 0 returns early and leaves any existing banner in place.
            if (crModel.ordinal == 0) {
                return;
            }

            // Read before removeAllViews, so isShow is true only when the layout was empty before
            // this call.
            boolean isShow = requestConfig.getTodayTipsBannerLayout().getChildCount() <= 0;
            requestConfig.getTodayTipsBannerLayout().removeAllViews();
            bannerView = new BannerView(context, false, crModel.tag_title, crModel.tips_position, requestConfig, requestConfig.getTodayTipsBannerClickListener());
            bannerView.showBanner(crModel, isShow, false, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            requestConfig.getTodayTipsBannerLayout().addView(bannerView.getRootView(), params);
            // report the show only once per manager
            if (!bannerShown) {
                reportShow(crModel, requestConfig);
                bannerShown = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
