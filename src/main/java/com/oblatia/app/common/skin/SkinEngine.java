/*
 * Forwards view-skinning calls to the shared SkinManager, pointing it at the caller's context
 * before each call. applySkin chooses by resource type, while the other setters each work on one
 * kind of target. Several methods are plain aliases of setViewBackground or setTextColor, and
 * every setter ignores a null view.
 */
package com.oblatia.app.common.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.biz.skin.SkinManager;

/**
 * The app layer's access to the current skin (SkinManager): a colour given to a text view sets its
 * text colour, any other resource becomes the view's background.
 */
public class SkinEngine {
    private static SkinEngine instance;

    /**
     * Lazily created once; synchronized so concurrent first calls share one instance.
     */
    public static synchronized SkinEngine getInstance() {
        if (instance == null) {
            instance = new SkinEngine();
        }
        return instance;
    }

    public void applySkin(Context context, View view, int resId) {
        if (view == null) {
            return;
        }
        // SkinManager is one shared instance, so each call repoints it at the current caller's
        // context.
        SkinManager.getInstance().setContext(context);
        // Only a colour resource on a TextView sets the text colour; a colour on a plain View, or
        // a drawable on a TextView, becomes the background.
        if (view instanceof TextView && "color".equals(context.getResources().getResourceTypeName(resId))) {
            SkinManager.getInstance().setTextColor((TextView) view, resId);
        } else {
            SkinManager.getInstance().setDrawableBackground(view, resId);
        }
    }

    // ---- by name (the seeyou callers) ----

    private SkinManager skin(Context context) {
        // Same repointing as in applySkin, shared by the by-name methods.
        SkinManager manager = SkinManager.getInstance();
        manager.setContext(context);
        return manager;
    }

    public Drawable getDrawable(Context context, int resId) {
        return skin(context).getDrawable(resId);
    }

    public int getColor(Context context, int colorId) {
        return skin(context).getColor(colorId);
    }

    public void setViewBackground(Context context, View view, int resId) {
        if (view != null) {
            skin(context).setDrawableBackground(view, resId);
        }
    }

    public void setBackground(Context context, View view, int resId) {
        setViewBackground(context, view, resId);
    }

    public void applyBackground(Context context, View view, int resId) {
        setViewBackground(context, view, resId);
    }

    public void setTextColor(Context context, TextView view, int colorId) {
        if (view != null) {
            skin(context).setTextColor(view, colorId);
        }
    }

    public void applyTextColor(Context context, TextView view, int colorId) {
        setTextColor(context, view, colorId);
    }

    public void setHintTextColor(Context context, TextView view, int colorId) {
        if (view != null) {
            ColorStateList colors = skin(context).getColorStateList(colorId);
            // A state-list colour keeps its per-state hints; without one the plain colour is used.
            if (colors != null) {
                view.setHintTextColor(colors);
            } else {
                view.setHintTextColor(skin(context).getColor(colorId));
            }
        }
    }

    public void setTextColorSelector(Context context, TextView view, int colorId) {
        if (view != null) {
            ColorStateList colors = skin(context).getColorStateList(colorId);
            // Unlike setHintTextColor there is no plain-colour fallback: without a state list the
            // text colour stays unchanged.
            if (colors != null) {
                view.setTextColor(colors);
            }
        }
    }

    public void setImageDrawable(Context context, ImageView view, int resId) {
        if (view != null) {
            skin(context).setImageDrawable(view, resId);
        }
    }
}
