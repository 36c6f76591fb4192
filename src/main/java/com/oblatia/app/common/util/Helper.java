/*
 * Static Android helpers for the app's screens: typed reads from a JSONObject with fallback
 * values, date parsing and formatting in Chinese and ISO-like forms, number rounding and
 * formatting, starting activities and opening links, sizing list and grid views to their content,
 * and building rounded tag labels. Three pieces of static state are shared between calls: the
 * timer fields used by resetTimer and logTimeCost, the dateTimeFormat parser used by both parse
 * methods, and the lazily built cornerRadii used by every tag method. handleUri is the routing
 * entry point: app-scheme links go to a UriExecutor, and everything else falls through to openUrl.
 */
package com.oblatia.app.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.app.common.R;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.uriprotocol.UIInterpreter;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UriExecutor;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint warning about SimpleDateFormat being built without a Locale, which happens in
 * many of the date methods below.
 */
@SuppressLint({ "SimpleDateFormat" })
public class Helper
{
	private static final String logTag = "time-log";
	// Time of the last tick. logTimeCost measures from here and then moves it forward, so each
	// logged cost covers only the span since the previous log or reset.
	private static long lastTickTime = System.currentTimeMillis();

	// Running sum of every cost logged since the last resetTimer call.
	private static long totalCostTime = 0;

	// Call this before a series of logTimeCost calls so the first cost and the running total start
	// from now.
	public static void resetTimer()
	{
		lastTickTime = System.currentTimeMillis();
		totalCostTime = 0;
	}

