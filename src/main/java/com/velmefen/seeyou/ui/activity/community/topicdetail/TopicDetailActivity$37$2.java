/*
 * Listens for the delete action in the preview of the attached reply image. On delete it turns the
 * photo button back into the camera icon and clears the attached image path, printing and
 * swallowing any error.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.widget.ImageView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.biz.ui.photo.PreviewImageActivity;

class TopicDetailActivity$37$2 implements PreviewImageActivity.OnOperationListener {


	TopicDetailActivity$37$2(TopicDetailActivity$37 owner) {
		this.owner = owner;
	}

	@Override
	public void onDelete(int value) {
		try {
			// Restore the camera button and drop the attached image
			SkinManager.getInstance().setDrawable(this.owner.activity.photoButton, R.drawable.btn_camera_selector);
			this.owner.activity.photoButton.setScaleType(ImageView.ScaleType.CENTER);
			// With the path cleared, the next photo button tap opens the picker again instead of
			// the preview.
			this.owner.activity.pendingImagePath = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	final TopicDetailActivity$37 owner;
}
