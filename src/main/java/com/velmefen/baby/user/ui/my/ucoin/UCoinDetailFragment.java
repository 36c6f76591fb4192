/*
 * Shows a paged list of coin detail entries with a header view and a loading footer.
 * onActivityCreated sets up the list, requests page 0 and attaches the scroll and retry listeners.
 * Each page is requested from UCoinController over the network when it is available, and from its
 * database otherwise. Results come back through onEventMainThread, which replaces the entries for
 * page 0, appends later pages, advances pageIndex and creates or refreshes the adapter. The
 * loading flag is set when a further page is requested and cleared on every result, so the scroll
 * listener does not ask again while a page is pending.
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
import com.velmefen.baby.user.data.UCoinDetailDO;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class UCoinDetailFragment extends BabyFragment {


    private ListView listView;
    private UCoinDetailAdapter adapter;

    private UCoinTaskFragment.OnLoadSucessListener loadSuccessListener;
    private PullToRefreshListView pullListView;
    private LoadingView loadingView;

    @Inject
    UCoinController uCoinController;

    /**
     * The adapter reads this same list, so clearing and refilling it and then calling
     * notifyDataSetChanged is enough to show new data.
     */
    List<UCoinDetailDO> coinDetails = new ArrayList<UCoinDetailDO>();
    /**
     * Next page to request. It advances only when a page returns entries, so an empty page is
     * requested again on the next scroll to the bottom.
     */
    int pageIndex = 0;
    boolean loading = false;
    View footerView;


    @Override
    protected void initView(View view) {
        super.initView(view);
        findViews(view);
    }

    private void findViews(View v) {
        pullListView = (PullToRefreshListView) v.findViewById(R.id.pulllistview);
        loadingView = (LoadingView) v.findViewById(R.id.loadingView);
    }

    private void initViews() {
        titleBarCommon.setCustomTitleBar(-1);

        // Pull-to-refresh is turned off; further pages come only from scrolling to the bottom.
        pullListView.setPullToRefreshEnabled(false);
        listView = pullListView.getRefreshableView();

        loadingView.setStatus(111101);
        //footer
        footerView = ViewUtilController.getInstance().createFooterView(LayoutInflater.from(getActivity()));
        listView.addFooterView(footerView);
        //头
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_coin_detail, null);
        listView.addHeaderView(view);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_ucoin_detail;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        reloadData();
        setListeners();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement OnLoadSucessListener, the cast fails, the exception
            // is printed and the field stays null.
            loadSuccessListener = (UCoinTaskFragment.OnLoadSucessListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the header and footer rows, so this fires when the footer is
                // reached while scrolling is idle. Example: after page 0 returned entries,
                // pageIndex is 1, so reaching the footer requests page 1. Nothing loads until at
                // least one entry exists.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (coinDetails != null && coinDetails.size() > 0) {
                        ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
                        loading = true;
                        loadPage(pageIndex);
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The loading view acts as a retry button, reloading from page 0.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
    }


    /**
     * Resets the loading view and requests page 0. The page-0 result clears the old entries before
     * adding the new ones.
     */
    final void reloadData() {
        loadingView.setStatus(111101);
        loadFirstPage();
    }


    private void loadFirstPage() {
        if (NetWorkStatusUtil.isNetworkAvailable(getActivity())) {
            uCoinController.loadCoinDetailList(0);
        } else {
            uCoinController.queryCoinDetailListFromDatabase(0);
        }
    }

    private void loadPage(int pageIndex) {
        if (NetWorkStatusUtil.isNetworkAvailable(getActivity())) {
            uCoinController.loadCoinDetailList(pageIndex);
        } else {
            uCoinController.queryCoinDetailListFromDatabase(pageIndex);
        }
    }

    public void onEventMainThread(UCoinController.getCoinDetailListEvent event) {
        // Every result, empty or not, clears loading and resets both the loading view and the
        // footer.
        loading = false;
        loadingView.setStatus(0);

        ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");

        List<UCoinDetailDO> list = event.list;
        if (list != null && list.size() > 0) {
            if (event.page == 0) {
                coinDetails.clear();
            }
            coinDetails.addAll(list);
            pageIndex++;
            if (adapter == null) {
                adapter = new UCoinDetailAdapter(getActivity(), coinDetails);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            // An empty or null page 0 shows the no-detail message, replaced by the network retry
            // message when offline. An empty later page changes nothing beyond ending the footer's
            // loading state.
            if (event.page == 0) {
                loadingView.setContent(20200001, R.string.no_ucoin_detail);
                if (!NetWorkStatusUtil.isNetworkAvailable(getActivity())) {
                    loadingView.setContent(30300001, R.string.network_error_retry);
                }
            }

        }
    }


}
