/*
 * Re-applies a recorded background attribute, picking a drawable or a color setter from the
 * resource's type name.
 */
package com.oblatia.framework.biz.skin.attr;

import android.content.res.Resources;
import android.os.Build;
import android.view.View;

public class BackgroundAttr extends MutableAttr {

    public BackgroundAttr(Resources resources, String name, int resId, String entryName, String typeName) {
        super(resources, name, resId, entryName, typeName);
        type = TYPE.BACKGROUND;
    }

    @Override
    public void apply(View view) {
        // A type name other than drawable or color leaves the background unchanged.
        if (DRAWABLE_TYPE.equals(typeName)) {
            // The getDrawable form that takes a theme exists from API 21; older versions use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setBackground(resources.getDrawable(resId, null));
            } else {
                view.setBackgroundDrawable(resources.getDrawable(resId));
            }
        } else if (COLOR_TYPE.equals(typeName)) {
            view.setBackgroundColor(resources.getColor(resId));
        }
    }
}
