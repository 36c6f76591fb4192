package com.velmefen.seeyou.ui.activity.community.controller;

import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.ui.activity.community.event.BangbangAddFriendFollowEvent;
import com.velmefen.seeyou.ui.activity.community.event.RankAddFriendFollowEvent;
import com.velmefen.seeyou.ui.activity.community.rank.RankModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

/**
 * Sends a follow request and reports the result to either the rank list or the bangbang list.
 */
class CommunityController$27 extends HttpRunnable {
    final CommunityController controller;
    final TextView val$addText;
    final int val$from;
    final ImageView val$imageView;
    final RankModel val$model;
    final int val$toUserId;
    final int val$userId;

    /**
     * Argument order is userId, toUserId, from, model, then the text and image views.
     */
    CommunityController$27(CommunityController communityController, int i, int i2, int i3, RankModel rankModel, TextView textView, ImageView imageView) {
        this.controller = communityController;
        this.val$userId = i;
        this.val$toUserId = i2;
        this.val$from = i3;
        this.val$model = rankModel;
        this.val$addText = textView;
        this.val$imageView = imageView;
    }

    @Override
    public void run() {
        HttpResult result = controller.httpManager.addFriendFollow(getHttpHelper(), this.val$userId, this.val$toUserId);
        // A from value of 1 goes to the rank event, and every other value goes to the bangbang
        // event.
        if (this.val$from == 1) {
            // The views ride along in the event so the listener can update them. It is sent
            // whether or not the follow succeeded.
            EventBus.getDefault().post(new RankAddFriendFollowEvent(result, this.val$model, this.val$addText, this.val$imageView));
        } else {
            EventBus.getDefault().post(new BangbangAddFriendFollowEvent(result, this.val$model, this.val$addText, this.val$imageView));
        }
    }
}
