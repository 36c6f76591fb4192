/*
 * Abstract fragment for a pull-to-refresh list that can switch into a batch edit mode.
 * onActivityCreated finds the views in its layout, sets the title bar, adds a paging footer and
 * then wires every listener in bindEvents. The title bar's right button toggles editMode, which
 * shows the bottom action bar and turns pull-to-refresh off. The check icon toggles selection over
 * the Selectable items from getItems. Scrolling to the end outside edit mode asks for the next
 * page. Subclasses provide the data and react through the abstract hooks, sharing the allSelected
 * and editMode flags with these handlers.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.Selectable;
import com.oblatia.app.common.base.PeriodBaseFragment;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.views.LeftScrollerView;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;

import java.util.Iterator;
import java.util.List;

/**
 * 批量管理fragment基类
 */

public abstract class BatchEditBaseFragment extends PeriodBaseFragment {

    /**
     * Callback that receives the position of a clicked row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    protected Activity activity;

    // 下拉刷新
    protected PullToRefreshListView refreshListView;
    // 底部加载
    protected View footerView;
    // 列表
    protected ListView listView;
    // 加载view
    protected LoadingView loadingView;

    // 操作区
    protected LinearLayout bottomActionBar;

    // 全选按钮
    protected ImageView checkIcon;
    // 操作按钮
    protected TextView actionButton;
    // 右上角按钮
    protected TextView rightButton;

    /**
     * Mirrors whether every item is selected; refreshSelectAllIcon recomputes it from the items,
     * so it can differ from the last toggle.
     */
    protected boolean allSelected;
    /**
     * In this class only the right-button handler flips this; refreshEditMode and the scroll
     * listener read it.
     */
    protected boolean editMode;

    protected boolean isLoading;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for resources and finish(); onActivityCreated relies on it, which holds because
        // onAttach runs earlier in the fragment lifecycle.
        this.activity = activity;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_batch_edit_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setTitle(R.string.my_followup_topics);
        getTitleBar().getRightTextView().setText("编辑");
        rightButton = getTitleBar().getRightTextView();

        // The edit button starts disabled and dimmed until updateRightButtonState finds items.
        rightButton.setClickable(false);
        rightButton.setTextColor(activity.getResources().getColor(R.color.white_a_50_percent_transparency));

