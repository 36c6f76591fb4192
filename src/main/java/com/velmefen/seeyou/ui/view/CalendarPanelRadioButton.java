/*
 * A TextView that notifies a listener when a finger presses it, not when it is released. It also
 * keeps a checked flag that only the caller sets; touches do not change it.
 */
package com.velmefen.seeyou.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velmefen.seeyou.util.Use;

/**
 * 
 * 自定义单选按钮
 * 
 */

public class CalendarPanelRadioButton extends TextView {
	private final String TAG = "CalendarPanelLinearLayout";
	private OnButtonClickListener buttonClickListener;
	private boolean checked = false;

	public CalendarPanelRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CalendarPanelRadioButton(Context context) {
		super(context);
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Only stores the flag. Touch handling never changes it.
	 */
	public void setIsChecked(boolean chck) {
		this.checked = chck;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Fires once per press, before the release. The superclass then handles the event as
		// usual.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			Use.log(TAG,"收到按下事件");
			if(buttonClickListener != null){
				buttonClickListener.onButtonClick(this);
			}
		}
		return super.onTouchEvent(event);
	}
	
	// 监听是否点击按钮接口设置
	public void setOnRadioButtonClickListener(OnButtonClickListener listener){
		this.buttonClickListener = listener;
	}

	/** 按钮点击监听 */
	public interface OnButtonClickListener {
		/**
		 * Receives the button that was pressed.
		 */
		abstract void onButtonClick(View v);
	}
}
