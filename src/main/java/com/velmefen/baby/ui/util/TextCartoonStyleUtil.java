package com.velmefen.baby.ui.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The rounded "cartoon" type of the baby's age and the tab titles: the font assets/fonts/cartoon.ttf
 * when the app ships it, else the bold default.
 */
public class TextCartoonStyleUtil {
    private static final String FONT_PATH = "fonts/cartoon.ttf";
    private static Typeface typeface;

    public static synchronized Typeface getTypeface(Context context) {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), FONT_PATH);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT_BOLD;
            }
        }
        return typeface;
    }

    public static void setCartoonStyle(Context context, TextView textView) {
        if (textView != null) {
            textView.setTypeface(getTypeface(context));
        }
    }

    public static void applyStyle(Context context, TextView textView) {
        setCartoonStyle(context, textView);
    }
}
