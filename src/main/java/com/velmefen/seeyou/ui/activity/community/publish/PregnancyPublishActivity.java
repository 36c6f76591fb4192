/*
 * Activity screen where a user writes a titled post with up to three photos and an optional tag,
 * then sends it to a forum. start() packs the forum id, tags, prefilled text, image paths and
 * package ids into the intent and keeps a static callback. readIntent copies these into fields,
 * and the init methods bind the views and text watchers to them. Publishing validates the input
 * and uploads any local photos through ImageUploader. It swaps each local path for its returned
 * URL and only then runs SendTask, which posts everything through CommunityHttpManager off the
 * main thread.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.dialog.AddScoreToast;
import com.velmefen.seeyou.ui.activity.community.dialog.MarkDialog;
import com.velmefen.seeyou.ui.activity.community.event.CommunityHttpEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetBlockInfoCacheEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.base.PeriodBaseActivity;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.biz.ui.photo.PhotoActivity;
import com.oblatia.framework.biz.ui.photo.PreviewImageActivity;
import com.oblatia.framework.biz.ui.photo.model.PhotoConfig;
import com.oblatia.framework.biz.ui.photo.model.PhotoModel;
import com.oblatia.framework.biz.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.biz.util.imageuploader.ImageUploader;
import com.oblatia.framework.biz.util.qiniu.UnUploadPicModel;
import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.ui.views.CustomEditText;
import com.oblatia.framework.ui.views.ResizeLayout;
import com.oblatia.framework.ui.views.mark.BlockMarkModel;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.emoji.EmojiLayout;
import com.oblatia.framework.ui.widgets.expression.EmojiConversionUtil;
import com.oblatia.framework.ui.widgets.expression.controller.ExpressionController;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Serves as the click listener for the three photo slots and as an ExtendOperationListener, which
 * is registered in onCreate and removed in onDestroy.
 */
@SuppressLint("HandlerLeak")
public class PregnancyPublishActivity extends PeriodBaseActivity implements View.OnClickListener, ExtendOperationController.ExtendOperationListener {

    private static final String LOG_TAG = "PregnancyPublishActivity";
    /**
     * Intent extra keys shared by start() and readIntent(). A key renamed in only one place makes
     * readIntent fall back to its defaults: 0, false, 3 or null.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_FORUM_NAME = "forum_name";
    private static final String KEY_MODE = "mode";
    private static final String KEY_MUST_TAG = "must_tag";
    private static final String KEY_LIMIT_COUNT = "limit_count";
    private static final String KEY_LIST_MARK = "listmark";
    private static final String KEY_MARK_MODEL = "mark_model";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_PICTURE_FILE_PATHS = "pictureFilePaths";
    private static final String KEY_LIST_PHOTO_SELECTED = "listPhotoSelected";

    private static final String KEY_PACKAGE_ID = "package_id";
    private static final String KEY_PACKAGE_USER_ID = "package_user_id";

    /**
     * Static so that start(), which has no instance yet, can hand it over. It is called with
     * forumId after a successful post or with 0 after a failed one, and cleared in onDestroy.
     */
    private static Callback callback;
    PhoneProgressDialog progressDialog;
    private RelativeLayout titleContainer;
    private AddScoreToast addScoreToast;
    private ImageView leftImage;
    private TextView titleText;
    private TextView rightText;
    private TextView titleCountText;
    private TextView contentCountText;
    private LinearLayout shareLayout;
    LinearLayout bottomContainer;
    ImageButton emojiButton;
    private ImageButton hidePanButton;
    private HorizontalScrollView photoScroll;
    EditText titleEdit;
    private CustomEditText contentEdit;
    private View divider;
    private LinearLayout markLayout;
    private MarkDialog markDialog;
    TextView markText;
    private TextView markTitleText;
    /**
     * Both limits are measured with Helper.getHalfWidthLength. The title limit of 30 also appears
     * literally in publish() and in the toast texts, so changing it means changing those too.
     */
    private int maxTitleLength = 30;
    private int maxContentLength = 2000;
    /**
     * Three fixed photo slots. photoViews is filled index for index from these ids, and
     * onPhotoClicked maps a clicked view back to its slot by the same index.
     */
    private int[] photoViewIds = new int[]{R.id.publish_iv1, R.id.publish_iv2, R.id.publish_iv3};
    private LoaderImageView[] photoViews = new LoaderImageView[photoViewIds.length];
    private int clickedPhotoIndex = 0;
    private int forumId = 0;
    private String forumName;
    EmojiLayout emojiLayout;
    private ResizeLayout resizeLayout;
    int sendMode;
    private String title;
    private String content;
    List<BlockMarkModel> markList = new ArrayList<BlockMarkModel>();
    List<String> picturePaths = new ArrayList<String>();
    BlockMarkModel markModel;
    /**
     * Number of photos counted against the picker quota. It is set from the intent, from picker
     * results and after deletions, and openPhotoPicker subtracts it from 3.
     */
    int pictureCount = 0;
    List<PhotoModel> photoModels = new ArrayList<PhotoModel>();
    private boolean mustTag = false;
    /**
     * How many photo slots refreshPhotos may show, 3 by default. The intent extra or a forum info
     * event can replace it.
     */
    private int limitCount = 3;
    /**
     * Cleared in onPause and set in onResume; onKeyboardOn reopens the keyboard only while it is
     * true.
     */
    private boolean resumed = true;
    SendTask sendTask;
    private boolean sendFinished = false;
    /**
     * Edge length in pixels of each square photo slot. initPhotos recomputes it, and refreshPhotos
     * reuses it as the image load size.
     */
    private int photoSize = 50;

