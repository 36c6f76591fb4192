/*
 * A self-drawn on/off switch: a pill-shaped track with a white round knob, at the left when off
 * and at the right when on. A click flips the state through setCheck, which redraws and then
 * notifies up to three listeners of different interface types, one slot for each.
 * setCheckWithoutNotify changes the state silently. A colour field left at 0 falls back to a
 * colour resource, so 0 cannot be set as an explicit colour.
 */
package com.oblatia.framework.ui.widgets.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.oblatia.framework.ui.R;

/**
 * 开关：圆角底条上的圆形滑块，开时底条为主题红色、滑块在右；点击切换并通知监听器
 */
public class SwitchNewButton extends View implements View.OnClickListener {
    private boolean checked = false;
    /**
     * One slot per listener type, chosen by the overloaded setOnCheckListener. Setting a listener
     * again replaces the earlier one.
     */
    private onCheckListener onCheckListener;
    private OnCheckedListener onCheckedListener;
    private SwitchListener switchListener;
    /**
     * 0 means the default resource colour is used in onDraw.
     */
    private int onColor = 0;
    private int offColor = 0;
    private int offBorderColor = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchNewButton(Context context) {
        this(context, null);
    }

    public SwitchNewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener, so a later outside call to setOnClickListener
        // replaces the toggle behaviour.
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 50 x 30 dp. resolveSize lets an exact spec, or a smaller at-most spec,
        // override it.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float width = getWidth();
        // Half the height gives fully rounded ends, and the knob's centre sits one radius in from
        // either end.
        float radius = height / 2;
        rect.set(0, 0, width, height);
        paint.setColor(checked ? (onColor != 0 ? onColor : getResources().getColor(R.color.red_b))
                : (offColor != 0 ? offColor : getResources().getColor(R.color.switch_off_fwui)));
        canvas.drawRoundRect(rect, radius, radius, paint);
        // A border is drawn only when off and only if a border colour is set. The style goes back
        // to FILL because the same paint draws the knob next.
        if (!checked && offBorderColor != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(offBorderColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        // The knob radius is the track radius minus height/15, e.g. a height of 30 px gives radius
        // 15 and knob radius 13, leaving a 2 px ring of track.
        float inset = height / 15;
        paint.setColor(getResources().getColor(R.color.white_a));
        canvas.drawCircle(checked ? width - radius : radius, radius, radius - inset, paint);
    }

    @Override
    public void onClick(View v) {
        setCheck(!checked);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * 设置开关状态，状态改变时通知监听器
     */
    public void setCheck(boolean checked) {
        // Setting the current state again does nothing, so listeners hear only real changes. They
        // are called in a fixed order, after the redraw has been requested.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
            if (onCheckListener != null) {
                onCheckListener.onCheck(checked);
            }
            if (onCheckedListener != null) {
                onCheckedListener.onToggle(checked);
            }
            if (switchListener != null) {
                switchListener.isChecked(this, checked);
            }
        }
    }

    /**
     * 设置开关状态，不通知监听器
     */
    public void setCheckWithoutNotify(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnCheckListener(onCheckListener listener) {
        this.onCheckListener = listener;
    }

    public void setOnCheckListener(OnCheckedListener listener) {
        this.onCheckedListener = listener;
    }

    public void setOnCheckListener(SwitchListener listener) {
        this.switchListener = listener;
    }

    /**
     * 开的时候底条的颜色
     */
    public void setOnColor(int color) {
        this.onColor = color;
        invalidate();
    }

    /**
     * 关的时候底条的颜色
     */
    public void setOffColor(int color) {
        this.offColor = color;
        invalidate();
    }

    /**
     * 关的时候底条边框的颜色
     */
    public void setOffBorderColor(int color) {
        this.offBorderColor = color;
        invalidate();
    }

    public interface onCheckListener {
        void onCheck(boolean checked);
    }

    public interface OnCheckedListener {
        void onToggle(boolean isChecked);
    }

    public interface SwitchListener {
        void isChecked(SwitchNewButton switchButton, boolean checked);
    }
}
