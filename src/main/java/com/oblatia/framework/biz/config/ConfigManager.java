package com.oblatia.framework.biz.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.oblatia.sdk.core.StringUtils;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's own config: the values of assets/config.properties, each of which a system property
 * "app.&lt;key&gt;" overrides, and the server environment, which the environment switch keeps in
 * the preferences.
 * <p/>
 * The key "server" (empty in the shipped file) names one server that every host key, every
 * environment and every URL a request names is pointed at (see HostConfig and DefaultInterceptor).
 */
public class ConfigManager {
    public static final String KEY_SERVER = "server";
    public static final String KEY_ENVIRONMENT = "environment";
    public static final String KEY_DEBUG = "debug";
    public static final String KEY_LOG = "log";
    public static final String KEY_VERSION_NAME = "version-name";

    private static final String CONFIG_FILE = "config.properties";
    private static final String PREFS = "app_config";
    private static final String SYSTEM_PREFIX = "app.";

    public enum Environment {
        PRODUCT, PRE_PRODUCT, TEST
    }

    private static ConfigManager instance;

    private Context context;
    private Properties values = new Properties();

    public ConfigManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        loadValues();
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    /**
     * The shared instance, or null before the first getInstance.
     */
    public static synchronized ConfigManager peekInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    private void loadValues() {
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE);
            values.load(in);
        } catch (Exception e) {
            // no file: every value takes its default
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The value of the system property "app.key" when it is set, else the file's, else null.
     * "version-name" falls back to the package's version name.
     */
    public String getValue(String key) {
        String value = System.getProperty(SYSTEM_PREFIX + key);
        if (value == null) {
            value = values.getProperty(key);
        }
        if (value == null && KEY_VERSION_NAME.equals(key)) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                value = info.versionName;
            } catch (Exception e) {
                value = "";
            }
        }
        return value;
    }

    /**
     * The server every host is pointed at ("http://127.0.0.1:8080"), or null when the hosts the
     * code names are used.
     */
    public String getServer() {
        String server = getValue(KEY_SERVER);
        if (StringUtils.isEmpty(server)) {
            return null;
        }
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    public Environment getEnvironment() {
        String name = getPrefs().getString(KEY_ENVIRONMENT, null);
        if (name == null) {
            name = getValue(KEY_ENVIRONMENT);
        }
        try {
            if (name != null) {
                return Environment.valueOf(name.trim());
            }
        } catch (Exception e) {
            // an unknown name is the product
        }
        return Environment.PRODUCT;
    }

    public void setEnvironment(Environment environment) {
        getPrefs().edit().putString(KEY_ENVIRONMENT, environment.name()).commit();
    }

    /**
     * Any environment but the product.
     */
    public boolean isTestMode() {
        return getEnvironment() != Environment.PRODUCT;
    }

    public boolean isTestEnv() {
        return getEnvironment() == Environment.TEST;
    }

    public boolean isDebug() {
        return Boolean.parseBoolean(getValue(KEY_DEBUG));
    }

    public boolean isLogEnabled() {
        return isDebug() || Boolean.parseBoolean(getValue(KEY_LOG));
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
