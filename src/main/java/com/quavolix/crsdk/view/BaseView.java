/*
 * Base for standalone ad views: subclasses provide the root view and bind one ad model.
 */
package com.quavolix.crsdk.view;

import android.view.View;

import com.quavolix.crsdk.model.CRModel;

/**
 * 单独放在页面某处（不在列表中）的广告视图：给出要放入容器的根视图，并绑定一条广告
 */
public abstract class BaseView {

    public abstract View getRootView();

    public abstract void bindData(CRModel model);
}
