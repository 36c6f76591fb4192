/*
 * Opens a web page in the shared WebViewActivity with its own layout and a custom title bar whose
 * left button closes the screen. start builds its intent through createIntent with the title bar
 * flag set to false.
 */
package com.velmefen.baby.feeds.views;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.velmefen.baby.feeds.R;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;

public class BabyWebViewActivity extends WebViewActivity {

    ImageView leftButton;


    public static void start(Context context, String url, String title,
                             boolean title_use_web, boolean isIgnoreNight, boolean is_need_cookie) {
        Intent intent = createIntent(context, url, title, title_use_web, isIgnoreNight,
                is_need_cookie, false);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, String url, String title,
                                      boolean title_use_web, boolean isIgnoreNight, boolean is_need_cookie,
                                      boolean is_show_title_bar) {
        Intent intent = new Intent();
        intent.setClass(context, BabyWebViewActivity.class);
        // NEW_TASK lets start be called with a non-activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("title_use_web", title_use_web);
        intent.putExtra("isIgnoreNight", isIgnoreNight);
        // The cookie flag travels under the key isfresh, not under its parameter name.
        intent.putExtra("isfresh", is_need_cookie);
        intent.putExtra("is_show_title_bar", is_show_title_bar);
        return intent;
    }


    @Override
    protected void initTitle() {
        // After the custom title bar is set, ivLeft is looked up in the loaded layout and made to
        // finish the activity.
        titleBarCommon.setCustomTitleBar(-1);
        leftButton = (ImageView) findViewById(R.id.ivLeft);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_baby_album_webview;
    }
}
