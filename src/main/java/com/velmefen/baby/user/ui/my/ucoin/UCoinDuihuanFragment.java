/*
 * Shows a paged list of UCoin exchange items. Once the activity is created it sets up the list and
 * its footer, requests page 0 and binds the scroll and retry listeners. Each request goes to
 * UCoinController, which loads from the network when one is available and from the local database
 * otherwise. Results come back through onEventMainThread: page 0 replaces duihuanList, later pages
 * are appended, and each non-empty page advances page. Scrolling to the end while idle asks for
 * the next page, and the loading flag allows only one scroll request at a time.
 */
package com.velmefen.baby.user.ui.my.ucoin;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velmefen.baby.common.ui.BabyFragment;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.my.UCoinController;
import com.velmefen.baby.user.data.UCoinDuihuanDO;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * UCoin兑换
 */
public class UCoinDuihuanFragment extends BabyFragment {

    private ListView listView;
    private UCoinDuihuanAdapter adapter;
    View footerView;
    private PullToRefreshListView pullToRefreshListView;
    private LoadingView loadingView;
    @Inject
    UCoinController uCoinController;
    /**
     * The adapter is built on this same list instance, so clearing or appending here and then
     * calling notifyDataSetChanged updates the rows in place.
     */
    List<UCoinDuihuanDO> duihuanList = new ArrayList<>();
    /**
     * Next page to request. It starts at 0 and grows by one for each non-empty page received.
     */
    int page = 0;
    /**
     * Set when a scroll request is sent and cleared when any result event arrives, so further idle
     * scrolls cannot start a parallel request.
     */
    boolean loading = false;
    /**
     * Set in onAttach only if the host activity implements the listener; otherwise it stays null.
     */
    private UCoinTaskFragment.OnLoadSucessListener listener;


    @Override
    protected int getLayout() {
        return R.layout.fragment_ucoin_duihuan;
    }


    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // setupViews must run first because it takes listView from the pull-to-refresh wrapper,
        // and bindListeners then attaches to listView.
        setupViews();
        reload();
        bindListeners();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement the interface, the cast throws, the stack trace is
        // printed and listener stays null.
        try {
            listener = (UCoinTaskFragment.OnLoadSucessListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        bindViews(view);
    }

    private void bindViews(View view) {
        pullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.pulllistview);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
    }

    private void setupViews() {
        titleBarCommon.setCustomTitleBar(-1);
        // The pull gesture is turned off; the wrapper is used only for its inner ListView.
        pullToRefreshListView.setPullToRefreshEnabled(false);
        listView = pullToRefreshListView.getRefreshableView();
        footerView = ViewUtilController.getInstance()
                .createFooterView(LayoutInflater.from(getActivity()));
        // The footer shows the loading or complete state of paging. It is added before any adapter
        // is set.
        listView.addFooterView(footerView);
    }

    private void bindListeners() {

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (!loading) {
                        // getCount includes the footer. With 10 items the check is lastVisible ==
                        // 10, so it fires only once the footer itself is on screen.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            // Paging starts only after a first non-empty page has arrived, so an
                            // empty list never triggers more requests.
                            if (duihuanList != null && duihuanList.size() > 0) {
                                ViewUtilController.getInstance().updateFooterState(footerView,
                                        ViewUtilController.ListViewFooterState.LOADING, "");
                                loading = true;
                                loadList(page);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });
    }

    /**
     * Used both for the first load and as the retry action when the loading view is tapped. It
     * always asks for page 0.
     */
    final void reload() {
        loadingView.setStatus(111101);
        loadData();
    }

    /**
     * Makes the same network-or-database choice as loadList, fixed to page 0.
     */
    private void loadData() {
        if (NetWorkStatusUtil.isNetworkAvailable(
                getActivity())) {
            uCoinController.loadCoinDuihuanList(0);
        } else {
            uCoinController.queryCoinDuihuanListFromDatabase(0);
        }
    }

    /**
     * The parameter shadows the field. The scroll listener passes the field's current value.
     */
    private void loadList(int page) {
        if (NetWorkStatusUtil.isNetworkAvailable(
                getActivity())) {
            uCoinController.loadCoinDuihuanList(page);
        } else {
            uCoinController.queryCoinDuihuanListFromDatabase(page);
        }
    }

    public void onEventMainThread(UCoinController.getCoinDuiHuanListEvent event) {
        // Every result, empty or not, ends the loading state and marks the footer complete.
        loading = false;
        loadingView.setStatus(0);
        ViewUtilController.getInstance().updateFooterState(footerView,
                ViewUtilController.ListViewFooterState.COMPLETE, "");
        List<UCoinDuihuanDO> list = event.list;
        if (list != null && list.size() > 0) {
            // A page 0 result replaces the list, which covers both the first load and a retry.
            if (event.page == 0) {
                duihuanList.clear();
            }
            duihuanList.addAll(list);
            // After pages 0 and 1 have arrived, page is 2, and the next scroll requests page 2.
            page++;
            if (adapter == null) {
                adapter = new UCoinDuihuanAdapter(getActivity(), duihuanList);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            // An empty first page shows the no-exchange message, which is replaced by the
            // network-error message when offline. An empty later page leaves the list unchanged.
            if (event.page == 0) {
                loadingView.setContent(20200001,
                        R.string.no_ucoin_duihuan);
                if (!NetWorkStatusUtil.isNetworkAvailable(
                        getActivity()))
                    loadingView.setContent(
                            30300001,
                            R.string.network_error_retry);
            }
        }

    }
}
