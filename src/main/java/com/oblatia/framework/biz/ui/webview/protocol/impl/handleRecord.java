/*
 * Opens a detail activity that is looked up by class name at runtime, passing isFromMsgType 1;
 * handleTask opens the same class with 0.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.content.Intent;
import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.protocol.Function;

/**
 * 打开yue记录
 */
public class handleRecord extends Function {
    @Override
    public boolean call(Uri uri) {
        try {
            Class clazz = Class
                    .forName("com.velmefen.seeyou.ui.activity.my.coin.UCoinDetailActivity");
            Intent intent = new Intent(context, clazz);
            intent.putExtra("isFromMsgType", 1);
            // NEW_TASK is needed because starting an activity from a context that is not an
            // Activity requires it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // If the class is not in the build, ClassNotFoundException lands here and nothing
            // opens.
            e.printStackTrace();
        }
        return true;
    }
}
