/*
 * Base list adapter for a batch-edit list of Selectable items. It keeps the host activity, the
 * item list and the screen width read once at construction, plus an editing flag set through
 * setEditing. updateScrollerState posts a task that reads that flag when it runs and snaps a row's
 * LeftScrollerView left (editing) or right (not editing) with zero duration. closeOtherSwipeViews
 * resets the swipe view in every visible row except one. Subclasses supply getView.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.Selectable;
import com.oblatia.framework.ui.views.LeftScrollerView;
import com.oblatia.framework.ui.views.OverWidthSwipeView;

import java.util.List;

public abstract class BatchEditBaseAdapter extends BaseAdapter {

    // 编辑状态
    protected boolean editing = false;

    protected Activity activity;
    /**
     * getCount treats a null list as empty.
     */
    protected List<? extends Selectable> items;
    // 屏幕宽度
    protected int screenWidth;

    public BatchEditBaseAdapter(Activity activity, List<? extends Selectable> items) {
        this.activity = activity;
        this.items = items;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Display width in pixels at construction time.
        this.screenWidth = dm.widthPixels;
    }

    /**
     * 设置编辑模式
     *
     * @param editing
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
    }


    @Override
    public int getCount() {
        return (items == null ? 0 : items.size());
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row slot rather than the item.
        return position;
    }

    /**
     * 关闭listview
     * 中除了当前show的item的其它item的滑动
     * 这里只对OverWidthSwipeView生效
     *
     * @param listView
     * @param position
     */
    public void closeOtherSwipeViews(ListView listView, int position, int itemIndex) {
        // Does nothing when itemIndex is zero or negative, or when there is no ListView or
        // adapter.
        if (itemIndex <= 0 || listView == null || listView.getAdapter() == null) {
            return;
        }
        // The bound comes from the ListView's own adapter, which can count footer rows too; a
        // position outside it throws.
        if (position < 0 || position > listView.getAdapter().getCount() - 1) {
            throw new RuntimeException("position is out of bound");
        }
        // Child index i is adapter position firstVisible + i: with rows 5 to 8 visible, i runs 0
        // to 3, and the child at the given position is skipped.
        for (int i = 0; i <= listView.getLastVisiblePosition() - listView.getFirstVisiblePosition(); i++) {
            if (position != listView.getFirstVisiblePosition() + i) {
                View view = listView.getChildAt(i);
                if (view != null) {
                    // Rows with no view whose id is swipeView are left alone.
                    OverWidthSwipeView swipeView = (OverWidthSwipeView) view.findViewById(R.id.swipeView);
                    if (swipeView != null) {
                        swipeView.reset();
                    }
                }
            }
        }
    }

    protected void updateScrollerState(final LeftScrollerView scrollerView) {
        // Posting defers the slide to the view's message queue, and editing is read when the task
        // runs, not when it is posted.
        scrollerView.post(new Runnable() {
            @Override
            public void run() {
                if (editing) {
                    scrollerView.slideLeft(0);
                } else {
                    scrollerView.slideRight(0);
                }
            }
        });
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
