/*
 * Shows the signed-in user's U-coin balance, the daily sign-in result, up to three activity tiles
 * and a paged grid of products. initListeners runs refreshUserInfo and loadCoinData. With a
 * session, the controller loads sign-in info; its GetUCoinSignInInfoEvent either opens the sign-in
 * dialog or asks for product page 1. Product pages come back as GetListEvent and pass through
 * showProductList, which appends to or replaces productList. The fields pageNo, requesting and
 * replaceList are shared by pull-to-refresh, scroll paging and these event handlers, and decide
 * whether an answer replaces the grid or extends it.
 */
package com.velmefen.baby.user.ui.my.ucoin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.event.LoadAvatarEvent;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.my.UCoinController;
import com.velmefen.baby.user.data.ProductDO;
import com.velmefen.baby.user.data.UCoinSignInDO;
import com.velmefen.baby.user.data.UsersCoinDO;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.oblatia.framework.biz.util.BitmapUtil;
import com.velmefen.baby.user.widget.AddCoinAnimationDialog;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.ui.webview.WebViewEvent;
import com.oblatia.framework.biz.util.AnalysisClickAgent;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.ui.views.IndicatorScrollGallery;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.GridViewWithHeaderAndFooter;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshGridviewSkin;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class UCoinActivity extends BaseUserActivity {
    private PullToRefreshGridviewSkin refreshView;
    private LoadingView loadingView;
    /**
     * Created on the first non-empty page, and afterwards only told that productList changed.
     */
    UCoinListAdapter adapter;
    /**
     * The one list the adapter reads. Clearing it and adding to it in place keeps the adapter in
     * step, so it must never be swapped for a new list object.
     */
    private List<ProductDO> productList;
    private RelativeLayout userInfoLayout;
    private LinearLayout loginLayout;
    private LoaderImageView avatarView;
    private TextView userIdText;
    private TextView coinTotalText;
    private TextView unitText;
    private Button loginButton;
    private TextView continuousDayText;
    private IndicatorScrollGallery bannerGallery;
    private TextView left_title_1, left_title_2;
    private TextView right_1_title_1, right_1_title_2, right_2_title_1, right_2_title_2;
    private LinearLayout left_iv;
    private LinearLayout right_1_iv;
    private LinearLayout right_2_iv;
    private GridViewWithHeaderAndFooter gridView;
    private View headerView;
    View footerView;
    @Inject
    UCoinController uCoinController;
    /**
     * Page number of the last product request, starting at 1. A scroll to the end raises it, while
     * pull-to-refresh and WebViewEvent type 6 set it back to 1.
     */
    int pageNo = 1;
    boolean requesting;
    /**
     * Written by onScroll and compared with the adapter count when scrolling stops, to decide
     * whether the end of the grid was reached.
     */
    int lastVisiblePosition;
    ViewUtilController footerController = ViewUtilController.getInstance();
    /**
     * Set before a reload so that the next non-empty page clears the old items instead of
     * appending.
     */
    boolean replaceList;
    /**
     * Used for the network checks, while activityContext is handed to the list adapter.
     */
    private Context appContext;
    private Context activityContext;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the balance each time the screen comes back to the front. The answer arrives as
        // GetUserCoinCountEvent.
        uCoinController.loadUserCoinCount();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ucoin;
    }

    @Override
    protected void initListeners() {
        appContext = BabyApplication.getContext();
        activityContext = this;
        productList = new ArrayList<>();
        // Uses views bound in initViews, so those views must already exist when this runs.
        refreshUserInfo();
        loadCoinData();
    }

    @Override
    protected void styleTitleBar() {
        super.styleTitleBar();
        // The back button closes the screen, and the right text opens the detail screen with
        // argument 0.
        titleBarCommon.setTitle(R.string.my_ucoin)
                .setRightTextRes(R.string.earn_u_coin)
                .setLeftButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightTextViewListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UCoinDetailActivity.start(getApplication(), 0);
                    }
                });

        titleBarCommon.getRightTextView().setTextColor(getResources().getColor(R.color.white));

    }

    @Override
    protected void initViews() {
        refreshView = (PullToRefreshGridviewSkin) this.findViewById(R.id.pull_to_refresh_list);
        loadingView = (LoadingView) findViewById(R.id.loading_view);

        // The header holds the user info, the banner and the three activity tiles, and scrolls as
        // part of the grid.
        headerView = View.inflate(this, R.layout.header_activity_ucoin, null);
        gridView = refreshView.getRefreshableView();

        gridView.addHeaderView(headerView);

        userInfoLayout = (RelativeLayout) headerView.findViewById(R.id.user_info_layout);
        bannerGallery = (IndicatorScrollGallery) headerView.findViewById(R.id.bannershow);
        loginLayout = (LinearLayout) headerView.findViewById(R.id.ll_login);
        userIdText = (TextView) headerView.findViewById(R.id.user_id);
        coinTotalText = (TextView) headerView.findViewById(R.id.tv_coin_total);
        unitText = (TextView) headerView.findViewById(R.id.my_coin_tv_unit);
        loginButton = (Button) headerView.findViewById(R.id.my_btn_login);
        continuousDayText = (TextView) headerView.findViewById(R.id.tv_continuous_day);
        avatarView = (LoaderImageView) headerView.findViewById(R.id.head_id);
        avatarView.setClickable(false);

        left_title_1 = (TextView) headerView.findViewById(R.id.left_tv_1);
        left_title_2 = (TextView) headerView.findViewById(R.id.left_tv_2);
        left_iv = (LinearLayout) headerView.findViewById(R.id.left_iv);

        right_1_title_1 = (TextView) headerView.findViewById(R.id.right_1_tv_1);
        right_1_title_2 = (TextView) headerView.findViewById(R.id.right_1_tv_2);
        right_1_iv = (LinearLayout) headerView.findViewById(R.id.right_1_iv);

        right_2_title_1 = (TextView) headerView.findViewById(R.id.right_2_tv_1);
        right_2_title_2 = (TextView) headerView.findViewById(R.id.right_2_tv_2);
        right_2_iv = (LinearLayout) headerView.findViewById(R.id.right_2_iv);

        LinearLayout.LayoutParams galleryLp = (LinearLayout.LayoutParams) bannerGallery.getLayoutParams();
        // The banner is one tenth of the screen height; for example, a 1920 px tall screen gives a
        // 192 px banner.
        galleryLp.height = DeviceUtils.getScreenHeight(this) / 10;
        bannerGallery.requestLayout();

        footerView = footerController.createFooterView(LayoutInflater.from(this));
        gridView.addFooterView(footerView);
    }

    @Override
    protected void initData() {
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1 and marks the list for replacement, so the answer
                // drops every page loaded before.
                replaceList = true;
                requesting = true;
                footerController.updateFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
                pageNo = 1;
                uCoinController.loadProductList(pageNo);
            }
        });
        refreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try {
                    // Until showProductList creates the adapter, this call throws, and the catch
                    // ends the handler without paging.
                    int count = adapter.getCount();
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // The requesting flag blocks a second page request while one is pending.
                        // showProductList and the failure event clear it.
                        if (!requesting && lastVisiblePosition == count) {
                            pageNo++;
                            uCoinController.loadProductList(pageNo);

                            footerController.updateFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
                            requesting = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with firstVisibleItem 20 and visibleItemCount 12, the value is 28.
                // If the adapter holds 28 products, the next idle state requests another page.
                lastVisiblePosition = firstVisibleItem - 4 + visibleItemCount;
            }
        });

        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshUserInfo();
                loadCoinData();
            }
        });
    }

    final void loadCoinData() {
        // Without a network, nothing is requested and the loading view keeps the status set by
        // refreshUserInfo.
        if (NetWorkStatusUtil.isNetworkAvailable(appContext)) {
            if (uCoinController.hasAccountSession()) {
                uCoinController.loadUCoinSignInInfo();
            } else {
                // Without a session, the dialog opens at once with fixed values and no report, and
                // it stays open until the user acts.
                showSignInAnimation(false, false, 0, 7, 3, 1);
            }
        }
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        // The token text is used as the display name. An empty token shows the "no nickname"
        // string, and without a session the text is left unchanged.
        if (uCoinController.hasAccountSession()) {
            String token = uCoinController.getToken();
            if (StringToolUtils.isEmpty(token)) {
                userIdText.setText(R.string.not_nickname_set_yet);
            } else {
                userIdText.setText(token);
            }
        }
        uCoinController.updateAvatar(this, avatarView);

        // Hides the grid behind the loading view. It stays hidden until a non-empty page reaches
        // showProductList, or until LoadAvatarEvent shows it again.
        loadingView.setStatus(111101);
        refreshView.setVisibility(View.GONE);
    }

    /**
     * 签到成功弹框提示
     */
    private void showSignInAnimation(boolean report, boolean autoDismiss, int continuous, int continuousCheck, int extraCoin, int normalCheckCoin) {
        TongJi.onEvent("wdyb-qd");
        // The report flag and the four counts are passed straight to the dialog.
        final AddCoinAnimationDialog dialog = new AddCoinAnimationDialog(this, report, continuous, continuousCheck, extraCoin, normalCheckCoin);
        dialog.setOnDialogClickListener(new AddCoinAnimationDialog.onDialogClickListener() {
            @Override
            public void onClickConfirm() {
                dialog.dismiss();
                // Confirming closes this whole screen, not only the dialog.
                finish();
            }

            @Override
            public void onClickCancel() {
            }
        });
        dialog.show();

        if (autoDismiss) {
            // Auto-dismiss closes the dialog 2000 ms after it is shown, with no user action.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 2000);
        }
    }

    public void onEventMainThread(UCoinController.GetListEvent event) {
        // Type 333 shows the retry status, stops the refresh and ends the pending page request, so
        // a later scroll asks for more.
        // Type 111 carries only a product page, and 222 also carries the banner activities.
        if (event.type == 333) {
            requesting = false;
            loadingView.setContent(30300001, R.string.network_error_retry);
            refreshView.onRefreshComplete();
            footerController.updateFooterState(footerView, ViewUtilController.ListViewFooterState.ERROR, "");
        } else {
            switch (event.type) {
                case 111:
                    showProductList(event.productList);
                    break;
                case 222:
                    showProductList(event.userCoin.product);
                    showActivityBanners(event.userCoin);
                    break;
            }
        }

    }

    /**
     * The balance arrives here after onResume, and after a sign-in answer that has no inner
     * result.
     */
    public void onEventMainThread(UCoinController.GetUserCoinCountEvent event) {
        //UI界面刷新U币数量
        coinTotalText.setText(String.valueOf(event.count));
    }

    public void onEventMainThread(UCoinController.GetUCoinSignInInfoEvent event) {
        // A null outer result leaves the screen unchanged and requests nothing further.
        if (event.result != null) {
            UCoinSignInDO userCoinResultDO = event.result.getResult();
            if (userCoinResultDO != null) {
                if (userCoinResultDO.result) {
                    // A successful sign-in opens the auto-dismissing dialog. This branch does not
                    // request products.
                    showSignInAnimation(true, true, userCoinResultDO.continuous, userCoinResultDO.continuous_check, userCoinResultDO.extra_coin, userCoinResultDO.normal_check_coin);
                } else{
                    // When sign-in is not successful, only the first product page is loaded.
                    uCoinController.loadProductList(1);
                }

                // The streak line needs both continuous_check and extra_coin to be non-zero, and
                // then shows real_continuous, not continuous.
                if (userCoinResultDO.continuous_check != 0 && userCoinResultDO.extra_coin != 0) {
                    continuousDayText.setVisibility(View.VISIBLE);
                    continuousDayText.setText(getResources().getString(R.string.continuous_sign_in, userCoinResultDO.real_continuous));
                } else {
                    continuousDayText.setVisibility(View.GONE);
                }
                // The total in the sign-in answer overwrites the balance shown on screen.
                coinTotalText.setText(String.valueOf(userCoinResultDO.total_currency));
            } else {
                // With no inner result, the products and the balance are each loaded with their
                // own requests.
                uCoinController.loadProductList(1);
                uCoinController.loadUserCoinCount();
            }
        }
    }

    public void onEventMainThread(LoginEvent event) {
        // After a login, the user info is redrawn and the sign-in flow runs again from the start.
        refreshUserInfo();
        loadCoinData();
    }


    private void showProductList(List<ProductDO> list) {
        requesting = false;
        refreshView.onRefreshComplete();
        footerController.updateFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
        // Whatever comes back, the pending request ends and the pull-to-refresh spinner stops.
        if ((list != null) && (list.size() > 0)) {
            refreshView.setVisibility(View.VISIBLE);
            loadingView.setStatus(0);
            // An answer while the list is on page 1, or after a pull-to-refresh or avatar event set
            // replaceList, clears the old items; later pages append.
            if (replaceList || pageNo == 1) {
                productList.clear();
                replaceList = false;

                footerController.updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
            }

            productList.addAll(list);
            // The adapter is given productList itself, so notifyDataSetChanged is enough for later
            // pages.
            if (adapter == null) {
                adapter = new UCoinListAdapter(activityContext, productList);
                gridView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            // An empty page keeps any items already shown. The empty status appears only when
            // there is nothing to show at all.
            if (productList.size() == 0) {
                refreshView.setVisibility(View.GONE);
                loadingView.setStatus(20200001);
            }
        }
    }

    private void showActivityBanners(UsersCoinDO userCoinDO) {
        final List<UsersCoinDO.ActivityDO> activities = userCoinDO.activity;

        // Each tile opens the URL of the activity at its position (0, 1 or 2) in a web view and
        // logs a click event first.
        View.OnClickListener activityClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int view_id = v.getId();
                if (view_id == R.id.left) {
                    try {
                        AnalysisClickAgent.onEvent(getApplicationContext(), "wdyb-dj");
                        WebViewActivity.enterActivity(UCoinActivity.this, activities.get(0).url, null, true, true, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (view_id == R.id.right1) {
                    try {
                        AnalysisClickAgent.onEvent(getApplicationContext(), "wdyb-jjsx");
                        WebViewActivity.enterActivity(UCoinActivity.this, activities.get(1).url, null, true, true, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (view_id == R.id.right2) {
                    try {
                        AnalysisClickAgent.onEvent(getApplicationContext(), "wdyb-gxzt");
                        WebViewActivity.enterActivity(UCoinActivity.this, activities.get(2).url, null, true, true, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // The listeners are attached even when the list is empty. They read the activities list
        // captured above at the moment of the click.
        headerView.findViewById(R.id.left).setOnClickListener(activityClickListener);
        headerView.findViewById(R.id.right1).setOnClickListener(activityClickListener);
        headerView.findViewById(R.id.right2).setOnClickListener(activityClickListener);

        // Fills as many of the three tiles as there are activities, while the click handler
        // catches its own failures.
        if (activities == null || activities.isEmpty()) {
            return;
        }
        // The left tile's image is half the screen width minus 30 dp. For example, on a 1080 px
        // screen where 30 dp is 90 px, that is 540 − 90 = 450 px.
        left_title_1.setText(activities.get(0).title);
        left_title_2.setText(activities.get(0).short_title);

        // 设置加载参数
        ImageLoadParams params = new ImageLoadParams();
        params.defaultholder = params.failholder = R.drawable.apk_quavolix_two;
        params.round = false;

        //加载左面的图片
        loadBannerImage(left_iv, activities.get(0).images, DeviceUtils.getScreenWidth(getApplicationContext()) / 2 - DeviceUtils.dip2px(getApplicationContext(), 30.0F));

        if (activities.size() < 2) {
            return;
        }
        right_1_title_1.setText(activities.get(1).title);
        right_1_title_2.setText(activities.get(1).short_title);

        //加载第二张图片
        loadBannerImage(right_1_iv, activities.get(1).images, DeviceUtils.getScreenWidth(getApplicationContext()) / 4 - DeviceUtils.dip2px(getApplicationContext(), 30.0F));
        // The right tiles use a quarter of the screen width minus 30 dp. On the same screen that
        // is 270 − 90 = 180 px. Each tile is only filled when its activity exists.
        if (activities.size() < 3) {
            return;
        }
        //加载第三张图片
        right_2_title_1.setText(activities.get(2).title);
        right_2_title_2.setText(activities.get(2).short_title);
        loadBannerImage(right_2_iv, activities.get(2).images, DeviceUtils.getScreenWidth(getApplicationContext()) / 4 - DeviceUtils.dip2px(getApplicationContext(), 30.0F));
    }


    public void onEventMainThread(WebViewEvent event) {
        // Event type 6 reloads page 1. Because pageNo is 1 again, the answer replaces the current
        // list.
        if (event.type == 6) {
            pageNo = 1;
            uCoinController.loadProductList(pageNo);
        }
    }


    /***
     * 加载图片
     */
    public void loadBannerImage(LinearLayout viewGroup, final String urlString, int width) {
        try {
            // An empty URL hides the whole tile image area.
            if (StringToolUtils.isEmpty(urlString)) {
                viewGroup.setVisibility(View.GONE);
            } else {
                // Any earlier image is removed, so the container never holds more than one image.
                viewGroup.removeAllViews();
                viewGroup.setVisibility(View.VISIBLE);

                // 设置图片属性
                LoaderImageView imageView = new LoaderImageView(this);
                // 设置不需要焦点
                imageView.setFocusable(false);
                // 设置不可点击
                imageView.setClickable(false);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                String temp_url = null;

                // The image size comes from the URL. When it is known, the view takes the given
                // width and a height that keeps the image's proportions.
                int[] whs = BitmapUtil.getImageSize(urlString);
                if ((whs != null) && (whs.length == 2)) {
                    int w = whs[0];
                    int h = whs[1];

                    params.width = width;
                    // For example, a 600×400 image at width 450 gives 450 × 400 / 600 = 300.
                    params.height = width * h / w;
                    // 对超大图片处理
                    if (params.width > 2000) {
                        if (params.height < width * 3 / 4) {
                            params.height = width * 3 / 4;
                        }
                    }

                    // Neither side ends below 50 px, so the view stays visible even for very thin
                    // images.
                    if (params.width < 50) {
                        params.width = 50;
                    }

                    if (h > 2000) {
                        if (params.width < width * 3 / 4) {
                            params.width = width * 3 / 4;
                        }
                    }
                    if (params.height < 50) {
                        params.height = 50;
                    }
                    // Asks for a thumbnail URL sized to the final width and height, so the
                    // download fits the view.
                    temp_url = BitmapUtil.getThumbUrl(urlString, params.width, params.height, 100);
                } else {
                    // When the size is unknown, the full URL is loaded and the view is kept at
                    // least as tall as the placeholder drawable.
                    temp_url = urlString;
                    int minimunHeight = BitmapUtil.getDrawableHeight(this, R.drawable.apk_quavolix_two);
                    imageView.setMinimumHeight(minimunHeight);
                }

                viewGroup.addView(imageView, params);
                // 设置加载参数
                ImageLoadParams loadParams = new ImageLoadParams();
                loadParams.defaultholder = loadParams.failholder = R.drawable.apk_quavolix_two;
                loadParams.round = false;
                ImageLoader.getInstance().loadImageToViewWithParams(this, imageView,
                        temp_url, loadParams, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(LoadAvatarEvent event) {
        // Only type 1 redraws the avatar, but the product reload below runs for every avatar
        // event.
        if (event.type == 1) {
            uCoinController.displayAvatar(this, avatarView, event.avatarUrl, R.drawable.apk_mine_photo_baby);
        }
        // Without a network, the grid is hidden behind the retry message.
        if (!NetWorkStatusUtil.isNetworkAvailable(appContext)) {
            refreshView.setVisibility(View.GONE);
            loadingView.setContent(30300001, R.string.network_error_retry);
        } else {
            refreshView.setVisibility(View.VISIBLE);
            replaceList = true;
            requesting = true;
            // Reloads the current pageNo with replaceList set, so the grid ends up holding only
            // that page's items.
            uCoinController.loadProductList(pageNo);
        }
    }

}
