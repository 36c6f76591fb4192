/*
 * Re-applies a recorded textColor attribute to text views, loading the color resource as a color
 * state list.
 */
package com.oblatia.framework.biz.skin.attr;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

public class TextColorAttr extends MutableAttr {

    public TextColorAttr(Resources resources, String name, int resId, String entryName, String typeName) {
        super(resources, name, resId, entryName, typeName);
        type = TYPE.TEXT_COLOR;
    }

    @Override
    public void apply(View view) {
        // Views that are not TextViews, and type names other than color, are left unchanged.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (COLOR_TYPE.equals(typeName)) {
                textView.setTextColor(resources.getColorStateList(resId));
            }
        }
    }
}
