/*
 * Header with no visible content that adds a 48 dp blank view, so the inherited measured-height
 * getters give the pull, switch and resting heights, for example 96 px at density 2.0.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.view.View;

/**
 * 空白的头部：只占出拉动和刷新时的高度，不画任何东西（页面自己显示刷新状态）
 */
public class EmptyImageLoadingLayout extends LoadingLayout {

    public EmptyImageLoadingLayout(Context context) {
        super(context);
        View space = new View(context);
        addView(space, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density)));
    }
}
