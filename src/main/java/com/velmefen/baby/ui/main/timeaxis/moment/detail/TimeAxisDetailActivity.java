/*
 * Full-screen pager over the photos of a timeline list, opened through start with the tapped model
 * and its index; the user can hide the bars and download, tag, redate or delete the shown photo.
 * Work goes to the injected TimeAxisDetailController, and its results return as EventBus events
 * handled by the onEventMainThread methods, which update timeLineList, the pager adapter and the
 * header. timeLineList, position and currentModel are the shared state: the adapter reads the
 * list, page changes move position and currentModel, and each edit re-checks them through
 * canEditCurrent. More items are requested only once the list holds at least 60 entries and the
 * user is within 30 of its end, guarded by loadingMore and hasMore.
 */
package com.velmefen.baby.ui.main.timeaxis.moment.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.event.RefreshTimeAxisEvent;
import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.common.utils.BabyTimeUtil;
import com.velmefen.baby.common.utils.BabyUrlUtil;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.main.BabyTimeJumpDispatcher;
import com.velmefen.baby.ui.main.timeaxis.model.TagModel;
import com.velmefen.baby.ui.main.timeaxis.model.TimeAxisDlgModel;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.velmefen.baby.ui.main.timeaxis.moment.TimeMomentController;
import com.velmefen.baby.ui.main.timeaxis.receiver.TimeAxisNetworkChangeReceiver;
import com.velmefen.baby.ui.util.BabyTimeConfigUtil;
import com.velmefen.baby.ui.views.RandomTag.RandomTagDlgUtil;
import com.velmefen.baby.ui.views.TimeAxisDetailTableView;
import com.velmefen.baby.ui.widget.BetweenCanleandarDateDialog;
import com.velmefen.baby.ui.widget.TimeAxisDetailDialog;
import com.quavolix.frescopainter.FrescoZoomView;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.data.ShareImage;
import com.oblatia.framework.ui.views.CustomViewPager;
import com.oblatia.framework.ui.views.LoadingSmallView;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

/**
 * 时光轴详情
 */
public class TimeAxisDetailActivity extends BabyActivity {
    /**
     * Extra key written by start and read by readIntentExtras for the index of the opened photo.
     */
    private static final String KEY_POSITION = "KEY_POSITION";
    /** 放大 */
    FrescoZoomView zoomView;
    Bitmap bitmap;
    RandomTagDlgUtil randomTagDialog;
    /** 详情列表 */
    List<TimeLineModel> timeLineList;
    /** 当前item */
    TimeLineModel currentModel;
    /** 时间 */
    TextView dateText;
    /** 适配器 */
    ScreenSlidePagerAdapter pagerAdapter;
    /** 返回 */
    ImageView leftImage;
    /** 更多 */
    ImageView rightImage;
    /** title */
    RelativeLayout titleBar;
    /** bottom */
    RelativeLayout bottomBar;
    /** 类型 */
    TextView tagNameText;
    /** 上传人 */
    TextView uploadNameText;
    /** 分页 */
    CustomViewPager pager;
    /** 当前位置 */
    int position;
    @Inject
    TimeAxisDetailController controller;
    LoadingView loadingView;
    private ImageView tagImage;
    /** 列表数量达到该值后才会去网络加载更多数据 */
    private final int pageLoadThreshold = 60;
    /**
     * Largest gap between the selected page and the list size that still requests more items;
     * onPageSelected uses it together with pageLoadThreshold.
     */
    private final int prefetchDistance = 30;
    boolean titleShown = true;// 是否显示标题
    private long takenTime = 0L;// 当前照片的日期时间
    boolean postModifyBroadcast = false;// 是否需要发送刷新广播
    private boolean needPreLoad = false;// 是否需要预加载
    /**
     * Set just before a load-more request and cleared when any MomentLoadListEvent arrives, so
     * loadMoreIfNeeded never sends a second request while one is pending.
     */
    private boolean loadingMore = false;// 是否正在加载更多
    /**
     * Cleared only when a load-more result reports no more items, and set back to true by the
     * network-change handler; while false, no further page is requested.
     */
    boolean hasMore = true;// 是否还有更多
    List<TagModel> tagList = null;// 类型

