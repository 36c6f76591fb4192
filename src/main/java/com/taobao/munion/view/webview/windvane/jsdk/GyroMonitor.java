/*
 * Streams gravity-sensor readings as small JSON-like strings to one callback, at most one per
 * interval. The constructor registers immediately; pause() and resume() unregister and re-register
 * with the same manager, while stop() also drops the manager, so afterwards only start() can
 * register again.
 */
package com.taobao.munion.view.webview.windvane.jsdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.taobao.newxp.common.Log;

public class GyroMonitor implements SensorEventListener{

	private SensorManager sensorManager;
	/**
	 * Minimum milliseconds between callbacks; lastUpdateTime starts at 0, so the first reading
	 * always passes.
	 */
	protected long interval = 1000;
	private long lastUpdateTime;

	private Context context;

	private GyroCallback callback;

	public interface GyroCallback{
		public void onData(String json);
	}

	// MAIN//////////////////////////////////////////////////////////////////
	public GyroMonitor(Context ctx) {
		context = ctx;
		start();
	}

	public void setCallback(GyroCallback cb){
		callback = cb;
	}

	public void start() {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);

		if (sensorManager == null) {
			 Log.print("munion","start: Sensors not supported");
			return;
		} else {
			// A false return means registration failed, as with no gravity sensor; the listener is
			// removed and only a log line records it.
			if (!sensorManager.registerListener(this, sensorManager
					.getDefaultSensor(Sensor.TYPE_GRAVITY),
					SensorManager.SENSOR_DELAY_NORMAL)) {
				sensorManager.unregisterListener(this);
				Log.print("munion","start: Accelerometer not supported");
				return;
			}
		}
	}

	public void pause() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		Log.print("munion","GyroListener: pause");
	}

	public void resume() {
		if (sensorManager != null) {
			if (!sensorManager.registerListener(this, sensorManager
					.getDefaultSensor(Sensor.TYPE_GRAVITY),
					SensorManager.SENSOR_DELAY_NORMAL)) {
				sensorManager.unregisterListener(this);
				Log.print("munion","start: Accelerometer not supported");
			}
		}
		Log.print("munion","GyroListener: resume");
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
		Log.print("munion","GyroListener: stop");
	}

	// HELPER////////////////////////////////////////////////////////////////
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// send data out every "interval"
		if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
			long now = System.currentTimeMillis();
			long elaps = now - lastUpdateTime;
			if (elaps >= interval) {
				float[] values = event.values.clone();
				// Each axis is negated and divided by 10: readings {0, 5, -8} give
				// {'x':'-0.0','y':'-0.5','z':'0.8'}, with single quotes and string values.
				float xt = -values[0] / 10;
				float yt = -values[1] / 10;
				float zt = -values[2] / 10;
				StringBuffer sb = new StringBuffer();
				sb.append("{'x':'" + xt + "','y':'" + yt + "','z':'" + zt
						+ "'}");
				callback.onData(sb.toString());
				lastUpdateTime = now;
			}
		}
	}

}
