/*
 * Hosts three tabs, for published, replied and collected topics, in one content container and
 * switches between them with a radio group. The first tab comes from the "type" extra, or from a
 * numeric selected-index URI parameter when the intent has URI parameters. A tab change finds or
 * creates the fragment by tag, adds or shows it, hides the others and shows only that tab's edit
 * label. Edit mode arrives through onNotify; while it is on, the back key goes to the current
 * tab's OnMainListener instead of closing the activity. The activity also registers with
 * ExtendOperationController in onCreate and reports its state to UtilEventDispatcher.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.mytopic.collect.CollectTopicFragment;
import com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply.PublishTopicFragment;
import com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply.ReplyTopicFragment;
import com.oblatia.app.common.base.PeriodBaseActivity;
import com.oblatia.app.common.eventold.UtilEventDispatcher;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的话题页面
 *
 */
public class MyTopicFragmentActivity extends PeriodBaseActivity implements OnNotifationListener, ExtendOperationController.ExtendOperationListener {
    /**
     * The three tab values are used both for the "type" extra and for currentType.
     */
    public static final int TYPE_PUBLISH = 0;//发布的话题
    public static final int TYPE_REPLY = 1;//回复的话题
    public static final int TYPE_COLLECT = 2;//我的收藏话题

    FragmentManager fragmentManager;
    PublishTopicFragment publishFragment;//发布的话题
    ReplyTopicFragment replyFragment;//回复的话题
    CollectTopicFragment collectFragment;//我的收藏话题
    /**
     * The fragment chosen by the last tab change; onAttachFragment compares it with the three
     * fragment fields to decide which listener slot to fill.
     */
    Fragment currentFragment;// 当前显示的Fragment;
    private RadioGroup tabGroup;
    public RadioButton publishRadio;
    private RadioButton replyRadio;
    private RadioButton collectRadio;

    TextView editPublish;//发布的编辑和完成
    TextView editReply;//回复的编辑和完成
    TextView editCollect;//收藏的编辑和完成

    private OnMainListener publishListener;
    private OnMainListener replyListener;
    private OnMainListener collectListener;

    int currentType = TYPE_PUBLISH;
    /**
     * Set only through onNotify and read by onBackPressed.
     */
    public boolean editMode;

    /**
     * 为每个fragment添加Tag
     */
    String publishTag = "/publish";
    String replyTag = "/reply";
    String collectTag = "/collect";