    /**
     * 获取创建activity的intent
     *
     * @param context
     * @return
     */
    public static Intent createIntent(Context context) {
        // This intent carries no extras, so readIntentExtras leaves currentModel null, the header
        // stays blank and loadMoments sends no request.
        Intent intent = new Intent(context, TimeAxisDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 跳转方法
     *
     * @param context context
     * @param model   需要显示的详情model
     * @param position  model的位置
     */
    public static void start(Context context, TimeLineModel model,int position) {
        // Opens the page without a refresh broadcast and without preloading.
        start(context, model, position,false,false);
    }

    /**
     * 跳转方法
     *
     * @param context context
     * @param model   需要显示的详情model
     * @param position  model的位置
     * @param postModifyBroadcast 是否需要刷新广播
     * @param needPreLoad  是否需要预加载
     */
    public static void start(Context context, TimeLineModel model,int position, boolean postModifyBroadcast,boolean needPreLoad) {
        Intent intent = new Intent();
        intent.setClass(context, TimeAxisDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The model is read back with getSerializableExtra, and every key here, including the
        // spelling "needPostModifyBrodcast", must stay identical to the one read in
        // readIntentExtras.
        intent.putExtra("model",model);
        intent.putExtra("needPostModifyBrodcast",postModifyBroadcast);
        intent.putExtra("needPreLoad",needPreLoad);
        intent.putExtra(KEY_POSITION, position);
        context.startActivity(intent);
    }

    /**
     * Must run before initViews: it creates the empty timeLineList the adapter counts and sets
     * currentModel, whose taken time drives every list request. takenTime holds the start of the
     * photo's day and is later passed to addDateTitle when the last photo is removed. Missing
     * extras give position 0 and both flags false.
     */
    public void readIntentExtras() {
        currentModel = (TimeLineModel)getIntent().getSerializableExtra("model");
        timeLineList = new ArrayList<TimeLineModel>();
        if (currentModel != null) {
            takenTime = BabyTimeUtil.getTodayZero(currentModel.getTaken_at());
        }
        position = getIntent().getIntExtra(KEY_POSITION,0);
        postModifyBroadcast = getIntent().getBooleanExtra("needPostModifyBrodcast", false);
        needPreLoad = getIntent().getBooleanExtra("needPreLoad", false);
    }

    /**
     * 刷新最顶部title
     */
    final void updateHeader() {
        // With no current model all three header texts are blanked; the uploader label appears
        // only when the model has a non-empty identity name.
        dateText.setText(currentModel != null ? controller.formatTimeTitle(currentModel.getTaken_at()) : "");
        tagNameText.setText(currentModel != null ? currentModel.getTag_name() : "");
        if (currentModel != null && !StringUtils.isEmpty(currentModel.getIdentity_name())) {
            uploadNameText.setText("上传人: " + currentModel.getIdentity_name());
        }
        else {
            uploadNameText.setText("");
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // Order matters: the extras are read first so initViews can build the adapter over
        // timeLineList and call loadMoments with currentModel, and the listeners are bound only
        // after initViews has found the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moment_detail_page);
        readIntentExtras();
        SocialService.getInstance().prepare(this);
        initViews();
        updateHeader();
        bindListeners();
        loadInitialData();
    }

    /**
     * 隐藏底部与顶部bar
     */
    private void hideTitleBar() {
        // The title bar slides up and the bottom bar slides down by 100 pixels over 300 ms and
        // becomes GONE when its animation ends. titleShown turns false only then, so a tap during
        // the slide still sees the bars as shown.
        if (titleShown) {
            LogUtils.debug("hideTitle");
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -100);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    titleBar.setVisibility(View.GONE);
                    titleShown = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            titleBar.startAnimation(animation);

            TranslateAnimation animation1 = new TranslateAnimation(0, 0, 0, 100);
            animation1.setDuration(300);
            animation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomBar.setVisibility(View.GONE);
                    titleShown = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            bottomBar.startAnimation(animation1);
        }
    }

    /**
     * 显示顶部与底部bar
     */
    private void showTitleBar() {
        if (!titleShown) {
            LogUtils.debug("showTitle");
            // The bar is made visible before its slide-in starts, because an animation on a GONE
            // view is not drawn.
            titleBar.setVisibility(View.VISIBLE);
            TranslateAnimation animation = new TranslateAnimation(0, 0, -100, 0);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    titleShown = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            titleBar.startAnimation(animation);
            bottomBar.setVisibility(View.VISIBLE);
            TranslateAnimation animation1 = new TranslateAnimation(0, 0, 100, 0);
            animation1.setDuration(300);
            animation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    titleShown = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            bottomBar.startAnimation(animation1);
        }
    }

    /**
     * Reached from a tap on the photo through the adapter's preview listener.
     */
    final void toggleTitleBar() {
        if (titleShown) {
            hideTitleBar();
        }
        else {
            showTitleBar();
        }
    }

    /**
     * 加载数据
     */
    private void loadInitialData() {
        // Being offline only shows a toast; the cached tags and the requests below still run.
        if (!NetWorkStatusUtil.isConnected(this)) {
            ToastUtils.showToastRes(BabyApplication.getContext(), R.string.network_broken);
        }
        // Starting from the controller's cached tags lets the tag dialog open at once; the answer
        // to getTagList arrives as a GetTagListEvent, which replaces the contents of this same
        // list.
        tagList = new ArrayList<TagModel>();
        List<TagModel> list = controller.getTags();
        if (list != null) {
            tagList.addAll(list);
        }
        controller.getTagList(false);

        if (needPreLoad) {
            loadPreloadData();
        }
    }

    /**
     * 预加载数据
     */
    private void loadPreloadData() {
        // Requests moment data for the photo's time with zero counts. This reads currentModel
        // without a null check, unlike loadMoments, so it needs a model from the intent.
        controller.loadTimeMomentData(currentModel.getTaken_at(), 0, 0, 0, true);
    }

    /** 初始化界面 */
    private void initViews() {
        dateText = (TextView)findViewById(R.id.tvTitle);
        leftImage = (ImageView)findViewById(R.id.ivLeft);
        rightImage = (ImageView)findViewById(R.id.ivRight);
        tagNameText = (TextView)findViewById(R.id.tag_name_tv);
        uploadNameText = (TextView)findViewById(R.id.upload_name_tv);
        titleBar = (RelativeLayout)findViewById(R.id.rlTitleBar);
        bottomBar = (RelativeLayout)findViewById(R.id.rl_bottom);
        titleBarCommon.setCustomTitleBar(-1);
        tagImage = (ImageView)this.findViewById(R.id.tag_iv);
        pager = (CustomViewPager)this.findViewById(R.id.pager);
        loadingView = (LoadingView)this.findViewById(R.id.loadingView);
        // This is the same status the reload click sets before it retries.
        loadingView.setStatus(111101);
        tagImage.setVisibility(View.VISIBLE);//控制类型是否可以显示
        // The adapter is created after readIntentExtras because getCount reads timeLineList.
        pagerAdapter = new ScreenSlidePagerAdapter();
        setupPager();
        pager.setAdapter(pagerAdapter);
        // Initial list request; the reload click repeats it with the same page -1 and mode -2
        // after a failure.
        loadMoments(-1, -2);
        pagerAdapter.setPreviewListener(new OnTPreviewActionListener() {
            @Override public void onPreviewAction(final int position, final String url) {
                LogUtils.debug("onItemClick");
                toggleTitleBar();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps position and currentModel in step with the visible page, since the header,
                // the edit checks and delete all read them.
                TimeAxisDetailActivity.this.position = position;
                currentModel = timeLineList.get(position);
                updateHeader();
                if (hasMore && timeLineList.size() >= pageLoadThreshold) {
                    // 开始加载更多的条件：1、还有分页  2、页面总数大于分页数  3、当前浏览位置与最后一页的页码差小于预读数
                    if ((timeLineList.size() - position) <= prefetchDistance) {
                        loadMoreIfNeeded();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /** 绑定事件 */
    private void bindListeners() {
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check reads currentModel directly; each menu action then runs
                // canEditCurrent, which reloads the model at position and checks it again.
                if (currentModel.getId() < 1) {
                    //没有id说明正在上传
                    ToastUtils.showToastRes(TimeAxisDetailActivity.this, R.string.publishing_can_not_edit);
                    return;
                }
                TongJi.onEvent("zpll-gd");
                showMoreDialog();
            }
        });
        tagImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTag();
            }
        });
        //重新加载
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts after a failed initial load, the case in which MomentLoadListEvent
                // sets status 30300001; clicks in any other status are ignored.
                if (loadingView.getStatus() == 30300001) {
                    loadingView.setStatus(111101);
                    loadMoments(-1, -2);
                }
            }
        });
    }

