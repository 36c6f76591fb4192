/*
 * Takes the user's identity for the baby whose serial comes from the intent. It checks the text
 * and the network, then posts it through VerifyController. The resulting PostIdentityEvent either
 * finishes the flow or shows the server's message. On success it saves the baby, may store the
 * account's token as virtual_token, uploads baby data, and routes to the home tab or to account
 * login, depending on an intent flag.
 */
package com.velmefen.baby.user.ui.login;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velmefen.baby.common.event.InviteSuccessEvent;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.app.BabyUserJumpDispatcher;
import com.velmefen.baby.user.controller.login.VerifyController;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class SetCustomIdentityActivity extends BaseUserActivity
{
    /**
     * The intent extra keys that callers must use to pass the baby serial, the baby name and the
     * routing flag.
     */
    public static final String EXTRA_BABY_SN = "baby_sn";
    public static final String EXTRA_BABY_NAME = "baby_name";
    public static final String EXTRA_UPDATE_FROM_SAMPLE_VERSION = "update_from_sample_version";

    private EditText identityEdit;
    private TextView okButton;
    private TextView welcomeText;

    private String babySn;
    private String babyName;
    /**
     * Decides where to go after a successful post: true opens the home tab, false notifies account
     * login.
     */
    private boolean updateFromSampleVersion;

    @Inject
    VerifyController mVerifyController;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_set_custom_identity;
    }

    @Override
    protected void styleTitleBar()
    {
        super.styleTitleBar();
        titleBarCommon.setTitle(R.string.set_identity);
    }

    @Override
    protected void initViews()
    {
        welcomeText = (TextView) findViewById(R.id.tv_welcome);
        identityEdit = (EditText) findViewById(R.id.et_identity);
        okButton = (TextView) findViewById(R.id.tv_ok);
    }

    @Override
    protected void initListeners()
    {
        // The extras are read in initListeners. The welcome line is formatted with the baby name
        // only when a name was passed; otherwise the layout's own text remains.
        babySn = getIntent().getStringExtra(EXTRA_BABY_SN);
        babyName = getIntent().getStringExtra(EXTRA_BABY_NAME);
        if (!StringToolUtils.isEmpty(babyName))
        {
            welcomeText.setText(String.format(getString(R.string.hint_welcome), babyName));
        }
        updateFromSampleVersion = getIntent().getBooleanExtra
                (EXTRA_UPDATE_FROM_SAMPLE_VERSION, false);
    }

    @Override
    protected void initData()
    {
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                submitIdentity();
            }
        });
    }

    final void submitIdentity()
    {
        // The checks run in order: empty text, then character count, then network. Each failure
        // shows a toast and returns before any dialog is shown.
        if (StringToolUtils.isEmpty(identityEdit.getText().toString()))
        {
            ToastUtils.show(this, R.string.toast_identity_empty);
            return;
        }
        // Text that StringUtils.getCharCount counts as 0 or 1 is rejected with its own toast,
        // separate from the empty-text case.
        if (StringUtils.getCharCount(identityEdit.getText().toString()) <= 1)
        {
            ToastUtils.show(this, R.string.toast_identity_less_than_a_han);
            return;
        }
        if (!NetWorkStatusUtil.isNetworkAvailable(this))
        {
            ToastUtils.show(this, R.string.network_broken);
            return;
        }
        // The dialog stays up until onEventMainThread dismisses it.
        PhoneProgressDialog.show(this, getString(R.string.verifying), null);
        mVerifyController.postIdentity(babySn, identityEdit.getText().toString(), 0, 1);
    }

    public void onEventMainThread(@NonNull VerifyController.PostIdentityEvent event)
    {
        // The dialog is dismissed for every event, whatever its outcome.
        PhoneProgressDialog.dismiss2(this);
        // Success needs both a baby and the success flag. A successful event with a null baby
        // shows nothing and only runs checkNetwork.
        if (event.baby != null && event.success)
        {
            LogUtils.debug("绑定身份成功： " + event.baby);
            //设置跳过选择阶段身份的页面
            FileStoreProxy.setBoolean("is_jump_sample_version_choose_identity", true);
            mVerifyController.saveBabyInfo(event.baby, 0);
            // For type 1 accounts the auth token is stored as virtual_token. Whether that token
            // exists decides, in RetrieveAccountNickActivity, between posting baby info and
            // merging baby data.
            if(mVerifyController.getAccount().getType() == 1){
                //更新虚拟token
                FileStoreProxy.setString("virtual_token", mVerifyController.getAccount().getAuthToken());
            }
            mVerifyController.uploadBabyData(1);
            // The screen is finished before the routing call, which still uses this activity as
            // its context.
            finish();
            if (updateFromSampleVersion)
            {
                BabyUserJumpDispatcher.getInstance().onTabReselected(this, "home", true);
            }
            else
            {
                BabyUserJumpDispatcher.getInstance().notifyAccountLogin(this);
            }
            // Other screens get the bound baby through InviteSuccessEvent after routing has
            // started.
            EventBus.getDefault().post(new InviteSuccessEvent(event.baby));
        }
        else if (!event.success)
        {
            ToastUtils.show(this, event.message);
        }
        // Runs for every event, successful or not.
        checkNetwork();
    }

}
