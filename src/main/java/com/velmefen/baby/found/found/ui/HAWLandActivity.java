/*
 * Shows a landscape chart of one baby's recorded weight or height against a shaded reference band,
 * and closes itself when the accelerometer's y reading goes above 4. start() passes a mode (1
 * weight, 2 height) and the record list through the Intent, and onCreate reads them back. On the
 * first pre-draw pass, once the layout height is measured, initViews binds the views and sensor,
 * then loadData fills the shared lists in order: x-axis ticks, data points, reference-band points,
 * and last the axis range, which builds the ChartViewConfig. The sensor listener is registered two
 * seconds after each resume and removed on pause, back, back button and destroy.
 */
package com.velmefen.baby.found.found.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.controller.FoundHisController;
import com.velmefen.baby.found.found.data.FoundBabyWHDo;
import com.velmefen.baby.found.found.data.FoundHisDo;
import com.velmefen.baby.found.found.util.FoundBabyWHDate;
import com.quavolix.chartview.ChartView;
import com.quavolix.chartview.ChartViewConfig;
import com.quavolix.chartview.KeduValue;
import com.quavolix.chartview.PointValue;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * 横屏 身高体重曲线/股市图
 */
public class HAWLandActivity extends BabyActivity {

	/**
	 * 1 selects the weight title, KG ranges and weight tables, and 2 selects height. Any other
	 * value sets no title, falls to the height tables in initStandardPoints and configures no
	 * chart in setupAxisRange.
	 */
	private int status;
	/**
	 * Stays null if the Intent has no extras. Each record supplies a yyyy-MM-dd date, an integer
	 * month and a numeric value, all parsed from strings below.
	 */
	private List<FoundHisDo> listData;

	/**
	 * UI
	 */
	private ImageView backButton;
	private ChartView chartView;
	private LoadingView loadingView;

	/**
	 * 股市图数据
	 */
	private Calendar nowCalendar ;
	
	/**
	 * Formatted by DateUtils and parsed back with toCalendar when there are no records, to get the
	 * baby's current age in months.
	 */
	private String todayDate ;
	
	// 生日时间点字符串
	private String birthDateText;
	
	// 生日时间点
	private Date birthDate;

	//宝宝出生时间
	private Calendar birthCalendar;
	
	//最小试用月份
	private int minMonth;

	//最大试用月份
	private int maxMonth;

	/**
	 * Used as the end label for the x ticks only when exactly one tick was built.
	 */
	private int maxDay;
	
	// 屏幕计算
	private int screenWidth;

	SensorManager sensorManager = null;
	Sensor sensor = null;
	/**
	 * Lets the tilt check call finish() at most once per registration; each delayed registration
	 * in onResume sets it back to true.
	 */
	boolean canFinish = true;
	/**
	 * Holds the delayed sensor registration, so onPause can cancel it before it fires.
	 */
	private final Handler resumeHandler = new Handler();

	@Inject
	FoundHisController foundHisController;

	/**
	 * Set from the measured layout height in the first onPreDraw; setupChart derives row height
	 * from it, so the chart must be configured after that pass.
	 */
	int screenHeight; // 判断屏幕的高度
	
	/**
	 * Tick positions are day offsets from birth, the same scale as dataPoints and standardPoints.
	 */
	private List<KeduValue> xValues = new ArrayList<KeduValue>();

	private List<PointValue> dataPoints = new ArrayList<PointValue>();
	/**
	 * Filled as a closed outline: the upper bound in rising month order, then the lower bound in
	 * falling order.
	 */
	private List<PointValue> standardPoints = new ArrayList<PointValue>();

	/**
	 * 横向股市图专用的config
	 */
	private ChartViewConfig chartViewConfig;
	/**
	 * onPreDraw runs before every frame, so this flag keeps view setup and data loading to the
	 * first pass.
	 */
	boolean initialized = false;
	
