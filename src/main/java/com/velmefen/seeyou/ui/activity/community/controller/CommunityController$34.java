package com.velmefen.seeyou.ui.activity.community.controller;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.ModeCommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.model.ModeCommunityHomeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 存帖子流首页的缓存：已加入的圈子、当前列表中的帖子(不含"推荐的圈子"一项)和服务器给的其余设置。
 * 列表在构造时复制，之后页面再改动它们不影响保存
 */
class CommunityController$34 implements Runnable {
    final CommunityController controller;
    final List<ModeCommunityFeedModel> val$feedModels;
    final ModeCommunityHomeModel val$cacheModel;
    final Context val$context;
    final List<BlockModel> val$myAddedCircles;

    CommunityController$34(CommunityController controller, List<ModeCommunityFeedModel> feedModels,
                           ModeCommunityHomeModel cacheModel, Context context, List<BlockModel> myAddedCircles) {
        this.controller = controller;
        this.val$feedModels = new ArrayList<ModeCommunityFeedModel>(feedModels);
        this.val$cacheModel = cacheModel;
        this.val$context = context;
        this.val$myAddedCircles = new ArrayList<BlockModel>(myAddedCircles);
    }

    @Override
    public void run() {
        ModeCommunityHomeModel model = new ModeCommunityHomeModel();
        model.community_forums = this.val$myAddedCircles;
        model.recommend_forums = this.val$cacheModel.recommend_forums;
        model.hospital = this.val$cacheModel.hospital;
        model.rec_forum_config = this.val$cacheModel.rec_forum_config;
        model.community_forum_config = this.val$cacheModel.community_forum_config;
        for (ModeCommunityFeedModel feed : this.val$feedModels) {
            if (!feed.isRecommendInfo) {
                model.topics.add(feed);
            }
        }
        CommunityCacheManager.getInstance().saveCommunityHomeCache(this.val$context, model);
        CommunityCacheManager.getInstance().saveCommunityHome(this.val$context, this.val$myAddedCircles);
    }
}