    /** 添加/修改标签 */
    final void addTag() {
        TongJi.onEvent("dztp-bq");
        // The tag now shown in the header is passed as the current choice, and true lets an empty
        // tag list trigger a fresh tag request.
        if (canEditCurrent()) {
            showTagDialog(tagList, tagNameText.getText().toString().trim(), true);
        }
    }

    /** 删除当前页 */
    final void deleteCurrent() {
        if (canEditCurrent()) {
            TongJi.onEvent("dztp-sc");
            // Passing false means the user still has to confirm, so picking the delete item calls
            // deleteItem.
            showDeleteMenu(false, this.position);
        }
    }

    /** 设置pager属性 */
    private void setupPager() {
        //设置左右预留的页面数量
        pager.setOffscreenPageLimit(1);
    }

    /** 加载列表 */
    private void loadMoments(final int page, final int loadMode) {
        // With no current model no request is sent and the loading view keeps its status.
        if (currentModel != null) {
            controller.loadMomentList(currentModel.getTaken_at(), page, loadMode, false);
        }
    }

    /**
     * 点击显示更多
     */
     final void showMoreDialog() {
        // The share callback builds the share info once a channel is picked. QQ channels get a
        // short title and the others a full sentence, Sina's text gets an app mention appended,
        // and the image and link both use currentModel's HTTP URL. Each channel records its own
        // TongJi event before the info is returned.
        final TimeAxisDetailDialog dialog = new TimeAxisDetailDialog(this, null, new ShareTypeChoseListener() {
            @Override public BaseShareInfo onChoose(ShareType shareType, BaseShareInfo baseShareInfo) {
                BaseShareInfo mShareInfo = new BaseShareInfo();
                if (shareType == ShareType.QQ_FRIENDS
                        || shareType == ShareType.QQ_ZONE){
                    mShareInfo.setTitle("示例应用");
                }
                else {
                    mShareInfo.setTitle("我在示例应用给你分享了一张宝宝照片，快来看看吧~");
                }
                ShareImage shareImage = new ShareImage();
                if (shareType == ShareType.SINA) {
                    mShareInfo.setContent("我在示例应用给你分享了一张宝宝照片，快来看看吧~" + " @示例应用");
                }
                else {
                    mShareInfo.setContent("我在示例应用给你分享了一张宝宝照片，快来看看吧~");
                }

                int width = DeviceUtils.dip2px(TimeAxisDetailActivity.this.getApplicationContext(), 80);
                BabyUrlUtil.buildUrl(TimeAxisDetailActivity.this.getApplicationContext(), currentModel.getHttpUrl(), width, width, width);
                shareImage.setImageUrl(currentModel.getHttpUrl());
                mShareInfo.setShareMediaInfo(shareImage);
                mShareInfo.setUrl(currentModel.getHttpUrl());
                if (shareType == ShareType.WX_FRIENDS) {
                    TongJi.onEvent("llgd-wxhy");
                }
                else if (shareType == ShareType.QQ_FRIENDS) {
                    TongJi.onEvent("llgd-qqhy");
                }
                else if (shareType == ShareType.WX_CIRCLES) {
                    TongJi.onEvent("llgd-wxpyq");
                }
                else if (shareType == ShareType.QQ_ZONE) {
                    TongJi.onEvent("llgd-qqkj");
                }
                else if (shareType == ShareType.SINA) {
                    TongJi.onEvent("llgd-xlwb");
                }
                return mShareInfo;
            }
        });
        // The menu items come from buildMoreMenuModels, so the time item appears only when the
        // config flag allows it.
        List<TimeAxisDlgModel> models = buildMoreMenuModels();
        dialog.setTableData(models);
        dialog.setOnItemClickListener(new TimeAxisDetailTableView.onItemClickListener() {
            @Override public void onItemClick(int position, TimeAxisDlgModel model) {
                // A null model only closes the dialog. Otherwise the matching action runs before
                // the dialog is closed, and any type other than download, tag or modify-time is
                // treated as delete.
                if (model == null) {
                    dialog.dismiss();
                }
                else {
                    if (model.getType() == TimeAxisDlgModel.Type.DOWNLOAD) {
                        TongJi.onEvent("llgd-ytxz");
                        downloadPhoto();
                    }
                    else if (model.getType() == TimeAxisDlgModel.Type.ADD_TAG) {
                        TongJi.onEvent("llgd-dbq");
                        addTag();
                    }
                    else if (model.getType() == TimeAxisDlgModel.Type.MODIFY_TIME) {
                        TongJi.onEvent("llgd-xgsj");
                        modifyTime();
                    }
                    else {
                        TongJi.onEvent("llgd-sc");
                        deleteCurrent();
                    }
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /** 保存照片 */
    final void downloadPhoto() {
        try {
            // Pages are tagged with their adapter index in createPageView, so the boxed current
            // index finds the visible page. If the lookup throws, the exception is printed and
            // zoomView stays null.
            zoomView = null;
            int currentItem = pager.getCurrentItem();
            Object tag = currentItem;
            View view = pager.findViewWithTag(tag);
            zoomView = (FrescoZoomView)view.findViewById(R.id.zoomImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // saveImage works only from the current item's URL, so it still runs when the view lookup
        // failed.
        saveImage(zoomView);
    }

    /** 修改时间 */
    final void modifyTime() {
        // The same config flag that hides the menu item is checked again here, before the edit
        // rules.
        if (BabyTimeConfigUtil.getInstance(this).isShowTimeAxisTimeModify() && canEditCurrent()) {
            showDatePicker();
        }
    }

    /** 删除相关菜单 */
    private void showDeleteMenu(final boolean confirmed, final int position) {
        // One-item menu whose index 0 is delete; when confirmed is true, selecting it does
        // nothing.
        List<BottomMenuModel> models = new ArrayList<BottomMenuModel>();
        BottomMenuModel model = new BottomMenuModel();
        model.title = getString(R.string.delete);
        models.add(model);
        BlackBottomMenuDialog menuDialog = new BlackBottomMenuDialog(this, models);
        menuDialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {
            @Override public void onMenuSelect(int index, String string) {
                if (index == 0) {
                    if (!confirmed) {
                        deleteItem(position);
                    }
                }
            }
        });
        menuDialog.setTitle(getString(R.string.timeaxis_detail_is_delete));
        menuDialog.show();
    }

    /** 当前的相片能否编辑 */
    private boolean canEditCurrent() {
        // Each call re-reads currentModel from timeLineList at position, so later steps act on the
        // shown page. Offline gives a toast, and a null list or an out-of-range position fails
        // without a message. An id below 1 means the photo is still uploading. For the user's own
        // baby, edits need isTimeJumpEnabled, and otherwise the user is sent to login. For another
        // baby, the photo's identity id must also equal the controller's.
        boolean isAble = true;
        if (!NetWorkStatusUtil.isConnected(this)) {
            ToastUtils.showToastRes(this, R.string.network_broken);
            isAble = false;
        }
        else if (timeLineList == null) {
            isAble = false;
        }
        else if (this.position < 0 || this.position >= timeLineList.size()) {
            isAble = false;
        }
        else {
            currentModel = timeLineList.get(this.position);
            if (currentModel.getId() < 1) {
                //没有id说明正在上传
                ToastUtils.showToastRes(this, R.string.publishing_can_not_edit);
                isAble = false;
            }
            else if (controller.isOwnBaby()) {
                // 如果是自己的宝宝
                if (!controller.isTimeJumpEnabled()) {
                    // 如果没有登录
                    ToastUtils.showToastRes(this, R.string.edit_time_photo_no_login);
                    BabyTimeJumpDispatcher.getInstance().jumpToLogin();
                    isAble = false;
                }
                else {
                    // 如果登录了就可以操作
                    isAble = true;
                }
            }
            else {
                // 不是自己的宝宝
                LogUtils.debug("isOwnBaby():" + controller.isOwnBaby() + " mModel.getIdentity_id():" + currentModel.getIdentity_id() +
                        ",controller.getIdentityId():" + controller.getIdentityId());
                // A photo on someone else's baby is editable only by the identity that uploaded
                // it.
                if (currentModel.getIdentity_id() != controller.getIdentityId()) {
                    ToastUtils.showToastRes(this, R.string.no_permission_to_edit_photo);
                    isAble = false;
                }
                else if (!controller.isTimeJumpEnabled()) {
                    //如果没有登录
                    ToastUtils.showToastRes(this, R.string.edit_time_photo_no_login);
                    BabyTimeJumpDispatcher.getInstance().jumpToLogin();
                    isAble = false;
                }
                else {
                    // 如果登录了就可以操作
                    isAble = true;
                }
            }
        }
        return isAble;
    }

    /** 删除权限检查结果 */
    public void onEventMainThread(final TimeAxisDetailController.CheckDeletePowerEvent event) {
        // Only a power value of 1 leads to deletion of the item at event.position; a null power or
        // any other value shows the failure toast.
        if (event.power != null) {
            if (event.power.getPower() == 1) {
                deleteItem(event.position);
            }
            else {
                ToastUtils.showToastRes(this, R.string.request_power_failed);
            }
        }
        else {
            ToastUtils.showToastRes(this, R.string.request_power_failed);
        }
    }

    private void deleteItem(final int position) {
        // Rejects a negative index, a missing list or an index past the end with a failure toast
        // and sends no request.
        if (position < 0 || timeLineList == null || (timeLineList != null && position >= timeLineList.size())) {
            ToastUtils.showToast(this, getString(R.string.delete_fail));
            return;
        }
        currentModel = timeLineList.get(position);
        // The progress dialog stays open until the TimeAxisDetailPhotoDelEvent handler hides it.
        showProgress(getString(R.string.friend_delete_loading));
        controller.deleteTimeLinePhoto(currentModel, position, currentModel.getTaken_at());
    }

    public void onEventMainThread(final TimeMomentController.TimeAxisDetailPhotoDelEvent event) {
        hideProgress();
        if (event.success) {
            ToastUtils.showToast(this, getString(R.string.delete_success));
            // The entry removed is the one at the page now shown. Because getItemPosition returns
            // POSITION_NONE, notifyDataSetChanged makes the pager rebuild the remaining pages with
            // new indexes and tags, and refreshCurrentItem then reads the model that moved into
            // this index.
            if (timeLineList != null && timeLineList.size() > 0 && this.position >= 0 && this.position < timeLineList.size()) {
                timeLineList.remove(this.position);
                pagerAdapter.destroyItem(pager, this.position, pager.getChildAt(this.position));
                pagerAdapter.notifyDataSetChanged();
                refreshCurrentItem();
            }
            // Once the last photo is gone, the date title is cleared for takenTime's day and the
            // page closes.
            if (timeLineList != null && timeLineList.size() == 0) {
                // 列表为空时退出当前页
                controller.addDateTitle("", takenTime);
                finish();
            }
            // 刷新列表
            notifyRefresh();
            // The list refresh runs after finish is requested too, and the controller is told
            // which position and model went away.
            controller.notifyChanged(event.position, event.model);
        }
        else {
            ToastUtils.showToast(this, getString(R.string.delete_fail));
        }
    }

    /**
     * Asks the controller to refresh, sync and post its update event. The extra
     * RefreshTimeAxisEvent is posted only when the opener asked for it through start.
     */
    public void notifyRefresh() {
        controller.refreshList();
        controller.syncMoments();
        controller.postUpdateTimeAxisEvent();
        // 如果需要发送刷新广播
        if (postModifyBroadcast) {
            EventBus.getDefault().post(new RefreshTimeAxisEvent(new HttpResult()));
        }
    }

    /** 显示时间日历对话框 */
    private void showDatePicker() {
        // Dates range from the offset time for 1970-1-1 to now, and the picker opens on the
        // photo's date; taken_at is in seconds, hence the factor of 1000.
        BetweenCanleandarDateDialog.showRange(this, -1,
                BetweenCanleandarDateDialog.getYearOffsetTime("1970-1-1", 0), System.currentTimeMillis(),
                currentModel.getTaken_at() * 1000L, new BetweenCanleandarDateDialog.OnSelectenResultListener() {
                    @Override
                    public void onSelected(boolean success, int year, int month, int day) {
                        if (success) {
                            if (SelectedController.getInstance().getSelectedList() != null) {
                                Calendar oldCalendar = Calendar.getInstance();
                                Calendar calendar = (Calendar) oldCalendar.clone();
                                // java中月是从0开始的
                                calendar.set(year, (month - 1), day, 0, 0, 0);
                                // Dividing by 1000 drops the milliseconds copied from the current
                                // time. Picking the photo's own day gives the same start-of-day
                                // seconds as getTodayZero, so nothing is sent.
                                if ((calendar.getTimeInMillis() / 1000) != BabyTimeUtil.getTodayZero(currentModel.getTaken_at())) {
                                    // 选择的日期与当前照片的日期不同
                                    showProgress(getString(R.string.modify_timing));
                                    // The update carries the old taken time, the new day's start
                                    // in seconds and the page index, which comes back as
                                    // event.position.
                                    controller.updateTimeLineTime(timeLineList.get(position), currentModel.getTaken_at(),
                                            (calendar.getTimeInMillis() / 1000), position);
                                }
                            }
                        }
                    }
                });
    }

    public void onEventMainThread(final TimeMomentController.TimeAxisDetailUpdateTimeLineTime event) {
        hideProgress();
        if (event.success) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.modify_time_success));
            // On success the redated photo is dropped from this list at event.position, the pager
            // rebuilds its pages and the header follows the model now at position; an empty list
            // closes the page.
            if (timeLineList != null && timeLineList.size() > 0 && event.position >= 0 && event.position < timeLineList.size()) {
                // 从当前列表中移除这个对象
                timeLineList.remove(event.position);
                // 销毁当前页
                pagerAdapter.destroyItem(pager, event.position, pager.getChildAt(event.position));
                pagerAdapter.notifyDataSetChanged();
                refreshCurrentItem();
            }
            if (timeLineList != null && timeLineList.size() == 0) {
                finish();
            }
            controller.notifyChanged(event.position,null);
            notifyRefresh();
        }
        else {
            // A failure shows the network toast when offline and the generic failure message
            // otherwise.
            if (!NetWorkStatusUtil.isConnected(this)) {
                ToastUtils.showToastRes(this, R.string.network_broken);
            }
            else {
                ToastUtils.showToast(getApplicationContext(), getString(R.string.modify_time_fail));
            }
        }
    }

    /**
     * 刷新当前页
     */
    private void refreshCurrentItem() {
        // Re-reads the model at position after a removal; when position is now past the end, the
        // tag and uploader texts are cleared while the date text is left unchanged.
        if (timeLineList == null) {
            tagNameText.setText("");
            uploadNameText.setText("");
        }
        else {
            if (position >= 0 && position < timeLineList.size()) {
                currentModel = timeLineList.get(position);
                updateHeader();
            }
            else {
                tagNameText.setText("");
                uploadNameText.setText("");
            }
        }
    }

    /**
     * 显示保存相册弹框
     */
    private void showSavePhotoMenu(final FrescoZoomView view) {
        // One-item menu whose only entry saves the image of the given view through saveImage.
        List<BottomMenuModel> models = new ArrayList<BottomMenuModel>();
        BottomMenuModel model = new BottomMenuModel();
        model.title = getString(R.string.save_photo);
        models.add(model);
        BottomMenuDialog menuDialog = new BottomMenuDialog(this, models);
        menuDialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {
            @Override public void onMenuSelect(int index, String string) {
                if (index == 0) {
                    saveImage(view);
                }
            }
        });
        menuDialog.show();
    }

    /** 保存图片 */
    final void saveImage(final FrescoZoomView view) {
        TongJi.onEvent("dztp-xz");
        // The URL comes from the pager's current item, not from the view argument; with no list,
        // null is passed to saveBitmap.
        String url = timeLineList != null ? timeLineList.get(pager.getCurrentItem()).getPicture_url() : null;
        controller.saveBitmap(this, url);
    }

    /** 展示标签对话框 */
    private void showTagDialog(final List<TagModel> tags, String currentTag, final boolean needFresh) {
        if (randomTagDialog == null) {
            randomTagDialog = new RandomTagDlgUtil();
        }
        // The condition passes only for a non-null, non-empty list. Otherwise the list is
        // requested, and the GetTagListEvent handler reopens the dialog when its check flag is
        // set.
        if (tags != null && (tags == null || tags.size() >= 1)) {
            randomTagDialog.show(this, tags, currentTag, new RandomTagDlgUtil.OnSelectedTag() {
                @Override public void onSelected(int position, String tag) {
                    // A non-negative position picks a listed tag and copies its id and name. A
                    // negative one means typed text: the tag id becomes 0 and the name becomes the
                    // text, and empty text clears the label.
                    if (position >= 0) {
                        tagNameText.setText(tags.get(position).getName());
                        currentModel.setTag_id(tags.get(position).getId());
                        currentModel.setTag_name(tags.get(position).getName());
                    }
                    else {
                        currentModel.setTag_id(0);
                        if (StringUtils.isEmpty(tag)) {
                            tagNameText.setText("");
                            currentModel.setTag_name(tag);
                        }
                        else {
                            tagNameText.setText(tag);
                            currentModel.setTag_name(tag);
                        }
                    }
                    // The change is saved for the shown page; the wider refresh runs only when the
                    // opener asked for broadcasts.
                    controller.updateTimeLine(TimeAxisDetailActivity.this.position, currentModel);
                    if (postModifyBroadcast) {
                        notifyRefresh();
                    }
                }
            });
        }
        else {
            controller.getTagList(needFresh);
        }
    }

    /** 获取到标签列表了 */
    public void onEventMainThread(final TimeAxisDetailController.GetTagListEvent event) {
        // A null tag list is ignored. Otherwise the contents of tagList are replaced in place, and
        // with check set the dialog reopens with refresh off.
        if (event.tags != null) {
            tagList.clear();
            tagList.addAll(event.tags);
            if (event.check) {
                showTagDialog(tagList, tagNameText.getText().toString().trim(), false);
            }
        }
    }

    /** 请求数据完成 */
    public void onEventMainThread(final TimeMomentController.RequstTimeAxisDetailResult event) {
        // Success reloads from page -1; failure asks again using the current list size as the
        // page, both with the result code as load mode.
        if (event.success) {
            loadMoments(-1, event.resultCode);
        }
        else {
            loadMoments(timeLineList.size(), event.resultCode);
        }
    }

    /** 网络状态变化时重新加载 */
    public void onEventMainThread(TimeAxisNetworkChangeReceiver.TimeAxisNetworkChangeType event) {
        // Types 0 and 1 reset hasMore and try to load more; all other types are ignored.
        switch (event.type) {
            case 0:
            case 1:
                // 重新load
                setupPager();
                hasMore = true;
                loadMoreIfNeeded();
                break;
            default:
                break;
        }
    }

    /** 如果需要的话加载更多 */
    final void loadMoreIfNeeded() {
        // Returns at once while a request is pending; loadingMore is cleared by the
        // MomentLoadListEvent handler. The request uses the controller's power code and its synced
        // and unsynced counts.
        if (loadingMore) {
            return;
        }
        if (hasMore) {
            // 有更多才需要去加载更多
            loadingMore = true;
            controller.loadTimeMomentData(currentModel.getTaken_at(), controller.getPowerCode(), controller.getSyncedMomentCount(),
                    controller.getUnsyncedMomentCount(),true);
        }
    }

    /** 加载列表完成 */
    public void onEventMainThread(final TimeMomentController.MomentLoadListEvent event) {
        int loadMode = event.loadType;
        int loadResultType = event.resultCode;
        LogUtils.debugWithTag("TimeMomentController.MomentLoadListEvent","loadMode:" + loadMode + ",loadResultType:" + loadResultType);
        // Cleared for every load result, including failures, so later page changes can request
        // again.
        loadingMore = false;
        // Mode -1 is the initial load. Failure shows the retry view and hides the bottom bar and
        // more button. Success appends the list, reselects the model at position, and jumps
        // without animation to that index, which exists only after notifyDataSetChanged.
        if (loadMode == -1) {
            if (loadResultType != 1) {
                //如果加载失败
                loadingView.setStatus(30300001);
                loadingView.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
                rightImage.setVisibility(View.GONE);
            }
            else {
                // 如果加载成功就刷新界面
                loadingView.setVisibility(View.GONE);
                rightImage.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                timeLineList.addAll(event.list);
                pagerAdapter.notifyDataSetChanged();
                syncCurrentModel();
                pager.setCurrentItem(position, false);
            }
        }
        else if (loadMode == 1) {
            // For load-more results, code 1 appends, -1 shows a network toast and 0 stops further
            // paging; other codes change nothing.
            switch (loadResultType) {
                case 1://成功 并且有更多
                    timeLineList.addAll(event.list);
                    pagerAdapter.notifyDataSetChanged();
                    break;
                case -1://断网
                    ToastUtils.showToastRes(BabyApplication.getContext(), R.string.network_broken);
                    break;
                case 0://成功 没有更多
                    hasMore = false;
                    break;
                default:
                    break;
            }
        }
        else {
            // Any other mode appends the returned items to the list as they are.
            timeLineList.addAll(event.list);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /** 同步当前位置的对象 */
    private void syncCurrentModel() {
        // Leaves currentModel unchanged when position is outside the loaded list.
        if (timeLineList != null && position >= 0 && position < timeLineList.size()) {
            currentModel = timeLineList.get(position);
        }
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onStop() {
        super.onStop();
        System.gc();
    }

    /**
     * 获取图片显示的高度
     *
     * @param url    url
     * @param width  realWidth
     * @return calcHeight
     */
    private int computeImageHeight(String url, final int width) {
        // Reads the image size from the last two underscore-separated parts of the URL, without
        // its extension, and scales the height to the given width. Example: ".../a_400_300.jpg"
        // with width 540 gives 300 / (400 / 540) = 405. A missing or non-numeric size keeps a
        // square height equal to the width.
        int imgWi = 0;
        int imgHi = 0;
        int hi = width;

        if (!StringUtils.isEmpty(url) && url.contains("http")) {
            int size = url.length();
            //去掉后缀
            int i = url.lastIndexOf(".");
            if (i >= 0 && i < size) {
                url = url.substring(0, i);
            }
            String[] slices = url.split("_");
            if (slices != null && slices.length > 1) {
                //根据宽和高计算比例
                try {
                    imgWi = Integer.valueOf(slices[slices.length - 2]);
                    imgHi = Integer.valueOf(slices[slices.length - 1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (imgWi > 0 && imgHi > 0) {
                    // Dividing by the width ratio rather than multiplying keeps the image's aspect
                    // ratio at the new width.
                    hi = (int) ((float) imgHi / (float) (imgWi * 1.0 / width));
                }
            }
        }
        LogUtils.debugWithTag("compuateImgHi", "imgWi:" + width + ",imgHi:" + hi + ",width:" + imgWi);
        return hi;
    }

    /**
     * 显示加载进度框
     *
     * @param hintText
     */
    private void showProgress(final String hintText) {
        PhoneProgressDialog.show(this, hintText, null);
    }

    /**
     * 隐藏进度条
     */
    private void hideProgress() {
        PhoneProgressDialog.dismiss2(this);
    }

    /**
     * 获取更多item的数据
     */
    protected List<TimeAxisDlgModel> buildMoreMenuModels() {
        // The menu order is download, tag, modify time when the config flag allows it, then
        // delete.
        List<TimeAxisDlgModel> models = new ArrayList<TimeAxisDlgModel>();
        TimeAxisDlgModel model1 = new TimeAxisDlgModel();
        model1.setType(TimeAxisDlgModel.Type.DOWNLOAD);
        model1.setIconId(R.drawable.apk_more_download);
        model1.setTitle("下载");
        TimeAxisDlgModel model2 = new TimeAxisDlgModel();
        model2.setType(TimeAxisDlgModel.Type.ADD_TAG);
        model2.setIconId(R.drawable.apk_more_label);
        model2.setTitle("标签");
        TimeAxisDlgModel model3 = new TimeAxisDlgModel();
        model3.setType(TimeAxisDlgModel.Type.MODIFY_TIME);
        model3.setIconId(R.drawable.apk_more_modification_time);
        model3.setTitle("修改时间");
        TimeAxisDlgModel model4 = new TimeAxisDlgModel();
        model4.setType(TimeAxisDlgModel.Type.DELETE);
        model4.setIconId(R.drawable.apk_more_trash);
        model4.setTitle("删除");
        models.add(model1);
        models.add(model2);
        if (BabyTimeConfigUtil.getInstance(this).isShowTimeAxisTimeModify()) {
            models.add(model3);
        }
        models.add(model4);
        return models;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to SocialService, which onCreate prepared for this
        // activity.
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by the adapter when a photo is tapped; the activity uses it only to toggle the bars.
     */
    public interface OnTPreviewActionListener {
        void onPreviewAction(int position, String imageUrl);
    }

    /**
     * Creates one page per timeLineList entry and reads the activity's list directly, so each list
     * change must be followed by notifyDataSetChanged.
     */
    class ScreenSlidePagerAdapter extends PagerAdapter {

        OnTPreviewActionListener previewListener;

        private ScreenSlidePagerAdapter() {}

        @Override public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override public int getCount() {
            return timeLineList.size();
        }

        public View createPageView(ViewGroup container, final int position) {
            View page = LayoutInflater.from(TimeAxisDetailActivity.this).inflate(R.layout.timeaixs_detail_page_item, null);
            final FrescoZoomView zoomView = (FrescoZoomView)page.findViewById(R.id.zoomImage);
            // The tag is the adapter index, which downloadPhoto uses to find the visible page.
            page.setTag(position);
            final LoadingSmallView smallLoadingView = (LoadingSmallView)page.findViewById(R.id.loadingView);
            smallLoadingView.setStatus(1);
            String imageUrl = timeLineList.get(position).getPicture_url();
            int halfScreenHeight = DeviceUtils.getScreenHeight(getApplicationContext()) / 2;
            int halfScreenWidth = DeviceUtils.getScreenWidth(getApplicationContext()) / 2;

            final LoaderImageView smallImage = (LoaderImageView)page.findViewById(R.id.smallImage);
            // A square 80 dp thumbnail with a spinner is shown first and stays until the full
            // image succeeds or fails.
            int width = DeviceUtils.dip2px(TimeAxisDetailActivity.this.getApplicationContext(), 80);
            String url = BabyUrlUtil.buildUrl(TimeAxisDetailActivity.this.getApplicationContext(), imageUrl, width, width, width);
            ImageLoadParams params = new ImageLoadParams();
            params.height = width;
            params.width = width;
            ImageLoader.getInstance().loadImageToViewWithParams(TimeAxisDetailActivity.this.getApplicationContext(), smallImage, url, params, null);

            // Fallback URL sized to half the screen width and the matching computed height, used
            // only if the raw URL fails.
            final int calcHeight = computeImageHeight(imageUrl, halfScreenWidth);
            final String realUrl = BabyUrlUtil.buildUrl(TimeAxisDetailActivity.this.getApplicationContext(), imageUrl, halfScreenWidth, calcHeight);

            LogUtils.debugWithTag("TAG","position:" + position);

            // 将图片路径与图片view绑定
            final ImageLoadParams dParam = new ImageLoadParams();
            dParam.scaleType = ImageView.ScaleType.FIT_CENTER;
            // The raw picture URL is tried first; success or failure hides the spinner and
            // thumbnail, and failure retries once with the sized URL.
            ImageLoader.getInstance().loadImageToViewWithParams(TimeAxisDetailActivity.this.getApplicationContext(), zoomView, imageUrl,dParam,new AbstractImageLoader.onCallBack(){
                @Override public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... extend) {
                    smallLoadingView.hide();
                    smallImage.setVisibility(View.GONE);
                }
                @Override public void onFail(String url, Object... extend) {
                    smallLoadingView.hide();
                    smallImage.setVisibility(View.GONE);
                    ImageLoader.getInstance().loadImageToViewWithParams(TimeAxisDetailActivity.this.getApplicationContext(), zoomView, realUrl,dParam,null);
                }
                @Override public void onProgress(int progress, int total) {
                }
                @Override public void onExtend(Object... extend) {

                }
            });

            zoomView.setOnDraweeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (previewListener != null) {
                            // The position here is the index captured when the page was built;
                            // POSITION_NONE ensures pages are rebuilt after removals so it matches
                            // the list.
                            previewListener.onPreviewAction(position, timeLineList.get(position).getPicture_url());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The page view itself is returned as the key, which is why isViewFromObject compares
            // view and object directly.
            container.addView(page);
            return page;
        }

        @Override public int getItemPosition(Object object) {
            // Marks every page as changed, so notifyDataSetChanged rebuilds all pages instead of
            // reusing ones whose index, tag and click position are stale.
            return POSITION_NONE;
        }

        public void setPreviewListener(TimeAxisDetailActivity.OnTPreviewActionListener listener) {
            this.previewListener = listener;
        }

        @Override public boolean isViewFromObject(View view, Object o) {
            return view.equals(o);
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }
}