	// Shared by parseCalendar and parseCalendarOrNull, so both accept exactly this space-separated
	// layout, for example 2015-04-05 09:30:00.
	public static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	// NEW_TASK lets a non-Activity context start the viewer. Nothing starts when StringUtil.isNull(url)
	// is true. Any failure, including no app to handle the URL, is printed and swallowed.
	public static void openUrl(Context context,String url)
	{
		try
		{
			if (!StringUtil.isNull(url))
			{
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Each call logs the time since the previous tick and the accumulated total. For example,
	// ticks 120 ms and then 80 ms after a reset log 120/120 and then 80/200.
	public static void logTimeCost(String evnetName)
	{
		long currCost = System.currentTimeMillis() - lastTickTime;
		totalCostTime += currCost;
		lastTickTime = System.currentTimeMillis();
		LogUtils.debug(logTag, "event:【" + evnetName + "】 cost:【" + currCost + "】 total:【" + totalCostTime + "】");
	}

	// Keeps the bitmap's aspect ratio at the given width. A 400x300 bitmap at screenWidth 1080
	// gives 1080*300/400 = 810.
	public static float getScaledHeight(Bitmap sourceData, float screenWidth)
	{
		float width = sourceData.getWidth();
		float height = sourceData.getHeight();
		return screenWidth * height / width;
	}

	// Returns -1 when the key is absent or its value is not an Integer, such as a numeric string.
	// A stored -1 therefore looks the same as a missing value.
	public static int getInt(JSONObject jo, String key)
	{
		if (jo.has(key))
		{
			try
			{

				Object temp = jo.get(key);
				if (temp instanceof Integer)
				{
					int at = ((Integer) temp).intValue();
					return at;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return -1;
	}

	// Same lookup as getInt; a missing or non-Boolean value gives false.
	public static boolean getBoolean(JSONObject jo, String key)
	{
		if (jo.has(key))
		{
			try
			{

				Object temp = jo.get(key);
				if (temp instanceof Boolean)
				{
					boolean at = ((Boolean) temp).booleanValue();
					return at;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}

	// A missing key or any non-String value, such as a number, gives null rather than a converted
	// string.
	public static String getString(JSONObject jo, String key)
	{
		if (jo.has(key))
		{
			try
			{

				Object temp = jo.get(key);
				if (temp instanceof String)
				{
					return (String) temp;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	// Counts characters outside 0x00-0xff as one unit each and the remaining characters as half a
	// unit, rounding up. For example, "abc中" has 3 single characters and 1 wide one, giving 3/2 +
	// 1 + 1 = 3.
	public static int getHalfWidthLength(String code)
	{
		Pattern p = Pattern.compile("[^\\x00-\\xff]"); // 正则表达式
		Matcher m = p.matcher(code); // 操作的字符串
		int count = 0; // double字符个数
		while (m.find())
		{ // 使用循环将字符串中的每一个字符遍历出来
			count++; // 統計雙字節個數
		}
		int singleCount = code.length() - count; // 計算单字节个数
		int length;
		// An odd count of single-byte characters adds one extra unit for the leftover half.
		if (singleCount % 2 == 0)
		{
			// 单字节长度
			length = singleCount / 2 + count;
		}
		else
		{
			length = singleCount / 2 + 1 + count;
		}
		return length;
	}

	// Shows a short toast whose view is an ImageView with no image set, so nothing visible is
	// drawn.
	public static void showBlankToast(Activity activity)
	{
		Toast toast = new Toast(activity);
		ImageView iv = new ImageView(activity);
		toast.setView(iv);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	// Fills in the start and repeat callbacks with empty bodies, so a subclass only needs to
	// implement onAnimationEnd.
	public static abstract class SimpleEndAnimationListener implements Animation.AnimationListener
	{
		@Override
		public void onAnimationRepeat(Animation animation)
		{

		}

		@Override
		public void onAnimationStart(Animation animation)
		{

		}
	}

	// Unlike startActivity below, this adds NEW_TASK even when the context is an Activity, so the
	// screen always starts in a new task.
	public static void startNewTaskActivity(Context context, Class<?> c)
	{
		Intent it = new Intent();
		it.setClass(context, c);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}

	// Callers pass the application context too: outside an Activity the screen needs a task of its own.
	public static void startActivity(Context context, Class<?> classToLaunch)
	{
		Intent it = new Intent();
		it.setClass(context, classToLaunch);
		if (!(context instanceof Activity)) {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(it);
	}

	// Hands the URL to any player registered for video/mp4. There is no try block here, so a
	// missing handler or a bad context throws to the caller.
	public static void openVideo(Context context,String url)
	{
		Uri uri = Uri
				.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.setDataAndType(uri, "video/mp4");
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}

	public static Calendar parseCalendar(String text)
	{
		if (text == null)
		{
			return null;
		}
		try
		{
			// A null argument was already answered above; any other text is parsed, and any
			// failure is printed before falling to the null return.
			String timeString = text;
			// 2013-07-12T05:00:00+08:00

			if (text.contains("T"))
			{
				// Turns an ISO form into the dateTimeFormat layout: the T becomes a space and
				// everything from the first + is cut off. The UTC offset is therefore dropped and
				// the time is read in the default zone. Text that contains a T but no + makes
				// substring throw, which ends in the null return.
				timeString = text.replaceAll("T", " ");
				int index = timeString.indexOf("+");
				timeString = timeString.substring(0, index);
			}
			Date d = dateTimeFormat.parse(timeString);
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			return c;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static String formatIsoTime(Calendar cal)
	{
		if(cal == null)
		{
			return null;
		}
		else
		{

			try
			{
				// The +08:00 suffix is a fixed literal, not derived from cal's zone; the date and
				// time fields are formatted in the formatter's default time zone. parseCalendar
				// reverses this by removing the suffix.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'+08:00'");
				return sdf.format(cal.getTime());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}
	
	
	// The hour is not padded but the minute is, so 9:05 becomes "9:05" and 14:30 becomes "14:30".
	// A null calendar means now, as in the other format methods.
	public static String formatHourMinute(Calendar calendar)
	{
		if (calendar == null)
			calendar = Calendar.getInstance();

		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		String text = hour + ":" + padZero(minute);
		return text;
	}

	// Pads only single-digit values: 7 gives "07" and 42 gives "42".
	static String padZero(int i)
	{
		if (i < 10)
		{
			return "0" + i;
		}
		else
		{
			return i + "";
		}
	}

	public static String formatDateTime(Calendar calendar)
	{
		if (calendar == null)
			calendar = Calendar.getInstance();

		// Same layout as dateTimeFormat, so parseCalendarOrNull can read this output back.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(calendar.getTime());
	}

	/* 把一个时间字符转换成日历对象 */
	public static Calendar parseCalendarOrNull(String dateString)
	{
		try
		{
			// Unlike parseCalendar, there is no T or offset handling; any text dateTimeFormat
			// rejects, including a null argument, is printed and gives null.
			Date d = dateTimeFormat.parse(dateString);
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			return c;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public static String formatMonthDay(Calendar calendar)
	{
		if (calendar == null)
			calendar = Calendar.getInstance();

		// The MM and dd fields are zero-padded, so April 5 gives "04月05日". formatMonthDayCn gives
		// "4月5日" instead.
		DateFormat df = new SimpleDateFormat("MM'月'dd'日'");
		return df.format(calendar.getTime());
	}

	public static String formatDayCn(Calendar calendar)
	{
		if (calendar == null)
			calendar = Calendar.getInstance();

		// The day is unpadded, so the 5th gives "5日".
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return day + "日";
	}

	public static String formatDayNumber(Calendar calendar)
	{
		if (calendar == null)
			calendar = Calendar.getInstance();

		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return "" + day;
	}

	// 15年4月
	public static String formatYearMonthCn(Calendar calendar)
	{
		if (calendar == null)
			calendar = Calendar.getInstance();

		// Only the year comes from the formatter, as two digits. The month is taken from
		// Calendar.MONTH, which counts from 0, hence the +1 below; December gives 11+1 = 12.
		String year = new SimpleDateFormat("yy年").format(calendar.getTime());
		int m = calendar.get(Calendar.MONTH);
		m = m + 1;

		return year + m + "月";
	}

	public static String formatMonthCn(Calendar cal)
	{
		if (cal == null)
		{
			cal = Calendar.getInstance();
		}
		// Zero-padded, so April gives "04月".
		return new SimpleDateFormat("MM月").format(cal.getTime());
	}

	public static String formatYearMonthDayCn(Calendar calendar)
	{
		if (calendar == null)
			calendar = Calendar.getInstance();

		String year = new SimpleDateFormat("yy年").format(calendar.getTime());
		// The year has two digits, the month and day are unpadded; 2015-04-05 gives "15年4月5日".
		String month = (calendar.get(Calendar.MONTH) + 1) + "月";
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return year + month + day + "日";
	}

	public static String formatFullDateCn(Calendar calendar)
	{
		if (calendar == null)
			calendar = Calendar.getInstance();

		// The same as formatYearMonthDayCn but with a four-digit year, giving "2015年4月5日".
		String year = new SimpleDateFormat("yyyy年").format(calendar.getTime());
		String month = (calendar.get(Calendar.MONTH) + 1) + "月";
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return year + month + day + "日";
	}

	public static String formatYear(Calendar calendar)
	{
		if (calendar == null)
		{
			calendar = Calendar.getInstance();
		}
		 return new SimpleDateFormat("yyyy").format(calendar.getTime());
	
	}

	public static String formatMonthDayCn(Calendar calendar)
	{
		if (calendar == null)
			calendar = Calendar.getInstance();

		// Calendar.MONTH is 0-based, so the +1 below turns April's 3 into 4; the result looks like
		// "4月5日".
		int m = calendar.get(Calendar.MONTH);
		m = m + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return m + "月" + day + "日";
	}

	public static String formatMonthDayDash(Calendar calendar)
	{
		if (calendar == null)
			calendar = Calendar.getInstance();

		// The month and day are unpadded and dash-separated, so April 5 gives "4-5".
		int m = calendar.get(Calendar.MONTH);
		m = m + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return "" + m + "-" + day;
	}

	// Both tables start at Sunday so that DAY_OF_WEEK minus one indexes them directly.
	static String[] shortWeekdayNames = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	static String[] longWeekdayNames = { "星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	public static String getChineseWeekday(Calendar calendar)
	{
		if (calendar == null)
			calendar = Calendar.getInstance();

		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so Sunday maps to index 0.
		int i = calendar.get(Calendar.DAY_OF_WEEK);
		return longWeekdayNames[i - 1];
	}

	// There is no null fallback here, unlike the other format methods, so cal must be non-null.
	// The 1-based month and day of month are passed to both CalendarUtil lookups.
	public static String formatLunarDate(Calendar cal)
	{
		CalendarUtil util = new CalendarUtil();
		return "农历" + util.getLunarMonth(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)) + util.getLunarDay(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
	}

	public static String getChineseWeekdayLong(Calendar calendar)
	{
		if (calendar == null)
		{
			calendar = Calendar.getInstance();
		}

		int i = calendar.get(Calendar.DAY_OF_WEEK);
		return longWeekdayNames[i - 1];
	}

	// On success, "3.14159" gives "3.14", and values below 1 lose their leading zero, so "0.5"
	// gives ".50". Text that does not parse is logged and returned unchanged.
	public static String formatTwoDecimals(String d)
	{
		try
		{
			Double dd = Double.valueOf(d);
			d = new DecimalFormat("##.00").format(dd);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogUtils.debug(">>" + d);
		}
		return d;
	}

	public static Double roundTwoDecimals(Double value)
	{
		try
		{
			// Scales by 100, rounds to the nearest whole number and divides back: 3.14159 becomes
			// 314.159, then 314, then 3.14. A null value fails on unboxing and is returned as
			// null.
			value = (double) (Math.round(value * 100)) / 100;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return value;
	}

	// The pattern pads to two decimals: 2.0 gives "2.00". Any formatting failure leaves the
	// initial "0".
	public static String formatDoubleTwoDecimals(Double dd)
	{
		String d = "0";
		try
		{
			d = new DecimalFormat("###.00").format(dd);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogUtils.debug(">>" + dd);
		}
		return d;
	}

	// One decimal without a forced leading zero: 7.46f gives "7.5" and 0.5f gives ".5". On
	// failure, the plain float text is used.
	public static String formatFloatOneDecimal(float number)
	{
		String d = "";
		try
		{
			d = new DecimalFormat("##.0").format(number);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			d = number + "";
		}
		return d;
	}

	// Like formatFloatOneDecimal but with two decimals: 3.1f gives "3.10".
	public static String formatFloatTwoDecimals(float number)
	{
		String d = "";
		try
		{
			d = new DecimalFormat("##.00").format(number);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			d = number + "";
		}
		return d;
	}

	// Returns a new bitmap scaled evenly in both directions, with filtering: 200x100 at scale 0.5
	// gives 100x50.
	public static Bitmap scaleBitmap(Bitmap bitMap, float scale)
	{
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), matrix, true);
	}

	// Unlike openUrl, there is no empty check, and the parse happens outside the try block, so
	// only failures from startActivity are swallowed.
	public static void openUrlQuietly(Context mContext,String url)
	{
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			mContext.startActivity(it);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static float roundToHalf(float f)
	{
		// 0.0:5.0 0.1:5.0 0.2:5.0 0.3:0.5 0.4:0.5 0.5:0.5 0.6:0.5 0.7:0.5
		// 0.8:1.0
		// 0.9:1.0
		try
		{
			// Takes the first character as the integer part and the digit at index 2 as the first
			// decimal: 3.4 gives "3" and 4, so 3.5. When index 2 is not a digit, as in 12.3, the
			// parse throws and f is kept as it was.
			String s = String.valueOf(f).substring(0, 1);
			int check = Integer.parseInt(String.valueOf(f).substring(2, 3));

			if (0 <= check && check <= 2)
			{
				f = Float.valueOf(s + ".0");
			}
			else if (3 <= check && check <= 7)
			{
				f = Float.valueOf(s + ".5");
			}
			else if (8 <= check && check <= 9)
			{
				// Rounds up to the next whole number: 3.8 gives 3 + 1, so "4.0".
				f = Float.valueOf(Integer.parseInt(s) + 1 + ".0");
			}
		}
		catch (Exception e)
		{

		}
		if (f == 0)
		{
			f = 5.0f;
		}
		return f;
	}

	// Sets the list's height to the sum of its measured rows plus the dividers between them. For
	// example, 3 rows of 100 px with 2 px dividers give 300 + 2*2 = 304. The list must already
	// have layout params, which a view gets once it is inflated into or added to a parent.
	public static void setListViewHeightBasedOnChildren(ListView listView)
	{

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		{
			// pre-condition
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++)
		{
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes an unspecified spec of size 0 in both directions, so each row
			// reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	// Assumes three items per row and sizes the grid from item 0's measured height. For example, 7
	// items make ceil(7/3) = 3 rows; at 100 px per row with 10dp = 30 px, the height is 300 + 30*2
	// + 30*2 = 420.
	public static void setGridViewHeight(Context context,GridView gridView)
	{
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null)
		{
			return;
		}
		// 一行为3项item

		int count = (int) Math.ceil((double) listAdapter.getCount() / 3);

		int totalHeight = 0;
		for (int i = 0; i < count; i++)
		{
			View listItem = listAdapter.getView(0, null, gridView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// Adds a 10dp gap between each pair of rows, plus 10dp at the top and bottom.
		params.height = totalHeight + DeviceUtils.dip2px(context,10.0f) * (count - 1)
				+ DeviceUtils.dip2px(context,10.f) * 2;

		gridView.setLayoutParams(params);
	}

	// Holds the eight corner radii (an x and a y radius for each corner) that RoundRectShape
	// expects. It is built once and shared by every tag method.
	private static float[] cornerRadii;

	// Each of the eight radii gets the space_xxxs dimension. The values come from whichever
	// context calls first and are never rebuilt.
	private static void initCornerRadii(Context context)
	{
		if (cornerRadii == null)
		{
			cornerRadii = new float[8];
			for (int i = 0; i < cornerRadii.length; i++)
			{
				cornerRadii[i] = context.getResources().getDimension(R.dimen.space_xxxs);
			}
		}
	}

	// Like addTagView, except the width is 17dp per unit of length, so length 2 gives 34dp. The
	// color argument is a color resource id, resolved through the context.
	public static void addScaledTagView(Context context,LinearLayout container, String x, int color, int length)
	{
		initCornerRadii(context);
		TextView tvTag = (TextView) LayoutInflater.from(context).inflate(R.layout.textview_tag, null);
		ShapeDrawable sd = new ShapeDrawable();
		sd.setShape(new RoundRectShape(cornerRadii, null, null));
		sd.getPaint().setColor(context.getResources().getColor(color));
		tvTag.setBackgroundDrawable(sd);
		tvTag.setText(x);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, (int) context.getResources().getDimension(R.dimen.space_xxxs), 0);
		params.height = DeviceUtils.dip2px(context,17.0f);
		params.width = DeviceUtils.dip2px(context,17 * length);
		tvTag.setLayoutParams(params);
		container.addView(tvTag);
	}

	// Restyles an existing TextView with the same rounded background and text that the add methods
	// use, without touching its layout params.
	public static void showTag(Context context,TextView tvTag, String text, int color)
	{
		initCornerRadii(context);

		ShapeDrawable sd = new ShapeDrawable();
		sd.setShape(new RoundRectShape(cornerRadii, null, null));
		sd.getPaint().setColor(context.getResources().getColor(color));
		tvTag.setBackgroundDrawable(sd);
		tvTag.setText(text);
	}

	// Inflates a tag label with a rounded background in the given color resource and adds it to
	// the container. The label is a 17dp square with a space_xxxs right margin.
	public static void addTagView(Context context,LinearLayout container, String x, int color)
	{
		initCornerRadii(context);

		TextView tvTag = (TextView) LayoutInflater.from(context).inflate(R.layout.textview_tag, null);
		ShapeDrawable sd = new ShapeDrawable();
		sd.setShape(new RoundRectShape(cornerRadii, null, null));
		sd.getPaint().setColor(context.getResources().getColor(color));
		tvTag.setBackgroundDrawable(sd);
		tvTag.setText(x);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, (int) context.getResources().getDimension(R.dimen.space_xxxs), 0);
		params.height = DeviceUtils.dip2px(context,17.0f);
		params.width = DeviceUtils.dip2px(context,17.0f);
		tvTag.setLayoutParams(params);
		container.addView(tvTag);
	}

	// Returns the view's bounds in screen coordinates, built from getLocationOnScreen and the
	// view's current size. The result is null for a null view or when the location lookup throws a
	// NullPointerException.
	public static Rect getViewRect(View view)
	{
		int[] location = new int[2];
		if (view != null)
		{

			try
			{

				view.getLocationOnScreen(location);
			}
			catch (NullPointerException e)
			{
				return null;
			}
			Rect outRect = new Rect();

			outRect.left = location[0];
			outRect.top = location[1];
			outRect.right = outRect.left + view.getWidth();
			outRect.bottom = outRect.top + view.getHeight();
			return outRect;
		}
		else
		{
			return null;
		}
	}

	public static boolean containsQuestion(String matchStr)
	{
		// Matches common question words or a full-width or ASCII question mark anywhere in the
		// text, so "怎么办" and "ok?" both return true.
		String regEx = "怎么|什么|多久|多少|可以|吗|求助|帮|？|\\?";
		Pattern p = Pattern.compile(regEx); // 正则匹配
		Matcher m = p.matcher(matchStr); // 操作的字符串
		boolean rs = m.find();
		return rs;
	}

	public static String getHighlightColor(Context context)
	{
		StringBuilder builder = new StringBuilder();
		builder.append("#");
		int red = SkinEngine.getInstance().getColor(context, R.color.xiyou_red);
		String hexRed = Integer.toHexString(red);
		// The skin color is an ARGB int, and its hex form starts with two alpha digits, which are
		// dropped. For example, 0xFFE53935 gives "ffe53935", which becomes "#e53935".
		return builder.append(hexRed.substring(2)).toString();
	}

	private static final String COMMUNITY_NAME = "圈子";

	/**
	 * The community's name as the screens say it, e.g. "去圈子发布【求助】标签话题~".
	 */
	public static String getCommunityName()
	{
		return COMMUNITY_NAME;
	}

	/**
	 * An app uri (oblatia.yuer://...) goes to the screen the ui protocol maps it to; any other
	 * link is opened as a url.
	 */
	public static void handleUri(Context context, String url)
	{
		// A new executor with a single UIInterpreter is built for each app-scheme call. A null url
		// or any other scheme is passed to openUrl.
		if (url != null && url.startsWith(UIInterpreterParam.SCHEME))
		{
			UriExecutor executor = new UriExecutor();
			executor.addInterpreter(new UIInterpreter(context));
			executor.execute(url);
		}
		else
		{
			openUrl(context, url);
		}
	}

}
