/*
 * Login screen for account and password or third-party sign-in, followed by the handling of the
 * user's baby profile. A submitted login goes to LoginController. A successful LoginEvent stores
 * the account, builds a baby record from it and uploads baby data; a failed one dismisses the
 * progress dialog and shows a message. The UpdateBabyInfoEvent handler then compares the server
 * record, the locally current record and a merged record. It either saves login state through
 * saveLoginState and navigates to home or quick set, or hands everything to SynchroActivity. Flags
 * read from the intent, or overridden by URI parameters, steer that navigation.
 */
package com.velmefen.baby.user.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.controller.BabyController;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.data.ErrorDO;
import com.velmefen.baby.common.event.ClosePreviousEvent;
import com.velmefen.baby.common.event.UpdateBabyInfoEvent;
import com.velmefen.baby.common.utils.BabyUriParseUtil;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.app.BabyUserJumpDispatcher;
import com.velmefen.baby.user.controller.BabyUserController;
import com.velmefen.baby.user.controller.LoginController;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.ToastUtils;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseUserActivity {

    public static final String TAG = "LoginActivity";

    private LinearLayout container;
    private EditText usernameInput;
    /**
     * 密码输入框
     */
    EditText passwordInput;
    private Button loginButton;
    @Inject
    LoginController loginController;

    private TextView overseaView;
    /**
     * 找回密码
     */
    private TextView forgetPwdView;
    private ImageView qqIcon;
    private ImageView sinaIcon;
    private ImageView wechatIcon;
    private AccountDO account;
    private BabyInfoDO babyInfo;
    /**
     * Assigned in initListeners; click listeners and navigation calls use it as their Activity, so
     * they rely on that assignment having happened.
     */
    Activity activity;
    private boolean fromQuickSet;
    private boolean fromMyProfile;
    private boolean jumpToMyTopic;
    /**
     * 是否需要跳转到快速设定
     */
    boolean needToJumpQuickSet;
    boolean needJumpPublish;
    private boolean fromMineFragment;
    SocialService socialService;

    /**
     * Starts from the application context rather than an Activity, which is why buildLaunchIntent
     * adds FLAG_ACTIVITY_NEW_TASK.
     */
    public static void launchWithShareType(ShareType shareType) {
        Intent intent = buildLaunchIntent(shareType);
        BabyApplication.getContext().startActivity(intent);
    }

    @NonNull
    public static Intent buildLaunchIntent(ShareType shareType) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("share_type", shareType);
        intent.setClass(BabyApplication.getContext(), LoginActivity.class);
        return intent;
    }

    public static void launch() {
        // The "share_type" extra is stored as null in this case.
        launchWithShareType(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container resize and the Done-key listener are attached 500 ms after creation on the
        // main thread; before then, Done on the password field gets only default handling.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustContainerHeight();
                passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            // 当按下ime done时，登录
                            submitLogin();
                        }
                        // Returning false leaves the event unconsumed, so the keyboard still
                        // performs its default Done behaviour after submitLogin.
                        return false;
                    }
                });
            }
        }, 500L);
        prepareSocialService();
    }

    private void prepareSocialService() {
        SocialService.getInstance().prepare(this);

    }

    /**
     * 当输入框显示后，调整container的高度
     *
     * @name adjustContainerHeight
     */
    final void adjustContainerHeight() {
        // The cast assumes the container sits inside a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        // 设置为屏幕高度再加三分之一
        int deviceHeight = DeviceUtils.getScreenHeight(BabyApplication.getContext());
        // Integer arithmetic: a 1920 px screen gives 1920 + 640 = 2560, and a 1000 px screen gives
        // 1333.
        params.height = deviceHeight + deviceHeight / 3;
        container.requestLayout();
    }

    @Override
    protected void initViews() {
        needToJumpQuickSet = getIntent().getBooleanExtra("need_to_jump_quick_set", false);
        // The register button reads needToJumpQuickSet and needJumpPublish when clicked, so it
        // passes their final values, including any URI overrides.
        titleBarCommon.setTitleRes(R.string.login).setRightTextRes(R.string.register).getRightTextView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RegisterActivity.class);
                intent.putExtra("need_to_jump_quick_set", needToJumpQuickSet);
                intent.putExtra("QUICKSET_NEED_JUMP_PUBLISH", needJumpPublish);
                startActivity(intent);
            }
        });
        titleBarCommon.getRightTextView().setTextColor(getResources().getColor(R.color.white));
        container = (LinearLayout) findViewById(R.id.linearContainer);
        usernameInput = (EditText) findViewById(R.id.et_username);
        passwordInput = (EditText) findViewById(R.id.et_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        forgetPwdView = (TextView) findViewById(R.id.tv_forget_pwd);
        overseaView = (TextView) findViewById(R.id.tv_oversea);
        wechatIcon = (ImageView) findViewById(R.id.login_iv_wechat);
        qqIcon = (ImageView) findViewById(R.id.login_iv_qq);
        sinaIcon = (ImageView) findViewById(R.id.login_iv_sina);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initListeners() {
        activity = this;
        readIntentExtras();


    }

    /**
     * 读取 extra 参数
     *
     * @name readIntentExtras
     */
    private void readIntentExtras() {
        fromQuickSet = getIntent().getBooleanExtra("FROM_QUICK_SET", false);
        fromMyProfile = getIntent().getBooleanExtra("FROM_MY_PROFILE", false);
        jumpToMyTopic = getIntent().getBooleanExtra("JUMP_TO_MY_TOPIC_FRAGMENT", false);
        fromMineFragment = getIntent().getBooleanExtra("is_from_mine_fragment", false);
        needJumpPublish = getIntent().getBooleanExtra("QUICKSET_NEED_JUMP_PUBLISH", false);
        // optBoolean yields false for a missing key, so a URI call without these keys resets both
        // flags to false even if intent extras set them.
        if(BabyUriParseUtil.isUriCall(getIntent())){
            JSONObject jsonObject = BabyUriParseUtil.getParamsFromIntent(getIntent());
            if(jsonObject!=null){
                needToJumpQuickSet = jsonObject.optBoolean("need_to_jump_quick_set");
                needJumpPublish = jsonObject.optBoolean("QUICKSET_NEED_JUMP_PUBLISH");
                LogUtils.d("getUriObj:","Obj"+jsonObject.toString()+" needShowPublishActivity:"+needJumpPublish);
                LogUtils.d("getUriObj:","Obj"+jsonObject.toString()+" isNeedJumpToQuickset:"+needToJumpQuickSet);
            }
        }
    }

    @Override
    protected void initData() {
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });
        overseaView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PhoneLoginActivity.start(LoginActivity.this);
            }
        });
        forgetPwdView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RetrievePwdActivity.class);
                startActivity(intent);
            }
        });
        qqIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginController.loginWithThirdParty(ShareType.QQ_ZONE, LoginActivity.this);
            }
        });
        sinaIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginController.loginWithThirdParty(ShareType.SINA, LoginActivity.this);
            }
        });
        wechatIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The SocialService instance is fetched lazily on the first tap and reused
                // afterwards.
                if (socialService == null) {
                    socialService = SocialService.getInstance();
                }
                if (!socialService.getWechatInstalled(activity)) {
                    ToastUtils.showText(BabyApplication.getContext(), "未安装微信");
                } else {
                    loginController.loginWithThirdParty(ShareType.WX_FRIENDS, LoginActivity.this);
                }
            }
        });
    }

    final void submitLogin() {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        // The progress dialog is shown only when the controller returns true; a false result
        // leaves the screen usable without a dialog.
        if (loginController.loginByAccount(username, password, DeviceUtils.getDeviceId(this), 1)) {
            showLoadingDialog();
        }
    }

    /**
     * 登陆中弹出dialog
     *
     * @name showLoadingDialog
     */
    private void showLoadingDialog() {
        PhoneProgressDialog.show(this, getResources().getString(R.string.logging), null);
    }

    /**
     * 登陆监听，登陆结束后消失
     *
     * @param event
     * @name onEventMainThread
     */
    public void onEventMainThread(LoginEvent<AccountDO> event) {
        // The exact-class check makes this handler ignore subclasses of LoginEvent.
        if (event.getClass().equals(LoginEvent.class)) {
            if (event.success) {
                // 登陆成功之后，更新账户信息
                account = event.account;
                // The built record is kept in the babyInfo field so the later UpdateBabyInfoEvent
                // can merge it with the server's record. The progress dialog stays open until that
                // handler or a dismiss event closes it.
                babyInfo = loginController.buildBabyInfoFromAccount(account);
                loginController.uploadBabyData(1);
            } else {
                PhoneProgressDialog.dismiss2(this);
                // On failure, event.tag is parsed as an ErrorDO JSON object; its message is shown
                // when non-empty, otherwise the generic login-error string.
                ErrorDO errorDO = JSON.parseObject(event.tag, ErrorDO.class);
                if (errorDO != null && !StringToolUtils.isEmpty(errorDO.message)) {
                    ToastUtils.showText(BabyApplication.getContext(), errorDO.message);
                } else
                    ToastUtils.showRes(BabyApplication.getContext(), R.string.toast_login_error);
            }
        }
    }

    /**
     * 返回宝宝信息后，进行处理
     *
     * @param event
     * @name onEventMainThread
     */
    public void onEventMainThread(UpdateBabyInfoEvent event) {

        PhoneProgressDialog.dismiss2(this);
        // A null record is treated as a failed login.
        if (event.babyInfo == null) {
            ToastUtils.showRes(BabyApplication.getContext(), R.string.toast_login_error);
        } else {
            BabyInfoDO babyInfoDO = event.babyInfo;
            BabyInfoDO currentInfo = loginController.getCurrentBabyInfo();
            BabyInfoDO mergeInfo = loginController.mergeBabyInfo(babyInfoDO, babyInfo);
            // Four outcomes. If the server record is incomplete and the local one complete, local
            // data is kept. If both lack data, the merged record is saved. A server record that is
            // neither incomplete nor complete goes to SynchroActivity when the local record is
            // complete. A complete server record always goes to SynchroActivity.
            if (loginController.isBabyInfoIncomplete(babyInfoDO)) {
                if (currentInfo != null && loginController.isBabyInfoComplete(currentInfo)) {
                    // 当前游客信息完整
                    if (!StringToolUtils.isEmpty(FileStoreProxy.getString("virtual_token"))) {
                        loginController.mergeBabyData();
                    }
                    saveLoginState(currentInfo);
                    if (jumpToMyTopic) {
                        BabyUserJumpDispatcher.getInstance().notifyAccountLogout(activity);
                    } else {
                        // The third argument is the negation of fromMyProfile.
                        BabyUserJumpDispatcher.getInstance().onTabSelected(activity, "home", !fromMyProfile);
                    }
                } else {
                    // 当前游客信息也不完整
                    saveLoginState(mergeInfo);
                    if (needToJumpQuickSet) {
                        BabyUserJumpDispatcher.getInstance().openRegisterQuickSet(this, mergeInfo.getNickname(),
                                mergeInfo.getBirthday(), mergeInfo.getGender(), needJumpPublish);
                        // Only the quick-set path finishes this screen; the openHome path leaves
                        // it to other code.
                        finish();
                    } else
                        BabyUserJumpDispatcher.getInstance().openHome(activity, "home");
                }
            } else {
                if (!loginController.isBabyInfoComplete(babyInfoDO)) {
                    if (currentInfo != null && loginController.isBabyInfoComplete(currentInfo)) {
                        // SynchroActivity receives the account, the local record and the server's
                        // record list; login state is not saved here.
                        Intent intent = new Intent(this, SynchroActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("accountdo", account);
                        bundle.putSerializable("babyinfodo", currentInfo);
                        bundle.putSerializable("babyinfodo_list", event.babyInfoList);
                        bundle.putBoolean("QUICKSET_NEED_JUMP_PUBLISH", needJumpPublish);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    } else {
                        saveLoginState(mergeInfo);
                        if (needToJumpQuickSet) {
                            BabyUserJumpDispatcher.getInstance().openRegisterQuickSet(this, mergeInfo.getNickname(),
                                    mergeInfo.getBirthday(), mergeInfo.getGender(), needJumpPublish);
                            finish();
                        } else
                            BabyUserJumpDispatcher.getInstance().openHome(activity, "home");
                    }
                } else {
                    BabyInfoDO info = event.babyInfo;
                    Intent intent = new Intent(this, SynchroActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("accountdo", account);
                    bundle.putSerializable("babyinfodo", info);
                    bundle.putSerializable("babyinfodo_list", event.babyInfoList);
                    bundle.putBoolean("QUICKSET_NEED_JUMP_PUBLISH", needJumpPublish);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
                // The success toast appears in every branch where the server record was not
                // incomplete, including both SynchroActivity hand-offs.
                ToastUtils.showRes(BabyApplication.getContext(), R.string.toast_login_success);
            }
        }
    }

    /**
     * The parameter shadows the babyInfo field, so each caller chooses which record becomes the
     * saved one.
     */
    private void saveLoginState(BabyInfoDO babyInfo) {
        FileStoreProxy.putBoolean("jump_welcome", true);
        FileStoreProxy.putString("virtual_token", "");
        // The controller's account is read before setAccount below replaces it with this login's
        // account, so last_user_id records the account that was current before this save.
        AccountDO accountDO = loginController.getCurrentAccount();
        if (fromMyProfile) {
            FileStoreProxy.putLong("last_user_id", accountDO.getUserId().longValue());
        }
        // The record is stamped with the controller's account id before it is saved.
        babyInfo.setUserId(loginController.getAccountId());
        loginController.saveBabyInfo(babyInfo, 0);
        loginController.setAccount(this.account);
        loginController.postDataSaveComplete();
        loginController.refreshMineHeader();
    }





    /**
     * 上传头像事件
     *
     * @name onEventMainThread
     */
    public void onEventMainThread(BabyController.UploadAvatarEvent event) {
        // Re-posts the baby's avatar together with its serial number, using empty strings and 0
        // for the other fields.
        BabyInfoDO tempbaby = loginController.getBabyInfo();
        String avatar = tempbaby.getAvatar();
        loginController.postMultiBabyInfo(avatar, "", "", 0, tempbaby.getBaby_sn());
    }

    /*
     * 关闭之前的页面
     */
    public void onEventMainThread(ClosePreviousEvent event) {
        finish();
    }

    public void onEventMainThread(SynchroActivity.DismissLoginDialogEvent event) {
        // SynchroActivity signals that the login was abandoned, so the cancel toast is shown and
        // the progress dialog closed.
        ToastUtils.showRes(this, R.string.cancel_loging);
        PhoneProgressDialog.dismiss2(this);
    }

    public void onEventMainThread(BabyUserController.LoginMergeBabyEvent event) {
        // Saves the merged record carried by the event, with the same persistence and account
        // update as the other login paths.
        saveLoginState(event.mergeData.baby_data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to SocialService so a third-party sign-in started from this screen
        // can finish its callback.
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
    }

}
