/*
 * A single shared instance downloads each url on a new thread of its own and keeps the running
 * urls in a synchronized set. Start, completion and failure go through one status path: an
 * optional notification, then a local broadcast with the status name and the config, which
 * DownloadReceiver reads. A completed file whose name ends in ".apk" is handed to the system
 * installer.
 */
package com.oblatia.framework.biz.download;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.oblatia.framework.biz.http.host.HostConfig;
import com.oblatia.sdk.common.download.bizs.DLManager;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads a file in the background: tells the DownloadReceivers when it starts and ends, shows
 * it in a notification when asked, and opens a downloaded apk's installer. A url that is already
 * downloading is not started again.
 */
public class DownloadManager {
    public static final String ACTION_STATUS = "com.oblatia.framework.biz.download.STATUS";
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_CONFIG = "config";

    private static DownloadManager instance;
    private final Set<String> running = Collections.synchronizedSet(new HashSet<String>());

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void download(Context context, DownloadConfig config) {
        start(context, config);
    }

    /**
     * Starts the download; false when it has no url or that url is already downloading.
     */
    public boolean start(final Context context, final DownloadConfig config) {
        // Set.add returns false for a url already in the set, so the duplicate check and the claim
        // happen in one step. A null config or url is also refused.
        if (config == null || config.url == null || !running.add(config.url)) {
            return false;
        }
        final Context appContext = context.getApplicationContext();
        // Every status of one url uses the same notification id, so completion or failure replaces
        // the "downloading" notification. Two urls with equal hash codes would share one.
        final int notifyId = config.url.hashCode();
        // The start status is sent on the calling thread, before the worker thread exists.
        notifyStatus(appContext, config, DownloadStatus.DOWNLOAD_START, notifyId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    // HostConfig.toServer may send the request to the configured server. The set
                    // still holds the url as given.
                    file = DLManager.getInstance(appContext).downloadFile(HostConfig.toServer(config.url),
                            config.dirPath, true);
                } finally {
                    // The url leaves the set whether downloadFile returns or throws, so it can be
                    // started again.
                    running.remove(config.url);
                }
                // A null result or a missing file is reported as a failure.
                if (file != null && file.exists()) {
                    // filePath is set before the broadcast, so receivers find the file in the
                    // config they are given.
                    config.filePath = file.getAbsolutePath();
                    notifyStatus(appContext, config, DownloadStatus.DOWNLOAD_COMPLETE, notifyId);
                    if (file.getName().endsWith(".apk")) {
                        install(appContext, file);
                    }
                } else {
                    notifyStatus(appContext, config, DownloadStatus.DOWNLOAD_FAIL, notifyId);
                }
            }
        }, "download").start();
        return true;
    }

    /**
     * True from a successful start until the worker's download call ends.
     */
    public boolean isDownloading(String url) {
        return running.contains(url);
    }

    private void notifyStatus(Context context, DownloadConfig config, DownloadStatus status, int notifyId) {
        // The notification only appears when the config asks for it. The broadcast below is sent
        // in every case.
        if (config.isShowNotificationProgress) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(config.notify_icon_res != 0 ? config.notify_icon_res : android.R.drawable.stat_sys_download)
                    .setContentTitle(config.notify_title);
            if (status == DownloadStatus.DOWNLOAD_START) {
                // The start state shows indeterminate progress and is ongoing, so the user can't
                // swipe it away. The end states cancel themselves when tapped.
                builder.setContentText("正在下载").setProgress(0, 0, true).setOngoing(true);
            } else {
                builder.setContentText(status == DownloadStatus.DOWNLOAD_COMPLETE ? "下载完成" : "下载失败")
                        .setAutoCancel(true);
            }
            nm.notify(notifyId, builder.build());
        }
        Intent intent = new Intent(ACTION_STATUS);
        intent.putExtra(EXTRA_STATUS, status.name());
        intent.putExtra(EXTRA_CONFIG, config);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void install(Context context, File apk) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            // NEW_TASK is needed because the installer is started from the application context,
            // not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
