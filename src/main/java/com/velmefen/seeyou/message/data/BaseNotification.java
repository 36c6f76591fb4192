package com.velmefen.seeyou.message.data;

import android.app.Notification;

/**
 * 通知栏通知：通知id + 通知内容
 */
public class BaseNotification {
    private int id;
    private Notification notification;

    public BaseNotification(int id, Notification notification) {
        this.id = id;
        this.notification = notification;
    }

    public int getId() {
        return id;
    }

    public Notification getNotification() {
        return notification;
    }
}
