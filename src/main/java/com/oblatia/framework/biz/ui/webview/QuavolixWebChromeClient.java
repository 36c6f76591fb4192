/*
 * Drives a WebView's loading UI from the chrome callbacks: each progress update moves a
 * ProgressBar. When progress reaches 100, the client shows either the page or an error state in
 * LoadingView, then posts an EventBus event saying whether the WebView can go back. Whether the
 * load failed is read from the paired QuavolixWebViewClient's isError(), so that flag must already
 * be set when progress hits 100. Page titles are copied into tvTitle only when isUseWebTitle is
 * true, so tvTitle may be null only if that flag is false.
 */
package com.oblatia.framework.biz.ui.webview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import de.greenrobot.event.EventBus;

public class QuavolixWebChromeClient extends WebChromeClient {

	private Activity mContext;
	private WebView mWebview;//webView加载
	private LoadingView loadingView;//加载页面
	private PullToRefreshLinearlayoutView pullToRefreshLinearlayoutView;//webview所在区域
	private ProgressBar progressBar;
	
	private boolean isUseWebTitle;//该参数代表使用web页面的title
	private TextView tvTitle;
	private static final String TAG = "webview-QuavolixWebChromeClient";

	private QuavolixWebViewClient quavolixWebviewClient;

	public QuavolixWebChromeClient(Activity context,QuavolixWebViewClient quavolixWebviewClient, WebView webView, LoadingView loadingView, PullToRefreshLinearlayoutView pullToRefreshLinearlayoutView, ProgressBar progressBar, boolean isUseWebTitle, TextView tvTitle) {
		this.mContext = context;
		this.mWebview = webView;
		this.loadingView = loadingView;
		this.pullToRefreshLinearlayoutView = pullToRefreshLinearlayoutView;
		this.progressBar = progressBar;
		this.isUseWebTitle = isUseWebTitle;
		this.tvTitle = tvTitle;
		this.quavolixWebviewClient = quavolixWebviewClient;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		LogUtils.log(TAG,"onProgressChanged:" + newProgress);
		// Any exception from the view updates below, such as a null view passed to the
		// constructor, is printed and swallowed, so it never leaves this callback.
		try {
			// 100 means loading has finished: hide the bar, then show either the content or an
			// error state depending on quavolixWebviewClient.isError().
			if (newProgress == 100) {
				progressBar.setVisibility(View.INVISIBLE);
				// Focus goes back to the WebView whether the load succeeded or failed.
				mWebview.requestFocus();
				if (!quavolixWebviewClient.isError()) {
					loadingView.hide();
					pullToRefreshLinearlayoutView.setVisibility(View.VISIBLE);
				} else {
					// Both the WebView and its pull-to-refresh container are hidden, so only the
					// LoadingView's status remains visible.
					mWebview.setVisibility(View.GONE);//隐藏webview
					pullToRefreshLinearlayoutView.setVisibility(View.GONE);
					//无网络时显示无网络状态，否则提示加载失败
					if(!NetWorkStatusUtil.isNetworkAvailable(mContext.getApplicationContext())) {
						loadingView.setStatus(30300001);
					}else {
						loadingView.setStatus(20200001, "加载失败，请点击重试~");
					}
				}
				// Runs in both the success and error branches, so a pull-to-refresh always stops
				// its animation once loading ends.
				pullToRefreshLinearlayoutView.onRefreshComplete();
				// Event code 9 is posted when the WebView has history to go back to, and 10
				// otherwise, after every finished load.
				if (mWebview.canGoBack()) {
					EventBus.getDefault().post(new WebViewEvent(9));
				} else {
					EventBus.getDefault().post(new WebViewEvent(10));
				}
			} else {
				progressBar.setVisibility(View.VISIBLE);
				// Below 10 the bar is shown but its value is left untouched; for example,
				// newProgress 5 keeps whatever value the bar last held.
				if (newProgress < 10) { // 如果已经开始加载至少给他预留10%的空间
				} else {
					progressBar.setProgress(newProgress);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * @Description 获取返回里面的title
	 * @param view
	 * @param title
	 */
	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// A null or empty title is ignored, so the previous text stays in tvTitle.
		if(isUseWebTitle && !TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
	}

}
