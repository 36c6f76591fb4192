/*
 * Shows a splash screen that requests app settings and records any launch URI. It then either
 * animates a progress bar while a time-axis update runs or simply waits, and routes on to the user
 * guide, the home page or identity selection based on FileStoreProxy flags. progressHandler drives
 * the bar one percent per message and calls jumpToNextPage at 100. The UpdatePagerDBEvent handler
 * retunes the step delay so the bar ends about three seconds after startTime. The same handler
 * carries the delayed jump and finish runnables, and onDestroy clears it.
 */
package com.velmefen.baby;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.controller.WelcomeController;
import com.velmefen.baby.user.controller.login.VerifyController;
import com.velmefen.baby.user.ui.guide.UserGuideActivity;
import com.velmefen.baby.user.ui.login.ChooseIdentityActivity;
import com.velmefen.baby.user.ui.login.SetCustomIdentityActivity;
import com.velmefen.baby.user.ui.login.UpdateIntroActivity;
import com.oblatia.framework.biz.util.ChannelUtil;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.core.LogUtils;

import javax.inject.Inject;

public class SplashActivity extends BabyActivity {
    @Inject
    WelcomeController welcomeController;
    @Inject
    VerifyController verifyController;
    ProgressBar progressBar;
    /**
     * Milliseconds between steps 1 to 99, so 100 steps at the initial 30 take about three seconds;
     * onEventMainThread may change it while the bar is running.
     */
    int progressDelay = 30;
    private String dataUri;
    private long startTime;
    private long endTime;
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is the current percentage. Step 0 always waits 30 ms, steps 1 to 99 wait
            // the current progressDelay, and anything else pins the bar at 100 and moves on.
            if (msg.what == 0) {
                progressBar.setProgress(msg.what);
                sendEmptyMessageDelayed(msg.what + 1, 30);
            } else if (msg.what > 0 && msg.what < 100) {
                progressBar.setProgress(msg.what);
                sendEmptyMessageDelayed(msg.what + 1, progressDelay);
            } else {
                progressBar.setProgress(100);
                jumpToNextPage();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.white);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
        // Uses the injected controller, so injection has to have happened by this point.
        welcomeController.requestAppSettings();
        setContentView(getLayoutId());
        initViews();
        initExtra();
        initData();
    }

    /**
     * 获取要显示的layou目录资源ID
     */
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    protected void initViews() {
        titleBarCommon.setCustomTitleBar(-1);
        progressBar = (ProgressBar) findViewById(R.id.pb);
    }

    protected void initExtra() {
    }


    protected void initData() {
        // The URI is read first because the jump paths pass dataUri on to MainActivity.
        parseIntentUri();
        updateBabyInfo();
        checkUpdateOrJump();
        initChannel();
    }

    private void initChannel() {
        ImageView mIvFirstPublish = (ImageView) findViewById(R.id.first_publish);
        ChannelUtil.loadChannel(this);
    }

    /**
     * Sample-version users who have not yet chosen an identity go to fetchIdentity, whose answer
     * arrives as UpdateIdentityEvent. Everyone else goes to the guide with type 2 on an upgrade
     * whose update welcome is unseen, or to home when a welcome flag is set, or otherwise to the
     * guide with type 1. Every path schedules finish one second later.
     */
    final void jumpToNextPage() {
        if (FileStoreProxy.getBoolean("is_sample_version", false) && !FileStoreProxy.getBoolean("is_jump_sample_version_choose_identity", false)) {
            verifyController.fetchIdentity(FileStoreProxy.getString("temp_baby_sn"), verifyController.getTempToken());
        } else {
            if(needsVersionUpdate()){
                Intent intent = new Intent(this, UserGuideActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_welcome_type", 2);
                startActivity(intent);
            } else if (FileStoreProxy.getBoolean("jump_update_welcome", false)) {
                MainActivity.startWithUrl(this, "/home", dataUri);
                finishDelayed();
                return;
            } else if (FileStoreProxy.getBoolean("jump_welcome", false)) {
                MainActivity.startWithUrl(this, "/home", dataUri);
            } else {
                Intent intent = new Intent(this, UserGuideActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_welcome_type", 1);
                startActivity(intent);
            }
        }
        finishDelayed();
    }

    private boolean needsVersionUpdate(){
        boolean hasLastVersion = VersionCodeUtil.getInstance().hasLastVersion();
        if(hasLastVersion){
            // The flags are cleared whenever a last version exists, even when the method then
            // returns false. updateBabyInfo has already read is_update_to_4 by now, since initData
            // runs it first.
            FileStoreProxy.setBoolean("is_update_to_3_and_4", false);
            FileStoreProxy.setBoolean("is_update_to_4", false);
        }
        return hasLastVersion && !FileStoreProxy.getBoolean("jump_update_welcome", false);
    }

    private void finishDelayed() {
        // Posted on progressHandler, so a pending finish is dropped if onDestroy runs first.
        progressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    private void checkUpdateOrJump() {
        if (welcomeController.isTimeAxisReady()) {
            // Recorded just before the update is scheduled so the UpdatePagerDBEvent handler can
            // measure how long it took.
            startTime = System.currentTimeMillis();
            welcomeController.scheduleYuerPublishUpdate();
            // 开启进度
            startProgress();
            LogUtils.d("VelmefenActivity", "needUpdateDataBaseToPager");
        } else {
            LogUtils.d("VelmefenActivity", "jumpToNextJob");
            // Without the time-axis update there is no progress animation, and the jump fires
            // after 2.5 s.
            progressHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToNextPage();
                }
            }, 2500);
        }
    }

    private void jumpToUpdateIntro() {
        Intent intent = new Intent(SplashActivity.this,
                UpdateIntroActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Aligns the stored baby's user id with the account and marks it as own.
     */
    private void updateBabyInfo() {
        // Only the user id comes from the account, and is_own is set to 1 whether or not the id
        // changed.
        if (FileStoreProxy.getBoolean("is_update_to_4", false)) {
            BabyInfoDO bido = welcomeController.getBabyInfo2();
            AccountDO ado = welcomeController.getAccount();
            if (bido != null) {
                if (bido.getUserId() != ado.getUserId()) {
                    bido.setUserId(ado.getUserId());
                }
                bido.setIs_own(1);
                welcomeController.saveBabyInfo(bido, 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending progress step and posted runnable, so no delayed jump
        // or finish reaches a destroyed activity.
        progressHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the delayed ones.
        welcomeController.finishPatch();
        overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
    }

    private void parseIntentUri() {
        // Any exception is only printed, leaving dataUri null, and that null is what MainActivity
        // then receives.
        try {
            Intent intent = getIntent();
            Uri uri = intent.getData();
            if (uri != null) {
                dataUri = uri.toString();
                LogUtils.debug("VelmefenActivity", "uri string before:" + dataUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启进度条
     */
    private void startProgress() {
        progressHandler.sendEmptyMessage(0);
    }

    public void onEventMainThread(WelcomeController.UpdatePagerDBEvent event) {
        endTime = System.currentTimeMillis();

        // The time left until 3000 ms after startTime is spread over the remaining steps. For
        // example, ending 1200 ms after start with the bar at 40 gives (3000 - 1200) / (100 - 40)
        // = 30 ms per step. At 3000 ms or more the delay is 0 and the bar runs out at once.
        // Integer division truncates.
        if (3000 - (endTime - startTime) > 0) {
            progressDelay = (int) ((3000 - (endTime - startTime)) / (100 - progressBar.getProgress()));
        } else {
            progressDelay = 0;
        }

        LogUtils.debug("SplashActivity", "start: " + startTime + " end: " + endTime + " duration: " + (endTime - startTime));
        LogUtils.debug("SplashActivity", "interval: " + progressDelay);
    }

    /**
     * This answers the fetchIdentity call in jumpToNextPage, whose finish is already scheduled. An
     * empty list leads to setting a custom identity; otherwise the list goes to
     * ChooseIdentityActivity inside a Bundle under "bundle".
     */
    public void onEventMainThread(@NonNull VerifyController.UpdateIdentityEvent event) {
        FileStoreProxy.setBoolean("is_update_to_4", false);
        if (verifyController.isIdentityListEmpty(event.identities)) {
            Intent intent = new Intent(this, SetCustomIdentityActivity.class);
            intent.putExtra("baby_sn", event.babySn);
            intent.putExtra("baby_name", event.nickname);
            intent.putExtra("update_from_sample_version", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ChooseIdentityActivity.class);
            Bundle mBundle = new Bundle();
            intent.putExtra("update_from_sample_version_baby_name", event.nickname);
            intent.putExtra("update_from_sample_version", true);
            mBundle.putSerializable("identity_list", event.identities);
            intent.putExtra("bundle", mBundle);
            startActivity(intent);
        }
    }
}
