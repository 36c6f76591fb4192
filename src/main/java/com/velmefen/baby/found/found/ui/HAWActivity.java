/*
 * Shows a baby's weight or height records in portrait as a day-based chart over a shaded standard
 * band, next to the latest value and a status hint. Setup waits for the first pre-draw, so the
 * measured content height is known before charts are sized. initAll then reads the tab, wires
 * views and listeners, and asks FoundHisController for the standard tables and the records.
 * Results come back through onEventMainThread, which fills the record lists, rebuilds the chart
 * through buildChart, showChart and configureChart, and refreshes the value panel. Tapping the
 * record bar, the value or a chart point opens an entry screen or picker, and each save triggers a
 * silent reload; turning the phone sideways hands the records to HAWLandActivity.
 */
package com.velmefen.baby.found.found.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.app.ComeFromType;
import com.velmefen.baby.found.found.controller.FoundController;
import com.velmefen.baby.found.found.controller.FoundHisController;
import com.velmefen.baby.found.found.data.FoundBabyWHDo;
import com.velmefen.baby.found.found.data.FoundHisDo;
import com.velmefen.baby.found.found.util.FoundBabyWHDate;
import com.velmefen.baby.found.found.widget.RecordValueDialog;
import com.velmefen.baby.found.found.widget.RunningTextView;
import com.quavolix.chartview.ChartView;
import com.quavolix.chartview.ChartViewConfig;
import com.quavolix.chartview.KeduValue;
import com.quavolix.chartview.OnChartViewChangeListener;
import com.quavolix.chartview.PointValue;
import com.quavolix.chartview.ScrollDirection;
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
 * Weight and height share one screen: currentTab decides which record list, latest record, chart,
 * chart config and standard table each method below works on.
 */
public class HAWActivity extends BabyActivity {

	/**
	 * 记录身高体重后的回调
	 *
	 */
	public interface HAWcallBackListener {
		public void onResult(String date);
	}

	/**
	 * These tab values travel as the "tab" extra, are saved as a record's worh, and are compared
	 * with the literal 1 in buildRegionPoints.
	 */
	public static final int TAB_WEIGHT = 1;// 查询体重
	public static final int TAB_HEIGHT = 2;// 查询身高
	private LinearLayout recordBottomLayout;

	/**
	 * Set to the last element of the record list on each load; a load that returns no records
	 * leaves the previous value in place.
	 */
	FoundHisDo latestWeight;//最新的体重
	FoundHisDo latestHeight;// 最新的身高
	/**
	 * Indexed by age in whole months in the record-bar click handler, which clamps the index to
	 * 0..81.
	 */
	List<FoundBabyWHDo> weightStandards;// 体重标准曲线
	List<FoundBabyWHDo> heightStandards;// 身高标准曲线

	private ChartView landscapeChartView;// 横屏图表

	/**
	 * 当前日期字符串
	 */
	private String nowDateStr;
	/**
	 * 当前date
	 */
	private Date nowDate;
	/**
	 * 当前calendar
	 */
	private Calendar nowCalendar;

	/**
	 * 最小日期字符串
	 */
	private String minDateStr;

	/**
	 * 最大日期字符串
	 */
	private String maxDateStr;

	/**
	 * 月份开始时间
	 */
	private Date minDate;
	/**
	 * 月份结束时间
	 */
	private Date maxDate;

	/**
	 * Only one of the two portrait charts is made visible at a time, chosen by currentTab.
	 */
	ChartView weightChart; //竖屏体重图表
	ChartView heightChart; //竖屏身高图表
	/**
	 * Assigned in buildChart only when the day window has exactly one tick, and then passed as the
	 * end label of a one-tick x axis.
	 */
	private int maxDayOfMonth;

	LoadingView loadingView;
	private int titleBarHeight;
	/**
	 * Measured height of rl_parent at the first pre-draw; configureChart subtracts the top and
	 * bottom areas from it to size the y rows.
	 */
	int contentHeight;
	/**
	 * Upper bound of the picker opened from a weight chart point; the height picker uses
	 * heightChartYMax with a lower bound of 40.
	 */
	int weightChartYMax = 100;
	int heightChartYMax = 200;
	/**
	 * Set by chart taps and record callbacks, then reset by buildChart to the newest record's date
	 * on every rebuild with data.
	 */
	Calendar selectedDate; // 选中的日期


	/**
	 * Index into the data point list, pushed into the chart config so the chart highlights that
	 * point.
	 */
	private int selectedIndex; //选中的点在list中的位置

