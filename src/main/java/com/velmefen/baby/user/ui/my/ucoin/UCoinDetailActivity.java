/*
 * Lets the user switch between a task tab, a detail tab and an exchange tab. Each tab is a
 * fragment added once to R.id.content under a fixed tag, then shown or hidden rather than
 * replaced. initListeners reads the "isFromMsgType" extra written by start or getNotifyIntent and
 * checks the matching radio button; the radioGroup listener registered in initData then does the
 * fragment work. Checking a button reaches that listener only if initData has already registered
 * it, and the listener needs fragmentManager, which initListeners assigns before it checks any
 * button. The back key and the left title-bar icon both end the activity through finishPage.
 */
package com.velmefen.baby.user.ui.my.ucoin;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.my.UCoinController;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.velmefen.baby.user.ui.login.LoginActivity;
import com.oblatia.sdk.core.ToastUtils;

import javax.inject.Inject;

/**
 * Hosts three tabs (task, detail, exchange) as fragments in R.id.content, switched by radioGroup.
 * The detail and exchange tabs open only when uCoinController.isLoggedIn() returns true. Otherwise a toast
 * is shown, LoginActivity is launched and the task tab is checked again.
 */
public class UCoinDetailActivity extends BaseUserActivity implements
        UCoinTaskFragment.OnLoadSucessListener {
    /**
     * Tags under which each tab fragment is added, so it can be found again with findFragmentByTag
     * instead of relying on the fields alone.
     */
    public static final String TAG_TASK = "tag_task";
    public static final String TAG_DUIHUAN = "tag_duihuan";
    public static final String TAG_DETAIL = "tag_detail";
    /**
     * Values of the "isFromMsgType" extra. initListeners maps 0 to the task tab, 1 to detail and 2
     * to exchange, and any other value checks no button.
     */
    public static final int TYPE_TASK = 0;// 任务
    public static final int TYPE_DETAIL = 1; // 明细
    public static final int TYPE_DUIHUAN = 2; // 兑换

    /**
     * Read from the "isFromMsgType" extra in initListeners, defaulting to TYPE_TASK when the extra
     * is absent.
     */
    private int fromMsgType;
    /**
     * Read from "is_from_notify", which only getNotifyIntent sets to true; start leaves it absent,
     * so it reads false.
     */
    private boolean isFromNotify;// 是否是从通知栏跳过来的

    private RadioGroup radioGroup;
    RadioButton radioTask;
    private RadioButton radioDetail;
    private RadioButton radioDuihuan;
    /**
     * Assigned in initListeners. The checked-change listener dereferences it, so it must be set
     * before any button is checked.
     */
    FragmentManager fragmentManager;
    /**
     * These fields are null for a tab never opened; the listener refills them by tag and checks
     * for null before hiding.
     */
    UCoinTaskFragment taskFragment;
    UCoinDetailFragment detailFragment;
    UCoinDuihuanFragment duihuanFragment;
    /**
     * Fragment made visible by the last committed selection. It stays unchanged when a selection
     * is refused for lack of login, because that path returns before this is set.
     */
    Fragment currentFragment;
    private ImageView leftIcon;

    /**
     * Only isLoggedIn is called here, to gate the detail and exchange tabs.
     */
    @Inject
    UCoinController uCoinController;// UCoin控制器

    private final String TAG = "UCoinDetailActivity";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_ucoin_detail;
    }

    @Override
    protected void styleTitleBar() {
        // The base styling runs first, then the title bar's content is replaced with the custom
        // layout.
        super.styleTitleBar();
        titleBarCommon.setCustomTitleBar(R.layout.cp_ucoin_detail_actionbar);
    }

    @Override
    protected void initViews() {
        // Views are only looked up here; their listeners are attached later in initData.
        leftIcon = (ImageView) findViewById(R.id.baselayout_iv_left);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioTask = (RadioButton) findViewById(R.id.radioTask);
        radioDetail = (RadioButton) findViewById(R.id.radioDetail);
        radioDuihuan = (RadioButton) findViewById(R.id.radioDuihuan);

    }

    @Override
    protected void initData() {
        // Exceptions thrown while registering the two listeners are printed and swallowed.
        // Exceptions inside the listener bodies happen later, when a button is checked, and this
        // try does not cover them.
        try {
            radioGroup
                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group,
                                                     int checkedId) {
                            // Stays null if checkedId matches none of the three buttons. In that
                            // case an empty transaction is committed and currentFragment becomes
                            // null.
                            Fragment fragment = null;
                            // A refused selection returns before commit, so this transaction is
                            // dropped and no fragment changes.
                            FragmentTransaction transaction = fragmentManager
                                    .beginTransaction();
                            // After a recreate, restored fragments are held only under their tags,
                            // so the fields are filled from there before any of them is hidden.
                            if (taskFragment == null) {
                                taskFragment = (UCoinTaskFragment) fragmentManager.findFragmentByTag(TAG_TASK);
                            }
                            if (detailFragment == null) {
                                detailFragment = (UCoinDetailFragment) fragmentManager.findFragmentByTag(TAG_DETAIL);
                            }
                            if (duihuanFragment == null) {
                                duihuanFragment = (UCoinDuihuanFragment) fragmentManager.findFragmentByTag(TAG_DUIHUAN);
                            }

                            if (checkedId == R.id.radioTask) {
                                TongJi.onEvent("wdyb-ybrw");
                                // The field is reread by tag even if it is already set, so an
                                // already added fragment is reused and a new one is created only
                                // when none is registered. Example: the first selection of the
                                // task tab finds nothing under TAG_TASK, creates a
                                // UCoinTaskFragment and adds it; the other two fields are null, so
                                // nothing is hidden.
                                taskFragment = (UCoinTaskFragment) fragmentManager
                                        .findFragmentByTag(TAG_TASK);
                                if (taskFragment == null) {
                                    taskFragment = new UCoinTaskFragment();
                                }
                                fragment = taskFragment;
                                if (fragment.isAdded()) {
                                    transaction.show(fragment);
                                } else {
                                    transaction.add(R.id.content, fragment,
                                            TAG_TASK);
                                }
                                // A tab not opened yet has no added fragment, so only added
                                // fragments are hidden.
                                if (detailFragment != null && detailFragment.isAdded()) {
                                    transaction.hide(detailFragment);
                                }
                                if (duihuanFragment != null && duihuanFragment.isAdded()) {
                                    transaction.hide(duihuanFragment);
                                }
                            } else if (checkedId == R.id.radioDetail) {
                                // The event is sent before the login check, so a refused tap is
                                // still reported.
                                TongJi.onEvent("wdyb-ybmx");
                                // Not logged in: a toast is shown, LoginActivity is started and
                                // the task button is checked. That check calls this listener again
                                // with R.id.radioTask and shows the task tab, and the return then
                                // leaves the outer call without touching fragments.
                                if (!uCoinController.isLoggedIn()) {
                                    ToastUtils
                                            .show(UCoinDetailActivity.this,
                                                    getResources()
                                                            .getString(
                                                                    R.string.login_if_youwant_something));
                                    LoginActivity.launch();
                                    radioTask.setChecked(true);
                                    return;
                                }
                                detailFragment = (UCoinDetailFragment) fragmentManager
                                        .findFragmentByTag(TAG_DETAIL);
                                // Example: with the task tab open, a logged-in user checks detail.
                                // Nothing is under TAG_DETAIL, so a new UCoinDetailFragment is
                                // added and the task fragment is hidden. Checking task again finds
                                // it already added, so it is only shown and detail is hidden.
                                if (detailFragment == null) {
                                    detailFragment = new UCoinDetailFragment();
                                }
                                fragment = detailFragment;
                                if (fragment.isAdded()) {
                                    transaction.show(fragment);
                                } else {
                                    transaction
                                            .add(R.id.content, fragment, TAG_DETAIL);
                                }
                                if (taskFragment != null && taskFragment.isAdded()) {
                                    transaction.hide(taskFragment);
                                }
                                if (duihuanFragment != null && duihuanFragment.isAdded()) {
                                    transaction.hide(duihuanFragment);
                                }
                            } else if (checkedId == R.id.radioDuihuan) {
                                TongJi.onEvent("wdyb-ybdh");
                                // Same login gate as the detail branch, falling back to the task
                                // tab.
                                if (!uCoinController.isLoggedIn()) {
                                    ToastUtils
                                            .show(UCoinDetailActivity.this,
                                                    getResources()
                                                            .getString(
                                                                    R.string.login_if_youwant_something));
                                    LoginActivity.launch();
                                    radioTask.setChecked(true);
                                    return;
                                }
                                duihuanFragment = (UCoinDuihuanFragment) fragmentManager
                                        .findFragmentByTag(TAG_DUIHUAN);
                                if (duihuanFragment == null) {
                                    duihuanFragment = new UCoinDuihuanFragment();
                                }
                                fragment = duihuanFragment;
                                if (fragment.isAdded()) {
                                    transaction.show(fragment);
                                } else {
                                    transaction
                                            .add(R.id.content, fragment, TAG_DUIHUAN);
                                }
                                if (taskFragment != null && taskFragment.isAdded()) {
                                    transaction.hide(taskFragment);
                                }
                                if (detailFragment != null && detailFragment.isAdded()) {
                                    transaction.hide(detailFragment);
                                }
                            }
                            // commitAllowingStateLoss does not throw if the activity state has
                            // already been saved, but such a change can be lost when the activity
                            // is later restored.
                            transaction.commitAllowingStateLoss();
                            currentFragment = fragment;
                        }
                    });

            // The left icon ends the activity the same way the back key does.
            leftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishPage();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据启动参数选中对应的标签
     */
    @Override
    protected void initListeners() {
        // Must be set before any setChecked below, since each check runs the listener that uses
        // it.
        fragmentManager = getSupportFragmentManager();
        // Example: start(context, 2) stores 2 under "isFromMsgType", so radioDuihuan is checked
        // here; if the user is not logged in, the listener falls back to the task tab. An intent
        // without the extra gives TYPE_TASK.
        fromMsgType = getIntent().getIntExtra("isFromMsgType", TYPE_TASK);
        isFromNotify = getIntent().getBooleanExtra("is_from_notify", false);
        if (fromMsgType == TYPE_TASK) {
            radioTask.setChecked(true);
        } else if (fromMsgType == TYPE_DETAIL) {
            radioDetail.setChecked(true);
        } else if (fromMsgType == TYPE_DUIHUAN) {
            radioDuihuan.setChecked(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishPage, so the activity finishes without calling the superclass
        // handler.
        finishPage();
    }

    /**
     * 关闭界面
     */
    final void finishPage() {
        // Any exception from finish is printed and not rethrown.
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动界面
     *
     * @param context
     * @param msgType 界面要显示的内容，0：任务，1：明细，2：兑换
     */
    public static void start(Context context, int msgType) {
        Intent intent = new Intent();
        intent.setClass(context, UCoinDetailActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a Context that is not an activity, such
        // as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isFromMsgType", msgType);
        context.startActivity(intent);
    }

    public static Intent getNotifyIntent(Context context,
                                         int msgType) {
        // Builds the same intent as start plus is_from_notify=true, and returns it for the caller
        // to use instead of starting it.
        Intent intent = new Intent(context, UCoinDetailActivity.class);
        intent.putExtra("is_from_notify", true);
        intent.putExtra("isFromMsgType", msgType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 任务界面加载完成
     */
    @Override
    public void onMoneyLoaded(int money) {
    }


}
