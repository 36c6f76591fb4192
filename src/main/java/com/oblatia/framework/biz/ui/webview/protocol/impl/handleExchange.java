/*
 * Opens a coin detail screen whose class is looked up by name at run time, passing isFromMsgType
 * as 2.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.content.Intent;
import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.protocol.Function;

/**
 *
 * 打开U币详情页
 *
 */
public class handleExchange extends Function {

    @Override
    public boolean call(Uri uri) {
        try {
            // Class.forName throws when the class is absent; the exception is printed and true is
            // still returned.
            Class UCoinDetailActivity = Class.forName("com.velmefen.seeyou.ui.activity.my.coin.UCoinDetailActivity");
            Intent intent = new Intent(context, UCoinDetailActivity);
            intent.putExtra("isFromMsgType",2);
            // NEW_TASK lets a non-Activity context start the screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

}
