/*
 * Launches the news variant of the shared web view screen. createIntent copies each field of a
 * WebViewParams into intent extras, and start fires that intent. The overridden factory makes the
 * base activity host a NewsWebViewFragment, which reads the news id back from the same extras.
 */
package com.oblatia.framework.biz.ui.newswebview;

import android.content.Context;
import android.content.Intent;

import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.ui.webview.WebViewFragment;
import com.oblatia.framework.biz.ui.webview.WebViewParams;

/**
 * 用于资讯的新WebViewActivity
 */
public class NewsWebViewActivity extends WebViewActivity {


    public NewsWebViewActivity() {
    }

    public static void start(Context context, WebViewParams params) {
        context.startActivity(createIntent(context, params));
    }

    /**
     * The extra keys have to match what the base fragment and NewsWebViewFragment read. The news
     * id uses the fragment's NEWS_ID constant, so both sides share one key.
     */
    public static Intent createIntent(Context context, WebViewParams params) {
        Intent intent = new Intent();
        intent.setClass(context, NewsWebViewActivity.class);
        // NEW_TASK lets start be called with a non-activity context, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", params.getUrl());
        intent.putExtra("title", params.getTitle());
        intent.putExtra("title_use_web", params.isUseWebTitle());
        intent.putExtra("isIgnoreNight", params.isIgnoreNight());
        intent.putExtra("isfresh", params.isRefresh());
        intent.putExtra("is_show_title_bar", params.isShowTitleBar());
        intent.putExtra(NewsWebViewFragment.NEWS_ID, params.getNewsId());
        intent.putExtra("SHARE_TITLE", params.getShareTitle());
        intent.putExtra("SHARE_CONTENT", params.getShareContent());
        intent.putExtra("SHARE_URL", params.getShareUrl());
        intent.putExtra("SHARE_IMAGE_URL", params.getShareImageUrl());
        intent.putExtra("BACK_FINISH", params.isSingleBackFinish());
        intent.putExtra("SHARE_PAGE_INFO", params.sharePageInfo);
        return intent;

    }

    @Override
    protected WebViewFragment generateWebViewFragment() {
        return new NewsWebViewFragment();
    }


}
