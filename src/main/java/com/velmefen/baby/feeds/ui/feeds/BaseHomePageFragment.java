/*
 * Abstract base for the baby home feed screen, built around a RecyclerView with a header, a
 * loading footer, pull-to-refresh, load-more and a floating back-to-top button. initView wires
 * these views, asks the injected controller for cached data at once and schedules the live
 * request, which is delayed by 500 ms or not at all. Results come back as EventBus events in the
 * two onEventMainThread handlers. These fill the shared requestParam and pageNo, which later
 * load-more calls send back to the controller, and push data into mainAdapter. Subclasses supply
 * the header view, the loading display and the reset step, and mainAdapter must be set before
 * scroll or data callbacks fire, since several paths use it without a null check.
 */
package com.velmefen.baby.feeds.ui.feeds;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velmefen.baby.common.base.BaseCommonFragment;
import com.velmefen.baby.common.event.UpdateFeedsBabyPhotoEvent;
import com.velmefen.baby.feeds.R;
import com.velmefen.baby.feeds.data.BabyFeedsCommunityTotalModel;
import com.velmefen.baby.feeds.data.FeedsHomePageModel;
import com.velmefen.baby.feeds.data.HomeDataRequestParam;
import com.velmefen.baby.feeds.ui.BabyFeedsInfoController;
import com.velmefen.baby.feeds.views.HeaderRecyclerView;
import com.velmefen.baby.feeds.views.LoadingMoreFooter;
import com.velmefen.baby.feeds.views.TitleRefreshLayout;
import com.velmefen.baby.feeds.views.XRecyclerView;
import com.quavolix.crsdk.adapter.FeedsRecyclerAdapter;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.views.AKeyTopView;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

public abstract class BaseHomePageFragment extends BaseCommonFragment {
    protected static final String TAG = "BaseHomePageFragment";
    @Inject
    BabyFeedsInfoController mHomeFragmentController;
    protected Activity activity2;
    protected HeaderRecyclerView recyclerView;
    protected BabyFeedsMainAdapter mainAdapter;
    protected RecyclerView.Adapter wrappedAdapter;
    /**
     * A single instance that is handed to the controller and the title layout and later changed in
     * place by applyCommunityParams, clearRequestParams and applyHomePageModel.
     */
    protected HomeDataRequestParam requestParam = new HomeDataRequestParam();
    /**
     * True while a user-started refresh is in progress; startRequest sets it and
     * updateFirstLoadState clears it.
     */
    protected boolean refreshing;
    protected boolean firstLoad = true;
    protected Handler handler = new Handler();
    protected View headerView;
    /**
     * Compared with the babyId of incoming events so the handlers ignore results meant for another
     * page.
     */
    protected int currentIndex;
    protected int pageSize;
    protected int cycleSize;
    protected int position;
    protected long lastUpdateTime;
    TitleRefreshLayout titleRefreshLayout;
    /**
     * Next page number for load-more. It starts at 1, is set to 2 after a first page that has
     * items, and is incremented only after a load-more that returns items.
     */
    int pageNo = 1;
    protected long babyId;
    private boolean pendingLoad = false;
    private boolean loadFinished = false;
    private AKeyTopView aKeyTopView;
    /**
     * Raw Y of the previous touch event, used to tell the direction of a drag.
     */
    float lastTouchY;

    /**
     * Builds the back-to-top control: a full-size RelativeLayout host and the inflated button
     * layout are both added to the root view, so getRootView must return a ViewGroup. The button
     * is then lifted 15 dp off the bottom edge.
     */
    private void initKeyTopView() {
        RelativeLayout readLayout = new RelativeLayout(getActivity());
        aKeyTopView = new AKeyTopView(getActivity(), readLayout, null);

        View backTopView = new ViewFactory(getActivity()).getLayoutInflater().inflate(R.layout.layout_a_key_top, null);
        aKeyTopView.setTopView(backTopView);
        // Both overlays match the parent, so they cover the whole root view above the list.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ((ViewGroup) getRootView()).addView(readLayout, lp);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ((ViewGroup) getRootView()).addView(backTopView, lp1);
        RelativeLayout.LayoutParams brlp = (RelativeLayout.LayoutParams) getAKeyTopView().keyTopButton.getLayoutParams();
        brlp.bottomMargin = DeviceUtils.dip2px(getActivity(), 15f);
        getAKeyTopView().keyTopButton.setLayoutParams(brlp);
    }

    public AKeyTopView getAKeyTopView() {
        return aKeyTopView;
    }

