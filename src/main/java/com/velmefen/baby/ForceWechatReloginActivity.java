/*
 * Screen that asks the user to log in again through WeChat, or to switch to another account. A
 * click on the relogin view checks the network and whether WeChat is installed, then starts
 * third-party login through LoginController. A successful LoginEvent stores flags, keeps the
 * account and the derived baby info, and starts an upload. The following UpdateBabyInfoEvent
 * merges the server baby info with the kept copy, then either opens home or moves on to
 * SynchroActivity. When the activity is launched with the force flag, the back button is hidden
 * and back presses are ignored.
 */
package com.velmefen.baby;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.app.BabyApp;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.data.ErrorDO;
import com.velmefen.baby.common.event.UpdateBabyInfoEvent;
import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.user.app.BabyUserJumpDispatcher;
import com.velmefen.baby.user.controller.LoginController;
import com.velmefen.baby.user.ui.login.LoginActivity;
import com.velmefen.baby.user.ui.login.SynchroActivity;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import javax.inject.Inject;

public class ForceWechatReloginActivity extends BabyActivity {

    @Inject
    LoginController mLoginController;

    @Bind(R.id.tv_force_wechat_relogin)
    TextView mTvForceWechatRelogin;

    /**
     * Created lazily on the first relogin click and reused afterwards.
     */
    private SocialService socialService;

    /**
     * Kept from the successful LoginEvent for the later UpdateBabyInfoEvent; it is null until
     * then.
     */
    private AccountDO account;
    private BabyInfoDO babyInfo;

    private boolean fromWechatRelogin;
    private boolean backDisabled;

    @OnClick(R.id.tv_force_wechat_relogin)
    public void relogin() {
        if (!NetWorkStatusUtil.isConnected(BabyApp.getContext())) {
            ToastUtils.showRes(BabyApp.getContext(), R.string.network_broken);
        } else {
            if (socialService == null) {
                socialService = SocialService.getInstance();
            }
            socialService.prepare(this);
            // Without WeChat, a fixed toast is shown and no login starts.
            if (socialService.getWechatInstalled(this) == false) {
                ToastUtils.show(BabyApp.getContext(), "\u672a\u5b89\u88c5\u5fae\u4fe1");
            } else {
                mLoginController.loginWithThirdParty(ShareType.WX_FRIENDS, this);
            }
        }
    }

    @OnClick(R.id.tv_switch_account)
    public void switchAccount() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_wechat_relogin);
        ButterKnife.bind(this);
        titleBarCommon.setCustomTitleBar(-1);
        // The extra defaults to false, so a plain launch keeps the back button and back
        // navigation.
        fromWechatRelogin = getIntent().getBooleanExtra("from_force_wechat_relogin_flag", false);
        applyForceMode();
    }

    // When forced to re-login, the user cannot leave this page
    private void applyForceMode() {
        if (fromWechatRelogin) {
            titleBarCommon.hideBackButton();
            backDisabled = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Swallows the press entirely while force mode is on, so only finish() or starting another
        // activity leaves the screen.
        if (backDisabled) {
            return;
        }
        super.onBackPressed();
    }


    public void onEventMainThread(LoginEvent<AccountDO> event) {
        if (event.success) {
            // Both flags are written only the first time. Once force_wechat_relogin is true, later
            // successes leave force_wechat_relogin_success unchanged.
            if (!FileStoreProxy.getBoolean("force_wechat_relogin", false)) {
                FileStoreProxy.setBoolean("force_wechat_relogin", true);
                FileStoreProxy.setBoolean("force_wechat_relogin_success", true);
            }
            account = event.account;
            // babyInfo is computed here so the later UpdateBabyInfoEvent can merge it with the
            // server copy.
            babyInfo = mLoginController.buildBabyInfoFromAccount(account);
            mLoginController.uploadBabyData(1);
        } else {
            // On failure, event.tag is parsed as ErrorDO JSON. A null result or an empty message
            // falls back to the generic error string.
            ErrorDO edo = JSON.parseObject(event.tag, ErrorDO.class);
            if (edo == null || StringToolUtils.isEmpty(edo.message)) {
                ToastUtils.showRes(BabyApp.getContext(), R.string.toast_login_error);
            } else {
                ToastUtils.show(BabyApp.getContext(), edo.message);
            }
        }
    }

    public void onEventMainThread(UpdateBabyInfoEvent event) {
        if (event.babyInfo == null) {
            ToastUtils.showRes(BabyApp.getContext(), R.string.toast_login_error);
        } else {
            BabyInfoDO bido = event.babyInfo;
            // The merged copy bido is what completeLogin and SynchroActivity receive, while the
            // incomplete check still tests the raw event data.
            bido = mLoginController.mergeBabyInfo(bido, this.babyInfo);
            // Both inner branches open home and finish; they differ only in the success toast.
            if (mLoginController.isBabyInfoIncomplete(event.babyInfo)) {
                if (mLoginController.isBabyInfoComplete(bido)) {
                    BabyUserJumpDispatcher.getInstance().openHome(this, "home");
                    finish();
                } else {
                    BabyUserJumpDispatcher.getInstance().openHome(this, "home");
                    ToastUtils.showRes(BabyApp.getContext(), R.string.toast_login_success);
                    finish();
                }
                // When a virtual_token is stored, mergeBabyData runs instead of
                // completeLogin.
                if (!StringToolUtils.isEmpty(FileStoreProxy.getString("virtual_token"))) {
                    mLoginController.mergeBabyData();
                } else {
                    mLoginController.completeLogin(bido);
                }
            } else {
                // Otherwise the account, the merged info and the full info list go to
                // SynchroActivity in one bundle under the "bundle" extra, and this activity stays
                // open.
                Intent intent = new Intent(ForceWechatReloginActivity.this, SynchroActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("accountdo", account);
                bundle.putSerializable("babyinfodo", bido);
                bundle.putSerializable("babyinfodo_list", event.babyInfoList);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                ToastUtils.showRes(BabyApp.getContext(), R.string.toast_login_success);
            }
        }
    }
}
