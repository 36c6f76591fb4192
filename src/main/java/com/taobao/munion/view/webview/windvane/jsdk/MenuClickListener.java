/*
 * Handles taps on the action sheet: dismisses it, then starts the camera or gallery depending on
 * the tapped view's tag.
 */
package com.taobao.munion.view.webview.windvane.jsdk;

import android.view.View;

import com.taobao.munion.base.Log;

class MenuClickListener implements View.OnClickListener {
	final CameraHandler handler;

	MenuClickListener(CameraHandler cameraHandler) {
		this.handler = cameraHandler;
	}

	@Override
	public void onClick(View v) {
		handler.actionSheet.dismiss();
		// Tags are compared with the labels in menuItems; any other tag closes the sheet with only
		// a log.
		if (handler.menuItems[0].equals(v.getTag())) {
			handler.openCamera();
		} else if (handler.menuItems[1].equals(v.getTag())) {
			handler.pickPhoto();
		} else {
			Log.w("take photo cancel, and callback.");
		}
	}
}
