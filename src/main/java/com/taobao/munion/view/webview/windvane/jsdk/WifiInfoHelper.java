/*
 * A lazily created singleton that reads Wi-Fi details as delimited strings and starts or stops a
 * PhoneStateMonitor for cell data. Each Wi-Fi reader checks ACCESS_WIFI_STATE first and returns
 * null when the permission is missing, data is absent or any exception occurs, logging the reason.
 */
package com.taobao.munion.view.webview.windvane.jsdk;

import android.Manifest;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.taobao.munion.base.AppUtils;
import com.taobao.newxp.common.AlimmContext;
import com.taobao.newxp.common.Log;

import java.util.List;

public class WifiInfoHelper {
	private PhoneStateMonitor monitor;

	private static WifiInfoHelper instance = null;

	private WifiInfoHelper() {
	}

	public static WifiInfoHelper getInstance() {
		if (instance == null) {
			synchronized (WifiInfoHelper.class) {
				if (instance == null) {
					instance = new WifiInfoHelper();
				}
			}
		}
		return instance;
	}

	public String getWifiInfo(Context context) {
		try {
			if (AlimmContext.getAliContext().getAppUtils()
					.hasPermission(Manifest.permission.ACCESS_WIFI_STATE)) {
				WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo != null) {
					// The result is "mac,rssi,ssid" for the current connection.
					String cWifi = wifiInfo.getMacAddress() + "," +
							wifiInfo.getRssi() + "," +
							wifiInfo.getSSID();
					return "" + cWifi;
				}
			} else {
				Log.print("munion","Missing permissions:ACCESS_WIFI_STATE.");
			}
		} catch (Exception e) {
			Log.print("munion","Get WifiManager exception.");
		}
		return null;
	}

	public String getWifiScanResults(Context context) {
		try {
			if (AlimmContext.getAliContext().getAppUtils()
					.hasPermission(Manifest.permission.ACCESS_WIFI_STATE)) {
				WifiManager wm = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);

				List<ScanResult> results = wm.getScanResults();
				// Fewer than two results give null; at most 30 are joined, e.g. two give
				// "b1,-50,A|b2,-70,B" once the trailing "|" is cut.
				if (results.size() >= 2) {
					StringBuilder sb = new StringBuilder();
					int i = 0;
					for (ScanResult result : results) {
						sb.append(result.BSSID + "," + result.level + ","
								+ result.SSID + "|");
						i++;
						if (i >= 30) {
							break;
						}
					}
					String sr = sb.toString();
					return sr.substring(0, sr.length() - 1);
				}
			} else {
				Log.print("munion","Missing permissions:ACCESS_WIFI_STATE.");
			}
		} catch (Exception e) {
			Log.print("munion","Get WifiManager exception.");
		}
		return null;
	}

	public String startCellMonitor(Context ctx,
			PhoneStateMonitor.CellCallback cb) {
		try {
			AppUtils appUtils = AlimmContext.getAliContext().getAppUtils();
			// The monitor is created only with both permissions; results arrive through the
			// callback, and the method always returns null.
			if (appUtils.hasPermission(Manifest.permission.CHANGE_NETWORK_STATE)
					&& appUtils.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
				// A new monitor replaces the field without stopping an earlier one, so
				// stopCellMonitor() reaches only the latest.
				monitor = new PhoneStateMonitor(ctx);
				monitor.setCallback(cb);
			} else {
				Log.print("munion","Missing permissions:CHANGE_NETWORK_STATE or ACCESS_COARSE_LOCATION.");
			}
		} catch (Exception e) {
		}
		return null;
	}

	public void stopCellMonitor() {
		if (monitor != null) {
			monitor.stop();
		}
	}
}
