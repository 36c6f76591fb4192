/*
 * Bottom dialog that lets the user pick male or female on a two-item wheel that does not wrap, and
 * reports the choice through OnDialogClickListener. bindViews wires the two buttons and fills the
 * wheel with male at index 0 and female at index 1, and the constructor selects the starting item
 * from its flag. OK dismisses the dialog and then reports true when index 0 is selected, while
 * cancel only dismisses.
 */
package com.velmefen.baby.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velmefen.baby.common.R;
import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;

public class GenderDialog extends BaseBottomDialog implements android.view.View.OnClickListener {
	private TextView cancelButton;
	private TextView okButton;
	private OnDialogClickListener listener;
	/**
	 * Starting choice given to the constructor; the result sent to the listener is read from the
	 * wheel, not from this field.
	 */
	private boolean male;
	private WheelView wheelView; 
	
	public GenderDialog(Context context,boolean male) {
		super(context);
		this.male=male;
		// Index 0 is male and 1 is female, matching the adapter order in bindViews.
		this.wheelView.setCurrentItem(male?0:1);
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_gender;
	}



	@Override
	public void setData(Object... data) {
	}

	@Override
	public void bindViews(Object... data) {
		cancelButton = (TextView) findViewById(R.id.dialog_btnCancel);
		cancelButton.setOnClickListener(this);
		okButton = (TextView) findViewById(R.id.dialog_btnOk);
		okButton.setOnClickListener(this);
		wheelView = (WheelView) findViewById(R.id.pop_wv);
		wheelView.setAdapter(new String[]{"男","女"});
        wheelView.setCyclic(false);//不循环滚动
        wheelView.setLinePaintColor(R.color.wheel_line_paint);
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
	 * Dismisses before notifying, so the listener runs with the dialog already closed;
	 * getCurrentItem()==0 maps index 0 to true (male) and index 1 to false.
	 */
	private void confirm(){
		dismiss();
		if(listener!=null){
			listener.onGenderChosen(wheelView.getCurrentItem()==0);
		}
	}
	
	private void cancelDialog() {
		dismiss();
	}
	
	/**
	 * Replaces any earlier listener; with null, OK only closes the dialog.
	 */
	public void setOnDialogClickListener(OnDialogClickListener listener){
		this.listener=listener;
	}

	public interface OnDialogClickListener{
		public void onGenderChosen(boolean male);
	}

}
