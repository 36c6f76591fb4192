/*
 * Shows the user's replied topics in a pull-to-refresh list and lets them select and delete
 * entries. Requests go through CommunityController with a cursor: 0 for the first page, otherwise
 * the last item's review_id. Results arrive in the two onEventMainThread handlers, which either
 * replace or extend the topics list that the adapter displays. The loading flag allows one list
 * request at a time, and only the load handler clears it. Edit mode disables refresh, load-more
 * and the three radio buttons, shows the bottom bar, and reports its state to the host activity
 * through OnNotifationListener.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.DeleteTopicRecordsEvent;
import com.velmefen.seeyou.ui.activity.community.event.LoadMyReplyTopicListEvent;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicFragmentActivity;
import com.oblatia.app.common.base.PeriodBaseFragment;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements OnMainListener so the host activity can route its back action into toggleEditMode.
 */
public class ReplyTopicFragment extends PeriodBaseFragment implements MyTopicFragmentActivity.OnMainListener {
    private ListView listView;
    MyTopicListAdapter adapter;
    private PullToRefreshListView pullListView;
    private View footerView;
    private ProgressBar footerProgress;
    private TextView footerText;
    LoadingView loadingView;
    LinearLayout bottomLayout;
    ImageView checkView;
    private TextView deleteView;
    private TextView editView;
    private ImageView backView;
    private RadioButton replyTopicButton, collectTopicButton;
    public RadioButton publishTopicButton;

    /**
     * This is the list handed to the adapter; this code changes it in place and then calls
     * notifyDataSetChanged so the rows update.
     */
    List<MyTopicModel> topics = new ArrayList<MyTopicModel>();
    /**
     * Set on the first pre-draw so the bottom bar is hidden only once after layout, and not again
     * after edit mode later shows it.
     */
    boolean bottomHidden = false;
    /**
     * True while a list request is in flight; loadTopics and loadMore return early while it is
     * set, and only the LoadMyReplyTopicListEvent handler clears it.
     */
    boolean loading = false;

    /**
     * Stays null if the host activity does not implement OnNotifationListener, yet toggleEditMode
     * and exitEditMode call it, so the host must implement it.
     */
    private OnNotifationListener listener;

    /**
     * Sent with every request, both for the first page and for each load-more.
     */
    private int pageSize = 10;
    boolean editMode = false;// 是否在编辑模式下。

    @Override
    protected int getLayout() {
        return R.layout.layout_my_collect;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first: loadFirstPage uses loadingView, and bindListeners attaches to
        // the views it looks up.
        initViews(getRootView());
        loadFirstPage();
        bindListeners();
    }

    /**
     * Blocks toggleEditMode for 500 ms after each switch, so rapid taps or back presses cannot
     * flip the mode twice.
     */
    boolean switching = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnNotifationListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    private void initViews(View rootView) {

        getTitleBar().setCustomTitleBar(-1);
        // These title-bar controls are in the host activity's layout, not this fragment's root
        // view, so they are looked up through getActivity().
        backView = (ImageView) getActivity().findViewById(R.id.ivLeft);
        editView = (TextView) getActivity().findViewById(R.id.tvEditReply);
        publishTopicButton = (RadioButton) getActivity().findViewById(R.id.rbPublishTopic);
        replyTopicButton = (RadioButton) getActivity().findViewById(R.id.rbReplyTopic);
        collectTopicButton = (RadioButton) getActivity().findViewById(R.id.rbCollectTopic);

        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.pulllistview);
        listView = pullListView.getRefreshableView();

        // The footer is added hidden; updateFooter shows it with a progress or end-of-list
        // message, and updateEmptyView hides it again when the list is empty.
        footerView = ViewFactory.from(getActivity()).getLayoutInflater().inflate(R.layout.listfooter_more, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        footerText = (TextView) footerView.findViewById(R.id.load_more);
        footerProgress.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);

