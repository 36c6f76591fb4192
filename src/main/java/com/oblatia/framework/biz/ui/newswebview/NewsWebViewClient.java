/*
 * Restores a news page's last reading position once the page has loaded. NewsWebViewFragment saves
 * a scroll offset and a timestamp under keys built from the news id. After each page finish, this
 * client reads both and, if the timestamp is under seven days old, animates the web view from the
 * top down to the saved offset. setNewsId has to be called before the page finishes, or the keys
 * are built with id 0.
 */
package com.oblatia.framework.biz.ui.newswebview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

import com.oblatia.framework.biz.ui.webview.QuavolixWebViewClient;
import com.oblatia.framework.biz.ui.webview.WebViewParser;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.core.LogUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.Calendar;

public class NewsWebViewClient extends QuavolixWebViewClient {

    private static final String TAG = "NewsWebViewClient";
    WebView webView;
    /**
     * Set through setNewsId after construction and used only to build the preference keys.
     */
    int newsId;

    public NewsWebViewClient(Activity context, WebView webView, LoadingView loadingView,
                             PullToRefreshLinearlayoutView pull_scrollview, TextView tvTitle, WebViewParser webViewParser, boolean isUseWebTitle) {
        super(context, webView, loadingView, pull_scrollview, tvTitle, webViewParser, isUseWebTitle);
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String s) {
        super.onPageFinished(view, s);
        // restore the last saved scroll position of this news item
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // For news id 42 the keys are "newsId_42" and "newsId_time_42". Both default to 0
                // when nothing was saved, and a zero time fails the seven-day check, so no scroll
                // happens.
                final int scrollY = Pref.getInt2(NewsWebViewFragment.NEWS_ID + "_" + newsId, mContext.getApplicationContext(), 0);
                long time = Pref.getLong2(NewsWebViewFragment.NEWS_ID + "_time_" + newsId, mContext, 0L);
                LogUtils.log(TAG, "scrollY: " + scrollY + " getContentHeight: " + webView.getContentHeight());
                if (isWithinSevenDays(time)) {
                    final ValueAnimator animator = ValueAnimator.ofInt(0, scrollY);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (int) animation.getAnimatedValue();
                            // Each frame moves the view to the interpolated offset, and the
                            // listener removes itself once the value reaches the saved offset.
                            webView.super_onOverScrolled(0, value, false, false);
                            if (value == scrollY) {
                                animator.removeUpdateListener(this);
                            }
                        }
                    });
                    animator.setDuration(200);
                    animator.start();
                }

            }
        }, 50);

    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    /**
     * Adds seven calendar days to the saved time and compares the result with now. A position
     * saved on the 1st at noon stays valid up to and including the 8th at noon. A non-positive
     * timestamp returns false.
     */
    public boolean isWithinSevenDays(long timestamp) {
        boolean isWithinSevenDays = false;
        if (timestamp > 0) {
            Calendar schemeCalendar = Calendar.getInstance();
            schemeCalendar.setTimeInMillis(timestamp);
            schemeCalendar.add(Calendar.DAY_OF_YEAR, 7);
            isWithinSevenDays = schemeCalendar.getTimeInMillis() >= Calendar.getInstance().getTimeInMillis();
        }
        return isWithinSevenDays;
    }

}
