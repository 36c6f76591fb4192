package com.taobao.munion.view.webview.windvane.jsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;

import com.taobao.munion.view.webview.windvane.WindVaneWebView;
import com.taobao.newxp.common.AlimmContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceJsApiTest {
    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AlimmContext.getAliContext().init(app);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location location(double lng, double lat) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(lng);
        location.setLatitude(lat);
        location.setAccuracy(12f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void pageCallsAreAnsweredWithWhatTheDeviceReports() throws Exception {
        JSONObject device = new JSONObject(DeviceJsApi.getInstance().getDeviceInfo(app));
        assertEquals("android", device.getString("os"));
        assertEquals(Build.VERSION.RELEASE, device.getString("osv"));
        assertEquals(Build.MODEL, device.getString("dm"));

        // without the permission the page hears "failure"; with it, the device's last fix
        assertEquals(3, new JSONObject(DeviceJsApi.getInstance().getLocationInfo()).getInt("retcode"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(120.15, 30.28));
        JSONObject fix = new JSONObject(DeviceJsApi.getInstance().getLocationInfo());
        assertEquals(0, fix.getInt("retcode"));
        assertEquals(120.15, fix.getDouble("longitude"), 1e-6);
        assertEquals(30.28, fix.getDouble("latitude"), 1e-6);

        // a page listening to the GPS gets the next fix through its callback
        WebView page = new WebView(app);
        WindVaneWebView target = new WindVaneWebView(page);
        assertTrue(DeviceJsApi.getInstance().listenLocation(target, app, "%7B%22on%22%3Atrue%2C%22mode%22%3A1%2C%22callback%22%3A%22onGps%22%7D"));
        shadowOf(locationManager).simulateLocation(location(116.4, 39.9));
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(page).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:onGps({"));
        JSONObject answer = new JSONObject(js.substring("javascript:onGps(".length(), js.length() - 2));
        assertEquals(116.4, answer.getDouble("longitude"), 1e-6);
        assertEquals("success", answer.getString("retmsg"));
    }
}
