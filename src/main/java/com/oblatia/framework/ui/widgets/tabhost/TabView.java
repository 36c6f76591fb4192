/*
 * Builds a tab indicator in code. A vertical column with the icon over the title, centred, fills
 * the frame. Two overlays sit at the top centre, shifted right: a number badge and a small dot,
 * both hidden at first. setCount and setPrompt switch them independently, so both can show at
 * once. The getters hand out the child views for further styling.
 */
package com.oblatia.framework.ui.widgets.tabhost;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签视图：图标、标题，右上角的数字角标和小红点
 */
public class TabView extends FrameLayout {
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView countView;
    private final View promptView;

    public TabView(Context context, TabType tabType) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        iconView.setImageResource(tabType.getIconRes());
        content.addView(iconView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setText(tabType.getTitleRes());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // A colour state list lets the title colour change with the tab's selected or pressed
        // state.
        ColorStateList colors = getResources().getColorStateList(tabType.getTextColorRes());
        titleView.setTextColor(colors);
        content.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // Corners of 8 dp are half the 16 dp badge height, so the badge has round ends. With its
        // 16 dp minimum width, short text gives a circle and longer text a pill.
        GradientDrawable red = new GradientDrawable();
        red.setColor(0xffff5073);
        red.setCornerRadius(8 * density);
        countView = new TextView(context);
        countView.setBackgroundDrawable(red);
        countView.setTextColor(Color.WHITE);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        countView.setGravity(Gravity.CENTER);
        countView.setMinWidth((int) (16 * density));
        countView.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        countView.setVisibility(View.GONE);
        // Fixed 16 dp tall, anchored at the top centre and pushed 18 dp right, so the badge sits
        // toward the icon's upper right.
        LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (16 * density), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        countParams.leftMargin = (int) (18 * density);
        addView(countView, countParams);

        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xffff5073);
        promptView = new View(context);
        promptView.setBackgroundDrawable(dot);
        promptView.setVisibility(View.GONE);
        // An 8 dp dot at the top centre, 14 dp right and 4 dp down. It overlaps the badge's area
        // when both are shown.
        LayoutParams dotParams = new LayoutParams((int) (8 * density), (int) (8 * density), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        dotParams.leftMargin = (int) (14 * density);
        dotParams.topMargin = (int) (4 * density);
        addView(promptView, dotParams);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getCountView() {
        return countView;
    }

    public View getPromptView() {
        return promptView;
    }

    /**
     * 数字角标：大于 0 显示（超过 99 显示 99+），否则隐藏
     */
    public void setCount(int count) {
        if (count > 0) {
            // e.g. 5 shows "5", and 150 shows "99+".
            countView.setText(count > 99 ? "99+" : String.valueOf(count));
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    /**
     * 小红点：count 大于 0 显示，否则隐藏
     */
    public void setPrompt(int count) {
        // Only whether count is above 0 matters; the dot never shows a number.
        promptView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
