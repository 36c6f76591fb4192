/*
 * Supplies an asset manager and resources, and reports whether they are available.
 */
package com.oblatia.framework.biz.skin;

import android.content.res.AssetManager;
import android.content.res.Resources;

public interface ResourcesManager {

    AssetManager getAssets();

    Resources getResources();

    boolean isAvailable();

}
