/*
 * Click handler for one topic row. When the topic carries a crModel it is treated as an ad: an
 * analytics event is sent, the block id is written onto the model, the click is reported to
 * CRController and AppStatisticsController, and CommunityEventDispatcher handles the click.
 * Otherwise the topic is passed to access$3900.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import android.view.View;

import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.umeng.analytics.MobclickAgent;

class CommunityBlockActivity$9 implements View.OnClickListener {
    final CommunityBlockActivity activity;
    final TopicModel topic;

    CommunityBlockActivity$9(CommunityBlockActivity paramCommunityBlockActivity, TopicModel paramTopicModel) {
        this.activity = paramCommunityBlockActivity;
        this.topic = paramTopicModel;
    }

    @Override
    public void onClick(View paramView) {
        if (this.topic.crModel != null) {
            MobclickAgent.onEvent(this.activity.getApplicationContext(), "qz-djad");
            // forum_id is set before both reports so they carry the current block's id.
            this.topic.crModel.forum_id = this.activity.blockId;
            CRController.getInstance().reportAction(this.topic.crModel, ACTION.CLICK);
            AppStatisticsController.getInstance().recordEvent(this.activity, this.topic.crModel.type, "003000", 0, this.topic.crModel.id, this.topic.crModel.attr_text, this.topic.crModel.attr_id);
            CommunityEventDispatcher.getInstance().handleClickAD(this.activity.getApplicationContext(), this.topic.crModel);
            return;
        }
        CommunityBlockActivity.access$3900(this.activity, this.topic);
    }
}
