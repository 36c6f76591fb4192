/*
 * Download receiver that reports a deferred ad click. It waits for a DOWNLOAD_START status whose
 * URL contains the ad model's attr_text. It then reports a click for a new CRModel built from that
 * model, with a zero or negative forum or topic id filled from the creating click handler's
 * config, and unregisters after that first matching report.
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

class CRDataModel$29$1 extends DownloadReceiver {
    final CRDataModel$29 clickListener;

    CRDataModel$29$1(CRDataModel$29 clickListener, Context context) {
        super(context);
        this.clickListener = clickListener;
    }

    @Override
    final public void onDownloadStatusChange(DownloadStatus status, DownloadConfig config) {
        // Other statuses, null URLs and downloads of unrelated URLs are ignored, and the receiver
        // stays registered.
        if (status == DownloadStatus.DOWNLOAD_START && config.url != null && config.url.contains(this.clickListener.dataModel.model.attr_text)) {
            CRModel model = new CRModel(this.clickListener.dataModel.model);
            if (model.getForum_id() <= 0) {
                model.setForum_id(this.clickListener.config.getForumId());
            }
            if (model.getTopic_id() <= 0) {
                model.setTopic_id(this.clickListener.config.getTopicId());
            }
            LogUtils.log("test", "发送点击了");
            CRController.getInstance().reportAction(model, ACTION.CLICK);
            unregister();
        }
    }
}
