/*
 * Bottom dialog for picking a value of the form whole.tenths with three wheels: whole numbers from
 * minValue up to but not including maxValue, a fixed "." separator, and a digit 0 to 9. Wheel
 * changes update selectedDay and selectedMinute; the yes button sets confirmed and dismisses, and
 * the dismiss listener then passes both values to the subclass's onConfirm. The no button
 * dismisses without calling it.
 */
package com.velmefen.baby.found.found.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.velmefen.baby.found.R;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BaseBottomDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.oblatia.sdk.core.StringUtils;

public abstract class RecordValueDialog extends BaseBottomDialog {
	
	private String tag="RecordValueDialog";
	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;

    /**
     * Static, so each dialog instance rebuilds and overwrites these arrays in initWheels.
     */
    public static String[] dayLabels;
    public static String[] hourLabels;
    public static String[] minuteLabels;
	public static int[] dayValues;
    public static int[] minuteValues;

    
	private TextView titleView;
	
	/**
	 * Read by the dismiss listener; only the yes button sets it.
	 */
	boolean confirmed=false;// 是否点击了确定
	boolean wheelScrolling=false;
    int selectedDay=10;//默认10
    int selectedMinute=0;//默认0
    
    /**
     * Exclusive upper bound of the whole-number wheel.
     */
    private int maxValue=100;
    private int minValue=0;
    
    
    public RecordValueDialog(Activity activity,int selectedDay,int selectedMinute,int maxValue) {
    	super(activity, selectedDay,selectedMinute,maxValue);
    	setData(selectedDay,selectedMinute,maxValue);
    }
    
    /**
     * Arguments reach setData in the order selectedDay, selectedMinute, maxValue, minValue; a
     * non-empty title is shown in the red_b color.
     */
    public RecordValueDialog(Activity activity,int selectedDay,int selectedMinute,int minValue,int maxValue,String title) {
    	super(activity, selectedDay,selectedMinute,maxValue,minValue);
		setData(selectedDay, selectedMinute, maxValue,minValue);
		if (!StringUtils.isEmpty(title)) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
			titleView.setTextColor(activity.getResources().getColor(R.color.red_b));
			titleView.setVisibility(View.VISIBLE);
		}

    }

	@Override
	public int getLayoutId() {
		return R.layout.layout_date_dialog;
	}

	@Override
	public View getRootView() {
		return findViewById(R.id.rootView);
	}

	@Override
	public void bindViews(Object... args) {
		titleView = (TextView) findViewById(R.id.dialog_title);
		findViewById(R.id.reminder_no).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmed=false;
				dismissSafely();
			}
		});
		
		findViewById(R.id.reminder_yes).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmed=true;
				dismissSafely();
			}
		});
		
		// Dismissal by either button or any other route lands here, and onConfirm runs only after
		// yes.
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(confirmed){
					onConfirm(true,selectedDay,selectedMinute);
				}else{
					dismiss();
				}
				
			}
		});
	}
	
	/**
	 * Exceptions from dismiss are printed and swallowed.
	 */
	public void dismissSafely() {
		try {
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public abstract void onConfirm(boolean isOk,int selectedDay,int selectedMinute);

	@Override
	public void setData(Object... args) {
		selectedDay = (Integer) args[0];
		selectedMinute = (Integer) args[1];
		maxValue = (Integer) args[2];
		// 只传了三个参数时最小值保持默认
		if (args.length > 3) {
			minValue=(Integer) args[3];
		}
		if(selectedDay<minValue){
			selectedDay=minValue;
		}
		initWheels();

	}

    private void initWheels() {
		dayWheel = (WheelView) findViewById(R.id.pop_wv_day);
		dayWheel.setLinePaintColor(R.color.wheel_line_paint);

		hourWheel =(WheelView) findViewById(R.id.pop_wv_hour);
		hourWheel.setLinePaintColor(R.color.wheel_line_paint);

		minuteWheel = (WheelView) findViewById(R.id.pop_wv_minute);
		minuteWheel.setLinePaintColor(R.color.wheel_line_paint);

		dayWheel.setCyclic(false);
		hourWheel.setCyclic(false);
		minuteWheel.setCyclic(false);

        initDayWheel();
		initHourWheel();
        initMinuteWheel();
	}
	
	/**
	 * A single-item wheel that only shows the decimal point.
	 */
	private void initHourWheel() {
		hourLabels = new String[1];
		hourLabels[0]=".";
		hourWheel.setAdapter(hourLabels);
		hourWheel.setCurrentItem(0);
		hourWheel.setCyclic(false);
	}
	
	/**
	 * Index equals value minus minValue: min 30 and max 100 give 70 entries, 30 to 99, with 45 at
	 * index 15. The starting selection is not limited at the top, so selectedDay has to stay below
	 * maxValue.
	 */
	private void initDayWheel() {
		int startValue = minValue;
		int endValue = maxValue;
		dayValues = new int[maxValue-minValue];
		dayLabels = new String[maxValue-minValue];
		for (int i= startValue; i < endValue; i++) {
			dayValues[i- minValue] = i;
			dayLabels[i - minValue] = i + "";
		}
		
		dayWheel.setAdapter(dayLabels);
		int selectIndex = selectedDay- minValue;
		dayWheel.setCurrentItem(selectIndex);
		dayWheel.setCyclic(false);
		dayWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Maps the wheel index back to its value through dayValues.
				selectedDay = dayValues[newValue];
				
				
			}
		});
		dayWheel.setOnScrollListener(new WheelView.OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				wheelScrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
			}
		});
	}
	
	
	/**
	 * Digits 0 to 9 where index equals value, so selectedMinute serves directly as the starting
	 * index and has to be 0 to 9.
	 */
	private void initMinuteWheel() {
		int startValue = 0;
		int endValue = 10;
		minuteValues = new int[10];
		minuteLabels = new String[10];
		for (int i = startValue; i < endValue; i++) {
			minuteValues[i] = i;
			minuteLabels[i] = i + "";
		}
		
		minuteWheel.setAdapter(minuteLabels);
		int selectIndex = selectedMinute;
		minuteWheel.setCurrentItem(selectIndex);

		minuteWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectedMinute = minuteValues[newValue];
				
			}
		});

		minuteWheel.setOnScrollListener(new WheelView.OnWheelScrollListener() {
			

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
			}
		});
	}

}
