/*
 * Download receiver that reports a deferred ad click for its click handler. Only a DOWNLOAD_START
 * whose URL contains the model's attr_text counts. It reports a click for a new CRModel built from
 * the item's model, with zero or negative ids filled from the handler's config, and then
 * unregisters.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.oblatia.framework.biz.download.DownloadConfig;
import com.oblatia.framework.biz.download.DownloadReceiver;
import com.oblatia.framework.biz.download.DownloadStatus;

class CRDataModel$32$1 extends DownloadReceiver {
    final CRDataModel$32 clickListener;

    CRDataModel$32$1(CRDataModel$32 clickListener, Context context) {
        super(context);
        this.clickListener = clickListener;
    }

    @Override
    public void onDownloadStatusChange(DownloadStatus status, DownloadConfig config) {
        // Other statuses and unmatched or null URLs are ignored and keep the receiver registered.
        if (status == DownloadStatus.DOWNLOAD_START && config.url != null && config.url.contains(this.clickListener.dataModel.model.attr_text)) {
            CRModel model = new CRModel(this.clickListener.dataModel.model);
            if (model.getForum_id() <= 0) {
                model.setForum_id(this.clickListener.config.getForumId());
            }
            if (model.getTopic_id() <= 0) {
                model.setTopic_id(this.clickListener.config.getTopicId());
            }
            CRController.getInstance().reportAction(model, ACTION.CLICK);
            unregister();
        }
    }
}