    /**
     * Builds the same intent that startActivity launches; FLAG_ACTIVITY_NEW_TASK lets a context
     * that is not an activity start it.
     */
    public static Intent createIntent(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, MyTopicFragmentActivity.class);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void startActivity(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, MyTopicFragmentActivity.class);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onOperation(final int event, Object data) {
        // Reacts only to event -701, posting the call to the UI thread whatever thread onOperation
        // is called on.
        if (event == -701) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reports true here, while onResume reports false.
                    UtilEventDispatcher.getInstance().onActivityStateChanged(MyTopicFragmentActivity.this, true);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UtilEventDispatcher.getInstance().onActivityStateChanged(this, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_my_topic;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the addListener made in onCreate so the controller stops calling this activity.
        ExtendOperationController.getInstance().removeListener(this);

        publishFragment = null;
        replyFragment = null;
        collectFragment = null;
        editPublish = editReply = editCollect = null;
        fragmentManager = null;
        publishListener = replyListener = collectListener = null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return to this activity, reloads the collect tab only if it is the one showing.
        if (collectFragment != null && collectFragment.isVisible()) {
            collectFragment.refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: fragmentManager must be set before the tab listener runs, and
        // initViews binds that listener before showSelectedTab checks a radio button. With type 2,
        // the collect radio is checked, the listener sees rbCollectTopic, and CollectTopicFragment
        // is added.
        ExtendOperationController.getInstance().addListener(this);
        fragmentManager = getSupportFragmentManager();
        initIntentType();
        initViews();
        showSelectedTab();
    }

    //读取要显示的tab
    private void initIntentType() {
        // A missing extra defaults to 0, the published tab.
        currentType = getIntent().getIntExtra("type", 0);
        //通过协议跳转时以参数中的序号为准
        if (UIInterpreterParam.hasUriParams(getIntent())) {
            String idx = UIInterpreterParam.getValue(UIParam.SELECTED_INDEX, getIntent());
            // A numeric URI index overrides the extra; a value such as 5 matches no branch in
            // showSelectedTab, so no radio button is checked there.
            if (!StringUtils.isNull(idx) && StringUtils.isNumeric(idx)) {
                currentType = StringUtils.toInt(idx);
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        getTitleBar().setCustomTitleBar(R.layout.my_topic_collect_header);

        tabGroup = (RadioGroup) findViewById(R.id.rg_topbar_tab);
        publishRadio = (RadioButton) findViewById(R.id.rbPublishTopic);
        replyRadio = (RadioButton) findViewById(R.id.rbReplyTopic);
        collectRadio = (RadioButton) findViewById(R.id.rbCollectTopic);
        editPublish = (TextView) findViewById(R.id.tvEditPublish);
        editReply = (TextView) findViewById(R.id.tvEditReply);
        editCollect = (TextView) findViewById(R.id.tvEditCollect);
        bindTabListener();
    }

    /**
     * 选中当前类型对应的tab
     */
    private void showSelectedTab() {
        if (currentType == TYPE_PUBLISH) {
            publishRadio.setChecked(true);
        } else if (currentType == TYPE_REPLY) {
            replyRadio.setChecked(true);
        } else if (currentType == TYPE_COLLECT) {
            collectRadio.setChecked(true);
        }
    }

    /**
     * 绑定tab事件
     */
    private void bindTabListener() {
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                try {
                    Fragment f = null;
                    // All adds, shows and hides for one tab change go into a single transaction.
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    // Fills any null field from the manager by tag, so the hide calls below also
                    // reach fragments restored by the system.
                    if (publishFragment == null)
                        publishFragment = (PublishTopicFragment) fragmentManager.findFragmentByTag(publishTag);
                    if (replyFragment == null)
                        replyFragment = (ReplyTopicFragment) fragmentManager.findFragmentByTag(replyTag);
                    if (collectFragment == null)
                        collectFragment = (CollectTopicFragment) fragmentManager.findFragmentByTag(collectTag);
                    if (checkedId == R.id.rbPublishTopic) {
                        MobclickAgent.onEvent(getApplicationContext(), "wdht-wfbd");
                        // A new fragment is created only when the manager holds none under this
                        // tag.
                        publishFragment = (PublishTopicFragment) fragmentManager.findFragmentByTag(publishTag);
                        if (publishFragment == null) {
                            publishFragment = new PublishTopicFragment();
                        }
                        f = publishFragment;
                        currentType = TYPE_PUBLISH;

                        editPublish.setVisibility(View.VISIBLE);
                        editReply.setVisibility(View.GONE);
                        editCollect.setVisibility(View.GONE);

                        // The first visit adds the fragment under its tag; later visits only show
                        // it, so hidden tabs keep their views and state.
                        if (f.isAdded())
                            ft.show(f);
                        else
                            ft.add(R.id.fl_content, f, publishTag);
                        if (replyFragment != null && replyFragment.isAdded())
                            ft.hide(replyFragment);
                        if (collectFragment != null && collectFragment.isAdded())
                            ft.hide(collectFragment);

                    }
                    if (checkedId == R.id.rbReplyTopic) {
                        MobclickAgent.onEvent(getApplicationContext(), "wdht-whfd");
                        replyFragment = (ReplyTopicFragment) fragmentManager.findFragmentByTag(replyTag);
                        if (replyFragment == null) {
                            replyFragment = new ReplyTopicFragment();
                        }
                        f = replyFragment;
                        currentType = TYPE_REPLY;

                        editPublish.setVisibility(View.GONE);
                        editReply.setVisibility(View.VISIBLE);
                        editCollect.setVisibility(View.GONE);

                        if (f.isAdded())
                            ft.show(f);
                        else
                            ft.add(R.id.fl_content, f, replyTag);
                        if (publishFragment != null && publishFragment.isAdded())
                            ft.hide(publishFragment);
                        if (collectFragment != null && collectFragment.isAdded())
                            ft.hide(collectFragment);

                    }
                    if (checkedId == R.id.rbCollectTopic) {
                        MobclickAgent.onEvent(getApplicationContext(), "wdht-wdsc");
                        collectFragment = (CollectTopicFragment) fragmentManager.findFragmentByTag(collectTag);
                        if (collectFragment == null) {
                            collectFragment = new CollectTopicFragment();
                        }
                        f = collectFragment;
                        currentType = TYPE_COLLECT;

                        editPublish.setVisibility(View.GONE);
                        editReply.setVisibility(View.GONE);
                        editCollect.setVisibility(View.VISIBLE);

                        if (f.isAdded())
                            ft.show(f);
                        else
                            ft.add(R.id.fl_content, f, collectTag);
                        if (publishFragment != null && publishFragment.isAdded())
                            ft.hide(publishFragment);
                        if (replyFragment != null && replyFragment.isAdded())
                            ft.hide(replyFragment);
                    }
                    // commitAllowingStateLoss lets a tab change commit even after the activity
                    // state has been saved, at the cost that this change may be missing if the
                    // activity is restored.
                    ft.commitAllowingStateLoss();
                    // A commit runs later on the main thread, so by the time a newly added
                    // fragment attaches, currentFragment already points to it, which
                    // onAttachFragment relies on.
                    currentFragment = f;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        try {
            // The attaching fragment is stored in the slot of whichever tab currentFragment
            // matches; fragments the system attaches while currentFragment is still null fill no
            // slot. A fragment that is not an OnMainListener throws a ClassCastException, which is
            // caught below.
            if (currentFragment != null && currentFragment == publishFragment) {
                publishListener = (OnMainListener) fragment;
            }
            if (currentFragment != null && currentFragment == replyFragment) {
                replyListener = (OnMainListener) fragment;
            }
            if (currentFragment != null && currentFragment == collectFragment) {
                collectListener = (OnMainListener) fragment;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAttachFragment(fragment);
    }

    /**
     * 这个Listener，监听点击返回按钮，必须接受接口回调，在各自编辑状态，点击返回按钮页面整体不动
     */
    public interface OnMainListener {
        /**
         * 若处于编辑状态则退出编辑状态，否则正常退出
         */
        void onMainBack();
    }

    @Override
    public void onBackPressed() {
        try {
            // In edit mode only the current tab's listener is called and the activity stays open;
            // if that tab's listener is null, the key does nothing.
            if (editMode) {
                if (collectListener != null && currentType == TYPE_COLLECT) {
                    collectListener.onMainBack();
                }
                if (publishListener != null && currentType == TYPE_PUBLISH) {
                    publishListener.onMainBack();
                }
                if (replyListener != null && currentType == TYPE_REPLY) {
                    replyListener.onMainBack();
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            // Any exception from a listener or from the default back handling ends in finish, so
            // the back key still closes the page.
            e.printStackTrace();
            finish();
        }
    }

    /**
     * 监听编辑模式
     */
    @Override
    public void onNotify(int event, Object data) {
        // The notification data is unboxed as a Boolean into editMode.
        editMode = (Boolean) data;
    }

}
