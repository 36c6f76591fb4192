/*
 * A single-line, centered text badge that keeps the full text set on it but displays a shortened
 * form. When maxLength is positive and the text is longer, it shows the first maxLength
 * characters, or the maxLengthMask text if that attribute is given. getText returns the full text
 * and getShownText returns what is drawn. The unread and dot helpers swap the background and
 * toggle visibility, and the show and hide animations are loaded on first use.
 */
package com.oblatia.framework.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.StringUtils;

/**
 * 信息气泡<br>
 *
 */
public class TipBubble extends TextView {

    private CharSequence mText;

    private CharSequence mShownText;

    private int mMaxLength;

    /**
     * 超过最大长度后显示的文本
     */
    private String mMaxLengthMask;

    private Animation mShowAnimation;

    private Animation mHideAnimation;

    public TipBubble(Context context) {
        this(context, null);
    }

    public TipBubble(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipBubble(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        // maxLength defaults to 0, which means no limit; the mask is optional, and the array is
        // recycled right after both values are read.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.tip_bubble, defStyle, 0);
        mMaxLength = attributes.getInt(R.styleable.tip_bubble_maxLength, 0);

        mMaxLengthMask = attributes.getString(R.styleable.tip_bubble_maxLengthMask);
        attributes.recycle();

        // A mask without a positive limit fails construction, because the mask could never be
        // shown.
        if (StringUtils.isNotEmpty(mMaxLengthMask)) {
            if (mMaxLength <= 0) {
                throw new IllegalArgumentException("使用maxLengthMask属性时，必须指定maxLength属性为大于0的值");
            }
        }
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.apk_all_newsbg);
    }

    /**
     * Returns the full text, not the shortened text that is drawn.
     */
    @Override
    public CharSequence getText() {
        return mText;
    }

    /**
     * 获取当前显示的文本
     *
     * @return
     */
    public CharSequence getShownText() {
        return mShownText;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null becomes an empty string; other text goes through toString, which drops span
        // styling, and then StringUtils.safeString.
        mText = text == null ? "" : StringUtils.safeString(text.toString());

        mShownText = mText;
        // e.g. maxLength 5 and the text "notifications" shows "notif", or the mask if one is set;
        // the end ellipsis applies only if the shown text still overflows the width.
        if (mMaxLength > 0 && mText.length() > mMaxLength) {
            if (StringUtils.isEmpty(mMaxLengthMask)) { //显示截取文本
                mShownText = mText.subSequence(0, mMaxLength);
            } else { //显示maskText
                mShownText = mMaxLengthMask;
            }
        }

        // Only the shortened text reaches TextView, while mText keeps the full value.
        super.setText(mShownText, type);

    }

    public void playShowAnimation() {
        // Loaded once and reused by later calls.
        if (mShowAnimation == null) {
            mShowAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.tip_bubble_show);
        }

        startAnimation(mShowAnimation);
    }

    public void playHideAnimation() {
        if (mHideAnimation == null) {
            mHideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.tip_bubble_hide);
        }

        startAnimation(mHideAnimation);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * 设置新消息数量
     *
     * @param newMsg ，<=0，将不显示气泡
     */
    public void setUnread(int newMsg) {
        if (newMsg <= 0) {
            hide();
        } else {
            super.setText(newMsg + "");
            // Counts above 10, e.g. 11, use the larger background; 10 and below use the normal
            // one.
            int resId = newMsg > 10 ? R.drawable.apk_all_newsbigbg : R.drawable.apk_all_newsbg;
            setBackgroundResource(resId);
            show();
        }
    }

    /**
     * 显示新消息圆点
     *
     * @param newMsg ，<=0，将不显示气泡
     */
    public void showNewMsgDot(int newMsg) {
        if (newMsg <= 0) {
            hide();
        } else {
            setBackgroundResource(R.drawable.ic_new_msg);
            // Shrinks the text to one pixel so only the dot background is visible.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 1);
            show();
        }
    }

    /**
     * Works like showNewMsgDot but with a different dot background.
     */
    public void showNewBgDot(int newBg) {
        if (newBg <= 0) {
            hide();
        } else {
            setBackgroundResource(R.drawable.ic_new_bg);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 1);
            show();
        }
    }
}
