/*
 * Looks up a login account by nickname and shows how that account signs in: a tappable QQ, Weibo
 * or WeChat icon, or account and password fields for email or phone. The search click goes to
 * RetrieveAccountNickController, and its UpdateForgetAccountEvent lands in showForgetAccount,
 * which locks the search behind a Handler countdown that ticks once per second. A password login
 * goes through LoginController: its RetrieveAccountEvent stores the account and builds baby info,
 * and the later UpdateBabyInfoEvent merges that with the server's baby info. The merge then either
 * saves it and notifies BabyUserJumpDispatcher, or hands everything to SynchroActivity.
 */
package com.velmefen.baby.user.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.data.ErrorDO;
import com.velmefen.baby.common.event.RetrieveAccountEvent;
import com.velmefen.baby.common.event.UpdateBabyInfoEvent;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.app.BabyUserJumpDispatcher;
import com.velmefen.baby.user.controller.LoginController;
import com.velmefen.baby.user.controller.login.RetrieveAccountNickController;
import com.velmefen.baby.user.data.ForgetAccountDO;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import javax.inject.Inject;

/**
 * 通过昵称找回账号
 * 绑定了第三方平台时，点击平台图标进行授权登录
 * 绑定邮箱或手机号时，可在账号和密码输入框输入完毕后直接登录
 */
public class RetrieveAccountNickActivity extends BaseUserActivity
{

    /**
     * Stays gray and unclickable until the nickname field has text; the countdown also disables it
     * after every answer from the server.
     */
    EditText nicknameEdit;
    Button   searchButton;

    @Inject
    LoginController               loginController;
    @Inject
    RetrieveAccountNickController retrieveAccountNickController;

    private TextView     hintText;
    private LinearLayout thirdPlatformLayout, phoneLayout;
    private ImageView    thirdPlatformIcon;
    private EditText     accountEdit;
    private EditText     passwordEdit;
    private Button       loginButton;
    private TextView     overseaText;// 海外手机号

