/*
 * Stand-in for the Xiaomi push client (MiPushClient): no registry serves it. It does no network
 * work and receives no push; it keeps the registration and the aliases set, in memory.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MiPushClient {
    private static final List<String> aliases = new ArrayList<String>();
    private static String appId;

    public static void registerPush(Context context, String id, String key) {
        appId = id;
    }

    public static void unregisterPush(Context context) {
        appId = null;
        aliases.clear();
    }

    public static boolean isRegistered() {
        return appId != null;
    }

    public static synchronized void setAlias(Context context, String alias, String category) {
        if (!aliases.contains(alias)) {
            aliases.add(alias);
        }
    }

    public static synchronized void unsetAlias(Context context, String alias, String category) {
        aliases.remove(alias);
    }

    /**
     * The aliases set, as the live list.
     */
    public static List<String> getAllAlias(Context context) {
        return aliases;
    }
}
