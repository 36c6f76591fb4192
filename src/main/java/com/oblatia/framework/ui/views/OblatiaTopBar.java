package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 页面顶部栏：左按钮、居中标题、右按钮
 */
public class OblatiaTopBar extends RelativeLayout implements View.OnClickListener {
    private TextView leftView;
    private TextView titleView;
    private TextView rightView;
    private onTopbarClickListener topbarClickListener;

    public OblatiaTopBar(Context context) {
        super(context);
        init(context);
    }

    public OblatiaTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Converts 12dp of horizontal padding to pixels, e.g. 36 at density 3, which widens each
        // button's touch area.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        leftView = new TextView(context);
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setPadding(padding, 0, padding, 0);
        leftView.setOnClickListener(this);
        // Side buttons fill the bar's height so their whole height is tappable, with the text
        // centered vertically.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftView, leftParams);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        rightView = new TextView(context);
        rightView.setGravity(Gravity.CENTER_VERTICAL);
        rightView.setPadding(padding, 0, padding, 0);
        rightView.setOnClickListener(this);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightView, rightParams);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * 左按钮：图标资源和文字资源，-1 表示没有
     */
    public void setLeftButton(int iconRes, int textRes) {
        setButton(leftView, iconRes, textRes);
    }

    public void setRightButton(int iconRes, int textRes) {
        setButton(rightView, iconRes, textRes);
    }

    private void setButton(TextView button, int iconRes, int textRes) {
        // Resource id 0 clears any drawable, so -1 is turned into 0 instead of being looked up;
        // the icon sits to the left of the text.
        button.setCompoundDrawablesWithIntrinsicBounds(iconRes != -1 ? iconRes : 0, 0, 0, 0);
        button.setText(textRes != -1 ? getResources().getString(textRes) : "");
        // Uses INVISIBLE rather than GONE when both ids are -1, so the empty button still takes
        // its space; for example, setLeftButton(-1, someTextRes) shows text only and stays
        // visible.
        button.setVisibility(iconRes == -1 && textRes == -1 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * @param listener           左右按钮的点击
     * @param titleClickListener 标题的点击，可为 null
     */
    public void setOnTopbarClickListener(onTopbarClickListener listener, View.OnClickListener titleClickListener) {
        this.topbarClickListener = listener;
        titleView.setOnClickListener(titleClickListener);
    }

    @Override
    public void onClick(View v) {
        // Side button taps are dropped until a listener is set.
        if (topbarClickListener == null) {
            return;
        }
        if (v == leftView) {
            topbarClickListener.onClickLeftView();
        } else if (v == rightView) {
            topbarClickListener.onClickRightView();
        }
    }

    public interface onTopbarClickListener {
        void onClickLeftView();

        void onClickRightView();
    }
}