        View rootView = getRootView();

        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_pull_to_refresh);
        // The inner ListView; the footer, the paging check and the row slides all work on it.
        listView = refreshListView.getRefreshableView();
        bottomActionBar = (LinearLayout) rootView.findViewById(R.id.ll_bottom_action_bar);
        loadingView = (LoadingView) rootView.findViewById(R.id.loadingView);
        checkIcon = (ImageView) rootView.findViewById(R.id.ivCheck);

        actionButton = (TextView) rootView.findViewById(R.id.tv_action);
        actionButton.setText(getActionText());

        footerView = ViewUtilController.getInstance().createFooterView(ViewFactory.from(activity).getLayoutInflater());
        // The footer starts in the NORMAL state with empty text.
        ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
        // 添加分页加载view
        listView.addFooterView(footerView);
        // bindEvents dereferences every view field found above, so it must come after them.
        bindEvents();
    }

    private void bindEvents() {
        // 返回按钮
        getTitleBar().setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });

        // 右上角按钮点击
        getTitleBar().setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<?> items = getItems();
                // With no items the click is ignored, matching the disabled look from
                // updateRightButtonState.
                if (items != null && items.size() > 0) {
                    // Selections are cleared before the toggle, so both entering and leaving edit
                    // mode start with nothing selected.
                    setAllSelected(false);
                    refreshSelectAllIcon();

                    editMode = !editMode;
                    refreshEditMode();
                    onEditModeChanged(editMode);
                }
            }
        });

        // 下拉刷新
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onPullRefresh();
            }
        });

        // 滑动监听，只有非编辑模式才支持滑动分页
        OnListViewScrollListener onListViewScrollListener = new OnListViewScrollListener(activity, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging is suspended while editing.
                if (editMode) {
                    return;
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The ListView's adapter counts the footer added earlier, so with 20 items the
                    // count is 21 and loading starts once position 20, the footer, is the last
                    // visible row.
                    if (listView.getLastVisiblePosition() == (listView.getAdapter().getCount() - 1)) {
                        // 加载更多
                        onLoadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        onListViewScrollListener.setTag(activity.hashCode());

        refreshListView.setOnScrollListener(onListViewScrollListener);

        // 加载失败，重新加载
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLoadingRetry();
            }
        });

        // 全选
        checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refreshSelectAllIcon below rereads allSelected from the items, and
                // onSelectAllChanged receives that recomputed value.
                allSelected = !allSelected;
                setAllSelected(allSelected);
                refreshSelectAllIcon();
                onSelectAllChanged(allSelected);
            }
        });

        // 操作按钮
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionButtonClick();
            }
        });
    }

    /**
     * 刷新编辑状态
     */
    protected void refreshEditMode() {
        // The bottom bar and pull-to-refresh follow editMode: shown and off while editing, hidden
        // and on otherwise.
        if (editMode) {
            rightButton.setText("取消");
            bottomActionBar.setVisibility(View.VISIBLE);
            refreshListView.setPullToRefreshEnabled(false);
        } else {
            rightButton.setText("编辑");
            bottomActionBar.setVisibility(View.GONE);
            refreshListView.setPullToRefreshEnabled(true);
        }

        // The right button's enabled state is recomputed because the item list may have changed.
        updateRightButtonState();
    }

    /**
     * 刷新全选图标状态
     */
    protected void refreshSelectAllIcon() {
        allSelected = isAllSelected();
        if (allSelected) {
            SkinManager.getInstance().setImageDrawable(checkIcon, R.drawable.apk_ic_all_vote_on);
            SkinManager.getInstance().setDrawableBackground((View) checkIcon, R.drawable.apk_press_red_circular);
        } else {
            SkinManager.getInstance().setImageDrawable(checkIcon, R.drawable.apk_white_hollow_circular);
            // Clears the circular background set in the selected state.
            checkIcon.setBackgroundResource(0);
        }
    }

    /**
     * 刷新编辑按钮状态
     */
    protected void updateRightButtonState() {
        List<?> items = getItems();
        if (items != null && items.size() != 0) {
            rightButton.setClickable(true);
            rightButton.setTextColor(activity.getResources().getColor(R.color.white_a));
        } else {
            rightButton.setClickable(false);
            rightButton.setTextColor(activity.getResources().getColor(R.color.white_a_50_percent_transparency));
        }
    }

    protected void setAllSelected(boolean selected) {
        List<? extends Selectable> items = getItems();
        if (items != null) {
            // A null list leaves both the flag and the items untouched.
            allSelected = selected;
            for (Selectable item : items) {
                item.isSelected = selected;
            }
        }
    }

    /**
     * An empty list counts as all selected; a null list does not.
     */
    private boolean isAllSelected() {
        List<? extends Selectable> items = getItems();
        if (items != null) {
            for (Selectable item : items) {
                if (!item.isSelected) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 是否有选中的item
     */
    protected boolean hasSelectedItems() {
        // False for both a null and an empty list.
        List<? extends Selectable> items = getItems();
        if (items != null) {
            for (Selectable item : items) {
                if (item.isSelected) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 编辑状态变化时候，所有item滑动效果
     */
    protected void slideAllItems(final boolean select) {
        listView.post(new Runnable() {
            @Override
            public void run() {
                // Only children that are themselves LeftScrollerView move, so the footer is
                // skipped; these slides take 1000, where the adapter's updateScrollerState uses 0.
                for (int i = 0; i <= listView.getLastVisiblePosition() - listView.getFirstVisiblePosition(); i++) {
                    View view = listView.getChildAt(i);
                    if (view instanceof LeftScrollerView) {
                        // true slides left into the edit layout, false slides back right.
                        if (select) {
                            ((LeftScrollerView) view).slideLeft(1000);
                        } else {
                            ((LeftScrollerView) view).slideRight(1000);
                        }
                    }
                }
            }
        });
    }

    /**
     * 全选改变回调
     *
     * @param selected true 全选，false 取消全选
     */
    public abstract void onSelectAllChanged(boolean selected);
    
    /**
     * 编辑模式改变
     *
     * @param editMode
     */
    public abstract void onEditModeChanged(boolean editMode);

    /**
     * 获取数据源列表
     */
    public abstract List<? extends Selectable> getItems();

    /**
     * 获取操作按钮的文字
     */
    @NonNull
    public abstract String getActionText();


    /**
     * 操作按钮点击
     */
    public abstract void onActionButtonClick();

    /**
     * 加载失败重新加载
     */
    public abstract void onLoadingRetry();

    /**
     * 下拉刷新
     */
    public abstract void onPullRefresh();

    /**
     * 上拉加载更多
     */
    public abstract void onLoadMore();

}
