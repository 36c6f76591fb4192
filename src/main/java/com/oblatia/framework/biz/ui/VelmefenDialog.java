/*
 * Base dialog that calls updateSkin every time it is shown. Subclasses can build skin attributes
 * from resource ids and register views they create in code with the context's ViewFactory, so
 * those views are reskinned along with inflated ones.
 */
package com.oblatia.framework.biz.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.biz.skin.attr.MutableAttr;
import com.oblatia.framework.biz.skin.attr.MutableAttrFactory;
import com.oblatia.framework.biz.skin.attr.MutableAttrHolder;

import java.util.List;

/**
 * 应用内对话框的基类：代码里创建的控件可登记皮肤属性，换肤时和布局里的控件一起重新应用；
 * 每次显示时调用 updateSkin，子类在其中按当前皮肤重设颜色和背景。
 */
public class VelmefenDialog extends Dialog {

    public VelmefenDialog(Context context) {
        super(context);
    }

    public VelmefenDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateSkin();
    }

    /**
     * 换肤：默认不做任何事
     */
    protected void updateSkin() {
    }

    /**
     * 按属性名（"background"、"textColor"）和资源 id 生成一个皮肤属性；不支持的属性名返回 null
     */
    protected MutableAttr createMutableAttr(String attrName, int resId) {
        // Unsupported names return null before any resource lookup, so callers must check for
        // null.
        if (!MutableAttr.isSupported(attrName)) {
            return null;
        }
        Resources resources = getContext().getResources();
        // The id's entry and type names are looked up too; an id unknown to the resources makes
        // the lookup throw Resources.NotFoundException.
        return MutableAttrFactory.create(resources, attrName, resId,
                resources.getResourceEntryName(resId), resources.getResourceTypeName(resId));
    }

    /**
     * 登记代码里创建的控件和它的皮肤属性
     */
    protected void addRuntimeView(View view, List<MutableAttr> attrs) {
        ViewFactory.from(getContext()).getAttrHolders().add(new MutableAttrHolder(view, attrs));
    }
}
