/*
 * A FrescoImageView with no added behavior. Its three constructors pass straight through, so it
 * can be created in code or inflated from XML with attributes and a style.
 */
package com.oblatia.sdk.common.image;

import android.content.Context;
import android.util.AttributeSet;

import com.quavolix.frescopainter.FrescoImageView;

/**
 * 由 ImageLoader 加载图片的控件
 */
public class LoaderImageView extends FrescoImageView {

    public LoaderImageView(Context context) {
        super(context);
    }

    public LoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoaderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
