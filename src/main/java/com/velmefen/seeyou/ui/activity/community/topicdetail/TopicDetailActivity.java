/*
 * Shows one community topic and its replies, and lets the user reply, praise, vote, share, report
 * and filter. onCreate reads the intent, builds the header, footer and reply bar, and asks
 * TopicDetailController to load the topic, from cache first unless a review jump was requested.
 * Results come back as event-bus callbacks (onEventMainThread overloads). Each callback is
 * accepted only if its request time equals startTime. Accepted results fill the shared detailModel
 * and then redraw the header, the hot-review block, the recommend footer and the reply list.
 * Paging, filtering and sorting all go back through the controller with the same startTime stamp.
 * onDestroy saves a scroll record and the loaded lists as a cache for the next visit.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityShareController;
import com.velmefen.seeyou.ui.activity.community.controller.VoteController;
import com.velmefen.seeyou.ui.activity.community.dialog.AddScoreToast;
import com.velmefen.seeyou.ui.activity.community.dialog.TopicDetailShareDialog;
import com.velmefen.seeyou.ui.activity.community.event.CancleCollectTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleRemoveEvent;
import com.velmefen.seeyou.ui.activity.community.event.CloseTopicPushEvent;
import com.velmefen.seeyou.ui.activity.community.event.CollectTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.event.CommunityHttpEvent;
import com.velmefen.seeyou.ui.activity.community.event.DeleteReviewEvent;
import com.velmefen.seeyou.ui.activity.community.event.DeleteTopicsEvent;
import com.velmefen.seeyou.ui.activity.community.event.FollowupTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetTopicCommentEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetTopicDetailCacheEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetTopicDetailEvent;
import com.velmefen.seeyou.ui.activity.community.event.OpenTopicPushEvent;
import com.velmefen.seeyou.ui.activity.community.event.PostVoteResultEvent;
import com.velmefen.seeyou.ui.activity.community.event.PraiseReviewEvent;
import com.velmefen.seeyou.ui.activity.community.event.ReportTopicsEvent;
import com.velmefen.seeyou.ui.activity.community.event.TopicDeleteEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicCommentModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailHotReviewDO;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailRecommendDO;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailRecordDO;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicRecommendModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicVideoModel;
import com.velmefen.seeyou.ui.activity.community.model.VoteModel;
import com.velmefen.seeyou.ui.activity.community.views.EmptySpaceSpan;
import com.velmefen.seeyou.ui.activity.community.views.IconTextSpan;
import com.velmefen.seeyou.ui.activity.community.views.PraiseButton;
import com.velmefen.seeyou.ui.activity.community.views.TextUrlView;
import com.velmefen.seeyou.ui.activity.community.views.VoteLayout;
import com.velmefen.supportlib.BeanManager;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.listener.OnADListener;
import com.quavolix.crsdk.listener.OnADListener2;
import com.quavolix.crsdk.model.ADGroup;
import com.quavolix.crsdk.model.CRModelDO;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.oblatia.app.common.base.PeriodBaseActivity;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.eventold.UtilEventDispatcher;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.biz.statusbar.StatusBarController;
import com.oblatia.framework.biz.ui.photo.PhotoActivity;
import com.oblatia.framework.biz.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.biz.ui.photo.listener.PhotoAlbumListener;
import com.oblatia.framework.biz.ui.photo.model.PhotoConfig;
import com.oblatia.framework.biz.ui.photo.model.PhotoModel;
import com.oblatia.framework.biz.util.BitmapUtil;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.ui.listener.KPSwitchListener;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.listener.OnReplyListener;
import com.oblatia.framework.ui.views.CursorWatcherEditText;
import com.oblatia.framework.ui.views.CustomUrlTextView;
import com.oblatia.framework.ui.views.LinearListView;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.ResizeLayout;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.framework.ui.widgets.emoji.EmojiLayout;
import com.oblatia.framework.ui.widgets.pulltorefreshview.GotoListView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshScrollViewGoto;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.sdk.core.URLEncoderUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TopicDetailActivity extends PeriodBaseActivity implements
        View.OnClickListener {

    /**
     * Intent extra key for the topic id, reused as the saved-instance-state key in
     * onSaveInstanceState and onCreate.
     */
    static final String topicIdKey = "topic_id";

    private static final String reviewIdKey = "review_id";

    private static final String fromMsgKey = "from_msg";

    private static final String targetNameKey = "target_name";

    /**
     * Static, so the most recent openWithListener or openFromMessage caller replaces any earlier
     * listener. onDestroy clears it, so a later instance starts without one unless it is opened
     * with a listener again.
     */
    public static onTopicListener topicListener;

    private static final int modeDefault = 0;

    private static final int modeOwnerOnly = 1;

    /**
     * Static callback fired once from finish() and then cleared; openWithFinishListener sets it.
     */
    public static OnActivityFinishListener finishListener;

    private static final String LOG_TAG = "TopicDetailActivity";

    /**
     * Block id with special handling: fillHeader shows an official tag for it, updateGuideBar and
     * updateFloatingHeader never show the guide bar for it, and openBlock ignores it.
     */
    private static final int officialBlockId = 160;

    private LinearLayout headerLoadingLayout;

    private RelativeLayout topicContentHeader;

    private RelativeLayout topicFromHead;

    private TextView blockName;

    private TextView topicHint;

    private TextView topicTitle;

    private View topicFromHeadLine;

    private View headPicLine;

    private TextView replyCountText;

    private PraiseButton praiseButton;

    private LinearLayout itemLayout;

    private TextView userName;

    private TextView timeText;

    private TextView expertName;

    private TextView scoreLevelText;

    private TextView babyDateText;

    private TextView louzhuText;

    private CustomUrlTextView contentText;

    private TextUrlView textUrlView;

    private LoaderImageView userIcon;

    private TextView adminIcon;

    private TextView officialIcon;

    private ViewStub thirdInfoStub;

    private LinearLayout imageLayout;

    private RelativeLayout videoLayout;

    VoteLayout voteLayout;

    EmojiLayout emojiLayout;

    private LoadingView loadingView;

    AddScoreToast addScoreToast;

    /**
     * Shared controller instance. onCreate opens its databases and onDestroy closes them, so every
     * call that needs them falls between these two.
     */
    TopicDetailController controller;

    RelativeLayout menuContainer;

    private LinearLayout menuBackground;

    LinearLayout menuLayout;

    /**
     * Set once in parseIntent and passed with every load request. Each event handler drops results
     * whose requestTime differs, so results meant for another instance are ignored.
     */
    long startTime;

    /**
     * Review id from the intent. When it is above zero, loadTopic skips the cache and asks the
     * server for the page around this review.
     */
    int reviewId;

    boolean menuShowingFlag;

    private LinearLayout hotReviewLayout;

    LinearLayout showMoreLayout;

    private TextView showMoreText;

    ImageView showMoreArrow;

    private LinearListView hotReviewList;

    private View showMoreDivider;

    private TopicCommentListAdapter<TopicDetailHotReviewDO> hotReviewAdapter;

    /**
     * First visible list position captured when the hot-review block is collapsed. It is restored
     * when the block is expanded again and is written into the cache record.
     */
    int clickHotReviewPosition;

    /**
     * Pixel offset of the first visible child, paired with clickHotReviewPosition for
     * setSelectionFromTop.
     */
    int clickHotReviewPositionFromTop;

    private LinearLayout hotReviewTitleLayout;

    private TextView hotReviewTitle;

    private View recommendLayout;

    private LinearListView recommendList;

    private TopicRecommendAdapter recommendAdapter;

    private View loadMoreFooter;

    private ProgressBar loadMoreProgress;

    private TextView loadMoreText;

    private RelativeLayout msgBox;

    private View replyLayout;

    LoaderImageView photoButton;

    CursorWatcherEditText replyEdit;

    private TextView sendButton;

    private TextView replyHint;

    TextView replyTipsText;

    private ImageView emojiButton;

    private BadgeImageView vipBadge;

    /**
     * Y of the first ACTION_MOVE of the current gesture; 0 means no move has been recorded yet.
     */
    float touchStartY;

    /**
     * Countdown that marks the vote closed when its time runs out. Replaced by startVoteTimer and
     * cancelled by cancelVoteTimer.
     */
    CountDownTimer voteTimer;

    private PhotoListner photoListener;

    PhoneProgressDialog progressDialog;

    Activity activity;

    BlockModel block;

    private ImageView leftButton;

    ImageView rightButton;

    private TextView titleText;

    TextView rightText;

    private ImageView emptyView;

    private ResizeLayout rootLayout;

    PullToRefreshScrollViewGoto refreshView;

    GotoListView listView;

    /**
     * Ad-wrapping adapter returned by the ad controller in setupAdConfig. Once it is non-null,
     * currentAdapter prefers it over commentAdapter.
     */
    private BaseAdapter feedAdapter;

    /**
     * Plain reply adapter over detailModel.reviews. It holds the same list object, so clearing or
     * adding to that list followed by a notify is how the list is redrawn.
     */
    private BaseAdapter commentAdapter;

    /**
     * Ad request configuration, rebuilt by each setupAdConfig call. It also maps between list
     * positions and data positions when ads are inserted among replies.
     */
    CRRequestConfig adConfig;

    private RelativeLayout headerFromLayout;

    private TextView blockNameMan;

    private TextView topicHintMan;

    private RelativeLayout headerAdLayout;

    /**
     * Set in onDestroy. Delayed runnables and event handlers check it before touching views.
     */
    boolean destroyed = false;

    /**
     * Single holder of the loaded topic, reviews, hot reviews and recommend topics. Every handler
     * mutates it in place rather than replacing the lists.
     */
    TopicDetailModel detailModel = new TopicDetailModel();

    /**
     * Recommended topics actually shown, capped at detailModel.recommend_topic.num by
     * updateRecommendList.
     */
    private List<TopicRecommendModel> recommendTopics = new ArrayList<>();

    /**
     * Hot reviews currently displayed, either all of them or the collapsed subset. It backs
     * hotReviewAdapter by reference.
     */
    private List<TopicDetailHotReviewDO> hotReviews = new ArrayList<>();

    /**
     * True while a page request is in flight, so loadNextPage and loadPreviousPage do not send a
     * second one. GetTopicDetailEvent and GetTopicCommentEvent clear it.
     */
    boolean loadingMore = false;

    int scrollPosition = 0;

    /**
     * Local path of the picture attached to the reply. Null or empty means no picture;
     * resetReplyTarget and the photo button reset it to "" and the extend listener resets it to
     * null.
     */
    String pendingImagePath = null;

    private List<ImageView> imageViews = new ArrayList<>();

    /**
     * Whether reply notifications for this topic are off. It flips on the push events and picks
     * the label of the right title text.
     */
    boolean pushClosed = false;

    boolean pendingFlag2 = false;

    int topicId = 0;

    boolean fromMessage = false;

    /**
     * 1 shows the topic header and is used when reading from the start; 2 hides the header and is
     * used after jumping into the middle by floor or review. It is sent with every page request
     * and stored in the cache record.
     */
    int viewMode = 1;

    String targetName = "";

    /**
     * Either "" or "reviewed_date"; showSortedByDate toggles between them.
     */
    String orderBy = "";

    /**
     * "", "owner" or "image", classified through TopicDetailController.getCommentType.
     */
    String filterBy = "";

    private boolean menuShowing = false;

    /**
     * Limit in half-width units as counted by Helper.getHalfWidthLength, checked while typing and
     * again on send.
     */
    private int maxReplyLength = 1000;

    /**
     * Reused output buffers for getLocationInWindow and getLocationOnScreen in
     * updateFloatingHeader.
     */
    private int[] blockLocation = new int[2];

    private int[] screenLocation = new int[2];

    /**
     * Set true after the recommend block is first reported as shown. Nothing in this class resets
     * it, so the report is sent at most once per instance.
     */
    private boolean loadingRecommend = false;

    /**
     * 0 sends a reply to the topic; 1 sends a reply that references the review stored in
     * replyEdit. onClick sets it before prepareReply.
     */
    private int replyMode = 0;

    /**
     * Registered in onCreate and removed in onDestroy, so operations are only received while this
     * screen exists.
     */
    private ExtendOperationController.ExtendOperationListener extendListener = new ExtendOperationController.ExtendOperationListener() {
        @Override
        public void onOperation(int key, Object obj) {
            // -702: the picture picked for the reply was dropped; -701: a message arrived while
            // this screen is in front.
            if (key == -702) {
                SkinManager.getInstance().setImageDrawable(photoButton, R.drawable.btn_camera_selector);
                pendingImagePath = null;
            } else if (key == -701) {
                UtilEventDispatcher.getInstance().onActivityStateChanged(TopicDetailActivity.this, true);
            }
        }

        // Finds the first loaded review with this id, copies the praise state and count into it,
        // and redraws the list.
        public void onPraised(int reviewId, boolean isPraised, int praiseCount) {
            for (TopicCommentModel model : detailModel.reviews) {
                if (StringUtils.toInt(model.id) == reviewId) {
                    model.has_praise = isPraised;
                    model.praise_num = praiseCount;
                    if (currentAdapter() != null) {
                        currentAdapter().notifyDataSetChanged();
                    }
                    break;
                }
            }
        }

        // Only the topic's praise flag changes; the header button is left as it is.
        public void onPraisedTopic(int topicID, boolean isPraised,
                                   int praiseCount) {
            if (detailModel.topic != null) {
                detailModel.topic.has_praise = isPraised;
            }
        }
    };

    /**
     * Message 1000 redraws the ad feed adapter. showCachedTopic sends it 1.5 s after restoring a
     * cached topic.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    if (feedAdapter != null && feedAdapter instanceof FeedsAdapter) {
                        feedAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start the screen from a non-activity context.
     */
    public static void open(Context context, int topicId) {
        Intent intent = new Intent();
        intent.putExtra(topicIdKey, topicId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, TopicDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Stores the listener statically before starting, so it replaces whatever listener a previous
     * open left.
     */
    public static void openWithListener(Context context, int topicId,
                                        onTopicListener listener) {
        topicListener = listener;
        Intent intent = new Intent();
        intent.putExtra(topicIdKey, topicId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, TopicDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * The string id goes through StringUtils.toInt before being put in the intent, since the
     * screen reads the id as an int.
     */
    public static void openWithFinishListener(Context context, String topicId,
                                              OnActivityFinishListener listener) {
        finishListener = listener;
        Intent intent = new Intent();
        intent.putExtra(topicIdKey, StringUtils.toInt(topicId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, TopicDetailActivity.class);
        context.startActivity(intent);
    }

    public static void openFromMessage(Context context, int topicId,
                                       int reviewIdToJump, String targetName, boolean fromNotification,
                                       onTopicListener listener) {
        topicListener = listener;
        Intent intent = new Intent();
        intent.putExtra(topicIdKey, topicId);
        intent.putExtra(reviewIdKey, reviewIdToJump);
        intent.putExtra(targetNameKey, targetName);
        intent.putExtra(fromMsgKey, fromNotification);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, TopicDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same intent as open() but returned instead of started, for callers that launch it
     * themselves.
     */
    public static Intent createIntent(Context context, int topicId) {
        Intent intent = new Intent();
        intent.putExtra(topicIdKey, topicId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, TopicDetailActivity.class);
        return intent;
    }

    /**
     * Reads the topic id, review id, message flag and target name from extras. URI-protocol
     * parameters may then replace the topic id, but only with a non-empty numeric string: "123"
     * gives 123, while "abc" keeps the extra.
     */
    private void parseIntent() {
        try {
            // startTime is stamped here, before any load request, because every request and every
            // event match uses it.
            startTime = System.currentTimeMillis();
            Intent intent = getIntent();
            topicId = intent.getIntExtra(topicIdKey, 0);
            reviewId = intent.getIntExtra(reviewIdKey, 0);
            fromMessage = intent.getBooleanExtra(fromMsgKey, false);
            targetName = intent.hasExtra(targetNameKey) ? intent.getStringExtra(targetNameKey) : "";

            if (UIInterpreterParam.hasParams(intent)) {
                String topicIdFromString = UIInterpreterParam
                        .getParam(UIParam.COMMUNITY_TOPIC_ID,
                                intent);
                if (!StringUtils.isEmpty(topicIdFromString)
                        && StringUtils.isNumber(topicIdFromString)) {
                    topicId = StringUtils.toInt(topicIdFromString);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is called after super.finish() and then set to null, so it fires at most once.
     */
    @Override
    public void finish() {
        super.finish();
        if (finishListener != null) {
            finishListener.onFinish();
            finishListener = null;
        }
    }

    /**
     * Teardown runs inside one try block, so an exception stops the remaining steps at that point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            cancelVoteTimer();
            // With isFollowup false, this sends a "not following" status only when the topic is
            // currently followed (see updateFollowup).
            updateFollowup(false, false);

            if (voteTimer != null) {
                voteTimer.cancel();
                voteTimer = null;
            }
            controller.cancelReply(true);
            // The cache record reads listView, titleText and the header views, so it is written
            // before the views below are released.
            saveTopicCache();
            if (adConfig != null) {
                adConfig.setDestroyed(true);
            }
            CRController.getInstance().bindListView(CR_ID.TOPIC_DETAIL.value(),
                    listView);
            ((RelativeLayout) replyLayout.findViewById(R.id.rl_edit_reply)).removeView(replyEdit);
            // From here on, delayed runnables and event handlers see destroyed and do nothing.
            destroyed = true;

            adminIcon = null;

            controller.closeDatabases();
            ExtendOperationController.getInstance().removeListener(extendListener);
            refreshView.setOnHeaderListner(null);
            listView.setDirectionListener(null);

            if (imageViews.size() > 0) {
                for (ImageView btn : imageViews) {
                    if (btn != null) {
                        btn.setImageBitmap(null);
                    }
                }
            }
            if (addScoreToast != null && addScoreToast.isShowing()) {
                addScoreToast.dismiss();
            }

            refreshView.release();
            emojiLayout.setOnEmojiViewShowListener(null);
            emojiLayout.setActivity(null);
            emojiLayout = null;
            replyEdit = null;
            topicListener = null;
            refreshView = null;
            if (photoListener != null) {
                photoListener = null;
            }
            // Replaces the whole content view with an empty layout, detaching the inflated topic
            // hierarchy from the window.
            setContentView(R.layout.layout_view_null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a restore record and the loaded data for the next visit. It is skipped for ask and
     * vote topics, for topics with vote data, and when the block is unknown or has caching off.
     */
    private void saveTopicCache() {
        try {
            if (!(detailModel.topic.is_ask || detailModel.topic.is_vote || detailModel.topic.hasVoteData())) {
                if (this.block != null && this.block.isOpenCache()) {
                    // The top of the first visible child gives the pixel offset that
                    // showCachedTopic passes back to setSelectionFromTop.
                    View setting = listView.getChildAt(0);
                    int scrollY = 0;
                    if (setting != null) {
                        scrollY = setting.getTop();
                    }

                    TopicDetailRecordDO tdrdo = new TopicDetailRecordDO();
                    tdrdo.setScrolledY(scrollY);
                    scrollPosition = listView.getFirstVisiblePosition();

                    // Only positions past the header views map to reviews. Example: with one
                    // header and first visible position 5, position 4 is passed to the ad
                    // controller, which removes any inserted ad rows to give the data index.
                    if (scrollPosition >= listView.getHeaderViewsCount()) {
                        int dataPosition = CRController.getInstance().getDataPosition(adConfig, scrollPosition
                                - listView.getHeaderViewsCount());

                        if (detailModel.reviews.size() > 0) {
                            if (dataPosition >= 0 && dataPosition <= detailModel.reviews.size() - 1) {
                                tdrdo.setReview_id(StringUtils.toInt(detailModel.reviews.get(dataPosition).id));
                            } else if (dataPosition == detailModel.reviews.size()) {
                                tdrdo.setReview_id(StringUtils.toInt(detailModel.reviews.get(detailModel.reviews.size() - 1).id));
                            }
                        }
                    }

                    tdrdo.setFilterBy(filterBy);
                    tdrdo.setOrderBy(orderBy);
                    tdrdo.setTitle(titleText.getText().toString());
                    tdrdo.setSaveTime(System.currentTimeMillis());
                    tdrdo.setTopicId(StringUtils.toInt(detailModel.topic.id));
                    tdrdo.setRecTopicNum(detailModel.recommend_topic.num);
                    tdrdo.setShowRecommendTopics(recommendLayout.getVisibility() == View.VISIBLE);
                    tdrdo.userId = (long) BeanManager.getUtilSaver().getUserId(this);
                    tdrdo.setMode(viewMode);
                    tdrdo.setHotReviewsExpanded((hotReviewLayout.getVisibility() == View.VISIBLE
                            && showMoreLayout.getVisibility() == View.VISIBLE && showMoreArrow.getRotation() == 180));
                    tdrdo.setClickHotReviewPosition(clickHotReviewPosition);
                    tdrdo.setClickHotReviewPositionFromTop(clickHotReviewPositionFromTop);
                    controller.saveRecord(tdrdo);

                    if (detailModel.topic != null) {
                        // A topic whose id is "0" has its record saved but its data is not cached.
                        if (!"0".equals(detailModel.topic.id)) {
                            controller.saveTopicToCache(detailModel.topic);
                            if (detailModel.reviews != null) {
                                controller.saveCommentsToCache(detailModel.reviews, topicId, filterBy);
                            }
                            if (detailModel.hot_reviews != null) {
                                controller.saveHotReviews(detailModel.hot_reviews, topicId);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_topic_detail;
    }

    /**
     * Order matters here. The databases open before any cache read, parseIntent sets topicId and
     * startTime, the views exist before loadTopic shows the loading state, and listeners are bound
     * once every view is found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(LOG_TAG, "---------------->onCreate");
        activity = this;
        controller = TopicDetailController.getInstance();
        controller.openDatabases();
        parseIntent();
        // Saved state wins over the intent, so a recreated activity keeps the topic it was
        // showing.
        if (savedInstanceState != null) {
            topicId = savedInstanceState.getInt(topicIdKey);
        }
        initViews();
        initShare();

        loadTopic();
        bindListeners();
        ExtendOperationController.getInstance().addListener(extendListener);
    }

    private void initShare() {
        try {
            SocialService.getInstance().prepare(this);
            if (fromMessage
                    && BeanManager.getUtilSaver().isQuavolixNotifyOpen(getApplicationContext())) {
                requestNotificationState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putInt(topicIdKey, topicId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
            try {
                topicId = savedInstanceState.getInt(topicIdKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the title bar, reply bar and filter menu. The reply bar and menu are inflated
     * separately and added to the parent view, the reply bar aligned to the bottom and the menu
     * 50dp below the top.
     */
    private void initViews() {
        try {
            msgBox = (RelativeLayout) findViewById(R.id.rl_msg_box);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgBox.getLayoutParams();
            // Lifts the message box 60dp so it sits above the reply bar.
            lp.bottomMargin = DeviceUtils.dip2px(this, 60);
            msgBox.setLayoutParams(lp);

            rootLayout = (ResizeLayout) findViewById(R.id.rootContainer);
            getTitleBar().setCustomTitleBar(R.layout.layout_topic_detail_header);
            leftButton = (ImageView) findViewById(R.id.ivLeft);
            rightButton = (ImageView) findViewById(R.id.ivRight);
            titleText = (TextView) findViewById(R.id.tvTitle);
            rightText = (TextView) findViewById(R.id.tvRight);
            // The title doubles as the filter menu trigger and starts as "全部" (all replies). It
            // stays invisible until fillHeader makes it visible.
            titleText.setText("全部");
            titleText.setVisibility(View.INVISIBLE);

            final TextView msgCountText = (TextView) findViewById(R.id.tvMsgCount);
            msgCountText.setVisibility(View.GONE);
            emptyView = (ImageView) getTitleBar().findViewById(R.id.empty_view);
            replyTipsText = (TextView) findViewById(R.id.tips_detail_tv);
            replyTipsText.setDrawingCacheEnabled(true);

            replyLayout = ViewFactory.from(this).getLayoutInflater()
                    .inflate(R.layout.layout_topic_detail_reply, null);
            RelativeLayout.LayoutParams replyLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            replyLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ((ViewGroup) getParentView()).addView(replyLayout, replyLp);
            // The reply bar stays hidden until updateTopicState finds a non-empty topic.
            replyLayout.setVisibility(View.GONE);

            photoButton = (LoaderImageView) replyLayout.findViewById(R.id.ivPhoto);
            SkinManager.getInstance().setImageDrawable(photoButton, R.drawable.btn_camera_selector);

            replyEdit = (CursorWatcherEditText) replyLayout.findViewById(R.id.editReply);
            SkinManager.getInstance().setDrawable((View) replyEdit, R.drawable.apk_input_redbg);
            replyEdit.setHint("");
            // The edit box is hidden and the tappable hint shown until updateReplyPermission
            // allows replying.
            replyEdit.setVisibility(View.GONE);
            replyHint = (TextView) replyLayout.findViewById(R.id.tvReply);
            replyHint.setVisibility(View.VISIBLE);
            replyHint.setHint("");
            sendButton = (TextView) replyLayout.findViewById(R.id.tvSend);

            emojiButton = (ImageView) replyLayout.findViewById(R.id.ivEmoji);
            SkinManager.getInstance().setImageDrawable(emojiButton, R.drawable.btn_emoji_selector);
            emojiLayout = (EmojiLayout) replyLayout.findViewById(R.id.emojiLayout);
            emojiLayout.setEtContent(replyEdit);
            emojiLayout.setActivity(this);
            if (emojiLayout != null) {
                SkinManager.getInstance().setDrawable(emojiLayout.getEmojiView(), R.drawable.apk_all_white);
            }

            View menuView = ViewFactory.from(this).getLayoutInflater()
                    .inflate(R.layout.layout_community_topic_detail_top_menu, null);
            menuContainer = (RelativeLayout) menuView.findViewById(R.id.rl_menu_container);
            // The menu overlay starts hidden; toggleMenu shows and animates it.
            menuContainer.setVisibility(View.GONE);
            menuBackground = (LinearLayout) menuView.findViewById(R.id.ll_menu_bg);
            menuLayout = (LinearLayout) menuView.findViewById(R.id.ll_menu);

            RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            menuParams.topMargin = DeviceUtils.dip2px(this, 50);
            ((ViewGroup) getParentView()).addView(menuView, menuParams);

            loadingView = (LoadingView) findViewById(R.id.loadingView);
            loadingView.hide();

            headerFromLayout = (RelativeLayout) findViewById(R.id.rl_topic_from_head_man);
            headerFromLayout.setOnClickListener(this);
            headerFromLayout.setVisibility(View.GONE);

            blockNameMan = (TextView) findViewById(R.id.tvBlockNameMan);
            topicHintMan = (TextView) findViewById(R.id.tvTopicHintMan);
            View topicFromHeadLineMan = findViewById(R.id.topic_from_head_lineMan);

            listView = (GotoListView) findViewById(R.id.pulllistview);
            refreshView = (PullToRefreshScrollViewGoto) findViewById(R.id.pulllistview_Goto);
            // setFloor and setType configure the pull-to-refresh container; pulling loads the
            // previous page (see bindListeners).
            refreshView.setFloor(1);
            refreshView.setType(2);
            refreshView.setDisableScrollingWhileRefreshing(false);

            rightText.setOnClickListener(this);

            // Needs listView assigned above, because it adds the header and footers and sets the
            // adapter.
            initListView();

            // The list stays invisible until a topic is shown.
            refreshView.setVisibility(View.INVISIBLE);
            setKeyboardListener();

            SkinManager.getInstance().setDrawable(topicFromHeadLine, R.drawable.apk_all_lineone);
            SkinManager.getInstance().setDrawable(headPicLine, R.drawable.apk_all_lineone);
            SkinManager.getInstance().setDrawable(topicFromHeadLineMan, R.drawable.apk_all_lineone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the current adapter 500 ms later, after findReviewIndex has found the review and the
     * list has been positioned.
     */
    private void scrollToReviewDelayed(final int replyId) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentAdapter() != null) {
                    currentAdapter().notifyDataSetChanged();
                }
            }
        }, 500);
    }

    public void setReplyTarget(String targetName, final int refrenceId) {
        replyTipsText.setText("@" + targetName + ":");
        replyTipsText.invalidate();
        replyTipsText.buildDrawingCache();
        replyEdit.postDelayed(new Runnable() {
            public void run() {
                replyEdit.setRefrenceId(refrenceId);
            }
        }, 100);

        replyEdit.setSelection(replyEdit.getText().toString().length());
        replyEdit.requestFocus();
    }

    /**
     * Inverts CommunityController.requireLogin: callers go on only when this returns false.
     */
    private boolean needsLogin() {
        return !CommunityController.getInstance().requireLogin(
                getApplicationContext());
    }

    /**
     * Inflates the topic header (content, author, images, video, vote, hot reviews), wraps it in a
     * vertical LinearLayout and adds it as the list's header view. It therefore counts in
     * getHeaderViewsCount, which the position arithmetic elsewhere adds or subtracts.
     */
    private void initHeader() {
        try {
            View header = ViewFactory.from(activity).getLayoutInflater()
                    .inflate(R.layout.layout_topic_detail_list_header_three, null);

            headerLoadingLayout = (LinearLayout) header.findViewById(R.id.linearHeaderLoading);
            headerLoadingLayout.setVisibility(View.GONE);

            topicContentHeader = (RelativeLayout) header
                    .findViewById(R.id.rl_topic_content_header);
            // Mode 2 starts with the topic content hidden, matching updateHeaderVisibility.
            if (viewMode == 2) {
                topicContentHeader.setVisibility(View.GONE);
            } else {
                topicContentHeader.setVisibility(View.VISIBLE);
            }

            praiseButton = (PraiseButton) header.findViewById(R.id.btn_praise);
            praiseButton.setOnPraiseButtonListener(new PraiseButton.OnPraiseButtonListener() {

                @Override
                public void onPraised(boolean isAttract) {
                    // The praise state is recorded on the topic only when the user is logged in.
                    if (!needsLogin()) {
                        detailModel.topic.has_praise = isAttract;
                    }
                }

            });

            topicFromHead = (RelativeLayout) topicContentHeader.findViewById(R.id.rl_topic_from_head);
            topicFromHead.setOnClickListener(this);
            topicFromHead.setVisibility(View.GONE);

            blockName = (TextView) header.findViewById(R.id.tvBlockName);
            topicHint = (TextView) header.findViewById(R.id.tvTopicHint);
            itemLayout = (LinearLayout) header.findViewById(R.id.linearItem);
            topicTitle = (TextView) header.findViewById(R.id.tvTopicTitle);
            topicFromHeadLine = header.findViewById(R.id.topic_from_head_line);
            headPicLine = header.findViewById(R.id.head_pic_line);
            userName = (TextView) header.findViewById(R.id.tvUserName);

            louzhuText = (TextView) header.findViewById(R.id.ivLouzhu);
            Helper.showTag(getApplicationContext(), louzhuText, "楼",
                    R.color.tag_recommend);
            adminIcon = (TextView) header.findViewById(R.id.iv_master_admin_icon);

            officialIcon = (TextView) header.findViewById(R.id.tv_official_icon);
            userIcon = (LoaderImageView) header.findViewById(R.id.ivUserIcon);
            timeText = (TextView) header.findViewById(R.id.tvTime);
            replyCountText = (TextView) header.findViewById(R.id.tvReplyCount);
            Drawable drawable = activity.getResources().getDrawable(
                    R.drawable.apk_tata_comment_gray);
            // setCompoundDrawables draws using the drawable's bounds, so they are set to its
            // intrinsic minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            replyCountText.setCompoundDrawables(drawable, null, null, null);
            headerAdLayout = (RelativeLayout) header.findViewById(R.id.rl_header_ad);

            contentText = (CustomUrlTextView) header
                    .findViewById(R.id.tvTopicContent);
            textUrlView = (TextUrlView) header.findViewById(R.id.text_url_view);
            voteLayout = (VoteLayout) header.findViewById(R.id.vote_layout);
            imageLayout = (LinearLayout) header.findViewById(R.id.ll_topic_image);

            expertName = (TextView) header.findViewById(R.id.tvExpertName);
            scoreLevelText = (TextView) header
                    .findViewById(R.id.tvScoreLevel);
            babyDateText = (TextView) header.findViewById(R.id.tvBabyDate);

            thirdInfoStub = (ViewStub) header.findViewById(R.id.vsTipsThirdInfo);
            videoLayout = (RelativeLayout) header.findViewById(R.id.rl_video_content);

            hotReviewLayout = (LinearLayout) header.findViewById(R.id.ll_hot_review);
            // The hot-review block stays hidden until updateHotReviews finds data to show.
            hotReviewLayout.setVisibility(View.GONE);
            hotReviewList = (LinearListView) header.findViewById(R.id.lv_hot_review);
            hotReviewList.setRemoveDivider(true);
            showMoreLayout = (LinearLayout) header
                    .findViewById(R.id.ll_show_or_hide_more);
            showMoreArrow = (ImageView) header
                    .findViewById(R.id.iv_show_or_hide_more);
            showMoreText = (TextView) header
                    .findViewById(R.id.tv_show_or_hide_more);
            showMoreDivider = header.findViewById(R.id.divider_show_more_hot_reviews);
            hotReviewTitleLayout = (LinearLayout) header.findViewById(R.id.ll_hot_review_title);
            hotReviewTitle = (TextView) header.findViewById(R.id.tv_hot_review_title);

            LinearLayout ll = new LinearLayout(getApplicationContext());
            ll.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.addView(header, lp);

            listView.addHeaderView(ll);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListView() {
        try {
            // Header and footers are added before the adapter is set, so the list wraps the
            // adapter with them from the start.
            initHeader();
            initFooter();
            // The adapter is created once over detailModel.reviews, so later list changes only
            // need a notify.
            if (commentAdapter == null) {
                commentAdapter = new TopicCommentListAdapter<TopicCommentModel>(
                        this, detailModel.reviews);
                listView.setAdapter(commentAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Re-evaluates reply permission against the current block each time the screen comes back from
     * the stopped state.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        updateReplyPermission(block);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Marks the screen as active for message handling, then rechecks the floating guide bar
        // after layout.
        registerEvents();
        delayedRefresh();

        if (feedAdapter != null && feedAdapter instanceof FeedsAdapter) {
            ((FeedsAdapter) feedAdapter).setPaused(true);
        }
        if (adConfig != null) {
            adConfig.notifyBannerState(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (feedAdapter != null && feedAdapter instanceof FeedsAdapter) {
            ((FeedsAdapter) feedAdapter).setPaused(false);
        }
        if (adConfig != null) {
            adConfig.notifyBannerState(false);
        }
    }

    /**
     * Hides the list and shows the loading state, then asks for data. A review jump goes straight
     * to the server; otherwise the cache is read and answered by the GetTopicDetailCacheEvent
     * handler.
     */
    private void loadTopic() {
        try {
            refreshView.setVisibility(View.GONE);
            loadingView.setStatus(111101);

            if (reviewId > 0) {
                jumpToReview(reviewId);
            } else {
                controller.loadTopicFromCache(this, topicId, startTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Controls whether a picture can be attached, driven by the block's reply_image flag.
     */
    private void setPhotoButtonVisible(boolean show) {
        try {
            if (show) {
                photoButton.setVisibility(View.VISIBLE);
            } else {
                photoButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds two footer rows, the recommend list and the load-more row, each inside its own wrapper
     * layout. Both start hidden or invisible.
     */
    private void initFooter() {
        recommendLayout = ViewFactory.from(this).getLayoutInflater()
                .inflate(R.layout.layout_topic_detail_footer_recommend, null);
        recommendList = (LinearListView) recommendLayout
                .findViewById(R.id.lv_rec_topic);
        recommendList.setRemoveDivider(true);

        loadMoreFooter = ViewFactory.from(activity).getLayoutInflater()
                .inflate(R.layout.listfooter_more, null);
        loadMoreProgress = (ProgressBar) loadMoreFooter
                .findViewById(R.id.pull_to_refresh_progress);
        loadMoreText = (TextView) loadMoreFooter.findViewById(R.id.load_more);
        loadMoreProgress.setVisibility(View.GONE);
        loadMoreFooter.setVisibility(View.INVISIBLE);

        LinearLayout ll = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 10dp top margin here is later reset by updateRecommendMargin depending on whether
        // any reviews are loaded.
        lp.topMargin = DeviceUtils.dip2px(this, 10);
        ll.addView(recommendLayout, lp);
        LinearLayout ll2 = new LinearLayout(this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll2.addView(loadMoreFooter, lp2);
        // Footers are added only when none exist, so a second call does not add duplicate rows.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(ll);
            listView.addFooterView(ll2);
        }
        recommendLayout.setVisibility(View.GONE);
    }

    private void bindListeners() {
        try {
            userName.setOnClickListener(this);
            leftButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
            titleText.setOnClickListener(this);
            itemLayout.setOnClickListener(this);
            // Tapping the loading/error view retries with a forced reload.
            loadingView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        loadingView.setStatus(111101);
                        refreshList(true, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Pulling down loads the page before the first loaded review, not a full reload.
            refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    loadPreviousPage();
                }
            });
            // Reaching the bottom requests the next page and checks whether the recommend block is
            // now in view.
            OnListViewScrollListener listViewScrollListener = new OnListViewScrollListener(
                    getApplicationContext(),
                    new OnListViewScrollListener.OnBottomListner() {
                        @Override
                        public void onScrollToBottom() {
                            loadNextPage();
                            tryLoadRecommend();
                        }
                    });
            // Tags the scroll listener with this activity's hash code.
            listViewScrollListener.setTag(Integer.valueOf(hashCode()));
            listView.setOnScrollListener(listViewScrollListener);

            replyHint.setOnClickListener(this);
            photoButton.setOnClickListener(this);
            sendButton.setOnClickListener(this);

            emojiLayout.setOnEmojiViewShowListener(new EmojiLayout.OnEmojiViewShowListener() {
                @Override
                public void onEmojiViewShow(boolean show) {
                    if (show) {
                        replyLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Toggles the hot-review block on ACTION_DOWN and consumes every event, so the list
            // does not scroll from touches on this row.
            showMoreLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        // Stops the parent from intercepting the touch, so the pull-to-refresh
                        // container does not take it.
                        listView.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() != MotionEvent.ACTION_DOWN) {
                            return true;
                        }

                        if (hotReviewLayout.getVisibility() == View.VISIBLE) {
                            if (detailModel.hot_reviews != null
                                    && detailModel.hot_reviews.size() > 0) {
                                // A rotation of 180 means the block is currently expanded, so this
                                // branch collapses it.
                                if (showMoreArrow.getRotation() == 180) {
                                    clickHotReviewPosition = listView
                                            .getFirstVisiblePosition();
                                    View v2 = listView.getChildAt(0);
                                    if (v2 != null) {
                                        clickHotReviewPositionFromTop = v2
                                                .getTop();
                                    }

                                    updateHotReviews(false, false);
                                    int position2 = clickHotReviewPosition;
                                    // After collapsing, a saved position within the first four
                                    // rows past the headers jumps to the top instead. Example: one
                                    // header view and a saved position of 3 gives 3 < 5, so
                                    // position 0 is used.
                                    if (clickHotReviewPosition < listView.getHeaderViewsCount()
                                            + 4) {
                                        position2 = 0;
                                    }
                                    listView.setSelectionFromTop(position2, clickHotReviewPositionFromTop);
                                } else {
                                    updateHotReviews(true, false);
                                    // Expanding changes the header height, so restoring the saved
                                    // position is posted until after the list lays out again.
                                    listView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listView.setSelectionFromTop(clickHotReviewPosition, clickHotReviewPositionFromTop);
                                        }
                                    });
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });

            emojiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emojiLayout.isEmojiShowing()) {
                        emojiLayout.hideEmojiView();
                    } else {
                        emojiLayout.showEmoji(true);
                    }
                }
            });

            // Long-pressing the topic body opens the topic menu when the user is logged in.
            itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        if (!needsLogin()) {
                            showTopicMenu(detailModel.topic);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });

            // Enforces the reply length on every change. Truncating calls setText, which runs this
            // watcher again, but the text is then within the limit, so it does not loop.
            replyEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
                    limitReplyLength();
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {

                }
            });

            // The reply bar becomes visible whenever the keyboard shows.
            rootLayout.addKeyboardListener(new KPSwitchListener() {

                @Override
                public void onKeyboardShowing(boolean isShowing) {
                    if (isShowing) {
                        replyLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            // The first ACTION_MOVE records the start Y. After that, a downward drag of more than
            // 20px lets the parent intercept (the pull-to-refresh), and anything else keeps the
            // touch in the list. Example: start 100, now 130, difference 30 > 20, so the parent
            // may intercept. Returning false lets the list handle the event as usual.
            listView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            if (touchStartY <= 0) {
                                touchStartY = event.getY();
                            } else {
                                if ((event.getY() - touchStartY) > 20) {
                                    listView.getParent()
                                            .requestDisallowInterceptTouchEvent(
                                                    false);
                                } else {
                                    listView.getParent()
                                            .requestDisallowInterceptTouchEvent(
                                                    true);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            // Resetting to 0 makes the next gesture record a fresh start point.
                            touchStartY = 0;
                            break;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports the recommend block as shown once it is visible and the list is scrolled to within
     * two rows of its end (the count includes header and footer rows). Example: count 30 and last
     * visible 28 passes. The loadingRecommend flag limits the report to once.
     */
    final void tryLoadRecommend() {
        if (!destroyed && listView != null
                && listView.getLastVisiblePosition() >= listView.getAdapter().getCount() - 2
                && !loadingRecommend && recommendTopics.size() > 0
                && refreshView.getVisibility() == View.VISIBLE
                && recommendLayout.getVisibility() == View.VISIBLE) {
            YouMentEventUtils.getInstance().sendUmengEvent(getApplicationContext(), "htxq-tjt", -334, null);
            controller.reportRecommendShow(topicId, TopicDetailController.joinRecommendParams(recommendTopics));
            loadingRecommend = true;
        }
    }

    /**
     * Truncates text over the limit to maxReplyLength and puts the cursor at the end. If the cut
     * leaves a "[" with no "]" after it, everything from that "[" on is dropped, so a bracketed
     * code is not left half written. Example: a cut ending in "abc[smi" becomes "abc".
     */
    final void limitReplyLength() {
        try {
            String content = replyEdit.getText().toString();
            int count = Helper.getHalfWidthLength(content);
            if (count > maxReplyLength) {
                ToastUtils.show(getApplicationContext(), "最多回复"
                        + maxReplyLength + "个字哦~");
                content = StringUtils.truncate(content, maxReplyLength);
                int index = content.lastIndexOf("[");
                if (index != -1) {
                    String str = content.substring(index, content.length());
                    if (!str.contains("]")) {
                        content = content.substring(0, index);
                    }

                }
                replyEdit.setText(content);
                replyEdit.setSelection(content.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the listener with true only when the user is logged in with a nickname, needs no phone
     * binding, and the block allows replies or the topic is an ask topic. When the block does not
     * allow replies, a non-empty tip opens the join-circle dialog and the listener gets false.
     */
    private void checkLoginAndReply(String replyImageTips,
                                    OnReplyListener listener) {
        try {
            if (CommunityController.getInstance().checkLoginAndNickName(
                    this,
                    getResources().getString(
                            R.string.login_if_youwant_something), "设置昵称后才能发表回复哦~")) {
                if (CommunityEventDispatcher.getInstance()
                        .isNeedGotoBindPhone(activity)) {
                    listener.onReply(false);
                } else if ((block != null && block.isCanReply())
                        || detailModel.topic.is_ask) {
                    if (listener != null) {
                        listener.onReply(true);
                    }
                } else {
                    if (!StringUtils.isEmpty(replyImageTips)) {
                        showJoinCircleDialog(replyImageTips);
                    }
                    if (listener != null) {
                        listener.onReply(false);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onReply(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog whose OK button opens the topic's block so the user can join it.
     */
    private void showJoinCircleDialog(String tips) {
        try {
            XiuAlertDialog dialog = new XiuAlertDialog(this, "提示", tips);
            dialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {

                @Override
                public void onOk() {
                    try {
                        openBlock();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancle() {
                }
            });
            dialog.setOkText("加入圈子");
            dialog.setCancelText("　取消　");
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a successful join of this topic's block. It marks the block joined, tells the open
     * listener, and re-enables replying.
     */
    public void onEventMainThread(CircleAddEvent event) {
        if (!StringUtils.isEmpty(event.forumId)
                && StringUtils.toInt(event.forumId) == getBlockId()) {
            HttpResult result = event.result;
            if (result != null && result.isSuccess()) {
                if (block != null) {
                    block.is_joined = true;
                }
                if (topicListener != null) {
                    String id = detailModel.topic.id;
                    String forum_id = detailModel.topic.forum_id;
                    topicListener.onCircleJoined(id, forum_id);
                }
                updateReplyPermission(block);
            }
        }
    }

    /**
     * Mirror of the join handler: a successful leave marks the block not joined and re-runs the
     * reply permission check.
     */
    public void onEventMainThread(CircleRemoveEvent event) {
        if (event.forumId == getBlockId()) {
            if (event.result != null && event.result.isSuccess()) {
                if (block != null) {
                    block.is_joined = false;
                }
                updateReplyPermission(block);
            }

        }
    }

    /**
     * Offers four report reasons. The chosen index and title are sent to the controller with the
     * topic id in both id arguments.
     */
    final void showReportDialog() {
        try {
            if (CommunityController.getInstance().requireLogin(
                    getApplicationContext())) {
                List<BottomMenuModel> menuModels = new ArrayList<>();

                BottomMenuModel markModel1 = new BottomMenuModel();
                markModel1.title = "广告信息";
                menuModels.add(markModel1);

                BottomMenuModel markModel2 = new BottomMenuModel();
                markModel2.title = "色情话题";
                menuModels.add(markModel2);

                BottomMenuModel markModel3 = new BottomMenuModel();
                markModel3.title = "人身攻击";
                menuModels.add(markModel3);

                BottomMenuModel markModel4 = new BottomMenuModel();
                markModel4.title = "其他理由";
                menuModels.add(markModel4);

                BottomMenuDialog dialog = new BottomMenuDialog(this,
                        menuModels);
                dialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {

                    @Override
                    public void onMenuSelect(int position, String title) {
                        try {
                            // position -1 is the cancel button
                            if (position >= 0) {
                                // Position -1 comes from the cancel button, so only a real reason
                                // sends a report.
                                controller.reportTopic(activity, String.valueOf(topicId), String.valueOf(topicId), title, position);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                dialog.setTitle("举报楼层，请长按相关楼层");
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the long-press menu for a review. Deleted reviews get no menu. Delete is offered only
     * with delete permission and when the review belongs to the current user or its publisher's
     * is_owner is set. The selected action is dispatched by its title text, so titles and checks
     * must match.
     */
    private void showReviewMenu(final TopicCommentModel model) {
        if (!model.is_deleted) {
            List<BottomMenuModel> menuModels = new ArrayList<BottomMenuModel>();
            BottomMenuModel markModel = new BottomMenuModel();
            markModel.title = "举报";
            menuModels.add(markModel);
            BottomMenuModel copyModel = new BottomMenuModel();
            copyModel.title = "复制";
            menuModels.add(copyModel);
            if (CommunityEventDispatcher.getInstance().getCanDelReview(this)) {
                if (StringUtils.toInt(model.publisher.id) == BeanManager
                        .getUtilSaver().getUserId(this)
                        || model.publisher.is_owner) {
                    BottomMenuModel delModel = new BottomMenuModel();
                    delModel.title = "删除回复";
                    menuModels.add(delModel);
                }
            }

            BottomMenuDialog dialog = new BottomMenuDialog(this,
                    menuModels);
            dialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {

                @Override
                public void onMenuSelect(int position, String title) {
                    try {
                        if (title.equals("举报")) {
                            controller.reportTopic(activity, model.id, String.valueOf(topicId), title, 0);
                        } else if (title.equals("复制")) {
                            ClipboardManager cmb = (ClipboardManager) activity
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(model.content.trim());
                        } else if (title.equals("删除回复")) {
                            confirmDeleteReview(model);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Builds the confirmation text around the daily delete quota when it is positive. Example: a
     * quota of 3 inserts "每天只有3次删除回复机会，" before the question. OK sends the delete, and the
     * DeleteReviewEvent handler removes the row.
     */
    private void confirmDeleteReview(final TopicCommentModel model) {
        String tips = getResources().getString(R.string.del_review_tips);
        int canDeleTimes = CommunityEventDispatcher.getInstance()
                .getCanDelReviewTimes(this);
        if (canDeleTimes > 0) {
            tips += "每天只有" + canDeleTimes + "次删除回复机会，";
        }
        tips += "请确定是否删除回复？";
        XiuAlertDialog dialog = new XiuAlertDialog(this, "提示", tips);
        dialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {

            @Override
            public void onOk() {
                try {
                    CommunityController.getInstance().deleteReview(activity, topicId, StringUtils.toInt(model.id), 0, startTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancle() {
            }
        });
        dialog.setCancelText("取消").setOkText("删除");
        dialog.show();
    }

    /**
     * Shows a toast for this topic's report result. The failure toast appears only when the server
     * gave no error message of its own.
     */
    public void onEventMainThread(ReportTopicsEvent event) {
        try {
            if (!StringUtils.isEmpty(event.topicId)
                    && StringUtils.toInt(event.topicId) == topicId) {
                if (event.result != null && event.result.isSuccess()) {
                    ToastUtils.show(getApplicationContext(), getResources().getString(R.string.community_report));
                } else if (event.result != null && StringUtils.isEmpty(event.result.getErrorMsg())) {
                    ToastUtils.show(getApplicationContext(), "举报失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Topic long-press menu. Delete appears only with delete permission and when deleted_status is
     * 2. Copy puts the trimmed title on the clipboard.
     */
    private void showTopicMenu(final TopicModel model) {
        List<BottomMenuModel> menuModels = new ArrayList<BottomMenuModel>();
        BottomMenuModel markModel = new BottomMenuModel();
        markModel.title = "举报";
        menuModels.add(markModel);
        BottomMenuModel copyModel = new BottomMenuModel();
        copyModel.title = "复制";
        menuModels.add(copyModel);

        if (CommunityEventDispatcher.getInstance().getCanDelTopic(this)) {
            if (model.deleted_status == 2) {
                BottomMenuModel delModel = new BottomMenuModel();
                delModel.title = "删帖";
                menuModels.add(delModel);
            }
        }

        BottomMenuDialog dialog = new BottomMenuDialog(this, menuModels);
        dialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {

            @Override
            public void onMenuSelect(int position, String title) {
                try {
                    if (title.equals("举报")) {
                        showReportDialog();
                    } else if (title.equals("复制")) {
                        ClipboardManager cmb = (ClipboardManager) activity
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(model.title.trim());
                    } else if (title.equals("删帖")) {
                        confirmDeleteTopic();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        dialog.show();
    }

    /**
     * Clears any attached picture (to "" rather than null), drops the review reference and points
     * the reply back at the topic starter.
     */
    final void resetReplyTarget() {
        try {
            photoButton.setImageResource(R.drawable.btn_camera_selector);
            photoButton.setScaleType(ImageView.ScaleType.CENTER);
            pendingImagePath = "";
            replyEdit.setRefrenceId(-1);
            setReplyTarget("楼主", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches between the error state and the content state based on whether the loaded topic is
     * empty.
     */
    private void updateTopicState() {
        try {
            // An empty topic shows a status that depends on connectivity, and hides both the list
            // and the reply bar; any other shows both.
            if (detailModel.topic.isEmpty()) {
                if (!NetWorkStatusUtil.isConnected(getApplicationContext())) {
                    loadingView.showStatus(this, 30300001);
                } else {
                    loadingView.showStatus(this, 20200001);
                }

                LogUtils.debug(LOG_TAG, "帖子信息为空");
                refreshView.setVisibility(View.INVISIBLE);
                replyLayout.setVisibility(View.GONE);
            } else {
                LogUtils.debug(LOG_TAG, "帖子信息不为空");
                if (detailModel.reviews.size() == 0) {
                    // With the image filter on and no reviews, the footer says no pictured replies
                    // were found.
                    if (TopicDetailController.getCommentType(filterBy) == TopicDetailController.TYPE_IMAGE) {
                        loadMoreText.setText("没有找到图片的相关对话哦~");
                    }
                }

                // The first time the reply bar appears, the list gets a 50dp bottom margin so its
                // last row is not covered.
                if (replyLayout.getVisibility() == View.GONE) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) refreshView
                            .getLayoutParams();
                    params.bottomMargin = DeviceUtils.dip2px(this, 50);
                    refreshView.setLayoutParams(params);
                }
                replyLayout.setVisibility(View.VISIBLE);

                refreshView.setVisibility(View.VISIBLE);
                refreshView.scrollToPosition(0, true);
                loadingView.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decides whether the reply edit box or just the tap-to-reply hint is shown. The edit box
     * appears only for a logged-in user (id > 0) who needs no phone binding, when the block allows
     * replies or the topic is an ask topic.
     */
    private void updateReplyPermission(BlockModel model) {
        try {
            if (!destroyed) {
                if (model != null) {
                    setPhotoButtonVisible(model.reply_image);
                }
                if (BeanManager.getUtilSaver().getUserId(
                        getApplicationContext()) > 0
                        && !CommunityEventDispatcher.getInstance()
                        .isNeedBindPhone(activity)) {
                    if ((model != null && model.isCanReply())
                            || detailModel.topic.is_ask) {
                        // Only a gone-to-visible switch resets the tip and focus, so repeated
                        // calls leave typed text and the current target alone.
                        if (replyEdit.getVisibility() == View.GONE) {
                            replyEdit.setVisibility(View.VISIBLE);
                            replyHint.setVisibility(View.GONE);
                            // When opened from a message with a name and a review id, the tip
                            // targets that review's author; otherwise it targets the topic
                            // starter.
                            if (fromMessage && !StringUtils.isEmpty(targetName)
                                    && reviewId > 0) {
                                replyTipsText.setText("@" + targetName + ":");
                            } else {
                                replyTipsText.setText("@楼主:");
                            }
                            replyTipsText.invalidate();
                            replyTipsText.buildDrawingCache();
                            replyEdit.postDelayed(new Runnable() {
                                public void run() {
                                    if (replyEdit != null) {
                                        replyEdit.requestFocus();
                                    }
                                }
                            }, 100);
                        }
                    } else {
                        replyEdit.setVisibility(View.GONE);
                        replyHint.setVisibility(View.VISIBLE);
                        replyHint.setHint("@楼主:");
                    }
                } else {
                    replyEdit.setVisibility(View.GONE);
                    replyHint.setVisibility(View.VISIBLE);
                    replyHint.setHint("@楼主:");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses between cached and network data. With a record and a cached topic with reviews, the
     * cache is shown unless the expiry setting is on and the record is older than the configured
     * hours in seconds (2 hours → 7200). An expired record, or a record without usable data,
     * reloads around the saved review id; no record at all does a full deep reload.
     */
    public void onEventMainThread(GetTopicDetailCacheEvent event) {
        if (startTime == event.requestTime) {
            TopicDetailRecordDO record = event.record;
            TopicModel topic = event.topic;
            List<TopicCommentModel> comments = event.reviews;
            List<TopicDetailRecommendDO> recommend = event.recommends;
            List<TopicDetailHotReviewDO> hot_review = event.hotReviews;

            // The block from the cache event is always taken here, and updateReplyPermission and
            // the save path rely on it.
            block = event.getBlock();
            if (record != null) {
                if (topic != null && comments != null && comments.size() != 0) {

                    if (CommunityEventDispatcher.getInstance().getTopicCacheHourTimeStatus(activity.getApplicationContext())
                            && record.isExpired(CommunityEventDispatcher.getInstance().getTopicCacheHourTime(activity) * 60 * 60)) {
                        jumpToReview(record.getReview_id());
                    } else {
                        updateReplyPermission(block);
                        showCachedTopic(topic, comments, recommend, hot_review, record);
                    }
                } else {
                    jumpToReview(record.getReview_id());
                }
            } else {
                refreshList(false, true);
            }
        }

    }

    /**
     * Restores a cached visit: mode, filter, sort, title, topic and reviews first, then header,
     * adapter, recommend and hot blocks, vote, ads, and finally the scroll position. fillHeader
     * must follow the topic assignment, and refreshAdapter needs the reviews already copied in.
     */
    @SuppressLint("NewApi")
    private void showCachedTopic(TopicModel topic,
                                 List<TopicCommentModel> comments,
                                 List<TopicDetailRecommendDO> recommend,
                                 List<TopicDetailHotReviewDO> hot_reviews, TopicDetailRecordDO record) {
        viewMode = record.getMode();

        detailModel.recommend_topic.num = record.getRecTopicNum();
        filterBy = record.getFilterBy();
        orderBy = record.getOrderBy();
        titleText.setText(record.getTitle());
        detailModel.topic = topic;

        detailModel.reviews.clear();
        detailModel.reviews.addAll(comments);
        updateFollowup(true, false);
        loadingView.hide();
        refreshView.setVisibility(View.VISIBLE);

        fillHeader(detailModel.topic);

        refreshAdapter();

        // The list is forced visible 250 ms later in case it was hidden during loading.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (listView.getVisibility() != View.VISIBLE) {
                    listView.setVisibility(View.VISIBLE);
                }
            }
        }, 250);

        if (recommend != null && recommend.size() > 0) {
            detailModel.recommend_topic.list.clear();
            for (TopicDetailRecommendDO tdrdo : recommend) {
                detailModel.recommend_topic.list.add(tdrdo
                        .getTopicRecommendModel());
            }
            updateRecommendList(detailModel.recommend_topic.list);
            refreshRecommendAdapter();
            // The recommend block is shown again only if it was visible when the record was saved.
            if (record.isShowRecommendTopics()) {
                showRecommend();
            } else {
                recommendLayout.setVisibility(View.GONE);
            }
        }
        // An expanded hot-review block restores the position saved when it was collapsed, for the
        // next toggle.
        boolean hotReviewExpanded = record.isHotReviewsExpanded();
        if (hotReviewExpanded) {
            clickHotReviewPosition = record
                    .getClickHotReviewPosition();
            clickHotReviewPositionFromTop = record
                    .getClickHotReviewPositionFromTop();
        }
        if (hot_reviews != null) {
            detailModel.hot_reviews.clear();
            detailModel.hot_reviews.addAll(hot_reviews);
        }
        updateHotReviews(hotReviewExpanded, false);
        updateVote();
        // Ads are set up only in mode 1.
        if (viewMode == 1) {
            setupAdConfig(true);
        }
        try {
            // Without a review id, the list goes to the top with the saved pixel offset; otherwise
            // the review's index plus the header count is used.
            if (record.getReview_id() <= 0) {
                listView.setSelectionFromTop(0, record.getScrolledY());
            } else {
                int position = controller.findCommentPosition(detailModel.reviews, record.getReview_id());
                if (position >= 0 && position <= detailModel.reviews.size() - 1) {
                    listView.setSelectionFromTop(position + listView.getHeaderViewsCount(), record.getScrolledY());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Redraws the ad feed adapter 1.5 s later through the handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1000);
            }
        }, 1500);

        updateHeaderVisibility();
        showFollowupPopup();
        updateTopicState();
    }

    /**
     * Shows the vote block and starts its countdown when the topic has vote data, and hides it
     * otherwise. Any earlier countdown is cancelled first.
     */
    private void updateVote() {
        cancelVoteTimer();
        if (detailModel.topic != null && detailModel.topic.hasVoteData()) {
            voteLayout.setVisibility(View.VISIBLE);
            voteLayout.setVoteData(detailModel.topic.vote);
            voteLayout.setOnVoteBtnClickListener(new VoteLayout.OnVoteBtnClickListener() {
                @Override
                public void onVoteBtnClick(int itemId) {
                    // Submits the options currently selected in the vote model; the result arrives
                    // as PostVoteResultEvent.
                    VoteController.getInstance().submitVote(activity, topicId,
                            detailModel.topic.vote.id, VoteController.getSelectedOptions(detailModel.topic.vote.items));
                }
            });
            startVoteTimer(detailModel.topic.vote);
        } else {
            voteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Applies a successful vote result for this topic that carries items. vote_result 1 marks the
     * user as voted, 2 ends the vote by zeroing over_time, and the new item counts replace the old
     * ones before the view is redrawn.
     */
    public void onEventMainThread(PostVoteResultEvent event) {
        if (event.topicId == topicId) {
            if (event.success) {
                if (event.voteResult != null && event.voteResult.items != null
                        && event.voteResult.items.size() > 0) {
                    if (event.voteResult.vote_result == 1) {
                        detailModel.topic.vote.is_voted = true;
                    } else if (event.voteResult.vote_result == 2) {
                        detailModel.topic.vote.over_time = 0;
                    }
                    detailModel.topic.vote.items = event.voteResult.items;
                    voteLayout.updateVoteData(detailModel.topic.vote);
                    cancelVoteTimer();
                }
            }
        }
    }

    /**
     * Cancels without clearing the field, so startVoteTimer can replace it.
     */
    private void cancelVoteTimer() {
        if (voteTimer != null) {
            voteTimer.cancel();
        }
    }

    /**
     * Counts down over_time seconds in one-second ticks and only acts at the end, marking the vote
     * closed and redrawing it. Example: over_time 90 gives a 90 000 ms timer. No timer starts when
     * the vote cannot be voted on.
     */
    private void startVoteTimer(VoteModel vote) {
        cancelVoteTimer();
        if (vote != null && vote.isCanVote()) {
            voteTimer = new CountDownTimer(vote.over_time * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (!destroyed && detailModel.topic != null && detailModel.topic.vote != null) {
                        detailModel.topic.vote.over_time = 0;
                        voteLayout.updateVoteData(detailModel.topic.vote);
                    }
                }
            };
            voteTimer.start();
        }
    }

    /**
     * Shows hot reviews only when there are some, the remote switch is on, the filter is the
     * default one and the sort is not by date; otherwise the block is hidden. Expanded shows all
     * of them. Collapsed shows up to the configured default count. Example: 8 hot reviews with a
     * default of 3 shows 3 plus the show-more row, while a default of 10 shows all 8 with no
     * show-more row. deep only suppresses the analytics event.
     */
    private void updateHotReviews(boolean isExpand, boolean deep) {
        if (detailModel.hot_reviews != null && detailModel.hot_reviews.size() != 0 && CommunityEventDispatcher.getInstance().getHotReviewStatus(activity)
                && TopicDetailController.getCommentType(filterBy) == TopicDetailController.TYPE_DEFAULT
                && !TopicDetailController.isReviewedDate(orderBy)) {
            if (!deep) {
                YouMentEventUtils.getInstance().sendUmengEvent(getApplicationContext(), "htxq-rmhfqcx", -334, null);
            }
            hotReviewLayout.setVisibility(View.VISIBLE);
            hotReviews.clear();

            if (isExpand) {
                showMoreDivider.setVisibility(View.VISIBLE);
                hotReviewTitleLayout.setVisibility(View.VISIBLE);
                hotReviewTitle.setText(String.format(
                        getResources().getString(R.string.hot_reviews), detailModel.hot_reviews.size()));
                hotReviews.addAll(detailModel.hot_reviews);
                showMoreText.setText(R.string.pull_up);
                // Arrow rotation doubles as the expanded flag read by the show-more touch handler
                // and saveTopicCache.
                showMoreArrow.setRotation(180);
            } else {
                showMoreArrow.setRotation(0);
                List<TopicDetailHotReviewDO> data = null;
                int hotReviewDefaultCount = CommunityEventDispatcher.getInstance().getHotReviewDefaultCount(activity);
                if (hotReviewDefaultCount >= detailModel.hot_reviews.size()) {
                    data = detailModel.hot_reviews.subList(0,
                            detailModel.hot_reviews.size());
                    showMoreLayout.setVisibility(View.GONE);
                    showMoreDivider.setVisibility(View.GONE);
                } else {
                    data = detailModel.hot_reviews.subList(
                            0, hotReviewDefaultCount);
                    showMoreLayout.setVisibility(View.VISIBLE);
                    showMoreDivider.setVisibility(View.VISIBLE);
                }
                hotReviews.addAll(data);
                // A default count of 0 leaves nothing listed, so the title row is hidden and the
                // show-more text carries the total instead.
                if (hotReviews.size() == 0) {
                    hotReviewTitleLayout.setVisibility(View.GONE);
                    showMoreText.setText(String.format(
                            getResources().getString(R.string.hot_reviews), detailModel.hot_reviews.size()));
                } else {
                    hotReviewTitleLayout.setVisibility(View.VISIBLE);
                    hotReviewTitle
                            .setText(String.format(
                                    getResources().getString(
                                            R.string.hot_reviews),
                                    detailModel.hot_reviews.size()));
                    showMoreText.setText(R.string.expand_down);
                }
            }
            // The adapter is built once over hotReviews and later only refreshed, because
            // hotReviews is cleared and refilled in place.
            if (hotReviewAdapter == null) {
                hotReviewAdapter = new TopicCommentListAdapter<>(this,
                        hotReviews);
                bindAdapterListeners(hotReviewAdapter);
                hotReviewAdapter.setTopic(detailModel.topic);
                hotReviewList.setAdapter(hotReviewAdapter);
            } else {
                hotReviewAdapter.setTopic(detailModel.topic);
                hotReviewAdapter.notifyDataSetChanged();
            }
        } else {
            hotReviewLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Reloads from the start of the current filter and sort, without a floor or review anchor.
     */
    private void refreshList(boolean force, boolean deep) {
        requestTopicData(force, deep, -1, -1);
    }

    private void refreshListAt(boolean force, boolean deep, int floor) {
        requestTopicData(force, deep, floor, -1);
    }

    /**
     * Loads the page containing this review, with the deep loading state.
     */
    private void jumpToReview(int reviewId) {
        requestTopicData(false, true, -1, reviewId);
    }

    /**
     * force scrolls to the top and shows the pull-to-refresh spinner; deep hides the list behind
     * the loading view. The final argument tells the controller whether the block is still
     * unknown. The result arrives as GetTopicDetailEvent.
     */
    @SuppressLint("NewApi")
    private void requestTopicData(boolean force, boolean deep, int floor, int reviewId) {
        if (force) {
            listView.post(new Runnable() {

                @Override
                public void run() {
                    if (listView.getCount() > 0) {
                        listView.setSelectionFromTop(0, 0);
                    }
                }
            });
            if (!refreshView.isRefreshing()) {
                refreshView.setRefreshing();
            }
            refreshView.scrollToPosition(0, true);
            loadingView.hide();
        } else if (deep) {
            refreshView.setVisibility(View.GONE);
            loadingView.setStatus(111101);
        }
        controller.loadTopicDetail(this, getBlockId(), topicId, startTime, filterBy, orderBy, reviewId, floor, this.block == null);
    }

    /**
     * Applies a full topic load. A deleted topic notifies listeners, posts TopicDeleteEvent, shows
     * a message and closes after 500 ms. A failed load, or a load with no topic or block, shows
     * the error state. Otherwise the header, reviews, scroll anchor, recommend and hot blocks, and
     * vote are filled in.
     */
    @SuppressLint("NewApi")
    public void onEventMainThread(GetTopicDetailEvent event) {
        try {
            if (!destroyed && event.requestTime == startTime) {
                loadingMore = false;
                refreshView.onRefreshComplete();
                if (event.deleted) {
                    if (topicListener != null) {
                        topicListener.onTopicDeleted();
                    }
                    EventBus.getDefault().post(new TopicDeleteEvent(topicId));
                    refreshView.setVisibility(View.GONE);
                    loadingView.showStatusWithText(this,
                            20200001,
                            "该话题已删除~");
                    ToastUtils.show(getApplicationContext(), "该话题已删除~");
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            activity.finish();
                        }
                    }, 500);
                } else {
                    if (!event.success
                            && !NetWorkStatusUtil
                            .isConnected(getApplicationContext())) {
                        ToastUtils.show(this,
                                getResources().getString(R.string.network_broken));
                    }
                    // The block is taken from the event only when not already known, which is also
                    // why LoginEvent clears it before reloading.
                    if (block == null) {
                        block = event.getBlock();
                    }
                    if (event.detail == null || !event.success
                            || event.detail.topic == null || block == null) {
                        updateTopicState();
                    } else {

                        detailModel.topic = event.detail.topic;
                        updateReplyPermission(block);
                        updateFollowup(true, false);
                        refreshView.scrollToPosition(0, true);
                        refreshView.onRefreshComplete();
                        loadingView.hide();
                        updateFloatingHeader();
                        fillHeader(detailModel.topic);
                        detailModel.reviews.clear();
                        detailModel.reviews.addAll(event.detail.reviews);
                        refreshAdapter();
                        // For a review jump, mode is 1 when fewer than 20 reviews came back and 2
                        // otherwise. The target row is placed 200px from the top, plus 50dp when
                        // the floating guide bar is showing.
                        if (event.reviewId > 0) {
                            if (event.detail.reviews.size() < 20) {
                                viewMode = 1;
                            } else {
                                viewMode = 2;
                            }
                            int position = findReviewIndex(
                                    event.detail.reviews,
                                    event.reviewId);
                            if (position >= 0) {
                                listView.setSelectionFromTop(
                                        position
                                                + listView
                                                .getHeaderViewsCount(),
                                        headerFromLayout
                                                .getVisibility() == View.VISIBLE ? DeviceUtils
                                                .dip2px(getApplicationContext(), 50) + 200
                                                : 200);
                                refreshView.setIsTop(false);
                            }
                        } else if (event.floor > 0) {
                            int position = findFloorIndex(
                                    event.detail.reviews,
                                    event.floor, false);
                            if (position >= 0) {
                                listView.setSelectionFromTop(
                                        position
                                                + listView
                                                .getHeaderViewsCount(),
                                        headerFromLayout
                                                .getVisibility() == View.VISIBLE ? DeviceUtils
                                                .dip2px(getApplicationContext(), 50) + 200
                                                : 200);
                                refreshView.setIsTop(false);
                            }
                            if (event.detail.reviews.size() < 20) {
                                viewMode = 1;
                            } else {
                                viewMode = 2;
                            }
                            setReplyTarget("楼主", -1);
                        } else {
                            // A plain load builds ads, starts in mode 1 and forces the list
                            // visible after 250 ms.
                            setupAdConfig(true);
                            viewMode = 1;
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    listView.setVisibility(View.VISIBLE);
                                }
                            }, 250);
                            setReplyTarget("楼主", -1);
                        }

                        if (event.detail.recommend_topic != null) {
                            detailModel.recommend_topic.num = event.detail.recommend_topic.num;
                            if (event.detail.recommend_topic.list != null) {
                                detailModel.recommend_topic.list
                                        .clear();
                                detailModel.recommend_topic.list
                                        .addAll(event.detail.recommend_topic.list);
                                updateRecommendList(detailModel.recommend_topic.list);
                                refreshRecommendAdapter();
                                // The recommend footer is shown right away only when fewer than 20
                                // reviews came back; otherwise it waits for the last page (see
                                // GetTopicCommentEvent).
                                if (detailModel.reviews.size() < 20) {
                                    showRecommend();
                                } else {
                                    recommendLayout
                                            .setVisibility(View.GONE);
                                }
                            }
                        }

                        if (event.detail.hot_reviews != null) {
                            detailModel.hot_reviews.clear();
                            detailModel.hot_reviews
                                    .addAll(event.detail.hot_reviews);

                        }
                        updateHotReviews(false, false);
                        updateVote();
                        updateHeaderVisibility();
                        updateTopicState();
                        // The footer shows the no-more-replies text after a full load.
                        setLoadMoreState(2);
                        showFollowupPopup();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies at most num topics into recommendTopics. A num of 0 or less leaves it empty, and null
     * input leaves it unchanged. Example: num 3 with 5 topics keeps the first 3.
     */
    private void updateRecommendList(List<TopicRecommendModel> topics) {
        if (topics != null) {
            recommendTopics.clear();
            int recommendCount = detailModel.recommend_topic.num;
            if (recommendCount > 0) {
                if (recommendCount >= topics.size()) {
                    recommendTopics.addAll(topics);
                } else {
                    List<TopicRecommendModel> data = topics.subList(
                            0, recommendCount);
                    recommendTopics.addAll(data);
                }
            }
        }
    }

    /**
     * Requests the page after the last loaded review, using review id 0 when none are loaded.
     * loadingMore blocks repeats until GetTopicCommentEvent clears it.
     */
    final void loadNextPage() {
        if (!loadingMore) {
            loadingMore = true;
            setLoadMoreState(1);

            int reviewId = 0;
            if (detailModel.reviews == null || detailModel.reviews.size() == 0) {
                reviewId = 0;
            } else {
                reviewId = StringUtils.toInt(detailModel.reviews.get(detailModel.reviews.size() - 1).id);
            }

            controller.loadMoreComments(viewMode, true, topicId, startTime, filterBy, orderBy, reviewId);
        }
    }

    /**
     * Requests the page before the first loaded review. Pull-to-refresh is turned off meanwhile
     * and turned back on when that page arrives. With no reviews, the pull is simply completed.
     */
    final void loadPreviousPage() {
        if (detailModel.reviews.size() == 0) {
            refreshView.onRefreshComplete();
            return;
        }
        if (!loadingMore) {
            loadingMore = true;
            refreshView.setPullToRefreshEnabled(false);
            headerLoadingLayout.setVisibility(View.VISIBLE);

            controller.loadMoreComments(viewMode, false, topicId, startTime, filterBy, orderBy, StringUtils.toInt(detailModel.reviews.get(0).id));
        }
    }

    /**
     * If the floor is already loaded, scrolls to it, mapping the data index through the ad
     * controller and adding one row for the header. Otherwise it requests a window around the
     * floor in mode 2 and resets the ad configuration.
     */
    @SuppressLint("NewApi")
    void scrollToReviewIndex(int floor) {
        try {
            int position = findFloorIndex(detailModel.reviews, floor, true);
            if (position >= 0) {
                listView.setSelectionFromTop(CRController.getInstance().getListPosition(adConfig, position) + 1, headerFromLayout.getVisibility() == View.VISIBLE
                        ? DeviceUtils.dip2px(getApplicationContext(), 50) + 200 : 200);
            } else {
                loadingMore = true;
                viewMode = 2;
                controller.loadJumpFloorComments(topicId, startTime, floor, orderBy);
                CRController.getInstance().resetConfig(adConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to all replies in mode 1. It clears the list at once, reloads from the top, and
     * tells the ad adapter the filter is off.
     */
    final void showAllComments() {
        try {
            MobclickAgent.onEvent(this, "qzxq-qb");
            viewMode = 1;
            titleText.setText("全部");
            filterBy = "";
            detailModel.reviews.clear();
            currentAdapter().notifyDataSetChanged();
            refreshList(true, false);
            if (feedAdapter != null && feedAdapter instanceof FeedsAdapter) {
                ((FeedsAdapter) feedAdapter).setOriginalOnly(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches to the starter's replies. When the filter was the default and the list is scrolled
     * more than two rows past the header, it reloads around the starter's nearest floor at or
     * above the bottom of the screen, in mode 2; otherwise it reloads from the top in mode 1.
     */
    final void showOwnerOnly() {
        try {
            titleText.setText("只看楼主");
            if (TopicDetailController.getCommentType(filterBy) == TopicDetailController.TYPE_DEFAULT
                    && listView.getFirstVisiblePosition() >= listView.getHeaderViewsCount() + 2) {
                filterBy = "owner";
                int floorIndex = findOwnerFloor();
                detailModel.reviews.clear();
                currentAdapter().notifyDataSetChanged();
                if (floorIndex > 0) {
                    viewMode = 2;
                    refreshListAt(false, true, floorIndex);
                } else {
                    viewMode = 1;
                    refreshList(true, false);
                }
            } else {
                filterBy = "owner";
                viewMode = 1;
                detailModel.reviews.clear();
                currentAdapter().notifyDataSetChanged();
                refreshList(true, false);
            }
            if (feedAdapter != null && feedAdapter instanceof FeedsAdapter) {
                ((FeedsAdapter) feedAdapter).setOriginalOnly(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Toggles sorting by date on and off and reloads from the top in mode 1.
     */
    final void showSortedByDate() {
        try {
            viewMode = 1;
            if (StringUtils.isEmpty(orderBy)) {
                orderBy = "reviewed_date";
            } else {
                orderBy = "";
            }
            detailModel.reviews.clear();
            currentAdapter().notifyDataSetChanged();
            refreshList(true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to replies with pictures and reloads from the top.
     */
    final void showPicturesOnly() {
        try {
            viewMode = 1;
            filterBy = "image";
            titleText.setText("只看图片");
            detailModel.reviews.clear();
            currentAdapter().notifyDataSetChanged();
            refreshList(true, false);
            if (feedAdapter != null && feedAdapter instanceof FeedsAdapter) {
                ((FeedsAdapter) feedAdapter).setOriginalOnly(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks backward from the data index of the last visible row and returns the floor number of
     * the first review by the topic's publisher whose is_appoint is false, or -1 if none is found.
     * Indexes past the loaded list are skipped.
     */
    private int findOwnerFloor() {
        int index = -1;
        if (detailModel.reviews != null && detailModel.reviews.size() != 0) {
            int position = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
            int dataPosition = CRController.getInstance().getDataPosition(adConfig, position);
            for (int i = dataPosition; i >= 0; i--) {
                if (i < detailModel.reviews.size()) {
                    TopicCommentModel tempReview = detailModel.reviews.get(i);
                    if (!StringUtils.isEmpty(detailModel.topic.publisher.id)
                            && detailModel.topic.publisher.id
                            .equals(tempReview.publisher.id)) {
                        if (!tempReview.is_appoint) {
                            index = StringUtils.toInt(tempReview.floor_no);
                            break;
                        }
                    }
                }
            }
        }
        return index;
    }

    /**
     * The slide-out and fade run together. The container is hidden at the end of the fade only if
     * the menu was not reopened in the meantime.
     */
    final void hideFloatingMenu() {
        if (menuShowing) {
            menuShowing = false;
            final Animation outAnim = AnimationUtils.loadAnimation(this,
                    R.anim.menu_out);
            AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
            aa.setDuration(300);
            aa.setFillAfter(true);
            aa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!menuShowing) {
                        menuContainer.setVisibility(View.GONE);
                    }
                }
            });
            menuLayout.startAnimation(outAnim);
            menuBackground.startAnimation(aa);
        }
    }

    /**
     * Opens the filter menu, or closes it if already open. The tab row's children at even indexes
     * are the tabs: 0 all, 2 starter only, 4 pictures. A tap hides the menu and switches only when
     * that filter is not already active. Listeners are set again on every open.
     */
    private void toggleMenu() {
        if (menuShowing) {
            hideFloatingMenu();
        } else {
            menuShowing = true;
            DeviceUtils.hideKeyboard(this);
            menuContainer.setVisibility(View.VISIBLE);

            AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
            aa.setDuration(300);
            aa.setFillAfter(true);
            Animation inAnim = AnimationUtils.loadAnimation(this,
                    R.anim.menu_in);

            menuBackground.startAnimation(aa);
            menuLayout.startAnimation(inAnim);

            menuBackground.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideFloatingMenu();
                }
            });

            // The tab count is read from the first child of the menu layout, the same row
            // updateMenuState styles.
            int tabSize = ((LinearLayout) menuLayout.getChildAt(0)).getChildCount();
            updateMenuState(menuLayout);
            for (int i = 0; i < tabSize; i++) {
                if (i % 2 == 0) {
                    final int index = i;
                    ((LinearLayout) ((LinearLayout) menuLayout.getChildAt(0)).getChildAt(i))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        hideFloatingMenu();
                                        if (index == 0) {
                                            if (TopicDetailController.getCommentType(filterBy) != TopicDetailController.TYPE_DEFAULT) {
                                                showAllComments();
                                            }
                                        } else if (index == 2) {
                                            if (TopicDetailController.getCommentType(filterBy) != TopicDetailController.TYPE_OWNER) {
                                                showOwnerOnly();
                                            }
                                        } else if (index == 4) {
                                            if (TopicDetailController.getCommentType(filterBy) != TopicDetailController.TYPE_IMAGE) {
                                                showPicturesOnly();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        }

    }

    /**
     * Highlights the tab matching the current filter in red and shows the other tabs in black,
     * using the same even-index layout as toggleMenu.
     */
    private void updateMenuState(LinearLayout menuLayout) {
        try {
            int tabSize = ((LinearLayout) menuLayout.getChildAt(0)).getChildCount();
            for (int i = 0; i < tabSize; i++) {
                if (i % 2 == 0) {
                    LinearLayout tabItem = (LinearLayout) ((LinearLayout) menuLayout.getChildAt(0)).getChildAt(i);
                    ImageView tabIcon = (ImageView) tabItem.getChildAt(0);
                    TextView tabText = (TextView) tabItem.getChildAt(1);

                    if (i == 0) {
                        tabText.setText("全部");
                        if (TopicDetailController.getCommentType(filterBy) == TopicDetailController.TYPE_DEFAULT) {
                            SkinManager.getInstance().setTextColor(tabText, R.color.red_b);
                            SkinManager.getInstance().setImageDrawable(tabIcon, R.drawable.apk_ic_tata_all_up);
                        } else {
                            SkinManager.getInstance().setTextColor(tabText, R.color.black_b);
                            SkinManager.getInstance().setImageDrawable(tabIcon, R.drawable.apk_ic_tata_all);
                        }
                    } else if (i == 2) {
                        tabText.setText("只看楼主");
                        if (TopicDetailController.getCommentType(filterBy) == TopicDetailController.TYPE_OWNER) {
                            SkinManager.getInstance().setImageDrawable(tabIcon, R.drawable.apk_ic_tata_lz_up);
                            SkinManager.getInstance().setTextColor(tabText, R.color.red_b);
                        } else {
                            SkinManager.getInstance().setImageDrawable(tabIcon, R.drawable.apk_ic_tata_lz);
                            SkinManager.getInstance().setTextColor(tabText, R.color.black_b);
                        }
                    } else if (i == 4) {
                        tabText.setText("只看图片");
                        if (TopicDetailController.getCommentType(filterBy) == TopicDetailController.TYPE_IMAGE) {
                            SkinManager.getInstance().setImageDrawable(tabIcon, R.drawable.apk_ic_tata_picture_up);
                            SkinManager.getInstance().setTextColor(tabText, R.color.red_b);
                        } else {
                            SkinManager.getInstance().setImageDrawable(tabIcon, R.drawable.apk_ic_tata_picture);
                            SkinManager.getInstance().setTextColor(tabText, R.color.black_b);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefixes the title with tag badges. Each tag appends a placeholder and queues a span, and
     * span k is set on character k. Example: an ad topic on the home feed builds "   " plus the
     * title, with spans at 0 (ad), 1 (home) and 2 (spacing). Ad and pinned exclude each other and
     * both exclude elite.
     */
    private void fillTitleTags(TopicModel model) {
        List<Object> spansList = new ArrayList<Object>();
        StringBuilder tagSb = new StringBuilder();
        if (model.is_ad) {
            tagSb.append(" ");
            IconTextSpan span = new IconTextSpan(getApplicationContext(),
                    R.color.tag_ad, "广告");
            spansList.add(span);
        } else if (model.is_ontop) {
            tagSb.append(" ");
            IconTextSpan span = new IconTextSpan(getApplicationContext(), R.color.tag_zhiding, "置顶");
            spansList.add(span);
        } else {
            if (model.is_elite) {
                tagSb.append(" ");
                IconTextSpan span = new IconTextSpan(getApplicationContext(), R.color.tag_elite, "精");
                spansList.add(span);

            }
        }

        if (model.is_feeds) {
            tagSb.append(" ");
            IconTextSpan span = new IconTextSpan(getApplicationContext(), R.color.tag_shou, "首");
            spansList.add(span);

        }
        if (model.for_help) {
            tagSb.append(" ");
            IconTextSpan span = new IconTextSpan(getApplicationContext(), R.color.tag_help, "问");
            spansList.add(span);
        }
        if (model.is_vote) {
            tagSb.append("　 ");
            IconTextSpan span = new IconTextSpan(getApplicationContext(), R.color.tag_vote, "投");
            spansList.add(span);
        }
        if (spansList.size() > 0) {
            tagSb.append(" ");
            EmptySpaceSpan esSpan = new EmptySpaceSpan(
                    getApplicationContext(), 3);
            spansList.add(esSpan);
        }
        tagSb.append(model.title);

        SpannableString spanString = new SpannableString(tagSb);
        for (int i = 0; i <= spansList.size() - 1; i++) {
            spanString.setSpan(spansList.get(i), i, i + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        topicTitle.setText(spanString);

    }

    /**
     * Fills every header view from the topic. Content with privilege 1 goes to the HTML-capable
     * view; other content goes to the plain link view with carriage returns turned into newlines.
     */
    private void fillHeader(final TopicModel model) {
        try {
            LogUtils.debug(LOG_TAG, "------>fillListHeader");
            fillTitleTags(model);

            try {
                if (model.privilege == 1) {
                    contentText.setVisibility(View.GONE);
                    textUrlView.setVisibility(View.VISIBLE);
                    textUrlView.setBlockId(getBlockId());
                    textUrlView.setHtmlText(model.content);
                } else {
                    String content = model.content.replaceAll("\r", "\n");
                    contentText.setVisibility(View.VISIBLE);
                    textUrlView.setVisibility(View.GONE);
                    contentText.setText(content);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The block name is written to both the in-header guide bar and its floating copy.
            blockName.setText(model.forum_name + " ");
            blockNameMan.setText(model.forum_name + " ");
            if (!StringUtils.isEmpty(model.guide_info)) {
                topicHint.setVisibility(View.VISIBLE);
                topicHint.setText(model.guide_info);

                topicHintMan.setVisibility(View.VISIBLE);
                topicHintMan.setText(model.guide_info);
            } else {
                topicHint.setVisibility(View.GONE);
                topicHintMan.setVisibility(View.GONE);
            }
            setReplyCount(StringUtils.toInt(model.total_review));
            userName.setText(model.publisher.screen_name);
            if (StringUtils.isEmpty(model.publisher.baby_info)) {
                babyDateText.setVisibility(View.GONE);
            } else {
                babyDateText.setVisibility(View.VISIBLE);
                babyDateText.setText(model.publisher.baby_info);
            }
            updateGuideBar();
            if (!StringUtils.isEmpty(model.publisher.expert_name)) {
                expertName.setText(model.publisher.expert_name);
                expertName.setVisibility(View.VISIBLE);
            } else {
                expertName.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(model.getUserMediumImageUrl())) {
                ImageLoader
                        .getInstance()
                        .loadImageToView(getApplicationContext(), userIcon,
                                model.getUserMediumImageUrl(),
                                R.drawable.apk_mine_photo,
                                R.drawable.apk_mine_photo, 0, 0, true,
                                ImageLoader.getIconHeight40(getApplicationContext()),
                                ImageLoader.getIconHeight40(getApplicationContext()), null);
            } else {
                userIcon.setImageResource(R.drawable.apk_mine_photo);
            }
            // The VIP badge is created once on the avatar and reused, then shown or hidden on each
            // fill.
            if (model.publisher.isvip > 0) {
                if (vipBadge == null) {
                    vipBadge = new BadgeImageView(getApplicationContext(),
                            userIcon);
                    vipBadge.setBadgePosition(4);
                    vipBadge.setImageResource(R.drawable.apk_personal_v);
                }
                vipBadge.show();
            } else {
                if (vipBadge != null && vipBadge.isShown()) {
                    vipBadge.hide();
                }
            }

            userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A publisher id of 0 or less means there is no profile to open; the toast
                    // appears only under certain platform app ids.
                    if (StringUtils.toInt(model.publisher.id) > 0) {
                        CommunityEventDispatcher.getInstance().jumpToPersonActivity(
                                getApplicationContext(), StringUtils.toInt(model.publisher.id), 1, "话题详情", null);
                    } else {
                        if ("1".equals(BeanManager.getUtilSaver()
                                .getPlatFormAppId())
                                || "2".equals(BeanManager.getUtilSaver()
                                .getPlatFormAppId())
                                || "8".equals(BeanManager.getUtilSaver()
                                .getPlatFormAppId())) {
                            ToastUtils.showRes(activity, R.string.unknown_publisher);
                        }
                    }
                }
            });

            // A block-master icon takes precedence over an admin icon, and each gets its own tag
            // text and color.
            String master_icon = StringUtils.isEmpty(model.publisher.master_icon) ? model.publisher.admin_icon : model.publisher.master_icon;
            if (!StringUtils.isEmpty(master_icon)) {
                adminIcon.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(model.publisher.master_icon)) {
                    Helper.showTag(getApplicationContext(), adminIcon, "圈",
                            R.color.tag_quan);
                } else if (!StringUtils.isEmpty(model.publisher.admin_icon)) {
                    Helper.showTag(getApplicationContext(), adminIcon, "管",
                            R.color.tag_manager);
                }
            } else {
                adminIcon.setVisibility(View.GONE);
            }

            if (getBlockId() == officialBlockId) {
                officialIcon.setVisibility(View.VISIBLE);
                Helper.showTag(getApplicationContext(), officialIcon, "官",
                        R.color.tag_guan);
            } else {
                officialIcon.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(model.tips)) {
                showThirdInfo(model.tips);
            } else {
                thirdInfoStub.setVisibility(View.GONE);
            }

            titleText.setVisibility(View.VISIBLE);

            if (model.publisher.score_level > 0) {
                scoreLevelText.setText(String.valueOf(model.publisher.score_level));
                scoreLevelText.setVisibility(View.VISIBLE);
            } else {
                scoreLevelText.setVisibility(View.GONE);
            }

            String timeStr = CalendarUtil
                    .formatFriendlyTime(model.published_date);
            timeText.setText(timeStr);

            fillImages(model);
            fillVideos(model);
            setPraise(model.has_praise, model.praise_num);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Zero or a negative count shows the reply label instead of a number.
     */
    void setReplyCount(int replyCount) {
        if (replyCount <= 0) {
            replyCountText.setText(" 回复");
        } else {
            replyCountText.setText(" " + replyCount);
        }
    }

    private void setPraise(boolean has_praise, int praise_num) {
        praiseButton.setPraiseState(has_praise);
        praiseButton.setPraiseCount(praise_num);
    }

    /**
     * Hides the in-header guide bar for the official block and for blocks the controller lists,
     * and shows it otherwise. The floating copy is always reset to hidden here;
     * updateFloatingHeader shows it later based on scroll.
     */
    private void updateGuideBar() {
        if (getBlockId() == officialBlockId
                || CommunityController.getInstance().containsBlockId(
                getBlockId())) {
            LogUtils.debug(LOG_TAG, "头部填充隐藏引导栏");
            topicFromHead.setVisibility(View.GONE);
            headerFromLayout.setVisibility(View.GONE);
        } else {
            LogUtils.debug(LOG_TAG, "头部填充显示引导栏");
            topicFromHead.setVisibility(View.VISIBLE);
            headerFromLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the video area: one item per video with a non-empty thumbnail, sized to the full
     * screen width and half that height. Example: a 1080px screen gives 1080×540.
     */
    private void fillVideos(TopicModel model) {
        try {
            if (model.videos.size() == 0) {
                videoLayout.setVisibility(View.GONE);
            } else {
                videoLayout.removeAllViews();
                videoLayout.setVisibility(View.VISIBLE);

                for (final TopicVideoModel item : model.videos) {
                    View videoItemView = ViewFactory.from(activity).getLayoutInflater()
                            .inflate(R.layout.layout_topic_video_item, null);
                    LoaderImageView image = (LoaderImageView) videoItemView
                            .findViewById(R.id.iv_video_pic);
                    ImageView ivVideo = (ImageView) videoItemView.findViewById(R.id.ivVideo);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) image.getLayoutParams();
                    String url = item.thum_pic;
                    if (url != null && !url.equals("")) {
                        LogUtils.debug(LOG_TAG, "图片地址为：" + url);
                        int[] imageWH = UrlUtil.parseImageSize(url);
                        if (imageWH != null && imageWH.length == 2) {
                            int width = imageWH[0];
                        }
                        lp.width = DeviceUtils
                                .getScreenWidth(getApplicationContext());
                        lp.height = lp.width / 2;
                        lp.topMargin = 5;
                        lp.bottomMargin = 5;
                        image.requestLayout();

                        if (!StringUtils.isEmpty(url)) {
                            ImageLoader
                                    .getInstance()
                                    .loadImageToView(getApplicationContext(), image, URLEncoderUtils.encode(url, "UTF-8"),
                                            R.drawable.apk_quavolix_two, R.drawable.apk_remind_noimage, 0, R.color.black_f, false, lp.width, lp.height, null);
                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LogUtils.debug(LOG_TAG, item.thum_pic);
                                }
                            });

                            ivVideo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LogUtils.debug(LOG_TAG, item.thum_pic);
                                }
                            });
                        }
                        videoLayout.addView(videoItemView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the third-party info stub and fills it from the tips JSON, using its "text" and
     * "icon" fields.
     */
    private void showThirdInfo(String data) {
        try {
            thirdInfoStub.setVisibility(View.VISIBLE);
            LinearLayout container = (LinearLayout) findViewById(R.id.llTipsThirdInfo);
            TextView tips = (TextView) findViewById(R.id.tvTipsName);
            LoaderImageView icon = (LoaderImageView) findViewById(R.id.ivTipsIcon);
            final JSONObject json = new JSONObject(data);

            tips.setText(StringUtils.getString(json, "text"));
            ImageLoader
                    .getInstance()
                    .loadImageToView(
                            getApplicationContext(),
                            icon,
                            StringUtils.getString(json, "icon"),
                            R.drawable.apk_quavolix_two,
                            R.drawable.apk_remind_noimage,
                            0,
                            0,
                            false,
                            ImageLoader.getIconHeight40(getApplicationContext()),
                            ImageLoader.getIconHeight40(getApplicationContext()),
                            null);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.debug(LOG_TAG, json.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out the topic images in a column. Existing children are reused when their count equals
     * the image count; otherwise they are rebuilt.
     */
    private void fillImages(TopicModel model) {
        try {
            if (model.images == null || model.images.size() == 0) {
                imageLayout.setVisibility(View.GONE);
            } else {
                int imageCount = model.images.size();

                imageLayout.setVisibility(View.VISIBLE);
                boolean reuse = false;
                if (imageLayout.getChildCount() > 0
                        && imageCount == imageLayout.getChildCount()) {
                    reuse = true;
                } else {
                    imageLayout.removeAllViews();
                    reuse = false;
                }

                // Content width is the screen width minus 12dp on each side. Example: 1080px at
                // density 3 gives 1080 − 72 = 1008.
                int contentWidth = DeviceUtils.getScreenWidth(getApplicationContext())
                        - DeviceUtils.dip2px(activity.getApplicationContext(),
                        12) * 2;

                for (int i = 0; i <= imageCount - 1; i++) {
                    String coverUrl = model.images.get(i);
                    int[] originSize = UrlUtil.parseImageSize(coverUrl);
                    if (originSize == null) {
                        originSize = BitmapUtil.getImageSize(coverUrl);
                    }
                    // Height defaults to 320 when the size cannot be read. A long image uses a
                    // third of the screen height. Otherwise height follows the aspect ratio:
                    // 800×600 at width 1008 gives 600·1008/800 = 756.
                    int height = 320;
                    if (originSize != null && originSize.length == 2) {
                        if (CommunityController.isLongImage(originSize)) {
                            height = DeviceUtils.getScreenHeight(this) / 3;
                        } else {
                            height = originSize[1] * contentWidth / originSize[0];
                        }
                    }

                    LoaderImageView imageView = null;
                    if (reuse) {
                        // A reused child is either a bare image view or a FrameLayout holding the
                        // image and a long-image badge, and the badge is shown or hidden again for
                        // this image.
                        if (i <= imageLayout.getChildCount() - 1) {
                            View existChild = imageLayout.getChildAt(i);
                            if (existChild instanceof LoaderImageView) {
                                imageView = (LoaderImageView) existChild;
                            } else {
                                if (existChild instanceof FrameLayout) {
                                    if (((FrameLayout) existChild).getChildCount() >= 1) {
                                        imageView = (LoaderImageView) ((FrameLayout) existChild)
                                                .getChildAt(0);
                                        if (((FrameLayout) existChild)
                                                .getChildCount() >= 2) {
                                            BadgeImageView bv = (BadgeImageView) ((FrameLayout) existChild)
                                                    .getChildAt(1);
                                            if (bv != null) {
                                                if (CommunityController.isLongImage(originSize)) {
                                                    bv.show();
                                                } else {
                                                    bv.hide();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        imageView = new LoaderImageView(activity);
                        imageView.setMaxHeight(1000);
                        imageView.setMaxWidth(1000);
                        LinearLayout.LayoutParams layoutProps = new LinearLayout.LayoutParams(
                                contentWidth,
                                height);
                        layoutProps.bottomMargin = 5;

                        imageLayout.addView(imageView, layoutProps);

                        // New long images get a corner badge attached to the image view.
                        if (CommunityController.isLongImage(originSize)) {
                            BadgeImageView iv = new BadgeImageView(getApplicationContext(), imageView);
                            iv.setBadgePosition(4);
                            iv.setImageResource(R.drawable.apk_longpic);
                            iv.setPadding(0, 0, 0, 5);
                            iv.show();
                        }

                    }
                    if (imageView != null) {
                        if (StringUtils.isEmpty(coverUrl)) {
                            imageView.setVisibility(View.GONE);
                            continue;
                        }
                        imageView.setVisibility(View.VISIBLE);
                    }

                    // A height of exactly 320 passes 0 as the crop height.
                    loadImage(
                            imageView,
                            model,
                            contentWidth,
                            height,
                            height == 320 ? 0 : height, i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads one topic image at the expected size. Requests are tagged with the activity's hash
     * code, and an empty or out-of-range index does nothing.
     */
    private void loadImage(LoaderImageView image, final TopicModel model,
                           int expectWidth, int expectHeight, int cropHeight, final int index) {
        try {
            if (image != null && model.images.size() != 0 && index <= model.images.size() - 1) {
                String url = model.images.get(index);
                if (!StringUtils.isEmpty(url)) {
                    ImageLoadParams params = new ImageLoadParams();
                    params.width = expectWidth;
                    params.height = expectHeight;
                    params.failholder = R.drawable.apk_remind_noimage;
                    params.defaultholder = R.color.black_f;
                    params.tag = this.activity.hashCode();
                    params.animate = true;
                    ImageLoader
                            .getInstance()
                            .loadImageToViewWithParams(getApplicationContext(), image, URLEncoderUtils.encode(url, "UTF-8"), params, null);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.debug(LOG_TAG, model.images.get(index));
                        }
                    });


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * -1 failure text with the footer invisible; 0 footer invisible; 1 loading spinner and text; 2
     * no-more-replies text without the spinner. Other values do nothing.
     */
    private void setLoadMoreState(int state) {
        try {
            switch (state) {
                case -1:
                    loadMoreFooter.setVisibility(View.INVISIBLE);
                    loadMoreProgress.setVisibility(View.GONE);
                    loadMoreText.setText("加载失败！");
                    break;
                case 0:
                    loadMoreFooter.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    loadMoreFooter.setVisibility(View.VISIBLE);
                    loadMoreProgress.setVisibility(View.VISIBLE);
                    loadMoreText.setText("正在加载更多...");
                    break;
                case 2:
                    loadMoreFooter.setVisibility(View.VISIBLE);
                    loadMoreProgress.setVisibility(View.INVISIBLE);
                    loadMoreText.setText("没有更多回复啦~");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Forwards results to the share service, which handles the share flows it started from this
     * screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            SocialService.getInstance().onActivityResult(requestCode, resultCode,
                    data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void onShareClick(View view) {
        try {
            showShareDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the topic's block, except for the official block.
     */
    private void openBlock() {
        if (getBlockId() != officialBlockId) {
            CommunityBlockActivity.start(this, getBlockId());
        }
    }

    /**
     * Jumps to the top only when there are reviews.
     */
    @TargetApi(21)
    final void scrollToTop() {
        try {
            if (detailModel.reviews.size() > 0) {
                listView.setSelectionFromTop(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the picker for a single photo. The listener is created once and reused. For platform
     * app id "2" with the block's pregnancy album on, an extra album entry is offered. After
     * launching, the screen is marked inactive and the emoji panel is closed.
     */
    final void openPhotoPicker() {
        if (photoListener == null) {
            photoListener = new PhotoListner();
        }
        if (("2".equals(BeanManager.getUtilSaver().getPlatFormAppId()))
                && block != null && block.open_pregnancy_album) {
            PhotoAlbumListener listener = new PhotoAlbumListener() {
                @Override
                public void onAlbumClick() {
                    emojiLayout.showEmoji(false);
                }
            };
            PhotoConfig config = new PhotoConfig();
            config.userId = BeanManager.getUtilSaver().getUserId(getApplicationContext());
            config.count = 1;
            config.albumTitle = "从我的待产包选择";
            config.albumListener = listener;
            PhotoActivity.enterActivity(getApplicationContext(), new ArrayList(), config, photoListener);
        } else {
            PhotoActivity.enterActivity(getApplicationContext(), new ArrayList(),
                    new PhotoConfig(1, false, BeanManager.getUtilSaver().getUserId(getApplicationContext())), photoListener);
        }
        UtilEventDispatcher.getInstance().onActivityStateChanged(this, false);
        emojiLayout.showEmoji(false);

    }

    /**
     * Marks the screen active, but marks it inactive again when there are unread messages while
     * the emoji panel is open.
     */
    final void registerEvents() {
        try {
            UtilEventDispatcher.getInstance().onActivityStateChanged(this, true);
            if (BeanManager.getUtilSaver().getUnreadCount() > 0
                    && emojiLayout.isEmojiShowing()) {
                UtilEventDispatcher.getInstance().onActivityStateChanged(this, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Stores the picked path and shows it as the photo button's thumbnail, switching to FIT_CENTER
     * 400 ms later.
     */
    private void showPendingImage(String path) {
        this.pendingImagePath = path;
        ImageLoader
                .getInstance()
                .loadImageToView(getApplicationContext(), photoButton,
                        this.pendingImagePath,
                        0,
                        0,
                        0,
                        0,
                        false,
                        ImageLoader.getIconHeight35(getApplicationContext()),
                        ImageLoader.getIconHeight35(getApplicationContext()),
                        null);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (photoButton != null) {
                    photoButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }
        }, 400);
    }

    /**
     * Single click dispatcher for the views that register this activity as their listener, keyed
     * by view id.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.tvBlockName) {
                openBlock();
            } else if (id == R.id.tvUserName) {
                if (StringUtils.toInt(detailModel.topic.publisher.id) <= 0) {
                    if ("1".equals(BeanManager.getUtilSaver()
                            .getPlatFormAppId())
                            || "2".equals(BeanManager.getUtilSaver()
                            .getPlatFormAppId())
                            || "8".equals(BeanManager.getUtilSaver()
                            .getPlatFormAppId())) {
                        ToastUtils.showRes(this, R.string.unknown_publisher);
                    }
                } else {
                    CommunityEventDispatcher.getInstance().jumpToPersonActivity(
                            getApplicationContext(), StringUtils.toInt(detailModel.topic.publisher.id), 1, "话题详情", null);
                }
            } else if (id == R.id.ivRight) {
                if (!needsLogin()) {
                    MobclickAgent.onEvent(getApplicationContext(), "htxq-fx");
                    onShareClick(rightButton);
                }
            } else if (id == R.id.tvRight) {
                if (!needsLogin()
                        && fromMessage
                        && BeanManager.getUtilSaver().isQuavolixNotifyOpen(
                        getApplicationContext())) {
                    openPushSettings();
                }
            } else if (id == R.id.ivPhoto) {
                if (!needsLogin()) {
                    checkLoginAndReply("加入话题所在的圈子后才能回复哦",
                            new OnReplyListener() {
                                @Override
                                public void onReply(boolean allowReply) {
                                    if (allowReply) {
                                        // A second tap with a picture already attached removes it
                                        // instead of opening the picker.
                                        if (pendingImagePath != null
                                                && pendingImagePath.length() > 0) {
                                            photoButton.setImageResource(R.drawable.btn_camera_selector);
                                            photoButton.setScaleType(ImageView.ScaleType.CENTER);
                                            pendingImagePath = "";
                                        } else {
                                            openPhotoPicker();
                                        }
                                    }
                                }
                            });
                }
            } else if (id == R.id.tvReply) {
                checkLoginAndReply("加入话题所在的圈子后才能回复哦", null);
            } else if (id == R.id.tvTitle) {
                toggleMenu();
            } else if (id == R.id.tvSend) {
                if (CommunityController.getInstance()
                        .checkLoginAndNickName(
                                getApplicationContext(),
                                getResources().getString(
                                        R.string.login_if_youwant_something),
                                "设置昵称后才能发表回复哦~")) {
                    MobclickAgent.onEvent(getApplicationContext(), "qzxq-hf");
                    try {
                        String content = replyEdit.getText().toString();
                        if (TextUtils.isEmpty(content.trim())) {
                            ToastUtils.show(this, "回复内容不能为空~");
                        } else {
                            // The trimmed text is checked against the limit; the toast states the
                            // 1000 limit directly.
                            int wordCount = Helper.getHalfWidthLength(content.trim());
                            if (wordCount > maxReplyLength) {
                                ToastUtils.show(this, "最多回复1000字哦~");
                            } else {
                                // A review reference on the edit box makes this a reply to that
                                // review (mode 1); otherwise it replies to the topic (mode 0).
                                if (replyEdit.hasReference()) {
                                    replyMode = 1;
                                    prepareReply();
                                } else {
                                    replyMode = 0;
                                    prepareReply();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else if (id == R.id.rl_topic_from_head
                    || id == R.id.rl_topic_from_head_man) {
                openBlock();
            } else if (id == R.id.linearItem) {
                try {
                    if (CommunityController.getInstance()
                            .checkLoginAndNickName(
                                    getApplicationContext(),
                                    getResources().getString(
                                            R.string.login_if_youwant_something),
                                    "设置昵称后才能发表回复哦~")) {
                        checkLoginAndReply("加入话题所在的圈子后才能回复哦",
                                new OnReplyListener() {
                                    @Override
                                    public void onReply(boolean allowReply) {
                                        if (allowReply) {
                                            resetReplyTarget();
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (id == R.id.ivLeft) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An is_followup of 1 means followed, so this asks to unfollow; any other value asks to
     * follow.
     */
    final void toggleFollowup() {
        controller.followTopic(this, topicId, detailModel.topic.is_followup != 1);
    }

    /**
     * Shows the "回复中" (replying) progress dialog, then submits the reply with the device id.
     */
    private void prepareReply() {
        this.progressDialog = new PhoneProgressDialog();
        PhoneProgressDialog.show(this, "回复中", new TopicDetailActivity$39(this));

        submitReply(DeviceUtils.getDeviceId(getApplicationContext()));
    }

    /**
     * Sends the id of the last loaded review as an anchor, or 1 when none are loaded. Mode 0 and
     * mode 1 both re-run checkLoginAndReply before sending.
     */
    private void submitReply(String deviceId) {
        String content = replyEdit.getText().toString();
        int reviewId = 1;
        if (detailModel.reviews.size() > 0) {
            reviewId = StringUtils.toInt(detailModel.reviews.get(detailModel.reviews
                    .size() - 1).id);
        }
        if (replyMode == 0) {
            checkLoginThenSend(deviceId, topicId, getBlockId(), content, pendingImagePath, reviewId);
        } else if (replyMode == 1) {
            submitReplyWithLogin(deviceId, topicId, getBlockId(), replyEdit.getmRefrenceId(), content, pendingImagePath, reviewId);
        }
    }

    private void submitReplyWithLogin(final String deviceId, final int topicId, final int blockId,
                                      final int refrenceId, final String content, final String imagePath,
                                      final int reviewId) {
        try {
            checkLoginAndReply("加入话题所在的圈子后才能回复哦",
                    new TopicDetailActivity$40(this, content, topicId, reviewId, refrenceId,
                            String.valueOf(refrenceId), imagePath, replyMode));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void checkLoginThenSend(final String deviceId, final int topicId, final int blockId,
                                    final String content, final String imagePath,
                                    final int reviewId) {
        checkLoginAndReply("加入话题所在的圈子后才能回复哦",
                new TopicDetailActivity$41(this, content, topicId, reviewId, "", imagePath, replyMode));
    }

    /**
     * Adds or removes the favorite based on the current flag, passing the topic id. An empty topic
     * only gets a toast.
     */
    final void toggleFavorite() {
        if (CommunityController.getInstance().requireLogin(
                getApplicationContext())) {
            if (detailModel.topic.isEmpty()) {
                ToastUtils.show(this, "帖子出错了，无法收藏哦~~");
            } else {
                if (!detailModel.topic.is_favorite) {
                    String forumId = detailModel.topic.id;
                    controller.collectTopic(this, forumId);
                } else {
                    String forumId = detailModel.topic.id;
                    controller.cancelCollectTopic(this, forumId);
                }
            }
        }

    }

    /**
     * On success for this topic, marks it favorited, updates the controller's followed state and
     * tells the open listener. Failure shows a toast only when the server gave no message.
     */
    public void onEventMainThread(CollectTopicEvent event) {
        try {
            if (!StringUtils.isEmpty(event.topicId)
                    && StringUtils.toInt(event.topicId) == topicId) {
                if (event.result != null && event.result.isSuccess()) {
                    ToastUtils.show(this, "收藏成功");
                    detailModel.topic.is_favorite = true;
                    controller.setTopicFollowed(StringUtils.toInt(event.topicId), true);
                    if (topicListener != null) {
                        topicListener.onTopicCollected();
                    }
                } else if (event.result != null && StringUtils.isEmpty(event.result.getErrorMsg())) {
                    ToastUtils.show(this, "收藏失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of the collect handler for removing the favorite.
     */
    public void onEventMainThread(CancleCollectTopicEvent event) {
        try {
            if (!StringUtils.isEmpty(event.topicId)
                    && StringUtils.toInt(event.topicId) == topicId) {
                if (event.result != null && event.result.isSuccess()) {
                    ToastUtils.show(this, "取消收藏成功");
                    detailModel.topic.is_favorite = false;
                    controller.setTopicFollowed(StringUtils.toInt(event.topicId), false);
                    if (topicListener != null) {
                        topicListener.onCollectCancelled();
                    }
                } else if (event.result != null && StringUtils.isEmpty(event.result.getErrorMsg())) {
                    ToastUtils.show(this, "取消收藏失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the share and actions dialog for a non-empty topic.
     */
    private void showShareDialog() {
        try {
            if (!detailModel.topic.isEmpty()) {
                hideFloatingMenu();
                final TopicModel model = detailModel.topic;
                // Adds the platform app id to the share URL unless the id is empty, "0" or "1".
                // The contains check keeps it from being added twice.
                if (!TextUtils.isEmpty(BeanManager.getUtilSaver().getPlatFormAppId())
                        && !BeanManager.getUtilSaver().getPlatFormAppId().equals("0")
                        && !BeanManager.getUtilSaver().getPlatFormAppId().equals("1")
                        && !StringUtils.isEmpty(model.share_url)
                        && !model.share_url.contains("&app_id=")) {
                    model.share_url = model.share_url + "&app_id=" + BeanManager.getUtilSaver().getPlatFormAppId();
                }
                boolean baoliuhouOrder = TopicDetailController.isReviewedDate(orderBy);
                boolean isAllComments = TopicDetailController.getCommentType(filterBy) == TopicDetailController.TYPE_DEFAULT;

                boolean canEdit = false;
                boolean canDel = false;
                // With delete permission, deleted_status 1 allows nothing, 2 allows delete and
                // edit, 3 allows delete only, and any other value allows nothing.
                if (CommunityEventDispatcher.getInstance().getCanDelTopic(this)) {
                    if (model.deleted_status == 1) {
                        canDel = false;
                        canEdit = false;
                    } else if (model.deleted_status == 2) {
                        canDel = true;
                        canEdit = true;
                    } else if (model.deleted_status == 3) {
                        canDel = true;
                        canEdit = false;
                    } else {
                        canDel = false;
                        canEdit = false;
                    }
                }

                // Follow is offered when the feature is on and is_followup is not 2.
                boolean canFowllow = CommunityEventDispatcher.getInstance().getCanFollowupTopic(this)
                        && model.is_followup != 2;
                TopicDetailActionParams actionParams = new TopicDetailActionParams.Builder()
                        .setCanFollowup(canFowllow).setFollowed(model.is_followup == 1)
                        .setShowAll(isAllComments)
                        .setFavorite(model.is_favorite).setCanDelete(canDel).setCanEdit(canEdit)
                        .setOrderByDate(baoliuhouOrder).build();
                List<TopicDetailAction> actions = CommunityShareController.getInstance().buildActions(actionParams);
                if (actions != null && actions.size() > 0) {
                    BaseShareInfo shareInfo = new BaseShareInfo();
                    new TopicDetailShareDialog(
                            activity,
                            actions,
                            shareInfo,
                            new TopicDetailActivity$42(this, model), new TopicDetailActivity$43(this)).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Confirmation text includes the daily delete quota when positive, and OK asks the community
     * controller to delete the topic.
     */
    final void confirmDeleteTopic() {
        int canDeleTimes = CommunityEventDispatcher.getInstance()
                .getCanDelTopicTimes(this);
        String tips = getResources().getString(R.string.del_topic_tips);
        if (canDeleTimes > 0) {
            tips += "每天只有" + canDeleTimes + "次删除机会，";
        }
        tips += "请确定是否删除话题？";
        XiuAlertDialog dialog = new XiuAlertDialog(this, "提示", tips);
        dialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                try {
                    CommunityController.getInstance().deleteTopic(activity, String.valueOf(topicId));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancle() {
            }
        });

        dialog.setCancelText("取消").setOkText("删除");
        dialog.show();
    }

    /**
     * Builds a fresh ad configuration for this topic and block, hooked to the list and the plain
     * reply adapter, with side, header and top ads on. Ads between replies are enabled only under
     * the default filter. The adapter it returns becomes feedAdapter, which currentAdapter then
     * prefers.
     */
    private void setupAdConfig(boolean refresh) {
        CRController.getInstance().addPageRefresh(CR_ID.TOPIC_DETAIL.value());
        try {
            // Any earlier feed adapter's data is cleared before it is replaced.
            if (feedAdapter != null && feedAdapter instanceof FeedsAdapter) {
                ((FeedsAdapter) feedAdapter).clearData();
            }
            adConfig = new CRRequestConfig();
            adConfig.setPositionId(CR_ID.TOPIC_DETAIL);
            adConfig.setPositionIdBackup(CR_ID.TOPIC_DETAIL_ITEM);
            adConfig.setTopicId(topicId);
            adConfig.setNightMode(BeanManager.getUtilSaver().getIsNightMode(getApplicationContext()));
            adConfig.setRefresh(refresh);
            adConfig.setForumId(StringUtils.toInt(detailModel.topic.forum_id));
            adConfig.setContext(this, ViewFactory.from(this).getLayoutInflater());
            adConfig.setListViewAndAdapter(listView, commentAdapter);
            adConfig.enableBesideAd();
            adConfig.enableHeaderAd();
            adConfig.enableTopAd();
            adConfig.setBesideLayoutWithClick((RelativeLayout) findViewById(R.id.rl_beside_ad),
                    new OnADListener2() {
                        @Override
                        public void onADCallBack(ADGroup adGroup,
                                                 CRModelDO modelDO) {
                        }
                    });

            adConfig.setHeaderAdLayout(this.headerAdLayout, new OnADListener2() {
                @Override
                public void onADCallBack(ADGroup adGroup, CRModelDO modelDO) {
                }
            });

            adConfig.setTopAdLayout(topicContentHeader, new OnADListener2() {
                @Override
                public void onADCallBack(ADGroup adGroup, CRModelDO modelDO) {
                }
            });

            adConfig.setInsertAdEnabled(
                    TopicDetailController.getCommentType(filterBy) == TopicDetailController.TYPE_DEFAULT, new OnADListener2() {

                        @Override
                        public void onADCallBack(ADGroup adGroup, CRModelDO modelDO) {
                        }
                    });
            adConfig.initVideoStatuses();
            feedAdapter = CRController.getInstance().loadAd(adConfig, new OnADListener() {

                @Override
                public void onAdLoadSuccess(CRModelDO crModelDO) {
                }
            }).getAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a page of replies. loadingMore is cleared before the destroyed check, so it resets
     * even if the screen is gone.
     */
    @SuppressLint("NewApi")
    public void onEventMainThread(GetTopicCommentEvent event) {
        try {
            if (event.requestTime == startTime) {
                loadingMore = false;
                if (destroyed) return;
                headerLoadingLayout.setVisibility(View.GONE);
                refreshView.onRefreshComplete();
                if (!(event.success || NetWorkStatusUtil.isConnected(this))) {
                    ToastUtils.showRes(this, R.string.network_broken);
                }
                // The server's mode replaces the current one before the branch below runs.
                viewMode = event.mode;
                switch (event.mode) {
                    // Mode 1 appends the page. An empty page shows no-more-replies, and the last
                    // page shows the recommend footer. Praise counts are then copied into matching
                    // hot reviews.
                    case 1:
                        if (event.reviews != null && event.reviews.size() > 0) {
                            detailModel.reviews.addAll(event.reviews);
                            refreshAdapter();
                            setLoadMoreState(0);
                        } else {
                            setLoadMoreState(2);
                        }
                        if (!event.hasMore) {
                            showRecommend();
                        }
                        syncHotReviewPraise(event.reviews, hotReviews);
                        break;

                    case 2:
                        // A floor jump replaces the whole list and scrolls to the floor, or its
                        // nearest neighbour. An empty result means the content was deleted and
                        // falls back to mode 1. Fewer than 20 reviews also switches to mode 1.
                        if (event.floor > 0) {
                            if (event.success) {
                                if (event.reviews == null || event.reviews.size() == 0) {
                                    ToastUtils.show(getApplicationContext(),
                                            "该内容已被删除");
                                    viewMode = 1;
                                } else {
                                    detailModel.reviews.clear();
                                    detailModel.reviews.addAll(event.reviews);
                                    refreshAdapter();
                                    int position = findFloorIndex(
                                            event.reviews,
                                            event.floor, false);
                                    if (position >= 0) {
                                        listView.setSelectionFromTop(
                                                position
                                                        + listView
                                                        .getHeaderViewsCount(),
                                                headerFromLayout
                                                        .getVisibility() == View.VISIBLE ? DeviceUtils
                                                        .dip2px(getApplicationContext(), 50) + 200
                                                        : 200);
                                        refreshView.setIsTop(false);
                                    }
                                    if (event.reviews.size() < 20) {
                                        viewMode = 1;
                                    }
                                }
                                recommendLayout.setVisibility(View.GONE);
                            }

                        } else if (event.isNextPage) {
                            detailModel.reviews.addAll(event.reviews);
                            refreshAdapter();
                            if (event.reviews == null || event.reviews.size() == 0) {
                                setLoadMoreState(2);
                            } else {
                                setLoadMoreState(0);
                            }
                            if (!event.hasMore) {
                                showRecommend();
                            }
                        } else {
                            // A previous page is inserted at the front. The list then selects
                            // position size − 1 (19 for 20 new reviews) to stay near where the
                            // user was, and pull-to-refresh is turned back on.
                            refreshView.setPullToRefreshEnabled(true);
                            detailModel.reviews.addAll(0, event.reviews);
                            refreshAdapter();
                            if (event.reviews != null && event.reviews.size() > 0) {
                                listView.setSelection(event.reviews.size() - 1);
                            }
                            // With no earlier pages left, the list is back at the start, so it
                            // returns to mode 1 and reloads the hot reviews.
                            if (!event.hasMore) {
                                viewMode = 1;
                                if (event.hotReviews != null) {
                                    detailModel.hot_reviews.clear();
                                    detailModel.hot_reviews
                                            .addAll(event.hotReviews);
                                }
                                updateHotReviews(false, false);
                            }
                        }
                        break;
                    default:
                        break;
                }

                // Any successful page updates the topic's total reply count and the header
                // counter.
                if (event.success) {
                    int replyCount = event.totalReview;
                    detailModel.topic.total_review = String
                            .valueOf(replyCount);
                    setReplyCount(replyCount);
                }
                updateHeaderVisibility();
                updateTopicState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the recommend footer when there is something to show, fixing its margin and checking
     * whether to report it as shown.
     */
    private void showRecommend() {
        if (recommendTopics == null || recommendTopics.size() == 0) {
            recommendLayout.setVisibility(View.GONE);
        } else {
            updateRecommendMargin();
            recommendLayout.setVisibility(View.VISIBLE);
            tryLoadRecommend();
        }
    }

    /**
     * No top margin when there are no reviews; 10dp otherwise.
     */
    final void updateRecommendMargin() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) recommendLayout.getLayoutParams();
        if (detailModel.reviews == null || detailModel.reviews.size() == 0) {
            lp.topMargin = 0;
        } else {
            lp.topMargin = DeviceUtils.dip2px(this, 10);
        }
        recommendLayout.requestLayout();
    }

    /**
     * Created once over recommendTopics, which updateRecommendList refills in place.
     */
    private void refreshRecommendAdapter() {
        if (recommendAdapter == null) {
            recommendAdapter = new TopicRecommendAdapter(this,
                    recommendTopics, topicId);
            recommendList.setAdapter(recommendAdapter);
        } else {
            recommendAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Mode 2 hides the topic content and mode 1 shows it; other values leave it as is.
     */
    private void updateHeaderVisibility() {
        if (viewMode == 2) {
            topicContentHeader.setVisibility(View.GONE);
        } else if (viewMode == 1) {
            topicContentHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the index of the review with this id and schedules a redraw. If the review is
     * missing, it shows a deleted toast, resets the reply target, and returns the first review
     * with a larger id, else the last index (−1 when empty). Example: ids 10, 12, 15 and target 13
     * give index 2.
     */
    private int findReviewIndex(List<TopicCommentModel> comments, int replyId) {
        int count = comments.size();
        for (int i = 0; i < count; i++) {
            if (String.valueOf(replyId).equals(comments.get(i).id)) {
                scrollToReviewDelayed(replyId);
                return i;
            }
        }
        ToastUtils.show(getApplicationContext(), "该内容已被删除");
        setReplyTarget("楼主", -1);
        for (int i = 0; i < count; i++) {
            if (StringUtils.toInt(comments.get(i).id) > replyId) {
                return i;
            }
        }
        return count - 1;
    }

    /**
     * Returns the index whose floor equals the target. With continueFind, a miss gives -1.
     * Otherwise it returns the first larger floor, then the last smaller floor scanning down to
     * index 1, then -1. Example: floors 5, 6, 7 and target 10 give index 2; target 3 gives index
     * 0.
     */
    private int findFloorIndex(List<TopicCommentModel> comments, int targetFloor,
                               boolean continueFind) {
        int count = comments.size();
        for (int i = 0; i < count; i++) {
            if (String.valueOf(targetFloor).equals(comments.get(i).floor_no)) {
                return i;
            }
        }
        if (continueFind) {
            return -1;
        }
        for (int i = 0; i < count; i++) {
            if (StringUtils.toInt(comments.get(i).floor_no) > targetFloor) {
                return i;
            }
        }
        for (int i = count - 1; i > 0; i--) {
            if (StringUtils.toInt(comments.get(i).floor_no) < targetFloor) {
                return i;
            }
        }
        return -1;

    }

    /**
     * The ad adapter once it exists, otherwise the plain reply adapter.
     */
    private BaseAdapter currentAdapter() {
        return feedAdapter == null ? commentAdapter : feedAdapter;
    }

    /**
     * Gets the reply adapter itself, unwrapping the ad adapter if there is one, sets the topic on
     * it, redraws through the adapter the list is using, and binds the reply and long-press
     * listeners again.
     */
    final void refreshAdapter() {
        try {
            TopicCommentListAdapter adapter;
            if (currentAdapter() instanceof FeedsAdapter) {
                adapter = (TopicCommentListAdapter) (((FeedsAdapter) feedAdapter)
                        .getOriginalAdapter());
            } else {
                adapter = ((TopicCommentListAdapter) currentAdapter());
            }
            adapter.setTopic(detailModel.topic);
            currentAdapter().notifyDataSetChanged();
            bindAdapterListeners(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A reply tap points the reply at that review after the permission check; a long press opens
     * the review menu.
     */
    private void bindAdapterListeners(TopicCommentListAdapter adapter) {
        adapter.setReplyListener(new TopicCommentListAdapter.IReplyListener() {

            @Override
            public void onReply(final TopicCommentModel model, int position) {
                checkLoginAndReply("加入话题所在的圈子后才能回复哦",
                        new OnReplyListener() {
                            @Override
                            public void onReply(boolean allowReply) {
                                if (allowReply) {
                                    setReplyTarget(model.publisher.screen_name, StringUtils.toInt(model.id));
                                }
                            }
                        });
            }
        });
        adapter.setLongClickListener(new OnCallBackListener() {
            @Override
            public void onCallBack(Object model) {
                showReviewMenu((TopicCommentModel) model);
            }
        });
    }

    /**
     * Runs a background task that only posts back to the UI thread. It swaps the share button for
     * the push-toggle text and labels it from pushClosed.
     */
    private void requestNotificationState() {
        try {
            ThreadUtil.addTask(getApplicationContext(), false,
                    "", new Runnable() {
                        @Override
                        public void run() {
                            rightText.post(new Runnable() {
                                @Override
                                public void run() {
                                    rightButton.setVisibility(View.GONE);
                                    rightText.setVisibility(View.VISIBLE);
                                    rightText.setText(pushClosed ? "重新通知" : "取消通知");
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns notifications back on when they are closed and off when they are open; the result
     * arrives as OpenTopicPushEvent or CloseTopicPushEvent.
     */
    private void openPushSettings() {
        if (CommunityController.getInstance().requireLogin(
                getApplicationContext())) {
            if (pushClosed) {
                CommunityController.getInstance().openTopicPush(this, topicId);
            } else {
                CommunityController.getInstance().closeTopicPush(this, getBlockId(), topicId);
            }
        }

    }

    /**
     * A successful reopen clears pushClosed and relabels the text to offer closing again. Failure
     * toasts only when there is no server message.
     */
    public void onEventMainThread(OpenTopicPushEvent event) {
        try {
            if (event.topicId == topicId) {
                if (event.result.isSuccess()) {
                    ToastUtils.show(this, "重新开启通知成功");
                    pushClosed = false;
                    rightButton.setVisibility(View.GONE);
                    rightText.setVisibility(View.VISIBLE);
                    rightText.setText("取消通知");

                } else if (StringUtils.isEmpty(event.result.getErrorMsg())) {
                    ToastUtils.show(this, "重新开启通知失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes a deleted topic from the recommend list and redraws it. Breaking right after the
     * remove keeps the for-each loop from continuing over the changed list. This activity also
     * posts this event when its own topic turns out deleted.
     */
    public void onEventMainThread(TopicDeleteEvent event) {
        if (detailModel.recommend_topic != null
                && detailModel.recommend_topic.list != null
                && detailModel.recommend_topic.list.size() > 0
                && recommendAdapter != null) {
            for (TopicRecommendModel item : detailModel.recommend_topic.list) {
                if (String.valueOf(event.topicId).equals(item.id)) {
                    detailModel.recommend_topic.list.remove(item);
                    break;
                }
            }
            updateRecommendList(detailModel.recommend_topic.list);
            refreshRecommendAdapter();
            showRecommend();
        }
    }

    /**
     * A successful close sets pushClosed and relabels the text to offer reopening.
     */
    public void onEventMainThread(CloseTopicPushEvent event) {
        try {
            if (event.topicId == topicId) {
                if (event.result.isSuccess()) {
                    ToastUtils.show(this, "取消通知成功");
                    pushClosed = true;
                    rightButton.setVisibility(View.GONE);
                    rightText.setVisibility(View.VISIBLE);
                    rightText.setText("重新通知");

                } else if (StringUtils.isEmpty(event.result.getErrorMsg())) {
                    ToastUtils.show(this, "取消通知失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the emoji panel when the keyboard opens, so both are never shown together.
     */
    private void setKeyboardListener() {
        rootLayout.setOnKeyboardListener(new ResizeLayout.OnKeyboardListener() {
            @Override
            public void OnKeyboardHidden() {
            }

            @Override
            public void OnKeyboardActive() {
                try {
                    if (emojiLayout != null && emojiLayout.isEmojiShowing()) {
                        emojiLayout.hideEmojiView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Back first closes the emoji panel; only when the panel is closed does the key reach the
     * default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK && emojiLayout != null
                    && emojiLayout.isEmojiShowing()) {
                emojiLayout.hideEmojiView();
                ret = true;
            } else {
                ret = super.onKeyUp(keyCode, event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Rechecks the floating guide bar 200 ms after resume, once layout has settled.
     */
    final void delayedRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    updateFloatingHeader();
                }
            }
        }, 200);
    }

    /**
     * Shows the floating guide bar once the in-header guide bar has scrolled above the list's top
     * edge. Example: list top at 300 and guide bar at 250 shows it. A non-positive list top leaves
     * it unchanged.
     */
    final void updateFloatingHeader() {
        if (destroyed) return;
        if (getBlockId() != officialBlockId && topicFromHead.getVisibility() == View.VISIBLE) {
            listView.getLocationInWindow(blockLocation);
            topicFromHead.getLocationOnScreen(screenLocation);
            if (blockLocation[1] > 0) {
                if (screenLocation[1] < blockLocation[1]) {
                    headerFromLayout.setVisibility(View.VISIBLE);
                } else {
                    headerFromLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Smooth-scrolls to the top, then 200 ms later resets the pull container and rechecks the
     * floating bar.
     */
    final void scrollToTopSmooth() {
        if (listView.getCount() > 0) {
            listView.smoothScrollToPositionFromTop(0, 0);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    refreshView.scrollToPosition(0, false);
                    updateFloatingHeader();
                }
            }, 200);
        }
    }

    /**
     * An event for this topic tells the open listener the topic closed and finishes the screen.
     */
    public void onEventMainThread(CommunityHttpEvent event) {
        if (topicId > 0 && topicId == event.topicId) {
            if (topicListener != null) {
                topicListener.onTopicClosed();
            }
            finish();
        }
    }

    /**
     * When a batch delete includes this topic's id, scrolls to the top and reloads.
     */
    public void onEventMainThread(DeleteTopicsEvent event) {
        if (topicId > 0) {
            if (event.ids.contains(detailModel.topic.id)) {
                scrollToTop();
                refreshList(true, false);
            }
        }
    }

    /**
     * On a successful review delete from this screen, drops the controller's cached comments for
     * the topic and removes the first matching row. The break keeps the for-each loop from
     * continuing over the changed list.
     */
    public void onEventMainThread(DeleteReviewEvent event) {
        if (event.reviewId > 0 && event.requestTime == startTime) {
            controller.deleteCommentsOfTopic(topicId);

            if (detailModel.reviews != null && detailModel.reviews.size() > 0) {
                for (TopicCommentModel item : detailModel.reviews) {
                    if (StringUtils.toInt(item.id) == event.reviewId) {
                        detailModel.reviews.remove(item);
                        if (currentAdapter() != null) {
                            currentAdapter().notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Stores the new follow state. Unfollowing passes the silent flag, so updateFollowup still
     * sends the status command even though is_followup is no longer 1.
     */
    public void onEventMainThread(FollowupTopicEvent event) {
        if (event.topicIds != null && event.topicIds.contains(String.valueOf(topicId))) {
            if (event.success) {
                detailModel.topic.is_followup = event.followed ? 1 : 0;
                updateFollowup(event.followed, event.followed ? false : true);
            }
        }
    }

    /**
     * Sends the follow status command when the topic is followed, or when called with isFollowup
     * false and the silent flag. Example: after a load, (true, false) on a followed topic sends
     * true; in onDestroy, (false, false) on a followed topic sends false.
     */
    private void updateFollowup(boolean isFollowup, boolean isFollowupSilently) {
        if (CommunityEventDispatcher.getInstance().getCanFollowupTopic(this)
                && detailModel != null && detailModel.topic != null) {
            if (detailModel.topic.is_followup == 1
                    || (!isFollowup && isFollowupSilently)) {
                if (isFollowup) {
                    controller.sendTopicStatusCommand(this, true, topicId);
                } else {
                    controller.sendTopicStatusCommand(this, false, topicId);
                }
            }
        }
    }

    /**
     * Copies the new praise state into matching loaded reviews and hot reviews, redrawing each
     * adapter only if something changed.
     */
    public void onEventMainThread(PraiseReviewEvent event) {
        if (event.topicId == topicId) {
            boolean hasChanged = false;
            for (TopicCommentModel item : detailModel.reviews) {
                if (StringUtils.toInt(item.id) == event.reviewId) {
                    if (item.has_praise != event.hasPraise) {
                        item.has_praise = event.hasPraise;
                        item.praise_num = event.praiseNum;
                        hasChanged = true;
                    }
                }
            }
            if (hasChanged) {
                if (currentAdapter() != null) {
                    currentAdapter().notifyDataSetChanged();
                }
            }
            boolean hotChanged = false;
            for (TopicDetailHotReviewDO item : detailModel.hot_reviews) {
                if (StringUtils.toInt(item.id) == event.reviewId) {
                    if (item.has_praise != event.hasPraise) {
                        item.has_praise = event.hasPraise;
                        item.praise_num = event.praiseNum;
                        hotChanged = true;
                    }
                }
            }
            if (hotChanged) {
                if (hotReviewAdapter != null) {
                    hotReviewAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Copies praise state from a newly loaded page into hot reviews with the same id, then redraws
     * the hot list once if any matched.
     */
    private void syncHotReviewPraise(List<TopicCommentModel> comments,
                                     List<TopicDetailHotReviewDO> hotReviews) {
        if (comments == null || comments.size() == 0
                || hotReviews == null || hotReviews.size() == 0) {
            return;
        }
        boolean needRefresh = false;
        for (TopicDetailHotReviewDO hotReviewItem : hotReviews) {
            for (TopicCommentModel indexItem : comments) {
                if (!StringUtils.isEmpty(hotReviewItem.id) && hotReviewItem.id.equals(indexItem.id)) {
                    hotReviewItem.praise_num = indexItem.praise_num;
                    hotReviewItem.has_praise = indexItem.has_praise;
                    needRefresh = true;
                    break;
                }
            }
        }
        if (needRefresh && hotReviewAdapter != null) {
            hotReviewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the follow guide once. The shown flag is stored before the popup opens, and any touch
     * on it dismisses it.
     */
    private void showFollowupPopup() {
        boolean isFollowupGuideShown = controller.isFollowupGuideShown(this);
        boolean canFollowupTopic = CommunityEventDispatcher.getInstance()
                .getCanFollowupTopic(getApplicationContext());
        if (!isFollowupGuideShown && canFollowupTopic) {
            controller.setFollowupGuideShown(this);
            View v = LayoutInflater.from(this).inflate(R.layout.layout_followup_topic_popup_win, null);
            // -1 is MATCH_PARENT for both sides, and the window is focusable.
            final PopupWindow popupWindow = new PopupWindow(v, -1, -1, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
            popupWindow.setAnimationStyle(android.R.style.Animation);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    StatusBarController.getInstance().setStatusBarColor(activity, getResources().getColor(R.color.guide_bg));
                }
            });
            View topView = v.findViewById(R.id.top_view);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topView.getLayoutParams();
            lp.topMargin = DeviceUtils.dip2px(this, 9);
            topView.setLayoutParams(lp);
            StatusBarController.getInstance().setStatusBarColor(this, getResources().getColor(R.color.guide_bg));
            popupWindow.showAsDropDown(emptyView);
        }
    }

    /**
     * Clearing the block makes the next load fetch it again, so reply permissions are rebuilt for
     * the newly logged-in user.
     */
    public void onEventMainThread(LoginEvent event) {
        block = null;
        refreshList(false, true);
    }

    /**
     * 0 while the block is unknown.
     */
    final int getBlockId() {
        return block == null ? 0 : block.id;
    }

    /**
     * Callback fired once from finish().
     */
    public interface OnActivityFinishListener {
        void onFinish();
    }

    /**
     * Notifications to the screen that opened this one about changes to the topic.
     */
    public interface onTopicListener {
        void onTopicCollected();

        void onCircleJoined(String topicId, String forumId);

        void onTopicDeleted();

        void onCollectCancelled();

        void onTopicClosed();
    }

    /**
     * Picker callbacks. Cancel marks the screen active again, and a compressed result attaches its
     * first path to the reply.
     */
    private class PhotoListner implements OnSelectPhotoListener {

        @Override
        public void onCancel() {
            registerEvents();
        }

        @Override
        public void onResultSelect(List<PhotoModel> list) {
        }

        @Override
        public void onResultSelectCompressPath(List<String> list) {
            if (list != null && list.size() != 0) {
                String path = list.get(0);
                showPendingImage(path);
            }
        }
    }
}
