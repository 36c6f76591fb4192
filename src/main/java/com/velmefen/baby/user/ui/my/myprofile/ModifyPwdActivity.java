/*
 * Password change screen hosted in a WebView. onCreate loads the page with auth and client headers
 * plus the query parameters built by UserUrlUtils. The WebViewClient intercepts any navigation
 * whose URL contains ModifyPwdController.PREFIX and hands it to the controller instead of loading
 * it.
 */
package com.velmefen.baby.user.ui.my.myprofile;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.common.utils.BabyHttpUtils;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.my.ModifyPwdController;
import com.velmefen.baby.user.utils.UserUrlUtils;

import java.util.HashMap;

import javax.inject.Inject;

/**
 * 修改密码：网页填旧密码和新密码；网页以 "xiyou::success::..." 或 "xiyou::failure::..." 回传结果，
 * 成功时保存新的 token
 */
public class ModifyPwdActivity extends BabyActivity {

	@Inject
	ModifyPwdController modifyPwdController;

	WebView webView;

	private final WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Intercepted URLs return true, so the WebView does not try to load the result URL;
			// all other URLs get the default handling.
			if (url.indexOf(ModifyPwdController.PREFIX) != -1) {
				modifyPwdController.handleModifyResult(ModifyPwdActivity.this, url, 1);
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		titleBarCommon.setTitle(R.string.modify_pwd);
		webView = (WebView) findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(webViewClient);

		// The same token goes into the Authorization header as "XDS <token>" and into the token
		// query parameter.
		String token = modifyPwdController.getAccount().getAuthToken();
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "XDS " + token);
		headers.put("platform", "android");
		headers.put("v", modifyPwdController.getAppVersionName());
		headers.put("myclient", BabyHttpUtils.getChannel());
		String url = API.METHOD_MODIFY_PSWD.getUrl();
		// The account id is cast to int for user_id; UserUrlUtils chooses "?" or "&" depending on
		// whether the base URL already has a query.
		url = url + UserUrlUtils.getUrlParams(BabyApplication.getContext(), url, token,
				(int) modifyPwdController.getAccountId());
		webView.loadUrl(url, headers);
	}
}
