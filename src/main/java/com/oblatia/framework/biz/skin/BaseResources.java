/*
 * A Resources subclass whose constructor only passes the asset manager, display metrics and
 * configuration to the platform constructor.
 */
package com.oblatia.framework.biz.skin;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class BaseResources extends Resources {

    public BaseResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }
}
