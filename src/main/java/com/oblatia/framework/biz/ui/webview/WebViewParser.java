/*
 * Turns a link into an action, with jump as the one entry point. A link of the SCHEME scheme has
 * its path looked up in FUNCTIONS; a new handler is made by reflection, initialised with this
 * parser's context, activity, web view, title bar and pull-to-refresh view, and then called. Any
 * other link is first offered to the registered WebViewListener when the parser belongs to a page,
 * and otherwise runs through a UriExecutor with a UIInterpreter. A parser is either built per page
 * with its views, or is the shared one from getInstance(Context), which has no views and whose
 * context is replaced on each call.
 */
package com.oblatia.framework.biz.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.framework.uriprotocol.UIInterpreter;
import com.oblatia.framework.uriprotocol.UriExecutor;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the links a page (or a list item) hands the app: "oblatia:///path?params=..." is a command
 * run by the handler class that its path names under protocol.impl; the app's own links
 * (UIInterpreterParam.SCHEME) go to the app's web view listener when they come from a page, else
 * (and when the app leaves them) open their screens.
 */
public class WebViewParser {
    private static final String TAG = "WebViewParser";
    public static final String SCHEME = "oblatia";
    /**
     * Ends with a dot, so a class name from FUNCTIONS can be appended directly.
     */
    static final String FUNCTION_PACKAGE = "com.oblatia.framework.biz.ui.webview.protocol.impl.";

    /**
     * A command's path (no leading "/") and the class under protocol.impl that runs it.
     */
    static final Map<String, String> FUNCTIONS = new HashMap<String, String>();

    static {
        // pages
        FUNCTIONS.put("web", "handleWeb");
        // The values must match simple class names under FUNCTION_PACKAGE exactly. A wrong name
        // only shows up when its path is first run, where getFunction then returns null.
        FUNCTIONS.put("web/cool", "handleWebCool");
        FUNCTIONS.put("web/refresh", "handleWebRefresh");
        FUNCTIONS.put("web/coolAndRefresh", "handleWebCoolAndRefresh");
        FUNCTIONS.put("web/removeSelf", "handleWebRemoveSelf");
        FUNCTIONS.put("removeSelf", "handleRemoveSelf");
        FUNCTIONS.put("eb/web", "handleEbWeb");
        FUNCTIONS.put("news/web", "handleNewsWeb");
        FUNCTIONS.put("openLink", "handlOpenLink");
        // the page's frame
        FUNCTIONS.put("topbar/title", "handleTobarTitle");
        FUNCTIONS.put("topbar/leftButton", "handleTopbarLeftBtn");
        FUNCTIONS.put("topbar/rightButton", "handleTopbarRightBtn");
        FUNCTIONS.put("topbar/moreLeftButton", "handleTopbarMoreLeftBtn");
        FUNCTIONS.put("topbar/moreRightButton", "handleTopbarMoreRightBtn");
        FUNCTIONS.put("topbar/rightButton/show", "handleShowTopRightButton");
        FUNCTIONS.put("topbar/rightButton/hide", "handleHideTopRightButton");
        FUNCTIONS.put("pullRefresh/open", "handlePullRefreshOpen");
        FUNCTIONS.put("pullRefresh/close", "handlePullRefreshClose");
        FUNCTIONS.put("webview/alpha", "handleWebViewAlpha");
        FUNCTIONS.put("webview/goback/top", "handleWebViewGoBackTop");
        FUNCTIONS.put("webview/goback/dismiss", "handleWebViewGoBackDismiss");
        // the user
        FUNCTIONS.put("userInfo/get", "handleUserInfoGet");
        FUNCTIONS.put("map/get", "handleUserInfoMapGet");
        FUNCTIONS.put("map/set", "handleUserInfoMapSet");
        FUNCTIONS.put("userInfo/birthday", "handleUserBirthday");
        FUNCTIONS.put("youbi/refresh", "handleUserInfoYouBiRefresh");
        FUNCTIONS.put("youbi/signed", "handleUserInfoYouBiSigned");
        FUNCTIONS.put("door", "DoorHandler");
        FUNCTIONS.put("wechat/install", "handleWechatInstall");
        FUNCTIONS.put("alipay/install", "handleAlipayInstall");
        FUNCTIONS.put("ucoin/exchange", "handleExchange");
        FUNCTIONS.put("ucoin/record", "handleRecord");
        FUNCTIONS.put("ucoin/task", "handleTask");
        // share and pictures
        FUNCTIONS.put("share/do", "handleShare");
        FUNCTIONS.put("share/on", "handleOnShare");
        FUNCTIONS.put("album/selector", "handleAlbumSelector");
        FUNCTIONS.put("photo/preview", "handlePhotoPreview");
        // community
        FUNCTIONS.put("circles/tabCategory", "handleTabCategory");
        FUNCTIONS.put("topic/showPush", "handleShowPushTopic");
        FUNCTIONS.put("shiyong/refresh", "handleShiyongRefresh");
        // shop and pay
        FUNCTIONS.put("eco/itemDetail", "handleEcoItemDetail");
        FUNCTIONS.put("eco/myCart", "handleEcoMyCart");
        FUNCTIONS.put("eco/myFavor", "handleEcoMyFavor");
        FUNCTIONS.put("eco/myOrder", "handleEcoMyOrder");
        FUNCTIONS.put("eco/orderList/post", "handleEcoOrderListPost");
        FUNCTIONS.put("eco/order/post", "handleEcoOrderPost");
        FUNCTIONS.put("eco/web", "handleEcoWeb");
        FUNCTIONS.put("eco/trade", "handleEcoTrade");
        FUNCTIONS.put("tae/myCart", "handleMyCart");
        FUNCTIONS.put("tae/myFavor", "handleMyFavor");
        FUNCTIONS.put("tae/myOrder", "handleMyOrder");
        FUNCTIONS.put("taoke/itemDetail", "handleTaokeItemDetail");
        FUNCTIONS.put("pay", "handlePay");
    }

