/*
 * Shows one page and keeps its frame in step with it. onCreateView runs three steps in a fixed
 * order: getIntentData fills the fields from the hosting screen's intent, initUI builds the views
 * and wires the web view to a WebViewParser and to the QuavolixWebViewClient that receives it, and
 * loadPage starts loading. The fragment listens on the default EventBus from onCreate to onDestroy
 * so that share results reach the page. The back arrow and share button go through goBack and
 * sharePage, and the hosting screen also calls goBack on a back press.
 */
package com.oblatia.framework.biz.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblatia.framework.biz.R;
import com.oblatia.framework.biz.event.WebViewStatisticsEvent;
import com.oblatia.framework.biz.event.WebViewStatisticsType;
import com.oblatia.framework.biz.http.host.HostConfig;
import com.oblatia.framework.biz.ui.webview.protocol.impl.web.PageLoadStatistics;
import com.oblatia.framework.biz.ui.webview.protocol.impl.web.SharePageInfo;
import com.oblatia.framework.biz.util.PackageUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * One web page with its title bar (back, title, share), progress bar, loading view and pull to
 * reload. Links the page follows go through QuavolixWebViewClient: commands to the app
 * ("oblatia:///...") run through its WebViewParser, whose handlers answer the page through
 * OblaTiaJSBridgeUtil. What the page is comes from the screen's intent (see WebViewActivity), or
 * from a screen link's "url" param.
 */
public class WebViewFragment extends Fragment {
    /** result of a share started from a page, for the page (see TranscultShareActivity) */
    static final int EVENT_SHARE_RESULT = 14;

    protected Context mContext;
    protected View titleBar;
    protected ImageView ivLeft;
    protected TextView tvTitle;
    protected TextView tvRight;
    protected ProgressBar progressBar;
    protected LoadingView loadingView;
    protected PullToRefreshLinearlayoutView pull_scrollview;
    protected CustomWebView mWebView;
    protected WebViewParser webViewParser;
    protected QuavolixWebViewClient quavolixWebViewClient;

