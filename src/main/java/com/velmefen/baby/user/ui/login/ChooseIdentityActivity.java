/*
 * Lets the user pick or type their relationship to a baby, either for first binding or, from
 * friend management, to change an existing one. The intent extras set three modes: sample-version
 * upgrade, friend-manage, or normal. These modes decide the title, the header, the rows and which
 * server call is made. Rows live in identityChecks, a list the adapter shares. Row clicks and the
 * custom-input dialog change the mChecked flags there, and submitSelection sends the first checked
 * row. Results come back as PostIdentityEvent or FriendManageEvent, which close the screen on
 * success.
 */
package com.velmefen.baby.user.ui.login;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.baby.common.data.IdentityDO;
import com.velmefen.baby.common.event.FriendManageEven;
import com.velmefen.baby.common.event.InviteSuccessEvent;
import com.velmefen.baby.common.event.UpdateBabyInfoEvent;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.app.BabyUserJumpDispatcher;
import com.velmefen.baby.user.controller.login.VerifyController;
import com.velmefen.baby.user.data.IdentityCheckDO;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 选择身份
 *
 */
public class ChooseIdentityActivity extends BaseUserActivity {
    /**
     * The first two sample-version keys are top-level extras. The identity list, friend-manage
     * flag and default identity are read from inside the bundle stored under BUNDLE_KEY.
     */
    public static final String IDENTITY_LIST_KEY = "identity_list";
    public static final String BUNDLE_KEY = "bundle";
    public static final String UPDATE_FROM_SAMPLE_VERSION_KEY = "update_from_sample_version";
    public static final String UPDATE_FROM_SAMPLE_VERSION_BABY_NAME_KEY = "update_from_sample_version_baby_name";
    public static final String FROM_FRIEND_MANAGE_KEY = "from_friendmanage";
    public static final String DEFAULT_IDENTITY_KEY = "default_identity";

    private TextView welcomeText;
    private TextView relationshipHeadText;
    private ListView identityListView;
    private TextView submitView;

    @Inject
    VerifyController mVerifyController;

    private List<IdentityCheckDO> verifiedIdentities;
    private IdentityAdapter adapter;

    /**
     * Recreated on each tap of the last row. It stays null until then, so the event handlers check
     * for null before dismissing it.
     */
    Dialog inputDialog;
    private EditText editText;
    private Button okButton;
    private Button cancelButton;

    private boolean fromSampleVersion;
    private String babyName;
    private boolean fromFriendManage;
    /**
     * The identity id the user already holds, or 0 when the bundle lacks it. It pre-checks the
     * matching row, and updateBinding compares it with the new choice.
     */
    private int defaultIdentity;

