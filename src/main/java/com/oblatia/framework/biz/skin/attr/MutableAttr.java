/*
 * Base for one recorded skin attribute. It keeps the resources, attribute name, resource id and
 * that id's entry and type names, and each subclass applies it to a view in its own way.
 */
package com.oblatia.framework.biz.skin.attr;

import android.content.res.Resources;
import android.view.View;

import com.oblatia.sdk.core.StringUtils;

public abstract class MutableAttr {

    protected final static String COLOR_TYPE = "color";
    protected final static String DRAWABLE_TYPE = "drawable";

    /**
     * Each constant's real name is the XML attribute name that isSupported accepts; a new constant
     * makes isSupported accept its name.
     */
    public enum TYPE {
        BACKGROUND("background"),
        TEXT_COLOR("textColor");

        private String realName;

        TYPE(String realName) {
            this.realName = realName;
        }

        public String getRealName() {
            return realName;
        }
    }

    /**
     * The id is resolved against these resources whenever apply runs.
     */
    protected Resources resources;
    public String name;
    public TYPE type;
    public int resId;
    public String entryName;
    public String typeName;

    public MutableAttr(Resources resources, String name, int resId, String entryName, String typeName) {
        this.resources = resources;
        this.name = name;
        this.resId = resId;
        this.entryName = entryName;
        this.typeName = typeName;
    }

    public abstract void apply(View view);

    /**
     * Scans every TYPE constant and stops at the first whose real name StringUtils.isEqual
     * matches; false if none does.
     */
    public static boolean isSupported(String name) {
        TYPE[] values = TYPE.values();
        boolean supported = false;
        for (TYPE value : values) {
            if (StringUtils.isEqual(value.getRealName(), name)) {
                supported = true;
                break;
            }
        }
        return supported;
    }
}
