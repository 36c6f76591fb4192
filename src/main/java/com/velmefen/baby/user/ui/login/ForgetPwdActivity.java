/*
 * Shows the password-recovery web page in a WebView and watches its navigation for a result.
 * initWebView enables JavaScript, attaches the logging WebViewClient, and loads the
 * forget-password URL. The URL gets query parameters built from the user token and account id,
 * plus extra headers carrying the token, platform, app version and channel. Navigation to any URL
 * containing "xiyou::" is not loaded. Instead it is passed to PwdController.handleModifyResult,
 * which handles the recovery outcome.
 */
package com.velmefen.baby.user.ui.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.common.utils.BabyHttpUtils;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.LoginController;
import com.velmefen.baby.user.controller.login.PwdController;
import com.velmefen.baby.user.utils.UserUrlUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

import javax.inject.Inject;

/**
 * 忘记密码
 *
 */
public class ForgetPwdActivity extends BabyActivity {
    private WebView webView;
    @Inject
    LoginController loginController;
    @Inject
    PwdController pwdController;

    String logTag = "ForgetPwdActivity";

    /**
     * Starts as the bare API URL, and initWebView appends the query parameters to it once. A
     * second call on the same instance would append them twice.
     */
    private String forgetPwdUrl = API.METHOD_FORGET_PSWD.getUrl();

    /**
     * Every callback only logs and defers to the default behavior, except that URL interception
     * handles the "xiyou::" scheme.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            LogUtils.logWithTag(logTag, "onLoadResource url--------->" + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.logWithTag(logTag, "shouldOverrideUrlLoading url--------->" + url);
            // Returning true below stops the WebView from loading the intercepted URL. Every other
            // URL gets the default handling.
            if (url.indexOf("xiyou::") != -1) {
                pwdController.handleModifyResult(ForgetPwdActivity.this, url, 0);
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            LogUtils.logWithTag(logTag, "onReceivedError url--------->" + errorCode + "-->" + description + "-->" + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.logWithTag(logTag, "onPageStarted url--------->" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.logWithTag(logTag, "onPageFinished url--------->" + url);
        }
    };

    private boolean backPressed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initWebView looks up the WebView.
        setContentView(R.layout.activity_forget_pwd);
        initWebView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initWebView() {
        titleBarCommon.setTitle(R.string.recover_password);
        webView = (WebView) findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Switches the WebView to software rendering on API 11 and above.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setBackgroundColor(Color.TRANSPARENT);// 设置背景色
        webView.setWebViewClient(webViewClient);

        String version = pwdController.getVersionName();

        HashMap<String, String> extraHeaders = new HashMap<String, String>();
        // The same token goes both into this Authorization header (prefixed "XDS ") and into the
        // URL parameters built below.
        extraHeaders.put("Authorization", "XDS " + pwdController.getToken());
        extraHeaders.put("platform", "android");
        extraHeaders.put("v", version);
        extraHeaders.put("myclient", BabyHttpUtils.getChannel());

        String add = UserUrlUtils.getUrlParams(BabyApplication.getContext(), forgetPwdUrl, pwdController.getToken(), pwdController.getAccountId2());
        forgetPwdUrl = forgetPwdUrl + add;

        // The extra headers are sent only on API 11 and above. Older devices load the URL with its
        // query parameters alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.loadUrl(forgetPwdUrl, extraHeaders);
        } else {
            webView.loadUrl(forgetPwdUrl);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backPressed = true;
    }

    public static void start(Activity activity) {
        Intent i = new Intent();
        i.setClass(activity, ForgetPwdActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is added even though an Activity starts it, so the page opens as
        // the start of a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(i);
    }
}
