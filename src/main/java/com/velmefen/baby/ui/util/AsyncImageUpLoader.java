package com.velmefen.baby.ui.util;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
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
        Handler handler = new AsyncImageUpLoader$1(this, callback);
        uploadTask = new AsyncImageUpLoader$2(this, context, fileName, handler);
        timer = new Timer("upload-progress", true);
        timer.schedule(uploadTask, 0, PERIOD);
    }
}
