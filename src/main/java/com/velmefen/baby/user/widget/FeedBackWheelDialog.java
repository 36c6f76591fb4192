package com.velmefen.baby.user.widget;

import android.app.Activity;
import android.view.View;

import com.velmefen.baby.user.R;
import com.oblatia.framework.ui.widgets.wheel.OneWheelDialog;
import com.oblatia.framework.ui.widgets.wheel.OneWheelModel;
import com.oblatia.framework.ui.widgets.wheel.WheelCallBackListener;

/**
 * 意见反馈选择类型的滚轮：滚轮停下时和点确定时把下标交给选择监听，确定按钮交给按钮监听
 */
public class FeedBackWheelDialog extends OneWheelDialog {

	private View.OnClickListener buttonListener;
	private WheelCallBackListener selectListener;

	public FeedBackWheelDialog(Activity context, OneWheelModel model) {
		super(context, model);
	}

	public void setOnButtonClickListener(View.OnClickListener listener) {
		buttonListener = listener;
	}

	public void setOnWheelSelectListener(WheelCallBackListener listener) {
		selectListener = listener;
		setScrollListener(listener);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.dialog_btnOk) {
			if (selectListener != null) {
				selectListener.onCallBack(getWheelView().getCurrentItem());
			}
			if (buttonListener != null) {
				buttonListener.onClick(view);
				return;
			}
		}
		super.onClick(view);
	}
}
