/*
 * Picks whose resources to read: a context for another installed package when one can be created,
 * and the given context otherwise.
 */
package com.velmefen.seeyou.util.skin;

import android.content.Context;

/**
 * 资源来源：皮肤或表情资源包所在的应用；取不到时用应用自己
 */
public class ResourceEngine {

    /**
     * packageName 所在应用的 Context；该包不存在时返回应用自己的 Context
     */
    public Context getPackageContext(Context context, String packageName) {
        try {
            // A null name or the app's own package skips createPackageContext and returns the
            // caller's context.
            if (packageName != null && !packageName.equals(context.getPackageName())) {
                return context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            }
        } catch (Exception e) {
            // 没有这个资源包
        }
        return context;
    }
}
