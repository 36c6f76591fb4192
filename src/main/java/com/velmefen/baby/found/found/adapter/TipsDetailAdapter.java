/*
 * Supplies ViewPager pages, one per TodayBabyTipDo. instantiateItem builds either a WebView page
 * or a static page, adds it to the container and returns the view itself as the page key, so
 * isViewFromObject compares by identity and destroyItem removes that same view. On web pages,
 * MyWebViewClient records load errors in hasError. At onPageFinished it either reveals the WebView
 * or shows a LoadingView status chosen by network availability.
 */
package com.velmefen.baby.found.found.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.data.TodayBabyTipDo;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.http.host.HostConfig;
import com.oblatia.framework.biz.ui.webview.WebViewController;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import java.util.List;

/**
 * 孕育百科tips详细数据适配器
 */
public class TipsDetailAdapter extends PagerAdapter {
	/**
	 * Used for inflating pages, loading thumbnails, reading the user identity and checking the
	 * network.
	 */
	private Activity activity;
	private List<TodayBabyTipDo> tips;

	public TipsDetailAdapter(Activity activity, List<TodayBabyTipDo> beans) {
		this.activity = activity;
		this.tips = beans;
	}

	@Override
	public int getCount() {
		return tips == null ? 0 : tips.size();
	}

	/**
	 * Returns the inflated page view after adding it to the container; the deprecation warning
	 * suppressed here comes from setPluginState.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Each page shows a WebView for the tip's URL. When the URL is null or empty, it shows a
		// static layout with the title, introduction and thumbnail instead.
		TodayBabyTipDo tbtd = tips.get(position);
		String url = null;
		// If getUrl throws, url stays null and the page falls back to the static layout.
		try {
			url = tbtd.getUrl();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The web layout is always inflated first and is replaced when the URL is empty.
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_today_baby_detail_item, null);

		if (TextUtils.isEmpty(url)) {
			view = LayoutInflater.from(activity).inflate(R.layout.layout_today_baby_detail_noweb_item, null);
			LoaderImageView image = (LoaderImageView) view.findViewById(R.id.imagebar);
			TextView titleText = (TextView) view.findViewById(R.id.title);
			TextView contentText = (TextView) view.findViewById(R.id.content);
			titleText.setText(tbtd.getTitle());
			contentText.setText(tbtd.getIntroduction());
			ImageLoadParams params = new ImageLoadParams();
			params.defaultholder = R.drawable.apk_found_default_s;
			params.failholder = R.drawable.apk_found_default_s;
			ImageLoader.getInstance().loadImageToViewWithParams(activity, image, tbtd.getThumbnails(), params, null);
		} else {
			LoadingView loadingView = (LoadingView) view.findViewById(R.id.loadingView);
			// The loading view is given a status before the load starts; onPageFinished later
			// replaces it with 0 or an error status.
			loadingView.setStatus(111101);
			WebView webView = (WebView) view.findViewById(R.id.item_wv_main);
			webView.setFocusable(false);
			webView.setTag(Integer.valueOf(position));
			webView.getSettings().setDefaultTextEncodingName("UTF-8");
			// The client is attached before loadUrl, so this load's error and finish callbacks
			// reach it.
			webView.setWebViewClient(new MyWebViewClient(webView, loadingView));
			loadUrlWithParams(activity, webView, url);

			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				webSettings.setPluginState(WebSettings.PluginState.ON);
			// A null user agent makes WebSettings fall back to the system default string.
			webSettings.setUserAgentString(null);
		}
		container.addView(view);
		return view;
	}

	/**
	 * Called from instantiateItem only with a non-empty tip URL.
	 */
	private void loadUrlWithParams(Context context, WebView webView, String url) {
		String params = String.valueOf(BeanManager.getUtilSaver().getUserIdentify(context));
		// The user identity is turned into a parameter suffix by WebViewController, and the page
		// loads the URL with that suffix appended, from the server the app's config names.
		String targetUrl = url + WebViewController.getInstance().getWebUrlParams(url, params);
		webView.loadUrl(HostConfig.toServer(targetUrl));
	}

	/**
	 * 内部定义WebViewClient
	 */
	private class MyWebViewClient extends WebViewClient {
		public WebView webView;
		public LoadingView loadingView;
		/**
		 * Starts false and is only ever set to true, so once a page's client sees an error, every
		 * later onPageFinished for that page takes the error path.
		 */
		public boolean hasError;

		public MyWebViewClient(WebView webView, LoadingView loadingView) {
			this.webView = webView;
			this.loadingView = loadingView;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			hasError = true;
		}

		/**
		 * On API 8 and up it defers to the default WebViewClient handling, which cancels the load;
		 * in every case the page is marked as failed.
		 */
		@TargetApi(8)
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError e) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				super.onReceivedSslError(view, handler, e);
			}
			hasError = true;
		}

		/**
		 * Returns true, so the WebView never navigates to links followed inside the page; the
		 * isEmpty result is discarded.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView wv, String url) {
			try {
				StringToolUtils.isEmpty(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		/**
		 * Does nothing if either view is null. Without an error it clears the loading status and
		 * shows the WebView. With an error it hides the WebView and shows a network-failed message
		 * when offline, or a loading-error message otherwise.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (loadingView != null && webView != null) {
				if (!hasError) {
					loadingView.setStatus(0);
					webView.setVisibility(View.VISIBLE);
				} else {
					webView.setVisibility(View.GONE);
					if (!NetWorkStatusUtil.isNetworkAvailable(activity)) {
						loadingView.setStatusWithText(30300001, R.string.network_failed);
					} else {
						loadingView.setStatusWithText(20200001, R.string.loading_error);
					}
				}
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

	}

	/**
	 * object is the view that instantiateItem returned for this position.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Identity comparison works because instantiateItem uses the page view itself as the key.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
