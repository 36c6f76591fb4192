/*
 * Pairs one view with its recorded attributes; the view is held through a weak reference, so this
 * record alone does not keep it reachable.
 */
package com.oblatia.framework.biz.skin.attr;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MutableAttrHolder {

    public WeakReference<View> viewRef;
    public List<MutableAttr> attrs = new ArrayList<MutableAttr>();

    public MutableAttrHolder(View view, List<MutableAttr> attrs) {
        viewRef = new WeakReference<>(view);
        this.attrs = attrs;
    }
}
