/*
 * Downloads an update APK over HTTP on a background thread while showing a status-bar
 * notification, then turns that notification into a tap-to-install prompt. startUpdate saves a
 * static context and starts the service with the URL. onStartCommand picks the target file, posts
 * the first notification and launches updateRunnable, which calls downloadApk and sends a success
 * or failure message to handler. The handler runs on the main thread and reads the file,
 * notification and intent fields that onStartCommand set.
 */
package com.velmefen.baby.user.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.velmefen.baby.user.R;
import com.velmefen.baby.user.manager.my.VersionManager;
import com.oblatia.framework.biz.util.imageuploader.ImageUploaderUtil;
import com.oblatia.sdk.common.filestore.FileStoreProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.inject.Inject;

/**
 * 应用升级服务类
 */
public class UpdateService extends Service {
    /**
     * Message codes sent from updateRunnable to handler; any other code only calls stopService.
     */
    private static final int MSG_SUCCESS = 0;
    private static final int MSG_FAILURE = 1;

    /**
     * 下载的APK的存放路径
     */
     File apkFile = null;

    NotificationManager notificationManager = null;
    Notification notification = null;

    int notificationId;
    Intent serviceIntent = null;
    PendingIntent pendingIntent = null;
    private String downloadUrl;

    @Inject
    VersionManager versionManager;
    private static Context appContext;

    /**
     * 更新消息返回处理类handler
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the main thread, because handler was built with the no-argument constructor on
        // the thread that created the service.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    Log.i("Download_url", "下载APK完成......");
                    notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;//设置点击后通知自取消
                    // Points an ACTION_VIEW intent at the downloaded file with the APK MIME type,
                    // so tapping the notification opens the package installer;
                    // FLAG_ACTIVITY_NEW_TASK is needed because it starts from outside an activity.
                    Uri uri = Uri.fromFile(apkFile);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, installIntent, 0);
                    notification.contentIntent = pendingIntent;
                    notification.defaults = Notification.DEFAULT_SOUND;//设置系统默认的声音
                    notificationManager.notify(notificationId, notification);//发送通知
                    stopService(serviceIntent);
                    break;
                case MSG_FAILURE:
                    // On failure the notification is re-posted as it was, without the install
                    // intent.
                    notificationManager.notify(notificationId, notification);
                    stopService(serviceIntent);
                    break;
                default:
                    stopService(serviceIntent);
            }
        }
    };


    public UpdateService() {
        super();
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
    }

    /**
     * Must run before the service starts: onStartCommand reads the static appContext saved here to
     * locate the APK file.
     */
    public static void startUpdate(Context context, String downUrl) {
        appContext = context;
        Intent i = new Intent(context, UpdateService.class);
        i.putExtra("url", downUrl);
        context.startService(i);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            notificationId = (int) System.currentTimeMillis();
            downloadUrl = intent.getStringExtra("url");
            // A missing file is created empty first; when getFile returns null, nothing is shown
            // and no download starts, and any exception here is only printed.
            apkFile = ImageUploaderUtil.getFile(appContext, "SeeYouClient_yuer_Update.apk");
            if (apkFile != null) {
                if (!apkFile.exists()) {
                    apkFile.createNewFile();
                }
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notification = new Notification();
                // serviceIntent names MainActivity by class name; it backs pendingIntent and is
                // later passed to stopService.
                serviceIntent = new Intent(UpdateService.this, Class.forName("com.velmefen.baby.MainActivity"));
                pendingIntent = PendingIntent.getActivity(this, 0, serviceIntent, 0);
                notification.icon = R.drawable.logo;
                notification.tickerText = "开始下载";
                notificationManager.notify(notificationId, notification);
                new Thread(new updateRunnable()).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 应用程序更新的下载任务
     */
    private class updateRunnable implements Runnable {
        /**
         * The message is obtained once, when the runnable is built; run sets its code just before
         * sending, so at most one message is sent.
         */
        Message message = handler.obtainMessage();

        public void run() {
            message.what = MSG_SUCCESS;
            try {
                Log.i("Download_url", "开始下载APK");
                long downloadSize = downloadApk(downloadUrl, apkFile);
                // A download that reads zero bytes sends no message at all; the file path is
                // stored under the key versionName before success is reported.
                if (downloadSize > 0) {
                    FileStoreProxy.setValue("versionName", apkFile.getAbsolutePath());
                    handler.sendMessage(message);

                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("Download_url", "下载APK失败");
                message.what = MSG_FAILURE;
                handler.sendMessage(message);
            }
        }
    }


    /**
     * 从服务器中下载APK
     */
    private long downloadApk(String url, File f) throws Exception {
        HttpURLConnection conn = null;
        long downloadSize = 0;
        int updateTotalSize = 0;
        InputStream is = null;
        FileOutputStream os = null;
        int lastTime = 0;
        try {
            int bytesRead = 0;
            byte[] buffer = new byte[4096];
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read timeouts are 10 and 20 seconds; the content length is read before
            // the response code and drives the progress percentage.
            conn.setRequestProperty("User-Agent", "PacificHttpClient");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            updateTotalSize = conn.getContentLength();
            // A 404 response is turned into an exception, which updateRunnable reports as a
            // failure.
            if (conn.getResponseCode() == 404) {
                throw new Exception("fail!");
            }
            is = conn.getInputStream();
            os = new FileOutputStream(f, false);
            while ((bytesRead = is.read(buffer)) > 0) {
                os.write(buffer, 0, bytesRead);
                downloadSize += bytesRead;
                // 每增加5%刷新一次通知
                if (lastTime == 0 || ((int) (downloadSize * 100 / updateTotalSize) - 5) > lastTime) {
                    lastTime += 5;
                    notificationManager.notify(notificationId, notification);
                }
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }
        return downloadSize;
    }

}
