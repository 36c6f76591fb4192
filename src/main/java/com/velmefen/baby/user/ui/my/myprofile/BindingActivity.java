/*
 * Shows and manages which QQ, WeChat, Sina Weibo and phone identities are linked to the signed-in
 * account. Each row's click handler first checks the stored token or phone. If it is empty, the
 * handler starts authorization or opens the phone binding screen. If it is the identity used for
 * the current login, a message dialog refuses to unbind it. Any other bound identity gets a bottom
 * menu that leads to a confirmation and a clear request on the injected controller. Results come
 * back as controller events handled on the main thread, which update the labels and the stored
 * account, and activity results are passed to the social SDK so authorization can complete.
 */
package com.velmefen.baby.user.ui.my.myprofile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.data.ErrorDO;
import com.velmefen.baby.common.widget.BabyBottomMenuDialog;
import com.velmefen.baby.common.widget.BabyXiuAlertDialog;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.my.BindController;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class BindingActivity extends BaseUserActivity {

    @Inject
    BindController bindController;
    private RelativeLayout qqLayout;
    private RelativeLayout wechatLayout;
    private RelativeLayout sinaLayout;
    private RelativeLayout phoneLayout;
    private TextView qqText;
    private TextView wechatText;
    private TextView sinaText;
    private TextView phoneText;
    /**
     * Account taken once in initListeners; the QQ, WeChat and Sina handlers, confirmUnbind and
     * refreshBindings read this copy, while the phone handler and the unbind event fetch a fresh
     * one from the controller.
     */
    AccountDO account;
    /**
     * Set to this in initListeners; anonymous listeners use it as the context for dialogs and
     * toasts.
     */
    Activity activity;
    /**
     * Obtained lazily on the first WeChat tap and kept for later taps.
     */
    private SocialService socialService;

    /**
     * When true, the Sina row offers re-authorization; each successful third-party unbind sets it
     * back to false.
     */
    boolean needReauthorize = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding;
    }

    @Override
    protected void styleTitleBar() {
        super.styleTitleBar();
        titleBarCommon.setTitle(R.string.bind);
    }

    @Override
    protected void initViews() {
        qqLayout = (RelativeLayout) findViewById(R.id.edit_rl_qq);
        wechatLayout = (RelativeLayout) findViewById(R.id.edit_rl_wechat);
        sinaLayout = (RelativeLayout) findViewById(R.id.edit_rl_sina);
        phoneLayout = (RelativeLayout) findViewById(R.id.edit_rl_phone);
        qqText = (TextView) findViewById(R.id.edit_et_qq);
        wechatText = (TextView) findViewById(R.id.edit_et_wechat);
        sinaText = (TextView) findViewById(R.id.edit_et_sina);
        phoneText = (TextView) findViewById(R.id.edit_et_phone);
    }

    @Override
    protected void initListeners() {
        activity = this;
        // Loads the account before any row can be tapped, because every handler except the phone
        // one reads the account field; refreshBindings then fills the labels for identities that
        // are already bound.
        account = bindController.getAccount();
        refreshBindings();
    }

    @Override
    protected void initData() {
        // Each row routes to its handler, and those handlers expect account to be set already.
        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleQqBinding();
            }
        });
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleWechatBinding();
            }
        });
        sinaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSinaBinding();
            }
        });
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePhoneBinding();
            }
        });
    }

    /**
     * Writes a label only when that identity is bound, falling back to the "已绑定" text when no
     * display name is stored; for example, a QQ token with an empty name shows the fallback, while
     * a name of Tom shows Tom. It never blanks a label, so the unbind event handler clears text
     * itself.
     */
    private void refreshBindings(){
        if (!StringToolUtils.isEmpty(account.getBindingQqToken())) {
            qqText.setText(StringToolUtils.isEmpty(account.getBindingQqName()) ? "已绑定"
                    : account.getBindingQqName());
        }

        if (!StringToolUtils.isEmpty(account.getBindingWechatToken())) {
            wechatText.setText(StringToolUtils.isEmpty(account.getBindingWechatName()) ? "已绑定"
                    : account.getBindingWechatName());
        }

        if (!StringToolUtils.isEmpty(account.getBindingSinaToken())) {
            sinaText.setText(StringToolUtils.isEmpty(account.getBindingSinaName()) ? "已绑定"
                    : account.getBindingSinaName());
        }

        if (!StringToolUtils.isEmpty(account.getBindingPhone())) {
            phoneText.setText(account.getBindingPhone());
        }
    }

    /**
     * QQ绑定事件
     */
    final void handleQqBinding() {
        // An empty token means QQ is not bound, so a tap starts authorization instead of offering
        // unbind.
        if (StringToolUtils.isEmpty(account.getBindingQqToken())) {
            authorizePlatform(ShareType.QQ_ZONE);
        } else {
            // The identity used for the current login cannot be unbound, and the wording differs
            // when it is also the main account; both getters are dereferenced directly, so they
            // must be non-null once a token exists.
            if (account.getLoginPlatform().equals("qq")) {
                if (account.getMainAccount().equals("qq"))
                    showMessageDialog("该QQ账号为小满成长记的注册账号，无法进行解绑哦！");
                else
                    showMessageDialog("该QQ账号正在使用中，无法进行解绑哦！");
            } else {
                List<BottomMenuModel> menuList = new ArrayList<BottomMenuModel>();
                BottomMenuModel clearBindModel = new BottomMenuModel();
                clearBindModel.title = ("解除QQ账号绑定");
                menuList.add(clearBindModel);

                // The menu holds one entry at position 0, which opens the confirmation dialog
                // rather than unbinding at once.
                BabyBottomMenuDialog bottomDialog = new BabyBottomMenuDialog(this, menuList);
                bottomDialog.setMenuSelectListener(new BabyBottomMenuDialog.OnMenuSelectListener() {
                    @Override
                    public void onMenuSelect(int position, String str) {
                        switch (position) {
                            case 0: {
                                confirmUnbind(ShareType.QQ_ZONE);
                                break;
                            }
                        }
                    }
                });
                bottomDialog.show();
            }
        }
    }

    /**
     * 微信绑定事件
     */
    final void handleWechatBinding() {
        if (socialService == null)
            socialService = SocialService.getInstance();
        // Prepare runs on every tap, before the install check, with the current activity.
        socialService.prepare(this);
        // When WeChat is missing, only a toast appears and neither authorization nor unbinding is
        // attempted.
        if (!socialService.getWechatInstalled(this)) {
            ToastUtils.show(BabyApplication.getContext(), "未安装微信");
        } else {
            if (StringToolUtils.isEmpty(account.getBindingWechatToken())) {
                authorizePlatform(ShareType.WX_FRIENDS);
            } else {
                if (account.getLoginPlatform().equals("wechat")) {
                    if (account.getMainAccount().equals("wechat"))
                        showMessageDialog("该微信账号为小满成长记的注册账号，无法进行解绑哦！");
                    else
                        showMessageDialog("该微信账号正在使用中，无法进行解绑哦！");
                } else {
                    List<BottomMenuModel> menuList = new ArrayList<BottomMenuModel>();
                    BottomMenuModel clearBindModel = new BottomMenuModel();
                    clearBindModel.title = ("解除微信账号绑定");
                    menuList.add(clearBindModel);

                    BabyBottomMenuDialog bottomDialog = new BabyBottomMenuDialog(this, menuList);
                    bottomDialog.setMenuSelectListener(new BabyBottomMenuDialog.OnMenuSelectListener() {
                        @Override
                        public void onMenuSelect(int position, String str) {
                            switch (position) {
                                case 0: {
                                    confirmUnbind(ShareType.WX_FRIENDS);
                                    break;
                                }
                            }
                        }
                    });
                    bottomDialog.show();
                }
            }
        }
    }

    /**
     * sina绑定事件
     */
    final void handleSinaBinding() {
        if (StringToolUtils.isEmpty(account.getBindingSinaToken())) {
            authorizePlatform(ShareType.SINA);
        } else {
            if (account.getLoginPlatform().equals("sina")) {
                // For the login identity, re-authorization is allowed when flagged, but unbinding
                // is still refused.
                if (needReauthorize) {
                    authorizePlatform(ShareType.SINA);
                } else {
                    if (account.getMainAccount().equals("sina"))
                        showMessageDialog("该账号为小满成长记的注册账号，无法进行解绑哦！");
                    else
                        showMessageDialog("该新浪账号正在使用中，无法进行解绑哦！");
                }
            } else {
                List<BottomMenuModel> menuList = new ArrayList<BottomMenuModel>();
                // With re-authorization flagged the menu has two entries, so the unbind entry
                // moves from position 0 to position 1.
                if (needReauthorize) {
                    BottomMenuModel authorizeModel = new BottomMenuModel();
                    authorizeModel.title = ("重新授权");
                    menuList.add(authorizeModel);
                }

                BottomMenuModel clearBindModel = new BottomMenuModel();
                clearBindModel.title = ("解除微博账号绑定");
                menuList.add(clearBindModel);

                BabyBottomMenuDialog bottomDialog = new BabyBottomMenuDialog(this, menuList);
                bottomDialog.setMenuSelectListener(new BabyBottomMenuDialog.OnMenuSelectListener() {
                    @Override
                    public void onMenuSelect(int position, String str) {
                        // In the flagged menu, position 1 sends the clear request directly with
                        // the stored Sina uid and skips the confirmation dialog that position 0
                        // opens in the unflagged menu.
                        if (needReauthorize) {
                            if (position == 0)
                                authorizePlatform(ShareType.SINA);
                            else if (position == 1)
                                bindController.clearThirdPlatformBinding(
                                        ShareType.SINA, account.getBindingSinaUid());
                        } else {
                            switch (position) {
                                case 0: {
                                    confirmUnbind(ShareType.SINA);
                                    break;
                                }
                            }
                        }

                    }
                });
                bottomDialog.show();
            }
        }
    }

    /**
     * 手机绑定事件
     */
    final void handlePhoneBinding() {
        // Reads the account from the controller instead of the cached field, so phone changes
        // stored in the controller since this screen opened are taken into account.
        AccountDO accountDO = bindController.getAccount();
        // Final so the confirmation listener below can capture the number shown when the row was
        // tapped.
        final String bindingPhone = accountDO.getBindingPhone();
        if (StringToolUtils.isEmpty(bindingPhone)) {
            // No bound phone, so the separate binding screen handles adding one.
            Helper.startActivity(activity, BindingPhoneActivity.class);// 跳到绑定页面
        } else {
            if (accountDO.getLoginPlatform().equals("phone")) {
                if (accountDO.getMainAccount().equals("phone"))
                    showMessageDialog("该账号为小满成长记的注册账号，无法进行解绑哦！");
                else
                    showMessageDialog("该手机账号正在使用中，无法进行解绑哦！");
            } else {
                List<BottomMenuModel> menuList = new ArrayList<BottomMenuModel>();
                BottomMenuModel clearBindModel = new BottomMenuModel();
                clearBindModel.title = ("解除手机账号绑定");
                menuList.add(clearBindModel);

                BabyBottomMenuDialog bottomDialog = new BabyBottomMenuDialog(this, menuList);
                bottomDialog.setMenuSelectListener(new BabyBottomMenuDialog.OnMenuSelectListener() {
                    @Override
                    public void onMenuSelect(final int position, String str) {
                        switch (position) {
                            case 0: {
                                if (position == 0) {
                                    // Phone unbinding has its own confirmation here, because
                                    // confirmUnbind only handles third-party types.
                                    final BabyXiuAlertDialog dialog = new BabyXiuAlertDialog(activity, "提示", "你确定要解除手机账号绑定吗？");
                                    dialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {
                                        @Override
                                        public void onOk() {
                                            // Sends the number captured at tap time; the result
                                            // arrives later as a ClearBindEvent with platform type
                                            // 0.
                                            bindController.clearPhoneBinding(bindingPhone);
                                        }

                                        @Override
                                        public void onCancle() {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                }
                                break;
                            }
                        }
                    }
                });
                bottomDialog.show();
            }
        }
    }

    private void authorizePlatform(ShareType type) {
        // Offline taps show a toast and return, so verifyAuth is only reached when a network is
        // available.
        if (!NetWorkStatusUtil.isNetworkAvailable(this)) {
            ToastUtils.show(activity, "网络连接失败，请检查网络连接");
            return;
        }
        // Passes this activity so the SDK can launch its login flow and report back through
        // onActivityResult.
        bindController.verifyAuth(type, this);
    }

    /**
     * Single-button notice used for refusals; OK dismisses it and the cancel callback does
     * nothing.
     */
    public void showMessageDialog(String content){
        final BabyXiuAlertDialog dialog = new BabyXiuAlertDialog(activity, getString(R.string.prompt), content);
        dialog.setOkText(getString(R.string.i_know));
        dialog.showSingleButton();
        dialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                dialog.dismiss();
            }

            @Override
            public void onCancle() {

            }
        });
        dialog.show();
    }

    /**
     * 提示框 确认解绑
     */
    final void confirmUnbind(final ShareType type) {
        String content = "";
        // Any type other than SINA or QQ_ZONE falls through to the WeChat wording.
        if (type == ShareType.SINA)
            content = "你确定要解除微博账号绑定吗？";
        else if (type == ShareType.QQ_ZONE)
            content = "你确定要解除QQ账号绑定吗？";
        else
            content = "你确定要解除微信账号绑定吗？";

        final BabyXiuAlertDialog dialog = new BabyXiuAlertDialog(activity, "提示", content);

        dialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                // The uid is read only when the user confirms, from the cached account; a type
                // that matches no branch leaves it empty, and the request is still sent.
                String thirdPlatformId = "";
                if (type == ShareType.QQ_ZONE)
                    thirdPlatformId = account.getBindingQqUid();
                else if (type == ShareType.WX_FRIENDS)
                    thirdPlatformId = account.getBindingWechatUid();
                else if (type == ShareType.SINA)
                    thirdPlatformId = account.getBindingSinaUid();
                bindController.clearThirdPlatformBinding(type, thirdPlatformId);
            }

            @Override
            public void onCancle() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 接收解绑相关事件
     */
    public void onEventMainThread(BindController.ClearBindEvent event) {
        // platformType selects the row, going by which label and binding each branch clears: 0 is
        // phone, 1 is Sina, 2 is QQ and 3 is WeChat; any other value changes nothing.
        AccountDO accountDO = bindController.getAccount();
        boolean success = event.success;
        switch (event.platformType) {
            case 0:
                if (success) {
                    ToastUtils.show(activity, R.string.unbind_success);
                    // The label is blanked here because refreshBindings never clears text.
                    phoneText.setText("");
                    // The phone branch edits the fetched account and stores it back, while the
                    // third-party branches leave clearing to the controller's per-platform
                    // methods.
                    accountDO.setBindingPhone("");
                    bindController.setAccount(accountDO);
                } else
                    ToastUtils.show(activity, R.string.unbind_fail);
                break;
            case 1:
                if (success) {
                    // Any successful third-party unbind also drops the re-authorization flag.
                    needReauthorize = false;
                    ToastUtils.show(activity, R.string.unbind_success);
                    sinaText.setText("");
                    bindController.clearSinaBinding();
                } else
                    ToastUtils.show(activity, R.string.unbind_fail);
                break;
            case 2:
                if (success) {
                    needReauthorize = false;
                    ToastUtils.show(activity, R.string.unbind_success);
                    qqText.setText("");
                    bindController.clearQqBinding();
                } else
                    ToastUtils.show(activity, R.string.unbind_fail);
                break;
            case 3:
                if (success) {
                    needReauthorize = false;
                    ToastUtils.show(activity, R.string.unbind_success);
                    wechatText.setText("");
                    bindController.clearWechatBinding();
                } else
                    ToastUtils.show(activity, R.string.unbind_fail);
                break;
        }
    }

    /**
     * 接收绑定状态的事件
     */
    public void onEventMainThread(BindController.BindThirdEvent event) {
        // Dismisses any progress dialog on this activity first, whatever the outcome.
        PhoneProgressDialog.dismiss2(this);
        if (event.success) {
            ToastUtils.show(activity, "绑定成功");
            // refreshBindings reads the account field, so the labels show whatever that object now
            // holds.
            refreshBindings();
        } else {
            try {
                // A failure carries a JSON error body parsed into ErrorDO for its message; any
                // exception while parsing it or reading the message falls back to the generic
                // "绑定异常" toast.
                ErrorDO errorDO = JSON.parseObject(event.errorMessage, ErrorDO.class);
                ToastUtils.show(activity, errorDO.message);
                LogUtils.debug("绑定异常");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(activity, "绑定异常");
            }
        }
    }

    public void onEventMainThread(BindController.IdentifyBindingEvent event) {
        // Re-renders the labels from the cached account whenever the controller reports an
        // identity binding.
        refreshBindings();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call runs first, then every request code is forwarded, not only those this
        // activity started itself.
        super.onActivityResult(requestCode, resultCode, data);
        // 将授权回调结果交给SocialService处理
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
