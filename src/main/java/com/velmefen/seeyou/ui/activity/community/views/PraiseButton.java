/*
 * Centred TextView that keeps its own praised flag and count. It shows the count or a fallback
 * label, and mirrors the flag in the selected state so a state-list background can differ. Each
 * click proposes the opposite state; the click listener may veto it, and only an accepted change
 * updates the count and reaches the praise listener.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 点赞按钮：显示赞数，按下时切换赞/取消赞。
 * 带 OnPraiseButtonClickListener 时由它决定这次点击算不算数(返回 false 不变)；
 * 带 OnPraiseButtonListener 时变化之后通知它。
 */
public class PraiseButton extends TextView implements View.OnClickListener {
    private boolean praised;
    private int praiseCount;
    private OnPraiseButtonClickListener clickListener;
    private OnPraiseButtonListener praiseListener;

    public PraiseButton(Context context) {
        super(context);
        init();
    }

    public PraiseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
        showState();
    }

    public void setPraiseState(boolean praised) {
        this.praised = praised;
        showState();
    }

    public boolean getPraiseState() {
        return praised;
    }

    public void setPraiseCount(int praiseCount) {
        // Negative counts clamp to 0.
        this.praiseCount = praiseCount < 0 ? 0 : praiseCount;
        showState();
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    /**
     * Both setters share one name and are overloaded by listener type, so passing a bare null does
     * not compile without a cast.
     */
    public void setOnPraiseButtonListener(OnPraiseButtonClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnPraiseButtonListener(OnPraiseButtonListener listener) {
        this.praiseListener = listener;
    }

    @Override
    public void onClick(View v) {
        boolean state = !praised;
        if (clickListener != null && !clickListener.onPraiseClick(state)) {
            return;
        }
        praised = state;
        // Praising adds one. Unpraising subtracts one but never goes below 0, so an unpraise at 0
        // stays 0.
        praiseCount = state ? praiseCount + 1 : Math.max(0, praiseCount - 1);
        showState();
        if (praiseListener != null) {
            praiseListener.onPraised(state);
        }
    }

    private void showState() {
        setSelected(praised);
        // A count of zero shows the label instead of a number.
        setText(praiseCount > 0 ? String.valueOf(praiseCount) : "赞");
    }

    /**
     * 点击时先问它：state 为点击后的状态，返回 true 才生效
     */
    public interface OnPraiseButtonClickListener {
        boolean onPraiseClick(boolean state);
    }

    /**
     * 赞的状态变化后通知
     */
    public interface OnPraiseButtonListener {
        void onPraised(boolean isAttract);
    }
}