    /**
     * Read from the intent, with 0 when absent, and passed unchanged to publishTopic.
     */
    int packageId;
    int packageUserId;

    /**
     * 底部编辑模版
     */
    LinearLayout belowEditLayout;
    private String defaultText = "";

    /**
     * Server URLs returned by finished uploads on this screen. sendPost skips paths already in
     * this list, so publishing again after a partial upload does not resend those images. The list
     * is cleared after a successful post.
     */
    List<String> uploadedUrls = new ArrayList<String>();
    /**
     * True from SendTask.onPreExecute until onPostExecute or onCancelled. While it is true,
     * sendPost only dismisses the new progress dialog and starts no second task.
     */
    boolean sending = false;


    /**
     * FLAG_ACTIVITY_NEW_TASK allows ctx to be a non-Activity context. marks and imagePaths travel
     * as Serializable extras, so the lists passed in must be serializable. marks is left out when
     * null, and readIntent then treats the tag list as empty.
     */
    public static void start(Context ctx, int id, String topicName, List<BlockMarkModel> marks, boolean mustTag, int limitCount, String title, String content, List<String> imagePaths, Callback callback, int packageUserId, int packageId) {
        PregnancyPublishActivity.callback = callback;
        Intent intent = new Intent(ctx, PregnancyPublishActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_MUST_TAG, mustTag);
        intent.putExtra(KEY_LIMIT_COUNT, limitCount);
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_FORUM_NAME, topicName);
        if (marks != null) {
            intent.putExtra(KEY_LIST_MARK, (Serializable) marks);
        }
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_CONTENT, content);
        intent.putExtra(KEY_PICTURE_FILE_PATHS, (Serializable) imagePaths);

        intent.putExtra(KEY_PACKAGE_USER_ID, packageUserId);
        intent.putExtra(KEY_PACKAGE_ID, packageId);
        ctx.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_community_pregnancy_publish;
    }

    /**
     * Replaces the stored intent and repeats the three steps from onCreate, so every extra is read
     * into the fields again and the views are rebound. The operation listener is not added a
     * second time.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntent();
        initViews();
        loadPhotos();
    }

    /**
     * Order matters. readIntent fills title, content, markList and picturePaths before initViews
     * uses them to prefill the editors and the tag label, and before loadPhotos fills the photo
     * slots.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        initViews();
        loadPhotos();
        ExtendOperationController.getInstance().addListener(this);
    }

    /**
     * Each step looks up its own views. Any exception is printed, and the steps after it are
     * skipped for this call.
     */
    private void initViews() {
        try {
            resizeLayout = (ResizeLayout) findViewById(R.id.rootContainer);
            titleCountText = (TextView) findViewById(R.id.tvTitleCount);
            contentCountText = (TextView) findViewById(R.id.tvContentCount);
            belowEditLayout = (LinearLayout) findViewById(R.id.ll_below_edit);
            initTitleBar();
            initPhotos();
            initShareLayout();
            initEditors();
            initMarkSection();
            initBottomBar();
            initEmojiLayout();
            bindListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBottomBar() {
        bottomContainer = (LinearLayout) findViewById(R.id.linearBottomContainer);
        // The emoji panel area starts invisible. The emoji button shows it in place of the
        // below-edit template, and the hide button reverses that.
        bottomContainer.setVisibility(View.INVISIBLE);
        emojiButton = (ImageButton) findViewById(R.id.ibEmoji);
        hidePanButton = (ImageButton) findViewById(R.id.ibHidePan);
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                belowEditLayout.setVisibility(View.GONE);
                bottomContainer.setVisibility(View.VISIBLE);
                // With the keyboard open, the first tap only hides the keyboard and keeps the
                // emoji view closed. With the keyboard closed, the tap opens the emoji view.
                if (DeviceUtils.isKeyboardShowing(getApplicationContext())) {
                    DeviceUtils.hideKeyboard(PregnancyPublishActivity.this);
                    emojiLayout.showEmojiView(false);
                } else {
                    emojiLayout.showEmojiView(true);
                }
            }
        });
        hidePanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomContainer.setVisibility(View.GONE);
                emojiLayout.showEmojiView(false);
                belowEditLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Replaces the base title bar with a custom layout. Its back image goes through
     * handleBackPress, the same path as the system back key, and its right text triggers publish.
     */
    @SuppressLint("ResourceAsColor")
    private void initTitleBar() {
        // 设置自定义标题栏布局
        getTitleBar().setCustomTitleBar(R.layout.layout_publish_head);
        titleContainer = (RelativeLayout) findViewById(R.id.publish_title_container);
        leftImage = (ImageView) findViewById(R.id.publish_iv_left);
        titleText = (TextView) findViewById(R.id.publish_tv_title);
        rightText = (TextView) findViewById(R.id.publish_tv_right);
        titleText.setText("分享");
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    private void initPhotos() {
        photoScroll = (HorizontalScrollView) findViewById(R.id.hsPhoto);
        // Three squares fill the screen width minus four gaps of space_xs. For example, a width of
        // 1080 with a 10 px gap gives (1080 - 40) / 3 = 346 px per slot.
        photoSize = (DeviceUtils.getScreenWidth(getApplicationContext()) - (int) getResources().getDimension(R.dimen.space_xs) * 4) / 3;
        for (int i = 0; i < photoViews.length; i++) {
            photoViews[i] = (LoaderImageView) findViewById(photoViewIds[i]);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) photoViews[i].getLayoutParams();
            layoutParams.height = photoSize;
            layoutParams.width = photoSize;
            photoViews[i].requestLayout();
        }
        // Every slot routes clicks to onClick, which passes them to onPhotoClicked.
        for (int i = 0; i < photoViews.length; i++) {
            photoViews[i] = (LoaderImageView) findViewById(photoViewIds[i]);
            photoViews[i].setOnClickListener(this);
        }
    }

    private void initEditors() {
        titleEdit = (EditText) findViewById(R.id.editTitle);//标题
        contentEdit = (CustomEditText) findViewById(R.id.editContent);//内容
        divider = findViewById(R.id.divider);
        titleEdit.setVisibility(View.VISIBLE);
        contentEdit.setVisibility(View.VISIBLE);

        String string = "多多描述对物品的感受和上传美美的图片会更受欢迎哦~";
        contentEdit.setHint(string);
        // The watchers are attached before the prefill below, so the setText calls there already
        // run the counters and the help tip.
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                // 检测标题并按照规则切割
                updateTitleCount();
                showHelpTips();
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // 检测内容以及字数限制
                updateContentCount();
            }
        });
        if (!StringUtils.isEmpty(title)) {// 标题不为空
            // A prefilled title is cut to maxTitleLength characters only when its half-width
            // length is over the limit. setSelection then puts the cursor at the end.
            if (Helper.getHalfWidthLength(title) > maxTitleLength) {
                title = title.substring(0, maxTitleLength);
            }
            titleEdit.setText(title);
            titleEdit.setSelection(title.length());
        }
        if (!StringUtils.isEmpty(content)) {// 内容不为空
            // Prefilled content is cut the same way, to maxContentLength characters.
            if (Helper.getHalfWidthLength(content) > maxContentLength) {
                content = content.substring(0, maxContentLength);
            }
            contentEdit.setText(content);
            contentEdit.setSelection(content.length());
        }
    }

    /**
     * Called after every title change. When the title is too long, setText with the cut text fires
     * the watcher again, and this method then takes the else branch on the shorter text.
     */
    final void updateTitleCount() {
        String titleString = titleEdit.getText().toString();
        if (Helper.getHalfWidthLength(titleString) > maxTitleLength) {
            ToastUtils.show(getApplicationContext(), "标题最多30个字哦~");
            // 截取
            String catString = StringUtils.cutString(titleString, maxTitleLength);
            titleEdit.setText(catString);
            titleEdit.setSelection(catString.length());
        } else {
            // The counter shows only near the limit. A title of half-width length 26 leaves 4 and
            // is shown; a length of 20 leaves 10 and is hidden.
            int len = maxTitleLength - Helper.getHalfWidthLength(titleString);
            titleCountText.setText("  " + len);
            if (len <= 5) {
                titleCountText.setVisibility(View.VISIBLE);
            } else {
                titleCountText.setVisibility(View.GONE);
            }
        }
    }

    final void updateContentCount() {
        try {
            String contentString = contentEdit.getText().toString();
            int length = Helper.getHalfWidthLength(contentString);
            if (length > maxContentLength) {
                ToastUtils.show(getApplicationContext(), "内容最多" + maxContentLength + "字哦~");
                // 截取
                String catString = StringUtils.cutString(contentString, maxContentLength);
                // Avoids leaving half of a bracketed token at the cut. If the cut text ends in
                // "ok[ab", the tail "[ab" has no "]" and is dropped, keeping "ok". A tail like
                // "[ab]x" is kept.
                int keyIndex = catString.lastIndexOf("[");
                if (keyIndex != -1) {
                    String indexString = catString.substring(keyIndex, catString.length());
                    if (!indexString.contains("]")) {
                        catString = catString.substring(0, keyIndex);
                    }
                }
                contentEdit.setText(catString);
                contentEdit.setSelection(catString.length());
            } else {
                // For example, content of half-width length 1995 leaves 5, so the counter shows;
                // 1900 leaves 100, so it is hidden.
                int len = maxContentLength - length;
                contentCountText.setText("  " + len);
                if (len <= 10) {
                    contentCountText.setVisibility(View.VISIBLE);
                } else {
                    contentCountText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;

    }

    private void readIntent() {
        try {
            // Each extra has a default for when it is missing: id 0, limit 3, tag not required,
            // package ids 0.
            forumId = getIntent().getIntExtra(KEY_ID, 0);
            forumName = getIntent().getStringExtra(KEY_FORUM_NAME);
            limitCount = getIntent().getIntExtra(KEY_LIMIT_COUNT, 3);
            mustTag = getIntent().getBooleanExtra(KEY_MUST_TAG, false);

            packageId = getIntent().getIntExtra(KEY_PACKAGE_ID, 0);
            packageUserId = getIntent().getIntExtra(KEY_PACKAGE_USER_ID, 0);

            // A forum id in the URI parameters overrides the extra, but only when it parses as an
            // integer.
            if (UIInterpreterParam.hasUriParams(getIntent())) {
                String value = UIInterpreterParam.getParam(UIParam.FORUM_ID, getIntent());
                if (!StringUtils.isEmpty(value) && StringUtils.isInteger(value)) {
                    forumId = StringUtils.toInt(value);
                }
            }
            LogUtils.debug(LOG_TAG, "传入ID为：" + forumId);
            /**
             * 设置默认标签
             */
            markList = (List<BlockMarkModel>) getIntent().getSerializableExtra(KEY_LIST_MARK);
            markModel = (BlockMarkModel) getIntent().getSerializableExtra(KEY_MARK_MODEL);
            // Removes every tag whose name contains the filter word. The removal goes through the
            // iterator, because removing from the list directly during iteration would throw
            // ConcurrentModificationException. markModel keeps whatever the extra held, possibly
            // null.
            if (markList != null && markList.size() > 0) {
                // 去除“全部”
                Iterator<BlockMarkModel> itParentMarkModel = markList.iterator();
                BlockMarkModel parentMarkModel;
                while (itParentMarkModel.hasNext()) {
                    parentMarkModel = itParentMarkModel.next();
                    String tagName = parentMarkModel.name;
                    if (tagName.contains("全部")) {
                        itParentMarkModel.remove();
                    }
                }

            } else {
                // With no tags passed, both fields start empty, and markModel has no id above 0
                // yet.
                markList = new ArrayList<BlockMarkModel>();
                markModel = new BlockMarkModel();
            }
            title = getIntent().getStringExtra(KEY_TITLE);
            content = getIntent().getStringExtra(KEY_CONTENT);
            // A null path list becomes an empty one. Otherwise pictureCount starts at the number
            // of passed paths.
            picturePaths = (List<String>) getIntent().getSerializableExtra(KEY_PICTURE_FILE_PATHS);
            if (picturePaths == null) {
                picturePaths = new ArrayList<String>();
            } else {
                pictureCount = picturePaths.size();
            }
            // With no tags, the forum info is requested again. Its result comes back as a
            // GetBlockInfoCacheEvent, handled below.
            if (markList.size() == 0) {
                /**
                 * 没有标签，重新获取论坛详情
                 */
                CommunityController.getInstance().loadBlockInfoById(getApplicationContext(), forumId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the tag list and picks the default tag, and updates mustTag and limitCount. The new
     * values apply on the next refreshPhotos call and the next publish(); the photo slots and the
     * mark title label are not redrawn here.
     */
    public void onEventMainThread(GetBlockInfoCacheEvent event) {
        if (event.blockInfo != null) {
            if (event.blockInfo.tags != null) {
                markList = event.blockInfo.tags;
                selectDefaultMark();
            }
            if (event.blockInfo.data != null) {
                mustTag = event.blockInfo.data.must_tag;
                limitCount = event.blockInfo.data.limit_image;
            }
        }
    }

    /**
     * 选择默认标签
     */
    private void selectDefaultMark() {
        // Clears every selection first, then selects the tag whose name equals the default name.
        // If several match, the last one wins. If none match, markModel and the label stay as they
        // were.
        if (markList != null && markList.size() != 0) {
            for (BlockMarkModel blockMarkModel : markList) {
                blockMarkModel.isSelect = false;
                if ("晒单".equals(blockMarkModel.name)) {
                    blockMarkModel.isSelect = true;
                    markModel = blockMarkModel;
                    markText.setText(markModel.name);
                }
            }
        }
    }

    final void handleBackPress() {
        // Back first closes an open emoji panel and restores the template. Only when the panel is
        // closed does it ask for confirmation before finishing.
        if (emojiLayout != null && emojiLayout.isEmojiViewShowing()) {
            bottomContainer.setVisibility(View.GONE);
            emojiLayout.showEmojiView(false);
            belowEditLayout.setVisibility(View.VISIBLE);
        } else {
            final XiuAlertDialog dialog = new XiuAlertDialog(PregnancyPublishActivity.this, "提示", getResources().getString(R.string.share_pre_pregnancy_package_exit_tips));
            dialog.setOnButtonClickListener(new XiuAlertDialog.OnButtonClickListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    finish();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: network, empty title, title
     * length from 2 to 30, empty content, content length after filtering, required tag. Only when
     * all pass does startPublish run.
     */
    final void publish() {
        try {
            if (!NetWorkStatusUtil.isConnected(this)) {
                ToastUtils.show(this, getResources().getString(R.string.network_error_no_network));
            } else {
                String title = titleEdit.getText().toString();
                String content = contentEdit.getText().toString();
                if (TextUtils.isEmpty(title)) {// 标题为空
                    ToastUtils.show(PregnancyPublishActivity.this, "写个响亮的标题吧~");
                } else {
                    int len = Helper.getHalfWidthLength(title);
                    if (len < 2) {// 标题要求2-30个
                        ToastUtils.show(PregnancyPublishActivity.this, " 标题要在2-30个汉字之间哦~");
                    } else if (len > 30) {// 标题要求2-30个
                        ToastUtils.show(PregnancyPublishActivity.this, "标题要在2-30个汉字之间哦~");
                    } else if (TextUtils.isEmpty(content)) {// 无输入内容
                        ToastUtils.show(PregnancyPublishActivity.this, "您还没有输入任何内容");
                    } else if (Helper.getHalfWidthLength(EmojiConversionUtil.getInstance().filterEmoji(ExpressionController.getInstance().filterExpression(content))) < 6) {
                        ToastUtils.show(PregnancyPublishActivity.this, "内容太少啦~");
                    } else if (mustTag && (markModel == null || markModel.id <= 0)) {
                        ToastUtils.show(PregnancyPublishActivity.this, "请选择话题标签");
                        showMarkDialog();
                    } else {// 满足条件开始发新帖
                        startPublish();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The dialog is shown before sendPost, so every outcome (upload failure, task result or
     * exception) has a dialog to dismiss.
     */
    private void startPublish() {
        progressDialog = new PhoneProgressDialog();
        // Cancelling the dialog cancels the task, also while photos are still uploading and the
        // task has not executed yet.
        progressDialog.show(this, "发布中", new PhoneProgressDialog.CancelListener() {
            @Override
            public void onCancel(PhoneProgressDialog dialog) {

                if (sendTask != null) {// 取消发帖
                    if (sendTask != null) {
                        sendTask.cancel(true);
                    }
                }
            }
        });
        sendPost(DeviceUtils.getDeviceId(getApplicationContext()));
    }

    private void sendPost(String deviceId) {
        try {
            if (sending) {
                if (progressDialog != null)
                    progressDialog.dismiss2(PregnancyPublishActivity.this);
            } else {
                // The task captures title and content now. It reads the tag, the forum id and
                // picturePaths only when it runs, after the uploads have rewritten the paths.
                sendTask = new SendTask(deviceId, titleEdit.getText().toString(), contentEdit.getText().toString());
                if (picturePaths != null && picturePaths.size() > 0) {
                    boolean startRequestPublish = false;
                    // Snapshot of the paths at the start. Each upload callback checks completion
                    // against it, while picturePaths, which SendTask sends, is rewritten in step.
                    List<String> uploadadPaths = new ArrayList<String>();
                    uploadadPaths.addAll(picturePaths);
                    // 开始上传图片
                    for (String picture : picturePaths) {
                        // 已上传过或已是服务器图片的跳过
                        if (uploadedUrls.contains(picture)) {
                            continue;
                        }
                        // Paths that already point to the server image host are sent as they are
                        // and need no upload.
                        if (picture.startsWith("http://sc.images.example/")) {
                            continue;
                        }
                        LogUtils.debug(LOG_TAG, "上传图片 url:" + picture);
                        startRequestPublish = true;// 等待上传
                        UnUploadPicModel model = new UnUploadPicModel();
                        model.strFilePathName = picture;
                        model.strFileName = StringUtils.getFileName(picture);
                        final List<String> finalPaths = uploadadPaths;
                        ImageUploader.getInstance().upload(model, null, new ImageUploader.UploaderListener() {
                            @Override
                            public void onSuccess(String finalUrl, UnUploadPicModel model) {
                                LogUtils.debug(LOG_TAG, "上传图片 成功 url" + finalUrl);
                                if (finalUrl != null) {
                                    // Removing and re-adding at the same index keeps the photo
                                    // order. For example, [a, b] with b uploaded to U becomes [a,
                                    // U].
                                    int index = picturePaths.indexOf(model.strFilePathName);
                                    int pathsIndex = finalPaths.indexOf(model.strFilePathName);

                                    if (index != -1) {
                                        picturePaths.remove(index);
                                        picturePaths.add(index, finalUrl);
                                    }
                                    if (pathsIndex != -1) {
                                        finalPaths.remove(pathsIndex);
                                        finalPaths.add(pathsIndex, finalUrl);
                                    }
                                    uploadedUrls.add(finalUrl);
                                    // 所有图片都已上传后再提交
                                    boolean allUploaded = true;
                                    // The post may go out only when each snapshot path is either
                                    // an uploaded URL or already server-hosted. While any local
                                    // path remains, the check breaks early and waits for a later
                                    // callback.
                                    for (String path : finalPaths) {
                                        if (!uploadedUrls.contains(path) && !path.startsWith("http://sc.images.example/")) {
                                            allUploaded = false;
                                            break;
                                        }
                                    }
                                    if (allUploaded) {
                                        // AsyncTask throws when execute is called twice, so only a
                                        // still-pending task starts. A task cancelled from the
                                        // progress dialog is never started.
                                        if (sendTask != null && !sendTask.isCancelled() && sendTask.getStatus() == AsyncTask.Status.PENDING) {
                                            sendTask.execute();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onProgress(double progress, UnUploadPicModel model) {
                            }

                            @Override
                            public void onFaild(UnUploadPicModel model, String msg) {
                                LogUtils.debug(LOG_TAG, "上传图片 失败 msg" + msg);
                                if (progressDialog != null)
                                    progressDialog.dismiss2(PregnancyPublishActivity.this);
                                ToastUtils.show(getApplicationContext(), "发布失败");
                            }
                        });
                    }
                    // Every path was already uploaded or server-hosted, so no callback will start
                    // the task and it runs here.
                    if (!startRequestPublish) {// 没有新的上传需要，直接提交
                        if (sendTask != null) {
                            sendTask.execute();
                        }
                    }
                } else {// 无需先上传图片，直接提交

                    if (sendTask != null) {
                        sendTask.execute();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (progressDialog != null)
                progressDialog.dismiss2(PregnancyPublishActivity.this);

        }
    }

    final void refreshPhotos() {
        for (int i = 0; i < photoViews.length; i++) {
            // Shows the photos, then one add tile, and hides the rest, capped at limitCount. With
            // 1 photo and a limit of 3: slot 0 holds the image, slot 1 the add tile, slot 2 is
            // hidden. With no photos, slot 0 shows the camera-style add tile. With 3 photos there
            // is no add tile.
            if (i <= picturePaths.size() && i < limitCount) {
                // 设置相册里形象[+]
                if (i == picturePaths.size()) {
                    photoViews[i].setVisibility(View.VISIBLE);
                    photoViews[i].setImageBitmap(null);
                    photoViews[i].setBackgroundDrawable(null);
                    if (picturePaths.size() == 0) {
                        photoViews[i].setBackgroundResource(R.drawable.apk_all_photo_add_camera_selector);
                    } else {
                        photoViews[i].setBackgroundResource(R.drawable.apk_all_photo_add_selector);
                    }
                } else {

                    photoViews[i].setVisibility(View.VISIBLE);
                    ImageLoadParams params = new ImageLoadParams();
                    params.width = photoSize;
                    params.height = photoSize;
                    params.defaultholder = R.color.black_f;
                    ImageLoader.getInstance().loadImageToViewWithParams(getApplicationContext(), photoViews[i], picturePaths.get(i), params, null);
                }
            } else {
                photoViews[i].setVisibility(View.GONE);
            }
        }
    }

    private void openPhotoPicker() {
        // The picker may add only the remaining quota. With one photo already present it allows 3
        // - 1 = 2 more.
        PhotoActivity.enterActivity(getApplicationContext(), photoModels, new PhotoConfig(3 - pictureCount, false, BeanManager.getUtilSaver().getUserId(getApplicationContext())), new PhotoActivity.PhotoPickerCallback() {

            @Override
            public void onSelect(List<PhotoModel> result) {
                photoModels = result;
                if (photoModels == null) {
                    photoModels = new ArrayList<PhotoModel>();
                } else {
                    // Selected paths are appended to picturePaths. pictureCount becomes the size
                    // of picturePaths after the append.
                    pictureCount = picturePaths.size();
                    for (PhotoModel photoModel : photoModels) {
                        picturePaths.add(photoModel.getOriginalPath());
                        // Each chosen model's path is set to its original path, matching what was
                        // appended to picturePaths.
                        photoModel.setPath(photoModel.getOriginalPath());
                        pictureCount++;
                    }
                }
                loadPhotos();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Exceptions from the base handling are printed and not rethrown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        onPhotoClicked(v);
    }

    private void onPhotoClicked(View v) {
        try {
            for (int i = 0; i < photoViewIds.length; i++) {
                if (v.getId() == photoViewIds[i]) {
                    // Records an analytics event for each click on a photo slot, whether it opens
                    // the preview or the picker.
                    MobclickAgent.onEvent(getApplicationContext(), "fb-tjtp");
                    // Slot i holds a photo when there are at least i + 1 paths. With 2 photos,
                    // clicking slot 1 opens the preview at index 1, and clicking slot 2 (the add
                    // tile) opens the picker.
                    if (picturePaths.size() >= i + 1) {
                        clickedPhotoIndex = i;
                        int count = picturePaths.size();
                        List<PreviewImageModel> previewImageModelList = new ArrayList<PreviewImageModel>();
                        PreviewImageModel previewImageModel;
                        for (int j = 0; j < count; j++) {
                            previewImageModel = new PreviewImageModel();
                            previewImageModel.isSelected = false;
                            previewImageModel.url = picturePaths.get(j);
                            previewImageModelList.add(previewImageModel);
                        }
                        LogUtils.debug(LOG_TAG, "进入预览页面：" + previewImageModelList.size());
                        PreviewImageActivity.enterActivity(this, true, false, 0, previewImageModelList, i, new PreviewImageActivity.PreviewImageCallback() {

                                    @Override
                                    public void onDelete(PreviewImageModel model, int position) {
                                        // Removes the photo at the position the preview reports.
                                        if (position < 0 || position >= picturePaths.size()) {
                                            return;
                                        }
                                        picturePaths.remove(position);
                                        PhotoModel photoModel = null;
                                        // The photoModels entry at the same position is removed
                                        // only when that position exists in photoModels.
                                        if (position < photoModels.size())
                                            photoModel = photoModels.get(position);
                                        if (photoModel != null) {
                                            photoModels.remove(photoModel);
                                        }
                                        refreshPhotos();
                                        // Resynced after the removal, so the picker quota grows
                                        // back by one.
                                        pictureCount = picturePaths.size();
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                }
                        );
                    } else {
                        openPhotoPicker();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the task stops a pending post once the screen is gone. Clearing the static
        // callback stops it from holding the caller after this activity ends.
        super.onDestroy();
        try {
            if (sendTask != null) {
                sendTask.cancel(true);
            }
            callback = null;
            if (addScoreToast != null && addScoreToast.isShowing())
                addScoreToast.dismiss();
            ExtendOperationController.getInstance().removeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class, so it reads the activity's current markModel, forumId, picturePaths, sendMode
     * and package ids at the moment it runs in the background.
     */
    class SendTask extends AsyncTask<Void, Void, Object> {

        private String deviceId = "";
        private String title;
        private String content;

        @Override
        protected Object doInBackground(Void... params) {
            return requestPublish(params);
        }

        public SendTask(String deviceId, String title, String content) {
            this.deviceId = deviceId;
            this.title = title;
            this.content = content;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sending = true;
        }

        /**
         * The tag id is 0 when no tag is chosen. Any exception is printed and null is returned,
         * which onPostExecute treats as a failure.
         */
        protected Object requestPublish(Void... params) {
            try {
                CommunityHttpManager communityHttpManager = new CommunityHttpManager(BeanManager.getUtilSaver().getContext());
                String title = this.title;
                String content = this.content;
                int markId = 0;
                if (markModel != null) {
                    markId = markModel.id;
                }
                int uploadImageWay = BeanManager.getUtilSaver().getUploadImageWay();
                return communityHttpManager.publishTopic(new HttpHelper(), deviceId, forumId, markId, title, content, false, picturePaths, uploadImageWay, sendMode, false, packageUserId, packageId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Clears the sending flag so that a later publish can build a new task. AsyncTask calls
         * this instead of onPostExecute for a cancelled task.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            sending = false;
        }

        @Override
        protected void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            try {
                HttpResult result = (HttpResult) obj;
                sending = false;
                sendFinished = true;
                // A success dismisses the dialog and shows a score toast when the response has a
                // score above 0, otherwise a plain success toast.
                if (result != null && result.isSuccess()) {
                    if (progressDialog != null) {
                        progressDialog.dismiss2(PregnancyPublishActivity.this);
                    }
                    JSONObject jsonObj = new JSONObject(result.getResult().toString());
                    StringUtils.getJsonInt(jsonObj, "topic_id");
                    int score = StringUtils.getJsonInt(jsonObj, "score");
                    if (score > 0) {
                        addScoreToast = new AddScoreToast(PregnancyPublishActivity.this, score, new Handler(), 1000L);
                        addScoreToast.show();
                    } else {
                        ToastUtils.show(getApplicationContext(), "发布成功");
                    }
                    uploadedUrls.clear();
                    if (callback != null) {
                        callback.call(forumId);
                    }
                    // Notifies operation listeners with this flag, then finishes one second later
                    // through a Handler on the main thread.
                    ExtendOperationController.getInstance().dispatchOperation(-891, "");
                    LogUtils.debug(LOG_TAG, "publish handleAutoSaveDraft delete sucess");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000L);
                } else {
                    // A status of 430 posts a CommunityHttpEvent, the same event type that
                    // onEventMainThread(CommunityHttpEvent) handles by finishing this screen.
                    if (result != null && result.getFailedStatusCode() == 430) {
                        EventBus.getDefault().post(new CommunityHttpEvent(forumId, 0));
                    }
                    if (progressDialog != null)
                        progressDialog.dismiss2(PregnancyPublishActivity.this);
                    // The generic failure toast appears only when there is no result or the result
                    // carries no error message.
                    if (result == null || StringUtils.isEmpty(result.getErrorMsg())) {
                        ToastUtils.show(getApplicationContext(), "发布失败");
                    }

                    if (callback != null) {
                        callback.call(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null)
                    progressDialog.dismiss2(PregnancyPublishActivity.this);
            }
        }
    }

    @Override
    public void onExtendOperation(int flag, Object obj) {
        try {
            // Flag -111 carries a replacement tag list. An empty or null list is ignored. Flags
            // -1234 and -1235 both close the screen.
            if (flag == -111) {
                List<BlockMarkModel> markModels = (ArrayList<BlockMarkModel>) obj;
                if (markModels != null && markModels.size() > 0) {
                    markList = markModels;
                    initMarkSection();
                }
            }
            if (flag == -1234) {
                finish();
            }
            if (flag == -1235) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps refreshPhotos so that a failure while drawing the slots is printed and does not end
     * onCreate or the picker callback.
     */
    private void loadPhotos() {
        try {
            refreshPhotos();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initShareLayout() {
        shareLayout = (LinearLayout) findViewById(R.id.linearShare);
        shareLayout.setVisibility(View.GONE);
    }

    /**
     * The system back key follows the same path as the title bar's back image.
     */
    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    private void initMarkSection() {
        markLayout = (LinearLayout) findViewById(R.id.linearMark);
        markText = (TextView) findViewById(R.id.tvMark);
        markTitleText = (TextView) findViewById(R.id.tvMarkTitle);
        // The label marks the tag as required when mustTag is set.
        if (mustTag) {
            markTitleText.setText("选择标签 （必选）");
        } else {
            markTitleText.setText("选择标签");
        }
        // A tag with an id above 0 that is already chosen is shown as it is. Otherwise the default
        // tag name is looked up.
        if (markModel != null && markModel.id > 0) {
            markText.setText(markModel.name);
        } else {
            // 选择默认标签
            selectDefaultMark();
        }
        markLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMarkDialog();
            }
        });
    }

    /**
     * find() matches anywhere in the text. Either a full-width or an ASCII question mark, or any
     * of the listed words, returns true. The pattern is compiled again on each call.
     */
    private boolean hasQuestionWords(String content) {
        Pattern pattern = Pattern.compile("怎么|什么|多久|多少|可以|吗|求助|帮|？|\\?");
        java.util.regex.Matcher matcher = pattern.matcher(content);
        return matcher.find();
    }

    /**
     * Runs after every title change, so the tip repeats on each edit while a question word
     * remains. The platform app id chooses which tip text appears.
     */
    private void showHelpTips() {
        if (hasQuestionWords(titleEdit.getText().toString())) {
            if (BeanManager.getUtilSaver().getPlatFormAppId().equals("2"))
                ToastUtils.showMessage(getApplicationContext(), R.string.help_ask_tips);
            else
                ToastUtils.showMessage(getApplicationContext(), R.string.help_title_tips);
        }
    }

    final void showMarkDialog() {
        // With no tag chosen, every selection flag is cleared so that the dialog opens with
        // nothing ticked.
        if (markModel == null || markModel.id == 0) {
            Iterator<BlockMarkModel> itModels = markList.iterator();
            BlockMarkModel model;
            while (itModels.hasNext()) {
                model = itModels.next();
                model.isSelect = false;
            }
        }
        String str = "";
        // The dialog message follows the same question-word rule as showHelpTips, with a plain
        // prompt otherwise.
        if (hasQuestionWords(titleEdit.getText().toString())) {
            if (BeanManager.getUtilSaver().getPlatFormAppId().equals("2"))
                str = getResources().getString(R.string.help_ask_tips);
            else
                str = getResources().getString(R.string.help_title_tips);
        } else {
            str = getResources().getString(R.string.please_choose_help_tag);
        }
        markDialog = new MarkDialog(PregnancyPublishActivity.this, markList, str);
        markDialog.getMarkLayout().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every flag before marking the tapped item, so at most one tag shows as
                // selected. The list position indexes markList directly.
                if (markModel != null) {
                    for (int i = 0; i < markList.size(); i++) {
                        markList.get(i).isSelect = false;
                    }
                    markModel.isSelect = false;
                }
                markModel = markList.get(position);
                markModel.isSelect = true;
                markText.setText(markModel.name);
                markDialog.dismiss();
            }

        });
        markDialog.show();

    }

    /**
     * Must run after initBottomBar and initEditors, because it hands emojiButton and contentEdit
     * to the emoji layout.
     */
    private void initEmojiLayout() {
        try {
            emojiLayout = (EmojiLayout) findViewById(R.id.emojiLayout);
            emojiLayout.setIbEmojiKeyboard(emojiButton);
            emojiLayout.setEtContent(contentEdit);
            emojiLayout.setActivity(this);
            emojiLayout.setOnEmojiViewShowListener(new EmojiLayout.OnEmojiViewShowListener() {

                @Override
                public void onEmojiViewShow(boolean showing) {
                    // Opening the panel hides the keyboard and the below-edit template. resumed
                    // ends up true after every call.
                    if (showing) {
                        if (DeviceUtils.isKeyboardShowing(getApplicationContext())) {
                            DeviceUtils.hideKeyboard(PregnancyPublishActivity.this);
                        }
                        resumed = false;
                        belowEditLayout.setVisibility(View.GONE);
                    }
                    resumed = true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindListeners() {
        resizeLayout.setOnKeyboardListener(new ResizeLayout.OnKeyboardListener() {
            @Override
            public void onKeyboardOn() {
                // A keyboard that opens while the emoji panel is showing and the screen is resumed
                // gets shown on the content editor.
                if (emojiLayout != null && emojiLayout.isEmojiViewShowing() && resumed) {
                    DeviceUtils.showKeyboard(contentEdit, PregnancyPublishActivity.this);
                }
            }

            @Override
            public void onKeyboardClose() {

            }
        });
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (emojiLayout != null && emojiLayout.isEmojiViewShowing()) {
                    emojiLayout.showEmojiView(false);//隐藏表情
                }
                // Returning false lets the editor still handle the touch itself, such as cursor
                // placement and focus.
                return false;
            }
        });
        // Focusing either editor closes an open emoji panel, so the panel and the keyboard do not
        // stay open together.
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (emojiLayout != null && emojiLayout.isEmojiViewShowing()) {
                        emojiLayout.showEmojiView(false);
                    }
                }
            }

        });
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (emojiLayout != null && emojiLayout.isEmojiViewShowing()) {
                        emojiLayout.showEmojiView(false);
                    }
                }
            }

        });
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Finishes on any CommunityHttpEvent it receives, including the one SendTask posts for a 430
     * status.
     */
    public void onEventMainThread(CommunityHttpEvent communityHttpEvent) {
        finish();
    }
}
