/*
 * Carries the result of following a user from the ranking list. It also holds the follow button
 * and arrow views of the row that started it, so the subscriber can update exactly those views.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.rank.RankModel;

/**
 * 在帮帮榜上关注一个用户的结果，带回要更新的关注按钮和箭头
 */
public class BangbangAddFriendFollowEvent {
    public HttpResult result;
    public RankModel model;
    /**
     * The views are held by reference and belong to the row that sent the request.
     */
    public TextView followView;
    public ImageView arrowView;

    public BangbangAddFriendFollowEvent(HttpResult result, RankModel model, TextView followView, ImageView arrowView) {
        this.result = result;
        this.model = model;
        this.followView = followView;
        this.arrowView = arrowView;
    }
}
