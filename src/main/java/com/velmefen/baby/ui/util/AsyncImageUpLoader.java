package com.velmefen.baby.ui.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches the progress of one file in BabyQiniuUploadUtil's upload queue: a timer task reads the
 * queue's progress map every half second, and the progress of the file is handed to the callback
 * on the thread that called upload.
 */
public class AsyncImageUpLoader {

    public interface ImageCallback {
        void onProgress(String fileName, int percent);
    }

    private static final long PERIOD = 500;

    /** the copy of the queue's progress map the task reads (path to percent) */
    final HashMap<String, Integer> progressMap = new HashMap<String, Integer>();

    public TimerTask uploadTask;

    private Timer timer;

    public void upload(Context context, String fileName, ImageCallback callback) {
        Handler handler = new ProgressHandler(this, callback);
        uploadTask = new ProgressPollTask(this, context, fileName, handler);
        timer = new Timer("upload-progress", true);
        timer.schedule(uploadTask, 0, PERIOD);
    }

    /**
     * Handler built with no Looper argument, so it is tied to the looper of the thread that creates
     * it, and callbacks run there.
     */
    private static class ProgressHandler extends Handler {
        final AsyncImageUpLoader loader;

        final AsyncImageUpLoader.ImageCallback callback;

        ProgressHandler(final AsyncImageUpLoader loader, final AsyncImageUpLoader.ImageCallback callback) {
            super();

            this.loader = loader;

            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            // The keys "file_name" and "process" must match the ones ProgressPollTask puts in the
            // Bundle.
            String fileName = msg.getData().getString("file_name");

            int process = msg.getData().getInt("process");

            Log.e("Progress_value_", "fileName:" + fileName + ",process:"
                    + process);
            callback.onProgress(fileName, process);
        }
    }

    /**
     * Timer task that polls the uploader's progress map and forwards progress for one file to the
     * handler.
     */
    private static class ProgressPollTask extends TimerTask {
        final AsyncImageUpLoader loader;

        final Context context;

        final String fileName;

        final Handler handler;

        ProgressPollTask(final AsyncImageUpLoader loader, final Context context, final String fileName, final Handler handler) {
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
}
