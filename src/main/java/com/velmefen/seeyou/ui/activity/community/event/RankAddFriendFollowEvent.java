/*
 * Returns the outcome of following a user from the rank list. It carries the ranked entry and the
 * follow text view and arrow view handed in with the request, so the receiver can update those
 * views without looking them up.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.rank.RankModel;

/**
 * 在达人榜上关注一个用户的结果，带回要更新的关注按钮和箭头
 */
public class RankAddFriendFollowEvent {
    public HttpResult result;
    public RankModel rankModel;
    public TextView followView;
    public ImageView arrowView;

    public RankAddFriendFollowEvent(HttpResult result, RankModel rankModel, TextView followView, ImageView arrowView) {
        this.result = result;
        this.rankModel = rankModel;
        this.followView = followView;
        this.arrowView = arrowView;
    }
}
