/*
 * Background task that rebuilds and saves the feed home cache from the screen's current state. It
 * combines the joined circles and the feed items with fields copied from an earlier server model,
 * skips recommendation items, and writes both the home cache and the joined circle list.
 */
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
    final List<ModeCommunityFeedModel> feedModels;
    final ModeCommunityHomeModel cacheModel;
    final Context context;
    final List<BlockModel> myAddedCircles;

    CommunityController$34(CommunityController controller, List<ModeCommunityFeedModel> feedModels,
                           ModeCommunityHomeModel cacheModel, Context context, List<BlockModel> myAddedCircles) {
        this.controller = controller;
        // Copies are taken on the caller's thread; both lists must be non-null, or the ArrayList
        // constructor throws.
        this.feedModels = new ArrayList<ModeCommunityFeedModel>(feedModels);
        // Not copied; its fields are read only when run executes, so changes made to it before
        // then are what gets saved.
        this.cacheModel = cacheModel;
        this.context = context;
        this.myAddedCircles = new ArrayList<BlockModel>(myAddedCircles);
    }

    @Override
    public void run() {
        ModeCommunityHomeModel model = new ModeCommunityHomeModel();
        model.community_forums = this.myAddedCircles;
        // Recommended forums, hospital and both configs come from cacheModel, which must be
        // non-null when run executes.
        model.recommend_forums = this.cacheModel.recommend_forums;
        model.hospital = this.cacheModel.hospital;
        model.rec_forum_config = this.cacheModel.rec_forum_config;
        model.community_forum_config = this.cacheModel.community_forum_config;
        for (ModeCommunityFeedModel feed : this.feedModels) {
            if (!feed.isRecommendInfo) {
                model.topics.add(feed);
            }
        }
        CommunityCacheManager.getInstance().saveCommunityHomeCache(this.context, model);
        // The joined circles are also stored on their own, the same list that
        // CommunityController$4 reads back through loadCommunityHome.
        CommunityCacheManager.getInstance().saveCommunityHome(this.context, this.myAddedCircles);
    }
}
