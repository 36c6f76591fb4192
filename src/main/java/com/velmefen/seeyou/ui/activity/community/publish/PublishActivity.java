/*
 * Screen for composing a community topic or, when the launching intent carries interpreter
 * parameters, a tryout report. It reads its settings from the intent, builds the title, content,
 * photo, tag, share and anonymous controls, and restores a cached draft. Pressing send validates
 * the text and uploads any local pictures through ImageUploader. Once every path has been swapped
 * for a remote address, PublishTask runs and calls CommunityHttpManager off the main thread. The
 * publishing, submitted and resumed flags are shared by the task, the draft saver and the delayed
 * auto-save, and they decide whether drafts are written. A successful topic posts EventBus and
 * ExtendOperationController notices, clears the topic draft and closes the screen, while leaving
 * early offers to save a draft instead.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.dialog.AddScoreToast;
import com.velmefen.seeyou.ui.activity.community.dialog.MarkDialog;
import com.velmefen.seeyou.ui.activity.community.event.CommunityHttpEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetBlockInfoCacheEvent;
import com.velmefen.seeyou.ui.activity.community.event.PublishTopicSuccessEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicUserModel;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.base.PeriodBaseActivity;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.biz.ui.photo.PhotoActivity;
import com.oblatia.framework.biz.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.biz.ui.photo.model.PhotoConfig;
import com.oblatia.framework.biz.ui.photo.model.PhotoModel;
import com.oblatia.framework.biz.ui.webview.WebViewEvent;
import com.oblatia.framework.biz.util.imageuploader.IUploader;
import com.oblatia.framework.biz.util.imageuploader.ImageUploader;
import com.oblatia.framework.biz.util.qiniu.UnUploadPicModel;
import com.oblatia.framework.ui.views.CustomEditText;
import com.oblatia.framework.ui.views.GridViewEx;
import com.oblatia.framework.ui.views.ResizeLayout;
import com.oblatia.framework.ui.views.mark.BlockMarkModel;
import com.oblatia.framework.ui.views.mark.MarkLayout;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.framework.ui.widgets.emoji.EmojiLayout;
import com.oblatia.framework.ui.widgets.emoji.EmojiConversionUtil;
import com.oblatia.framework.ui.widgets.expression.controller.ExpressionController;
import com.oblatia.framework.ui.widgets.switchbutton.SwitchNewButton;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 发表话题Activity
 */
