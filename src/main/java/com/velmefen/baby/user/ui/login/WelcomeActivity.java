/*
 * Shows the welcome screen for a user who is not logged in. On setup it asks LoginController for a
 * baby sn without login and has WelcomeController load app settings. The sn arrives later as a
 * NoLoginBabySnEvent handled on the main thread and is stored under "temp_baby_sn" through
 * FileStoreProxy. Three text views report click events, open the invite-code screen or open the
 * login screen flagged as a quick start, and a ClosePreviousEvent finishes the screen.
 */
package com.velmefen.baby.user.ui.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velmefen.baby.common.event.ClosePreviousEvent;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.LoginController;
import com.velmefen.baby.user.controller.WelcomeController;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.oblatia.sdk.common.filestore.FileStoreProxy;

import javax.inject.Inject;

/**
 *
 * 欢迎页面
 */
public class WelcomeActivity extends BaseUserActivity {

    @Inject
    LoginController loginController;
    @Inject
    WelcomeController welcomeController;
    /**
     * Set to this activity in initData; the click listeners use it to start activities.
     */
    Context context;

    private TextView createSpaceText;
    private TextView inviteCodeText;
    private TextView starText;//快速开始


    @Override
    protected void initConfig() {
        super.initConfig();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initData() {
        this.context = this;
        // The argument 3 is passed as is; the event handler below repeats this same call when no
        // baby info comes back.
        loginController.requestNoLoginBabySn(3);

        welcomeController.loadAppSettings();
    }

    @Override
    protected void initViews() {
        titleBarCommon.setCustomTitleBar(-1);
        createSpaceText = (TextView) findViewById(R.id.tv_create_space);
        inviteCodeText = (TextView) findViewById(R.id.tv_input_invite_code);
        starText = (TextView) findViewById(R.id.tvStar);
    }

    @Override
    protected void initListeners() {
        //创建宝宝空间
        createSpaceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TongJi.onEvent("qdy-kssd");
            }
        });

        //输入邀请码
        inviteCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳到输入邀请码页面
                Intent intent = new Intent(context, VerifyInviteCodeActivity.class);
                context.startActivity(intent);
                TongJi.onEvent("qdy-yqmdl");
            }
        });

        //快速开始
        starText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳到登录页面
                Intent intent = new Intent(context, LoginActivity.class);
                // Marks this login launch as coming from the quick-start text; unlike the
                // invite-code path, no click event is reported here.
                intent.putExtra("FROM_QUICK_SET", true);
                startActivity(intent);
            }
        });
    }

    /**
     * 保存未登录时获取的宝宝sn，未获取到则重新请求
     *
     * @param webViewEvent
     */
    public void onEventMainThread(LoginController.NoLoginBabySnEvent webViewEvent) {
        // A missing event or missing babyInfo sends the request again, so "temp_baby_sn" is
        // written only once a response carries baby info.
        if (webViewEvent == null || webViewEvent.babyInfo == null){
            loginController.requestNoLoginBabySn(3);
        }else{
            FileStoreProxy.setValue("temp_baby_sn", webViewEvent.babyInfo.getBaby_sn());
        }
    }

    /**
     * tag：关闭前面的页
     */
    public void onEventMainThread(ClosePreviousEvent event){
        // Any ClosePreviousEvent finishes this screen; its contents are not checked.
        finish();
    }

}