    @Override
    protected int getLayout() {
        return R.layout.baby_home_recyclerview;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Must run before the listeners below, since they call getAKeyTopView and would hit a null
        // view otherwise.
        initKeyTopView();
        titleBarCommon.setCustomTitleBar(-1);
        pageSize = mHomeFragmentController.getPage();
        recyclerView = (HeaderRecyclerView) view.findViewById(R.id.recyclerView);
        headerView = createHeaderView();
        recyclerView.setFooterView(new LoadingMoreFooter(getActivity()));
        // Puts the footer into its idle state before any data has arrived.
        recyclerView.loadMoreComplete();
        setupRecyclerView(headerView);
        recyclerView.setHasFixedSize(true);
        // The header layout must contain baselayout_vg_root and an ImageView iv_circle, because
        // these are passed to the list for its pull-to-refresh effect.
        recyclerView.setScaleView(headerView.findViewById(R.id.baselayout_vg_root));
        recyclerView.setRefreshView((ImageView) headerView.findViewById(R.id.iv_circle));
        recyclerView.setOnRefreshListener(new HeaderRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(true);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loading is paused while the list moves and resumed only when it settles,
                // which keeps decoding off fling frames.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoader.getInstance().resume(activity2, recyclerView);
                } else {
                    ImageLoader.getInstance().pause(activity2, recyclerView);
                }
                //滚动状态改变的时候
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    getAKeyTopView().setScrollStopped(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Uses the fragment's recyclerView field rather than the callback argument; both
                // refer to the same list.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                updateTitleVisibility(layoutManager);
                scheduleScrollCheck(layoutManager);
            }

        });
        // Sends the current pageNo; the GetHomePagerDataEvent handler advances it only after a
        // page with items comes back.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                //滚动到底部，加载更多
                mHomeFragmentController.loadMore(babyId, requestParam, pageNo);
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float touchY = event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchY = touchY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Previous Y minus current Y. A drag from 500 to 480 gives 20, which is
                        // positive, so it counts as scrolling up; a zero delta leaves the
                        // direction unchanged.
                        int center = (int) (lastTouchY - touchY);

                        if (center != 0) {
                            if (center < 0) { // 向下
                                LogUtils.log(TAG, "向下");
                                getAKeyTopView().setScrollUp(false);

                            } else { // 向上
                                LogUtils.log(TAG, "向上");
                                getAKeyTopView().setScrollUp(true);
                            }
                        }
                        // Updated on every move so each step compares only with the one before it.
                        lastTouchY = touchY;
                        break;
                }
                return false;//返回true,listview默认滚动行为就等于无效了
            }
        });
        titleRefreshLayout = (TitleRefreshLayout) view.findViewById(R.id.rl_float_title);
        titleRefreshLayout.setController(mHomeFragmentController);
        titleRefreshLayout.setRequestParams(babyId, requestParam);
        titleRefreshLayout.setListener(new TitleRefreshLayout.onRefreshListener() {
            @Override
            public void onRefresh() {
                // Jumps the list to the mainAdapter footer position, hides the floating title and
                // resets the adapter's refresh state.
                int itemCount = 0;
                if (wrappedAdapter != null && wrappedAdapter instanceof FeedsRecyclerAdapter) {
                    itemCount = mainAdapter.getFooterPosition();
                } else {
                    itemCount = mainAdapter.getFooterPosition();
                }
                recyclerView.scrollToPosition(itemCount);
                titleRefreshLayout.setVisibility(View.GONE);
                mainAdapter.resetRefresh();
            }
        });
        getAKeyTopView().setOnAKeyTopClickListener(new AKeyTopView.OnAKeyTopClickListener() {
            @Override
            public void onAKeyTopClick() {
                scrollToTop(false);
            }
        });
        // The initial live request is never user-started, so it skips the network check and toast
        // in requestData.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestData(false);
            }
        }, cycleSize > 0 && currentIndex != (pageSize % cycleSize) ? 500 : 0);
        // Runs right away, ahead of the delayed live request, so cached content can be shown
        // first.
        mHomeFragmentController.requestCacheData(babyId, requestParam);
    }

    /**
     * Only user-started requests check the network first; offline they show a toast and start
     * nothing.
     */
    private void requestData(boolean fromUser) {
        if (fromUser && !NetWorkStatusUtil.isNetworkAvailable(activity2)) {
            ToastUtils.showToast(activity2, R.string.network_error_no_network);
        } else {
            startRequest(fromUser);
        }
    }

    protected abstract View createHeaderView();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for toasts, the image loader and the layout manager, which need an Activity rather
        // than the fragment.
        this.activity2 = activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mainAdapter != null) {
            mainAdapter.recycle();
        }
        // Drops every pending runnable (the delayed first request, scroll checks, the
        // scroll-to-top correction) so none runs against a destroyed view.
        handler.removeCallbacksAndMessages(null);
    }

    protected abstract void showLoading(boolean bool);

    /**
     * The floating title stays hidden while the first visible position is at or above the footer
     * position. With footer position 8, a first visible item of 9 shows it.
     */
    private void updateTitleVisibility(LinearLayoutManager linearLayoutManager) {
        int itemCount = 0;
        if (wrappedAdapter != null && wrappedAdapter instanceof FeedsRecyclerAdapter) {
            itemCount = mainAdapter.getFooterPosition();
        } else {
            itemCount = mainAdapter.getFooterPosition();
        }
        if (linearLayoutManager.findFirstVisibleItemPosition() <= itemCount) {
            titleRefreshLayout.setVisibility(View.GONE);
        } else {
            titleRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each scroll event posts a new check 200 ms later. The button shows once the last visible
     * position passes the footer position plus 10; with footer 8 that means position 19 or more.
     */
    private void scheduleScrollCheck(final LinearLayoutManager layoutManager) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (layoutManager.findLastVisibleItemPosition() > mainAdapter.getFooterPosition() + 10) {
                    getAKeyTopView().show();
                } else {
                    getAKeyTopView().hide();
                }
            }
        }, 200);
    }

    /**
     * isRefresh jumps at once. Otherwise it scrolls smoothly and, if the last visible position is
     * still above 5 after 300 ms, snaps to the top. An empty list is left alone.
     */
    protected void scrollToTop(boolean isRefresh) {
        getAKeyTopView().hide();
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            if (isRefresh) {
                recyclerView.scrollToPosition(0);
            } else {
                recyclerView.smoothScrollToPosition(0);
                final LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (layoutManager.findLastVisibleItemPosition() > 5) {
                            recyclerView.scrollToPosition(0);
                        }
                    }
                }, 300);
            }
        }
    }

    /**
     * Records whether the request was started by the user so that updateFirstLoadState can tell a
     * refresh from a first load; subclasses may override this to issue the actual request.
     */
    protected void startRequest(boolean isInitiativeRefresh) {
        refreshing = isInitiativeRefresh;
        showLoading(isInitiativeRefresh);
    }

    protected abstract void setupHeader(View headerView);

    /**
     * setupHeader runs before the header is attached, so subclasses can fill it while it is still
     * detached.
     */
    private void setupRecyclerView(View headerView) {
        setupHeader(headerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addHeaderView(headerView);
    }

    /**
     * Change notifications go to the wrapper when one is set, otherwise to mainAdapter.
     */
    protected RecyclerView.Adapter getCurrentAdapter() {
        if (wrappedAdapter == null) {
            return mainAdapter;
        } else {
            return wrappedAdapter;
        }
    }

    protected abstract void resetHomeData();

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    /**
     * Checks its branches in order: a pending user refresh is cleared first. Next, firstLoad is
     * cleared when pageSize % cycleSize equals currentIndex. Failing that, a pending load clears
     * both flags.
     */
    private void updateFirstLoadState() {
        loadFinished = true;
        if (refreshing) {
            refreshing = false;
        } else if (firstLoad && (pageSize % cycleSize) == currentIndex) {
            firstLoad = false;
        } else if (pendingLoad) {
            pendingLoad = false;
            firstLoad = false;
        }
    }

    /**
     * A null essence leaves all three request values unchanged.
     */
    private void applyCommunityParams(BabyFeedsCommunityTotalModel essence) {
        if (essence == null) {
            return;
        }
        requestParam.setBabySn(essence.getTips2_id());
        requestParam.setDate(essence.getFood_id());
        requestParam.setTips2Id(essence.getTopic_id());
    }

    /**
     * Clears the same three values that applyCommunityParams sets.
     */
    private void clearRequestParams() {
        requestParam.setBabySn(null);
        requestParam.setDate(null);
        requestParam.setTips2Id(null);

    }

    /**
     * Handles the event only when it has no param or its babyId matches currentIndex. A cached
     * model is applied directly. With no cache and no network, a model holding just the default
     * tips is applied, and only if the baby info is complete and the baby is under six; otherwise
     * nothing changes.
     */
    public void onEventMainThread(BabyFeedsInfoController.GetBabyFeedsCacheDataEvent event) {
        if (event.param == null || (event.param.getBabyId() == currentIndex)) {
            LogUtils.d(TAG, "GetBabyFeedsCacheDataEvent:" + (event.param != null ? event.param.getBabyId() : null));
            if (titleRefreshLayout != null) {
                titleRefreshLayout.stopRefreshing();
            }
            if (event.model != null) {
                applyHomePageModel(event.model);
            } else if (!NetWorkStatusUtil.isNetworkAvailable(activity2)) {
                FeedsHomePageModel model = new FeedsHomePageModel();
                if (mHomeFragmentController.hasCompleteBabyInfo() && mHomeFragmentController.isUnderSixYears(babyId)) {
                    model.setTtx(mHomeFragmentController.getDefaultTips());
                    applyHomePageModel(model);
                }
            }
        }
    }

    /**
     * Same babyId filter as the cache handler. The offline toast is shown before any branch, so it
     * can appear together with the later results.
     */
    public void onEventMainThread(BabyFeedsInfoController.GetHomePagerDataEvent event) {
        if (event.param == null || (event.param.getBabyId() == currentIndex)) {
            LogUtils.d(TAG, "GetHomePagerDataEvent:" + (event.param != null ? event.param.getBabyId() : null));
            if (titleRefreshLayout != null) {
                titleRefreshLayout.stopRefreshing();
            }
            if (!NetWorkStatusUtil.isNetworkAvailable(activity2)) {
                ToastUtils.showToast(activity2, R.string.network_failed);
            }
            // A failed result that carries a message ends the refresh and marks the list as having
            // no more pages.
            if (event.result != null && !event.result.isSuccess() && event.result.getResult() != null) {
                ToastUtils.showToastMessage(activity2, event.result.getResult().getMessage());
                recyclerView.refreshComplete();
                //加载错误的时候
                recyclerView.setNoMore();
            } else if ((event.result != null && event.result.getResult() != null) || event.status != BabyFeedsInfoController.LOAD_STATUS.REFRESH_HOME || NetWorkStatusUtil.isNetworkAvailable(activity2) || (mainAdapter != null && mainAdapter.getItemCount() >= 1)) {
                // The branch above is reached unless all of these hold: there is no result
                // payload, the status is REFRESH_HOME, the network is down and the adapter is
                // empty. Only that case falls through to the no-network view.
                if (event.model != null && mainAdapter != null) {
                    EventBus.getDefault().post(new BabyFeedsInfoController.ShowNoNetEvent(false));
                    applyCommunityParams(event.model.getEssence());
                    // A topic refresh replaces the community list, even with null, and resets
                    // pageNo to 2 so the next load-more asks for the second page.
                    if (event.status == BabyFeedsInfoController.LOAD_STATUS.TOPIC_REFRESH) {
                        List communityList = null;
                        if (event.model.getEssence() != null) {
                            communityList = event.model.getEssence().getList();
                        }
                        mainAdapter.setCommunityList(communityList);
                        if (event.model.getEssence() != null && event.model.getEssence().getList() != null && event.model.getEssence().getList().size() > 0) {
                            recyclerView.loadMoreComplete();
                        }
                        getCurrentAdapter().notifyDataSetChanged();
                        pageNo = 2;
                    } else if (event.status == BabyFeedsInfoController.LOAD_STATUS.LOADING_MORE) {
                        if (event.model.getEssence() != null && event.model.getEssence().getList() != null && event.model.getEssence().getList().size() > 0) {
                            mainAdapter.addCommunityList(event.model.getEssence().getList());
                            recyclerView.loadMoreComplete();
                            getCurrentAdapter().notifyDataSetChanged();
                            pageNo += 1;
                        } else {
                            //加载失败的时候
                            if (!NetWorkStatusUtil.isNetworkAvailable(activity2)) {
                                ToastUtils.showToast(activity2, R.string.network_failed);
                            }
                            recyclerView.loadMoreComplete();
                        }
                    } else {
                        // Any other status treats the model as a full home page.
                        applyHomePageModel(event.model);
                    }
                }
                // The refresh indicator stops even when no model or adapter was available.
                recyclerView.refreshComplete();
            } else {
//                没网状态展示
                EventBus.getDefault().post(new BabyFeedsInfoController.ShowNoNetEvent(true));
                // Stops the refresh indicator and, through the next call, disables further
                // load-more until new data arrives.
                recyclerView.refreshComplete();
                //加载错误的时候
                recyclerView.setNoMore();
            }
        }
    }


    /**
     * resetHomeData runs first so the subclass clears old state before the new model is stored.
     * pageNo becomes 2 when the model's essence list has items, otherwise 1, so load-more starts
     * from the right page. The photo event carries this fragment's babyId.
     */
    private void applyHomePageModel(FeedsHomePageModel model) {
        resetHomeData();
        requestParam.setFoodId(model.getPrompt());
        requestParam.setTopicId(model.getEveryday());
        if (model.getEssence() != null && model.getEssence().getList() != null && model.getEssence().getList().size() > 0) {
            pageNo = 2;
        } else {
            pageNo = 1;
        }
        mainAdapter.setHomePageData(model);
        getCurrentAdapter().notifyDataSetChanged();
        EventBus.getDefault().post(new UpdateFeedsBabyPhotoEvent(babyId, model.getPhoto()));

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

}
