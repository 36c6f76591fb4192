/*
 * Maps an attribute name such as "background" or "textColor" to its TYPE, then builds the matching
 * MutableAttr subclass for ViewFactory to record and re-apply.
 */
package com.oblatia.framework.biz.skin.attr;

import android.content.res.Resources;

import com.oblatia.sdk.core.StringUtils;

public class MutableAttrFactory {

    /**
     * Only pass names accepted by MutableAttr.isSupported. findType returns null otherwise, and
     * switching on null throws NullPointerException.
     */
    public static MutableAttr create(Resources resources, String name, int resId, String entryName, String typeName) {
        // Stays null if no case below matches the type.
        MutableAttr mutableAttr = null;

        MutableAttr.TYPE type = findType(name);
        switch (type) {
            case BACKGROUND:
                mutableAttr = new BackgroundAttr(resources, name, resId, entryName, typeName);
                break;
            case TEXT_COLOR:
                mutableAttr = new TextColorAttr(resources, name, resId, entryName, typeName);
            default:
                break;
        }
        return mutableAttr;
    }

    /**
     * Linear scan comparing each TYPE's realName with the name; for example, "textColor" matches
     * TEXT_COLOR on the second pass.
     */
    public static MutableAttr.TYPE findType(String name) {
        for (MutableAttr.TYPE type : MutableAttr.TYPE.values()) {
            if (StringUtils.isEqual(type.getRealName(), name))
                return type;
        }
        return null;
    }
}