	SensorEventListener sensorListener = new SensorEventListener() {

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			try {
				float xValue = event.values[0];

				float yValue = event.values[1];

				// values[1] is the accelerometer's y axis. Once it passes 4, canFinish is cleared
				// before finish() so later events in the same burst do nothing.
				if (yValue > 4 && canFinish) {
					canFinish = false;
					finish();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The list is cast to ArrayList for the parcelable extra, so it must be an ArrayList at
	 * runtime or a ClassCastException is thrown. FLAG_ACTIVITY_NEW_TASK lets a non-Activity
	 * context start this screen.
	 */
	static void start(Context context, int status, List<FoundHisDo> listData) {
		Intent intent = new Intent();
		intent.setClass(context, HAWLandActivity.class);
		intent.putExtra("status", status);
		intent.putParcelableArrayListExtra("listData", (ArrayList) listData);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void readIntentExtras() {
		// Without extras, status keeps 0 and listData stays null.
		if (getIntent().getExtras() != null) {
			status = getIntent().getExtras().getInt("status");
			listData = getIntent().getExtras().getParcelableArrayList("listData");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the fade-in and fade-out animations on any SDK above DONUT.
		if  (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
			overridePendingTransition(R.anim.alpha_show, R.anim.alpha_hidden);
		}
		setContentView(R.layout.layout_grid);
		readIntentExtras();
		setTitleByStatus();
		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_parent_horizontal);

		// 获取Activity的高度，不包含actionbar和statusbar的高度
		ViewTreeObserver vto = layout.getViewTreeObserver();
		// The measured height exists only after layout, so setup waits for the first pre-draw.
		// Returning true lets that frame draw.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			public boolean onPreDraw() {
				if (!initialized) {
					initialized = true;
					int height = layout.getMeasuredHeight();
					screenHeight = height;
					Log.i("高度、------------", "mScreenHeight" + screenHeight);
					initViews();
					loadData();
				}
				return true;
			}
		});
	}

	private void setTitleByStatus() {
		if (status == 1) {
			titleBarCommon.setTitle(getResources().getString(R.string.baby_found_weight));
		} else if (status == 2) {
			titleBarCommon.setTitle(getResources().getString(R.string.baby_found_height));
		}
	}

	/**
	 * Order matters: the min/max scan stores minDate and maxDate for initXValues, birthCalendar
	 * must be set before ticks and points, and setupAxisRange goes last because it hands the
	 * filled lists to the chart. Any exception, such as a birthday that won't parse, is printed
	 * and ends the remaining steps, leaving the chart unconfigured.
	 */
	final void loadData() {
		try {
			nowCalendar = (Calendar) Calendar.getInstance().clone();
			todayDate = DateUtils.formatDate(nowCalendar);

			// Both scans also record the date of the matching record in minDate and maxDate as a
			// side effect.
			if (listData != null && listData.size() > 0) {
				minMonth = getMinMonth(listData);
				maxMonth = getMaxMonth(listData);
			}
			birthDateText = foundHisController.getBirthday2();
			// The stored birthday must be yyyy-MM-dd; a ParseException lands in the catch below.
			birthDate = new SimpleDateFormat("yyyy-MM-dd").parse(birthDateText);
			//获取宝宝出生时间日历对象
			birthCalendar = (Calendar) Calendar.getInstance().clone();
			birthCalendar.setTime(birthDate);
			initXValues();
			initDataPoints();
			initStandardPoints();
			setupAxisRange();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化UI
	 */
	final void initViews() {
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Screen width sets the day column width (width/120) and the y-axis width (width/10) in
		// setupChart.
		screenWidth = getResources().getDisplayMetrics().widthPixels;

		chartView = (ChartView) findViewById(R.id.chartview);
		chartView.setVisibility(View.VISIBLE);

		loadingView = (LoadingView) findViewById(R.id.grid_loading);

		backButton = (ImageView) findViewById(R.id.baselayout_iv_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sensorManager != null)
					sensorManager.unregisterListener(sensorListener);

				finish();
			}
		});
	}


