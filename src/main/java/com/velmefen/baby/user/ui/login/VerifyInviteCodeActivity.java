/*
 * Lets the user enter an invite code, optionally prefilled from the launching intent, and asks
 * VerifyController to verify it behind a progress dialog once the device is online and the field
 * is not empty. The outcome arrives as a VerifyCodeEvent. On success, the typed code is forwarded
 * under the "code" extra to VerifyInviteQuestionActivity. On failure, the event's message is shown
 * as a toast. initListeners and initData use the views that initViews looks up, so initViews must
 * run before them. A ClosePreviousEvent finishes the screen.
 */
package com.velmefen.baby.user.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.event.ClosePreviousEvent;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.login.VerifyController;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import javax.inject.Inject;

public class VerifyInviteCodeActivity extends BaseUserActivity {
    /**
     * Intent extra key read by loadInviteCodeFromIntent; its value only prefills the input field.
     */
    public static final String inviteCodeKey = "invite_code";
    @Inject
    VerifyController verifyController;
    private EditText inviteCodeInput;
    private TextView verifyButton;
    private RelativeLayout helpLayout;
    /**
     * Null when the extra is absent; submission reads the field text, not this value.
     */
    private String inviteCode;
    TextView tipText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_invite_code;
    }

    @Override
    protected void styleTitleBar() {
        super.styleTitleBar();
        titleBarCommon.getTitle().setText(R.string.invite_title);
    }

    @Override
    protected void initViews() {
        inviteCodeInput = (EditText) findViewById(R.id.et_invite_code);
        inviteCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Either the keyboard's done action or a hardware Enter key submits; keyEvent is
                // null for plain IME actions, so it is null-checked before use.
                if ((actionId == EditorInfo.IME_ACTION_DONE) || (null != keyEvent && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    submitInviteCode();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the submit.
                return false;
            }
        });

        verifyButton = (TextView) findViewById(R.id.tv_verify);
        helpLayout = (RelativeLayout) findViewById(R.id.rl_help);
        tipText = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    protected void initListeners() {
        // The extra must be loaded before setText below; with no extra the field is set to empty
        // text.
        loadInviteCodeFromIntent();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(inviteCodeInput, InputMethodManager.SHOW_IMPLICIT);
        inviteCodeInput.setText(inviteCode);
    }

    private void loadInviteCodeFromIntent() {
        inviteCode = getIntent().getStringExtra(inviteCodeKey);
    }

    @Override
    protected void initData() {
        inviteCodeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TongJi.onEvent("yqmdl-sryqm");
            }
        });

        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TongJi.onEvent("yqmdl-ts");
                tipText.setVisibility(View.VISIBLE);
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitInviteCode();
            }
        });
    }

    public void submitInviteCode() {
        // While offline nothing is sent and no dialog opens; only the network toast appears.
        if (!NetWorkStatusUtil.isNetworkAvailable(BabyApplication.getContext())) {
            ToastUtils.showResToast(VerifyInviteCodeActivity.this, R.string.network_broken);
        } else {
            TongJi.onEvent("yqmdl-yz");
            String inviteCode = inviteCodeInput.getText().toString();

            // An empty field stops here with a toast, before any dialog is shown or request is
            // made.
            if (StringToolUtils.isEmpty(inviteCode)) {
                ToastUtils.showResToast(VerifyInviteCodeActivity.this, R.string.toast_code_input_empty);
            } else {
                // Cancelling the dialog runs no extra action here.
                PhoneProgressDialog.show(VerifyInviteCodeActivity.this, getString(R.string.verifying), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {}
                });

                verifyController.postVerifyCode(inviteCode);
            }
        }
    }

    public void onEventMainThread(VerifyController.VerifyCodeEvent event) {
        // Dismissed first so the dialog opened in submitInviteCode closes on success, on failure
        // and on a null event alike.
        PhoneProgressDialog.dismiss2(this);

        if (null != event) {
            if (event.success) {
                Intent intent = new Intent(VerifyInviteCodeActivity.this, VerifyInviteQuestionActivity.class);
                // The code is read from the field again and passed under "code", the key
                // VerifyInviteQuestionActivity reads in loadCodeFromIntent.
                String inviteCode = inviteCodeInput.getText().toString();
                intent.putExtra("code", inviteCode);
                startActivity(intent);
            } else {
                ToastUtils.showToast(this, event.message);
            }
        }
        // checkNetwork runs after every result, including a null event.
        checkNetwork();
    }

    /**
     * Closes this screen when a later step posts ClosePreviousEvent.
     */
    public void onEventMainThread(ClosePreviousEvent event){
        finish();
    }

}
