package com.velmefen.baby.ui.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

/**
 * Timer task that polls the uploader's progress map and forwards progress for one file to the
 * handler.
 */
class AsyncImageUpLoader$2 extends TimerTask {
	final AsyncImageUpLoader loader;

	final Context context;

	final String fileName;

	final Handler handler;

	AsyncImageUpLoader$2(final AsyncImageUpLoader loader, final Context context, final String fileName, final Handler handler) {
		super();

		this.loader = loader;
		
		this.context = context;
		
		this.fileName = fileName;
		
		this.handler = handler;
	}

	@Override
	public void run() {
		// Clear before putAll so that paths removed from the result map after success or failure
		// do not linger here.
		loader.progressMap.clear();
		loader.progressMap.putAll(BabyQiniuUploadUtil.getInstance(context)
				.getResultMap());

		String strFilePathName = "";
		int process = 0;
		if (loader.progressMap != null && loader.progressMap.size() > 0) {

			// The entry kept is the one whose path matches the file this task watches.
			Iterator<Map.Entry<String, Integer>> entries = loader.progressMap
					.entrySet().iterator();
			// 取本文件的进度记录
			while (entries.hasNext()) {
				Map.Entry<String, Integer> entry = entries.next();
				if (fileName != null && fileName.equals(entry.getKey())) {
					strFilePathName = entry.getKey();
					process = entry.getValue();
				}
			}
			Log.e("Progress_value", "strFilePathName:" + strFilePathName
					+ ",fileName:" + fileName + "," + process);
			// A message is sent only when that entry belongs to the file this task watches;
			// otherwise the tick is silent.
			if (strFilePathName != null && fileName != null
					&& strFilePathName.equals(fileName)) {
				Message msg = handler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("file_name", strFilePathName);
				data.putInt("process", process);
				msg.setData(data);

				handler.sendMessage(msg);
			}
		}

	}

}
