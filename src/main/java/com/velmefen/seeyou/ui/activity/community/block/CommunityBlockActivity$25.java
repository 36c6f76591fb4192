/*
 * Click handler for one community banner that picks an action from banner.type. Types 1 to 4 only
 * send a Umeng event and then continue to the second chain. Type 70 sends its event and opens
 * SpecialTopicActivity. Type 84 opens BlockHelpActivity with the block's settings. Type 85 opens
 * the rank screen after a login check. Every other type goes to CommunityEventDispatcher with a
 * position-based event.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import android.content.Intent;
import android.view.View;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block_help.BlockHelpActivity;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.rank.RankFragmentActivity;
import com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicActivity;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.framework.ui.model.CommunityBannerModel;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class CommunityBlockActivity$25 implements View.OnClickListener {
    final CommunityBlockActivity activity;
    final CommunityBannerModel banner;
    final int val$position;

    CommunityBlockActivity$25(CommunityBlockActivity activity, CommunityBannerModel banner, int position) {
        this.activity = activity;
        this.banner = banner;
        this.val$position = position;
    }

    @Override
    public void onClick(View view) {
        if(this.banner.type == 1) {
            YouMentEventUtils.getInstance().sendUmengEvent(this.activity.appContext.getApplicationContext(), "zt1", -334, "");
        } else if(this.banner.type == 2) {
            YouMentEventUtils.getInstance().sendUmengEvent(this.activity.appContext.getApplicationContext(), "zt2", -334, "");
        } else if(this.banner.type == 3) {
            YouMentEventUtils.getInstance().sendUmengEvent(this.activity.appContext.getApplicationContext(), "zt3", -334, "");
        } else if(this.banner.type == 4) {
            YouMentEventUtils.getInstance().sendUmengEvent(this.activity.appContext.getApplicationContext(), "zt4", -334, "");
        } else if(this.banner.type == 70) {
            YouMentEventUtils.getInstance().sendUmengEvent(this.activity.appContext.getApplicationContext(), "zt70", -334, "");
            // attr_text passes through StringUtils.toSafeString before use, and the return keeps
            // type 70 out of the second chain.
            SpecialTopicActivity.start(this.activity.getApplicationContext(), this.banner.attr_id, StringUtils.toSafeString(this.banner.attr_text), "");
            return;
        }

        int eventIndex;
        // Every type except 70 reaches this second chain, so types 1 to 4 also land in the final
        // else and are dispatched like any other banner.
        if(this.banner.type == 84) {
            Intent intent = new Intent(this.activity, BlockHelpActivity.class);
            intent.putExtra("blockId", this.activity.blockId);
            // tags is added only when it is present. homeModel.data must be non-null here, because
            // its fields are read directly for the extras below.
            if(this.activity.homeModel.tags != null) {
                intent.putExtra("list_mark", (Serializable)this.activity.homeModel.tags);
            }

            intent.putExtra("must_tag", this.activity.homeModel.data.must_tag);
            intent.putExtra("limit_count", this.activity.homeModel.data.limit_image);
            intent.putExtra("open_mood", this.activity.homeModel.data.is_open_mood);
            intent.putExtra("open_share", this.activity.homeModel.data.is_open_share);
            this.activity.startActivity(intent);
            MobclickAgent.onEvent(this.activity.appContext, "qz-qzq");
        } else if(this.banner.type == 85) {
            // requireLogin gates the rank screen; when it returns false, a type 85 click does
            // nothing further.
            if(CommunityController.getInstance().requireLogin(this.activity.appContext)) {
                List tabs = new ArrayList();
                // A tab is added only when its list is non-empty and its flag is set. The size is
                // read before the flag, so expert and help_ranking_list must be non-null.
                if(this.activity.blockModel.expert.size() > 0 && this.activity.blockModel.has_expert) {
                    tabs.add(this.activity.getResources().getString(R.string.daren_rank_list));
                }

                if(this.activity.blockModel.help_ranking_list.size() > 0 && this.activity.blockModel.is_help_expert) {
                    tabs.add(this.activity.getResources().getString(R.string.bangbang_rank_list));
                }

                // If no tab qualifies, the click ends here. Otherwise joined is boxed and passed
                // to the rank screen along with the block id as a string.
                if(tabs.size() > 0) {
                    RankFragmentActivity.startWithTabs(this.activity, "" + this.activity.blockId, Boolean.valueOf(this.activity.joined), tabs);
                    return;
                }

                return;
            }
        } else {
            CommunityEventDispatcher.getInstance().handleBannerItemClick(this.activity, this.banner, "communityblock_spcial_topic", null);
            // eventIndex is one-based: the banner at position 0 sends event qz-ztrk1, and position
            // 2 sends qz-ztrk3.
            eventIndex = this.val$position + 1;
            YouMentEventUtils.getInstance().sendUmengEvent(this.activity.appContext.getApplicationContext(), "qz-ztrk" + eventIndex, -334, "");
        }

    }
}
