/*
 * Callbacks for forum membership changes: a forum joined, one left (known only by id), or one
 * updated.
 */
package com.velmefen.seeyou.ui.activity.community.listener;

import com.velmefen.seeyou.ui.activity.community.model.ForumSummaryModel;

public interface ICircleChangeListener {

	//加入版块
    public void onCircleJoined(ForumSummaryModel forumModel);

    //退出版块
    public void onCircleRemoved(String circleId);

    //版块变化
    public void onCircleUpdated(ForumSummaryModel forumModel);
}
