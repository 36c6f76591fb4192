package com.oblatia.framework.ui.views;

import android.os.Handler;
import android.os.Message;

/**
 * Delivers the delayed single click (message 100) to the listener given through
 * setOnClickListener.
 */
class ScrollZoomImageView$2 extends Handler {
	ScrollZoomImageView$2(ScrollZoomImageView view) {
		this.view = view;
	}

	final ScrollZoomImageView view;
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 100 && view.onClickListener != null) {
			view.onClickListener.onClick(view);
		}
	}
}
