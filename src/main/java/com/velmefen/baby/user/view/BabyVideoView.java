/*
 * VideoView subclass that changes only how it is measured; playback is left to VideoView.
 */
package com.velmefen.baby.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 铺满父布局的视频(不按视频的宽高比缩放)，用于欢迎页的背景视频
 */
public class BabyVideoView extends VideoView {

	public BabyVideoView(Context context) {
		super(context);
	}

	public BabyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BabyVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize with 0 returns the spec's size for EXACTLY and AT_MOST and returns 0 for
		// UNSPECIFIED, so the video's own dimensions are never consulted.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
