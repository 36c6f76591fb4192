/*
 * Download receiver that reports a deferred ad click for the item-click handler. On a
 * DOWNLOAD_START whose URL contains the ad model's attr_text, it reports a click for a new CRModel
 * built from that model. A zero or negative forum or topic id in it is filled from the handler's
 * config, and the receiver then unregisters, so only the first match is reported.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.oblatia.framework.biz.download.DownloadConfig;
import com.oblatia.framework.biz.download.DownloadReceiver;
import com.oblatia.framework.biz.download.DownloadStatus;
import com.oblatia.sdk.core.LogUtils;

class CRDataModel$30$1 extends DownloadReceiver {
    final CRDataModel$30 itemClickListener;

    CRDataModel$30$1(CRDataModel$30 itemClickListener, Context context) {
        super(context);
        this.itemClickListener = itemClickListener;
    }

    @Override
    final public void onDownloadStatusChange(DownloadStatus status, DownloadConfig config) {
        // Any other status, a null URL or a URL without attr_text is ignored and leaves the
        // receiver registered.
        if (status == DownloadStatus.DOWNLOAD_START && config.url != null && config.url.contains(this.itemClickListener.dataModel.model.attr_text)) {
            CRModel model = new CRModel(this.itemClickListener.dataModel.model);
            if (model.getForum_id() <= 0) {
                model.setForum_id(this.itemClickListener.config.getForumId());
            }
            if (model.getTopic_id() <= 0) {
                model.setTopic_id(this.itemClickListener.config.getTopicId());
            }
            LogUtils.log("test", "发送点击了");
            CRController.getInstance().reportAction(model, ACTION.CLICK);
            unregister();
        }
    }
}
