/*
 * Builds and posts status-bar notifications for the message module, and reports the push,
 * quiet-time, sound and vibrate settings kept by MsgConfigurationController. A caller in this
 * module checks isNotifyBlocked and the quiet-time methods, takes an id from getNotifyId, builds
 * with createBuilder, records the id under a message type with saveNotifyId and posts with
 * showNotification. cancelAll later removes every recorded notification. createBuilder and
 * showNotification both create the "msg" channel on Android O and above before use. The single
 * shared instance holds the last issued id and the per-type id lists, and the methods that touch
 * them are synchronized.
 */
package com.velmefen.seeyou.message.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;

import com.velmefen.seeyou.message.app.MsgConfigurationController;
import com.velmefen.seeyou.message.app.MsgModuleController;
import com.velmefen.seeyou.message.data.BaseNotification;
import com.velmefen.seeyou.message.data.MsgModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知栏通知：开关、免打扰、生成和显示通知
 */
public class NotifyManager {

    /** createBuilder 的类型：按提醒开关响铃/震动 */
    public static final int TYPE_ALERT = 1;
    /** createBuilder 的类型：静默通知 */
    public static final int TYPE_SILENT = 1002;
    /**
     * Channel id given to every builder and created by ensureChannel; on Android O and above a
     * notification posted to a channel that does not exist is not shown.
     */
    static final String CHANNEL_ID = "msg";

    /**
     * Created on the first getInstance call.
     */
    private static NotifyManager instance;
    /**
     * Notification ids grouped by message type, filled by saveNotifyId and emptied by cancelAll; a
     * repeated id is stored again.
     */
    private final SparseArray<List<Integer>> notifyIds = new SparseArray<List<Integer>>();
    /**
     * Highest id handed out so far; it starts at 0, so the first id is at least 1.
     */
    private int lastNotifyId;

    public static NotifyManager getInstance() {
        if (instance == null) {
            synchronized (NotifyManager.class) {
                if (instance == null) {
                    instance = new NotifyManager();
                }
            }
        }
        return instance;
    }

    private NotifyManager() {
    }

    private Context getContext() {
        return MsgModuleController.getAppContext();
    }

    /** 通知栏提醒被关闭 */
    public boolean isNotifyBlocked() {
        return !MsgConfigurationController.getInstance().isPushEnabled();
    }

    /** 开启了夜间免打扰 */
    public boolean isQuietModeEnabled() {
        return MsgConfigurationController.getInstance().isQuietModeEnabled();
    }

    /** 现在是免打扰时段 */
    public boolean isInQuietTime() {
        return MsgConfigurationController.getInstance().isInQuietTime();
    }

    /**
     * 1：声音和震动都关闭，通知静默；0：按开关提醒
     */
    public int getNotifyMode() {
        MsgConfigurationController config = MsgConfigurationController.getInstance();
        if (!config.isSoundEnabled() && !config.isVibrateEnabled()) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns the builder before build(), so callers can still change it; TYPE_ALERT lets the
     * sound and vibrate switches choose the defaults, and any other type sets no default sound,
     * vibration or lights.
     */
    public NotificationCompat.Builder createBuilder(int type, String title, String content, PendingIntent pendingIntent) {
        Context context = getContext();
        ensureChannel(context);
        int icon = context.getApplicationInfo().icon;
        // An application with no icon set reports 0, which cannot be used as a small icon, so a
        // system chat icon is used instead.
        if (icon == 0) {
            icon = android.R.drawable.stat_notify_chat;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        if (type == TYPE_ALERT) {
            // Alert notifications always get lights; for example, sound on and vibrate off gives
            // DEFAULT_LIGHTS | DEFAULT_SOUND.
            int defaults = Notification.DEFAULT_LIGHTS;
            MsgConfigurationController config = MsgConfigurationController.getInstance();
            if (config.isSoundEnabled()) {
                defaults |= Notification.DEFAULT_SOUND;
            }
            if (config.isVibrateEnabled()) {
                defaults |= Notification.DEFAULT_VIBRATE;
            }
            builder.setDefaults(defaults);
        } else {
            builder.setDefaults(0);
        }
        return builder;
    }

    /**
     * Channels exist only from Android O; the channel is created once and later calls find it. Its
     * importance is fixed when it is first created, so changing IMPORTANCE_DEFAULT here has no
     * effect where the channel already exists.
     */
    private void ensureChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }

    /**
     * 每条消息一个新的通知id（大于0），通知不互相覆盖
     */
    public synchronized int getNotifyId(MsgModel model) {
        // Masks the millisecond clock to a non-negative int, which wraps every 2^31 ms, so the
        // check below keeps ids rising; for example, lastNotifyId 500 and a masked clock of 480
        // give 501.
        int id = (int) (System.currentTimeMillis() & 0x7fffffff);
        if (id <= lastNotifyId) {
            id = lastNotifyId + 1;
        }
        // Catches 0, and lastNotifyId + 1 overflowing to a negative value when lastNotifyId is
        // Integer.MAX_VALUE.
        if (id <= 0) {
            id = 1;
        }
        lastNotifyId = id;
        return id;
    }

    /**
     * 记下某类消息显示过的通知id，用于之后清除
     */
    public synchronized void saveNotifyId(int type, int notifyId) {
        List<Integer> ids = notifyIds.get(type);
        if (ids == null) {
            ids = new ArrayList<Integer>();
            notifyIds.put(type, ids);
        }
        ids.add(notifyId);
    }

    /**
     * Posts under the wrapper's id, so a second post with the same id replaces the first; a null
     * wrapper or null Notification is ignored.
     */
    public void showNotification(BaseNotification notification) {
        if (notification == null || notification.getNotification() == null) {
            return;
        }
        Context context = getContext();
        // Makes sure the channel exists also for notifications not built through createBuilder.
        ensureChannel(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notification.getId(), notification.getNotification());
    }

    /**
     * 清除通知栏上所有消息通知
     */
    public synchronized void cancelAll() {
        Context context = getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only ids recorded by saveNotifyId are cancelled; a notification shown without saving its
        // id stays.
        for (int i = 0; i < notifyIds.size(); i++) {
            for (Integer id : notifyIds.valueAt(i)) {
                manager.cancel(id);
            }
        }
        // After clearing, another cancelAll does nothing until new ids are saved.
        notifyIds.clear();
    }
}
