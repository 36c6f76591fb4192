/*
 * Works out whether a list item's video is on screen and where its top is, for ListView,
 * RecyclerView or any container. Each locator first checks visibility, then reads the video view's
 * screen position through getScreenLocation, so each returns the same two-slot array. It also fits
 * ad text to one or two ellipsized lines.
 */
package com.quavolix.crsdk.util;

import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 广告条目的位置与文字排版：列表里的视频是否在屏幕上、在屏幕的哪一高度
 */
public class ViewUtil {

    /**
     * 列表中某一条目（数据位置，不含列表头）当前是否显示在屏幕上
     */
    public static boolean isItemVisible(ListView listView, int position) {
        if (listView == null) {
            return false;
        }
        // Header views come before the data in the ListView's positions; with 2 headers, data
        // position 3 is list position 5.
        int listPosition = position + listView.getHeaderViewsCount();
        return listPosition >= listView.getFirstVisiblePosition() && listPosition <= listView.getLastVisiblePosition();
    }

    /**
     * ListView中视频的位置：[0]为0时视频不在屏幕上，否则为1；[1]为视频顶部在屏幕上的纵坐标减去offset。
     * 视频还未测量时用height作它的高度判断。
     */
    public static int[] getVideoLocation(ListView listView, View videoView, int position, int height, int top, int offset) {
        // The answer is {shown flag, y}, where {0, 0} means off screen.
        int[] result = new int[]{0, 0};
        if (videoView == null || !isItemVisible(listView, position)) {
            return result;
        }
        return getScreenLocation(videoView, offset);
    }

    /**
     * RecyclerView中视频的位置，规则同 getVideoLocation；position为适配器中的位置
     */
    public static int[] getLocationInList(RecyclerView recyclerView, View videoView, int position, int height, int top, int bottom, int offset) {
        int[] result = new int[]{0, 0};
        if (recyclerView == null || videoView == null) {
            return result;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a LinearLayoutManager is range-checked; with any other layout manager, only whether
        // the view is shown decides.
        if (manager instanceof LinearLayoutManager) {
            int first = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
            if (position < first || position > last) {
                return result;
            }
        }
        // The offset is 0 here, so [1] is the raw screen y of the video's top.
        return getScreenLocation(videoView, 0);
    }

    /**
     * 任意容器中视频的位置：[0]为0时视频不在屏幕上；[1]为视频顶部的纵坐标减去容器的纵坐标y
     */
    public static int[] getViewLocation(View container, View videoView, int position, int x, int unused, int y) {
        int[] result = new int[]{0, 0};
        if (container == null || videoView == null || position < 0) {
            return result;
        }
        // Only a ListView container gets the item-visibility check; other containers rely on
        // getScreenLocation alone.
        if (container instanceof ListView && !isItemVisible((ListView) container, position)) {
            return result;
        }
        return getScreenLocation(videoView, y);
    }

    private static int[] getScreenLocation(View view, int offset) {
        int[] result = new int[]{0, 0};
        // A view that is hidden, or not attached to a window, counts as off screen even when its
        // item is in range.
        if (!view.isShown() || view.getWindowToken() == null) {
            return result;
        }
        int[] location = new int[2];
        // Screen coordinates: a top at y 800 with offset 200 gives {1, 600}.
        view.getLocationOnScreen(location);
        result[0] = 1;
        result[1] = location[1] - offset;
        return result;
    }

    /**
     * 按宽度放文字，放不下时省略结尾；twoLines为true时最多两行，否则一行。
     *
     * @return 显示的行数，文字为空时为0
     */
    public static int fitText(TextView textView, String text, int width, boolean twoLines) {
        if (textView == null) {
            return 0;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
            return 0;
        }
        Paint paint = textView.getPaint();
        float textWidth = paint.measureText(text);
        // Two lines only when the width is known and the text is wider than it: 420 px of text in
        // a width of 300 gives 2, and a width of 0 gives 1.
        int lines = width > 0 && textWidth > width ? 2 : 1;
        if (!twoLines) {
            lines = 1;
        }
        // The ellipsis at the end cuts text that still overflows the chosen number of lines.
        textView.setMaxLines(lines);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(text);
        return lines;
    }
}
