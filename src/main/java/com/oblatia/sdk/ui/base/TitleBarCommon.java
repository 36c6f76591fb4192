/*
 * A title bar view that inflates a default layout and then looks up six optional child views by
 * id. Every setter checks its view for null, changes its visibility or content, and returns the
 * bar for chaining. setCustomTitleBar can replace the whole content with another layout and
 * re-runs the same lookup, so later setters act on whichever views of that layout carry the
 * expected ids. A resource id of -1 hides a part. The measured height is fixed to the title bar
 * dimension unless the parent gives an exact height.
 */
package com.oblatia.sdk.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.sdk.common.R;

/**
 * 页面顶部的标题栏：左按钮(默认返回)、左文字、标题、消息红点、右按钮和右文字。
 * 设置方法返回自己以便连着调用；资源id为-1表示隐藏。
 */
public class TitleBarCommon extends RelativeLayout {

    /**
     * These six fields are null whenever the current layout lacks the matching id, which is why
     * each setter below tolerates null and each getter may return it.
     */
    private ImageView leftButton;
    private TextView leftText;
    private TextView titleView;
    private View messageDot;
    private ImageView rightButton;
    private TextView rightText;

    public TitleBarCommon(Context context) {
        super(context);
        init(context);
    }

    public TitleBarCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(getResources().getColor(R.color.sdk_title_bar_bg));
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.sdk_title_bar_height));
        // attachToRoot true adds the layout's views directly under this RelativeLayout. findViews
        // must run after it, because before inflation none of the ids exist.
        LayoutInflater.from(context).inflate(R.layout.layout_sdk_title_bar, this, true);
        findViews();
    }

    private void findViews() {
        leftButton = (ImageView) findViewById(R.id.sdk_title_bar_left_button);
        leftText = (TextView) findViewById(R.id.sdk_title_bar_left_text);
        titleView = (TextView) findViewById(R.id.sdk_title_bar_title);
        messageDot = findViewById(R.id.sdk_title_bar_dot);
        rightButton = (ImageView) findViewById(R.id.sdk_title_bar_right_button);
        rightText = (TextView) findViewById(R.id.sdk_title_bar_right_text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any height mode other than exact, such as wrap_content, is replaced by the title bar
        // dimension, so the bar keeps one height whatever its children need. An exact height from
        // the parent is kept.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    getResources().getDimensionPixelSize(R.dimen.sdk_title_bar_height), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 用布局layoutId换掉标题栏的内容；layoutId不大于0时隐藏标题栏
     */
    public TitleBarCommon setCustomTitleBar(int layoutId) {
        if (layoutId <= 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // The old children are removed before inflating, otherwise the new layout would stack
            // over the default one. findViews then rebinds the fields and leaves null any that the
            // new layout does not have.
            removeAllViews();
            LayoutInflater.from(getContext()).inflate(layoutId, this, true);
            findViews();
        }
        return this;
    }

    public TitleBarCommon setTitleLayout(int layoutId) {
        return setCustomTitleBar(layoutId);
    }

    // ---------------- 标题 ----------------

    public TextView getTitle() {
        return titleView;
    }

    public TitleBarCommon setTitle(String title) {
        if (titleView != null) {
            // Shows the title even when the text is null or empty.
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * resId为-1时隐藏标题
     */
    public TitleBarCommon setTitle(int resId) {
        if (titleView != null) {
            // -1 is checked before setText because it is not a resource id. Any other value is
            // passed to setText and must name a string resource.
            if (resId == -1) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(resId);
                titleView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public TitleBarCommon setTitleRes(int resId) {
        return setTitle(resId);
    }

    public TitleBarCommon setTitleText(String title) {
        return setTitle(title);
    }

    public TitleBarCommon setOnTitleClickListener(View.OnClickListener listener) {
        if (titleView != null) {
            titleView.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 标题旁的消息红点
     */
    public TitleBarCommon setMessageDotVisible(boolean visible) {
        if (messageDot != null) {
            messageDot.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * 背景色；-1表示不变
     */
    public TitleBarCommon setTitleBackgroundColor(int color) {
        // -1 is also the int value of opaque white (0xFFFFFFFF), so that colour counts as "no
        // change" here.
        if (color != -1) {
            setBackgroundColor(color);
        }
        return this;
    }

    public TitleBarCommon setTitleBarBackground(int color) {
        return setTitleBackgroundColor(color);
    }

    // ---------------- 左边 ----------------

    public View getLeftButtonView() {
        return leftButton;
    }

    public ImageView getIvLeft() {
        return leftButton;
    }

    public TextView getLeftTextView() {
        return leftText;
    }

    /**
     * 左按钮的图片；-1时隐藏左按钮
     */
    public TitleBarCommon setLeftButtonRes(int resId) {
        if (leftButton != null) {
            // Hiding keeps the current image, so a later call with a real id shows the button
            // again with the new image.
            if (resId == -1) {
                leftButton.setVisibility(View.GONE);
            } else {
                leftButton.setImageResource(resId);
                leftButton.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public TitleBarCommon setLeftButtonImage(int resId) {
        return setLeftButtonRes(resId);
    }

    public TitleBarCommon setLeftButtonListener(View.OnClickListener listener) {
        if (leftButton != null) {
            leftButton.setOnClickListener(listener);
        }
        return this;
    }

    public TitleBarCommon hideLeftButton() {
        // Hides the button through the -1 rule; its click listener stays attached.
        return setLeftButtonRes(-1);
    }

    public TitleBarCommon hideBackButton() {
        return hideLeftButton();
    }

    // ---------------- 右边 ----------------

    public ImageView getRightButtonView() {
        return rightButton;
    }

    public TextView getRightTextView() {
        return rightText;
    }

    /**
     * 右按钮的图片；-1时隐藏右按钮
     */
    public TitleBarCommon setRightButtonRes(int resId) {
        if (rightButton != null) {
            if (resId == -1) {
                rightButton.setVisibility(View.GONE);
            } else {
                rightButton.setImageResource(resId);
                rightButton.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public TitleBarCommon setRightButtonListener(View.OnClickListener listener) {
        if (rightButton != null) {
            rightButton.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 左右按钮的图片，-1为隐藏
     */
    public TitleBarCommon setButtonResources(int leftResId, int rightResId) {
        // Both buttons are always set. The value returned comes from the right-button call, which
        // is this bar either way.
        setLeftButtonRes(leftResId);
        return setRightButtonRes(rightResId);
    }

    /**
     * 右边的文字；-1时隐藏
     */
    public TitleBarCommon setRightTextRes(int resId) {
        if (rightText != null) {
            if (resId == -1) {
                rightText.setVisibility(View.GONE);
            } else {
                rightText.setText(resId);
                rightText.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * Takes a colour value, not a resource id.
     */
    public TitleBarCommon setRightTextColor(int color) {
        if (rightText != null) {
            rightText.setTextColor(color);
        }
        return this;
    }

    public TitleBarCommon setRightText(int resId) {
        return setRightTextRes(resId);
    }

    public TitleBarCommon setRightTextViewString(int resId) {
        return setRightTextRes(resId);
    }

    public TitleBarCommon setRightTextViewListener(View.OnClickListener listener) {
        if (rightText != null) {
            rightText.setOnClickListener(listener);
        }
        return this;
    }

    public TitleBarCommon setRightClickListener(View.OnClickListener listener) {
        // Sets the listener on the right text view; the right button's listener is set by
        // setRightButtonListener.
        return setRightTextViewListener(listener);
    }
}