    /**
     * The same list instance is handed to the adapter, so every change here needs
     * notifyDataSetChanged to show on screen.
     */
    private List<IdentityCheckDO> identityChecks = new ArrayList();
    /**
     * Starts empty so the size checks below work when no bundle was passed.
     */
    private List<IdentityDO> identities = new ArrayList();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_identity;
    }

    @Override
    protected void styleTitleBar() {
        super.styleTitleBar();
        titleBarCommon.setTitle(R.string.choice_call);
    }

    @Override
    protected void initViews() {
        welcomeText = (TextView) findViewById(R.id.tv_welcome);
        relationshipHeadText = (TextView) findViewById(R.id.tv_relationship_head);
        identityListView = (ListView) findViewById(R.id.lv_relationship);
        submitView = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    protected void initListeners() {
        readIntentExtras();
        setupContent();
    }

    private void readIntentExtras() {
        fromSampleVersion = getIntent().getBooleanExtra(UPDATE_FROM_SAMPLE_VERSION_KEY, false);
        // The baby name is read only in sample-version mode, and only the header uses it.
        if (fromSampleVersion) {
            babyName = getIntent().getStringExtra(UPDATE_FROM_SAMPLE_VERSION_BABY_NAME_KEY);
        }
        if (getIntent().getBundleExtra(BUNDLE_KEY) != null) {
            identities = (ArrayList) getIntent().getBundleExtra(BUNDLE_KEY).getSerializable(IDENTITY_LIST_KEY);
            fromFriendManage = getIntent().getBundleExtra(BUNDLE_KEY).getBoolean(FROM_FRIEND_MANAGE_KEY, false);
            defaultIdentity = getIntent().getBundleExtra(BUNDLE_KEY).getInt(DEFAULT_IDENTITY_KEY, 0);
        }
    }

    /**
     * The header and rows both read identities, so the extras must be read first. The rows must
     * exist before the adapter is created.
     */
    private void setupContent() {
        setupTitleBar();
        setupHeader();
        setIdentityList(identities);
        setupAdapter();
    }

    private void setupTitleBar() {
        if (fromSampleVersion) {
            // Together with onBackPressed, this leaves the sample-version user no way back without
            // submitting.
            titleBarCommon.hideBackButton();
        }
        if (!fromFriendManage) {
            titleBarCommon.setTitle(R.string.choice_call);
        } else {
            titleBarCommon.setTitle(R.string.identity_manage);
        }
    }

    private void setupHeader() {
        if (fromSampleVersion) {
            welcomeText.setText(String.format(getString(R.string.hint_welcome), babyName));
        } else {
            if (identities.size() > 0) {
                welcomeText.setText(String.format(getString(R.string.hint_welcome), identities.get(0).getNickname()));
            }
        }
        // Runs last, so in friend-manage mode it overrides any welcome text set above.
        if (fromFriendManage) {
            welcomeText.setText("");
            relationshipHeadText.setText(getResources().getString(R.string.dentityi_call));
        }
    }

    /**
     * In sample-version mode with no bound list, the rows come straight from the controller's
     * identity options. No extra row is appended here, yet the last row of whatever comes back
     * still acts as the custom-input row.
     */
    private void setIdentityList(List<IdentityDO> list) {
        if (fromSampleVersion) {
            if (list.size() == 0) {
                verifiedIdentities = mVerifyController.getIdentityOptions();
                identityChecks.addAll(verifiedIdentities);
            } else {
                buildCheckList(identities);
            }
        } else {
            buildCheckList(list);
        }
    }

    /**
     * Skips identities that are already bound. The one whose id matches defaultIdentity is
     * pre-checked. One "其他" row is always appended last; its id is -1, the code of "other", but on
     * submit the last row sends 0 instead.
     */
    private void buildCheckList(List<IdentityDO> list) {
        // Cleared first so rebuilding does not duplicate rows.
        identityChecks.clear();
        for (IdentityDO ido : list) {
            // 过滤掉已绑定身份
            if (ido.getIs_bind() == 0) {
                IdentityCheckDO icdo = new IdentityCheckDO(ido.getIdentity_name(), ido.getIdentity_id(), false);
                if (defaultIdentity == ido.identity_id) {
                    icdo.setChecked(true);
                }
                identityChecks.add(icdo);
            }
        }
        identityChecks.add(new IdentityCheckDO("其他", -1, false));
    }

    /**
     * The first call creates the adapter over identityChecks. Later calls only refresh it.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new IdentityAdapter(this, identityChecks);
            identityListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {

        identityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectIdentity(position);
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelection();
            }
        });
    }

    /**
     * Ignored while there are no rows. The last row opens the text dialog instead of being
     * checked. Any other tap makes that row the single checked one.
     */
    private void selectIdentity(int position) {
        if (identityChecks == null || identityChecks.size() < 1) {
            return;
        }
        if (position == (identityChecks.size() - 1)) {
            showInputDialog();
        } else {
            for (IdentityCheckDO icd : identityChecks) {
                icd.mChecked = false;
            }
            identityChecks.get(position).mChecked = true;
            adapter.notifyDataSetChanged();
        }
    }

    private void showInputDialog() {
        inputDialog = new Dialog(this);
        inputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inputDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Shows the keyboard as soon as the dialog appears.
        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        inputDialog.setContentView(R.layout.dialog_with_edittext);
        inputDialog.show();
        editText = (EditText) inputDialog.findViewById(R.id.et_content);
        okButton = (Button) inputDialog.findViewById(R.id.btn_ok);
        cancelButton = (Button) inputDialog.findViewById(R.id.btn_cancel);
        if (!fromFriendManage) {
            editText.setHint(getResources().getString(R.string.hint_relationship));
        } else {
            editText.setHint(getResources().getString(R.string.set_call));
        }

        // A valid entry is written into the last row by checkCustomInput and then submitted
        // immediately.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkCustomInput()) {
                    ToastUtils.showToast(ChooseIdentityActivity.this, "保存成功");
                    submitSelection();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputDialog.isShowing()) {
                    inputDialog.dismiss();
                }
            }
        });
    }

    /**
     * The empty-text check applies only outside friend-manage mode. The getCharCount check applies
     * in every mode: text counting 1 or less is rejected. On success the typed text replaces the
     * last row's name, and that row becomes the only checked one.
     */
    final boolean checkCustomInput() {
        if (!fromFriendManage) {
            if (StringToolUtils.isEmpty(editText.getText().toString())) {
                ToastUtils.showToastRes(this, R.string.toast_identity_empty);
                return false;
            }
        }

        if (StringUtils.getCharCount(editText.getText().toString()) <= 1) {
            ToastUtils.showToastRes(this, R.string.toast_identity_less_than_a_han);
            return false;
        }

        for (IdentityCheckDO icd : identityChecks) {
            icd.mChecked = false;
        }
        identityChecks.get(identityChecks.size() - 1).mIdentityName = editText.getText().toString();
        identityChecks.get(identityChecks.size() - 1).mChecked = true;
        adapter.notifyDataSetChanged();
        DeviceUtils.hideKeyboard(this);
        return true;
    }

    /**
     * Needs network, otherwise it only shows a toast. Only the first checked row is submitted, and
     * then a progress dialog is shown until a result event arrives. With no row checked, nothing
     * happens.
     */
    final void submitSelection() {
        if (NetWorkStatusUtil.isNetworkAvailable(this)) {
            String babySn = null;
            List<IdentityCheckDO> list = new ArrayList<IdentityCheckDO>();
            if (fromSampleVersion) {
                // In sample-version mode the baby serial comes from FileStoreProxy and the rows
                // are copied into a new list. Otherwise the serial comes from the first passed
                // identity and list is identityChecks itself.
                babySn = FileStoreProxy.getString("temp_baby_sn");
                list.addAll(identityChecks);
            } else {
                // Outside sample-version mode there is no baby serial without identities, so it
                // returns silently.
                if (identities.size() == 0) {
                    return;
                }
                babySn = identities.get(0).getBaby_sn();
                list = identityChecks;
            }
            // Loops over identityChecks but reads from list. This works because both hold the same
            // rows at the same indexes.
            for (int i = 0; i < identityChecks.size(); i++) {
                if (identityChecks.get(i).mChecked) {
                    if (fromFriendManage) {
                        int identityId = 0;
                        if (list.size() - 1 != i) {
                            identityId = list.get(i).getIdentityId();
                        }
                        updateBinding(identityId, list.get(i).getIdentityName(), babySn);
                    } else {
                        mVerifyController.postIdentity(babySn, list.get(i).getIdentityName(), list.size() - 1 == i ? 0 : list.get(i).getIdentityId(), 1);
                    }
                    PhoneProgressDialog.show(this, getString(R.string.verifying), null);
                    return;
                }
            }
        } else {
            ToastUtils.showToastRes(this, R.string.network_broken);
        }
    }

    /**
     * Posts a change only when the choice differs from defaultIdentity. For example, with default
     * 3 and a typed custom name (id 0), the change from 3 to 0 is posted. With default 0 the same
     * custom choice just finishes the screen.
     */
    private void updateBinding(int identityId, String title, String babySn) {
        if (defaultIdentity != identityId) {
            mVerifyController.postIdentityChange(babySn, title, defaultIdentity, identityId, 5);
        } else {
            finish();
        }
    }

    /**
     * Back is swallowed in sample-version mode.
     */
    @Override
    public void onBackPressed() {
        if (!fromSampleVersion) {
            super.onBackPressed();
        }
    }

    /**
     * Any result clears the progress dialog and the text dialog. Success needs both the flag and a
     * non-null baby. A success without a baby shows no message, and checkNetwork runs in every
     * case.
     */
    public void onEventMainThread(@NonNull VerifyController.PostIdentityEvent event) {
        PhoneProgressDialog.dismiss2(this);
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
        if (event.baby != null && event.success) {
            LogUtils.log("绑定身份成功： " + event.baby.toString());
            // Records that the sample-version identity step is done, then saves the baby locally.
            FileStoreProxy.setBoolean("is_jump_sample_version_choose_identity", true);
            mVerifyController.saveBabyInfo(event.baby, 0);
            // For account type 1, the account's auth token is also stored under "virtual_token".
            if (mVerifyController.getAccount().getType() == 1) {
                FileStoreProxy.setString("virtual_token", mVerifyController.getAccount().getAuthToken());
            }
            EventBus.getDefault().post(new InviteSuccessEvent(event.baby));
            if (fromSampleVersion) {
                BabyUserJumpDispatcher.getInstance().onTabReselected(this, "home", true);
            } else {
                BabyUserJumpDispatcher.getInstance().onTabReselected(this, "home", true);
            }
            mVerifyController.uploadBabyData(1);
            finish();
        } else if (!event.success) {
            ToastUtils.showToast(this, event.message);
        }
        checkNetwork();
    }

    /**
     * Refreshes the welcome line with a non-empty nickname from the event, except in friend-manage
     * mode, where the header is kept blank.
     */
    public void onEventMainThread(UpdateBabyInfoEvent event) {
        if (!StringToolUtils.isEmpty(event.babyInfo.getNickname())) {
            if (!fromFriendManage) {
                welcomeText.setText(String.format(getString(R.string.hint_welcome), event.babyInfo.getNickname()));
            }
        }
    }

    /**
     * Result of an identity-change request. It closes the screen on success, or shows the server
     * message on failure.
     */
    public void onEventMainThread(FriendManageEven event) {
        PhoneProgressDialog.dismiss2(this);
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
        if (event.success) {
            finish();
        } else {
            ToastUtils.showToast(this, event.message);
        }
    }
}
