/*
 * Second step of invite verification: the user answers by picking a birthday, and that date text
 * is sent together with the invite code from the "code" extra. The date picker opens as soon as
 * the listeners are set up, and again whenever the birthday row is tapped. Confirming a date that
 * validateAndSetBirthday accepts stores it in calendar and birthdayText and submits it at once. A
 * VerifyAnswerEvent with answer code 0 calls fetchIdentity and saves the baby serial and token.
 * The UpdateIdentityEvent handler then closes the progress dialog and opens
 * SetCustomIdentityActivity or ChooseIdentityActivity, depending on whether any identities came
 * back.
 */
package com.velmefen.baby.user.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.common.widget.BabyDateDialog;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.login.VerifyController;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.inject.Inject;

public class VerifyInviteQuestionActivity extends BaseUserActivity {
    public static final String babySnKey = "babysn";

    @Inject
    VerifyController verifyController;
    /**
     * Produces a four-digit year and two-digit month and day, separated by hyphens; this text is
     * what submitAnswer sends as the answer.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private RelativeLayout birthdayLayout;
    private TextView birthdayText;
    private RelativeLayout helpLayout;
    /**
     * Last accepted birthday; it starts at the current moment in initListeners and only changes
     * when validateAndSetBirthday accepts a date.
     */
    private Calendar calendar;
    /**
     * Invite code from the previous screen, sent with every answer.
     */
    private String code;
    TextView tipText;

    private void loadCodeFromIntent() {
        code = getIntent().getStringExtra("code");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_invite_question;
    }

    @Override
    protected void styleTitleBar() {
        super.styleTitleBar();
        titleBarCommon.getTitle().setText(R.string.question_title);
    }

    @Override
    protected void initViews() {
        birthdayLayout = (RelativeLayout) findViewById(R.id.rl_birthday);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        tipText = (TextView) findViewById(R.id.tv_tip);
        helpLayout = (RelativeLayout) findViewById(R.id.rl_help);
    }

    @Override
    protected void initListeners() {
        loadCodeFromIntent();
        // calendar must be set before showBirthdayPicker reads it on the next line.
        calendar = (Calendar) Calendar.getInstance().clone();
        // Opens the picker immediately, so the user can answer without tapping the row first.
        showBirthdayPicker();
    }

    @Override
    protected void initData() {
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TongJi.onEvent("aqwt-wtts");
                tipText.setVisibility(View.VISIBLE);
            }
        });

        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TongJi.onEvent("aqwt-da");
                showBirthdayPicker();
            }
        });
    }

    final void submitAnswer() {
        if (!NetWorkStatusUtil.isNetworkAvailable(BabyApplication.getContext())) {
            ToastUtils.showResToast(VerifyInviteQuestionActivity.this, R.string.network_broken);
        } else {
            TongJi.onEvent("aqwt-tjda");
            PhoneProgressDialog.show(VerifyInviteQuestionActivity.this, getString(R.string.verifying), null);
            // The answer is the displayed date text, not the calendar field.
            String answer = birthdayText.getText().toString();
            if (StringToolUtils.isEmpty(answer)) {
                ToastUtils.showResToast(VerifyInviteQuestionActivity.this, R.string.toast_answer_empty);
            } else {
                verifyController.postVerifyAnswer(code, answer);
            }
        }
    }

    final void showBirthdayPicker() {
        int year = calendar.get(Calendar.YEAR);
        // Calendar months run from 0, and the dialog gets them as 1 to 12, so a MONTH value of 0
        // is passed as 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        String current = birthdayText.getText().toString();
        // While no date has been shown yet, the picker starts from today.
        if (StringToolUtils.isEmpty(current)) {
            // This local shadows the calendar field, so the stored birthday is left untouched.
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DATE);
        }
        new BabyDateDialog(VerifyInviteQuestionActivity.this, year, month, day, R.string.set_up_baby_birthday, false) {
            @Override
            public void onDateSelected(boolean confirm, int year, int month, int dayOfMonth) {
                // Only a confirmed date that is accepted submits; cancelling or a rejected date
                // sends nothing and keeps the previous text.
                if (confirm) {
                    boolean invalidInput = validateAndSetBirthday(year, month, dayOfMonth);
                    if (!invalidInput) {
                        submitAnswer();
                    }
                }
            }
        }.show();
    }

    // Returns true when the chosen date lies in the future and was rejected.
    private boolean validateAndSetBirthday(int year, int month, int dayOfMonth) {
        boolean invalidInput = false;
        // A separate instance, so a rejected date never reaches the calendar field.
        Calendar calendarSel = (Calendar) Calendar.getInstance().clone();
        // Converts the dialog's 1-based month back to Calendar's 0-based one; for example, month 3
        // becomes 2.
        calendarSel.set(year, month - 1, dayOfMonth);
        if (DateUtils.compareDays(calendarSel, Calendar.getInstance()) < 0) {
            ToastUtils.showToast(VerifyInviteQuestionActivity.this, "不能选择未来的日子哦~");
            invalidInput = true;
        } else {
            // Only accepted dates update the field, and that value seeds the next picker.
            calendar.set(year, month - 1, dayOfMonth);
            birthdayText.setText(dateFormat.format(calendar.getTime()));
        }
        return invalidInput;
    }

    public void onEventMainThread(VerifyController.VerifyAnswerEvent event) {
        if (null != event) {
            if (event.answer != null && event.success) {
                // With a successful response, answer code 0 means the birthday matched; any other
                // code is treated as a wrong answer.
                if (event.answer.code == 0) {
                    // The progress dialog stays open on this path; the UpdateIdentityEvent handler
                    // dismisses it.
                    verifyController.fetchIdentity(event.answer.baby_sn, event.answer.token);
                    // The serial and token are persisted under fixed keys at the same time as the
                    // identity fetch.
                    FileStoreProxy.saveString("invite_baby_sn", event.answer.baby_sn);
                    FileStoreProxy.saveString("invite_token", event.answer.token);
                } else {
                    PhoneProgressDialog.dismiss2(this);
                    ToastUtils.showResToast(VerifyInviteQuestionActivity.this, R.string.toast_answer_wrong);
                }
            } else if (!event.success) {
                PhoneProgressDialog.dismiss2(this);
                ToastUtils.showToast(this, event.message);
            }
        }
        checkNetwork();
    }

    public void onEventMainThread(@NonNull VerifyController.UpdateIdentityEvent event) {
        PhoneProgressDialog.dismiss2(this);
        // With no identities, the user is sent to define one, given baby_sn and baby_name;
        // otherwise the list is wrapped in a Bundle under "bundle" so the user can choose.
        if(verifyController.isIdentityListEmpty(event.identities)){
            Intent intent = new Intent(this, SetCustomIdentityActivity.class);
            intent.putExtra("baby_sn", event.babySn);
            intent.putExtra("baby_name", event.nickname);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ChooseIdentityActivity.class);
            Bundle bundle = new Bundle();
            // putSerializable requires the identities object to be Serializable.
            bundle.putSerializable("identity_list", event.identities);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
    }
}
