/*
 * Opens web pages inside the app, or hands an address to another app, and hosts the page in a
 * WebViewFragment. Every enterActivity overload builds its intent through createIntent.
 * WebViewFragment.getIntentData reads those extras back under the same keys, so a key renamed here
 * must be renamed there too. onCreate places the fragment once, and a back press goes to the
 * page's own history first. Creation, results and destruction are forwarded to the listener
 * WebViewController holds, when one has been registered.
 */
package com.oblatia.framework.biz.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.oblatia.framework.biz.R;
import com.oblatia.framework.biz.ui.VelmefenActivity;

/**
 * The app's web page screen. The page, its title bar and its commands live in the WebViewFragment
 * that generateWebViewFragment makes; the screen's own title bar is hidden.
 */
public class WebViewActivity extends VelmefenActivity {

    protected WebViewFragment webViewFragment;

    /**
     * Opens url with the title bar shown.
     *
     * @param title_use_web the page's own title replaces title
     * @param isfresh       pull to reload
     */
    public static void enterActivity(Context context, String url, String title, boolean title_use_web,
                                     boolean isIgnoreNight, boolean isfresh) {
        // Goes through getIntent, which passes true for is_show_title_bar, so this overload always
        // shows the title bar.
        context.startActivity(getIntent(context, url, title, title_use_web, isIgnoreNight, isfresh));
    }

    public static void enterActivity(Context context, String url, String title, boolean title_use_web,
                                     boolean isIgnoreNight, boolean isfresh, boolean is_show_title_bar) {
        context.startActivity(createIntent(context, url, title, title_use_web, isIgnoreNight, isfresh, is_show_title_bar));
    }

    public static void enterActivity(Context context, WebViewParams params) {
        context.startActivity(createIntent(context, params));
    }

    public static Intent getIntent(Context context, String url, String title, boolean title_use_web,
                                   boolean isIgnoreNight, boolean isfresh) {
        return createIntent(context, url, title, title_use_web, isIgnoreNight, isfresh, true);
    }

    public static Intent createIntent(Context context, String url, String title, boolean title_use_web,
                                      boolean isIgnoreNight, boolean isfresh, boolean is_show_title_bar) {
        Intent intent = new Intent();
        // The target is fixed to this class, so subclasses are only reached by building their own
        // intents.
        intent.setClass(context, WebViewActivity.class);
        // The context may be the application's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("title_use_web", title_use_web);
        intent.putExtra("isIgnoreNight", isIgnoreNight);
        intent.putExtra("isfresh", isfresh);
        intent.putExtra("is_show_title_bar", is_show_title_bar);
        return intent;
    }

    public static Intent createIntent(Context context, WebViewParams params) {
        Intent intent = createIntent(context, params.getUrl(), params.getTitle(), params.isUseWebTitle(),
                params.isIgnoreNight(), params.isRefresh(), params.isShowTitleBar());
        // Only the WebViewParams path sets these two extras. Intents from the other overloads
        // leave singleBackFinish false and sharePageInfo null in the fragment, unless the separate
        // SHARE_* extras are present.
        intent.putExtra("BACK_FINISH", params.isSingleBackFinish());
        // The fragment reads this back with getSerializableExtra, so the screen works on a
        // serialized copy, not the caller's object.
        intent.putExtra("SHARE_PAGE_INFO", params.sharePageInfo);
        return intent;
    }

    /**
     * Opens url in the browser or the app that handles it.
     */
    public static Intent getIntentOutside(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Callers may pass a non-activity context, and the platform refuses to start an activity
        // from one unless a new task is asked for.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void enterActivityOutside(Context context, String url) {
        try {
            context.startActivity(getIntentOutside(url));
        } catch (Exception e) {
            // no app takes the address
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initTitle();
        FragmentManager manager = getSupportFragmentManager();
        // After the screen is recreated, the fragment manager has already restored the fragment
        // into the container. A new one is made and added only when none is found there; adding it
        // every time would stack a second page over the first.
        webViewFragment = (WebViewFragment) manager.findFragmentById(R.id.web_fragment_container);
        if (webViewFragment == null) {
            webViewFragment = generateWebViewFragment();
            manager.beginTransaction().add(R.id.web_fragment_container, webViewFragment).commit();
        }
        // The listener stays null until WebViewController.init has run, so every forward in this
        // class checks it first.
        WebViewListener listener = WebViewController.getInstance().getWebViewListener();
        if (listener != null) {
            listener.onCreate(this, savedInstanceState);
        }
    }

    /**
     * The screen's layout: it holds R.id.web_fragment_container.
     */
    protected int getLayoutId() {
        return R.layout.layout_webview_activity;
    }

    protected void initTitle() {
        titleBarCommon.setCustomTitleBar(-1);
    }

    /**
     * Subclasses override this to host another fragment type. It is only called when no restored
     * fragment exists.
     */
    protected WebViewFragment generateWebViewFragment() {
        return new WebViewFragment();
    }

    @Override
    public void onBackPressed() {
        // The page steps back in its history when it can. The screen closes only when goBack
        // returns false, that is with no history or when the screen was opened with
        // singleBackFinish.
        if (webViewFragment != null && webViewFragment.goBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WebViewListener listener = WebViewController.getInstance().getWebViewListener();
        if (listener != null) {
            listener.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebViewListener listener = WebViewController.getInstance().getWebViewListener();
        if (listener != null) {
            listener.onDestroy();
        }
    }
}
