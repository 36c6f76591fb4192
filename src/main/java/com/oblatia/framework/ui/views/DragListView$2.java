package com.oblatia.framework.ui.views;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.oblatia.sdk.core.LogUtils;

class DragListView$2 implements AdapterView.OnItemLongClickListener {
    final DragListView listView;
    final MotionEvent downEvent;

    DragListView$2(DragListView listView, MotionEvent downEvent) {
        this.listView = listView;
        this.downEvent = downEvent;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        int x = (int) downEvent.getX();
        int y = (int) downEvent.getY();
        // The row is looked up from the original press, not from the row that reported the long
        // click. A press below the last row counts as the row count.
        listView.targetPosition = listView.pointToPosition(x, y);
        if (listView.targetPosition == AdapterView.INVALID_POSITION) {
            listView.targetPosition = listView.getAdapter().getCount();
        }
        // All three positions hold the looked-up row minus one; a press on row 5 stores 4.
        listView.dragPosition = listView.originPosition = --listView.targetPosition;

        LogUtils.log(y + "   " + listView.targetPosition + "  setOnItemLongClickListener>>  " + listView.getFirstVisiblePosition());
        if (listView.targetPosition >= 0) {
            if (!listView.spacingMeasured) {
                listView.getSpacing();
            }
            listView.downY = y;
            ViewGroup mDragItemView = (ViewGroup) listView.getChildAt(listView.targetPosition - listView.getFirstVisiblePosition());
            // The row above the pressed one is off screen when the pressed row is the top one.
            if (mDragItemView == null) {
                return false;
            }
            DragListView.DragListAdapter dragAdapter = (DragListView.DragListAdapter) listView.getAdapter();
            // This is the press distance from the row's bottom edge, so it is negative. With y
            // 150, top 100 and height 80 it is -30.
            listView.dragOffsetY = y - mDragItemView.getTop() - mDragItemView.getHeight();
            // Offset of the list on screen, added later to place the overlay window.
            listView.dragRawOffsetY = (int) (downEvent.getRawY() - y);
            LogUtils.log("new " + listView.targetPosition + "  >>  " + listView.getFirstVisiblePosition() + " :: " + listView.dragOffsetY + "  " + listView.dragRawOffsetY);
            mDragItemView.destroyDrawingCache();
            mDragItemView.setDrawingCacheEnabled(true);
            mDragItemView.setBackgroundColor(0x55555555);
            Bitmap bitmap = Bitmap.createBitmap(mDragItemView
                    .getDrawingCache(true));
            listView.clearAdapterDragging();
            dragAdapter.setDragPosition(listView.originPosition);
            dragAdapter.prepareDrag();
            DragListView.access$2600(listView, bitmap, y);
            dragAdapter.finishDragSetup();
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
