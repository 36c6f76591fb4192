package com.velmefen.baby.ui.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Handler built with no Looper argument, so it is tied to the looper of the thread that creates
 * it, and callbacks run there.
 */
class AsyncImageUpLoader$1 extends Handler {
	final AsyncImageUpLoader loader;

	final AsyncImageUpLoader.ImageCallback callback;

	AsyncImageUpLoader$1(final AsyncImageUpLoader loader, final AsyncImageUpLoader.ImageCallback callback) {
		super();

		this.loader = loader;
		
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		// The keys "file_name" and "process" must match the ones AsyncImageUpLoader$2 puts in the
		// Bundle.
		String fileName = msg.getData().getString("file_name");

		int process = msg.getData().getInt("process");

		Log.e("Progress_value_", "fileName:" + fileName + ",process:"
				+ process);
		callback.onProgress(fileName, process);
	}
}
