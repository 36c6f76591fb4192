/*
 * Decides what the reply area's photo button does once the reply panel reports its button state.
 * With no image attached it opens the photo picker, waiting 100 ms first when pendingFlag is set.
 * With an image attached it previews that single image with a delete listener and hides the
 * keyboard.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.os.Handler;

import com.oblatia.framework.biz.ui.photo.PreviewImageActivity;
import com.oblatia.framework.biz.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.ui.listener.OnReplyListener;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

class TopicDetailActivity$37 implements OnReplyListener {

	TopicDetailActivity$37(TopicDetailActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onResult(boolean btnIsVisible) {
        // Nothing happens when btnIsVisible is false.
        if(btnIsVisible){
            if(StringUtils.isEmpty(this.activity.pendingImagePath)){
                MobclickAgent.onEvent(this.activity.getApplicationContext(), "");
                // pendingFlag is logged under the label bIsKeyboardShow. When it is set, the
                // picker opens through TopicDetailActivity$37$1, which checks the destroyed flag
                // again before opening.
                if(this.activity.pendingFlag){
                    LogUtils.debugMsg("bIsKeyboardShow:" + this.activity.pendingFlag);
                    (new Handler()).postDelayed(new TopicDetailActivity$37$1(this), 100L);
                }else {
                    LogUtils.debugMsg("bIsKeyboardShow:" + this.activity.pendingFlag);
                    this.activity.openPhotoPicker();
                }
            }else {
                // An image is already attached: show it in the preview instead
                ArrayList previewList = new ArrayList();
                PreviewImageModel previewModel = new PreviewImageModel();
                previewModel.imagePath = this.activity.pendingImagePath;
                previewList.add(previewModel);
                PreviewImageActivity.start(this.activity, true, false, 0, previewList, 0, new TopicDetailActivity$37$2(this));
                DeviceUtils.hideKeyboard(this.activity);
            }
        }
	}
	
	final TopicDetailActivity activity;
}