    protected String url;
    protected String title;
    protected boolean isUseWebTitle;
    protected boolean isIgnoreNight;
    protected boolean isRefresh;
    protected boolean isShowTitleBar = true;
    protected boolean singleBackFinish;
    /** the title bar offers to share the page */
    protected boolean bShowShare;
    protected SharePageInfo sharePageInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; onEventMainThread can only be reached between
        // the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.layout_webview_fragment, container, false);
        // Must run before initUI, which reads title, isShowTitleBar, bShowShare and isRefresh.
        // initUI in turn must run before loadPage, which needs mWebView and loadingView.
        getIntentData();
        initUI(view);
        loadPage();
        return view;
    }

    public void getIntentData() {
        Intent intent = getActivity().getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        isUseWebTitle = intent.getBooleanExtra("title_use_web", false);
        isIgnoreNight = intent.getBooleanExtra("isIgnoreNight", false);
        isRefresh = intent.getBooleanExtra("isfresh", false);
        isShowTitleBar = intent.getBooleanExtra("is_show_title_bar", true);
        singleBackFinish = intent.getBooleanExtra("BACK_FINISH", false);
        sharePageInfo = (SharePageInfo) intent.getSerializableExtra("SHARE_PAGE_INFO");
        // The separate SHARE_* extras are used only when no SHARE_PAGE_INFO object came and
        // SHARE_URL is non-empty. For example, SHARE_URL set with SHARE_TITLE missing gives share
        // info with a null title, which sharePage later fills from the shown title.
        if (sharePageInfo == null && !StringUtils.isNull(intent.getStringExtra("SHARE_URL"))) {
            sharePageInfo = new SharePageInfo();
            sharePageInfo.title = intent.getStringExtra("SHARE_TITLE");
            sharePageInfo.content = intent.getStringExtra("SHARE_CONTENT");
            sharePageInfo.url = intent.getStringExtra("SHARE_URL");
            sharePageInfo.image_url = intent.getStringExtra("SHARE_IMAGE_URL");
        }
        // opened by a screen link: its params name the page
        if (UIInterpreterParam.hasParam(intent)) {
            String paramUrl = UIInterpreterParam.getParam(UIParam.URL, intent);
            if (!StringUtils.isNull(paramUrl)) {
                // A non-empty url param wins over the url extra and lets the page's own title
                // replace the given one. An empty param leaves both as they were.
                url = paramUrl;
                isUseWebTitle = true;
            }
        }
        // Derived last, so share info from either source turns on the share button in initUI.
        bShowShare = sharePageInfo != null;
    }

    protected void initUI(View view) {
        Activity activity = getActivity();
        titleBar = view.findViewById(R.id.web_rl_title);
        ivLeft = (ImageView) view.findViewById(R.id.web_iv_left);
        tvTitle = (TextView) view.findViewById(R.id.web_tv_title);
        tvRight = (TextView) view.findViewById(R.id.web_tv_right);
        progressBar = (ProgressBar) view.findViewById(R.id.web_progress);
        loadingView = (LoadingView) view.findViewById(R.id.web_loading_view);
        pull_scrollview = (PullToRefreshLinearlayoutView) view.findViewById(R.id.web_pull_refresh);
        mWebView = (CustomWebView) view.findViewById(R.id.web_webview);

        // GONE rather than INVISIBLE, so the page takes over the bar's room.
        titleBar.setVisibility(isShowTitleBar ? View.VISIBLE : View.GONE);
        if (!StringUtils.isNull(title)) {
            tvTitle.setText(title);
        }
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as a back press: page history first, otherwise the whole screen
                // finishes.
                if (!goBack()) {
                    getActivity().finish();
                }
            }
        });
        tvRight.setVisibility(bShowShare ? View.VISIBLE : View.GONE);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePage();
            }
        });

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The config is null until WebViewController.init has run, and then nothing is appended.
        // With the flag on, a user agent ending in Chrome/x becomes one ending in Chrome/x
        // pkg.name/1.2.0, built from the package name and version name.
        WebViewConfig config = WebViewController.getInstance().getWebViewConfig();
        if (config != null && config.isAppendUserAgent()) {
            settings.setUserAgentString(settings.getUserAgentString() + " " + mContext.getPackageName() + "/"
                    + PackageUtil.getVersionName(mContext));
        }

        // The parser is made first because the client takes it. Both get the activity, so page
        // commands can act on this screen, its title bar and its pull-to-refresh view.
        webViewParser = new WebViewParser(activity, mWebView, titleBar, pull_scrollview);
        quavolixWebViewClient = new QuavolixWebViewClient(activity, mWebView, loadingView, pull_scrollview, tvTitle,
                webViewParser, bShowShare);
        quavolixWebViewClient.setRightTv(tvRight);
        quavolixWebViewClient.setBShowShare(bShowShare);
        mWebView.setWebViewClient(quavolixWebViewClient);
        mWebView.setWebChromeClient(new QuavolixWebViewChromeClient(activity, quavolixWebViewClient, mWebView, loadingView,
                pull_scrollview, progressBar, isUseWebTitle, tvTitle));

        // Pull to reload is offered only when the intent's isfresh was true. A pull reloads the
        // page now shown, which after navigation is not the first url.
        pull_scrollview.setPullToRefreshEnabled(isRefresh);
        pull_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWebView.reload();
            }
        });
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // after an error: try again
                if (loadingView.getStatus() != LoadingView.STATUS_LOADING) {
                    // Taps while the view shows loading do nothing. Otherwise the client's error
                    // flag is cleared and the same url is loaded again.
                    quavolixWebViewClient.setIsError(false);
                    loadPage();
                }
            }
        });
    }

    /** loads the page from its host, or from the server the app's config names (HostConfig.toServer) */
    protected void loadPage() {
        // A missing or empty url shows the no-data state and loads nothing. A tap on that state
        // runs loadPage again with the same result.
        if (StringUtils.isNull(url)) {
            loadingView.setStatus(LoadingView.STATUS_NODATA);
            return;
        }
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        // The web view gets HostConfig.toServer's result, while the url field keeps the address as
        // given.
        mWebView.loadUrl(HostConfig.toServer(url));
    }

    /**
     * Back inside the page when it has history and the screen is not to close at once.
     *
     * @return whether the page went back
     */
    public boolean goBack() {
        // When singleBackFinish is set this is always false, so both the back arrow and the system
        // back close the screen. mWebView is null until onCreateView has run.
        if (!singleBackFinish && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * The title bar's share: what the page was opened with, else the page as it stands.
     */
    protected void sharePage() {
        WebViewListener listener = WebViewController.getInstance().getWebViewListener();
        // Without a registered listener the share button does nothing.
        if (listener == null) {
            return;
        }
        WebViewDO webViewDO = new WebViewDO();
        if (sharePageInfo != null) {
            webViewDO.setTitle(sharePageInfo.title);
            webViewDO.setContent(sharePageInfo.content);
            webViewDO.setUrl(sharePageInfo.url);
            webViewDO.setImage_url(sharePageInfo.image_url);
        }
        // Each field falls back separately. With share info that has a title but no url, the url
        // comes from the page now shown and the given title is kept. With no share info, both come
        // from the page and the title bar's text.
        if (StringUtils.isNull(webViewDO.getUrl())) {
            webViewDO.setUrl(quavolixWebViewClient.getCurrentUrl(mWebView));
        }
        if (StringUtils.isNull(webViewDO.getTitle())) {
            webViewDO.setTitle(tvTitle.getText().toString());
        }
        listener.handleClickShare(getActivity(), webViewDO);
    }

    /**
     * A share this page asked for has finished: the page hears the result under the path it
     * asked with.
     */
    public void onEventMainThread(WebViewEvent event) {
        // EventBus delivers this method on the main thread because of its name, which the web view
        // needs. Every registered WebViewFragment receives each event, so every open page hears a
        // share result that has a path; other types and events without a path are ignored.
        if (event.type == EVENT_SHARE_RESULT && !StringUtils.isNull(event.path) && mWebView != null) {
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(mWebView, event.path, event.data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Forwards the lifecycle to the web view, so its processing pauses and resumes with
            // the screen.
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered before the web view is destroyed, so no share result is dispatched into a
        // destroyed view.
        EventBus.getDefault().unregister(this);
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    /**
     * Counts a share of the page fromUrl for the placement the page was opened from.
     */
    public static void pageShareStatistics(PageLoadStatistics pageLoad, String fromUrl) {
        try {
            // Builds a one-element array such as
            // [{"position":..,"type":"share","landing_url":fromUrl}] and posts it as a PAGE_LOAD
            // statistics event. A JSON error or a null pageLoad is caught and printed, and then
            // nothing is posted.
            JSONObject object = new JSONObject();
            object.put("position", pageLoad.position);
            object.put("ordinal", pageLoad.ordinal);
            object.put("plan_id", pageLoad.planid);
            object.put("extraparam", pageLoad.getExtraParam());
            object.put("type", "share");
            object.put("landing_url", fromUrl);
            JSONArray array = new JSONArray();
            array.put(object);
            EventBus.getDefault().post(new WebViewStatisticsEvent(WebViewStatisticsType.PAGE_LOAD, array.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
