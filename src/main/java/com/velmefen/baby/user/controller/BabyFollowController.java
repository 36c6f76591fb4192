/*
 * Leaves a followed baby and removes leftover local baby data, running the work through submitTask
 * and reporting unfollow results on the default EventBus. For each completed request, unfollowBaby
 * posts an UnfollowEvent and then a CancelfollowEvent, in that order. isFollowing answers from
 * BabyUserJumpDispatcher's listener rather than from this controller's manager.
 */
package com.velmefen.baby.user.controller;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.data.EncryptDO;
import com.velmefen.baby.common.event.CancelfollowEvent;
import com.velmefen.baby.common.utils.BabyHttpUtils;
import com.velmefen.baby.user.app.BabyUserJumpDispatcher;
import com.velmefen.baby.user.data.UnfollowBabyDO;
import com.velmefen.baby.user.manager.BabyFollowManager;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class BabyFollowController extends BabyUserController {

    @Inject
    BabyFollowManager mBabyFollowManager;

    /**
     * 取消关注宝宝
     * 通过EventBus.getDefault().post(new UnfollowEvent());返回
     */
    public void unfollowBaby(final String sn) {
        submitTask("unfollow", new HttpRunnable() {
            @Override
            public void run() {
                // Assumes the result object is an EncryptDO; error_code 0 means success, and any
                // other value takes the failure branch with the server message.
                HttpResult result = mBabyFollowManager.manageBabyIdentity(getHttpHelper(), sn, 1);
                if (((EncryptDO) result.getResult()).error_code == 0) {
                    String data = ((EncryptDO) result.getResult()).data;
                    UnfollowBabyDO unfollowBabyDO;

                    // With mode 1, data is first passed through BabyHttpUtils.sendTcpMessage and
                    // the returned string is parsed; any other mode parses data directly as JSON.
                    if (((EncryptDO) result.getResult()).mode == 1) {
                        String decryptResult = BabyHttpUtils.sendTcpMessage(data);
                        LogUtils.log("unfollow decrypt result: ", decryptResult);
                        unfollowBabyDO = JSON.parseObject(decryptResult, UnfollowBabyDO.class);
                    } else {
                        unfollowBabyDO = JSON.parseObject(data, UnfollowBabyDO.class);
                    }
                    // success is true here even if parsing yields null; only CancelfollowEvent
                    // reflects whether an UnfollowBabyDO was obtained.
                    EventBus.getDefault().post(new UnfollowEvent(true, unfollowBabyDO, ""));

                    if (unfollowBabyDO != null) {
                        EventBus.getDefault().post(new CancelfollowEvent(true));
                    } else {
                        EventBus.getDefault().post(new CancelfollowEvent(false));
                    }
                } else {
                    EventBus.getDefault().post(new UnfollowEvent(false, null, ((EncryptDO) result.getResult()).message));
                    EventBus.getDefault().post(new CancelfollowEvent(false));
                }
            }
        });
    }

    /**
     * 删除多余宝宝数据
     */
    public void deleteExtraBaby(final String sn) {
        // Runs as a plain Runnable that only calls the manager with sn; no event is posted when it
        // finishes.
        submitTask("delete-extra-baby", new Runnable() {
            @Override
            public void run() {
                mBabyFollowManager.deleteBabyInfoBySn(sn);
            }
        });
    }

    public boolean isFollowing(long user_id) {
        // Returns false when the dispatcher has no listener; otherwise returns the listener's
        // hasPendingPublish answer for this id.
        return BabyUserJumpDispatcher.getInstance().isBabyFollowed(user_id);
    }

    /**
     * Payload of the first event unfollowBaby posts: message is empty on success, and babyData is
     * null on failure.
     */
    public static class UnfollowEvent {
        public boolean success;
        public UnfollowBabyDO babyData;
        public String message;

        public UnfollowEvent(boolean success, UnfollowBabyDO babyData, String message) {
            this.success = success;
            this.babyData = babyData;
            this.message = message;
        }
    }

}