        // 底部控制操作
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.linearBottom);
        checkView = (ImageView) rootView.findViewById(R.id.ivCheck);
        deleteView = (TextView) rootView.findViewById(R.id.tvDelete);
        // Runs on every pre-draw, but the bottomHidden flag makes it hide the bar only the first
        // time; returning true lets the frame draw.
        bottomLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!bottomHidden) {
                    bottomHidden = true;
                    bottomLayout.setVisibility(View.GONE);
                }
                return true;
            }
        });

        loadingView = (LoadingView) rootView.findViewById(R.id.loadingView);
        loadingView.hide();
    }

    private void loadFirstPage() {
        loadTopics(true);
    }

    private void bindListeners() {
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh has its own indicator, so the full-screen loading view is hidden
                // and loadTopics is told not to show it.
                loadingView.hide();
                loadTopics(false);
            }
        });

        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only once scrolling stops with the last adapter position
                // visible. getCount includes the footer, so the footer row must be on screen. For
                // example, 10 topics plus the footer give a count of 11, so position 10 must be
                // the last visible one.
                if (scrollState == SCROLL_STATE_IDLE && !loading && view.getLastVisiblePosition() == view.getCount() - 1 && !editMode) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Tapping the loading view retries the first page, except in edit mode.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editMode)
                    loadTopics(true);
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "wdht-bj");
                toggleEditMode();
            }
        });

        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all works as a toggle. If every topic is already selected, it clears them
                // all and shows the hollow circle; otherwise it selects them all and shows the
                // filled icon. It does nothing on an empty list.
                if (topics != null && topics.size() > 0) {
                    if (isAllSelected(topics)) {
                        setAllSelected(topics, false);
                        SkinManager.getInstance().setImageDrawable(checkView, R.drawable.apk_white_hollow_circular);
                        checkView.setBackgroundResource(0);
                    } else {
                        setAllSelected(topics, true);
                        SkinManager.getInstance().setImageDrawable(checkView, R.drawable.apk_ic_all_vote_on);
                        SkinManager.getInstance().setBackgroundDrawable((View) checkView, R.drawable.apk_press_red_circular);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "wdht-schf");
                deleteSelected();
            }
        });
    }

    /**
     * Always requests the first page, whose result replaces the list. The loading view is shown
     * only when no rows exist yet, so a refresh over existing rows keeps them visible.
     */
    private void loadTopics(boolean showLoading) {
        if (loading)
            return;
        loading = true;
        if (showLoading && (topics == null || topics.size() == 0))
            loadingView.setStatus(getActivity(), 111101);
        CommunityController.getInstance().queryMyReplyTopicList(getActivity().getApplicationContext(), 0, pageSize);// 传0表示第一页
    }

    final void loadMore() {
        if (loading || topics.size() == 0)
            return;
        updateFooter(1);
        loading = true;
        int totalCount = topics.size();
        // Needs at least one loaded topic: the next page is requested after the last item's
        // review_id, so an empty list sends nothing.
        int review_id = topics.get(totalCount - 1).review_id;
        CommunityController.getInstance().queryMyReplyTopicList(getActivity().getApplicationContext(), review_id, pageSize);// pageSize写死了，为10
    }

    /**
     * Handles both request kinds. A positive pageNum marks a load-more result to append; anything
     * else is a first-page result that replaces the list. Exceptions are caught and printed.
     */
    public void onEventMainThread(LoadMyReplyTopicListEvent event) {

        try {
            if (event.pageNum > 0) {// 加载更多
                if (event.topicList != null && event.topicList.size() > 0) {
                    topics.addAll(event.topicList);
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    if (editMode)
                        updateSelectAllState(topics);
                }
                // Footer status 2 is set after every load-more result, whether or not rows were
                // appended.
                loading = false;
                updateFooter(2);
                updateEmptyView();
            } else {// 刷新
                // A null topicList keeps the current rows; the loading view, the loading flag and
                // the refresh indicator are still reset below.
                if (event.topicList != null) {
                    topics.clear();
                    topics.addAll(event.topicList);
                    // The adapter is created by the first first-page result. toggleEditMode relies
                    // on this, since its empty-list check means rows, and so the adapter, exist.
                    if (adapter == null) {
                        adapter = new MyTopicListAdapter(getActivity(), topics, MyTopicListAdapter.TopicType.TYPE_REPLY, listView, checkView);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    if (editMode) {
                        if (topics.size() == 0) {
                            exitEditMode();// 从编辑下加载到空数据，退出编辑模式
                        } else
                            updateSelectAllState(topics);
                    }
                }
                loadingView.hide();
                loading = false;
                updateEmptyView();
                pullListView.onRefreshComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 删除选择项
    final void deleteSelected() {
        // Builds a list of the selected topic_id values, each followed by a comma; for example,
        // selected ids 12 and 40 give "12,40,". An empty string means nothing is selected, which
        // shows a toast instead of the confirmation dialog.
        final String s;
        if (topics == null || topics.size() == 0)
            return;
        StringBuilder sb = new StringBuilder();
        for (MyTopicModel t : topics) {
            if (t.isSelect) {
                sb.append(t.topic_id).append(",");
            }
        }
        s = sb.toString();
        if (StringUtils.isEmpty(s)) {
            ToastUtils.show(getActivity(), "你还未选择删除项哦~");
            return;
        }
        XiuAlertDialog xiuAlertDialog = new XiuAlertDialog(getActivity(), "提示", getResources().getString(R.string.is_delete_topic));
        xiuAlertDialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                // Deletion starts only after the user confirms; the result comes back as a
                // DeleteTopicRecordsEvent.
                CommunityController.getInstance().deleteTopicRecords(getActivity(), s, 4);
            }

            @Override
            public void onCancle() {
            }
        });
        xiuAlertDialog.setOkText("删除");
        xiuAlertDialog.setCancelText("取消");
        xiuAlertDialog.show();
    }

    public void onEventMainThread(DeleteTopicRecordsEvent event) {
        // Only reply-topic deletions are handled here; other topic types return early.
        if (event.topicType != DeleteTopicRecordsEvent.TopicType.TYPE_REPLY)
            return;
        if (event.httpResult != null && event.httpResult.isSuccess()) {
            ToastUtils.show(getActivity().getApplicationContext(), "删除成功");
            // For ids in the form deleteSelected builds, String.split drops the trailing empty
            // entry, so "12,40," yields ["12","40"].
            String[] ids = event.ids.split(",");
            removeTopics(ids);
            exitEditMode();
            // exitEditMode has already run, so the reload's handler sees editMode false and does
            // not exit edit mode a second time.
            if (topics.size() == 0) {// 重新加载第一页
                loadTopics(true);
            }
        } else if (event.httpResult != null && StringUtils.isEmpty(event.httpResult.getErrorMsg()))
            ToastUtils.show(getActivity().getApplicationContext(), "删除失败");
    }

    /**
     * Removes each topic whose topic_id equals one of the ids, through the iterator so removal is
     * allowed during the loop. Each id goes through Integer.parseInt, so every entry must be a
     * decimal integer, or a NumberFormatException is thrown.
     */
    private void removeTopics(String[] deletedTopicIds) {
        if (topics == null || topics.size() == 0 || deletedTopicIds == null || deletedTopicIds.length == 0)
            return;
        for (Iterator<MyTopicModel> iterator = topics.iterator(); iterator.hasNext(); ) {
            MyTopicModel topicModel = iterator.next();
            for (String id : deletedTopicIds) {
                if (topicModel.topic_id == Integer.parseInt(id)) {
                    iterator.remove();
                    break;
                }
            }
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    final void toggleEditMode() {
        // Does nothing on an empty list, which also guarantees the adapter exists, and does
        // nothing during the switching cooldown.
        if (topics == null || topics.size() == 0)
            return;
        if (switching)
            return;
        switching = true;
        if (editMode) {
            setAllSelected(topics, false);
            pullListView.setPullToRefreshEnabled(true);
        } else {
            pullListView.setPullToRefreshEnabled(false);
        }

        // The adapter gets the new mode and the on-screen range of rows before editMode itself is
        // flipped below.
        adapter.setEditMode(!editMode);
        adapter.setLastVisiblePosition(listView.getLastVisiblePosition());
        adapter.setFirstVisiblePosition(listView.getFirstVisiblePosition());

        // editMode still holds the old value here: true means leaving edit mode, which restores
        // the back button, the edit text and the radio buttons.
        if (editMode) {
            backView.setVisibility(View.VISIBLE);
            editView.setText("编辑");
            publishTopicButton.setEnabled(true);
            replyTopicButton.setEnabled(true);
            collectTopicButton.setEnabled(true);

            hideBottomBar();
        } else {
            backView.setVisibility(View.GONE);
            editView.setText(R.string.cancel);
            replyTopicButton.setEnabled(false);
            publishTopicButton.setEnabled(false);
            collectTopicButton.setEnabled(false);
            // Entering edit mode clears the footer text and resets the select-all icon to the
            // hollow circle.
            updateFooter(3);
            showBottomBar();
            SkinManager.getInstance().setImageDrawable(checkView, R.drawable.apk_white_hollow_circular);
            checkView.setBackgroundResource(0);
        }
        editMode = !editMode;
        // The host is notified with the new value after the flip.
        listener.onNotify(0, editMode);
        // 防止短时间内重复切换
        new Handler().postDelayed(new Runnable() {
            public void run() {
                switching = false;
            }
        }, 500);
    }

    /**
     * Shows isAllSelected in the select-all icon; called after rows are added or replaced in edit
     * mode so the icon matches the new list.
     */
    private void updateSelectAllState(List<MyTopicModel> list) {
        if (isAllSelected(list)) {
            SkinManager.getInstance().setImageDrawable(checkView, R.drawable.apk_ic_all_vote_on);
            SkinManager.getInstance().setBackgroundDrawable((View) checkView, R.drawable.apk_press_red_circular);
        } else {
            SkinManager.getInstance().setImageDrawable(checkView, R.drawable.apk_white_hollow_circular);
            checkView.setBackgroundResource(0);
        }
    }

    /**
     * Unlike toggleEditMode, it always forces the non-edit state and skips the switching cooldown,
     * so result handlers can call it whatever the current mode. It leaves the select-all icon
     * unchanged.
     */
    private void exitEditMode() {
        setAllSelected(topics, false);
        pullListView.setPullToRefreshEnabled(true);

        adapter.setEditMode(false);
        backView.setVisibility(View.VISIBLE);
        editView.setText("编辑");
        publishTopicButton.setEnabled(true);
        replyTopicButton.setEnabled(true);
        collectTopicButton.setEnabled(true);

        hideBottomBar();
        editMode = false;
        listener.onNotify(0, editMode);
    }

    private void showBottomBar() {
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only -1 through 3 are handled. Status 3 clears the text but leaves the footer and spinner
     * visibility as they were, and any other value changes nothing. This code passes only 1, 2 and
     * 3.
     */
    private void updateFooter(int status) {
        switch (status) {
            case -1:// 加载数据出错
                footerView.setVisibility(View.VISIBLE);
                footerProgress.setVisibility(View.GONE);
                footerText.setText("加载失败！");
                break;
            case 0:// 没有数据
            case 2:// 加载完成后没数据了
                footerView.setVisibility(View.VISIBLE);
                footerProgress.setVisibility(View.GONE);
                footerText.setText("没有更多的话题哦~");
                break;
            case 1: // 加载更多中
                footerView.setVisibility(View.VISIBLE);
                footerProgress.setVisibility(View.VISIBLE);
                footerText.setText("正在加载更多...");
                break;
            case 3:// 编辑状态下
                footerText.setText("");
                break;
        }

    }

    private void hideBottomBar() {
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Writes isSelect only where it differs; the caller must notify the adapter for the change to
     * show.
     */
    final void setAllSelected(List<MyTopicModel> list, boolean selected) {
        if (list != null && list.size() > 0) {
            for (MyTopicModel m : list) {
                if (m.isSelect != selected)
                    m.isSelect = selected;
            }
        }
    }

    /**
     * A null or empty list counts as not all selected.
     */
    final boolean isAllSelected(List<MyTopicModel> list) {
        if (list == null || list.size() == 0)
            return false;
        for (MyTopicModel m : list) {
            if (!m.isSelect)
                return false;
        }
        return true;
    }

    /**
     * For an empty list, the footer is hidden and the loading view shows either a no-network
     * status or a prompt naming the community. A non-empty list hides the loading view.
     */
    private void updateEmptyView() {
        try {
            if (topics.size() == 0) {
                footerView.setVisibility(View.GONE);
                if (!NetWorkStatusUtil.isNetworkConnected(getActivity())) {
                    loadingView.setStatus(getActivity(), 30300001);
                } else {
                    loadingView.setStatusWithText(getActivity(), 20200001, "你还没有回复过话题哟\n去" + CommunityController.getCommunityName(getActivity()) + "回复一个吧！");
                }
            } else {
                loadingView.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMainBack() {
        toggleEditMode();
    }

}
