/*
 * An image view measured as a fixed square, whose side defaults to a quarter of the display width.
 * It carries a checked flag that callers set with or without notifying one registered listener,
 * and each change triggers a redraw so that subclasses can paint the state.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.oblatia.sdk.common.image.LoaderImageView;

public class CheckableView extends LoaderImageView {

	protected boolean checked = false;
	protected int itemSize;
	protected OnCheckedChangeListener checkedChangeListener;

	public CheckableView(Context context) {
		super(context);
		initSize();
	}

	public CheckableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSize();
	}

	public CheckableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSize();
	}

	protected void initSize() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// Takes the display width over four, so 1080 px gives 270 px; the integer division drops
		// any remainder.
		itemSize = wm.getDefaultDisplay().getWidth() / 4;
	}

	public void setChecked(boolean isChecked) {
		checked = isChecked;
		// The listener is notified even when the value is unchanged, so it may see repeated calls.
		if (checkedChangeListener != null)
			checkedChangeListener.onCheckedChanged(checked);
		invalidate();
	}
	
	public void setCheckedWithoutNotify(boolean isChecked) {
		checked = isChecked;
		invalidate();
	}

	public void setOnCheckedChangeListener(
			OnCheckedChangeListener listener) {
		checkedChangeListener = listener;
	}

	/**
	 * 宽高都设为 size（像素）
	 */
	public void setViewSize(int size) {
		itemSize = size;
		requestLayout();
	}

	public boolean getChecked() {
		return checked;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both specs are forced to EXACTLY itemSize whatever the parent asked for, which keeps the
		// view square.
		widthMeasureSpec = MeasureSpec
				.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(
				itemSize,
				MeasureSpec.EXACTLY);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 选中改变时的监听者
	 * 
	 */
	public interface OnCheckedChangeListener {

		void onCheckedChanged(boolean checked);
	}
}
