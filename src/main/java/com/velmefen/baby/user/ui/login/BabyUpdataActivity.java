/*
 * Screen for an update prompt. The static start method packs the download URL, version and release
 * notes into intent extras. onCreate copies them into fields and styles the title bar white.
 * showDialog builds and shows a plain Dialog on this activity.
 */
package com.velmefen.baby.user.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.velmefen.baby.common.ui.BabyActivity;

/**
 * 升级提示页
 */
public class BabyUpdataActivity extends BabyActivity {

    private String updateUrl;
    private String updateVersion;
    private String updateNews;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity context, such as an
     * application or service context.
     */
    public static void start(Context context, String url, String version, String news) {
        Intent intent = new Intent(context, BabyUpdataActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("version", version);
        intent.putExtra("news", news);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent(getIntent());
        titleBarCommon.setTitleBarBackground(Color.WHITE);
        titleBarCommon.setCustomTitleBar(Color.WHITE);
    }

    /**
     * 解析页面传值
     *
     * @param intent
     */
    private void parseIntent(Intent intent) {
        // With a null intent the three fields stay null.
        if (intent != null) {
            updateUrl = intent.getStringExtra("url");
            updateVersion = intent.getStringExtra("version");
            updateNews = intent.getStringExtra("news");
        }
    }

    public void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(-1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0000FF00));
        dialog.show();

    }
}