    private ProgressDialog progressDialog;
    /**
     * Set by the successful RetrieveAccountEvent and later passed to SynchroActivity, so that
     * event must come before UpdateBabyInfoEvent.
     */
    private AccountDO      accountData;
    /**
     * Built from accountData when login succeeds and merged with the server's baby info; it is
     * still null if UpdateBabyInfoEvent arrives before a successful RetrieveAccountEvent.
     */
    private BabyInfoDO     babyInfo;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_retrieve_account_nick;
    }

    @Override
    protected void styleTitleBar()
    {
        super.styleTitleBar();
        titleBarCommon.setTitle("通过昵称找回账号");
    }

    @Override
    protected void initViews()
    {
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        searchButton = (Button) findViewById(R.id.btn_search);
        hintText = (TextView) findViewById(R.id.tv_hint);
        thirdPlatformLayout = (LinearLayout) findViewById(R.id.ll_3rd_platform);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        thirdPlatformIcon = (ImageView) findViewById(R.id.iv_3rd_platform);
        accountEdit = (EditText) findViewById(R.id.et_account);
        passwordEdit = (EditText) findViewById(R.id.et_pwd);
        loginButton = (Button) findViewById(R.id.btn_login);
        overseaText = (TextView) findViewById(R.id.tv_oversea);
    }

    @Override
    protected void initListeners()
    {
        searchButton.setClickable(false);
        nicknameEdit.addTextChangedListener(new TextWatcher()
        {
            // Keeps the sequence from the last onTextChanged call, which runs before
            // afterTextChanged, so afterTextChanged judges the field's current contents.
            CharSequence text;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                text = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Typing "a" gives length 1, so the button turns pink and clickable; deleting back
                // to "" gives length 0 and turns it gray again.
                String value = String.valueOf(text);
                if (value != null && value.length() > 0)
                {
                    searchButton.setClickable(true);
                    searchButton.setBackgroundResource(R.drawable.selector_btn_pink);
                }
                else
                {
                    searchButton.setClickable(false);
                    searchButton.setBackgroundResource(R.drawable.selector_btn_gray);
                }

            }

        });
        loginButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                doLogin();
            }
        });
        overseaText.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Sends overseas phone numbers to PhoneLoginActivity instead of this lookup.
                PhoneLoginActivity.start(RetrieveAccountNickActivity.this);
            }
        });
    }

    @Override
    protected void initData()
    {
        // The lookup reply does not come back here; it arrives as UpdateForgetAccountEvent and is
        // handled by onEventMainThread below.
        searchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // 使用控制器按昵称查询账号
                retrieveAccountNickController.loadForgetAccount(nicknameEdit.getText().toString());
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService
                        (INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
            }
        });
    }

    private void showForgetAccount(ForgetAccountDO forgetAccount)
    {
        // The hint is shown by default; only platform -1 hides it again.
        hintText.setVisibility(View.VISIBLE);
        if (forgetAccount != null)
        {
            // Codes 1, 2 and 5 show the tappable platform icon, and 3 and 4 show the account and
            // password fields. Code -1 and any unlisted code leave both layouts exactly as the
            // previous result left them.
            switch (forgetAccount.getPlatform())
            {
                case -1:
                    hintText.setVisibility(View.GONE);
                    break;
                // QQ
                case 1:
                    // 显示QQ账号信息
                    thirdPlatformLayout.setVisibility(View.VISIBLE);
                    phoneLayout.setVisibility(View.GONE);
                    hintText.setText("该账号通过第三方QQ账号" + "“" + forgetAccount.username +
                            "”登录");
                    thirdPlatformIcon.setImageResource(R.drawable.apk_land_qq);
                    // Replaces the icon's click listener on every result, so a tap always logs in
                    // with the platform from the latest lookup.
                    bindThirdPartyLogin(1);
                    break;
                // 微博
                case 2:
                    // 显示微博账号信息
                    thirdPlatformLayout.setVisibility(View.VISIBLE);
                    phoneLayout.setVisibility(View.GONE);
                    hintText.setText("该账号通过第三方新浪微博" + "“" + forgetAccount.username +
                            "”登录");
                    thirdPlatformIcon.setImageResource(R.drawable.apk_land_weibo);
                    bindThirdPartyLogin(2);
                    break;
                // 邮箱
                case 3:
                    hintText.setText("该账号通过邮箱" + "“" + forgetAccount.username + "”登录");
                    thirdPlatformLayout.setVisibility(View.GONE);
                    phoneLayout.setVisibility(View.VISIBLE);
                    break;
                // 手机号
                case 4:
                    // 引导输入手机号登录
                    thirdPlatformLayout.setVisibility(View.GONE);
                    phoneLayout.setVisibility(View.VISIBLE);
                    hintText.setText("该账号通过手机号码" + "“" + forgetAccount.username + "”登录");
                    break;
                // 微信
                case 5:
                    // 显示微信账号信息
                    thirdPlatformLayout.setVisibility(View.VISIBLE);
                    phoneLayout.setVisibility(View.GONE);
                    hintText.setText("该账号通过第三方微信账号" + "“" + forgetAccount.username +
                            "”登录");
                    thirdPlatformIcon.setImageResource(R.drawable.apk_land_wechat);
                    bindThirdPartyLogin(5);
                    break;
                default:
                    break;
            }
            // 禁用搜索按钮
            disableSearch();
            // A positive server time replaces the counter. Otherwise the counter keeps its current
            // value, which is 61 before the first search and after each completed countdown.
            if (forgetAccount.time > 0)
            {
                countdown = forgetAccount.time;
            }
            // The first message is handled right away and decrements before drawing. A server time
            // of 30 therefore first shows 29, and the default 61 first shows 60.
            countdownHandler.sendEmptyMessage(countdownMessage);
        }
        else
        {
            // 重新使其有效
            enableSearch();
            hintText.setText("该昵称没有找到相关的登录账号");
            thirdPlatformLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            if (thirdPlatformLayout.getVisibility() == View.VISIBLE)
            {
                thirdPlatformLayout.setVisibility(View.GONE);
            }
            if (phoneLayout.getVisibility() == View.VISIBLE)
            {
                phoneLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shared by showForgetAccount and countdownHandler and counted down in place. At 61 the first
     * visible number is 60.
     */
    int countdown        = 61;
    /**
     * The only message code the countdown sends and reschedules.
     */
    int countdownMessage = 1;

    /**
     * Created with the activity on the main thread, so every tick runs on the UI thread and can
     * touch the views directly.
     */
    private Handler countdownHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Decrements before checking for zero. With a counter of 2, the first tick shows 1 and
            // the next reaches 0, which unlocks the search.
            countdown--;
            if (countdown == 0)
            {
                enableSearch();
                searchButton.setText(R.string.search);
                // Reset so that a later result without a positive time counts from 61 again.
                countdown = 61;
            }
            else
            {
                // The label is the remaining number, the wait_sec string and a fixed suffix.
                searchButton.setText(countdown + getResources().getString(R.string.wait_sec) + "" +
                        "后可再查询");
                // Reschedules itself one second later; the chain stops only when the counter
                // reaches 0.
                this.sendEmptyMessageDelayed(countdownMessage, 1000);
            }
        }
    };

    /**
     * Makes the nickname field focusable again and focuses it, undoing disableSearch.
     */
    final void enableSearch()
    {
        nicknameEdit.setFocusable(true);
        nicknameEdit.setFocusableInTouchMode(true);
        nicknameEdit.requestFocus();
        searchButton.setClickable(true);
        searchButton.setBackgroundResource(R.drawable.selector_btn_pink);
    }

    private void disableSearch()
    {
        // 禁止输入框输入
        nicknameEdit.setFocusable(false);
        nicknameEdit.setFocusableInTouchMode(false);
        searchButton.setClickable(false);
        searchButton.setBackgroundResource(R.drawable.selector_btn_gray);
    }

    private void bindThirdPartyLogin(final int platform)
    {
        thirdPlatformIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only codes 1, 2 and 5 map to a ShareType; any other value makes the tap do
                // nothing.
                if (platform == 1)
                {
                    loginController.loginWithThirdParty(ShareType.QQ_ZONE, RetrieveAccountNickActivity
                            .this);
                }
                else if (platform == 2)
                {
                    loginController.loginWithThirdParty(ShareType.SINA, RetrieveAccountNickActivity.this);
                }
                else if (platform == 5)
                {
                    loginController.loginWithThirdParty(ShareType.WX_FRIENDS, RetrieveAccountNickActivity
                            .this);
                }
            }
        });
    }

    public void onEventMainThread(RetrieveAccountNickController
                                          .UpdateForgetAccountEvent event)
    {
        ForgetAccountDO forgetAccount = null;
        // A missing event or result stays null, so showForgetAccount shows the not-found text and
        // leaves the search open.
        if (event != null && event.forgetAccount != null)
        {
            forgetAccount = event.forgetAccount;
        }
        showForgetAccount(forgetAccount);
        // The offline toast comes after the result is shown, so it says why a lookup without the
        // network found nothing.
        if (!NetWorkStatusUtil.isNetworkAvailable(BabyApplication.getContext()))
        {
            ToastUtils.show(BabyApplication.getContext(), R.string.network_broken);
        }
    }

    /**
     * 用户登录逻辑处理
     */
    final void doLogin()
    {
        String account = accountEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // The progress dialog appears only when loginByAccount returns true. When it returns
        // false, nothing more happens in this method.
        if (loginController.loginByAccount(account, password, DeviceUtils.getDeviceId(this), 2))
        {// 登录请求已发出，显示进度
            showLoginProgress();
        }
    }

    /**
     * 显示弹窗
     */
    private void showLoginProgress()
    {
        // A single dialog is created lazily and reused for every login attempt.
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(getResources().getString(R.string.logging));
        progressDialog.show();
    }

    private void dismissLoginProgress()
    {
        // Guarded so it can run from either result handler, even if no dialog was ever shown.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Clears any PhoneProgressDialog still showing when the activity comes back to the front.
        PhoneProgressDialog.dismiss2(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 第三方登录
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onEventMainThread(RetrieveAccountEvent event)
    {
        // EventBus also hands subclasses of RetrieveAccountEvent to this method; the exact-class
        // check ignores them.
        if (!event.getClass().equals(RetrieveAccountEvent.class))
        {
            return;
        }
        if (event.success)
        {
            accountData = (AccountDO) event.account;
            babyInfo = loginController.buildBabyInfoFromAccount(accountData);
            // On success the progress dialog stays up; the UpdateBabyInfoEvent handler dismisses
            // it.
            loginController.uploadBabyData(1);
        }
        else
        {
            PhoneProgressDialog.dismiss2(this);
            dismissLoginProgress();
            // 错误信息解析，根据接口错误数据格式
            ErrorDO edo = JSON.parseObject(event.tag, ErrorDO.class);
            if (edo != null && !StringToolUtils.isEmpty(edo.message))
            {
                ToastUtils.show(BabyApplication.getContext(), edo.message);
            }
            else
            {
                ToastUtils.show(BabyApplication.getContext(), R.string.toast_login_error);
            }
        }
    }

    public void onEventMainThread(UpdateBabyInfoEvent event)
    {
        // Both dialog kinds are closed before any branch, so the user is never left on a spinner.
        PhoneProgressDialog.dismiss2(this);
        dismissLoginProgress();
        if (event.babyInfo == null)
        {
            ToastUtils.show(BabyApplication.getContext(), R.string.toast_login_error);
        }
        else
        {
            BabyInfoDO info2 = event.babyInfo;
            // Combines the server's info2 with the babyInfo built at login; the merged object is
            // what gets saved, posted or handed on.
            BabyInfoDO preBabyInfo = loginController.mergeBabyInfo(info2, babyInfo);
            if (loginController.isBabyInfoIncomplete(info2))
            {
                // Both outcomes notify the dispatcher of the login, but only a successful save
                // shows the success toast and closes this screen.
                if (!loginController.saveBabyInfo(preBabyInfo))
                {
                    BabyUserJumpDispatcher.getInstance().notifyAccountLogin(this);
                }
                else
                {
                    BabyUserJumpDispatcher.getInstance().notifyAccountLogin(this);
                    ToastUtils.show(BabyApplication.getContext(), R.string.toast_login_success);
                    finish();
                }
                // With no stored virtual_token the merged info is posted; with one, mergeBabyData
                // runs instead. SetCustomIdentityActivity writes that token for type 1 accounts.
                if (StringToolUtils.isEmpty(FileStoreProxy.getString("virtual_token")))
                {
                    loginController.postBabyInfo(preBabyInfo);
                }
                else
                {
                    loginController.mergeBabyData();
                }
            }
            else
            {
                // This branch does not finish the activity, so going back from SynchroActivity
                // returns here.
                Intent intent = new Intent(this, SynchroActivity.class);
                Bundle bundle = new Bundle();
                // The three keys and the "bundle" extra form the contract with SynchroActivity;
                // renaming any of them here breaks the data hand-off.
                bundle.putSerializable("accountdo", accountData);
                bundle.putSerializable("babyinfodo", preBabyInfo);
                bundle.putSerializable("babyinfodo_list", event.babyInfoList);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                ToastUtils.show(BabyApplication.getContext(), R.string.toast_login_success);
            }
        }
    }

}
