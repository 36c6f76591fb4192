/*
 * Routes the navigation, resource-request and page-load callbacks of an X5 WebView
 * (com.tencent.smtt) so the hosting Activity can react to app-specific URLs, serve cached
 * resources and report load statistics. shouldOverrideUrlLoading passes each URL through a fixed
 * chain: apk download, the injected WebViewParser, handleShouldOverrideUrl (custom xiyou commands
 * and result codes), a JavaScript share scheme, and external-scheme launching. Only a URL that
 * none of these claims is loaded by the WebView. Both shouldInterceptRequest overloads decide per
 * URL whether handleInterceptRequest may answer from WebViewCacheManager. onPageStarted and
 * onPageFinished bracket one load cycle through startLoadStatistics and setUrls and post start and
 * end statistics on EventBus. onReceivedError and onPageFinished share isError to switch between
 * showing the page and showing the LoadingView.
 */
package com.oblatia.framework.biz.ui.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.download.DownloadConfig;
import com.oblatia.framework.biz.download.DownloadManager;
import com.oblatia.framework.biz.event.WebViewStatisticsEvent;
import com.oblatia.framework.biz.event.WebViewStatisticsType;
import com.oblatia.framework.biz.ui.webview.cache.WebViewCacheManager;
import com.oblatia.framework.biz.ui.webview.protocol.impl.web.PageLoadStatistics;
import com.oblatia.framework.biz.util.AnalysisClickAgent;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.framework.biz.util.HelperUtils;
import com.oblatia.framework.biz.util.PackageUtil;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.framework.uriprotocol.UIPath;
import com.oblatia.framework.uriprotocol.UriInterpreter;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.sdk.core.UrlUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuavolixWebViewClient extends WebViewClient {
    /**
     * Prefix of the result URLs handled in handleShouldOverrideUrl. Its 7 characters are cut off
     * there with substring(7), so the prefix must stand at the very start of the URL.
     */
    public static final String MARK_HEADER = "xiyou::";
    public Activity mContext;
    WebView mWebview;
    private TextView tvTitle;
    private LoadingView loadingView;
    private PullToRefreshLinearlayoutView pullToRefreshLinearlayoutView;
    private WebViewParser webViewParser;
    /**
     * Set by onReceivedError, then read and reset to false in onPageFinished, so one failed load
     * keeps the WebView hidden only until the next page finishes.
     */
    public boolean isError = false;//判断页面是否出错
    private TextView mRightTv;//分享
    private boolean bShowShare;//是否显示分享
    private boolean isCacheEnable = true;

    /**
     * Holds only URLs starting with "http" (see setCurrentUrl), so custom-scheme navigations never
     * replace it.
     */
    private String mCurrentUrl;//当前页面的url
    private static final String TAG = "webview-QuavolixWebViewClient";

    /**
     * One-shot flag: doUpdateVisitedHistory clears the history at the next history update and then
     * resets the flag.
     */
    private boolean needClearHistory = false; //是否需要清除h5的webview历史

    public QuavolixWebViewClient(Activity mContext, WebView mWebview, LoadingView loadingView, PullToRefreshLinearlayoutView pullToRefreshLinearlayoutView, TextView tvTitle, WebViewParser parser, boolean showShare) {
        // mWebview, webViewParser and mContext are used without null checks by the callbacks
        // below, so they must be non-null.
        this.mContext = mContext;
        this.mWebview = mWebview;
        this.loadingView = loadingView;
        this.pullToRefreshLinearlayoutView = pullToRefreshLinearlayoutView;
        this.tvTitle = tvTitle;
        this.webViewParser = parser;
    }

    public boolean isError() {
        return isError;
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
    }

    public void setRightTv(TextView mRightTv) {
        this.mRightTv = mRightTv;
    }

    public void setBShowShare(boolean bShowShare) {
        this.bShowShare = bShowShare;
    }

    public boolean isNeedClearHistory() {
        return needClearHistory;
    }

    /**
     * 是否需要清除H5的webview历史
     *
     * @param needClearHistory
     */
    public void setNeedClearHistory(boolean needClearHistory) {
        this.needClearHistory = needClearHistory;
    }

    /**
     * Optional. When it is null the start, end and share statistics methods do nothing; only the
     * eight-argument constructor sets it.
     */
    private PageLoadStatistics pageLoad;
    /**
     * Becomes false in onReceivedError and selects status 0 instead of 1 in endPageLoadStatistics.
     */
    private boolean loadSuccess = true;
    /**
     * Lets only the first onPageStarted of a cycle post a start event, and onPageFinished sets it
     * back to true. E.g. a redirect chain A→B→C starts three times but posts one start event.
     */
    private boolean startLoadStatistics = true;
    /**
     * Ordered, duplicate-free record of the URLs seen during the current load.
     * endPageLoadStatistics uses the last entry as landing_url and the whole set as url_routes,
     * then onPageFinished clears it.
     */
    private Set<String> setUrls = new LinkedHashSet<>();

    /**
     * Adds the PageLoadStatistics source that turns on the statistics events; otherwise the client
     * behaves like the seven-argument one.
     */
    public QuavolixWebViewClient(Activity mContext, WebView mWebview, LoadingView loadingView, PullToRefreshLinearlayoutView pullToRefreshLinearlayoutView, TextView tvTitle, WebViewParser parser, boolean showShare, PageLoadStatistics pageLoad) {
        this(mContext, mWebview, loadingView, pullToRefreshLinearlayoutView, tvTitle, parser, showShare);
        this.pageLoad = pageLoad;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Recorded before any other check, so the end statistics report failure even when the
        // failing URL is a share URL that is handled below.
        loadSuccess = false;
        super.onReceivedError(view, errorCode, description, failingUrl);
        try {
            //分享协议跳转成功时不做错误处理
            if (StringUtils.isEmpty(failingUrl) || (!failingUrl.contains("oblatia:///share/do") || !webViewParser.jump(failingUrl))) {
                isError = true;

                LogUtils.log(TAG, "onReceivedError errorCode-------->:" + errorCode + "------>description：" + description + "   failingUrl: " + failingUrl);
                // Hides the page and the pull-to-refresh container so the LoadingView status shows
                // in their place; onPageFinished keeps them hidden while isError is true.
                mWebview.setVisibility(View.GONE);
                pullToRefreshLinearlayoutView.setVisibility(View.GONE);
                // Picks the status by connectivity: with no network it shows the network status
                // plus a toast, otherwise a retry text.
                if (!NetWorkStatusUtil.isNetworkAvailable(mContext.getApplicationContext())) {
                    loadingView.setStatus(30300001);
                    ToastUtils.show(mContext, mContext.getResources().getString(R.string.network_broken));
                } else {
                    loadingView.setStatusText(20200001, "加载失败，请点击重试~");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        LogUtils.log(TAG, "doUpdateVisitedHistory:" + url + "==>isReload:" + isReload);
        // Clears the back stack only after the WebView has recorded the new entry, so the page
        // that set the flag becomes the only history item. The flag is reset first so that later
        // updates keep their history.
        if (isNeedClearHistory()) {
            setNeedClearHistory(false);
            view.clearHistory();
        }
    }

    public String getCurrentUrl(WebView view) {
        // Prefers the last http URL stored by setCurrentUrl and falls back to the WebView's own
        // URL only when none is stored; with no view it returns the empty stored value.
        if (StringUtils.isEmpty(mCurrentUrl)) {
            if (view != null) {
                return view.getUrl();
            }
        }
        return mCurrentUrl;
    }

    public void setCurrentUrl(String url) {
        // startsWith("http") accepts both http and https, and skips null, empty and custom-scheme
        // URLs.
        if (!StringUtils.isEmpty(url) && (url.startsWith("http"))) {
            this.mCurrentUrl = url;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Recorded before any handling, so even URLs consumed below appear in url_routes of the
        // end statistics.
        setUrls.add(url);
        try {
            setCurrentUrl(url);
            LogUtils.log(TAG, "---->shouldOverrideUrlLoading:" + url);

            // The .apk check comes first, so a download link is never loaded or passed to the
            // parser; returning true keeps the WebView on the current page.
            if (url.contains(".apk")) {
                handleWifiDownload(url);
                return true;
            }
            // A URL the parser can route opens an app page instead; pageShareStatistics then
            // checks whether that URL is a share with a from-url.
            if (webViewParser.jump(url)) {
                pageShareStatistics(url);
                return true;
            }
            // handleShouldOverrideUrl returns false when it has consumed the URL. So false stops
            // loading here, and true lets the remaining checks run.
            boolean isRedirect = handleShouldOverrideUrl(mContext, url);
            if (!isRedirect) {
                LogUtils.log(TAG, "---->shouldOverrideUrlLoading：" + isRedirect);
                return true;
            }

            // Share URLs built by the JavaScript injected in onPageFinished land here. The whole
            // URL is decoded and, together with the current page URL, passed to
            // EcoAliTaejs.addItemIdAndOther before the registered listener receives it.
            if (!TextUtils.isEmpty(url) && url.contains("meiyouecoshare:///")) {//js分享
                String js_json;
                try {
                    js_json = URLDecoder.decode(url, "UTF-8");
                    //添加item_id
                    WebViewDO webViewDO = new WebViewDO();
                    webViewDO.setUrl(view.getUrl());
                    webViewDO.setObject(EcoAliTaejs.addItemIdAndOther(js_json, view.getUrl()));
                    if (WebViewController.getInstance().getWebViewListener() != null) {
                        WebViewController.getInstance().getWebViewListener().handleClickShare(mContext, webViewDO);
                    }
                } catch (UnsupportedEncodingException mE) {
                    mE.printStackTrace();
                }
                return true;
            }

            //如果服務端控制了scheme拦截
            if (WebViewController.getInstance().getWebViewManager() != null && WebViewController.getInstance().getWebViewManager().getListSchema() != null && WebViewController.getInstance().getWebViewManager().getListSchema().size() > 0) {
                LogUtils.log(TAG, "服務端控制scheam拦截");
                Iterator<String> iterator = WebViewController.getInstance().getWebViewManager().getListSchema().iterator();
                while (iterator.hasNext()) {
                    String schema = iterator.next();
                    if (url != null && schema != null && url.startsWith(schema)) {
                        handleSchemaJump(url);
                        return true;
                    }
                }
            } else {
                //暴力拦截
                LogUtils.log(TAG, "暴力拦截");
                if (url != null && !url.startsWith("http")) {
                    handleSchemaJump(url);
                    return true;
                }
            }
            // Reached only by URLs that no handler claimed; the default lets the WebView load
            // them.
            return super.shouldOverrideUrlLoading(view, url);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    private void handleSchemaJump(String url) {
        // Hands a non-web URL to an Activity that can view it. When no such Activity exists, the
        // exception from startActivity is only printed and the URL is dropped.
        try {
            Intent in = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            in.setData(content_url);
            mContext.startActivity(in);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 处理webView页面内apk下载连接跳转
     *
     * @param url
     */
    public void handleWifiDownload(String url) {
        // On Wi-Fi the download starts at once. On any other network showIsDownloadDialog asks
        // first, and only its OK button starts the download.
        if (NetWorkStatusUtil.isWifi(mContext)) {//wifi环境直接下载
            apkDownload(url);
        } else {//非wifi环境提示用户是否下载
            showIsDownloadDialog(url);
        }
    }

    public void apkDownload(String url) {
        // Queues a download with notification progress and no progress broadcast into the app's
        // download directory, using the application context for both the directory and
        // DownloadManager.
        DownloadConfig config = new DownloadConfig();
        config.notify_title = "正在下载";
        config.isShowNotificationProgress = true;
        config.isBrocastProgress = false;
        config.dirPath = CacheDisc.getDownloadDir(mContext.getApplicationContext());
        config.url = url;
        DownloadManager.getInstance().start(mContext.getApplicationContext(), config);
        ToastUtils.show(mContext, mContext.getResources().getString(R.string.quavolix_download_hint));
        // Stops the WebView's current load once the download is queued.
        if (mWebview != null) {
            mWebview.stopLoading();
        }
    }

    /**
     * 非WIFI网络提示是否下载
     *
     * @param url
     */
    private void showIsDownloadDialog(final String url) {
        final XiuAlertDialog dialog = new XiuAlertDialog(mContext, "应用下载",
                "您当前为非WIFI环境，点击确认继续下载。");
        dialog.setContentPadding(40, 0, 20, 20);
        dialog.setContentGravity(Gravity.LEFT);
        dialog.setOkTextRes(R.string.confirm);
        dialog.setCancelTextRes(R.string.cancel);
        // Cancel does nothing, so the URL is simply dropped unless the user confirms.
        dialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                apkDownload(url);
            }

            @Override
            public void onCancle() {
            }
        });
        dialog.show();

    }

    /**
     * 拦截图片加载等请求，执行下载缓存
     *
     * @param view
     * @param url
     * @return
     */
    @TargetApi(11)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // On API 21 and above this overload only delegates to super; the cache decisions are left
        // to the WebResourceRequest overload below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return super.shouldInterceptRequest(view, url);
        }
        LogUtils.log(TAG, "shouldInterceptRequest11111:" + url);
        // Analytics matching runs for every URL that reaches this point, before any cache filter.
        setClickEvent(url);
        // Invalid URLs go straight to the network. Nothing in this class changes isCacheEnable, so
        // only the URL check can trigger this branch.
        if (!isCacheEnable || !UrlUtil.isValidUrl(url)) {
            return super.shouldInterceptRequest(view, url);
        }
        if (TextUtils.isEmpty(url)) {
            return super.shouldInterceptRequest(view, url);
        }
        Uri uri = Uri.parse(url);//解析url以判断scheme
        if (uri.getScheme() == null) {
            return super.shouldInterceptRequest(view, url);
        }
        if (url.contains("imycache_off")) {//该链接不需要使用缓存机制
            return super.shouldInterceptRequest(view, url);
        }
        if (url.contains("imycache_on")) {//该链接需要使用缓存机制
            WebResourceResponse resource = handleInterceptRequest(url);
            if (resource == null) {//强制的话，如果缓存没找到，接着网络请求继续加载
                return super.shouldInterceptRequest(view, url);
            }
            return resource;
        }
        // Without a marker, https resources are never cached.
        if (uri.getScheme().trim().equalsIgnoreCase("https")) {
            return super.shouldInterceptRequest(view, url);
        }

        Map<String, String> paramMap = UrlUtil.getQueryParams(Uri.parse(url));

        //带ajax=1参数的请求不使用缓存
        if ((paramMap.get("ajax") != null && StringUtils.toInt(paramMap.get("ajax")) == 1)) {//不使用缓存
            return super.shouldInterceptRequest(view, url);
        }
        if (url.contains("favicon.ico")) {
            return super.shouldInterceptRequest(view, url);
        }
        // Any other http resource is served from the cache when present. On a miss,
        // handleInterceptRequest queues the URL for caching and returns null, so the request goes
        // to the network.
        WebResourceResponse resource = handleInterceptRequest(url);
        if (resource == null) {//如果缓存没找到，接着网络请求继续加载
            return super.shouldInterceptRequest(view, url);
        }
        return resource;
    }


    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        LogUtils.log(TAG, "shouldInterceptRequest22222:" + request.getUrl().toString());
        setClickEvent(request.getUrl().toString());
        // The same checks as the string overload run here: analytics first, then the enable flag
        // and URL validity.
        if (!isCacheEnable) {
            return super.shouldInterceptRequest(view, request);
        }

        if (request == null || request.getUrl() == null) {
            return super.shouldInterceptRequest(view, request);
        }
        String url = request.getUrl().toString();
        if (!UrlUtil.isValidUrl(url)) {
            return super.shouldInterceptRequest(view, request);
        }
        // The marker rules match the string overload: imycache_off uses the network and
        // imycache_on tries the cache, both before the method, scheme and header checks.
        if (url.contains("imycache_off")) {//该链接不需要使用缓存机制
            return super.shouldInterceptRequest(view, url);
        }
        if (url.contains("imycache_on")) {//该链接需要使用缓存机制
            WebResourceResponse resource = handleInterceptRequest(url);
            if (resource == null) {//强制的话，如果缓存没找到，接着网络请求继续加载
                return super.shouldInterceptRequest(view, request);
            }
            return resource;
        }

        // POST requests, https URLs and requests carrying X-Requested-With go to the network. The
        // header test takes the place of the ajax=1 query test of the string overload.
        if (request.getMethod().equalsIgnoreCase("post")) {
            return super.shouldInterceptRequest(view, request);
        }

        if (request.getUrl().getScheme().trim().equalsIgnoreCase("https")) {
            return super.shouldInterceptRequest(view, request);
        }
        if (request.getRequestHeaders().get("X-Requested-With") != null) {// ajax请求
            return super.shouldInterceptRequest(view, request);
        }

        // What remains (http, not POST, not ajax) is answered from the cache when possible, else
        // loaded normally.
        WebResourceResponse resource = handleInterceptRequest(url);
        if (resource == null) {//如果缓存没找到，接着网络请求继续加载
            return super.shouldInterceptRequest(view, request);
        }
        return resource;
    }

    private void setClickEvent(String url) {
        // Maps marker paths in a requested URL to analytics event names, at most one per URL in
        // the listed order. The jhy-sx marker also posts WebViewEvent(13) on EventBus.
        if (url.contains("umeng/zxtm-hyz")) {
            AnalysisClickAgent.onEvent(mContext, "zxtm-hyz");
        } else if (url.contains("umeng/jhy-xzfd")) {
            AnalysisClickAgent.onEvent(mContext, "jhy-xzfd");
        } else if (url.contains("umeng/jhy-sx")) {
            AnalysisClickAgent.onEvent(mContext, "jhy-sx");
            EventBus.getDefault().post(new WebViewEvent(13));
        } else if (url.contains("umeng/jhy-gb")) {
            AnalysisClickAgent.onEvent(mContext, "jhy-gb");
        }
    }


    @TargetApi(11)
    private WebResourceResponse handleInterceptRequest(String url) {
        LogUtils.log(TAG, "shouldInterceptRequest3333:" + url);
        try {
            // readCache returns null on a miss. On a hit, the stream it returns becomes the body
            // of the WebResourceResponse built below.
            InputStream is = WebViewCacheManager.getInstance(mContext.getApplicationContext()).readCache(url);
            if (is == null) {
                // On a miss with network available, requestNetToCache queues the URL so a later
                // request can hit the cache; without network nothing is queued. Either way null
                // tells the caller to use the normal request.
                if (!NetWorkStatusUtil.isNetworkAvailable(mContext.getApplicationContext())) {//是否有网络
                    LogUtils.log("ecolib", "handleInterceptRequest->>cache is null,but network fail,url=" + url);
                } else if (is == null) {//如果没有缓存，将请求加入队列
                    WebViewCacheManager.getInstance(mContext).requestNetToCache(url);
                }
                return null;
            } else {
                LogUtils.log("ecolib", "handle WebResourceResponse from cache=>>" + url);
            }

            WebResourceResponse webResourceResponse;
            String urlTemp = url.toLowerCase();
            if (urlTemp.endsWith(".png")) {
                webResourceResponse = new WebResourceResponse("image/png", "UTF-8", is);
            } else if (urlTemp.endsWith(".js")) {
                webResourceResponse = new WebResourceResponse("text/javascript", "UTF-8", is);
            } else if (urlTemp.endsWith(".jpg")) {
                webResourceResponse = new WebResourceResponse("image/jpg", "UTF-8", is);
            } else if (urlTemp.endsWith(".jpeg")) {
                webResourceResponse = new WebResourceResponse("image/jpeg", "UTF-8", is);
            } else if (urlTemp.endsWith(".css")) {
                webResourceResponse = new WebResourceResponse("text/css", "UTF-8", is);
            } else if (urlTemp.endsWith(".gif")) {
                webResourceResponse = new WebResourceResponse("image/gif", "UTF-8", is);
            } else if (urlTemp.endsWith(".webp")) {
                webResourceResponse = new WebResourceResponse("image/webp", "UTF-8", is);
            } else if (urlTemp.endsWith(".ico")) {
                webResourceResponse = new WebResourceResponse("image/x-icon", "UTF-8", is);
            } else if (urlTemp.endsWith(".bmp")) {
                webResourceResponse = new WebResourceResponse("image/bmp", "UTF-8", is);
            } else {
                webResourceResponse = new WebResourceResponse("text/html", "UTF-8", is);
            }
            return webResourceResponse;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The finished URL is added before endPageLoadStatistics reads the set, and the set is
        // cleared only afterwards. startLoadStatistics is re-armed so the next onPageStarted posts
        // a new start event.
        setUrls.add(url);
        endPageLoadStatistics();
        startLoadStatistics = true;
        setUrls.clear();
        try {
            LogUtils.log(TAG, "-->onPageFinished isError:" + isError);
            // Only a load with no recorded error reveals the page and hides the LoadingView.
            // isError is then cleared so the next load starts fresh.
            if (!isError) {
                if (loadingView != null) {
                    loadingView.hide();
                }
                mWebview.setVisibility(View.VISIBLE);
                if (pullToRefreshLinearlayoutView != null) {
                    pullToRefreshLinearlayoutView.setVisibility(View.VISIBLE);
                }

            }
            isError = false;

            // A missing network overrides the step above: the page is hidden again with the
            // network status, even after a load without errors.
            if (!NetWorkStatusUtil.isNetworkAvailable(mContext.getApplicationContext())) {
                if (loadingView != null) {
                    loadingView.setStatus(30300001);
                }
                ToastUtils.show(mContext, mContext.getResources().getString(R.string.network_broken));
                mWebview.setVisibility(View.GONE);
                if (pullToRefreshLinearlayoutView != null) {
                    pullToRefreshLinearlayoutView.setVisibility(View.GONE);
                }
            }

            /**
             * 针对淘宝商品
             */
            if (StringUtils.isTaobaoItemUrl(url)) {
                String priceJs = "javascript:function getPsEcoTeaItemPrice(){var p=document.getElementById('item-price-line').getElementsByTagName('ins')[0];var p1=p.childNodes;var p2=p.getElementsByClassName('lp');var txt='';for(i=0;i<p1.length;i++){if(i%2==0) {txt=txt+p1[i].nodeValue;}else{if(i==1) {txt=txt+p2[0].innerHTML;}else{txt=txt+p2[1].innerHTML;}}};return txt;}function getPsEcoTeaItemImage(){return document.getElementsByClassName('dt-slider-cont')[0].getElementsByClassName('dt-slct-ul')[0].firstChild.firstChild.src;}function getPsEcoTeaItemName(){return document.getElementsByClassName('dtif-h')[0].innerHTML;}function PsEcoTaeshare(){try{var v2=getPsEcoTeaItemPrice();var v3=getPsEcoTeaItemImage();var v1=getPsEcoTeaItemName();}catch(e){}window.location.href='meiyouecoshare:///{\"price\":\"' + v2 + '\",\"imageURL\":\"' + v3 + '\",\"title\":\"' + v1 + '\"}';}";
                mWebview.loadUrl(priceJs);
                updateRightShareTv(View.VISIBLE);
            }
            else if (StringUtils.isTmallItemUrl(url)) {//天猫商品
                String jsFun = "javascript:function getPsEcoTeaTmallItemPrice(){var txt='';var price=document.getElementById('s-price').getElementsByClassName('item price-bar pnormal')[0].getElementsByClassName('mui-price big')[0];var rmb=price.getElementsByClassName('mui-price-rmb')[0].innerHTML;txt=txt+rmb;var integer=price.getElementsByClassName('mui-price-integer')[0].innerHTML;txt=txt+integer;return txt;}function getPsEcoTeaTmallItemImage(){return document.getElementsByClassName('itbox main')[0].getElementsByClassName('item')[0].children[0].src;}function getPsEcoTeaTmallItemName(){return document.getElementById('s-title').getElementsByClassName('main')[0].getElementsByTagName('h1')[0].innerHTML;}function PsEcoTaeshare(){try{var v2=getPsEcoTeaTmallItemPrice();var v3=getPsEcoTeaTmallItemImage();var v1=getPsEcoTeaTmallItemName()}catch(e){}window.location.href='meiyouecoshare:///{\"price\":\"' + v2 + '\",\"imageURL\":\"' + v3 + '\",\"title\":\"' + v1 + '\"}';}";
                mWebview.loadUrl(jsFun);
                updateRightShareTv(View.VISIBLE);
            } else if (StringUtils.isHideShareUrl(url)) {
                updateRightShareTv(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新sharert顯示狀態
     *
     * @param visibility
     */
    private void updateRightShareTv(int visibility) {
        // The requested visibility applies only when sharing is enabled. With bShowShare false the
        // view is hidden whatever is passed, and nothing happens when mRightTv is unset.
        if (mRightTv != null && bShowShare) {
            mRightTv.setVisibility(visibility);
        } else if (mRightTv != null && !bShowShare) {
            mRightTv.setVisibility(View.GONE);

        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Only the first start after a finished page posts a start event; redirects in the same
        // cycle just add their URLs.
        if (startLoadStatistics) {
            startLoadStatistics = false;
            startPageLoadStatistics(url);
        }
        setUrls.add(url);
    }


    /**
     * 对一些web页面的跳转做处理
     *
     * @return
     */
    public boolean handleShouldOverrideUrl(Activity activity, String url) {
        try {
            if (url != null && url.startsWith("tmall://")) {//tmall协议直接拦截
                return false;
            }
            if (url != null) {
                // For schemes in UriInterpreter.appOutScheme, the URL is consumed and
                // HelperUtils.launchApp brings the app up when PackageUtil reports it not running.
                // When the app is running, the URL falls through to the checks below.
                for (int i = 0; i < UriInterpreter.appOutScheme.size(); i++) {
                    if (url.startsWith(UriInterpreter.appOutScheme.get(i)) && !PackageUtil.isAppRunning(mContext, mContext.getPackageName())) {
                        HelperUtils.launchApp(activity, mContext.getPackageName());
                        return false;
                    }
                }
            }
            // cid=7 only posts an event, and processing continues.
            if (url.contains("cid=7")) {//cid=7时发送Event
                EventBus.getDefault().post(new WebViewEvent(3));
            }
            if (url.contains("xiyou://backToApp")) {
                EventBus.getDefault().post(new WebViewEvent(1));
                mContext.finish();
                return false;
            }
            // Unlike the neighbouring commands this one returns true, so shouldOverrideUrlLoading
            // goes on to its share and scheme checks for the same URL.
            if (url.contains("xiyou://myTrial::nodata")) {
                mWebview.setVisibility(View.GONE);
                loadingView.showStatus(mContext, 20200001);
                return true;
            }
            if (url.contains("xiyou://noWave")) {
                return false;
            }
            // The two animation commands only switch the LoadingView: starAnimation shows status
            // 111101 and stopAnimation hides it.
            if (url.contains("xiyou://starAnimation")) {
                loadingView.showStatus(mContext, 111101);
                return false;
            }
            if (url.contains("xiyou://stopAnimation")) {
                loadingView.hide();
                return false;
            }
            String curUrl = URLDecoder.decode(url, "utf-8");
            if (curUrl.contains("xiyou://title:")) {
                tvTitle.setText(curUrl.substring(14));
                return false;
            }
            //淘宝订单链接转为订单详情页
            if (filterTaobaoOrderDetailUrl(url))
                return false;
            // Result URLs have the form xiyou::success::<encoded JSON> or xiyou::failure::<encoded
            // JSON>. After substring(7) and split("::"), s[0] holds the outcome and s[1] the JSON,
            // e.g. xiyou::success::%7B%22code%22%3A1008%7D decodes to {"code":1008}.
            if (url.indexOf(MARK_HEADER) != -1) {
                mWebview.setVisibility(View.VISIBLE);

                LogUtils.log(TAG, "返回xiyou::结果为：" + url);
                String type = url.substring(7, url.length());
                String[] s = type.split("::");
                if (s == null) {
                    return true;
                }
                // fastjson parses a success payload into WebViewDO. handleShare runs before the
                // code is examined and first applies b_count; when the registered listener returns
                // false, the URL is consumed without acting on the code.
                if (s[0].equals("success")) {
                    String param = URLDecoder.decode(s[1]);
                    WebViewDO webViewDO = JSON.parseObject(param, WebViewDO.class);
                    int code = webViewDO.getCode();
                    String message = webViewDO.getMessage();
                    LogUtils.log(TAG, "返回成功code：" + code + "   message为：" + message);
                    if (!handleShare(activity, webViewDO)) {//判断是否处理分享，true需要，false不需要
                        return false;
                    }
                    // Most cases show message as a toast when it is non-empty, then navigate
                    // through webViewParser and often finish the Activity. Every case returns
                    // false except 1023 and unlisted codes, which break out and reach the method's
                    // final return true.
                    switch (code) {
                        case 1000://回退
                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils.show(activity, message);
                            }
                            activity.finish();
                            return false;
                        case 1001://我的优币
                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils.show(activity, message);
                            }
                            webViewParser.jump(UIInterpreterParam.getUri(UIPath.UCOIN_TASK, new JSONObject()));
                            activity.finish();
                            return false;
                        case 1002://添加收货地址
                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils.show(activity, message);
                            }
                            webViewParser.jump(UIInterpreterParam.getUri(UIPath.RECEIVING_ADDRESS, new JSONObject()));
                            return false;
                        case 1003://需登录态:跳转登录页或"我的信息"
                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils.show(activity, message);
                            }
                            // A user id of zero or less counts as logged out, so the login page
                            // opens instead of the target. Cases 1010, 1011 and 1013 use the same
                            // test.
                            if (BeanManager.getUtilSaver().getUserId(mContext.getApplicationContext()) <= 0) {
                                webViewParser.jump(UIInterpreterParam.getUri(UIPath.LOGIN, new JSONObject()));
                            } else {
                                webViewParser.jump(UIInterpreterParam.getUri(UIPath.MY_INFO, new JSONObject()));
                            }
                            activity.finish();
                            return false;
                        case 1004://提示并关闭页面
                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils.show(activity, message);
                            }
                            activity.finish();
                            return false;
                        case 1008://提示信息
                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils.show(activity, message);
                            }
                            return false;
                        case 1009: //提示、发送Event并关闭页面
                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils.show(activity, message);
                            }
                            EventBus.getDefault().post(new WebViewEvent(1));
                            activity.finish();
                            return false;
                        case 1010: //首页（选项卡）
                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils.show(activity, message);
                            }
                            if (BeanManager.getUtilSaver().getUserId(mContext.getApplicationContext()) <= 0) {
                                webViewParser.jump(UIInterpreterParam.getUri(UIPath.LOGIN, new JSONObject()));
                            } else {
                                webViewParser.jump(UIInterpreterParam.getUri(UIPath.HOME_RECORD, new JSONObject()));
                            }
                            activity.finish();
                            return false;
                        case 1011: //需登录态:跳转登录页或TREASURE页面
                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils.show(activity, message);
                            }
                            if (BeanManager.getUtilSaver().getUserId(mContext.getApplicationContext()) <= 0) {
                                webViewParser.jump(UIInterpreterParam.getUri(UIPath.LOGIN, new JSONObject()));
                            } else {
                                webViewParser.jump(UIInterpreterParam.getUri(UIPath.TREASURE, new JSONObject()));
                            }
                            activity.finish();

                            return false;
                        case 1012: //跳转登录页
                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils.show(activity, message);
                            }
                            webViewParser.jump(UIInterpreterParam.getUri(UIPath.LOGIN, new JSONObject()));
                            return false;
                        case 1013://需登录态:跳转登录页或圈子首页
                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils.show(activity, message);
                            }
                            if (BeanManager.getUtilSaver().getUserId(mContext.getApplicationContext()) <= 0) {
                                webViewParser.jump(UIInterpreterParam.getUri(UIPath.LOGIN, new JSONObject()));
                            } else {
                                webViewParser.jump(UIInterpreterParam.getUri(UIPath.HOME_CIRCLES, new JSONObject()));
                            }
                            activity.finish();
                            return false;
                        case 1015://提示信息
                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils.show(activity, message);
                            }
                            return false;
                        case 1020://分享对话框
                            // On OK, the listener parses param again, sets share platform 0 and
                            // hands the result to the registered share listener; Cancel does
                            // nothing.
                            XiuAlertDialog xiuAlertDialog = new XiuAlertDialog(mContext, "提示", message);
                            xiuAlertDialog.setOkText("确认并分享");
                            xiuAlertDialog.setCancelText("    取消     ");
                            xiuAlertDialog.show();
                            xiuAlertDialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {
                                @Override
                                public void onOk() {
                                    WebViewDO webViewDO = JSON.parseObject(param, WebViewDO.class);
                                    webViewDO.setSharePlatform(0);
                                    if (WebViewController.getInstance().getWebViewListener() != null) {
                                        WebViewController.getInstance().getWebViewListener().handleClickShare(activity, webViewDO);
                                    }
                                }

                                @Override
                                public void onCancle() {

                                }
                            });
                            return false;
                        case 1021://绑定手机页面
                            String uri = webViewDO.getType();
                            // A type containing "phone" opens the phone-binding page; an empty or
                            // any other type opens the general binding page.
                            if (!StringUtils.isEmpty(uri) && uri.contains("phone")) {//绑定手机
                                webViewParser.jump(UIInterpreterParam.getUri(UIPath.BIND_PHONE, new JSONObject()));
                            } else {//绑定统一入口页面
                                webViewParser.jump(UIInterpreterParam.getUri(UIPath.BIND_UI, new JSONObject()));
                            }
                            return false;
                        case 1023://跳转优币任务页面
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put(UIInterpreterParam.getParamKey(UIParam.IS_FROM_MSG_TYPE), "2");
                            webViewParser.jump(UIInterpreterParam.getUri(UIPath.UCOIN_TASK, jsonObject));
                            activity.finish();
                            break;
                        case 1050:// 圈子话题
                            JSONObject jo = new JSONObject();
                            jo.put(UIInterpreterParam.getParamKey(UIParam.COMMUNITY_TOPIC_ID), "" + webViewDO.getId());
                            jo.put(UIInterpreterParam.getParamKey(UIParam.COMMUNITY_BLOCK_ID), "" + webViewDO.getCategory());
                            webViewParser.jump(UIInterpreterParam.getUri(UIPath.CIRCLES_GROUP_TOPIC, jo));
                            return false;
                        case 2000://个人主页
                            int uid = webViewDO.getId();
                            // An id of 0 stands for the current user, so the stored user id is
                            // sent as FRIEND_ID; any other id is passed as given. Both branches
                            // send FORM_ID 0.
                            if (uid == 0) {
                                JSONObject jsonFirst = new JSONObject();
                                jsonFirst.put(UIInterpreterParam.getParamKey(UIParam.FRIEND_ID), "" + BeanManager.getUtilSaver().getUserId(mContext.getApplicationContext()));
                                jsonFirst.put(UIInterpreterParam.getParamKey(UIParam.FORM_ID), "0");
                                webViewParser.jump(UIInterpreterParam.getUri(UIPath.PERSONAL_HOMEPAGE, jsonFirst));
                            } else {
                                JSONObject jsonSecond = new JSONObject();
                                jsonSecond.put(UIInterpreterParam.getParamKey(UIParam.FRIEND_ID), "" + uid);
                                jsonSecond.put(UIInterpreterParam.getParamKey(UIParam.FORM_ID), "0");
                                webViewParser.jump(UIInterpreterParam.getUri(UIPath.PERSONAL_HOMEPAGE, jsonSecond));
                            }
                            return false;
                        case 3000:
                            String item_id = webViewDO.getItem_id();
                            int shop_type = webViewDO.getShop_type();

                            JSONObject itemDetailJson = new JSONObject();
                            itemDetailJson.put(UIInterpreterParam.getParamKey(UIParam.ITEM_ID), item_id + "");
                            itemDetailJson.put(UIInterpreterParam.getParamKey(UIParam.SHOP_TYPE), shop_type + "");
                            webViewParser.jump(UIInterpreterParam.getUri(UIPath.TAE_ITEM_DETAIL, itemDetailJson));
                            return false;
                        case 3001:
                            //生成淘宝订单
                            String itemId = webViewDO.getItem_id();
                            int quantity = webViewDO.getQuantity();
                            String skuId = webViewDO.getSku_id();
                            int coinAmount = webViewDO.getCoin_amount();
                            // Unlike the other cases, this payload uses the raw keys item_id,
                            // quantity, sku_id and coin_amount instead of UIInterpreterParam keys.
                            JSONObject postJson = new JSONObject();
                            postJson.put("item_id", itemId);
                            postJson.put("quantity", quantity);
                            postJson.put("sku_id", skuId);
                            postJson.put("coin_amount", coinAmount);
                            webViewParser.jump(UIInterpreterParam.getUri(UIPath.TAE_ORDER_POST, postJson));

                            return false;
                        case 4000:
                            //跳转webview页面
                            String itemUrl = webViewDO.getUrl();
                            JSONObject json = new JSONObject();
                            json.put(UIInterpreterParam.getParamKey(UIParam.URL), itemUrl + "");
                            webViewParser.jump(UIInterpreterParam.getUri(UIPath.WEBVIEW, json));
                            return false;
                        default:
                            break;
                    }
                } else if (s[0].equals("failure")) {
                    // Failure payloads are read with org.json. A missing code defaults to 0 and a
                    // missing message to empty, so an empty object just returns false.
                    String param = URLDecoder.decode(s[1]);
                    JSONObject json = new JSONObject(param);
                    int code;
                    String message;

                    if (json.has("code")) {
                        code = json.getInt("code");
                    } else {
                        code = 0;
                    }
                    if (json.has("message")) {
                        message = json.getString("message");
                    } else {
                        message = "";
                    }

                    if (!StringUtils.isEmpty(message)) {
                        ToastUtils.show(activity, message);
                    }
                    // Codes 3–7, 12 and 13 open the login page and finish the Activity; code 1009
                    // instead posts WebViewEvent(2). Every failure payload ends in false.
                    switch (code) {
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 12:
                        case 13:
                            //检查会话出现问题直接跳转到登录界面
                            webViewParser.jump(UIInterpreterParam.getUri(UIPath.LOGIN, new JSONObject()));
                            mContext.finish();
                            break;
                        default:
                            break;
                    }
                    if (code == 1009) {
                        EventBus.getDefault().post(new WebViewEvent(2));
                        return false;
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached by URLs that match no command, by success code 1023 and unknown success codes,
        // and after exceptions; true tells the caller to continue.
        return true;
    }

    /**
     * 在WebViewController注册的监听处理回调
     *
     * @param activity
     * @param webViewDO
     */
    final boolean handleShare(Activity activity, WebViewDO webViewDO) {
        // Applies the b_count back navigation before asking the listener. It returns true when no
        // listener is registered or an exception occurs, so the caller goes on with the result
        // code.
        try {
            handleShareBack(webViewDO.getB_count());
            if (WebViewController.getInstance().getWebViewListener() != null) {
                return WebViewController.getInstance().getWebViewListener().handleShare(activity, webViewDO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 处理回退,b_count为回退的层级数，1为最近一页
     *
     * @param bCount 不需要为0
     */
    final void handleShareBack(int bCount) {
        // Steps back one page per count; once the WebView can no longer go back, finish is called
        // on the Activity instead. A bCount of 0 or less does nothing.
        if (bCount > 0) {
            for (int i = 0; i < bCount; i++) {
                if (mWebview.canGoBack()) {
                    mWebview.goBack();
                } else {
                    mContext.finish();
                }
            }
        }
    }

    /**
     * 过滤带ttid和orderId的淘宝订单链接，转为加载订单详情页
     *
     * @return
     */
    private boolean filterTaobaoOrderDetailUrl(String url) {
        int len = url.length();
        if (url.contains("?ttid=") && url.contains("?orderId=")) {
            int start = url.indexOf("?orderId=") + "?orderId=".length();
            int end = url.indexOf("&", start);
            if (end == -1)
                end = len;
            if (end > start) {
                String realUrl = getTaoBaoOrderDetailUrl(url.substring(start, end));
                mWebview.loadUrl(realUrl);
            }
            return true;
        }
        return false;
    }

    /**
     * 拼接淘宝订单详情页url
     *
     * @param result
     * @return
     */
    private String getTaoBaoOrderDetailUrl(String result) {
        // Appends the id and archive=0 to a fixed order-detail address; the id is inserted as
        // given, without encoding.
        String url = "http://h5.m.taobao.com/awp/mtb/mtb.htm#!/awp/mtb/odetail.htm?orderId=" + result + "&archive=0";
        return url;
    }

    private void startPageLoadStatistics(String url) {
        // Posts a one-element JSON array for the start of a load, keyed by the PageLoadStatistics
        // position, ordinal, plan id and extra parameter. A JSONException leaves the object partly
        // filled, but the event is still posted.
        if (pageLoad != null && !TextUtils.isEmpty(url)) {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            try {
                object.put("position", pageLoad.position);
                object.put("ordinal", pageLoad.ordinal);
                object.put("plan_id", pageLoad.planid);
                object.put("extraparam", pageLoad.getExtraParam());
                object.put("type", "start");
                object.put("landing_url", url);
            } catch (JSONException e) {
            }
            array.put(object);
            EventBus.getDefault().post(new WebViewStatisticsEvent(WebViewStatisticsType.PAGE_LOAD, array.toString()));
        }
    }

    private void endPageLoadStatistics() {
        if (pageLoad != null) {
            // status is 1 unless onReceivedError cleared loadSuccess.
            int status = loadSuccess ? 1 : 0;
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            try {
                object.put("position", pageLoad.position);
                object.put("ordinal", pageLoad.ordinal);
                object.put("plan_id", pageLoad.planid);
                object.put("extraparam", pageLoad.getExtraParam());
                object.put("status", status);
                object.put("type", "end");
                JSONArray urls = new JSONArray();
                String str = null;
                // The set keeps insertion order, so str ends as the last-added URL and becomes
                // landing_url, while every URL goes into url_routes. E.g. {A, B, C} gives
                // landing_url C and url_routes [A,B,C]. If the finished URL was already in the
                // set, it keeps its earlier place.
                for (String url : setUrls) {
                    str = url;
                    urls.put(url);
                }
                if (str != null) {
                    object.put("landing_url", str);
                }
                object.put("url_routes", urls);
            } catch (JSONException e) {
            }
            array.put(object);
            EventBus.getDefault().post(new WebViewStatisticsEvent(WebViewStatisticsType.PAGE_LOAD, array.toString()));
        }
    }

    private void pageShareStatistics(String url) {
        // Reads the params query value of a parser URL as JSON. It reports a share only when the
        // type key equals 0 and a non-empty from-url is present; any parse failure is silently
        // ignored.
        if (pageLoad != null) {
            try {
                Uri parseUri = Uri.parse(url);
                String params = UriInterpreter.getParamMap(parseUri).get("params");
                if (params != null) {
                    JSONObject object = new JSONObject(params);
                    String type = UIInterpreterParam.getParamKey(UIParam.TPYE);
                    if (object.has(type) && object.getInt(type) == 0) {
                        String fromUrl = object.getString(UIInterpreterParam.getParamKey(UIParam.FROM_URL));
                        if (!TextUtils.isEmpty(fromUrl)) {
                            WebViewFragment.pageShareStatistics(pageLoad, fromUrl);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
