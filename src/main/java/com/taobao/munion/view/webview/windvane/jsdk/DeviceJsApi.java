/*
 * Bridges page JavaScript in a WindVane web view to device features: location, device and network
 * details, shake, gyroscope, vibration and screenshots. Each listen method parses a JSON param
 * (URL-decoded first for location and shake) holding an on flag and a callback name. It then
 * starts or stops a monitor kept in a field of the shared singleton, handing it a listener that
 * turns events into a JSON string for callJs. callJs runs the named JavaScript function in the web
 * view. Location comes either from a LocationMonitor or from a network request built from WiFi or
 * cell data, and a GPS error in mode 0 falls back to the network path. getLocationInfo,
 * getDeviceInfo and screenSnapshot return their JSON directly instead of calling back.
 */
package com.taobao.munion.view.webview.windvane.jsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.taobao.munion.base.AppUtils;
import com.taobao.munion.base.JsonResponseListener;
import com.taobao.munion.base.volley.VolleyError;
import com.taobao.munion.view.webview.windvane.WindVaneWebView;
import com.taobao.newxp.common.AlimmContext;
import com.taobao.newxp.common.Log;
import com.taobao.newxp.net.LocationRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceJsApi {
	private static final String TAG = "munion";
	/**
	 * Lazily created by getInstance. Every caller shares it, so the monitors held in the fields
	 * below are shared too, and a new listen call hands its listener to the same monitor an
	 * earlier call started.
	 */
	private static DeviceJsApi instance = null;
	// 定位资源
	private LocationMonitor gpsManager = null;
	/**
	 * Set by each locateByNetwork call and read by CellListener when cell data arrives. A cell
	 * lookup therefore sends its request with whichever listener the most recent locateByNetwork
	 * call installed.
	 */
	private JsonResponseListener responseListener;
	// 摇一摇资源
	private ShakeMonitor shakeManager = null;
	// 移动网络子类型代码
	private final int SUBTYPE_CODE_1 = 1;
	private final int SUBTYPE_CODE_2 = 2;
	private final int SUBTYPE_CODE_3 = 3;
	private final int SUBTYPE_CODE_4 = 4;
	private final int SUBTYPE_CODE_5 = 5;
	private final int SUBTYPE_CODE_6 = 6;
	private final int SUBTYPE_CODE_7 = 7;
	private final int SUBTYPE_CODE_8 = 8;
	private final int SUBTYPE_CODE_9 = 9;
	private final int SUBTYPE_CODE_10 = 10;
	private final int SUBTYPE_CODE_11 = 11;
	private final int SUBTYPE_CODE_12 = 12;
	private final int SUBTYPE_CODE_13 = 13;
	private final int SUBTYPE_CODE_14 = 14;
	private final int SUBTYPE_CODE_15 = 15;
	/**
	 * Fetched from the system on the first vibrate call, then cancelled and cleared by release.
	 */
	private Vibrator vibrator;

	private static final String KEY_NETWORK_TYPE = "networkType";
	private static final String KEY_ALID = "alid";
	private static final String KEY_MAC = "mac";
	private static final String KEY_IMEI = "imei";
	private static final String KEY_OS = "os";
	private static final String KEY_OSV = "osv";
	private static final String KEY_SDKV = "sdkv";
	private static final String KEY_DEVICE_MODEL = "dm";
	private static final String KEY_LONGITUDE = "longitude";
	private static final String KEY_LATITUDE = "latitude";
	private static final String KEY_ALTITUDE = "altitude";
	private static final String KEY_ACCURACY = "accuracy";
	private static final String KEY_DESC = "desc";
	private static final String KEY_COUNTRY = "country";
	private static final String KEY_PROVINCE = "province";
	private static final String KEY_CITY = "city";
	private static final String KEY_CITY_CODE = "citycode";
	private static final String KEY_AD_CODE = "adcode";
	private static final String KEY_ROAD = "road";
	private static final String KEY_POI = "poi";
	private static final String KEY_HEADING = "heading";
	private static final String KEY_SPEED = "speed";
	private static final String KEY_RET_CODE = "retcode";
	private static final String KEY_RET_MSG = "retmsg";

	/**
	 * Obtained in locateByNetwork. listenLocation with on false and a mode other than 0 or 1 stops
	 * its cell monitor.
	 */
	private WifiInfoHelper locationHelper;
	// 陀螺仪资源
	private GyroMonitor gyroManager = null;

	private DeviceJsApi() {

	}

	/**
	 * Double-checked creation: the unlocked null test skips locking once the instance exists, and
	 * the second test inside the lock keeps two racing threads from each building one.
	 */
	public static DeviceJsApi getInstance() {
		if (instance == null) {
			synchronized (DeviceJsApi.class) {
				if (instance == null) {
					instance = new DeviceJsApi();
				}
			}
		}
		return instance;
	}

	/* *************** 地理位置接口 ***************** */
	/**
	 * 开启GPS监听
	 * 
	 * @param target
	 *            the web view to call back.
	 * @return false if the param cannot be parsed, true otherwise
	 */
	public boolean listenLocation(Object target, Context context, String param) {
		// These defaults hold when param is empty: on stays false and mode stays 0, so an empty
		// param takes the stop branch, turns GPS monitoring off and returns true.
		String callbackName = null;
		boolean on = false;
		int mode = 0;
		if (!TextUtils.isEmpty(param)) {

			String decodeParam;
			try {
				decodeParam = URLDecoder.decode(param, "utf-8");
			} catch (UnsupportedEncodingException e) {
				Log.debug(TAG, "listeningGPS: param decode error, params="
						+ param);
				// Returns false here, since on has not been set yet.
				return on;
			}

			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(decodeParam);
				// A missing mode reads as 0. Modes 0 and 1 use the GPS monitor, and mode 0 falls
				// back to network location on a GPS error (see GpsListener.onError). Mode 2 goes
				// straight to network location, and any other value starts nothing but still
				// returns true.
				mode = jsonObject.optInt("mode");
				on = jsonObject.getBoolean("on");
				callbackName = jsonObject.optString("callback");
			} catch (JSONException e) {
				Log.debug(TAG, "listeningGPS: param parse to JSON error, params="
						+ decodeParam);
				// on is still false here, because it is assigned only when getBoolean succeeds. A
				// malformed string or a missing on key therefore returns false.
				return on;
			}
		}
		if (on) {
			AppUtils appUtils = AlimmContext.getAliContext().getAppUtils();
			if (mode == 0 || mode == 1) {
				Log.debug(TAG, "get location from GPS");
				// 监听GPS
				if (appUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
					// The monitor is reused across calls; each call gives it a new listener
					// carrying this call's target, mode and callback.
					if (gpsManager == null) {
						gpsManager = new LocationMonitor(context);
					}
					gpsManager.setListener(new GpsListener(target, context,
							mode, callbackName));
				} else {
					// Without the permission nothing starts and the page gets no callback, yet the
					// method still returns true.
					Log.debug(TAG,
							"Missing permissions:ACCESS_FINE_LOCATION.");
				}
			}
			if (mode == 2) {
				Log.debug(TAG, "get location from network");
				if (appUtils.hasPermission(Manifest.permission.INTERNET)) {
					locateByNetwork(target, context, callbackName);
				} else {
					Log.debug(TAG, "Missing permissions:INTERNET.");
				}
			}
		} else {
			// 关闭监听
			if (mode == 0 || mode == 1) {
				Log.debug(TAG, "GPS stop.");
				if (gpsManager != null) {
					gpsManager.stop();
					gpsManager = null;
				}
			} else {
				// Any mode other than 0 or 1, including 2, takes this branch and stops the cell
				// monitor if one was created.
				Log.debug(TAG, "network location stop.");
				if (locationHelper != null)
					locationHelper.stopCellMonitor();
			}
		}
		return true;
	}

	/**
	 * Builds one shared response listener, then picks a data source from the current network. On
	 * WiFi it sends a WiFi-based request, or starts cell monitoring if no scan results are
	 * available. On mobile it starts cell monitoring, whose CellListener sends the request later.
	 * In any other network state no request is made and the page gets no callback.
	 */
	private void locateByNetwork(Object target, Context context, String callbackName) {
		responseListener = new JsonResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				Log.debug(TAG, "response:" + response);
				if (response != null) {
					// Only status 1 counts as success; any other or missing status (default 0)
					// reports retcode 2.
					if (1 == response.optInt("status", 0)) {
						Log.debug(TAG, "response:ok");
						String resultData = null;
						try {
							JSONObject result = new JSONObject();
							if (response != null) {
								JSONObject data = response.getJSONObject("result");
								if (data != null) {
									String location = data
											.optString("location");
									// location is a "longitude,latitude" string, so "120.15,30.28"
									// gives longitude "120.15" and latitude "30.28", both kept as
									// strings. If result is missing or the string has no comma, a
									// JSON error or index error occurs. The catch below swallows
									// it, resultData stays null and the page gets no callback.
									String[] locations = location.split(",");
									result.put(KEY_LONGITUDE, locations[0]);
									result.put(KEY_LATITUDE, locations[1]);
									result.put(KEY_ACCURACY, data.optInt("radius"));
									result.put(KEY_DESC, data.optString("desc"));
									result.put(KEY_COUNTRY,
											data.optString("country"));
									result.put(KEY_PROVINCE,
											data.optString("province"));
									result.put(KEY_CITY, data.optString("city"));
									result.put(KEY_CITY_CODE,
											data.optString("citycode"));
									result.put(KEY_AD_CODE,
											data.optString("adcode"));
									result.put(KEY_ROAD, data.optString("road"));
									result.put(KEY_POI, data.optString("poi"));
									// retcode 0 marks success. The failures here use 2,
									// getLocationInfo uses 3, and GPS errors pass through the
									// monitor's own code.
									result.put(KEY_RET_CODE, 0);
									result.put(KEY_RET_MSG, "success");
									resultData = result.toString();
								}
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (resultData != null) {
							callJs(target, callbackName, resultData);
						}
					} else {
						Log.debug(TAG, "response:error");
						String resultData = null;
						try {
							JSONObject result = new JSONObject();
							result.put(KEY_RET_CODE, 2);
							result.put(KEY_RET_MSG, "Location failure!");
							resultData = result.toString();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (resultData != null) {
							callJs(target, callbackName, resultData);
						}
					}
				} else {
					Log.debug(TAG, "response:null");
					String resultData = null;
					try {
						JSONObject result = new JSONObject();
						result.put(KEY_RET_CODE, 2);
						result.put(KEY_RET_MSG, "Location failure!");
						resultData = result.toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (resultData != null) {
						callJs(target, callbackName, resultData);
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.debug(TAG, "onErrorResponse");
				String resultData = null;
				try {
					JSONObject result = new JSONObject();
					result.put(KEY_RET_CODE, 2);
					result.put(KEY_RET_MSG, "Location failure!");
					resultData = result.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (resultData != null) {
					callJs(target, callbackName, resultData);
				}
			}
		};
		AppUtils appUtils = AlimmContext.getAliContext().getAppUtils();
		// network[0] is compared with the wifi and mobile values of getNetworkTypes to choose the
		// source; network[1] is passed to the cell request as its network field.
		String[] network = appUtils.getNetworkState();
		
		final String type = network[1];
		locationHelper = WifiInfoHelper.getInstance();
		// 监听WiFi&Cell信息
		AlimmContext.getAliContext().getAppUtils();
		if (network[0] == appUtils.getNetworkTypes().wifi){
			Log.debug(TAG, "get location from wifi!");
			String wifi = locationHelper.getWifiInfo(context);
			String wifiScan = locationHelper.getWifiScanResults(context);
			// A null scan result means no WiFi request can be built, so the cell path is tried
			// instead even though the device is on WiFi.
			if (wifiScan != null) {
				new LocationRequest.Builder(responseListener).setType(1)
						.setWifiInfo(wifi).setWifiScanResults(wifiScan).build()
						.send();
			}else{
				Log.debug(TAG, "get wifi info failure");
				Log.debug(TAG, "get location from cell!");
				locationHelper.startCellMonitor(context, new CellListener(
						type, target, callbackName));
			}
		}else if (network[0] == appUtils.getNetworkTypes().mobile) {
			Log.debug(TAG, "get location from cell!");
			locationHelper.startCellMonitor(context, new CellListener(type,
					target, callbackName));
		}
	}
	/*
	 * 如何获取位置信息：
	 * 
	 * 1、Android原生定位：根据GPS和网络定位获取的经纬度信息
	 * 
	 * 2、移动定位服务：根据设备WiFi和cell信息定位获取相关信息
	 */
	
	/**
	 * 获取位置信息
	 */
	public String getLocationInfo() {
		// Reads the location AppUtils already holds rather than starting a new fix. It returns
		// retcode 0 with coordinates, or retcode 3 when AppUtils or the location is null; it
		// returns null only if building the JSON throws.
		String locationInfo = null;
		try {
			JSONObject locationResult = new JSONObject();
			AppUtils appUtils = AlimmContext.getAliContext().getAppUtils();
			if (appUtils != null) {
				Location location = appUtils.getLocation();
				if (location != null) {
					locationResult.put(KEY_LONGITUDE, location.getLongitude());
					locationResult.put(KEY_LATITUDE, location.getLatitude());
					locationResult.put(KEY_ALTITUDE, location.getAltitude());
					locationResult.put(KEY_ACCURACY, location.getAccuracy());
					locationResult.put(KEY_HEADING, location.getBearing());
					locationResult.put(KEY_SPEED, location.getSpeed());
					locationResult.put(KEY_RET_CODE, 0);
					locationResult.put(KEY_RET_MSG, "success");
					locationInfo = locationResult.toString();
				}else{
					locationResult.put(KEY_RET_CODE, 3);
					locationResult.put(KEY_RET_MSG, "failure");
					locationInfo = locationResult.toString();
				}
			}else{
				locationResult.put(KEY_RET_CODE, 3);
				locationResult.put(KEY_RET_MSG, "failure");
				locationInfo = locationResult.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return locationInfo;
	}

	/**
	 * 获取设备信息
	 */
	public String getDeviceInfo(Context context) {
		// Returns null when AppUtils is unavailable or any lookup throws; os is fixed to android
		// and sdkv to a constant string.
		String deviceInfo = null;
		try {
			JSONObject deviceResult = new JSONObject();
			AppUtils appUtils = AlimmContext.getAliContext().getAppUtils();
			if (appUtils != null) {
				deviceResult.put(KEY_NETWORK_TYPE, getNetworkType(context));
				deviceResult.put(KEY_ALID, appUtils.getAlid());
				deviceResult.put(KEY_MAC, appUtils.getMacAddress());
				deviceResult.put(KEY_IMEI, appUtils.getImei());
				deviceResult.put(KEY_OS, "android");
				deviceResult.put(KEY_OSV, Build.VERSION.RELEASE);
				deviceResult.put(KEY_SDKV , "7.5.1.20150603");
				deviceResult.put(KEY_DEVICE_MODEL, Build.MODEL);
				deviceInfo = deviceResult.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceInfo;
	}

	/**
	 * 监听Location变化
	 * 
	 */
	private class GpsListener implements
			LocationMonitor.LocationCallback {
		/**
		 * Holds what a GPS reading needs to reach the page, and through mode, whether a GPS error
		 * should fall back to network location.
		 */
		private Object target;
		private String callbackName;
		private Context context;
		private int mode;

		public GpsListener(Object target, Context context, int mode,
				String callbackName) {
			this.target = target;
			this.context = context;
			this.mode = mode;
			this.callbackName = callbackName;
		}

		@Override
		public void onLocation(Location location) {
			Log.debug(TAG, "listeningGPS onLocationChanged ...");
			String resultData = null;
			try {
				JSONObject result = new JSONObject();
				// A null location produces no callback at all, whereas an error reports one.
				if (location != null) {
					result.put(KEY_LONGITUDE, location.getLongitude());
					result.put(KEY_LATITUDE, location.getLatitude());
					result.put(KEY_ALTITUDE, location.getAltitude());
					result.put(KEY_ACCURACY, location.getAccuracy());
					result.put(KEY_HEADING, location.getBearing());
					result.put(KEY_SPEED, location.getSpeed());
					result.put(KEY_RET_CODE, 0);
					result.put(KEY_RET_MSG, "success");
					resultData = result.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (resultData != null) {
				callJs(target, callbackName, resultData);
			}
		}

		@Override
		public void onError(int code, String message) {
			// The GPS monitor is stopped and dropped before any fallback, so a later
			// listenLocation call with mode 0 or 1 creates a fresh one.
			if (gpsManager != null) {
				gpsManager.stop();
				gpsManager = null;
			}
			// GpsListener is only built for modes 0 and 1. Mode 0 falls back to network location,
			// while mode 1 reports the monitor's code and message as retcode and retmsg.
			if (mode == 0) {
				// 改用网络定位
				if (AlimmContext.getAliContext().getAppUtils()
						.hasPermission(Manifest.permission.INTERNET)) {
					locateByNetwork(target, context, callbackName);
				} else {
					Log.debug(TAG, "Missing permissions:INTERNET.");
				}
			} else {
				String resultData = null;
				try {
					JSONObject result = new JSONObject();
					result.put(KEY_RET_CODE, code);
					result.put(KEY_RET_MSG, message);
					resultData = result.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (resultData != null) {
					callJs(target, callbackName, resultData);
				}
			}
		}
	}

	/**
	 * Receives a cell reading from the phone-state monitor and turns it into a network location
	 * request, whose outcome reaches the page through the shared responseListener.
	 */
	private class CellListener implements PhoneStateMonitor.CellCallback {
		private Object target;
		private String callbackName;
		private String networkType;

		public CellListener(String networkType, Object target,
				String callbackName) {
			this.target = target;
			this.networkType = networkType;
			this.callbackName = callbackName;
		}

		@Override
		public void onCellInfo(int cdma, String cell_info,
				String cell_info_neighbor) {
			Log.debug(TAG, "cdma:" + cdma);
			Log.debug(TAG, "network:" + networkType);
			Log.debug(TAG, "bts:" + cell_info);
			Log.debug(TAG, "nearBts:" + cell_info_neighbor);
			// A negative cdma value or a null cell_info means no usable cell data, so retcode 2 is
			// sent at once instead of a request; the neighbor string is passed to the builder
			// unchecked.
			if (cdma >= 0 && cell_info != null) {
				new LocationRequest.Builder(responseListener).setType(0).setCdma(cdma)
						.setNetwork(networkType).setBts(cell_info)
						.setNearBts(cell_info_neighbor).build().send();
			} else {
				String resultData = null;
				try {
					JSONObject result = new JSONObject();
					result.put(KEY_RET_CODE, 2);
					result.put(KEY_RET_MSG, "Location failure!");
					resultData = result.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (resultData != null) {
					callJs(target, callbackName, resultData);
				}
			}
		}
	}

	/**
	 * Classifies the active connection: NONE when there is none, WIFI for a WiFi connection,
	 * otherwise by subtype code.
	 */
	private String getNetworkType(Context catext) {
		String netWorkType = "UNKNOWN";
		ConnectivityManager manager = (ConnectivityManager) catext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo == null) {
			netWorkType = "NONE";
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			netWorkType = "WIFI";
		} else {
			int subType = networkInfo.getSubtype();

			// Subtypes 1, 2, 4, 7 and 11 count as 2G, 13 as 4G, and 3, 5, 6, 8, 9, 10, 12, 14 and
			// 15 as 3G. Any other subtype, such as 0 or 16, leaves the result UNKNOWN.
			if (subType == SUBTYPE_CODE_1 || subType == SUBTYPE_CODE_2
					|| subType == SUBTYPE_CODE_4 || subType == SUBTYPE_CODE_7
					|| subType == SUBTYPE_CODE_11) {
				netWorkType = "2G";
			} else if (subType == SUBTYPE_CODE_13) {
				netWorkType = "4G";
			} else if (subType == SUBTYPE_CODE_3 || subType == SUBTYPE_CODE_5
					|| subType == SUBTYPE_CODE_6 || subType == SUBTYPE_CODE_8
					|| subType == SUBTYPE_CODE_9 || subType == SUBTYPE_CODE_10
					|| subType == SUBTYPE_CODE_12 || subType == SUBTYPE_CODE_14
					|| subType == SUBTYPE_CODE_15) {
				netWorkType = "3G";
			}
		}
		return netWorkType;
	}

	/* ****************** 摇一摇接口 ******************* */

	/**
	 * 开启摇一摇，定义的为开启监听器
	 */
	public boolean listenShake(Object target, Context context, String param) {
		// As with location, an empty param leaves on false, so the call stops shake monitoring and
		// returns true.
		String callbackName = null;
		long frequency = 500;
		boolean on = false;
		if (!TextUtils.isEmpty(param)) {

			String decodeParam;
			try {
				decodeParam = URLDecoder.decode(param, "utf-8");
			} catch (UnsupportedEncodingException e) {
				Log.debug(TAG, "listeningShake: param decode error, params="
						+ param);
				// Returns false; on is still unset at this point.
				return on;
			}

			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(decodeParam);
				on = jsonObject.getBoolean("on");
				// frequency is the minimum gap in milliseconds between shake callbacks. A missing
				// key reads as 0 through optLong, so every shake is forwarded.
				frequency = jsonObject.optLong("frequency");
				callbackName = jsonObject.optString("callback");
			} catch (JSONException e) {
				Log.debug(TAG, "listeningShake: param parse to JSON error, params="
						+ decodeParam);
				// on is assigned only when getBoolean succeeds, so a parse failure or a missing on
				// key returns false.
				return on;
			}
		}

		if (on) {
			Log.debug(TAG, "listeningShake: start ...");
			// 摇一摇
			if (shakeManager == null) {
				shakeManager = new ShakeMonitor(context);
			}
			// The monitor is kept across calls and given a listener carrying this call's throttle
			// interval and callback.
			shakeManager.setCallback(new ShakeListener(target, frequency,
					callbackName));
		} else {
			Log.debug(TAG, "listeningShake: stop.");
			// 关闭监听
			if (shakeManager != null) {
				shakeManager.stop();
				shakeManager = null;
			}
		}
		return true;
	}

	/* ****************** 震动接口 ******************* */

	/**
	 * 开启手机震动，定义的为开启震动
	 */
	public boolean vibrate(Context context, String params) {
		// params is parsed as plain JSON with no URL decoding. A missing or negative duration
		// becomes 350 ms, and malformed JSON returns false without vibrating.
		int duration = 350;
		try {
			JSONObject jsonObject = new JSONObject(params);
			duration = jsonObject.optInt("duration", 350);
			if (duration < 0) {
				duration = 350;
			}
		} catch (JSONException e) {
			Log.debug(TAG, "vibrate: param parse to JSON error, params=" + params);
			return false;
		}

		if (vibrator == null) {
			vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
		}
		vibrator.vibrate(duration);
		Log.debug(TAG, "vibrate: start ...");
		return true;
	}

	/* ***************** 陀螺仪接口 ******************** */
	/**
	 * 获取陀螺仪数据接口
	 */
	public boolean listenGyro(Object target, Context context, String param) {
		// Unlike the location and shake methods, param is not URL-decoded and on is read with
		// optBoolean. A missing on key therefore means stop rather than a parse failure, frequency
		// defaults to 100 ms, and an empty or malformed param returns false.
		String callbackName = null;
		long intervalMs = 100;
		boolean on = false;

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(param);
			on = jsonObject.optBoolean("on");
			intervalMs = jsonObject.optInt("frequency", 100);
			callbackName = jsonObject.optString("callback");
		} catch (JSONException e) {
			Log.debug(TAG, "listenGyro: param parse to JSON error, param=" + param);
			return false;
		}

		if (on) {
			Log.debug(TAG, "listeningGyro: start ...");
			// 监听陀螺仪
			if (gyroManager == null) {
				gyroManager = new GyroMonitor(context);
			}
			// The gyro monitor is kept across calls and given a listener carrying this call's
			// interval and callback.
			gyroManager
					.setCallback(new GyroListener(target, intervalMs, callbackName));
		} else {
			Log.debug(TAG, "listeningGyro: stop ...");
			// 关闭监听
			if (gyroManager != null) {
				gyroManager.stop();
				gyroManager = null;
			}
		}
		return true;
	}

	/* ****************** 监听回调 ******************* */

	/**
	 * 摇一摇监听
	 */
	private class ShakeListener implements ShakeMonitor.ShakeCallback {
		private Object target;
		private String callbackName;
		private long intervalMs = 0;
		/**
		 * lastTime starts at 0, so the first shake always passes the interval check.
		 */
		private long lastTime = 0;

		public ShakeListener(Object target, long intervalMs, String callbackName) {
			this.target = target;
			this.intervalMs = intervalMs;
			this.callbackName = callbackName;
		}

		@Override
		public void onShake() {
			Log.debug(TAG, "MyShakeListener: onShake");
			long currentTime = System.currentTimeMillis();
			// Throttle: with intervalMs 500, shakes at t, t+200 and t+600 ms give callbacks at t
			// and t+600 only, because lastTime moves only when a callback is sent. A shake carries
			// no data, so callJs calls the function with no arguments.
			if ((currentTime - lastTime) >= intervalMs) {
				callJs(target, callbackName, null);
				lastTime = currentTime;
			}
		}
	}

	/**
	 * 陀螺仪变化监听
	 */
	private class GyroListener implements GyroMonitor.GyroCallback {
		private Object target;
		private String callbackName;
		private long intervalMs = 0;
		private long lastTime = 0;

		public GyroListener(Object target, long intervalMs, String callbackName) {
			this.target = target;
			this.intervalMs = intervalMs;
			this.callbackName = callbackName;
		}

		@Override
		public void onData(String gyroData) {
			Log.debug(TAG, "MyGyroListener: onGyro");
			long currentTime = System.currentTimeMillis();
			// Same throttle as ShakeListener, using the frequency from listenGyro; readings that
			// arrive inside the interval are dropped, not queued.
			if ((currentTime - lastTime) >= intervalMs) {
				callJs(target, callbackName, gyroData);
				lastTime = currentTime;
			}
		}
	}

	/* ********************** 执行JS方法 *********************** */

	/**
	 * 调用Js函数调用
	 * 
	 * @param target
	 *            the web view to call back.
	 */
	public void callJs(Object target, String callbackName, String jsonData) {
		// 特殊处理回调参数，jsonData可以为空
		if (target instanceof WindVaneWebView) {
			// Builds a javascript: URL calling the named function. For example, callback onGps
			// with data {"retcode":0} gives javascript:onGps({"retcode":0});. jsonData is inserted
			// unquoted, so it must already be a JavaScript expression such as a JSON object.
			// Targets that are not a WindVaneWebView are ignored.
			String js;
			if (TextUtils.isEmpty(jsonData)) {
				js = String.format("javascript:%s();", callbackName);
			} else {
				js = String.format("javascript:%s(%s);", callbackName, jsonData);
			}

			Log.debug(TAG, js);
			WindVaneWebView windVaneWebView = (WindVaneWebView) target;
			// A wrapper whose inner webView is null is skipped, and an exception from loadUrl is
			// printed so it does not propagate into the calling listener.
			if (windVaneWebView.webView != null) {
				try {
					windVaneWebView.webView.loadUrl(js);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 屏幕截屏
	 */
	public String screenSnapshot(Context context) {
		// Needs an Activity context to reach its window. Any other context, or a null drawing
		// cache, returns null. Otherwise it returns JSON whose base64Content is a data URI of the
		// compressed JPEG.
		String jsonData = null;
		if (context != null && context instanceof Activity) {
			View dView = ((Activity) context).getWindow().getDecorView();
			dView.setDrawingCacheEnabled(true);
			dView.buildDrawingCache();
			Bitmap bitmap = dView.getDrawingCache();
			if (bitmap == null) {
				Log.debug(TAG, "screeSnapshot error: bitmap is null!");
			} else {
				byte[] data = compressBitmap(bitmap);

				String base64_data = Base64.encodeToString(data, Base64.NO_WRAP);

				try {
					StringBuffer s = new StringBuffer();
					String header = "data:image/jpeg;base64,";
					s.append(header).append(base64_data);

					JSONObject result = new JSONObject();
					result.put("base64Content", s.toString());
					jsonData = result.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The drawing cache is destroyed only on the path where a bitmap was obtained.
				dView.destroyDrawingCache();
			}
		}

		return jsonData;
	}

	/**
	 * 压缩图片 压缩到512KB内
	 */
	public byte[] compressBitmap(Bitmap bitmap) {
		// 尺寸压缩倍数,值越大，图片尺寸越小
		int ratio = 1;
		// Encodes at quality 100 first to measure the size; above 1024 KB it re-encodes at quality
		// 50 before the scaling step.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		Log.debug(TAG, "Picture size before compression："
				+ baos.toByteArray().length);
		// Sizes are whole KB by integer division, so 1,049,599 bytes counts as 1024 KB and does
		// not trigger the re-encode.
		if (baos.toByteArray().length / 1024 > 1024) {
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());
		// 对图片进行缩放
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 只读取图片尺寸
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, the decode only fills outWidth and outHeight and allocates
		// no pixels.
		BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		Log.debug(TAG, "Pictures of old size ："
				+ newOpts.outWidth + "x" + newOpts.outHeight);
		AppUtils appUtils = AlimmContext.getAliContext().getAppUtils();
		int width = appUtils.getScreenWidth();
		int height = appUtils.getScreenHeight();
		Log.debug(TAG, "Screen size : " + width
				+ "x" + height);
		// When the screen size is unknown the target is 720 by 1280, since 720 * 16 / 9 is 1280.
		if(width <= 0 || height <= 0){
			width = 720;
			height = 720 * 16 / 9; // 按照9/16的比例去等比缩放
		}
		Log.debug(TAG, "Pictures compression size : " + width + "x"
				+ height);
		// 按比例计算缩放比例
		if (w > h && w > width) {
			// 如果宽度大的话根据宽度固定缩放
			ratio = newOpts.outWidth / width;
		} else if (w < h && h > height) {
			ratio = newOpts.outHeight / height;
		}
		// The ratio is an integer quotient. On a 720x1280 screen, a 1440x2560 image gives 2560 /
		// 1280 = 2, while 1080x1920 gives 1920 / 1280 = 1. A square image matches neither branch
		// and keeps ratio 1.
		if (ratio <= 0)
			ratio = 1;
		Log.debug(TAG, "Pictures Compression ratio ："
				+ ratio);
		// inSampleSize shrinks each dimension by this factor during the second decode.
		newOpts.inSampleSize = ratio;
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		ByteArrayInputStream replateBm = new ByteArrayInputStream(
				baos.toByteArray());
		
		// The second decode reads the same bytes with bounds-only turned off, producing the scaled
		// bitmap that replaces the parameter.
		bitmap = BitmapFactory.decodeStream(replateBm, null, newOpts);
		// 压缩好比例大小后再进行质量压缩
		ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos1);
		int options = 100;
		// Quality drops 10 points per pass (100, 90, 80 and so on) until the JPEG is at most 512
		// KB. The stream is reset each time so only the latest encoding is measured.
		while (baos1.toByteArray().length / 1024 > 512) { // 循环判断如果压缩后图片是否大于512kb,大于继续压缩
			baos1.reset(); // 重置baos即清空baos
			options = options - 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos1);
		}
		Log.debug(TAG, "Picture size after compression："
				+ baos1.toByteArray().length);
		return baos1.toByteArray();
	}

	/**
	 * 暂停传感器监听
	 */
	public void pauseSensors() {
		// Pauses only the shake and gyro monitors; GPS and cell location monitoring are not
		// touched.
		if (shakeManager != null)
			shakeManager.pause();
		if (gyroManager != null)
			gyroManager.pause();
	}

	public void resumeSensors() {
		// Resumes only the shake and gyro monitors that still exist; stopped ones stay null until
		// the next listen call.
		if (shakeManager != null)
			shakeManager.resume();
		if (gyroManager != null)
			gyroManager.resume();
	}

	/**
	 * 释放传感器与震动资源
	 */
	public void release() {
		// Stops and drops the shake and gyro monitors and cancels any vibration, so the next
		// listen call creates new monitors. Location monitors are stopped only through
		// listenLocation with on false.
		if (shakeManager != null) {
			shakeManager.stop();
			shakeManager = null;
		}
		if (gyroManager != null) {
			gyroManager.stop();
			gyroManager = null;
		}
		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
	}
}