public class PublishActivity extends PeriodBaseActivity implements
        ExtendOperationController.ExtendOperationListener {
    /**
     * Tag passed to LogUtils.debug for the publish and auto-save traces below.
     */
    private static final String LOG_TAG = "PublishActivity";

    /**
     * 待发表界面的模式
     */
    enum Mode {
        /**
         * Default mode, chosen by readIntentParams when the intent has no interpreter parameters;
         * the topic goes to the forum given by EXTRA_ID.
         */
        PUBLISH_TOPIC, // 发表话题
        /**
         * Chosen when UIInterpreterParam finds parameters on the intent. The tag row is hidden,
         * the request goes to submitTryoutReport, and drafts are keyed by the report id instead of
         * the forum id.
         */
        SUBMIT_TRYOUT_REPORT; // 提交试用报告
    }

    /**
     * Intent extra keys written by start and read back in readIntentParams; both sides must use
     * these same constants.
     */
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_FORUM_NAME = "forum_name";
    private static final String EXTRA_MUST_TAG = "must_tag";
    private static final String EXTRA_LIMIT_COUNT = "limit_count";
    private static final String EXTRA_LIST_MARK = "listmark";
    private static final String EXTRA_IS_OPEN_MOOD = "is_open_mood";
    private static final String EXTRA_IS_OPEN_SHARE = "is_open_share";
    private static final String EXTRA_IS_ANONYMOUS = "is_anonymous";
    private static final String EXTRA_ANONYMOUS_LEVEL = "anonymous_level";
    private static final String EXTRA_IS_HELP_TOPIC = "is_help_topic";

    /**
     * Columns of the photo grid, used in initPhotoGrid both as the divisor of the screen width and
     * to count the gaps between cells.
     */
    private static final int GRID_COLUMN_COUNT = 4;

    /**
     * 待发表界面的模式
     */
    Mode mode = Mode.PUBLISH_TOPIC;

    /**
     * Both limits are counted with Helper.getHalfWidthLength, not String.length, and the counters
     * and validation all use that same unit.
     */
    private int titleMaxLength = 30;
    private int contentMaxLength = 2000;

    /*-------------------------意图传递相关参数-︱-------------------------*/

    // 发表话题所属版块ID
    int forumId = 0;

    // 发表话题所属板块名称
    private String forumName;

    // 发表话题所属板块是否允许匿名
    private boolean anonymousAllowed;

    // 发表话题所属板块匿名级别

    int anonymousLevel;

    // 话题标签列表
    List<BlockMarkModel> markList = new ArrayList<BlockMarkModel>();

    /**
     * Whether the user chose to post anonymously. It is only applied or restored when the forum
     * allows anonymity, and while it is true the share switch is forced off.
     */
    boolean anonymousChecked = false;

    // 待上传图片路径列表
    List<String> picturePaths = new ArrayList<String>();

    /**
     * 图片数据
     */
    List<PhotoModel> photoList = new ArrayList<PhotoModel>();

    // 话题标签类
    BlockMarkModel selectedMark;

    /**
     * When true, validateAndPublish refuses to publish without a tag whose id is positive and
     * opens the tag dialog instead.
     */
    private boolean mustTag = false;

    /**
     * Taken from EXTRA_LIMIT_COUNT or later from block info. readIntentParams caps the extra at
     * 12, and a value of zero or less hides the photo grid.
     */
    private int limitCount = 3; // 最多允许选择图片个数(默认3)

    /**
     * Also forced false by initShareSwitch unless the platform app id equals "1"; loadDraft
     * restores the saved sync choice only while this is true.
     */
    private boolean isOpenMood = false; // 允许同步话题到心情

    /**
     * True between onResume and onPause. The emoji buttons ignore taps and topic drafts are not
     * saved while it is false; it starts true so the first setup works before onResume.
     */
    private boolean resumed = true;

    /**
     * Set once a successful publish response arrives. It is never reset on this instance.
     */
    private boolean submitted = false;

    /**
     * Switches the title, the hints and getHelpFlag; in help mode readIntentParams preselects the
     * tag carrying the help name.
     */
    private boolean isHelpTopic = false;// 是否为求助

    /*-------------------------意图传递相关参数︱-------------------------*/

    // 话题草稿字段
    private String draftTitle;
    /**
     * Draft text loaded by loadDraft or loadTryoutDraft and copied into the editors by
     * initEditors, where it is cut to the length limits.
     */
    private String draftContent;

    /**
     * Task for the current send. It is rebuilt on every send and cancelled from the progress
     * dialog and in onDestroy.
     */
    PublishTask publishTask;
    PhoneProgressDialog progressDialog;

    /**
     * Sent with the topic. It is cleared whenever anonymity is turned on, when the share row is
     * hidden, and when the help tag is picked.
     */
    boolean syncToDynamic; // 用户是否已经打开同步到心情

    EmojiLayout emojiLayout; // 表情界面
    EditText titleEdit; // 标题输入框
    CustomEditText contentEdit; // 内容输入框

    private TextView titleCountView, contentCountView;// 标题内容字数输入框

    int pendingUploadCount = 0;

    /**
     * screenHeight is read once in onCreate; these three values feed calculateContentHeight.
     */
    int screenHeight; // 屏幕高度
    int statusBarHeight; // 状态栏高度
    int titleBarHeight; // 标题栏高度

    /**
     * Cell edge in pixels, computed in initPhotoGrid and handed to the adapter; it is also part of
     * the grid height in calculateContentHeight.
     */
    int photoItemSize; // 选择的图片格子大小

    private GridViewEx photoGrid;
    private PublishPhotoAdapter photoAdapter;
    ImageButton emojiButton; // 表情按钮
    LinearLayout emojiBarLayout; // 表情容器

    ScrollView scrollView; // 滚动布局容器

    /**
     * Consumed once by onResume, which clears it and scrolls the content to its bottom.
     */
    boolean scrollOnResume = false; // 恢复界面后是否需要滚动到底部

    /**
     * Parsed from the interpreter ID parameter; a value of zero or less makes readIntentParams
     * finish the screen.
     */
    int tryoutReportId; // 试用报告ID

    /**
     * Read from the interpreter parameters and passed through unchanged to submitTryoutReport.
     */
    boolean tryoutSubmitted; // 是否提交审核

    /**
     * Kept so onDestroy can dismiss it if it is still showing when the screen goes away.
     */
    private AddScoreToast addScoreToast; // 加积分

    /**
     * 分享切换按钮
     */
    SwitchNewButton shareSwitch;
    private LinearLayout shareLayout;

    /**
     * 选择标签按钮
     */
    private LinearLayout markLayout;
    TextView markText;
    private TextView markTitleText;

    /**
     * 匿名开关
     */
    SwitchNewButton anonymousSwitch;
    private LinearLayout anonymousLayout;

    /**
     * 选择标签弹出层
     */
    private MarkDialog markDialog;

    // ==================== Activity生命周期 ====================

    public static void start(Context context, int id, String forumName, List<BlockMarkModel> lableList, boolean mustLabel, int maxImageCount,
                             boolean isOpenMood, boolean isOpenShare, boolean isAnonymous, int anonymousLevel, boolean isHelpTopic) {
        // The intent starts a new task, so callers may pass a non-activity context. The tag list
        // is sent only when non-null and must be Serializable at runtime, or the cast throws
        // ClassCastException; readIntentParams treats a missing list like an empty one.
        Intent it = new Intent(context, PublishActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra(EXTRA_MUST_TAG, mustLabel);
        it.putExtra(EXTRA_LIMIT_COUNT, maxImageCount);
        it.putExtra(EXTRA_ID, id);
        it.putExtra(EXTRA_FORUM_NAME, forumName);
        it.putExtra(EXTRA_IS_OPEN_MOOD, isOpenMood);
        it.putExtra(EXTRA_IS_OPEN_SHARE, isOpenShare);
        it.putExtra(EXTRA_IS_ANONYMOUS, isAnonymous);
        it.putExtra(EXTRA_IS_HELP_TOPIC, isHelpTopic);
        it.putExtra(EXTRA_ANONYMOUS_LEVEL, anonymousLevel);
        if (lableList != null) {
            it.putExtra(EXTRA_LIST_MARK, (Serializable) lableList);
        }
        context.startActivity(it);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_community_publish;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come first so readIntentParams sees the new extras. The views are then
        // rebuilt from the new settings, while the keyboard listener, the screen height and the
        // listener registration from onCreate are kept.
        super.onNewIntent(intent);
        this.setIntent(intent);
        readIntentParams();
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parameters and any draft are read before the views are built, because the view setup
        // reads the mode, limits, flags and draft text. screenHeight is taken once here for
        // calculateContentHeight.
        readIntentParams();
        initKeyboardListener();
        screenHeight = DeviceUtils.getScreenHeight(this);
        initViews();
        // Registers for onOperation callbacks; onDestroy removes the listener again.
        ExtendOperationController.getInstance().addListener(this);
    }

    /**
     * 初始化键盘监听
     */
    private void initKeyboardListener() {
        ((ResizeLayout) findViewById(R.id.rootContainer))
                .setOnKeyboardListener(new ResizeLayout.OnKeyboardListener() {
                    @Override
                    public void OnKeyboardActive() {
                        onKeyboardStateChanged(true);
                    }

                    @Override
                    public void OnKeyboardHidden() {
                        onKeyboardStateChanged(false);
                    }

                    // Only the show case acts. If the emoji panel was open when the keyboard
                    // appears, the panel is hidden but the emoji bar stays visible; a hidden
                    // keyboard changes nothing here.
                    public void onKeyboardStateChanged(boolean show) {
                        if (show) {
                            if (emojiLayout != null && emojiLayout.isShowEmotionLayout()) {
                                emojiBarLayout.setVisibility(View.VISIBLE);
                                emojiLayout.setShowEmotionLayout(false);
                            }
                        }
                    }
                });
    }

    /**
     * 初始化试图
     */
    private void initViews() {
        // Order matters here. initShareSwitch runs before initAnonymous, which reads shareSwitch,
        // and initEmoji sets emojiButton before initEditors and initEmojiLayout hand it to the
        // emoji layout. Any exception stops the remaining steps and is only printed.
        try {
            scrollView = (ScrollView) this.findViewById(R.id.sv_content);
            titleCountView = (TextView) this.findViewById(R.id.tvTitleCount);
            contentCountView = (TextView) this
                    .findViewById(R.id.tvContentCount);
            // 初始化标题栏
            initTitleBar();
            // 初始化选择图片按钮
            initPhotoGrid();
            // 初始化 同步到心情 控件
            initShareSwitch();
            // 初始化选择标签控件
            initMarkSelector();
            // 初始化匿名控件
            initAnonymous();
            // 初始化表情按钮
            initEmoji();
            // 初始化草稿栏
            initEditors();
            // 初始化表情选择界面
            initEmojiLayout();
            // 设置标题栏与草稿栏的焦点变化监听器
            initEditListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAnonymous() {
        anonymousLayout = (LinearLayout) this
                .findViewById(R.id.ll_anonymous);
        anonymousSwitch = (SwitchNewButton) this
                .findViewById(R.id.btn_anonymous);
        // While posting anonymously the share switch cannot be clicked, and it is turned off.
        if (anonymousAllowed) {
            // Checking without notify keeps the share switch's listener silent, so syncToDynamic
            // has to be cleared by hand here and in the click handler below.
            anonymousSwitch.setCheckWithoutNotify(anonymousChecked);
            if (anonymousChecked) {//匿名发表时不允许同步心情
                syncToDynamic = false;
                shareSwitch.setCheckWithoutNotify(false);
                shareSwitch.setClickable(false);
            } else {
                shareSwitch.setClickable(true);
            }
            anonymousLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.dividerThree).setVisibility(View.VISIBLE);
            anonymousSwitch.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The switch has already toggled when onClick runs, so isChecked reads the new
                    // state. Turning anonymity off only re-enables the share switch and leaves it
                    // off.
                    anonymousChecked = anonymousSwitch.isChecked();
                    if (anonymousChecked) {
                        syncToDynamic = false;
                        shareSwitch.setCheckWithoutNotify(false);
                        shareSwitch.setClickable(false);
                    } else {
                        shareSwitch.setClickable(true);
                    }

                }
            });
        } else {
            // Forums without anonymity hide the row and its divider; anonymousChecked keeps
            // whatever value it had.
            anonymousLayout.setVisibility(View.GONE);
            findViewById(R.id.dividerThree).setVisibility(View.GONE);
        }
    }

    private void initEmoji() {
        emojiBarLayout = (LinearLayout) this.findViewById(R.id.ll_emoji_bar);
        // The empty listener consumes taps on the bar so they do not reach the views behind it.
        emojiBarLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 避免 错误点击底部空白区域 引起关闭发帖列表。
            }
        });
        emojiBarLayout.setVisibility(View.GONE);
        emojiButton = (ImageButton) this.findViewById(R.id.ibEmoji);
        ImageButton hidePanButton = (ImageButton) this
                .findViewById(R.id.ibHidePan);
        // Both buttons toggle the emoji keyboard, but only while resumed, so taps that arrive
        // after onPause are ignored.
        emojiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (resumed) {
                    emojiLayout.performEmojiKeyboardClick();
                }
            }
        });
        hidePanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resumed) {
                    emojiLayout.performEmojiKeyboardClick();
                }
            }
        });
    }

    /**
     * 初始化标题栏控件
     */
    @SuppressLint("ResourceAsColor")
    private void initTitleBar() {
        // The custom head layout must be set before its three views can be found below.
        getTitleBar().setCustomTitleBar(R.layout.layout_publish_head);
        ImageView leftButton = (ImageView) this.findViewById(R.id.publish_iv_left);
        TextView titleText = (TextView) this.findViewById(R.id.publish_tv_title);
        TextView rightButton = (TextView) this.findViewById(R.id.publish_tv_right);
        // Labels follow the mode: publish mode shows a send label and a help or normal title, and
        // tryout mode shows a submit label and the report title.
        if (Mode.PUBLISH_TOPIC == mode) {
            rightButton.setText("发送");
            if (isHelpTopic) {
                titleText.setText(getResources().getString(
                        R.string.publish_help));
            } else {
                titleText.setText(getResources().getString(
                        R.string.public_public));
            }
        } else if (Mode.SUBMIT_TRYOUT_REPORT == mode) {
            rightButton.setText("提交");
            titleText.setText(getResources().getString(
                    R.string.tryout_report_publish_title));
        }
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleExit();
            }
        });

        // Send runs every check in validateAndPublish; nothing is sent from here directly.
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndPublish();
            }
        });
    }


    /**
     * 初始化图片相关参数，设置列数，设置监听器
     */
    private void initPhotoGrid() {
        photoGrid = (GridViewEx) this.findViewById(R.id.gv_photo);

        // Screen width minus five gaps of space_xs, shared by four columns. For a 1080 px screen
        // and a 20 px gap this gives (1080 - 20 * 5) / 4 = 245 px per cell.
        photoItemSize = (DeviceUtils.getScreenWidth(getApplicationContext()) - (int) getResources().getDimension(R.dimen.space_xs)
                * (GRID_COLUMN_COUNT + 1)) / GRID_COLUMN_COUNT;

        refreshPhotoGrid();

        // 显示图片选中界面
        photoGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picker opens only from the last visible cell and only while fewer photos are
                // selected than limitCount; taps on other cells do nothing here.
                if (position == photoGrid.getChildCount() - 1 && photoList.size() < limitCount) {
                    openPhotoPicker();
                }
            }

        });

        updatePhotoGridVisibility();

    }

    final void refreshPhotoGrid() {
        // The adapter is built once with photoList, limitCount and photoItemSize, and later calls
        // only notify it. Callers that change limitCount set photoAdapter to null first so a new
        // adapter picks up the new limit.
        if (photoAdapter == null) {
            photoAdapter = new PublishPhotoAdapter(this, photoList, limitCount, photoItemSize);
            photoGrid.setAdapter(photoAdapter);
        } else {
            photoAdapter.notifyDataSetChanged();
        }
    }

    private void updatePhotoGridVisibility() {
        // A limit of zero or below hides the grid, so no picture can be added.
        if (limitCount > 0) {
            photoGrid.setVisibility(View.VISIBLE);
        } else {
            photoGrid.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化输入框
     */
    private void initEditors() {
        titleEdit = (EditText) this.findViewById(R.id.editTitle);
        contentEdit = (CustomEditText) this.findViewById(R.id.editContent);
        titleEdit.setVisibility(View.VISIBLE);
        contentEdit.setVisibility(View.VISIBLE);

        // Posted so the emoji layout is wired again after the content editor has been laid out;
        // initViews also calls initEmojiLayout directly, right after this method.
        contentEdit.post(new Runnable() {
            @Override
            public void run() {
                initEmojiLayout();
            }
        });

        // Hints depend on the mode and, in publish mode, on whether this is a help topic.
        if (mode == Mode.PUBLISH_TOPIC)// 判断是否为发表话题
        {
            // 是否为求助
            if (!isHelpTopic) {
                titleEdit.setHint(R.string.publish_hint_title);
                contentEdit.setHint(R.string.publish_hint_content);
            } else {
                titleEdit.setHint(R.string.publish_help_hint_title);
                contentEdit.setHint(R.string.publish_help_content_hint);
            }
        } else if (mode == Mode.SUBMIT_TRYOUT_REPORT) {
            titleEdit.setHint(R.string.submit_tryout_report_title_hint);
            contentEdit.setHint(R.string.submit_tryout_report_content_hint);
        }

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every keystroke, and every setText in this class, re-runs the title limit check
                // and counter.
                updateTitleCount();
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                updateContentCount();
            }
        });

        // 加载标题、内容草稿箱
        if (!StringUtils.isEmpty(draftTitle)) {
            // A draft longer than the limit is cut before it is shown. setText then fires the
            // watcher, which checks the limit again and updates the counter, and the cursor is
            // placed at the end.
            if (Helper.getHalfWidthLength(draftTitle) > titleMaxLength) {
                draftTitle = draftTitle.substring(0, titleMaxLength);
            }
            titleEdit.setText(draftTitle);
            titleEdit.setSelection(draftTitle.length());
        }
        if (!StringUtils.isEmpty(draftContent)) {
            if (Helper.getHalfWidthLength(draftContent) > contentMaxLength) {
                draftContent = draftContent.substring(0, contentMaxLength);
            }
            contentEdit.setText(draftContent);
            contentEdit.setSelection(draftContent.length());
        }
    }

    private void initEmojiLayout() {
        // Binds the emoji panel to the emoji button and the content editor. Opening the panel
        // shows the bar and, after layout, scrolls down by 1000 dp to reach the bottom; closing it
        // hides the bar and the soft keyboard unless the screen is finishing. Errors are printed
        // and can leave the layout partly wired.
        try {
            emojiLayout = (EmojiLayout) this.findViewById(R.id.emojiLayout);
            emojiLayout.setIbEmojiKeyboard(emojiButton);
            emojiLayout.setEtContent(contentEdit);
            emojiLayout.setActivity(this);
            emojiLayout.setOnEmojiViewShowListener(new EmojiLayout.OnEmojiViewShowListener() {
                @Override
                public void onEmojiViewShow(boolean isShow) {
                    if (isShow) {
                        emojiBarLayout.setVisibility(View.VISIBLE);
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollBy(0, DeviceUtils.dip2px(PublishActivity.this, 1000));// 向下方向滚动
                            }
                        });
                    } else {
                        emojiBarLayout.setVisibility(View.GONE);
                        if (!isFinishing()) {
                            DeviceUtils.hideSoftKeyboard(PublishActivity.this);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化可编辑文字框的焦点改变监听器
     */
    private void initEditListeners() {
        // Tapping the content editor closes an open emoji panel and its bar, handing input back to
        // the keyboard.
        contentEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emojiLayout != null && emojiLayout.isShowEmotionLayout()) {
                    emojiLayout.setShowEmotionLayout(false);
                    emojiBarLayout.setVisibility(View.GONE);
                }
            }
        });
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus in the content editor starts the 10 second auto-save timer.
                if (hasFocus) {
                    scheduleAutoSave();
                }
            }
        });
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing the title closes an open emoji panel and its bar.
                    if (emojiLayout != null && emojiLayout.isShowEmotionLayout()) {
                        emojiLayout.setShowEmotionLayout(false);
                        emojiBarLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    final int calculateContentHeight() {
        // Estimates the height left for the content editor. It takes the screen height and
        // subtracts the status bar, a 50 dp title bar, a 47 dp photo row, 48 dp for each visible
        // tag, share or anonymous row, and 10 dp of padding, plus one grid cell and 20 dp when the
        // grid shows. At density 3, with a 1920 px screen, a 72 px status bar, a 245 px cell and
        // only the tag row visible: 1920 - 72 - 150 - 141 - 305 - 144 - 30 = 1078 px. It needs
        // initViews to have run.
        titleBarHeight = DeviceUtils.dip2px(this, 50);
        if (statusBarHeight <= 0) {
            statusBarHeight = DeviceUtils.getStatusBarHeight(this);
        }

        int photoGridHeight = DeviceUtils.dip2px(this, 47);
        int markHeight = (markLayout.getVisibility() == View.GONE) ? 0
                : DeviceUtils.dip2px(this, 48);
        int shareLayoutHeight = (shareLayout.getVisibility() == View.GONE) ? 0
                : DeviceUtils.dip2px(this, 48);
        int anonymousHeight = (anonymousLayout.getVisibility() == View.GONE) ? 0
                : DeviceUtils.dip2px(this, 48);
        int extraPaddingHeight = DeviceUtils.dip2px(this, 10);

        int photoVisibleHeight = 0;
        if (photoGrid.getVisibility() != View.GONE) {
            photoVisibleHeight = photoItemSize
                    + DeviceUtils.dip2px(this, 10) * 2;
        }

        int contentHeight = (screenHeight - statusBarHeight - titleBarHeight
                - photoGridHeight - photoVisibleHeight - markHeight
                - shareLayoutHeight - anonymousHeight - extraPaddingHeight);
        return contentHeight;
    }

    final void updateTitleCount() {
        String str = titleEdit.getText().toString();
        // Over the limit, a toast is shown and the text is cut with StringUtils.cutString and set
        // back, which re-enters this method with a legal length. Otherwise the remaining count is
        // shown only when five or fewer units are left; for example, 27 used of 30 shows 3.
        if (Helper.getHalfWidthLength(str) > titleMaxLength) {
            ToastUtils.show(getApplicationContext(), "标题最多30个字哦~");
            str = StringUtils.cutString(str, titleMaxLength);
            titleEdit.setText(str);
            titleEdit.setSelection(str.length());
        } else {
            int count = titleMaxLength - Helper.getHalfWidthLength(str);
            titleCountView.setText("  " + count);
            if (count <= 5) {
                titleCountView.setVisibility(View.VISIBLE);
            } else {
                titleCountView.setVisibility(View.GONE);
            }
        }
    }

    final void updateContentCount() {
        try {
            String content = contentEdit.getText().toString();
            int contentCount = Helper.getHalfWidthLength(content);
            if (contentCount > contentMaxLength) {
                //超过最大字数
                ToastUtils.show(getApplicationContext(), "内容最多" + contentMaxLength + "字哦~");
                content = StringUtils.cutString(content, contentMaxLength);
                // After cutting, a trailing "[" with no "]" after it is an expression code cut in
                // half, so everything from that "[" onward is dropped too. For example "...ok[sm"
                // becomes "...ok", and setText then re-enters this method with the shorter text.
                int index = content.lastIndexOf("[");
                if (index != -1) {
                    String contentTemp = content.substring(index, content.length());
                    if (!contentTemp.contains("]"))
                        content = content.substring(0, index);
                }
                contentEdit.setText(content);
                contentEdit.setSelection(content.length());
            } else {
                //未超过最大字数
                int count = contentMaxLength - contentCount;
                // Below the limit, the counter shows the remaining units and becomes visible only
                // when ten or fewer are left.
                if (contentCountView != null) {
                    contentCountView.setText("  " + count);
                    //少于10个字可见
                    if (count <= 10) {
                        contentCountView.setVisibility(View.VISIBLE);
                    } else {
                        contentCountView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the emoji buttons and draft saving that onPause turned off; topic mode
        // restarts the auto-save timer on each return.
        resumed = true;
        if (mode == Mode.PUBLISH_TOPIC) {
            scheduleAutoSave();
        }
        if (scrollOnResume) {
            scrollOnResume = false;
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, scrollView.getBottom());
                }
            });
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks emoji taps and draft saves until the next onResume; a pending auto-save checks
        // this flag when it fires.
        resumed = false;
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the head's left button: it closes the emoji panel, leaves the screen,
        // or asks about a draft.
        handleExit();
    }

    @Override
    public void finish() {
        // Hiding the keyboard here covers every way the screen closes, since each of them goes
        // through finish.
        DeviceUtils.hideSoftKeyboard(this);
        super.finish();
    }

    // ==================== 数据读写 ====================

    /**
     * 从Intent中获取传递过来的参数进行初始化、读取缓存数据
     */
    private void readIntentParams() {
        try {
            Intent intent = getIntent();
            // Interpreter parameters select tryout mode, and the plain extras from start select
            // publish mode. Any exception is printed and leaves the defaults in place.
            if (UIInterpreterParam.hasParams(intent)) {// 提交试用报告
                mode = Mode.SUBMIT_TRYOUT_REPORT;
                String reportIdStr = UIInterpreterParam.getValue(UIParam.ID,
                        intent);
                tryoutReportId = StringUtils.parseInt(reportIdStr);
                // A report id that does not parse to a positive number ends the screen. Otherwise
                // the submitted flag is read and the report's draft is loaded.
                if (tryoutReportId <= 0) {
                    finish();
                } else {
                    String isSubmitStr = UIInterpreterParam.getValue(UIParam.IS_SUBMITTED, intent);
                    tryoutSubmitted = StringUtils.parseBoolean(isSubmitStr);
                    loadTryoutDraft(tryoutReportId);
                }
            } else {// 发表话题
                mode = Mode.PUBLISH_TOPIC;
                forumId = getIntent().getIntExtra(EXTRA_ID, 0);
                forumName = getIntent().getStringExtra(EXTRA_FORUM_NAME);
                limitCount = getIntent().getIntExtra(EXTRA_LIMIT_COUNT, 3);
                // Caps the photo limit at 12, however large the extra is.
                if (limitCount > 12) {
                    limitCount = 12;
                }
                mustTag = getIntent().getBooleanExtra(EXTRA_MUST_TAG, false);
                isHelpTopic = getIntent().getBooleanExtra(EXTRA_IS_HELP_TOPIC, false);
                anonymousAllowed = getIntent().getBooleanExtra(EXTRA_IS_ANONYMOUS, false);
                anonymousLevel = getIntent().getIntExtra(EXTRA_ANONYMOUS_LEVEL, 0);

                if (UIInterpreterParam.hasParams(getIntent())) {
                    String forumIdStr = UIInterpreterParam.getValue(UIParam.FORUM_ID, getIntent());
                    if (!StringUtils.isEmpty(forumIdStr)) {
                        if (StringUtils.isNumeric(forumIdStr)) {
                            forumId = StringUtils.parseInt(forumIdStr);
                        }
                    }
                }

                // When the extra is absent or empty, the list and selectedMark are replaced by
                // empty ones below.
                markList = (List<BlockMarkModel>) getIntent()
                        .getSerializableExtra(EXTRA_LIST_MARK);
                if (null != markList && markList.size() > 0) {
                    Iterator<BlockMarkModel> iterator = markList.iterator();
                    while (iterator.hasNext()) {
                        BlockMarkModel markModel = iterator.next();
                        // Tags whose name contains the literal shown are removed from the choices.
                        // In a help topic, the tag named with the help literal and having a
                        // positive id is marked and becomes selectedMark.
                        if (markModel.name.contains("全部"))
                            iterator.remove();
                        if (isHelpTopic && "求助".equals(markModel.name) && markModel.id > 0) {
                            markModel.isSelect = true;
                            selectedMark = markModel;
                        }
                    }
                } else {
                    markList = new ArrayList<BlockMarkModel>();
                    selectedMark = new BlockMarkModel();
                }
                isOpenMood = getIntent()
                        .getBooleanExtra(EXTRA_IS_OPEN_MOOD, false);
                syncToDynamic = getIntent().getBooleanExtra(
                        EXTRA_IS_OPEN_SHARE, false);
                // With no tags, block info for forumId is requested through CommunityController.
                if (markList.size() == 0) {
                    CommunityController.getInstance().loadBlockInfoById(
                            getApplicationContext(), forumId);
                }
                // The draft is loaded last because it reads isOpenMood and anonymousAllowed set
                // above, and its saved tag overrides the help preselection.
                loadDraft(forumId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When it has tags, block info replaces the tag list; when it has data, it replaces the tag
     * rule, the photo limit and the share flags. The adapter is dropped and rebuilt so it uses the
     * new limitCount, and postRefreshViews rebuilds the share, tag and anonymous rows on a later
     * loop pass. A null blockInfo changes nothing.
     */
    public void onEventMainThread(GetBlockInfoCacheEvent event) {
        if (event.blockInfo != null) {
            if (event.blockInfo.tags != null) {
                markList = event.blockInfo.tags;
            }
            if (event.blockInfo.data != null) {
                mustTag = event.blockInfo.data.must_tag;
                limitCount = event.blockInfo.data.limit_image;
                updatePhotoGridVisibility();
                photoAdapter = null;
                refreshPhotoGrid();
                isOpenMood = event.blockInfo.data.is_open_mood;
                syncToDynamic = event.blockInfo.data.is_open_share;
            }
            postRefreshViews();
        }
    }

    final void handleExit() {
        try {
            // There are three outcomes, tried in order: an open emoji panel is only closed, an
            // empty form finishes at once, and otherwise a bottom menu asks whether to save. Any
            // exception still finishes the screen.
            if (emojiLayout != null && emojiLayout.isShowEmotionLayout()) {
                emojiBarLayout.setVisibility(View.GONE);
                emojiLayout.setShowEmotionLayout(false);
            } else if (isContentEmpty()) {
                finish();
            } else {
                List<BottomMenuModel> listModels = new ArrayList<BottomMenuModel>();

                BottomMenuModel rebroadcastModel = new BottomMenuModel();
                rebroadcastModel.title = "保存";
                listModels.add(rebroadcastModel);

                BottomMenuModel otherFlowModel = new BottomMenuModel();
                otherFlowModel.title = "不保存";
                listModels.add(otherFlowModel);
                BottomMenuDialog dialog = new BottomMenuDialog(PublishActivity.this,
                        listModels);
                dialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {

                    @Override
                    public void onMenuSelect(int position, String text) {
                        // Position 0 is the save entry added first and position 1 the discard
                        // entry; both finish. saveDraft runs before finish, so isFinishing is
                        // still false and the topic draft is written.
                        if (position == 0) {
                            saveDraft();
                            finish();
                        } else if (position == 1) {
                            finish();
                        }
                    }
                });
                dialog.setTitle("先保存，下次继续编辑？");
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    final void validateAndPublish() {
        try {
            Context context = this;
            // Checks run in order and stop at the first failure with a toast. They cover the
            // network, a non-empty title of 2 to titleMaxLength half-width units, non-empty
            // content, the content length and then the tag rule. Only when all pass does
            // startPublish run.
            if (!NetWorkStatusUtil.isNetworkAvailable(context)) {
                ToastUtils.show(context,
                        getResources().getString(R.string.network_error_no_network));
                return;
            }
            String title = titleEdit.getText().toString();
            String content = contentEdit.getText().toString();
            if (TextUtils.isEmpty(title)) {
                ToastUtils.show(this, "写个响亮的标题吧~");
                return;
            } else {
                int titleLength = Helper.getHalfWidthLength(title);
                if (titleLength < 2) {
                    ToastUtils.show(this, " 标题要在2-" + titleMaxLength + "个汉字之间哦~");
                    return;
                }
                if (titleLength > titleMaxLength) {
                    ToastUtils.show(this, "标题要在2-" + titleMaxLength + "个汉字之间哦~");
                    return;
                }
            }
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show(this, "您还没有输入任何内容");
                return;
            } else {
                // Expressions and emoji are replaced before measuring, so their codes do not count
                // toward the six-unit minimum length.
                String str = ExpressionController.getInstance().replaceExpression(content);
                String tempStr = EmojiConversionUtil.getInstance().replaceEmoji(str);
                int contentLength = Helper.getHalfWidthLength(tempStr);
                if (contentLength < 6) {
                    ToastUtils.show(this, "内容太少啦~");
                    return;
                }
            }
            // With mustTag set, having no tag, or a tag with an id of zero or below, blocks
            // publishing and opens the tag dialog.
            if (mustTag && (selectedMark == null || selectedMark.id <= 0)) {
                ToastUtils.show(this, "请选择话题标签");
                showMarkDialog();
                return;
            }
            startPublish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPublish() {
        // Cancelling the progress dialog cancels the publish task; if that throws, the dialog is
        // dismissed instead.
        progressDialog = new PhoneProgressDialog();
        PhoneProgressDialog.show(
                this,
                "发布中",
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        try {
                            if (publishTask != null) {
                                publishTask.cancel(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (progressDialog != null) {
                                PhoneProgressDialog.dismiss2(PublishActivity.this);
                            }
                        }
                    }
                });
        // The device id is read on the main thread and handed to the task together with the
        // current title and content.
        String dicviceIdS = DeviceUtils.getDeviceId(getApplicationContext());
        publishWithUploads(dicviceIdS);
    }

    private void publishWithUploads(String deviceIdS) {
        try {
            // A send while a task is running only closes the newly shown progress dialog.
            if (publishing) {
                LogUtils.debug(LOG_TAG, "正在发布中");
                if (progressDialog != null) {
                    PhoneProgressDialog.dismiss2(PublishActivity.this);
                }
                return;
            } else {
                // The task captures the title and content now, but it reads picturePaths,
                // selectedMark and the flags from the fields when it runs.
                publishTask = new PublishTask(deviceIdS, titleEdit.getText()
                        .toString(), contentEdit.getText().toString());
                if (picturePaths != null && picturePaths.size() > 0) {
                    boolean isUpload = false;
                    final List<String> urls = new ArrayList<String>();
                    // urls starts as a copy of picturePaths. Each successful upload replaces its
                    // local path in this copy, and picturePaths itself changes only when a
                    // callback assigns the copy.
                    urls.addAll(picturePaths);
                    for (String url : picturePaths) {
                        // Paths recorded in uploadedUrls by an earlier successful upload, and the
                        // remote addresses that replaced them, are not uploaded again. If every
                        // path is skipped, isUpload stays false and the task runs straight away
                        // (see below).
                        if (!uploadedUrls.contains(url) && !url.startsWith("http://")) {
                            isUpload = true;
                            LogUtils.debug(LOG_TAG, "上传图片 url:" + url);
                            UnUploadPicModel picModel = new UnUploadPicModel();
                            picModel.strFilePathName = url;
                            picModel.strFileName = StringUtils.getFileName(url);
                            // One upload is started for each path that needs it. The uploads run
                            // independently, and each callback re-counts the whole list.
                            ImageUploader.getInstance().upload(picModel, null, new IUploader() {
                                @Override
                                public void onSuccess(UnUploadPicModel unUploadPicModel, String url) {
                                    if (!StringUtils.isEmpty(url)) {
                                        uploadedUrls.add(unUploadPicModel.strFilePathName);
                                        // The remote address is the fixed image host followed by
                                        // the file name, and every occurrence of the uploaded path
                                        // in urls is replaced with it.
                                        url = "http://images.example/" + StringUtils.getFileName(unUploadPicModel.strFileName);
                                        for (int i = 0; i < urls.size(); i++) {
                                            String p = urls.get(i);
                                            if (p.equals(unUploadPicModel.strFilePathName)) {
                                                urls.set(i, url);
                                            }
                                        }
                                        // The task starts only when every entry in urls is remote.
                                        // With three pictures, the third successful callback runs
                                        // it, not the first two.
                                        int count = 0;
                                        for (String u : urls) {
                                            if (u.startsWith("http://")) {
                                                count++;
                                            }
                                        }
                                        // The request reads picturePaths, so it must hold the
                                        // remote addresses before execute. A task that was
                                        // cancelled or already run is not executed again.
                                        picturePaths = urls;
                                        if (publishTask != null && !publishTask.isCancelled()
                                                && publishTask.getStatus() == AsyncTask.Status.PENDING
                                                && count == urls.size()) {
                                            publishTask.execute();
                                        }
                                    } else { //上传图片失败
                                        // An empty URL or a failure closes the progress dialog
                                        // without running the task. publishing is still false, so
                                        // pressing send again starts a new attempt.
                                        if (progressDialog != null) {
                                            PhoneProgressDialog.dismiss2(PublishActivity.this);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(UnUploadPicModel unUploadPicModel, int type, String content) {
                                    if (progressDialog != null) {
                                        PhoneProgressDialog.dismiss2(PublishActivity.this);
                                    }
                                }
                            });
                        }
                    }
                    // When no path needed uploading, the task runs at once; the same happens below
                    // when there are no pictures.
                    if (!isUpload && publishTask != null) {
                        publishTask.execute();
                    }
                } else if (publishTask != null) {
                    publishTask.execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (progressDialog != null) {
                PhoneProgressDialog.dismiss2(PublishActivity.this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // super is called inside try, so an exception from the result delivery is printed
            // instead of crashing the screen.
            super.onActivityResult(requestCode, resultCode, data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Cancelling a pending or running task means AsyncTask calls onCancelled instead of
            // onPostExecute, so no toast or finish follows on a destroyed screen.
            if (publishTask != null) {
                publishTask.cancel(true);
            }
            if (addScoreToast != null && addScoreToast.isShowing()) {
                addScoreToast.dismiss();
            }
            ExtendOperationController.getInstance().removeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOperation(int eventType, Object data) {
        try {
            // Event codes come from ExtendOperationController. One of them replaces the tag list
            // with a non-empty ArrayList and rebuilds the tag row, two others finish the screen,
            // and any other code is ignored.
            if (eventType == -111) {
                ArrayList<BlockMarkModel> marklist = (ArrayList<BlockMarkModel>) data;
                if (marklist != null && marklist.size() > 0) {
                    markList = marklist;
                    initMarkSelector();
                }
            }
            if (eventType == -1234) {
                finish();
            }
            if (eventType == -1235) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ==================== 圈子 ====================
    private void initShareSwitch() {
        shareLayout = (LinearLayout) findViewById(R.id.linearShare);
        shareSwitch = (SwitchNewButton) findViewById(R.id.btnSwitchShare);
        // 心情开关
        if (!(BeanManager.getUtilSaver().getPlatFormAppId()).equals("1")) {
            // The mood row is shown only when the platform app id from BeanManager equals "1";
            // otherwise isOpenMood is cleared here.
            isOpenMood = false;
        }
        if (isOpenMood) {
            shareLayout.setVisibility(View.VISIBLE);
            // The switch is set without notify so its listener does not fire; after that, each
            // toggle writes syncToDynamic directly.
            if (syncToDynamic) {
                shareSwitch.setCheckWithoutNotify(true);
            } else {
                shareSwitch.setCheckWithoutNotify(false);
            }
            shareSwitch
                    .setOnCheckListener(new SwitchNewButton.OnCheckedListener() {
                        @Override
                        public void onToggle(boolean isChecked) {
                            syncToDynamic = isChecked;
                        }
                    });
        } else {
            // A hidden row also turns syncing off, so a value from the intent or a draft is not
            // sent.
            shareLayout.setVisibility(View.GONE);
            syncToDynamic = false;
        }
    }

    /**
     * 打开图片选择界面
     */
    final void openPhotoPicker() {
        // An open emoji panel and its bar are closed before the picker opens.
        if (emojiLayout != null) {
            emojiLayout.setShowEmotionLayout(false);
            emojiBarLayout.setVisibility(View.GONE);
        }
        // The picker is limited to limitCount photos and is given the current user id.
        PhotoConfig config = new PhotoConfig(limitCount, false,
                BeanManager.getUtilSaver().getUserId(getApplicationContext()));
        OnSelectPhotoListener listener = new OnSelectPhotoListener() {
            @Override
            public void onResultSelect(List<PhotoModel> o) {
                // Leaving the picker leaves the selection as it was. A result replaces photoList
                // and refreshes the grid; its compressed copies then replace the paths.
                if (o != null) {
                    // The grid's adapter holds photoList itself.
                    photoList.clear();
                    photoList.addAll(o);
                    // 更新gridview
                    if (photoList.size() == 0) {
                        // The grid is hidden when the result is empty and shown otherwise,
                        // whatever limitCount is.
                        photoGrid.setVisibility(View.GONE);
                    } else {
                        photoGrid.setVisibility(View.VISIBLE);
                    }
                    refreshPhotoGrid();
                }
            }

            @Override
            public void onResultSelectCompressPath(List<String> paths) {
                // The upload reads the compressed copies, named with their size, and the draft keeps them.
                picturePaths = new ArrayList<String>(paths);
                // 保存草稿
                saveDraft();
            }
        };
        PhotoActivity.start(getApplicationContext(), photoList, config, listener);
    }

    /**
     * Runs the publish or report request on a background thread and handles the reply on the main
     * thread. publishing stays true from onPreExecute until onPostExecute or onCancelled, and
     * publishWithUploads and the draft savers check it.
     */
    class PublishTask extends AsyncTask<Void, Void, Object> {
        private String deviceIdS = "";
        private String title, content;

        public PublishTask(String deviceId, String title, String content) {
            this.deviceIdS = deviceId;
            this.title = title;
            this.content = content;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            publishing = true;
        }

        @Override
        protected Object doInBackground(Void... params) {
            return requestPublish(params);
        }

        protected Object requestPublish(Void... params) {
            try {
                // The upload engine setting is sent with both request types.
                int upload_engine = BeanManager.getUtilSaver().getUploadImageWay();
                if (mode == Mode.PUBLISH_TOPIC) {

                    // The block id sent is the selected tag's id, or 0 when no tag is selected.
                    int blockId = selectedMark != null ? selectedMark.id : 0;
                    CommunityHttpManager mLoader = new CommunityHttpManager(
                            BeanManager.getUtilSaver().getContext());
                    HttpHelper mHelper = new HttpHelper();
                    return mLoader.publishTopic(mHelper, deviceIdS, forumId, blockId,
                            title, content, syncToDynamic, picturePaths,
                            upload_engine, getHelpFlag(), anonymousChecked);
                } else if (mode == Mode.SUBMIT_TRYOUT_REPORT) {
                    CommunityHttpManager mLoader = new CommunityHttpManager(
                            BeanManager.getUtilSaver().getContext());
                    HttpHelper mHelper = new HttpHelper();
                    return mLoader.submitTryoutReport(mHelper, deviceIdS, tryoutReportId,
                            title, content, picturePaths, upload_engine,
                            tryoutSubmitted);
                }
            } catch (Exception e) {
                // Any exception is printed, and null is returned to onPostExecute.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled task skips onPostExecute, so publishing is cleared here instead.
            publishing = false;
        }

        @Override
        protected void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            try {
                HttpResult result = (HttpResult) obj;
                // publishing is cleared first so that later sends and draft saves are allowed
                // again.
                publishing = false;
                // submitted is set once a successful response arrives. From then on, topic
                // drafts are no longer saved by saveDraft or by the scheduled auto-save.
                submitted = result.isSuccess();
                if (mode == Mode.PUBLISH_TOPIC) {
                    if (result.isSuccess()) {
                        // On success the uploaded list is cleared and the reply's topic_id and
                        // score are read from the result JSON. A positive score shows
                        // AddScoreToast for 1000 ms; otherwise a plain toast is shown.
                        uploadedUrls.clear();
                        JSONObject json = new JSONObject(result.getResult().toString());
                        int tid = StringUtils.getJsonInt(json, "topic_id");  //新增话题ID
                        int score = StringUtils.getJsonInt(json, "score");//获得积分
                        if (score > 0) {
                            addScoreToast = new AddScoreToast(
                                    PublishActivity.this, score,
                                    new Handler(), 1 * 1000);
                            addScoreToast.show();
                        } else {
                            ToastUtils.show(getApplicationContext(), "发布成功");
                        }
                        // Listeners receive the forum id and a TopicModel built from the current
                        // fields. Two operation codes are dispatched, the second only when syncing
                        // was chosen.
                        EventBus.getDefault().post(new PublishTopicSuccessEvent(forumId, buildTopicModel(tid)));
                        ExtendOperationController.getInstance().dispatchOperation(-891, "");
                        if (syncToDynamic) {
                            ExtendOperationController.getInstance().dispatchOperation(-214, "");
                        }
                        LogUtils.debug(LOG_TAG, "publish handleAutoSaveDraft delete sucess");
                        // The saved draft for this forum is removed, and the screen finishes one
                        // second later.
                        CommunityCacheManager.getInstance().clearTopicDraft(PublishActivity.this, forumId);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    } else {
                        // A 430 status posts a CommunityHttpEvent, which this activity's own
                        // handler answers by finishing in publish mode. The generic failure toast
                        // shows only when the result has no error message.
                        if (result.getFailedStatusCode() == 430) {
                            EventBus.getDefault().post(new CommunityHttpEvent(forumId, 0));
                        }
                        if (StringUtils.isEmpty(result.getErrorMsg())) {
                            ToastUtils.show(getApplicationContext(), "发布失败");
                        }
                    }
                } else if (mode == Mode.SUBMIT_TRYOUT_REPORT) {
                    // A report counts as sent only when the HTTP call succeeds and the JSON code
                    // is 0. The report draft is then written through saveDraft, whose report
                    // branch has no state checks, and the screen finishes. Otherwise the server
                    // message is shown, or a default failure text when it is empty.
                    if (result.isSuccess() && result.getResult() != null) {
                        JSONObject json = new JSONObject(result.getResult().toString());
                        int code = json.optInt("code");
                        String msg = json.optString("msg");
                        if (code == 0) {
                            uploadedUrls.clear();
                            EventBus.getDefault().post(new WebViewEvent(12));
                            ToastUtils.showRes(PublishActivity.this, R.string.submit_tryout_report_success);
                            saveDraft();
                            finish();
                        } else {
                            if (!StringUtils.isEmpty(msg)) {
                                ToastUtils.show(getApplicationContext(), msg);
                            } else {
                                ToastUtils.showRes(getApplicationContext(), R.string.submit_tryout_report_failed);
                            }
                        }
                    } else {
                        ToastUtils.showRes(getApplicationContext(), R.string.submit_tryout_report_failed);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The progress dialog is dismissed on every path, including parse errors.
                if (progressDialog != null) {
                    PhoneProgressDialog.dismiss2(PublishActivity.this);
                }
            }
        }
    }

    /**
     * Shared by the main thread and the task callbacks. It stops a second send and blocks draft
     * saves while a request is in flight.
     */
    boolean publishing = false;
    /**
     * Local paths already uploaded on this screen; the list is cleared after a successful publish
     * or report.
     */
    List<String> uploadedUrls = new ArrayList<String>();

    private TopicModel buildTopicModel(int tid) {
        TopicModel model = new TopicModel();
        model.id = StringUtils.valueOf(tid);
        model.forum_id = StringUtils.valueOf(forumId);
        // Each image entry is the image host followed by the path's file name, the same form as
        // the addresses built after upload.
        for (String url : picturePaths) {
            model.images.add("http://images.example/" + StringUtils.getFileName(url));
        }
        String title = titleEdit.getText().toString();
        model.for_help = getHelpFlag() == 1;
        model.is_new = true;
        model.title = title;
        model.reviewed_date = CalendarUtil.now();
        TopicUserModel publisher = new TopicUserModel();
        // Anonymous posts show a fixed anonymous name instead of the user's circle nickname.
        if (anonymousChecked) {
            publisher.screen_name = "匿名用户";
        } else {
            publisher.screen_name = BeanManager.getUtilSaver().getUserCircleNickName(getApplicationContext());
        }
        model.publisher = publisher;
        return model;
    }

    // ==================== 标签 ====================
    private void initMarkSelector() {
        // Marks exactly the tags whose id matches a selectedMark with a positive id and unmarks
        // all others, so no old selection flag survives.
        if (null != markList && markList.size() > 0) {
            for (BlockMarkModel markModel : markList) {
                if (selectedMark != null && selectedMark.id > 0 && markModel.id == selectedMark.id) {
                    selectedMark.isSelect = true;
                    markModel.isSelect = true;
                } else {
                    markModel.isSelect = false;
                }
            }
        }
        markLayout = (LinearLayout) findViewById(R.id.linearMark);
        markText = (TextView) findViewById(R.id.tvMark);
        markTitleText = (TextView) findViewById(R.id.tvMarkTitle);
        if (mode == Mode.PUBLISH_TOPIC) {
            // The label notes when a tag is required.
            if (mustTag) {
                markTitleText.setText("选择标签 （必选）");
            } else {
                markTitleText.setText("选择标签");
            }
            if (null != selectedMark && !StringUtils.isEmpty(selectedMark.name)) {
                markText.setText(selectedMark.name);
            }
            markLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emojiLayout != null && emojiLayout.isShowEmotionLayout()) {
                        emojiLayout.setShowEmotionLayout(false);
                        if (emojiBarLayout.getVisibility() == View.VISIBLE) {
                            emojiBarLayout.setVisibility(View.GONE);
                        }
                    }
                    // The dialog opens only while the root container is visible.
                    if (findViewById(R.id.ll_rootContainer).getVisibility() == View.VISIBLE) {
                        showMarkDialog();
                    }
                }
            });
        } else if (mode == Mode.SUBMIT_TRYOUT_REPORT) {
            // Reports have no tags, so the row is hidden.
            markLayout.setVisibility(View.GONE);
        }
    }

    // 检查用户标题中是否包含针对标签的提示词句
    private boolean hasHelpKeyword(String str) {
        // Returns true when the title contains any listed question word or either question mark
        // anywhere; the result only chooses the dialog's hint text.
        Pattern pattern = Pattern.compile("怎么|什么|多久|多少|可以|吗|求助|帮|？|\\?");
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    final void showMarkDialog() {
        // Without a real selection every tag is unmarked, so the dialog opens with nothing chosen.
        if (selectedMark == null || selectedMark.id == 0) {
            for (BlockMarkModel markModel : markList) {
                markModel.isSelect = false;
            }
        }
        String desc = getResources().getString(R.string.please_choose_tag);
        String str;
        str = titleEdit.getText().toString();
        if (hasHelpKeyword(str)) {
            desc = getResources().getString(R.string.help_title_tips);
        }
        markDialog = new MarkDialog(PublishActivity.this, markList, desc) {
            @Override
            public void onMarkResult(boolean isConfirm, BlockMarkModel model) {
                // A confirm with a tag replaces selectedMark and refreshes the row; cancelling
                // keeps the old choice.
                if (isConfirm && model != null) {
                    selectedMark = model;
                    initMarkSelector();
                }
            }
        };
        // Tapping a list item selects it directly and closes the dialog, without waiting for a
        // confirm.
        markDialog.getMarkLayout().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        BlockMarkModel o = (BlockMarkModel) parent.getAdapter()
                                .getItem(position);
                        selectedMark = o;
                        markDialog.cancel();
                        initMarkSelector();
                        // Picking the help tag turns syncing off and scrolls the form to the
                        // bottom.
                        if (!StringUtils.isEmpty(selectedMark.name)
                                && selectedMark.name.equals("求助")) {
                            syncToDynamic = false;
                            shareSwitch.setCheckWithoutNotify(false);
                            scrollView.scrollBy(0, 0);
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }
                });
        markDialog.show();
    }

    private boolean isContentEmpty() {
        try {
            String title = titleEdit.getText().toString();
            String content = contentEdit.getText().toString();
            // The form is empty only when the title, the content and the photo list are all empty;
            // if reading the editors throws, the form counts as not empty.
            if (StringUtils.isEmpty(title)
                    && StringUtils.isEmpty(content)
                    && photoList.size() == 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void loadDraft(int fid) {
        TopicDraftModel model = CommunityCacheManager.getInstance()
                .loadTopicDraft(this, fid);
        // A missing draft, or one with a block id of zero or below, is ignored.
        if (model == null || model.blockId <= 0) {
            return;
        }
        if (model.defaultMarkModel != null && model.defaultMarkModel.id > 0) {
            selectedMark = model.defaultMarkModel;
        }
        draftTitle = model.title;
        draftContent = model.content;
        // The selected photos and their upload paths both come from the draft, so they stay
        // paired.
        picturePaths = model.pictureFilePaths;

        photoList = model.listPhotoSelected;

        // The share and anonymous choices are restored only when the forum allows them.
        if (isOpenMood) {
            syncToDynamic = model.isSyncToDynamic;
        }
        if (anonymousAllowed) {
            anonymousChecked = model.isAnonymous;
        }
        // Marks the saved tag in the current list by id; the first match wins.
        if (markList != null && markList.size() > 0 && selectedMark != null) {
            for (BlockMarkModel markModel : markList) {
                if (markModel.id == selectedMark.id) {
                    markModel.isSelect = true;
                    break;
                }
            }
        }
    }

    private void loadTryoutDraft(int reportId) {
        TopicDraftModel model = CommunityCacheManager.getInstance()
                .loadTryoutReportDraft(this, reportId);
        // Report drafts have no block id check; their title, content and pictures are restored.
        if (model == null) {
            return;
        }
        draftTitle = model.title;
        draftContent = model.content;
        picturePaths = model.pictureFilePaths;
        photoList = model.listPhotoSelected;
    }

    final void saveDraft() {
        // An empty form writes nothing, so a cached draft stays as it was.
        if (isContentEmpty()) {
            return;
        }
        TopicDraftModel model = new TopicDraftModel();
        model.blockId = forumId;
        model.defaultMarkModel = selectedMark;
        model.listPhotoSelected = photoList;
        model.pictureFilePaths = picturePaths;
        model.isSyncToDynamic = syncToDynamic;
        model.isAnonymous = anonymousChecked;
        model.title = titleEdit.getText().toString();
        model.content = contentEdit.getText().toString();
        // Report drafts are always written under the report id. Topic drafts are written only when
        // the screen is not finishing, no request is in flight, it is resumed and nothing has been
        // submitted.
        if (mode == Mode.SUBMIT_TRYOUT_REPORT) {
            CommunityCacheManager.getInstance().saveTryoutReportDraft(this,
                    model, tryoutReportId);
        } else if (mode == Mode.PUBLISH_TOPIC) {
            if (!isFinishing() && !publishing && resumed && !submitted) {
                CommunityCacheManager.getInstance()
                        .saveTopicDraft(this, model);
            }
        }
    }

    public int getHelpFlag() {
        // Returns 1 for a help topic, or when the selected tag has a positive id and the help
        // name, and 0 otherwise. The value is sent with the topic and stored as for_help.
        return (isHelpTopic || (selectedMark != null && selectedMark.id > 0 && "求助"
                .equals(selectedMark.name))) ? 1 : 0;
    }

    final void scheduleAutoSave() {
        LogUtils.debug(LOG_TAG, "publish handleAutoSaveDraft");
        // The same checks run when scheduling and again after 10 seconds, because the state can
        // change in between; pausing within those 10 seconds, for example, stops the save. Each
        // call posts its own delayed save, so several can be pending at once.
        if (!isFinishing() && !publishing && resumed) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !publishing && resumed
                            && !submitted) {
                        saveDraft();
                    }
                }
            }, 10 * 1000);
        }
    }

    public void onEventMainThread(CommunityHttpEvent event) {
        // Only publish mode reacts; a report screen stays open.
        if (mode == Mode.PUBLISH_TOPIC) {
            finish();
        }
    }

    final void postRefreshViews() {
        // Posting defers the rebuild to a later pass of the main loop. Share is rebuilt before
        // anonymous, which may force it off again.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // 初始化分享标签
                    initShareSwitch();
                    // 初始化标签控件
                    initMarkSelector();
                    // 初始化匿名控件
                    initAnonymous();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    final void postRefreshLayout() {
        // Rebuilds the head bar on a later loop pass, so it picks up a changed mode or help flag.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    initTitleBar();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