	/**
	 * 初始化X轴
	 */
	private void initXValues(){
		try {
			// No records: 90 daily ticks from the current month age, using 30-day months. At 5
			// months, positions run 150 to 239, labelled 5个月 at 150, 6个月 at 180 and 7个月 at 210;
			// Math.max keeps a negative age at 0.
			if(listData.size()==0){
				int prevMonth = DateUtils.getMonthsBetween(birthCalendar,DateUtils.toCalendar(todayDate));
				for (int monthDays = prevMonth*30; monthDays < prevMonth*30 +90; monthDays++) {
					KeduValue kedu = new KeduValue();
					kedu.position = monthDays+"";
					if(monthDays==prevMonth*30){
						kedu.label = Math.max(prevMonth,0) + "个月";
					}else if(monthDays == (prevMonth*30 +30)){
						kedu.label = Math.max(prevMonth+1,0) + "个月";
					}else if(monthDays == (prevMonth*30 +60)){
						kedu.label = Math.max(prevMonth+2,0)+ "个月";
					}else if(monthDays == (prevMonth*30 +90)){
						kedu.label = Math.max(prevMonth+3,0) + "个月";
					}else if(monthDays == (prevMonth*30 +120)){
						kedu.label = Math.max(prevMonth+4,0)+ "个月";
					}
					xValues.add(kedu);
				}
			}else{
				// With records, the window runs from one month-age before the earliest record's to
				// one past the latest's, measured in days from birth, with one tick per day.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				Date minMonthDate = df.parse(minDate);
				Date maxMonthDate = df.parse(maxDate);
				Calendar maxMonthCalendar = (Calendar) Calendar.getInstance().clone();
				maxMonthCalendar.setTime(maxMonthDate);
				Calendar minMonthCalendar = (Calendar) Calendar.getInstance().clone();
				minMonthCalendar.setTime(minMonthDate);
				Calendar minYearMonthCalendar = (Calendar) Calendar.getInstance().clone();
				minYearMonthCalendar.setTime(birthDate);
				int birthDay = minYearMonthCalendar.get(Calendar.DATE);
				//前一个月
				int prevDays = DateUtils.getMonthsBetween(minYearMonthCalendar,minMonthCalendar);
				Calendar minMonthDateCalendar = (Calendar) Calendar.getInstance().clone();
				minMonthDateCalendar.setTime(birthDate);
				if(prevDays>0){
					minMonthDateCalendar.add(Calendar.MONTH,--prevDays);
				}else{
					minMonthDateCalendar.add(Calendar.MONTH,prevDays);
				}
				int prevMonthIndex = DateUtils.getDaysBetween(minYearMonthCalendar,minMonthDateCalendar);

				//下一个月
				int nextDays = DateUtils.getMonthsBetween(minYearMonthCalendar,maxMonthCalendar);
				Calendar maxMonthDateCalendar = (Calendar)Calendar.getInstance().clone();
				maxMonthDateCalendar.setTime(birthDate);
				maxMonthDateCalendar.add(Calendar.MONTH,++nextDays);
				int nextMonthIndex = DateUtils.getDaysBetween(minYearMonthCalendar,maxMonthDateCalendar);

				// Plus one includes both end days in the tick count.
				int monthDays = nextMonthIndex - prevMonthIndex + 1;
				for (int monthDay = 0; monthDay <monthDays; monthDay++) {
					KeduValue kedu = new KeduValue();
					kedu.position = (prevMonthIndex +monthDay) + "";
					Calendar calendar = (Calendar)minMonthDateCalendar.clone();
					calendar.add(Calendar.DAY_OF_YEAR,monthDay);
					// Only days whose day-of-month matches the birth day get a month-age label, so
					// labels fall once per month.
					if(calendar.get(Calendar.DATE) == birthDay){
						kedu.label = DateUtils.getMonthAge(minYearMonthCalendar,calendar)+"个月";
					}
					xValues.add(kedu);
				}
				// A count of one means the window starts and ends on the same day.
				if(monthDays==1){
					maxDay = maxMonthCalendar.getActualMaximum(Calendar.MONTH);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 曲线数据
	 */
	private void initDataPoints() {
		// Records from the current year get a short label without the year, such as 3月07日 (the
		// month's leading zero is dropped, the day's kept); others show yyyy.MM.dd.
		int year = nowCalendar.get(Calendar.YEAR);
		if (listData.size() != 0) {
			for (int i = 0; i < listData.size(); i++) {
				PointValue mPoint = new PointValue();
				Calendar calendar = DateUtils.toCalendar(listData.get(i).getDate());
				// Days from birth to the record date, on the same scale as the tick positions.
				mPoint.position = "" + DateUtils.getDaysBetween(birthCalendar,calendar);
				mPoint.value = "" + listData.get(i).getValue();
				mPoint.valueText = "" + mPoint.value;
				mPoint.calendar = calendar;
				if (year != Integer.parseInt(listData.get(i).getDate().split("-")[0])) {
					mPoint.label = ""+listData.get(i).getDate();
					mPoint.label= listData.get(i).getDate().split("-")[0]+ "."+ listData.get(i).getDate().split("-")[1]+"."+ listData.get(i).getDate().split("-")[2];
				} else {
					mPoint.label = (Integer.parseInt(listData.get(i).getDate().split("-")[1].substring(0, 1)) == 0 ? listData.get(i).getDate().split("-")[1].substring(1, 2) : listData.get(i).getDate().split("-")[1])
							+ "月" + listData.get(i).getDate().split("-")[2] + "日";
				}
				dataPoints.add(mPoint);
			}
		}

	}

	/**
	 * 标准线数据
	 */
	private void initStandardPoints() {
		List<FoundBabyWHDo> singleFoundWH = new ArrayList<FoundBabyWHDo>();
		// A return value of 1 picks the Male tables and any other value picks Female; the mode
		// then picks weight or height.
		if (foundHisController.getBabyMonth() == 1) {
			if (status == 1) {
				singleFoundWH = FoundBabyWHDate.getInstance().getWeightMaleList(getApplicationContext());
			} else {
				singleFoundWH = FoundBabyWHDate.getInstance().getHeightMaleList(getApplicationContext());
			}
		} else {
			if (status == 1) {
				singleFoundWH = FoundBabyWHDate.getInstance().getWeightFemaleList(getApplicationContext());
			} else {
				singleFoundWH = FoundBabyWHDate.getInstance().getHeightFemaleList(getApplicationContext());
			}
		}
		// Cleared so each run builds the outline afresh rather than appending to it.
		standardPoints.clear();

		// Upper edge: one point per table month at month×30 days with getMax3.
		for (int i = 0; i < singleFoundWH.size(); i++) {
			PointValue mPoint = new PointValue();
			mPoint.position = String.valueOf(singleFoundWH.get(i).getMonth() * 30);
			mPoint.value = String.valueOf(singleFoundWH.get(i).getMax3());
			standardPoints.add(mPoint);						
		}
		// Needs a non-empty table; an empty one throws IndexOutOfBoundsException here, which
		// loadData catches. These four points carry the last entry flat for two more months and
		// turn down to the lower edge. With a last month of 36, the upper points sit at 1110 and
		// 1140 and the lower at 1140 then 1110.
		PointValue mPoint = new PointValue();
		mPoint.position = String.valueOf((singleFoundWH.get(singleFoundWH.size() - 1).getMonth() + 1)*30);
		mPoint.value = String.valueOf(singleFoundWH.get(singleFoundWH.size() - 1).getMax3());
		standardPoints.add(mPoint);

		// 向右延伸一个月
		mPoint = new PointValue();
		mPoint.position = String.valueOf((singleFoundWH.get(singleFoundWH.size() - 1).getMonth() + 2)*30);
		mPoint.value = String.valueOf(singleFoundWH.get(singleFoundWH.size() - 1).getMax3());
		standardPoints.add(mPoint);
		mPoint = new PointValue();
		mPoint.position = String.valueOf((singleFoundWH.get(singleFoundWH.size() - 1).getMonth() + 2)*30);
		mPoint.value = String.valueOf(singleFoundWH.get(singleFoundWH.size() - 1).getMin3());
		standardPoints.add(mPoint);

		mPoint = new PointValue();
		mPoint.position = String.valueOf((singleFoundWH.get(singleFoundWH.size() - 1).getMonth() + 1)*30);
		mPoint.value = String.valueOf(singleFoundWH.get(singleFoundWH.size() - 1).getMin3());
		standardPoints.add(mPoint);

		// Lower edge walked backwards with getMin3, closing the outline back at the first month.
		for (int i = singleFoundWH.size() - 1; i >= 0; i--) {
			mPoint = new PointValue();
			mPoint.position = String.valueOf(singleFoundWH.get(i).getMonth() * 30);
			mPoint.value = String.valueOf(singleFoundWH.get(i).getMin3());
			standardPoints.add(mPoint);
		}
	}

	/**
	 * Picks unit, minimum, maximum and step from the highest record. A 30 kg maximum gives 0–50
	 * step 10; heights from 175 to 215 share a 200 cap. Values outside every listed range, such as
	 * a height under 40 or a weight over 100, configure no chart.
	 */
	private void setupAxisRange() {
		if (listData.size() == 0) {
			if (status == 1) {
				setupChart("KG", 0, 25, 5);
			} else if (status == 2) {
				setupChart("CM", 40, 100, 12);
			}
		} else {			
			float maxValue = getMaxValue(listData);
			if (status == 1) {
				if (maxValue >= 0 && maxValue <= 25) {
					setupChart("KG", 0, 25, 5);
				} else if (maxValue > 25 && maxValue <= 50) {
					setupChart("KG", 0, 50, 10);
				} else if (maxValue > 50 && maxValue <= 75) {
					setupChart("KG", 0, 75, 15);
				} else if (maxValue > 75 && maxValue <= 100) {
					setupChart("KG", 0, 100, 20);
				}
			} else if (status == 2) {
				if (maxValue >= 40 && maxValue <= 100) {
					setupChart("CM", 40, 100, 12);
				} else if (maxValue > 100 && maxValue <= 125) {
					setupChart("CM", 40, 125, 17);
				} else if (maxValue > 125 && maxValue <= 150) {
					setupChart("CM", 40, 150, 22);
				} else if (maxValue > 150 && maxValue <= 175) {
					setupChart("CM", 40, 175, 27);
				} else if (maxValue > 175 && maxValue <= 215) {
					setupChart("CM", 40, 200, 32);
				}
			}
		}

	}

	/**
	 * Row height is (screenHeight − 20dp)/9 across 9 rows, and column width is screenWidth/120, so
	 * 120 day columns (four 30-day months) fill the width. The config is built only once; later
	 * calls with another range change nothing. The last record is preselected, or −1 when there
	 * are none.
	 */
	private void setupChart(String array, int min, int max, int num) {
		int item_height_chartview = screenHeight
				- DeviceUtils.dp2px(getApplicationContext(), 20.0F);
		Log.i("高度、------------", "mScreenHeight" + screenHeight + ", item_height_chartview :" + item_height_chartview + ", dip :" + DeviceUtils.dp2px(getApplicationContext(), 70.0F));
		if(chartViewConfig==null){
			chartViewConfig = new ChartViewConfig();
			chartViewConfig.setXCount(4 * 30).setYCount(9).setYItemHeight(
					item_height_chartview / 9).setXItemWidth(screenWidth / (4 * 30))
					.setGridLineColor(R.color.chart_view_grid_kedu).setKeduLineColor(
							R.color.chart_view_grid_kedu).setShowHorizontalGrid(true).setShowVerticalGrid(true)
					.setShowXAxisLine(false).setShowYAxisLine(true).setYAxisWidth(screenWidth / 10).setFixedYAxis(
							false).setShowAverageLine(false).setScrollToEnd(false)
					.setUnit(array).setMinValue((float) min).setMaxValue((float) max).setValueStep((float) num).setXStart(
							0).setShowXKeduLine(false).setXKeduTextColor(
							R.color.black_b).setYKeduTextColor(R.color.black_b)
					.setUnitTextColor(R.color.black_b).setStandardPoints(
							standardPoints).setStandardAreaColor(
							R.color.chart_view_normal).setStandardBorderColor(
							R.color.xiyou_white).setDataPoints(dataPoints)
					.setDataLineColor(R.color.red_b).setDataPointInnerColor(
							R.color.xiyou_white).setDataPointColor(
							R.color.red_b).setShowDataLabels(false).setShowStandardLabels(
							false).setValueSuffix(
							array.toLowerCase()).setSelectedPointColor(
							R.color.red_b).setSelectedTextColor(R.color.xiyou_white)
					.setOutsideIntervalColor(R.color.interval_outside).setSelectedIndex(
							listData.size()-1)
					.setTopPadding(DeviceUtils.dp2px(getApplication(), 40.0F));
			// A single tick passes maxDay as the end value; otherwise "31" is passed.
			if(xValues.size()==1){
				chartViewConfig.setXKeduValues(xValues,0,""+maxDay);
			}else{
				chartViewConfig.setXKeduValues(xValues,0,"31");
			}
			chartView.setConfig(chartViewConfig);
		}
	};

	private String minDate;
	private String maxDate;
	/**
	 * Linear scan; strict < keeps the first record among ties for minDate. An empty list would
	 * return Integer.MAX_VALUE and leave minDate unset, so loadData calls it only with records.
	 */
	private int getMinMonth(List<FoundHisDo> listData) {
		int tempMin = Integer.MAX_VALUE;

		for (int i = 0; i < listData.size(); i++) {
			int tempMonth = Integer.valueOf(listData.get(i).getMonth());
			if (tempMonth < tempMin) {
				tempMin = tempMonth;
				minDate = listData.get(i).getDate();
			}
		}
		return tempMin;
	}

	/**
	 * 取得横坐标的最大月份
	 *
	 * @param listData
	 * @return
	 */
	private int getMaxMonth(List<FoundHisDo> listData) {
		// Mirror of getMinMonth: the first record holding the largest month sets maxDate.
		int tempMax = Integer.MIN_VALUE;

		for (int i = 0; i < listData.size(); i++) {
			int tempMonth = Integer.valueOf(listData.get(i).getMonth());
			if (tempMonth > tempMax) {
				tempMax = tempMonth;
				maxDate = listData.get(i).getDate();
			}
		}
		return tempMax;
	}

	/**
	 * 取得纵坐标最大值
	 *
	 * @param listData
	 * @return
	 */
	private float getMaxValue(List<FoundHisDo> listData) {
		// Each value is parsed with Float.valueOf; a non-numeric value throws
		// NumberFormatException into loadData's catch.
		float maxVideomentVlue = Float.MIN_VALUE;

		for (int i = 0; i < listData.size(); i++) {
			float videomentVlue = Float.valueOf(listData.get(i).getValue());

			if (videomentVlue > maxVideomentVlue) {
				maxVideomentVlue = videomentVlue;
			}
		}

		return maxVideomentVlue;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered only after 2000 ms and only if initViews has set
		// sensorManager, so the tilt check is off for the first two seconds after each resume.
		resumeHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (sensorManager != null) {
					canFinish = true;
					sensorManager.registerListener(sensorListener, sensor,
							SensorManager.SENSOR_DELAY_GAME);
				}
			}
		}, 2000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops a pending registration so the listener cannot be added after the pause.
		resumeHandler.removeCallbacksAndMessages(null);
		if (sensorManager != null)
			sensorManager.unregisterListener(sensorListener);
	}

	@Override
	public void onBackPressed() {
		if (sensorManager != null)
			sensorManager.unregisterListener(sensorListener);

		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (sensorManager != null) {
				sensorManager.unregisterListener(sensorListener);
			}
			// Nulling sensorManager makes a late resume runnable's null check skip registration.
			sensorManager = null;
			sensorListener = null;
			sensor = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
