/*
 * A zoomable image view that adds nothing to FrescoZoomView; its three constructors pass their
 * arguments straight to the matching superclass constructors.
 */
package com.oblatia.sdk.common.image;

import android.content.Context;
import android.util.AttributeSet;

import com.quavolix.frescopainter.FrescoZoomView;

public class LoaderZoomView extends FrescoZoomView {

	public LoaderZoomView(Context mContext) {
		super(mContext);
	}

	public LoaderZoomView(Context mContext, AttributeSet attr) {
		super(mContext, attr);
	}

	public LoaderZoomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
