/*
 * Shows a news article in the shared web view and records how far the reader scrolled.
 * getIntentData resolves the news id, and initUI installs a NewsWebViewClient that restores the
 * position. The scroll listener writes the offset and a timestamp into preferences under the same
 * keys that client reads.
 */
package com.oblatia.framework.biz.ui.newswebview;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.oblatia.framework.biz.ui.webview.WebViewFragment;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.core.StringUtils;

import java.util.Calendar;

public class NewsWebViewFragment extends WebViewFragment {

    public static final String NEWS_ID = "newsId";
    public int newsId;
    int scrollY;
    boolean scrolling;
    int scrollStartY;
    private NewsWebViewClient webViewClient;

    @Override
    public void getIntentData() {
        super.getIntentData();
        Intent intent = getActivity().getIntent();
        // The plain intent extra is the default. A numeric news id from a UI protocol parameter
        // overrides it, while a missing or non-integer value leaves the extra's value, or 0.
        newsId = intent.getIntExtra(NEWS_ID, 0);
        if (UIInterpreterParam.hasParam(intent)) {
            String strNewsId = UIInterpreterParam.getParam(UIParam.NEWSID, intent);
            if (!StringUtils.isNull(strNewsId) && StringUtils.isInteger(strNewsId)) {
                newsId = StringUtils.toInt(strNewsId);
            }
        }
    }

    @Override
    protected void initUI(View view) {
        super.initUI(view);
        webViewClient = new NewsWebViewClient(getActivity(), mWebView, this.loadingView,
                pull_scrollview, tvTitle, webViewParser, isUseWebTitle);
        // The client receives newsId by value here, so a later change to this field does not reach
        // it.
        webViewClient.setNewsId(newsId);
        webViewClient.setBShowShare(bShowShare);
        webViewClient.setRightTv(tvRight);
        mWebView.setWebViewClient(webViewClient);
        setupScrollListener();
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes every long press, so the web view's default long-press
                // handling does not run.
                return true;
            }
        });
    }

    private void setupScrollListener() {
        mWebView.setOnCustomScroolChangeListener(new CustomWebView.ScrollInterface() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                scrollY = y;
                // Only the first scroll event of a burst schedules a check; later events just
                // update scrollY. After 800 ms the offset is saved only if the web view's current
                // scroll still equals the last reported y, meaning scrolling has stopped. The flag
                // is cleared either way, so the next event starts a new check.
                if (!scrolling) {
                    scrollStartY = y;
                    scrolling = true;
                    // save the position once scrolling has settled
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (mWebView.getWebScrollY() == scrollY) {
                                Pref.putInt(NEWS_ID + "_" + newsId, scrollY, mContext);
                                Pref.putLong(NEWS_ID + "_time_" + newsId, mContext, Calendar.getInstance().getTimeInMillis());
                            }
                            scrolling = false;
                        }
                    }, 800);
                }
            }
        });
    }
}
