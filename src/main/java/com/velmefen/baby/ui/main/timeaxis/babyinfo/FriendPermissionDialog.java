/*
 * Bottom wheel dialog for picking one of two photo permissions. Power 1, or any value but 2,
 * selects the first wheel item, and power 2 selects the second. OK dismisses and reports item 0 as
 * power 1 and item 1 as power 2 to the listener. Cancel only dismisses.
 */
package com.velmefen.baby.ui.main.timeaxis.babyinfo;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velmefen.baby.ui.R;
import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;

public class FriendPermissionDialog extends BaseBottomDialog implements View.OnClickListener {
	
	private WheelView wheelView;
	
	private int power;

	private OnDialogClickListener listener;
	
	/**
	 * Stores the starting power so bindViews can select the matching wheel item.
	 */
	public FriendPermissionDialog(Context context, int power) {
		super(context);
		this.power = power;
		if(power == 1){
			wheelView.setCurrentItem(0);
		}else if(power == 2){
			wheelView.setCurrentItem(1);
		}else{
			wheelView.setCurrentItem(0);
		}
	}
	
	@Override
	public void setData(Object... params) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_friend_permission;
	}

	@Override
	public void bindViews(Object... params) {
		((TextView) findViewById(R.id.dialog_btnCancel)).setOnClickListener(this);
		((TextView) findViewById(R.id.dialog_btnOk)).setOnClickListener(this);

		wheelView = (WheelView) findViewById(R.id.pop_wv);
		String[] dayofweek = { "浏览照片", "上传照片" };
		wheelView.setAdapter(dayofweek);
		wheelView.setCyclic(false);
		wheelView.setLinePaintColor(R.color.wheel_line_paint);
		if(power == 1){
			wheelView.setCurrentItem(0);
		}else if(power == 2){
			wheelView.setCurrentItem(1);
		}else{
			wheelView.setCurrentItem(0);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dialog_btnCancel) {
			cancelDialog();
		} else if (id == R.id.dialog_btnOk) {
			confirm();
		}
	}
	
	/**
	 * Dismisses even when no listener is set, so with no listener a choice is simply dropped.
	 */
	private void confirm() {
		dismiss();
		if (listener != null) {
			int power = wheelView.getCurrentItem() == 0 ? 1 : 2;
			listener.onPowerChosen(power);
		}
	}
	
	private void cancelDialog() {
		dismiss();
	}
	public void setOnDialogClickListener(OnDialogClickListener listener) {
		this.listener = listener;
	}
	
	public interface OnDialogClickListener {

		public void onPowerChosen(int power); // 1 watch 2 upload
		
		
	}
}
