/*
 * Opens the image previewer on a topic's pictures, starting at the tapped one. Each URL in the
 * topic's images list becomes one PreviewImageModel in the same order, so the stored position
 * points at the same picture in the preview list.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.view.View;

import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.oblatia.framework.biz.ui.photo.PreviewImageActivity;
import com.oblatia.framework.biz.ui.photo.model.PreviewImageModel;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;

class TopicDetailActivity$34 implements View.OnClickListener {

	TopicDetailActivity$34(TopicDetailActivity activity, TopicModel topicModel, int position) {
		this.activity = activity;
		this.topicModel = topicModel;
		this.position = position;
	}

	@Override
	public void onClick(View v) {

		// A null images list, or any failure while building the list or starting the preview, is
		// caught and only printed.
		try {
			int size = this.topicModel.images.size();
			ArrayList previewList = new ArrayList();

			for(int i = 0; i < size; ++i) {
				PreviewImageModel previewModel = new PreviewImageModel();
				previewModel.isSelected = false;
				previewModel.imageUrl = this.topicModel.images.get(i);
				previewList.add(previewModel);
			}

			LogUtils.debug("TopicDetailActivity", "进入预览页面：" + previewList.size());
			PreviewImageActivity.start(this.activity, true, true, 1, previewList, this.position, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	final TopicModel topicModel;
	
	final int position;
	
	final TopicDetailActivity activity;
}