	/**
	 * The pre-draw listener stays registered and fires before every frame, so this flag keeps
	 * initAll to a single run.
	 */
	boolean layoutDone = false;// 是否已获取布局高度
	private boolean unusedFlag = false;
	/**
	 * showRecord animates the value only when this is true and sets it directly otherwise.
	 */
	private boolean isLatestSelected; // 当前选中的是否最新记录，用于判断设置动画

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_haw);
		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_parent);
		OnPreDrawListener onPreDrawListener = new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!layoutDone) {// 获取布局高度后再初始化
					int height = layout.getMeasuredHeight();
					layoutDone = true;
					contentHeight = height;
					initAll();
				}
				return true;
			}
		};
		layout.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen; the "tab" extra is
	 * read back by readTabFromIntent. launch builds the same intent and starts it at once.
	 */
	public static Intent createIntent(Context context, int tab) {
		Intent it = new Intent();
		it.setClass(context, HAWActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra("tab", tab);
		return it;

	}

	public static void launch(Context context, int tab) {
		Intent it = new Intent();
		it.setClass(context, HAWActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra("tab", tab);
		context.startActivity(it);

	}

	boolean autoRotateAllowed = true; // 允许自动旋转

	/**
	 * 自动旋转到横屏
	 */
	final void openLandscape() {
		autoRotateAllowed = false;
		if (currentTab == TAB_WEIGHT) {
			HAWLandActivity.start(this, currentTab, weightRecords);

		} else if (currentTab == TAB_HEIGHT) {
			HAWLandActivity.start(this, currentTab, heightRecords);

		}

	}

	/**
	 * System auto-rotate flag, re-read on every sensor event, so changing the setting takes effect
	 * while this screen is open.
	 */
	int rotationSetting;

	SensorManager sensorManager = null;

	Sensor accelerometer = null;

	@Inject
	FoundController foundController;

	@Inject
	FoundHisController foundHisController;

	int currentTab = TAB_WEIGHT;

	List<FoundHisDo> weightRecords = new ArrayList<FoundHisDo>();// 体重记录摽值
	List<FoundHisDo> heightRecords = new ArrayList<FoundHisDo>();


	/**
	 * Accelerometer values are in m/s² and gravity is about 9.8, so x above 6 with y below 4 means
	 * the phone lies on one long edge, and x below -6 with y above -4 the other. For example x
	 * 9.5, y 0.5 opens landscape, while upright x 0, y 9.8 does nothing.
	 */
	SensorEventListener sensorListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			try {
				float x = event.values[0];
				float y = event.values[1];
				// The settings read and launch run inside a catch that only prints, so a failure
				// here never escapes into sensor dispatch.
				rotationSetting = Settings.System.getInt(getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 0); // 获取旋转设置
				if (y < 4.00 & x > 6 && autoRotateAllowed && 1 == rotationSetting) {
					openLandscape();
				} else if (y > -4.00 & x < -6 && autoRotateAllowed && 1 == rotationSetting) {
					openLandscape();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	/**
	 * Created on the first showChart call for its tab and then reused and refreshed; the point tap
	 * handler also reads it to map a tapped index back to a PointValue.
	 */
	ChartViewConfig weightChartConfig;
	ChartViewConfig heightChartConfig;

	/**
	 * Shared by both chart configs; buildRegionPoints clears and refills it before each showChart
	 * call.
	 */
	private List<PointValue> regionPoints = new ArrayList<PointValue>();
	/**
	 * Today's date, taken once in initCalendar during setup; the record screens are opened for
	 * this date.
	 */
	Calendar calendar; //当前日期

	RecordValueDialog recordDialog;
	RelativeLayout contentLayout; //内容布局

	private RadioGroup tabGroup;
	private RadioButton weightTab;
	private RadioButton heightTab;
	private ImageView backButton;
	TextView titleText;

	private ImageView historyButton;// 头部历史记录


	private RelativeLayout topLayout;// 头部布局
	private RelativeLayout bottomLayout;// 底部布局
	private RelativeLayout noRecordLayout; //没有记录布局
	private ImageView noRecordImage; //没有记录时提示图片
	private TextView noRecordText; //没有记录时候提示文字

	private RelativeLayout valueLayout;// 数值布局
	private RunningTextView valueText;// 数值
	private TextView unitText;// 数值单位
	TextView currentText; // 当前是/体重
	private TextView hintText; // 提示信息
	/**
	 * Fixed at 150dp and 120dp in initViews; configureChart subtracts both from contentHeight.
	 */
	int topHeight;
	int bottomHeight;

	/**
	 * Order matters: initTabs needs currentTab from the intent, bindListeners uses views found in
	 * initViews, and loadHistory sets calendar and todayStr, which buildChart reads when the
	 * loadData results arrive.
	 */
	final void initAll() {
		readTabFromIntent();
		initTabs();
		initViews();
		bindListeners();
		loadHistory();
		loadData(true);
	}

	/**
	 * With no extras the field keeps its TAB_WEIGHT default, and a bundle without the key also
	 * yields TAB_WEIGHT.
	 */
	private void readTabFromIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			currentTab = bundle.getInt("tab", TAB_WEIGHT);// 默认体重

		}

	}


	private void initTabs() {

		contentLayout = (RelativeLayout) findViewById(R.id.rl_p);
		titleBarCommon.setCustomTitleBar(R.layout.layout_rb_title);

		tabGroup = (RadioGroup) findViewById(R.id.radioGroup);
		weightTab = (RadioButton) findViewById(R.id.radioW);
		heightTab = (RadioButton) findViewById(R.id.radioH);
		historyButton = (ImageView) findViewById(R.id.imgHistory);
		titleText = (TextView) findViewById(R.id.tvWH);

		historyButton.setVisibility(View.VISIBLE);//显示历史记录按钮

		// The radio buttons are checked here before the change listener is attached, so the
		// initial selection does not trigger a reload.
		if (currentTab == TAB_WEIGHT) {// 体重
			titleText.setText(getResources().getString(R.string.record_baby_weight));
			weightTab.setChecked(true);
			heightTab.setChecked(false);
		} else {// 身高
			titleText.setText(getResources().getString(R.string.record_baby_height));
			weightTab.setChecked(false);
			heightTab.setChecked(true);
		}

		// Tab switches update the screen only in portrait. If the chosen tab already has records
		// its chart is shown at once; otherwise both charts are hidden and loadData(true) fetches
		// and later builds the chart.
		tabGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radioW) {
					if(currentTab == TAB_HEIGHT)
						TongJi.onEvent(""); //查看体重统计
					currentTab = TAB_WEIGHT;
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
						titleText.setText(getResources().getString(R.string.record_baby_weight));
						currentText.setText(getResources().getString(R.string.current_baby_weight));
						setLoadingStatus(8);
						contentLayout.setVisibility(View.VISIBLE);
						// With no latest record the panel keeps its current content until
						// onEventMainThread calls refreshRecordView after the load.
						if(latestWeight != null)
							refreshRecordView();
						if(weightRecords != null && weightRecords.size() > 0){
							heightChart.setVisibility(View.GONE);
							weightChart.setVisibility(View.VISIBLE);
						}else {
							//没有数据清除chart数据重新加载
							heightChart.setVisibility(View.GONE);
							weightChart.setVisibility(View.GONE);
							loadData(true);
						}
					}
				} else if (checkedId == R.id.radioH) {
					if(currentTab == TAB_WEIGHT)
						TongJi.onEvent("");
					currentTab = TAB_HEIGHT;
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						titleText.setText(getResources().getString(R.string.record_baby_height));
						currentText.setText(getResources().getString(R.string.current_baby_height));
						setLoadingStatus(8);
						contentLayout.setVisibility(View.VISIBLE);
						if(latestHeight != null)
							refreshRecordView();
						if(heightRecords != null &&  heightRecords.size() > 0){
							heightChart.setVisibility(View.VISIBLE);
							weightChart.setVisibility(View.GONE);
						}else {
							//没有数据清除chart数据重新加载
							weightChart.setVisibility(View.GONE);
							heightChart.setVisibility(View.GONE);
							loadData(true);

						}

					}

				}
			}
		});

	}

	private void initViews() {
		// 运动传感
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		titleBarHeight = DeviceUtils.getScreenWidth(getApplicationContext());

		topLayout = (RelativeLayout) findViewById(R.id.rlTop);
		// The top area gets a fixed 150dp height, and configureChart subtracts that height when it
		// sizes the chart rows.
		topHeight = DeviceUtils.dip2px(getApplicationContext(), 150F);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, topHeight);
		topLayout.setLayoutParams(layoutParams);

		noRecordLayout = (RelativeLayout) findViewById(R.id.rlNoRecord);

		noRecordImage = (ImageView) findViewById(R.id.imgNoRecord);
		noRecordText = (TextView) findViewById(R.id.tvNoRecord);

		loadingView = (LoadingView) findViewById(R.id.tral_loading);//loadingView
		loadingView.setStatus(111101);

		valueLayout = (RelativeLayout) findViewById(R.id.layoutValue);
		RelativeLayout.LayoutParams vLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		vLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		vLayoutParams.setMargins(0, DeviceUtils.dip2px(getApplicationContext(), 50F), 0, 0);
		valueLayout.setLayoutParams(vLayoutParams);

		valueText = (RunningTextView) findViewById(R.id.tvValue);
		// Two-digit format until a record is shown; showRecord switches to one integer digit for
		// values below 10.
		valueText.setFormat("00.0");//初始值
		unitText = (TextView) findViewById(R.id.tvUnit);
		currentText = (TextView)findViewById(R.id.tvCurrent);
		hintText = (TextView) findViewById(R.id.tvHint);

		bottomLayout = (RelativeLayout) findViewById(R.id.rlBottom);
		bottomHeight = DeviceUtils.dip2px(getApplicationContext(), 120F);// 设置高度
		RelativeLayout.LayoutParams Blp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, bottomHeight);
		Blp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//当前布局在父 中底部
		bottomLayout.setLayoutParams(Blp);

		recordBottomLayout = (LinearLayout) findViewById(R.id.llRecordBottom);

		// The record bar is shown only to a logged-in user whose baby has is_own equal to 1; the
		// click handlers repeat the same check before acting.
		if (foundController.isLogin()) {
			if(foundController.getBabyInfo().getIs_own() == 1){
				recordBottomLayout.setVisibility(View.VISIBLE);
			} else {
				recordBottomLayout.setVisibility(View.GONE);
			}
		} else {
			recordBottomLayout.setVisibility(View.GONE);
		}

		weightChart = (ChartView) findViewById(R.id.weight_chartview);
		// Both charts start hidden; onEventMainThread shows the active one through
		// setChartVisibility once records arrive.
		weightChart.setVisibility(View.GONE);
		heightChart = (ChartView) findViewById(R.id.height_chartview);
		heightChart.setVisibility(View.GONE);

		backButton = (ImageView) findViewById(R.id.baselayout_iv_left);
		backButton.setVisibility(View.VISIBLE);//显示返回键
		// The back button syncs the history records before finishing, the same as onBackPressed.
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//同步记录
				foundHisController.syncHisRecords(HAWActivity.this.getApplicationContext());
				finish();
			}
		});

	}

	private void bindListeners() {

		// The entry screen is prefilled with the latest value when that record is dated today,
		// otherwise with the standard normal value for the baby's age, and with 0 when neither
		// exists.
		recordBottomLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 登录且是我的宝宝
				if (foundController.isLogin() && foundController.getBabyInfo().getIs_own() == 1){
					float hValue = 0F;
					// Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH; MONTH counts
					// from 0, so the third month reads 2 and is sent as 3.
					int year = calendar.get(1);
					int month = calendar.get(2)+ 1;
					int day = calendar.get(5);
					if (currentTab == TAB_WEIGHT) {
						TongJi.onEvent("");
						if (latestWeight != null && DateUtils.daysBetween(DateUtils.parseDate(latestWeight.date), calendar) == 0) {
							// 有最新的一条记录，且最新记录时间是今天的
							hValue = Float.parseFloat(latestWeight.value);
						} else if (weightStandards != null && weightStandards.size() > 0) {// 显示体重标准
							// Age in months from birthday to today, clamped to 0..81: 90 months
							// becomes 81, and a negative age, as when no birthday is set, becomes
							// 0. The standard list therefore needs at least 82 entries to stay in
							// range.
							int pdate = DateUtils.monthsBetween(DateUtils.parseDate(foundController.getBirthday()),DateUtils.parseDate(todayStr));
							if (pdate >= 81)
								pdate = 81;
							if(pdate < 0)//头像未设置宝宝生日时候处理
								pdate = 0;
							FoundBabyWHDo whDo = weightStandards.get(pdate);
							hValue = whDo.normal;
						}
					} else if (currentTab == TAB_HEIGHT) {// 身高
						TongJi.onEvent("");
						if (latestHeight != null && DateUtils.daysBetween(DateUtils.parseDate(latestHeight.date), calendar) == 0) {
							// 存在最新的一条记录，且最新记录时间是今天的
							hValue = Float.parseFloat(latestHeight.value);
						} else if (heightStandards != null && heightStandards.size() > 0) {// 显示身高标准
							int pdate = DateUtils.monthsBetween(DateUtils.parseDate(foundController.getBirthday()),DateUtils.parseDate(todayStr));
							if (pdate >= 81)
								pdate = 81;
							if(pdate < 0)//头像未设置宝宝生日处理
								pdate = 0;
							FoundBabyWHDo whDo = heightStandards.get(pdate);
							hValue = whDo.normal;
						}
					}
					// 直接跳转到记录值页面
					RecordHWActivity.startWithDate(HAWActivity.this, currentTab, year, month, day, hValue, new HAWcallBackListener() {

						public void onResult(String date) {
							// 点击返回之后
							selectedDate = DateUtils.parseDate(date);
							loadData(false);

						}
					});
				}
			}
		});

		// Unlike the record bar, this prefills the latest value whatever its date, with 0 when
		// there is none, and always opens for today.
		valueLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (foundController.isLogin() && foundController.getBabyInfo().getIs_own() == 1) {
					float hValue = 0F;
					if (currentTab == TAB_WEIGHT) {
						if(latestWeight != null){
							hValue = Float.parseFloat(latestWeight.value);
						}
					} else if (currentTab == TAB_HEIGHT) {
						if(latestHeight != null){
							hValue = Float.parseFloat(latestHeight.value);
						}
					}
					int year = calendar.get(1);
					int month = calendar.get(2)+ 1;
					int day = calendar.get(5);
					RecordHWActivity.startWithDate(HAWActivity.this, currentTab, year, month, day, hValue, new HAWcallBackListener() {

						public void onResult(String date) {
							// 点击返回之后
							selectedDate = DateUtils.parseDate(date);
							loadData(false);

						}
					});
				}
			}
		});

		historyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TongJi.onEvent("");
				if(currentTab == TAB_HEIGHT)
					TongJi.onEvent("");
				FoundHistoryActivity.start(HAWActivity.this, currentTab);
			}
		});


		weightChart.setOnChartViewChangeListener(new OnChartViewChangeListener() {
			@Override
			public void onFirstVisibleItemChanged(int firstVisibleItem) {
			}

			@Override
			public void onScrollDirectionChanged(ScrollDirection scrollDirection) {

			}

			@Override
			public void onLastVisibleItemChanged(int lastVisibleItem, Object obj) {

			}

			// The tapped index selects a data point, and its value is split for the picker.
			// Float.toString of 12.35 gives "12.35", so integer is "12" and decimal is "3",
			// keeping only the first fractional digit; 12 becomes "12.0", giving decimal 0. Points
			// without a calendar open nothing.
			@Override
			public void onPointSelected(int selectedPoint) {// 点击事件
				// 登录且是我的宝宝
				if (foundController.isLogin() && foundController.getBabyInfo().getIs_own() == 1) {
					if (weightChartConfig != null) {
						int position = selectedPoint;
						PointValue pointValue = weightChartConfig.getDataPoints().get(position);
						String weight = Float.toString(Float.parseFloat(pointValue.value));
						String integer = weight.substring(0, weight.indexOf("."));
						String decimal = weight.substring(integer.length() + 1, integer.length() + 2);
						if (pointValue.calendar != null) {
							String date = DateUtils.formatDate(pointValue.calendar);
							selectedDate = pointValue.calendar;
							showRecordDialog(0, weightChartYMax, date,
									Integer.parseInt(integer),
									Integer.parseInt(decimal), "",
									currentTab);
						}
					}
				}
			}
		});

		heightChart.setOnChartViewChangeListener(new OnChartViewChangeListener() {
			@Override
			public void onFirstVisibleItemChanged(int firstVisibleItem) {
			}

			@Override
			public void onScrollDirectionChanged(ScrollDirection scrollDirection) {
			}

			@Override
			public void onLastVisibleItemChanged(int lastVisibleItem, Object obj) {
			}

			@Override
			public void onPointSelected(int selectedPoint) {// 点击事件
				// 登录且是我的宝宝
				if (foundController.isLogin() && foundController.getBabyInfo().getIs_own() == 1) {
					if (heightChartConfig != null) {
						int position = selectedPoint;
						PointValue pointValue = heightChartConfig.getDataPoints().get(position);
						String height = Float.toString(Float.parseFloat(pointValue.value));
						String integer = height.substring(0, height.indexOf("."));
						String decimal = height.substring(integer.length() + 1,
								integer.length() + 2);
						if (pointValue.calendar != null) {
							String date = DateUtils.formatDate(pointValue.calendar);
							selectedDate = pointValue.calendar;
							// Height picker range starts at 40 instead of 0.
							showRecordDialog(40, heightChartYMax,
									date, Integer.parseInt(integer),
									Integer.parseInt(decimal), "",
									currentTab);
						}
					}
				}
			}
		});

	}

	/**
	 * Cloning gives this screen its own Calendar; todayStr is the formatted date used in the age
	 * calculations.
	 */
	private void initCalendar() {
		//当前日期
		calendar = (Calendar) Calendar.getInstance().clone();
		todayStr = DateUtils.formatDate(calendar);
	}


	/**
	 *----------加载数据-------------
	 */
	private void loadHistory() {
		initCalendar();
		//加载标准体重和身高数据
		foundHisController.loadWHDoList(this, 1, ComeFromType.WEIGHT_AREA);
		foundHisController.loadWHDoList(this, 2, ComeFromType.HEIGHT_AREA);
	}

	String todayStr; //当前日期字符串
	/**
	 *----------加载数据-------------
	 */
	private void loadData(boolean isLoading){
		if(isLoading){
			setLoadingStatus(111101);
			contentLayout.setVisibility(View.GONE);
		}
		if (currentTab == TAB_WEIGHT){
			//加载体重记录
			foundHisController.loadDateList(currentTab, ComeFromType.WEIGHT,true);
		}else if (currentTab == TAB_HEIGHT){
			foundHisController.loadDateList(currentTab, ComeFromType.HEIGHT,true);
		}
	}

	/**
	 * 显示值
	 *
	 * @param fhd
	 */
	private void showRecord(FoundHisDo fhd) {
		if (fhd != null) {
			if (fhd.value != null) {
				double valueDouble = Double.parseDouble(fhd.value);
				if(valueDouble < 10.0){
					valueText.setFormat("0.0");
				}else {
					valueText.setFormat("00.0");//初始值
				}
				if(isLatestSelected){
					valueText.animateTo(valueDouble);//默认加载最新记录采用动画
				} else{
					valueText.setText("" + valueDouble);//设置记录值
				}
			}

			if (currentTab == TAB_WEIGHT) {
				unitText.setText("");
			} else {
				unitText.setText("");
			}

			String showHint = "";
			// A record without status clears the hint.
			if(fhd.status != null ){

				if (fhd.status.equals(getResources().getString(R.string.normal))) {
					if (currentTab == TAB_WEIGHT) {
						showHint = "";
					} else if (currentTab == TAB_HEIGHT) {
						showHint = "";
					}

				} else if (fhd.status.equals(getResources().getString(R.string.weight_fat))) {
					showHint = "宝宝体重超过了大多数同龄小朋友！";

				} else if (fhd.status.equals(getResources().getString(R.string.weight_thin))) {
					showHint = "宝宝体重低于大多数同龄小朋友！";

				} else if (fhd.status.equals(getResources().getString(R.string.height_high))) {
					showHint = "宝宝身高超过了大多数同龄小朋友！";

				} else if (fhd.status.equals(getResources().getString(R.string.height_short))) {
					showHint = "宝宝身高低于大多数同龄小朋友！";

				}
				hintText.setText(showHint);
			} else{
				hintText.setText("");
			}
			hintText.setText(showHint);
		}
	}

	/**
	 * 设置loadingView状态
	 * @param status
	 */
	private void setLoadingStatus(int status){
		loadingView.setStatus(status);
	}


	/**
	 * 刷新界面显示
	 */
	final void refreshRecordView() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			if (currentTab == TAB_WEIGHT) {// 体重
				if(latestWeight != null) {// 有最新记录
					noRecordLayout.setVisibility(View.GONE);
					valueLayout.setVisibility(View.VISIBLE);
					showRecord(latestWeight);
				}else {
					noRecordLayout.setVisibility(View.VISIBLE);
					noRecordImage.setImageResource(R.drawable.apk_reconrd_weight);
					if (foundController.isLogin()){
						if(foundController.getBabyInfo().getIs_own() == 1){
							noRecordText.setText(getResources().getString(R.string.norecord_hint));

						}else {
							noRecordText.setText(getResources().getString(R.string.other_norecord_hint));
						}
					}else {
						noRecordText.setText(getResources().getString(R.string.other_norecord_hint));
					}
					valueLayout.setVisibility(View.GONE);
				}

			} else {// 身高
				if(latestHeight != null){// 有最新记录
						noRecordLayout.setVisibility(View.GONE);
						valueLayout.setVisibility(View.VISIBLE);
						showRecord(latestHeight);
				}else {
					noRecordLayout.setVisibility(View.VISIBLE);
					noRecordImage.setImageResource(R.drawable.apk_reconrd_height);
					if (foundController.isLogin()) {
						if(foundController.getBabyInfo().getIs_own() == 1){
							noRecordText.setText(getResources().getString(R.string.norecord_hint));

						}else {
							noRecordText.setText(getResources().getString(R.string.other_norecord_hint));

						}
					}else {
						noRecordText.setText(getResources().getString(R.string.other_norecord_hint));
					}
					valueLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 设置图表visibility
	 * @param visibility
	 */
	private void setChartVisibility(int visibility){
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			landscapeChartView.setVisibility(visibility);
		} else if(getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_PORTRAIT){
			if(currentTab == TAB_WEIGHT){ //体重
				weightChart.setVisibility(visibility);
			} else {
				heightChart.setVisibility(visibility);
			}
		}
	}



	/**
	 * 显示记录值输入框
	 */
	final void showRecordDialog(int pickerMin, int pickerMax, final String date,int defaultInteger, int defaultDecimal, String defaultStatus, final int type){
		recordDialog = new RecordValueDialog(this, defaultInteger,defaultDecimal, pickerMin, pickerMax, defaultStatus) {

			@Override
			public void onConfirm(boolean isCancle, int integer, int decimal) {
				FoundHisDo addFoundHisDo = new FoundHisDo();
				addFoundHisDo.date =date;
				addFoundHisDo.value = "" + integer + "." + decimal;

				if( type == TAB_WEIGHT)
					addFoundHisDo.worh = type;
				else if (type == TAB_HEIGHT)
					addFoundHisDo.worh = type;
				foundHisController.saveHisRecord(HAWActivity.this,addFoundHisDo, new HAWcallBackListener() {
					@Override
					public void onResult(String date) {
						// 点击返回之后
						loadData(false);
					}
				});
			}
		};
		recordDialog.show();
	}
	
	/**
	 * Standard-table events store their list only when it is non-null. Record events refill the
	 * matching list, take its last element as the latest record and rebuild the chart. Every
	 * event, including standard-table ones, ends with refreshRecordView.
	 */
	public void onEventMainThread(FoundHisController.FoundHisListEvent event) {
		if (event.type == ComeFromType.WEIGHT_AREA) {//体重标准
			if (event.whdoList != null)
				weightStandards = event.whdoList;
		}

		if (event.type == ComeFromType.HEIGHT_AREA) {//身高标准
			if (event.whdoList != null)
				heightStandards = event.whdoList;
		}

		if(event.type == ComeFromType.WEIGHT){//体重记录
			//先清除List后添加，防止界面缓存之前chart图数据
			weightRecords.clear();
			if (event.hisList != null && event.hisList.size() > 0){//如果记录有数据
				weightRecords.addAll(event.hisList);
			}
			//设置chart显示
			setChartVisibility(View.VISIBLE);
			//最新的数据
			if(weightRecords.size() > 0)
				latestWeight = weightRecords.get(weightRecords.size() - 1);//最新的数据

			//创建图表
			buildChart(getResources().getConfiguration().orientation);
			//设置loadingView状态
			setLoadingStatus(0);
			contentLayout.setVisibility(View.VISIBLE);
		}else if(event.type == ComeFromType.HEIGHT){//身高记录
			heightRecords.clear();
			if (event.hisList != null && event.hisList.size() > 0){
				heightRecords.addAll(event.hisList);
			}
			//设置chart显示
			setChartVisibility(View.VISIBLE);
			//最新的数据
			if(heightRecords.size() > 0)
				latestHeight = heightRecords.get(heightRecords.size() - 1);//最新的数据
			//创建图表
			buildChart(getResources().getConfiguration().orientation);
			//设置loadingView状态
			setLoadingStatus(0);
			contentLayout.setVisibility(View.VISIBLE);
		}
		refreshRecordView();
	}

	/**
	 * 竖屏chartView创建
	 * @param orientation
	 */
	private void buildChart(int orientation){
		// Current year; records from other years get a full date label.
		int now = calendar.get(1);//当前时间
		try {
			//确定X轴和Y轴坐标值
			List<KeduValue> listHorizontal = new ArrayList<KeduValue>();
			List<FoundHisDo> listHisDo = new ArrayList<FoundHisDo>();
			if (this.currentTab == TAB_WEIGHT) {
				listHisDo.clear();
				listHisDo.addAll(weightRecords);
			} else {
				listHisDo.clear();
				listHisDo.addAll(heightRecords);
			}
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int widthPixels = dm.widthPixels;
			int heightPixels = dm.heightPixels;

			List<PointValue> listPoint = new ArrayList<PointValue>();
			SimpleDateFormat shortSDF = new SimpleDateFormat("yyyy-MM-dd");
			// Parsed as yyyy-MM-dd; another format throws ParseException, which the catch below
			// absorbs.
			nowDateStr = foundHisController.getBirthday2();//获取当前日期
			nowDate = new SimpleDateFormat("yyyy-MM-dd").parse(nowDateStr);

			nowCalendar = (Calendar) Calendar.getInstance().clone();
			nowCalendar.setTime(nowDate);

			if (listHisDo != null && listHisDo.size() > 0) {
				//记录最小日期
				recordMinDate(listHisDo);
				//记录最大日期
				recordMaxDate(listHisDo);
				//默认选中最新记录的日期
				selectedDate = DateUtils.parseDate(listHisDo.get(listHisDo.size()-1).date);
			}
			// Orientation 1 is Configuration.ORIENTATION_PORTRAIT; in other orientations
			// listHorizontal stays empty.
			if (orientation == 1) {// 竖屏
				// -----------确定横坐标的刻度----------
				if (listHisDo.size() == 0) {
					// With no records, 30 ticks cover the baby's current month of age and only the
					// first is labelled. With periodAge 3, positions run 90..119 with label "3" at
					// 90; a negative age keeps negative positions but labels 0.
					int periodAge = DateUtils.monthsBetween(nowCalendar, DateUtils.parseDate(todayStr));// 时间段,表示月
					for (int i = periodAge * 30; i < periodAge * 30 + 30; i++) {
						KeduValue kv = new KeduValue();
						kv.position = "" + i;
						if (i == periodAge * 30) {
							int topAgeM = Math.max(periodAge, 0);// 0 表示月
							kv.label = "" + topAgeM;
						}
						listHorizontal.add(kv);
					}

				} else {

					minDate = shortSDF.parse(minDateStr);
					maxDate = shortSDF.parse(maxDateStr);
					// 记录最大日期
					Calendar cMax = (Calendar) Calendar.getInstance().clone();
					cMax.setTime(maxDate);
					// 记录最小用于日期
					Calendar cMin = (Calendar) Calendar.getInstance().clone();
					cMin.setTime(minDate);

					Calendar cMid = (Calendar) Calendar.getInstance().clone();
					cMid.setTime(nowDate);
					int midDate = cMid.get(Calendar.DAY_OF_MONTH);

					cMin.getTime().toLocaleString();

					// The window runs from one month before the earliest record's month to two
					// months past the latest. If monthsBetween gives 2 for the earliest and 3 for
					// the latest, cHead is origin plus 1 month and cTail origin plus 5 months,
					// with one tick per day from startIndex to endIndex inclusive.
					int periodHead = DateUtils.monthsBetween(cMid, cMin);

					Calendar cHead = (Calendar) Calendar.getInstance().clone();
					cHead.setTime(nowDate);
					cHead.add(Calendar.MONTH, periodHead - 1);

					int startIndex = DateUtils.daysBetween(cMid, cHead);

					int periodTail = DateUtils.monthsBetween(cMid, cMax);

					Calendar cTail = (Calendar) Calendar.getInstance().clone();
					cTail.setTime(nowDate);
					cTail.add(Calendar.MONTH, periodTail + 1 + 1);
					int endIndex = DateUtils.daysBetween(cMid, cTail);

					int periodDay = endIndex - startIndex + 1;// 天数
					/**
					 * 数据采用当月的月份，左右左右边各加一个月 为了和第一列数据刻度一致
					 */
					for (int i = 0; i < periodDay; i++) {
						KeduValue kv = new KeduValue();
						kv.position = "" + (startIndex + i);
						Calendar temp = (Calendar) cHead.clone();
						temp.add(Calendar.DAY_OF_YEAR, i);

						// Ticks that fall on the origin date's day of month get the month count as
						// label, so each month of age is marked; in months without that day, such
						// as day 31, no tick is labelled.
						if (temp.get(Calendar.DAY_OF_MONTH) == midDate) {// 中间日期
							kv.label = "" + DateUtils.monthsBetween(cMid, temp);
						}
						listHorizontal.add(kv);
					}
					if (periodDay == 1)// 时间间隔为一个月
						maxDayOfMonth = cMax.getActualMaximum(Calendar.MONTH);
				}
			}
			/**
			 * -----------确定坐标值-------------
			 */

			if (listHisDo.size() != 0) {

				// Each point's position is its day offset from the origin, matching the tick
				// positions. Records from another year are labelled yyyy.MM.dd; in the current
				// year the month loses its leading zero and the day follows directly, so month
				// part 03 and day part 07 give "307".
				for (int i = 0; i < listHisDo.size(); i++) {
					PointValue pointValue = new PointValue();
					Calendar pointDate = DateUtils.parseDate(listHisDo.get(i).getDate());
					// 坐标值
					pointValue.position = "" + DateUtils.daysBetween(nowCalendar, pointDate);// 得到X轴的坐标值(天)
					pointValue.value = "" + listHisDo.get(i).getValue();// 是Y轴的坐标值
					pointValue.valueText = "" + pointValue.value;// 做标记的值
					pointValue.calendar = pointDate;// 记录日期
					// 做标记
					if (now != Integer.parseInt(listHisDo.get(i).getDate().split("-")[0])) {
						pointValue.label = "" + listHisDo.get(i).getDate();
						pointValue.label = listHisDo.get(i).getDate().split("-")[0] + "." + listHisDo.get(i).getDate().split("-")[1] + "." + listHisDo.get(i).getDate().split("-")[2];
					} else {
						pointValue.label = Integer.parseInt(listHisDo.get(i).getDate().split("-")[1].substring(0, 1)) == 0 ? (listHisDo.get(i).getDate().split("-")[1].substring(1, 2)) : listHisDo.get(i).getDate().split("-")[1];
						pointValue.label = pointValue.label + "" + listHisDo.get(i).getDate().split("-")[2] + "";
					}
					listPoint.add(pointValue);
				}
			}
			/**
			 * 找到当前被点中的点在集合中的位置
			 */
			if (listPoint !=null && listPoint.size() > 0){
				// Matches selectedDate by year, month and day; the first match wins, and with no
				// match selectedIndex keeps its previous value.
				for (int i = 0; i < listPoint.size(); i++) {
					int year = listPoint.get(i).calendar.get(Calendar.YEAR);
					int month = listPoint.get(i).calendar.get(Calendar.MONTH) + 1;
					int day = listPoint.get(i).calendar.get(Calendar.DAY_OF_MONTH);
					int currentYear = selectedDate.get(Calendar.YEAR);
					int currentMonth = selectedDate.get(Calendar.MONTH) + 1;
					int currentDay = selectedDate.get(Calendar.DAY_OF_MONTH);
					if (currentYear == year && currentMonth == month	&& currentDay == day) {
						selectedIndex = i;
						break;// 退出
					}
				}
			}
			// With no points, size minus 1 is -1, and selectedIndex is never negative, so
			// isLatestSelected becomes false.
			if (selectedIndex == listPoint.size() -1){
				isLatestSelected = true;//当前选中的是最新体重记录
			} else {
				isLatestSelected = false;
			}

			// Rebuilt before showChart because configureChart hands the shared regionPoints list
			// to the chart config.
			buildRegionPoints();

			/**
			 * ------------初始化坐标值----------
			 */
			if (listHisDo.size() == 0) {
				if (this.currentTab == TAB_WEIGHT) {// 体重
					showChart(widthPixels, heightPixels, listHorizontal,
							listPoint, regionPoints, 80, "", 0, 25, 5,
							DeviceUtils.dip2px(getApplication(),
									40F));

				} else if (this.currentTab == TAB_HEIGHT) {// 身高
					showChart(widthPixels, heightPixels, listHorizontal,
							listPoint, regionPoints, 80, "", 40, 100, 12,
							DeviceUtils.dip2px(getApplication(),
									40F));

				}

			} else {

				// The y range is picked from the largest record, and every band gives five steps:
				// a weight maximum of 30 selects 0..50 in steps of 10. A weight above 100, or a
				// height outside 40..215, matches no band, so showChart is not called and the
				// chart keeps its earlier config.
				float maxValue = maxValue(listHisDo);
				if (this.currentTab == TAB_WEIGHT) {// 体重
					if (maxValue >= 0 && maxValue <= 25) {
						Log.d("VelmefenActivity", " listHorizontal size:"
								+ listHorizontal.size() + "--listPoint.size:"
								+ listPoint.size() + "--listPointRegion:"
								+ regionPoints.size());
						showChart(widthPixels, heightPixels, listHorizontal,
								listPoint, regionPoints, 80, "", 0, 25, 5,
								DeviceUtils.dip2px(getApplication(),
										40F));
					} else if (maxValue > 25 && maxValue <= 50) {
						showChart(widthPixels, heightPixels, listHorizontal,
								listPoint, regionPoints, 80, "", 0, 50, 10,
								DeviceUtils.dip2px(getApplication(),
										40F));
					} else if (maxValue > 50 && maxValue <= 75) {
						showChart(widthPixels, heightPixels, listHorizontal,
								listPoint, regionPoints, 80, "", 0, 75, 15,
								DeviceUtils.dip2px(getApplication(),
										40F));

					} else if (maxValue > 75 && maxValue <= 100) {
						showChart(widthPixels, heightPixels, listHorizontal,
								listPoint, regionPoints, 80, "", 0, 100, 20,
								DeviceUtils.dip2px(getApplication(),
										40F));

					}

				} else if (this.currentTab == TAB_HEIGHT) {// 身高
					if (maxValue >= 40 && maxValue <= 100) {
						showChart(widthPixels, heightPixels, listHorizontal,
								listPoint, regionPoints, 80, "", 40, 100, 12,
								DeviceUtils.dip2px(getApplication(),
										40F));
					} else if (maxValue > 100 && maxValue <= 125) {
						showChart(widthPixels, heightPixels, listHorizontal,
								listPoint, regionPoints, 80, "", 40, 125, 17,
								DeviceUtils.dip2px(getApplication(),
										40F));
					} else if (maxValue > 125 && maxValue <= 150) {
						showChart(widthPixels, heightPixels, listHorizontal,
								listPoint, regionPoints, 80, "", 40, 150, 22,
								DeviceUtils.dip2px(getApplication(),
										40F));
					} else if (maxValue > 150 && maxValue <= 175) {
						showChart(widthPixels, heightPixels, listHorizontal,
								listPoint, regionPoints, 80, "", 40, 175, 27,
								DeviceUtils.dip2px(getApplication(),
										40F));
					} else if (maxValue > 175 && maxValue <= 215) {
						showChart(widthPixels, heightPixels, listHorizontal,
								listPoint, regionPoints, 80, "", 40, 200, 32,
								DeviceUtils.dip2px(getApplication(),
										40F));
					}

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * 显示chart图
	 *
	 * @param listHorizontal
	 *            横坐标
	 * @param listPoint
	 *            点
	 * @param listPointRegion
	 *            置信区间
	 * @param yTop
	 *            上部的最大刻度
	 * @param yTail
	 *            尾部的最小刻度
	 * @param yTitle
	 *            标题
	 * @param intervalTIndent
	 *            刻度之间的间距
	 */
	private void showChart(int widthPixels, int heightPixels,
						   List<KeduValue> listHorizontal, List<PointValue> listPoint,
						   List<PointValue> listPointRegion, int intervalStrlength, String yTitle,
						   int yTail, int yTop, int intervalTIndent, int intervalRight) {

		// The first call for a tab creates the config and attaches it with setConfig; later calls
		// reconfigure the same object, set the selected index again and call refresh. The x axis
		// end label is maxDayOfMonth for a single tick and "31" otherwise.
		if(this.currentTab == TAB_WEIGHT){
			if(weightChartConfig == null){
				weightChartConfig = new ChartViewConfig();
				configureChart(weightChartConfig, listPoint, intervalStrlength,
						widthPixels, yTitle, yTail, yTop, intervalTIndent,
						DeviceUtils.dip2px(getApplication(), 30f));
				if(listHorizontal.size() == 1){
					weightChartConfig.setXKeduValues(listHorizontal, 0, "" + maxDayOfMonth);
				} else{
					weightChartConfig.setXKeduValues(listHorizontal, 0, "31");
				}
				weightChart.setConfig(weightChartConfig);
			}else{
				configureChart(weightChartConfig, listPoint, intervalStrlength,
						widthPixels, yTitle, yTail, yTop, intervalTIndent,
						DeviceUtils.dip2px(getApplication(), 30f));
				if(listHorizontal.size() == 1){
					weightChartConfig.setXKeduValues(listHorizontal, 0, "" + maxDayOfMonth);
				} else{
					weightChartConfig.setXKeduValues(listHorizontal, 0, "31");
				}
				weightChartConfig.setSelectedIndex(selectedIndex);//更新选中的点
				weightChart.refresh();
			}
		}else {
			if(heightChartConfig == null){
				heightChartConfig = new ChartViewConfig();
				configureChart(heightChartConfig, listPoint, intervalStrlength,
						widthPixels, yTitle, yTail, yTop, intervalTIndent,
						DeviceUtils.dip2px(getApplication(), 30f));
				if(listHorizontal.size() == 1){
					heightChartConfig.setXKeduValues(listHorizontal, 0, "" + maxDayOfMonth);
				} else{
					heightChartConfig.setXKeduValues(listHorizontal, 0, "31");
				}
				heightChart.setConfig(heightChartConfig);
			}else{
				configureChart(heightChartConfig, listPoint, intervalStrlength,
						widthPixels, yTitle, yTail, yTop, intervalTIndent,
						DeviceUtils.dip2px(getApplication(), 30f));
				if(listHorizontal.size() == 1){
					heightChartConfig.setXKeduValues(listHorizontal, 0, "" + maxDayOfMonth);
				} else{
					heightChartConfig.setXKeduValues(listHorizontal, 0, "31");
				}
				//选中的点
				heightChartConfig.setSelectedIndex(selectedIndex);
				heightChart.refresh();
			}
		}

	}

	/**
	 * 配置chart参数
	 *
	 * @param config
	 * @param listPoint
	 * @param intervalStrlength
	 * @param widthPixels
	 * @param yTitle
	 * @param yTail
	 * @param yTop
	 * @param intervalTIndent
	 */
	private void configureChart(ChartViewConfig config, List<PointValue> listPoint,
								int intervalStrlength, int widthPixels,
								String yTitle, int yTail, int yTop, int intervalTIndent,
								int intervalRight) {

		// Remaining height goes into 9 rows: contentHeight 1600 minus a 450 top, a 360 bottom and
		// a 60 margin leaves 730, so each row is 81 px. The width is split into 30 columns, one
		// per day, to fit a month across the screen.
		int intervalHeight = contentHeight - topHeight - bottomHeight - DeviceUtils.dip2px(getApplicationContext(), 20F);
		config.setXCount(30) // Y轴长度
				.setYCount(9) // Y轴刻度数量
				.setYItemHeight(intervalHeight / 9)// y轴格子间隔高度(屏幕条数)
				.setXItemWidth(widthPixels / 30) // X格子间隔x轴坐标(屏幕条数)
				.setGridLineColor(R.color.chart_view_grid_kedu) // 表格横线颜色
				.setKeduLineColor(R.color.chart_view_grid_kedu)// 表格的Y轴方向上纵线颜色
				.setShowHorizontalGrid(true).setShowVerticalGrid(true) // Y轴点的那个多出来的坐标点, 默认被true
				.setShowXAxisLine(false)// y轴第一个坐标点
				.setShowYAxisLine(true) // 是否画每个y刻度的表格背景
				.setYAxisWidth(widthPixels / 10)// 第一个格子间隔宽度
				.setFixedYAxis(false).setShowAverageLine(false).setScrollToEnd(false).setUnit(yTitle) // 设置y轴分类
				.setMinValue((float) yTail)// y轴最小刻度
				.setMaxValue((float) yTop)// y轴最大刻度
				.setValueStep((float) intervalTIndent)// y坐标刻度间隔值
				.setXStart(Integer.valueOf(0))// x最小刻度索引从0开始
				.setShowXKeduLine(false).setXKeduTextColor(R.color.black_b)// 设置x坐标颜色
				.setYKeduTextColor(R.color.black_b)// 设置y坐标颜色
				.setUnitTextColor(R.color.black_b).setStandardPoints(regionPoints)// 区间点
				.setStandardAreaColor(R.color.chart_view_normal)// 设置置信区间点颜色
				.setStandardBorderColor(R.color.xiyou_white) // 置信区间线颜色
				.setDataPoints(listPoint)// 普通点
				.setSelectedIndex(selectedIndex)//设置选中的点
				.setDataLineColor(R.color.red_b) //选中的点中间点颜色
				.setDataPointInnerColor(R.color.xiyou_white) //选中点边框颜色
				.setDataPointColor(R.color.red_b) //选中点颜色
				.setShowDataLabels(false)
				.setShowStandardLabels(false)
				.setValueSuffix(yTitle.toLowerCase())
				.setSelectedPointColor(R.color.red_b) //竖向线颜色
				.setSelectedTextColor(R.color.xiyou_white) //记录点颜色
				.setOutsideIntervalColor(R.color.interval_outside) //外部Y坐标点间距颜色
				.setTopPadding(intervalRight);

	}

	/**
	 * 记录最小日期
	 *
	 * @param listHisDo
	 */
	private void recordMinDate(List<FoundHisDo> listHisDo) {
		// min starts at Integer.MAX_VALUE, so the first entry always replaces it, and the strict
		// comparison keeps the first of equal month values. buildChart calls this only for
		// non-empty lists, so minDateStr is always set before it is parsed.
		int min = Integer.MAX_VALUE;
		for (int i = 0; i < listHisDo.size(); i++) {
			int temp = Integer.valueOf(listHisDo.get(i).getMonth());
			if (temp < min) {
				minDateStr = listHisDo.get(i).getDate();
				min = temp;
			}
		}
	}

	/**
	 * 记录最大日期
	 *
	 * @param listHisDo
	 */
	private void recordMaxDate(List<FoundHisDo> listHisDo) {
		int max = Integer.MIN_VALUE;
		for (int i = 0; i < listHisDo.size(); i++) {
			int temp = Integer.valueOf(listHisDo.get(i).getMonth());
			if (temp > max) {
				maxDateStr = listHisDo.get(i).getDate();
				max = temp;
			}
		}
	}

	/**
	 * 找到数值中的最大值
	 *
	 * @param listHisDo
	 * @return
	 */
	private float maxValue(List<FoundHisDo> listHisDo) {
		// Float.MIN_VALUE is the smallest positive float, not the most negative, so values of 0 or
		// less never replace it. An all-zero list returns it, which falls in the 0..25 weight band
		// but below the 40 height band; a non-numeric value throws into buildChart's catch.
		float max = Float.MIN_VALUE;
		float temp = Float.MIN_VALUE;
		for (int i = 0; i < listHisDo.size(); i++) {
			temp = Float.valueOf(listHisDo.get(i).getValue());
			if (temp > max)
				max = temp;

		}
		return max;
	}


	/**
	 * 设置标准中位数和置信区间以及极限
	 */
	private void buildRegionPoints() {

		List<FoundBabyWHDo> listFoundBabyWH = new ArrayList<FoundBabyWHDo>();
		if (foundHisController.getBabyMonth() == 1) {
			if (this.currentTab == 1) {// 体重
				listFoundBabyWH = FoundBabyWHDate.getInstance()
						.getWeightMaleList(getApplicationContext());

			} else {
				listFoundBabyWH = FoundBabyWHDate.getInstance()
						.getHeightMaleList(getApplicationContext());
			}

		} else {
			if (this.currentTab == 1) {// 体重
				listFoundBabyWH = FoundBabyWHDate.getInstance()
						.getWeightFemaleList(getApplicationContext());
			} else {
				listFoundBabyWH = FoundBabyWHDate.getInstance().getHeightFemaleList(getApplicationContext());
			}
		}
		regionPoints.clear();

		for (int i = 0; i < listFoundBabyWH.size(); i++) {
			PointValue pv = new PointValue();
			pv.position = String.valueOf(listFoundBabyWH.get(i).getMonth() * 30);
			pv.value = String.valueOf(listFoundBabyWH.get(i).getMax3());
			regionPoints.add(pv);
		}

		PointValue pvMaxTen = new PointValue();
		pvMaxTen.position = String.valueOf((listFoundBabyWH
				.get(listFoundBabyWH.size() - 1).getMonth() + 1) * 30);
		pvMaxTen.value = String.valueOf(listFoundBabyWH.get(
				listFoundBabyWH.size() - 1).getMax3());
		regionPoints.add(pvMaxTen);

		PointValue pvMaxTwenty = new PointValue();
		pvMaxTwenty.position = String.valueOf((listFoundBabyWH
				.get(listFoundBabyWH.size() - 1).getMonth() + 2) * 30);
		pvMaxTwenty.value = String.valueOf(listFoundBabyWH.get(
				listFoundBabyWH.size() - 1).getMax3());
		regionPoints.add(pvMaxTwenty);

		PointValue pvMinTwenty = new PointValue();
		pvMinTwenty.position = String.valueOf((listFoundBabyWH
				.get(listFoundBabyWH.size() - 1).getMonth() + 2) * 30);
		pvMinTwenty.value = String.valueOf(listFoundBabyWH.get(
				listFoundBabyWH.size() - 1).getMin3());
		regionPoints.add(pvMinTwenty);

		PointValue pvMinTen = new PointValue();
		pvMinTen.position = String.valueOf((listFoundBabyWH.get(
				listFoundBabyWH.size() - 1).getMonth() + 1) * 30);
		pvMinTen.value = String.valueOf(listFoundBabyWH.get(
				listFoundBabyWH.size() - 1).getMin3());
		regionPoints.add(pvMinTen);

		for (int i = listFoundBabyWH.size() - 1; i >= 0; i--) {
			PointValue pv = new PointValue();
			pv.position = String.valueOf(listFoundBabyWH.get(i).getMonth() * 30);
			pv.value = String.valueOf(listFoundBabyWH.get(i).getMin3());
			regionPoints.add(pv);
		}

	}


	@Override
	protected void onResume() {
		super.onResume();
		// The auto-rotate setting is re-read here, and the sensor is registered again only after a
		// two-second delay, which also re-enables autoRotateAllowed. During that window a sideways
		// phone starts nothing.
		rotationSetting = Settings.System.getInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0);

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (sensorManager != null) {
					autoRotateAllowed = true;
					sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
				}
			}
		};
		handler.postDelayed(runnable, 2000);
	}

	/**
	 * Created while the activity is constructed on the main thread, so its posted runnables run on
	 * the main looper.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onPause() {
		super.onPause();
		// Dropping pending callbacks stops the delayed sensor registration from running after the
		// screen has paused.
		handler.removeCallbacksAndMessages(null);
		// A visible picker is cancelled so it is not left showing over a paused screen.
		if(recordDialog != null)
			recordDialog.cancel();
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorListener);
		}
	}


	@Override
	public void onBackPressed() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorListener);
		}
		//同步记录
		foundHisController.syncHisRecords(HAWActivity.this.getApplicationContext());
		finish();
		return;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Fields are cleared after unregistering; the onResume runnable checks sensorManager for
		// null before registering.
		super.onDestroy();
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorListener);
		}
		autoRotateAllowed = true;
		sensorManager = null;
		accelerometer = null;
		sensorListener = null;
	}

}
