package com.velmefen.baby.app;

import android.content.Context;

import com.velmefen.baby.MainActivity;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisController;
import com.velmefen.baby.ui.main.timeaxis.babyinfo.FriendInviteActivity;
import com.velmefen.baby.ui.main.timeaxis.publish.TimeAxisPublishManager;
import com.velmefen.baby.ui.main.timeaxis.publish.YuerPublishModel;
import com.velmefen.baby.user.app.IBabyUserJumpListener;
import com.velmefen.baby.user.data.FileCacheInfoDO;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicFragmentActivity;
import com.oblatia.app.common.util.Helper;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

/**
 * Baby 对 IBabyUserJumpListener 的实现。
 * 通过 Dagger 注入 TimeAxisController 和 TimeAxisPublishManager，
 * 提供跳转动作和文件缓存信息的获取。
 */
public class BabyUserJumpListener implements IBabyUserJumpListener {
    @Inject
    TimeAxisController mTimeAxisController;
    @Inject
    TimeAxisPublishManager mTimeAxisPublishManager;

    @Inject
    public BabyUserJumpListener() {
    }

    @Override
    public void jumpToHomeTab(Context context, String appId, boolean showTab) {
        MainActivity.start(context, "/home");
    }

    @Override
    public void jumpToHomeWithFlag(Context context, String appId, boolean flag) {
        MainActivity.startWithIdentityChoice(context, "/home", flag);
    }

    @Override
    public void jumpToHome(Context context) {
        MainActivity.start(context, "/home");
    }

    @Override
    public void jumpToMyTopics(Context context) {
        Helper.startActivity(context, MyTopicFragmentActivity.class);
    }

    @Override
    public void jumpToFriendInvite(Context context) {
        FriendInviteActivity.start(context);
    }

    @Override
    public boolean hasPendingPublish(long userId) {
        return mTimeAxisPublishManager != null ? mTimeAxisPublishManager.hasPendingPublish(userId) : false;
    }

    @Override
    public FileCacheInfoDO getFileCacheInfo(long userId, String sessionId) {
        FileCacheInfoDO fileCacheInfoDO = new FileCacheInfoDO();
        if (!StringUtils.isEmpty(sessionId) && mTimeAxisPublishManager != null) {
            List<YuerPublishModel> publishList = mTimeAxisPublishManager.getPublishBySignStatusAndSync(userId, sessionId, 2, 0);
            if (publishList != null) {
                fileCacheInfoDO.setCount(publishList.size());
                long size = 0;
                for (YuerPublishModel publish : publishList) {
                    try {
                        File file = new File(publish.getStrFilePathName());
                        if (file != null && file.exists()) {
                            size += file.length();
                        }
                    } catch (Exception e) {
                    }
                }
                fileCacheInfoDO.setSize(size);
            }
        }
        return fileCacheInfoDO;
    }
}
