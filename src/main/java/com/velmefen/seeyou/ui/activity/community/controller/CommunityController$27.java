/*
 * Sends a follow request from userId to toUserId and posts the result with the RankModel and the
 * two views that were passed in. from == 1 selects RankAddFriendFollowEvent; any other value, such
 * as 0 or 2, selects BangbangAddFriendFollowEvent.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.ui.activity.community.event.BangbangAddFriendFollowEvent;
import com.velmefen.seeyou.ui.activity.community.event.RankAddFriendFollowEvent;
import com.velmefen.seeyou.ui.activity.community.rank.RankModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

class CommunityController$27 extends HttpRunnable {
    final CommunityController controller;
    final TextView addText;
    final int from;
    final ImageView imageView;
    final RankModel model;
    final int toUserId;
    final int userId;

    /**
     * Argument order is userId, toUserId, from, model, addText, imageView; three adjacent ints
     * make swaps easy.
     */
    CommunityController$27(CommunityController communityController, int userId, int toUserId, int from, RankModel model, TextView addText, ImageView imageView) {
        this.controller = communityController;
        this.userId = userId;
        this.toUserId = toUserId;
        this.from = from;
        this.model = model;
        this.addText = addText;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        // The result is not checked here. Success and failure both post an event, and listeners
        // update the views inside it.
        HttpResult result = controller.httpManager.addFriendFollow(getHttpHelper(), this.userId, this.toUserId);
        if (this.from == 1) {
            EventBus.getDefault().post(new RankAddFriendFollowEvent(result, this.model, this.addText, this.imageView));
        } else {
            EventBus.getDefault().post(new BangbangAddFriendFollowEvent(result, this.model, this.addText, this.imageView));
        }
    }
}
