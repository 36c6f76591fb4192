/*
 * Item-click handler for an adapter view. The adapterView, view, position and id arguments are not
 * used; the row's own data model decides what is reported. For image_style 4 and type 4 on a
 * mobile non-Wi-Fi connection, the click is reported only when a matching download starts;
 * otherwise it is reported at once. After either case the host's click listener is called, and
 * exceptions are printed and swallowed.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.oblatia.sdk.core.NetWorkStatusUtil;

class CRDataModel$30 implements AdapterView.OnItemClickListener {
    final Context context;
    final CRRequestConfig config;
    final CRDataModel dataModel;

    @Override
    final public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // All four conditions must hold for the deferred path; with no network or on Wi-Fi the
            // click is reported at once.
            if (this.dataModel.model.image_style == 4 && NetWorkStatusUtil.isNetworkAvailable(this.context) && !NetWorkStatusUtil.isWifi(this.context) && this.dataModel.model.type == 4) {
                // The click is reported only once the download has started
                new CRDataModel$30$1(this, this.context);
            } else {
                // The fallback forum and topic ids are set on a new CRModel built from the item's
                // model, and the report goes out with that object.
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

    CRDataModel$30(CRDataModel dataModel, Context context, CRRequestConfig config) {
        this.dataModel = dataModel;
        this.context = context;
        this.config = config;
    }
}
