/*
 * Stand-in for the taobao munion SDK's shake monitor (not served by any registry): reports a
 * shake when the accelerometer's force passes a threshold, like GyroMonitor beside it.
 */
package com.taobao.munion.view.webview.windvane.jsdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeMonitor implements SensorEventListener {
    private static final float SHAKE_FORCE = 2.5f;

    public interface ShakeCallback {
        void onShake();
    }

    private SensorManager sensorManager;
    private ShakeCallback callback;

    public ShakeMonitor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        resume();
    }

    public void setCallback(ShakeCallback callback) {
        this.callback = callback;
    }

    public void pause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void resume() {
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void stop() {
        pause();
        sensorManager = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gx = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gy = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gz = event.values[2] / SensorManager.GRAVITY_EARTH;
        if (Math.sqrt(gx * gx + gy * gy + gz * gz) > SHAKE_FORCE && callback != null) {
            callback.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