    private static WebViewParser instance;

    private Context context;
    private Activity activity;
    private CustomWebView webView;
    private View titleBar;
    private PullToRefreshLinearlayoutView pullToRefresh;
    /**
     * Built lazily by getUriExecutor and dropped whenever the context changes.
     */
    private UriExecutor uriExecutor;

    /**
     * The parser for links tapped outside a page (lists, banners): its commands get no page.
     */
    public static synchronized WebViewParser getInstance(Context context) {
        // The first call creates the parser; later calls only swap its context. Every later link
        // therefore runs with the context passed last, even for callers holding an earlier
        // reference.
        if (instance == null) {
            instance = new WebViewParser(context);
        } else {
            instance.setContext(context);
        }
        return instance;
    }

    private WebViewParser(Context context) {
        setContext(context);
    }

    /**
     * The parser of one page: its commands act on this web view, title bar and pull-to-refresh.
     */
    public WebViewParser(Activity activity, CustomWebView webView, View titleBar, PullToRefreshLinearlayoutView pullToRefresh) {
        setContext(activity);
        this.webView = webView;
        this.titleBar = titleBar;
        this.pullToRefresh = pullToRefresh;
    }

    private void setContext(Context context) {
        // activity stays null for a non-activity context such as the application's, and handlers
        // then receive a null activity.
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.context = context;
        // Cleared so the next non-command link builds its UIInterpreter on the new context instead
        // of the old one.
        this.uriExecutor = null;
    }

    /**
     * Runs a link.
     *
     * @return whether it was the app's and was taken care of; false for web addresses
     */
    public boolean jump(String url) {
        if (StringUtils.isNull(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            if (SCHEME.equals(uri.getScheme())) {
                Function function = getFunction(uri.getPath());
                if (function == null) {
                    // A command with an unknown path is logged and reported as not handled; it
                    // does not fall through to the listener or the UriExecutor.
                    LogUtils.log(TAG, "no handler for " + url);
                    return false;
                }
                // init must come before call, since the handler is new and has no views or parser
                // until then. call's result is what jump returns.
                function.init(context, activity, webView, titleBar, pullToRefresh, this);
                return function.call(uri);
            }
            WebViewListener listener = WebViewController.getInstance().getWebViewListener();
            // Only page parsers have a web view, so links run through the shared parser never
            // reach the listener. A listener returning false lets the link fall through to the
            // UriExecutor.
            if (webView != null && listener != null && listener.handleUri(activity, webView, url)) {
                return true;
            }
            return getUriExecutor().execute(url);
        } catch (Exception e) {
            // Any exception from parsing, from the handler or from the executor is printed and
            // turns into false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * This and handleUriParse only delegate to jump, so they share its results.
     */
    public boolean parseUri(String url) {
        return jump(url);
    }

    public boolean handleUriParse(String url) {
        return jump(url);
    }

    /**
     * A new handler for the command path (leading and trailing "/" ignored); null when no handler
     * has that path.
     */
    public static Function getFunction(String path) {
        if (path == null) {
            return null;
        }
        // The loops strip any number of slashes, so //web/cool/ becomes web/cool. A path of only
        // slashes ends up empty and finds no entry.
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String name = FUNCTIONS.get(path);
        if (name == null) {
            return null;
        }
        try {
            // Each call makes a fresh instance, so handler instances are not shared between links.
            // The class needs a public no-argument constructor; a missing class or a failed
            // construction gives null, which jump treats as no handler.
            return (Function) Class.forName(FUNCTION_PACKAGE + name).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private UriExecutor getUriExecutor() {
        if (uriExecutor == null) {
            uriExecutor = new UriExecutor();
            // One interpreter, made with the context that is current when the executor is created.
            uriExecutor.addInterpreter(new UIInterpreter(context));
        }
        return uriExecutor;
    }
}
