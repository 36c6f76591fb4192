/*
 * Inflates the ad gallery layout and sizes its gallery to a 640:290 ratio of the screen width,
 * starting hidden; getView returns the inflated root for the caller to attach.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.oblatia.framework.ui.views.IndicatorScrollGallery;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 
 * 广告gallery视图
 * 
 */
public class GalleryView {
	private View view;
	private Context context;
	private CRRequestConfig config;
	private IndicatorScrollGallery gallery;

	public GalleryView(Context context, CRRequestConfig config) {
		this.context = context;
		this.config = config;
		// Uses the config's inflater when one is set, otherwise one from the context.
		if (config.getInflater() == null) {
			view = LayoutInflater.from(this.context).inflate(R.layout.ad_gallery, null);
		} else {
			view = config.getInflater().inflate(R.layout.ad_gallery, null);
		}
		gallery = (IndicatorScrollGallery) view.findViewById(R.id.galleryHeader);
		ViewGroup.LayoutParams layoutParams = gallery.getLayoutParams();
		// E.g. a 1080px-wide screen gives 1080*290/640 = 489px.
		layoutParams.height = DeviceUtils.getScreenWidth(this.context) * 290 / 640;
		gallery.setLayoutParams(layoutParams);
		gallery.setVisibility(View.GONE);
	}

	public View getView() {
		return view;
	}
}
