/*
 * Shows the UCoin task list and passes the user's coin balance to the host activity. Once the
 * activity is created it adds a footer that opens an explanation page, binds listeners and
 * requests the tasks. Tasks are requested from UCoinController over the network when available and
 * from the local database otherwise. A task result event replaces the whole list and sends the
 * money value to the host through OnLoadSucessListener, and a web view event of type 5 closes the
 * activity. On resume the list is requested again, but only after some tasks have been shown.
 */
package com.velmefen.baby.user.ui.my.ucoin;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.ui.BabyFragment;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.my.UCoinController;
import com.velmefen.baby.user.data.UCoinTaskCacheDO;
import com.velmefen.baby.user.data.UCoinTaskDO;
import com.velmefen.baby.user.ui.login.LoginActivity;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * UCOIN任务
 */
public class UCoinTaskFragment extends BabyFragment {

    private ListView listView;
    private UCoinTaskAdapter adapter;
    private PullToRefreshListView pullToRefreshListView;
    private LoadingView loadingView;
    /**
     * Stays null unless the host activity implements OnLoadSucessListener.
     */
    private OnLoadSucessListener listener;
    @Inject
    UCoinController uCoinController;
    /**
     * Tag used by every lifecycle debug log in this class.
     */
    private final String tag = "UCoinTaskFragment";

    /**
     * The adapter shares this list instance, so the result handler refills it in place and then
     * notifies the adapter.
     */
    List<UCoinTaskDO> tasks = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.fragment_ucoin_task;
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
        pullToRefreshListView.setPullToRefreshEnabled(false);
        listView = pullToRefreshListView.getRefreshableView();
        // Starts in the same status that reload sets, so the loading view shows before the first
        // request is made.
        loadingView.setStatus(111101);
        // The footer is inflated without a parent and then added below the list. Tapping it opens
        // the UCoin explanation URL with a localized title.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.footer_coin_list,null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.enterActivity(getActivity(),
                        API.GET_UCOIN_EXPLAIN.getUrl(),
                        getActivity().getString(R.string.ucoin_explain), true,
                        true, true);
            }
        });
        // The footer is added before the adapter is set in the result handler.
        listView.addFooterView(view);
    }

    private void bindListeners() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                // Any exception thrown in the handler is caught and printed, so a failed click has
                // no further effect.
                try {
                    // A logged-out user gets a toast and the login screen instead of the task
                    // page.
                    if (!uCoinController.isLoggedIn()) {
                        ToastUtils.showToast(
                                getActivity().getApplicationContext(),
                                getResources().getString(
                                        R.string.login_if_youwant_something));

                        LoginActivity.launch();

                    } else {
                        // The click position indexes tasks directly, which matches the adapter
                        // rows because the list has no header.
                        UCoinTaskDO task = tasks.get(position);
                        if(task != null) {
                            WebViewActivity.enterActivity(getActivity(),
                                    task.getUrl(),
                                    null, true, true, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
     * Shows the loading status and then requests the tasks. It also serves as the retry action
     * when the loading view is tapped.
     */
    final void reload() {
        loadingView.setStatus(111101);
        loadData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the cast fails, the stack trace is printed and listener stays null, so the
            // balance is never reported.
            listener = (OnLoadSucessListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.debug(tag, "onCreate");
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtils.debug(tag, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        setupViews();
        // setupViews must come first because it sets listView, which bindListeners uses. reload
        // runs last.
        bindListeners();
        reload();
    }

    @Override
    public void onStart() {
        LogUtils.debug(tag, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        LogUtils.debug(tag, "onResume");
        super.onResume();
        // Reloads when the user comes back to this fragment after tasks have been shown. While
        // tasks is still empty, as on first start, it relies on the request made in
        // onActivityCreated.
        if(tasks != null && tasks.size() > 0) {
            loadData();
        }
    }

    @Override
    public void onPause() {
        LogUtils.debug(tag, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtils.debug(tag, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(tag, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtils.debug(tag, "onDestroyView");
        super.onDestroyView();
    }


    /**
     * Task lists have no paging, so there is one network call and one database fallback.
     */
    private void loadData() {
        if (NetWorkStatusUtil.isNetworkAvailable(
                getActivity())) {
            uCoinController.loadCoinTaskList();
        } else {
            uCoinController.queryTaskListFromDatabase();
        }
    }

    public void onEventMainThread(WebViewEvent event) {
        if (event != null) {
            // A web view event of type 5 finishes the host activity. Other types and null events
            // are ignored.
            if (event.type == 5) {
                getActivity().finish();
            }
        }
    }

    public void onEventMainThread(UCoinController.getUcoinTasksEvent event) {
        // Any result event resets the loading view's status before the branches below set content.
        loadingView.setStatus(0);
        UCoinTaskCacheDO taskCache = event.taskCache;
        // A non-empty task list replaces tasks. An empty or null list shows the no-task message. A
        // null cache shows the network-error message only when offline.
        if(taskCache != null) {
            if(taskCache.getUCoinTasks() != null) {
                if (taskCache.getUCoinTasks().size() > 0) {
                    tasks.clear();
                    tasks.addAll(taskCache.getUCoinTasks());
                    if(adapter == null) {
                        adapter = new UCoinTaskAdapter(getActivity(), tasks);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    loadingView.setContent(20200001,
                            R.string.no_ucoin_task);
                }
            } else {
                loadingView.setContent(20200001,
                        R.string.no_ucoin_task);
            }

        } else {
            if (!NetWorkStatusUtil.isNetworkAvailable(
                    getActivity())) {
                loadingView.setContent(
                        30300001,
                        R.string.network_error_retry);
            }
        }
        // The balance is reported whenever a cache object arrives, even when its task list is
        // empty.
        if(listener != null && taskCache != null) {
            listener.onMoneyLoaded(taskCache.getMoney());
        }
    }


    /**
     * Implemented by the host activity to receive the coin balance. Both UCoin fragments cast
     * their activity to this interface in onAttach.
     */
    interface OnLoadSucessListener {
        void onMoneyLoaded(int money);
    }
}
