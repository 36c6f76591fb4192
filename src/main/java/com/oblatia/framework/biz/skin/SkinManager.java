/*
 * Applies colors, backgrounds and images from resource ids to views, and re-applies recorded skin
 * attributes when a SkinUpdateEvent arrives. Resources come from the view being styled. The
 * view-less getters use one stored application context, supplied by the first styled view or by
 * the application. The singleton registers itself with the default EventBus when it is first
 * created, so a SkinUpdateEvent posted there reaches onEventMainThread on the main thread.
 */
package com.oblatia.framework.biz.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.biz.VelmefenApplication;
import com.oblatia.sdk.common.image.LoaderImageView;

import de.greenrobot.event.EventBus;

/**
 * 换肤管理：按资源 id 给控件设置颜色、背景和图片，并在收到 SkinUpdateEvent 时把各 ViewFactory
 * 记录下来的皮肤属性重新应用一遍。
 */
public class SkinManager {

    private static SkinManager instance;

    private Context context;

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    private SkinManager() {
        EventBus.getDefault().register(this);
    }

    /**
     * 取资源用的上下文；只保留 Application 级别的上下文
     */
    public void setContext(Context context) {
        // Only the first non-null context is kept; later calls change nothing.
        if (context != null && this.context == null) {
            Context app = context.getApplicationContext();
            // Falls back to the given context when it has no application context.
            this.context = app != null ? app : context;
        }
    }

    private Resources getResources(View view) {
        // The view's own resources are used, and its context is stored if none was stored yet.
        if (view != null) {
            setContext(view.getContext());
            return view.getResources();
        }
        // 还没见过任何界面时用应用的上下文
        if (context == null) {
            setContext(VelmefenApplication.getContext());
        }
        return context.getResources();
    }

    public int getColor(int colorId) {
        return getResources(null).getColor(colorId);
    }

    public ColorStateList getColorStateList(int colorId) {
        return getResources(null).getColorStateList(colorId);
    }

    public Drawable getDrawable(int drawableId) {
        return getResources(null).getDrawable(drawableId);
    }

    public void setTextColor(TextView textView, int colorId) {
        if (textView == null) {
            return;
        }
        // Read as a ColorStateList, so a selector resource works as well as a plain color.
        textView.setTextColor(getResources(textView).getColorStateList(colorId));
    }

    /**
     * 设置背景：drawable 或 color 资源
     */
    public void setDrawableBackground(View view, int resId) {
        if (view == null) {
            return;
        }
        Resources resources = getResources(view);
        // The resource's type name picks the path: an id from R.color gives a plain background
        // color, and any other id is loaded as a drawable.
        if ("color".equals(resources.getResourceTypeName(resId))) {
            view.setBackgroundColor(resources.getColor(resId));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(resources.getDrawable(resId));
        } else {
            view.setBackgroundDrawable(resources.getDrawable(resId));
        }
    }

    public void setBackgroundDrawable(View view, int resId) {
        setDrawableBackground(view, resId);
    }

    /**
     * View 设置背景
     */
    public void setDrawable(View view, int resId) {
        setDrawableBackground(view, resId);
    }

    /**
     * ImageView 设置图片
     */
    public void setDrawable(ImageView imageView, int resId) {
        setImageDrawable(imageView, resId);
    }

    /**
     * LoaderImageView 的图片由 ImageLoader 加载（或被清空）：换肤的图设为背景
     */
    public void setDrawable(LoaderImageView imageView, int resId) {
        setDrawableBackground(imageView, resId);
    }

    public void setImageDrawable(ImageView imageView, int resId) {
        if (imageView == null) {
            return;
        }
        imageView.setImageDrawable(getResources(imageView).getDrawable(resId));
    }

    /**
     * 皮肤变化：重新应用所有界面记录下来的皮肤属性
     */
    public void onEventMainThread(SkinUpdateEvent event) {
        for (ViewFactory factory : ViewFactory.getFactories()) {
            // Each factory is guarded on its own, so one failing factory does not stop the rest.
            try {
                factory.applyAttrs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
