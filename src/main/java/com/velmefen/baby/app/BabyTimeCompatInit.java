package com.velmefen.baby.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velmefen.baby.MainActivity;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.data.IdentityDO;
import com.velmefen.baby.common.manager.IBabyInfoManager;
import com.velmefen.baby.common.utils.TimeAxisPollingUtil;
import com.velmefen.baby.ui.main.BabyTimeCompatInitBridge;
import com.velmefen.baby.ui.main.IBabyTimeJumpListener;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisController;
import com.velmefen.baby.ui.util.BabyTimeConfigUtil;
import com.velmefen.baby.ui.util.UpLoadStatusUtil;
import com.velmefen.baby.user.manager.AccountManager;
import com.velmefen.baby.user.ui.login.ChooseIdentityActivity;
import com.oblatia.app.common.data.BaseAccountDO;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import dagger.ObjectGraph;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Baby 对 BabyTimeCompatInitBridge 的实现。
 * 设置跳转监听，提供身份选择、默认跳转时间等功能。
 */
public class BabyTimeCompatInit extends BabyTimeCompatInitBridge {
    @Inject
    AccountManager accountManager;
    @Inject
    protected IBabyInfoManager babyInfoManager;
    @Inject
    TimeAxisController timeAxisController;

    @Inject
    public BabyTimeCompatInit() {
    }

    public void init(Context context, ObjectGraph objectGraph) {
        BabyTimeConfigUtil.getInstance(context);
        setJumpListener(new IBabyTimeJumpListener() {
            @Override
            public boolean canJump() {
                return accountManager.isLogin();
            }

            @Override
            public long getJumpTime() {
                return accountManager.getUserId2();
            }

            @Override
            public String getJumpPath() {
                return accountManager.getSessionId();
            }

            @Override
            public com.velmefen.baby.common.data.BabyInfoDO getJumpBabyInfo() {
                return babyInfoManager.getCurrentBabyInfo();
            }

            @Override
            public BaseAccountDO getJumpAccount() {
                return accountManager.getAccount2();
            }

            @Override
            public int resolveJumpCode(com.velmefen.baby.common.data.BabyInfoDO babyInfoDO, int i) {
                return babyInfoManager.updateBabyInfo(babyInfoDO, i);
            }

            @Override
            public void notifyJump(long j, com.velmefen.baby.common.data.BabyInfoDO babyInfoDO) {
                babyInfoManager.saveBabyInfo(j, babyInfoDO);
            }
        });
    }

    public void startPolling() {
        TimeAxisPollingUtil.getInstance(BabyApp.getContext()).startPolling();
        if (timeAxisController.getErrorCount() > 0 && NetWorkStatusUtil.isNetworkAvailable(BabyApp.getContext())) {
            UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.FAILED);
        }
    }

    @Override
    public void onJumpRequested(Context context, String appId) {
        MainActivity.start(context, "/home");
    }

    @Override
    public void onIdentitySelected(Context context, ArrayList<IdentityDO> identities, IdentityDO defaultIdentity) {
        Intent intent = new Intent(context, ChooseIdentityActivity.class);
        Bundle bundle = new Bundle();
        if (identities != null && defaultIdentity != null) {
            bundle.putSerializable("identity_list", identities);
            bundle.putBoolean("from_friendmanage", true);
            bundle.putInt("default_identity", defaultIdentity.getIdentity_id());
            intent.putExtra("bundle", bundle);
            context.startActivity(intent);
        }
    }

    @Override
    public long getDefaultJumpTime() {
        AccountDO ad = accountManager.getLastAccount();
        return ad != null ? ad.getUserId().longValue() : 0L;
    }

    @Override
    public void onJumpCancelled() {
        EventBus.getDefault().post(new com.velmefen.baby.common.event.UpdateFeedsBabyPhotoEvent(true));
    }
}
