/*
 * Edits the account nickname: the field is filled from the controller's account, and Save, when
 * online and once the controller's checkNickname passes, shows a progress dialog, sets the name on
 * the local account and asks the controller to send it. The result arrives as a SyncNickNameEvent,
 * and the progress dialog is dismissed whatever the outcome. Success stores the account, asks the
 * controller to post its update event and closes the screen. Failure shows the server's message or
 * a generic failure text.
 */
package com.velmefen.baby.user.ui.my.myprofile;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.my.NicknameController;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class NicknameActivity extends BaseUserActivity  {

    @Inject
    NicknameController nicknameController;


    Context context;

    EditText nicknameEdit;
    AccountDO account;

    private Button saveButton;

    private ImageView closeImage;
    PhoneProgressDialog progressDialog;
    Activity activity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nickname;
    }

    @Override
    protected void styleTitleBar() {
        super.styleTitleBar();
        titleBarCommon.setTitle(R.string.my_nickname);
    }

    @Override
    protected void initViews() {
        progressDialog = new PhoneProgressDialog();
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        saveButton = (Button) findViewById(R.id.btn_save); 
        closeImage = (ImageView) findViewById(R.id.iv_close);
    }

    @Override
    protected void initListeners() {
        // The application context is used for connectivity checks and toasts; the activity
        // reference is used for the progress dialog and to finish the screen.
        context = BabyApplication.getContext();
        activity = this;
        account = nicknameController.getAccount();
        fillNickname();
    }

    @Override
    protected void initData() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!NetWorkStatusUtil.isConnected(context)) {
                        ToastUtils.showRes(context, R.string.network_broken);

                        return;
                    }
                    String newNickName = nicknameEdit.getText().toString();

                    // The name is set on the account only after checkNickname passes, and only the
                    // nickname is sent; the other fields are passed as empty strings and 0f.
                    if(nicknameController.checkNickname(context, newNickName) ){
                        PhoneProgressDialog.show(activity, getResources().getString(R.string.save_nickname_in_progress), null);
                        account.setScreenName(newNickName);
                        nicknameController.updateUserInfo(newNickName, "", 0f, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nicknameEdit.setText("");
            }
        });
    }

    private void fillNickname() {
        String nickname = account.getScreenName();
        // The "not set" placeholder is treated like an empty name, so the user never edits the
        // placeholder text.
        nicknameEdit.setText(StringToolUtils.isNull(nickname) || nickname.equals(getString(R.string.nick_not_set)) ? "" : nickname);
        if (!StringToolUtils.isNull(nickname)) {
            // The cursor is put after the last character.
            nicknameEdit.setSelection(nicknameEdit.getText().length());
        }
    }

    public void onEventMainThread(NicknameController.SyncNickNameEvent event){
        HttpResult result = event.result;
        // A null result counts as a failure and shows the generic failure text.
        if (result != null && result.isSuccess()) {
            ToastUtils.showRes(activity, R.string.set_success);
            nicknameController.setAccount(account);
            nicknameController.postUpdateNicknameEvent();
            activity.finish();
        }else if(result != null){
            try {
                // The error body is read as JSON and its "message" field is shown; a missing field
                // gives an empty string, and a body that is not JSON falls back to the generic
                // failure text.
                JSONObject jsonObject = new JSONObject(result.getErrorMsg());
                String message = jsonObject.optString("message");
                ToastUtils.show(activity, message);
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showRes(activity, R.string.set_fail);
            }
        } else {
            ToastUtils.showRes(activity, R.string.set_fail);
        }
        PhoneProgressDialog.dismiss2(this);
    }
}
