/*
 * Wraps a local BroadcastReceiver for DownloadManager's status intents. The constructor registers
 * it, and each valid status is passed with its config to the subclass.
 */
package com.oblatia.framework.biz.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Hears the status of every download of the DownloadManager from the moment it is made until
 * unregister().
 */
public abstract class DownloadReceiver {
    private Context context;
    private BroadcastReceiver receiver;

    public DownloadReceiver(Context context) {
        // Registering on the application context keeps the registration from holding on to the
        // caller's activity.
        this.context = context.getApplicationContext();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                DownloadStatus status;
                try {
                    // A missing or unknown status name makes valueOf throw, and the intent is
                    // ignored.
                    status = DownloadStatus.valueOf(intent.getStringExtra(DownloadManager.EXTRA_STATUS));
                } catch (Exception e) {
                    return;
                }
                onDownloadStatusChange(status, (DownloadConfig) intent.getSerializableExtra(DownloadManager.EXTRA_CONFIG));
            }
        };
        LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver,
                new IntentFilter(DownloadManager.ACTION_STATUS));
    }

    public abstract void onDownloadStatusChange(DownloadStatus status, DownloadConfig config);

    public void unregister() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            // Clearing the field makes a second unregister call do nothing.
            receiver = null;
        }
    }
}
