/*
 * Click handler for an ad view that reports the click either at once or, for a model with
 * image_style 4 and type 4 on a mobile non-Wi-Fi connection, only when a matching download starts.
 * In both cases the host's click listener is called afterwards, and any exception is printed and
 * swallowed.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.oblatia.sdk.core.NetWorkStatusUtil;

class CRDataModel$29 implements View.OnClickListener {
    final Context context;
    final CRRequestConfig config;
    final CRDataModel dataModel;

    @Override
    final public void onClick(View v) {
        try {
            // With no network at all the immediate branch is taken, because isNetworkAvailable
            // must be true for the deferred one.
            if (this.dataModel.model.image_style == 4 && NetWorkStatusUtil.isNetworkAvailable(this.context) && !NetWorkStatusUtil.isWifi(this.context) && this.dataModel.model.type == 4) {
                // The click is reported only once the download has started
                new CRDataModel$29$1(this, this.context);
            } else {
                // The fallback ids go into a new CRModel built from the item's model, and the
                // report uses that object rather than the shared one.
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

    CRDataModel$29(CRDataModel dataModel, Context context, CRRequestConfig config) {
        this.dataModel = dataModel;
        this.context = context;
        this.config = config;
    }
}
