/*
 * Stand-in for the taobao munion SDK's device helper (not served by any registry): answers from
 * the device's own services (permissions, connectivity, location, display, android id). It reads
 * no hardware id the app can't read.
 */
package com.taobao.munion.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class AppUtils {
    /**
     * The network type names getNetworkState answers (the same String objects, so callers may
     * compare with ==).
     */
    public static class NetworkTypes {
        public final String wifi = "wifi";
        public final String mobile = "mobile";
        public final String none = "none";
    }

    private static final NetworkTypes TYPES = new NetworkTypes();
    private final Context context;

    public AppUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public NetworkTypes getNetworkTypes() {
        return TYPES;
    }

    public boolean hasPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * {type, subtype name}: type is one of NetworkTypes' values.
     */
    public String[] getNetworkState() {
        String[] state = {TYPES.none, ""};
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                state[0] = info.getType() == ConnectivityManager.TYPE_WIFI ? TYPES.wifi : TYPES.mobile;
                state[1] = info.getSubtypeName() == null ? "" : info.getSubtypeName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * The last known location of the GPS or network provider, null when none or not allowed.
     */
    public Location getLocation() {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return null;
            }
            Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return location;
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * The device's android id.
     */
    public String getAlid() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Apps can't read the hardware address (Android answers the fixed "02:00:00:00:00:00").
     */
    public String getMacAddress() {
        return "02:00:00:00:00:00";
    }

    /**
     * Apps can't read the IMEI; the android id stands for the device.
     */
    public String getImei() {
        return getAlid();
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
