/*
 * Switches the active network of Robolectric's ConnectivityManager shadow through three states,
 * none, mobile and wifi, and after each one checks what NetWorkStatusUtil reports. Each
 * setActiveNetworkInfo call replaces the last, so each group of checks reads only the state set
 * just before it.
 */
package com.oblatia.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Network state from ConnectivityManager: no active network, mobile and wifi give the answers the
 * callers branch on (HttpDNSInterceptor reads getNetworkType 1 as wifi and 2 as none).
 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkStatusUtilTest {

    @Test
    public void followsTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network stands for no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetWorkStatusUtil.isNetworkAvailable(context));
        assertFalse(NetWorkStatusUtil.isWifi(context));
        assertEquals(2, NetWorkStatusUtil.getNetworkType(context));
        assertEquals("none", NetWorkStatusUtil.getNetworkTypeName(context));

        // The arguments are detailed state, type, subtype, availability and state; subtype 13 is
        // TelephonyManager's LTE, which the name maps to "4g".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 13, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetWorkStatusUtil.isConnected(context));
        assertFalse(NetWorkStatusUtil.isWifi(context));
        // Mobile reads as type 0, apart from wifi's 1 and none's 2.
        assertEquals(0, NetWorkStatusUtil.getNetworkType(context));
        assertEquals("4g", NetWorkStatusUtil.getNetworkTypeName(context));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetWorkStatusUtil.isWifi(context));
        assertEquals(1, NetWorkStatusUtil.getNetworkType(context));
    }
}
