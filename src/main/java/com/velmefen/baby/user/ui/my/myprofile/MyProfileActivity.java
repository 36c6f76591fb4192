/*
 * Shows and edits the signed-in account's profile: avatar, nickname, login account, birthday,
 * height and city. On start it takes the account from the injected controller, keeps a snapshot of
 * the editable fields, renders them and asks the controller to fetch the profile. Birthday and
 * height are edited in dialogs that write straight into the held account object, while nickname,
 * city, contact and account security open other screens. Leaving by the title-bar back button or
 * the system back key compares the snapshot with the account and, only when online, sends field
 * changes and a changed avatar through the controller. Event callbacks redraw the screen when
 * login, avatar, profile, nickname or city updates arrive.
 */
package com.velmefen.baby.user.ui.my.myprofile;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.event.LoadAvatarEvent;
import com.velmefen.baby.common.event.SwitchAccountWhenUploadPicEvent;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.common.widget.BabyDateDialog;
import com.velmefen.baby.common.widget.BabyHeightDialog;
import com.velmefen.baby.common.widget.BabyXiuAlertDialog;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.login.MyCityController;
import com.velmefen.baby.user.controller.my.MyProfileController;
import com.velmefen.baby.user.controller.my.NicknameController;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.velmefen.baby.user.ui.login.LoginActivity;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.framework.biz.ui.photo.PhotoActivity;
import com.oblatia.framework.biz.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.biz.ui.photo.model.PhotoConfig;
import com.oblatia.framework.biz.ui.photo.model.PhotoModel;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class MyProfileActivity extends BaseUserActivity {
    private RelativeLayout rlMyAvatar;

    @Inject
    MyProfileController myProfileController;
    private RelativeLayout rlNickname;
    TextView tvBirthday;
    TextView tvHeight;

    /**
     * File name of the last compressed photo picked; it is uploaded only when saveProfileChanges
     * runs with avatarChanged set.
     */
    String avatarFileName;
    boolean avatarChanged;

    private RelativeLayout rlContactWay;
    private RelativeLayout rlAccountSave;
    AccountDO account;
    private RelativeLayout rlBirthday;
    private RelativeLayout rlCity;
    private LinearLayout llHeight;
    private Button btnSwitch;
    private TextView tvAccount;
    private TextView tvName;
    private TextView tvCity;
    private TextView tvAddress;
    LoaderImageView ivAvatar;
    private ImageView imageView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_profile;
    }

    /**
     * Starting date for the birthday dialog; it begins as today and showAccount moves it to the
     * stored birthday when that parses.
     */
    Calendar mCalendar;
    final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    // Values on entry, compared with the current ones when leaving the screen
    private String savedScreenName;
    private String savedBirthday;
    private float savedHeight;
    private String savedLocation;


    @Override
    protected void initListeners() {
        // The account must be loaded before saveSnapshot and loadProfile, since both read it.
        account = myProfileController.getAccount();

        // Taken before any edit, so saveProfileChanges can tell what the user changed on this
        // screen.
        saveSnapshot(account);

        mCalendar = (Calendar) Calendar.getInstance().clone();

        loadProfile();
    }

    @Override
    protected void styleTitleBar() {
        super.styleTitleBar();

        titleBarCommon.setTitle(R.string.profile)
                .setLeftButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving runs before finish so the changes are sent while the account
                        // still holds the edits.
                        saveProfileChanges();
                        finish();
                    }
                });
    }



    @Override
    protected void initViews() {
        ivAvatar = (LoaderImageView) findViewById(R.id.iv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        rlMyAvatar = (RelativeLayout) findViewById(R.id.rl_my_avatar);
        rlNickname = (RelativeLayout) findViewById(R.id.rl_nickname);
        rlAccountSave = (RelativeLayout) findViewById(R.id.rl_account_save);
        rlBirthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        rlCity = (RelativeLayout) findViewById(R.id.rl_city);
        rlContactWay = (RelativeLayout) findViewById(R.id.rl_contact_way);
        llHeight = (LinearLayout) findViewById(R.id.ll_height);
        btnSwitch = (Button) findViewById(R.id.btn_switch);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        tvHeight = (TextView) findViewById(R.id.tv_height);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvAddress = (TextView) findViewById(R.id.tv_address);
    }

    @Override
    protected void initData() {
        rlMyAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TongJi.onEvent("wdzl-wdtx");
                openPhotoPicker();
            }
        });
        rlNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TongJi.onEvent("wdzl-wdnc");
                Intent intent = new Intent(MyProfileActivity.this, NicknameActivity.class);
                startActivity(intent);
            }
        });
        rlAccountSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TongJi.onEvent("wdzl-zhaq");
                Intent intent = new Intent(MyProfileActivity.this, UserSaveActivity.class);
                startActivity(intent);
            }
        });
        rlBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TongJi.onEvent("wdzl-sr");
                showBirthdayDialog();
            }
        });
        llHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TongJi.onEvent("wdzl-sg");
                showHeightDialog();
            }
        });
        rlCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TongJi.onEvent("wdzl-cs");
                Intent intent = new Intent(MyProfileActivity.this, MyCityActivity.class);
                startActivity(intent);
            }
        });
        rlContactWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TongJi.onEvent("wdzl-wdshdz");
                Intent intent = new Intent(MyProfileActivity.this, ContactWayActivity.class);
                startActivity(intent);
            }

        });
        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When jumpToUser returns true for the current account id, the switch is confirmed
                // in a dialog first; otherwise the login screen opens at once.
                if (myProfileController.jumpToUser(myProfileController.getAccountId())) {
                    final BabyXiuAlertDialog dialog = new BabyXiuAlertDialog(MyProfileActivity.this,
                            R.string.prompt, R.string.msg_sure_switch_account);
                    dialog.setOkText("是");
                    dialog.setCancelText("否");
                    dialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {
                        @Override
                        public void onOk() {
                            // The event is posted before the login screen opens, so listeners
                            // learn of the switch first.
                            de.greenrobot.event.EventBus.getDefault().post(new SwitchAccountWhenUploadPicEvent());
                            startLoginActivity();
                        }

                        @Override
                        public void onCancle() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    startLoginActivity();
                }
            }
        });

    }

    final void startLoginActivity() {
        TongJi.onEvent("wdzl-qhzh");
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("FROM_MY_PROFILE", true);
        startActivity(intent);
    }


    /**
     * The held account is drawn immediately; fetchProfile is then asked for fresh data, and the
     * UpdateProfileEvent handler below re-reads the account and redraws.
     */
    private void loadProfile() {
        myProfileController.updateAvatar(this, ivAvatar);
        showAccount(account);
        myProfileController.fetchProfile();
    }

    /**
     * Empty or null values are shown as blank text or a placeholder; for an unknown or empty login
     * platform tvAccount keeps whatever text it already had.
     */
    private void showAccount(AccountDO info) {
        tvName.setText(StringToolUtils.isNull(info.getScreenName()) ?
                getString(R.string.nick_not_set) : info.getScreenName());

        String loginPlatform = info.getLoginPlatform();
        if (!StringToolUtils.isNull(loginPlatform)) {
            // Phone and email logins show the bound number or contact email when present and fixed
            // text otherwise; qq, wechat and sina show a fixed string resource.
            if (loginPlatform.equals("phone")) {
                tvAccount.setText(StringToolUtils.isNull(info.getBindingPhone()) ?
                        "手机登录" :
                        info.getBindingPhone());
            } else if (loginPlatform.equals("qq")) {
                tvAccount.setText(R.string.login_via_tencent_baby);
            } else if (loginPlatform.equals("wechat")) {
                tvAccount.setText(R.string.login_via_wechat);
            } else if (loginPlatform.equals("sina")) {
                tvAccount.setText(R.string.login_via_sina_weibo);
            } else if (loginPlatform.equals("email")) {
                tvAccount.setText(StringToolUtils.isNull(info.getContactEmail()) ?
                        "邮箱登录" :
                        info.getContactEmail());
            }
        }

        tvBirthday.setText(
                StringToolUtils.isNull(info.getBirthday()) ? "" : info.getBirthday());

        // A height of 0.0 stands for unset and shows blank; 172.5 is shown as "172.5cm".
        tvHeight.setText(info.getHeight() == 0.0 ? "" : info.getHeight() + "cm");

        tvCity.setText(StringToolUtils.isNull(info.getLocation()) ? "" : info.getLocation());

        // Keeps the dialog's start date in step with the account, e.g. "2015-03-08" moves
        // mCalendar to 8 March 2015; a birthday that does not parse leaves mCalendar unchanged and
        // only prints the trace.
        if (!StringToolUtils.isNull(info.getBirthday())) {
            try {
                Date date = dateFormat.parse(info.getBirthday());
                mCalendar.setTime(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void saveSnapshot(AccountDO info) {
        savedScreenName = info.getScreenName();
        savedBirthday = info.getBirthday();
        savedHeight = info.getHeight();
        savedLocation = info.getLocation();
    }

    /**
     * Opens the picker with the application context and an empty preselection; the first callback
     * previews the choice and the second records the file for upload.
     */
    final void openPhotoPicker() {
        PhotoConfig photoConfig = new PhotoConfig(1, true, myProfileController.getAccountId());
        PhotoActivity.enterActivity(BabyApplication.getContext(), new ArrayList(), photoConfig, new OnSelectPhotoListener() {
            @Override
            public void onResultSelect(List<PhotoModel> list) {
                if (list == null || list.size() == 0) return;
                PhotoModel selectPhotoModel = list.get(0);
                // Only the first selected photo is used, and its thumbnail is shown at once,
                // before any upload.
                myProfileController.displayAvatar(MyProfileActivity.this, ivAvatar, selectPhotoModel.UrlThumbnail, R.drawable.apk_mine_photo_baby);
            }

            @Override
            public void onResultSelectCompressPath(List<String> list) {
                if (list == null || list.size() == 0) return;
                String compressimagePath = list.get(0);
                File photo = new File(compressimagePath);
                // Only the bare file name is kept, e.g. "/cache/a.jpg" gives "a.jpg".
                avatarFileName = photo.getName();
                if (!TextUtils.isEmpty(avatarFileName)) {
                    // avatarChanged is true only when the new name differs from the avatar URL the
                    // controller has stored; the name is then saved in the controller whether or
                    // not it changed.
                    if(!StringUtils.isEqual(myProfileController.getAvatarUrl(), avatarFileName) && avatarFileName != null){
                        avatarChanged = true;
                    }else{
                        avatarChanged = false;
                    }
                    myProfileController.saveAvatarUrl(avatarFileName);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    final void showBirthdayDialog() {
        int birthdayYear = mCalendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added for the dialog, which gets 1 to 12; the
        // selection below subtracts it again.
        int birthdayMonth = mCalendar.get(Calendar.MONTH) + 1;
        int birthdayDate = mCalendar.get(Calendar.DATE);

        // With no stored birthday the dialog opens on 15 June 1990 instead of today's date taken
        // from mCalendar.
        if (StringToolUtils.isNull(account.getBirthday())) {
            birthdayYear = 1990;
            birthdayMonth = 6;
            birthdayDate = 15;
        }

        BabyDateDialog emotionDateDialog = new BabyDateDialog(this, birthdayYear,
                birthdayMonth, birthdayDate, R.string.set_up_birthday, false) {
            @Override
            public void onDateSelected(boolean isYesNoDialog, int year,
                                       int month, int day) {
                // Only a confirmed selection is applied; any other close of the dialog changes
                // nothing.
                if (!isYesNoDialog) {
                    return;
                }

                Calendar selectDateCalendar = (Calendar) Calendar.getInstance()
                        .clone();
                selectDateCalendar.set(year, month - 1, day);

                //不能大于当前时间
                if (DateUtils.getDayGap(selectDateCalendar,
                        Calendar.getInstance()) < 0) {
                    ToastUtils
                            .show(MyProfileActivity.this, "不能选择未来的日子哦~");
                } else {
                    // The label, mCalendar and the account all take the same formatted date; the
                    // server is updated only later, by saveProfileChanges.
                    mCalendar.set(year, month - 1, day);
                    tvBirthday.setText(dateFormat.format(mCalendar.getTime()));

                    account.setBirthday(dateFormat.format(mCalendar.getTime()));

                    myProfileController.setAccount(account);
                }
            }
        };
        emotionDateDialog.show();
    }


    /**
     * The dialog opens on the account's current height, which is 0.0 when unset.
     */
    final void showHeightDialog() {
        float height = account.getHeight();
        final BabyHeightDialog d = new BabyHeightDialog(this, height);
        d.setOkButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        d.setOkListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both parts come back as strings, e.g. "172" and "5" give the label "172.5cm" and
                // the height 172.5f; "0" and "0" give a blank label and 0.0, which showAccount
                // also shows as blank.
                String intPart = d.getIntegerPart();
                String decimalPart = d.getDecimalPart();

                tvHeight.setText(intPart.equals("0") && decimalPart.equals("0") ? "" :
                        intPart + "." + decimalPart + "cm");

                // Float.parseFloat throws NumberFormatException unless the two parts form a
                // number.
                account.setHeight(Float.parseFloat(intPart + "." + decimalPart));

                myProfileController.setAccount(account);
            }
        });

        d.show();
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, but the method keeps running, so the changes
        // are still saved.
        super.onBackPressed();

        saveProfileChanges();
    }

    /**
     * The snapshot is not updated here; the controller's notifyMineAccountChanged is called even
     * when offline or when nothing changed.
     */
    final void saveProfileChanges() {
        boolean hasChanged = myProfileController.isProfileChanged(savedScreenName, account.getScreenName(),
                savedBirthday, account.getBirthday(),
                savedHeight, account.getHeight(),
                savedLocation, account.getLocation());
        // When offline neither the field changes nor the avatar are sent from here.
        if (NetWorkStatusUtil.isConnected(this)) {//当前在线
            if (hasChanged) {
                myProfileController.updateProfile(
                        account.getScreenName(), account.getBirthday(), account.getHeight(), account.getLocation());
            }
            if (avatarChanged) {
                // The second argument, 1, matches the type that the LoadAvatarEvent handler below
                // displays.
                myProfileController.uploadAvatar(avatarFileName, 1);
            }
        }
        myProfileController.notifyMineAccountChanged();
    }

    /**
     * On a successful login with an account, the new account is shown, stored, and its avatar
     * reloaded. The account field used for later edits is replaced with it as well.
     */
    public void onEventMainThread(LoginEvent<AccountDO> event) {
        // The snapshot is not taken again, so a later save compares the new account with the
        // values saved when this screen opened.
        if (event.success) {
            if (event.account != null) {
                account = event.account;
                showAccount(event.account);
                myProfileController.setAccount(event.account);
                myProfileController.updateAvatar(this, ivAvatar);
            }


        }
    }

    public void onEventMainThread(LoadAvatarEvent event) {
        // Events of any other type are ignored here.
        if (event.type == 1) {
            myProfileController.displayAvatar(this, ivAvatar, event.avatarUrl, R.drawable.apk_mine_photo_baby);
        }

    }

    public void onEventMainThread(MyProfileController.UpdateProfileEvent event) {
        // The controller's account replaces the one held here, and showAccount also moves
        // mCalendar to its birthday.
        account = myProfileController.getAccount();
        showAccount(account);
    }

    /**
     * The name is read from this screen's account field, not from the event.
     */
    public void onEventMainThread(NicknameController.UpdateUserNicknameEvent event) {
        tvName.setText(StringToolUtils.isNull(account.getScreenName()) ?
                getString(R.string.nick_not_set) : account.getScreenName());
    }

    /**
     * Like the nickname handler, the city comes from this screen's account field, and an empty
     * location clears the label.
     */
    public void onEventMainThread(MyCityController.UpdateMyProfileActivityEvent event) {
        if (!StringUtils.isEmpty(account.getLocation())) tvCity.setText(account.getLocation());
        else tvCity.setText("");
    }

}
