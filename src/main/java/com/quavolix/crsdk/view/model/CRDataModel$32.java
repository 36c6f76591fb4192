/*
 * Click handler for an ad view. For image_style 4 and type 4 on a mobile non-Wi-Fi connection, it
 * leaves the click report to a download receiver that fires when the download starts; otherwise it
 * reports at once. In both cases the host's click listener is called afterwards, and exceptions
 * are printed and swallowed.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.oblatia.sdk.core.NetWorkStatusUtil;

class CRDataModel$32 implements View.OnClickListener {
    final Context context;
    final CRRequestConfig config;
    final CRDataModel dataModel;

    @Override
    final public void onClick(View v) {
        try {
            // The deferred path needs a network that is available and not Wi-Fi; no network at all
            // falls through to the immediate report.
            if (this.dataModel.model.image_style == 4 && NetWorkStatusUtil.isNetworkAvailable(this.context) && !NetWorkStatusUtil.isWifi(this.context) && this.dataModel.model.type == 4) {
                // The click is reported only once the download has started
                new CRDataModel$32$1(this, this.context);
            } else {
                // The ids are filled into a new CRModel built from the item's model, so these
                // setters do not change the shared model's own ids.
                CRModel model = new CRModel(this.dataModel.model);
                if (model.getForum_id() <= 0) {
                    model.setForum_id(this.config.getForumId());
                }
                if (model.getTopic_id() <= 0) {
                    model.setTopic_id(this.config.getTopicId());
                }
                CRController.getInstance().reportAction(model, ACTION.CLICK);
            }
            if (this.config.getOnCRClickListener() != null) {
                this.config.getOnCRClickListener().onCRClick(this.dataModel.model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    CRDataModel$32(CRDataModel dataModel, Context context, CRRequestConfig config) {
        this.dataModel = dataModel;
        this.context = context;
        this.config = config;
    }
}
