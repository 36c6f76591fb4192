/*
 * Shows a text-style block ad: it builds a BlockSignCRView for the request config, binds the model
 * to it, and reports a show through reportShow.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;

import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.view.BlockSignCRView;

/*************************************************************************
 * 字样广告 管理类
 *
 *************************************************************************/

public class BlockSignCRManager extends BaseManager {


    /** 字样广告UI */
    private BlockSignCRView blockSignView;

    public BlockSignCRManager(Context context, CRGlobalConfig config) {
        super(context, config);
    }

    /**
     * 展示字样广告
     *
     * @param crModel
     */
    public void showBlockSign(final CRModel crModel, CRRequestConfig oCrRequestConfig) {
        try {
            // Each call replaces blockSignView with a new view; the show is reported only if
            // building and binding did not throw.
            blockSignView = new BlockSignCRView(context, oCrRequestConfig);
            blockSignView.bindModel(crModel);
            reportShow(crModel, oCrRequestConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
