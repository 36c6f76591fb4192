/*
 * A CheckedTextView that flips its checked state on each click and reports the new state to its
 * own listener. Clicks can be switched on and off with setCheckable.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;

/**
 * 方法说明：该ClickTextView 跟普通CheckedTextView，可以通过setCheckable方法来扩展其允许控制点击
 */
public class ClickableCheckedTextView extends CheckedTextView {
	
	OnCheckedChangeListener checkedChangeListener;

	public ClickableCheckedTextView(Context context) {
		this(context, null);
	}

	public ClickableCheckedTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClickableCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The listener is called only from clicks, so setChecked calls made in code do not reach
		// it.
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggle();
				if(checkedChangeListener!=null){
					checkedChangeListener.onCheckedChanged(ClickableCheckedTextView.this, isChecked());
				}
			}
		});
	}
	
	/**
	 * 方法描述：设置TextView为可选模式 同样将可点击模式也打开
	 *  ps：当设置为非可选时，点击该textview的checked状态将保持原样，无法通过点击改变选中状态
	 * @param checkable
	 */
	public void setCheckable(boolean checkable){
		// When false, both disabled and unclickable, so clicks do not reach the toggle and the
		// checked state stays as it is.
		setEnabled(checkable);
		setClickable(checkable);
	}
	
	/**
	 * 方法描述：监听checkedtext的变化
	 * @param checkedChangeListener
	 */
	public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
		this.checkedChangeListener = checkedChangeListener;
	}
	

	public interface OnCheckedChangeListener {

		void onCheckedChanged(ClickableCheckedTextView buttonView, boolean isChecked);
	}
	
}
