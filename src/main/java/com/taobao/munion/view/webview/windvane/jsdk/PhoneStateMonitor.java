/*
 * Captures one snapshot of the serving cell, and on GSM-style networks its neighbours, as
 * comma-separated strings for a callback. start() subscribes to signal-strength and cell-location
 * events; signal events only store a dBm value, and the first cell-location event builds the
 * strings from it, calls back and unsubscribes. A cell string is built only if a negative signal
 * strength has already arrived; otherwise the callback gets whatever cellInfo holds, null at
 * first.
 */
package com.taobao.munion.view.webview.windvane.jsdk;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.taobao.newxp.common.Log;

import java.util.List;

public class PhoneStateMonitor {
	private Context context;
	TelephonyManager telephonyManager;
	private PhoneStateListener phoneStateListener;

	/**
	 * networkType is 1 for CDMA and 0 for anything else; signalStrength stays 0 until a signal
	 * event arrives.
	 */
	protected int networkType;
	protected int signalStrength;
	protected String cellInfo;
	protected String neighborCellInfo;

	CellCallback callback;

	// MAIN/////////////////////////////////////////////////////////////////////

	public PhoneStateMonitor(Context ctx) {
		context = ctx;
		start();
	}

	public interface CellCallback {
		public void onCellInfo(int type, String info, String neiInfo);
	}

	public void setCallback(CellCallback cb) {
		callback = cb;
	}

	public void start() {
		Log.print("munion", "start");
		createPhoneStateListener();
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
						| PhoneStateListener.LISTEN_CELL_LOCATION);
	}

	public void stop() {
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_NONE);
		}
	}

	// HELPER /////////////////////////////////////////////////

	private void createPhoneStateListener() {
		phoneStateListener = new PhoneStateListener() {

			@Override
			public void onCellLocationChanged(CellLocation location) {
				Log.print("munion", "onCellLocationChanged");
				if (location instanceof CdmaCellLocation) {
					networkType = 1;
					CdmaCellLocation cdma = (CdmaCellLocation) location;
					int sid = cdma.getSystemId();
					int nid = cdma.getNetworkId();
					int bid = cdma.getBaseStationId();
					int lon = cdma.getBaseStationLongitude();
					int lat = cdma.getBaseStationLatitude();
					// With signal -85, sid 5, nid 2, bid 30, lon 400 and lat 300 give
					// "5,2,30,400,300,-85"; coordinates out of range leave both blank, as
					// "5,2,30,,,-85".
					if (sid > -1 && nid > -1 && bid > -1
							&& signalStrength < 0) {

						if (lat >= 0 && lat < Integer.MAX_VALUE && lon >= 0
								&& lon < Integer.MAX_VALUE) {
							cellInfo = sid + "," + nid + "," + bid
									+ "," + lon + "," + lat + ","
									+ signalStrength;
						} else {
							cellInfo = sid + "," + nid + "," + bid
									+ ",,," + signalStrength;
						}
					}

				} else {
					// Any non-CDMA location is treated as GSM; the operator string's first three
					// digits become the MCC and the next two the MNC, e.g. "31026" gives 310 and
					// 26, and a shorter string leaves both at -1, so no cell string is built.
					networkType = 0;
					int mcc = -1, mnc = -1;
					String networkOperator = telephonyManager
							.getNetworkOperator();
					if (networkOperator != null
							&& networkOperator.length() >= 5) {
						mcc = Integer.parseInt(networkOperator.substring(0, 3));
						mnc = Integer.parseInt(networkOperator.substring(3, 5));
					}
					int lac = ((GsmCellLocation) location).getLac();
					int cid = ((GsmCellLocation) location).getCid();
					if (mcc > -1 && mnc > -1 && lac > -1 && cid > -1
							&& signalStrength < 0) {
						cellInfo = mcc + "," + mnc + "," + lac
								+ "," + cid + "," + signalStrength;
					}
						List<NeighboringCellInfo> nia = telephonyManager
							.getNeighboringCellInfo();
						StringBuilder nInfo = new StringBuilder();
					if (nia != null) {
						for (NeighboringCellInfo ni : nia) {
							lac = ni.getLac();
							cid = ni.getCid();
							// ASU 20 gives -73 dBm; entries keep a trailing "|", and the serving
							// cell's MCC, MNC and signal checks gate each one.
							int rssi = ni.getRssi() * 2 - 113;
							if (mcc > -1 && mnc > -1 && lac > -1 && cid > -1
									&& signalStrength < 0) {
								nInfo.append(mcc + "," + mnc + "," + lac + ","
										+ cid + "," + rssi + "|");
							}
						}
					}
					neighborCellInfo = nInfo.toString();
				}
				if (PhoneStateMonitor.this.callback != null) {
					PhoneStateMonitor.this.callback.onCellInfo(networkType, cellInfo, neighborCellInfo);
				}
				// Unsubscribing right after the first callback makes each start() deliver at most
				// one snapshot.
				stop();
				super.onCellLocationChanged(location);
			}

			public void onServiceStateChanged(ServiceState serviceState) {
				super.onServiceStateChanged(serviceState);
			}

			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				int ss = signalStrength.getGsmSignalStrength();
				// Same ASU-to-dBm conversion. An unknown value of 99 becomes 85, which fails the
				// "< 0" checks above.
				// CDMA networks report dBm directly.
				PhoneStateMonitor.this.signalStrength = signalStrength.isGsm() ? ss * 2 - 113
						: signalStrength.getCdmaDbm();
				super.onSignalStrengthsChanged(signalStrength);
			}
		};
	}
}
