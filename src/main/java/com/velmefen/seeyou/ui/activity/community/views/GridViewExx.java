/*
 * GridView that measures to the full height of all its cells, for use inside another scroller.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在列表或滚动容器里的 GridView：按全部格子的高度展开，自己不滚动
 */
public class GridViewExx extends GridView {

    public GridViewExx(Context context) {
        super(context);
    }

    public GridViewExx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifted right two bits because a MeasureSpec keeps its mode in the top two bits, leaving
        // 30 bits for the size.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
