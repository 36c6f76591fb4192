/*
 * Handles URIs from web pages by looking up each URI path in a table loaded from an asset
 * properties file, then calling the method of that name with the URI by reflection. The actions
 * act on the bound web view and activity, open web screens, send analytics events, change the
 * background and read and write a persisted key-value map that page scripts reach through the
 * bridge. setViews rebinds the one instance to new views, so actions work on the most recently
 * bound screen.
 */
package com.velmefen.baby.common.controller;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;

import com.velmefen.baby.common.utils.OblaTiaJSBridgeUtil;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.FileUtil;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.uriprotocol.UriInterpreter;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class BaByUriInterpreter extends UriInterpreter {

	private CustomWebView webView;
	private PullToRefreshBase<CustomWebView> refreshView;
	public static final String MAP_SET_KEY = "map/set";
	public static final String MAP_GET_KEY = "map/get";
	private Activity activity;
	public void setViews(Activity activity, CustomWebView webView, PullToRefreshBase<CustomWebView> refreshableview){
		this.webView = webView;
		this.refreshView = refreshableview;
		this.activity = activity;
	}

	public BaByUriInterpreter(Activity activity, CustomWebView webView, PullToRefreshBase<CustomWebView> refreshableview) {
		super(activity);
		this.webView = webView;
		this.refreshView = refreshableview;
		this.activity = activity;
		// Each key in the asset is a URI path and each value is a method name in this class; if
		// reading fails the error is only logged and the table stays empty.
		try {
			this.actionsMap = new HashMap<String, String>();
			InputStream ins = activity.getAssets().open("logicPathInterpreter.conf");
			Properties properties = new Properties();
			properties.load(ins);

			Enumeration<Object> en = properties.keys();
			while (en.hasMoreElements()) {
				String key = (String) en.nextElement();
				String v = properties.getProperty(key);
				actionsMap.put(key, v);
			}
		} catch (Exception e) {
			LogUtils.log(e.getLocalizedMessage());
		}
	}

	@Override
	public void action(Uri uri) {
		try {
			// An unmapped path gives a null name, so the lookup throws and the exception is only
			// printed; mapped methods must take exactly one Uri, and their boolean results are
			// discarded.
			String path = extractPath(uri);

			// 通过反射方法名字执行方法
			getClass().getDeclaredMethod(actionsMap.get(path), new Class[] { Uri.class }).invoke(this, new Object[] { uri });

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public boolean handleUri(String e) {
		boolean flag=false;
		try {
			// The whole string is decoded once before parsing, so percent-encoded JSON in the
			// params query arrives readable; an unsupported encoding leaves the string as given.
			e = URLDecoder.decode(e, "utf-8");
		} catch (UnsupportedEncodingException exception) {
			exception.printStackTrace(); 
		}
		Uri mUri = Uri.parse(e);
		if (thisType(mUri)) {
			action(mUri);
			// True means only that the superclass's thisType accepted the URI and it was
			// dispatched, not that the action succeeded.
			flag=true;
		}
		return flag;
	}

	private String extractPath(Uri uri) {
		return uri.getPath();
	}

	public boolean openOutsideWebView(Uri uri) {
		try{
			String url = getTargetUrl(uri);
			WebViewActivity.enterActivityOutside(activity, url);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	public boolean openWebView(Uri uri) {
		try{
			String url = getTargetUrl(uri);
			if(!StringUtils.isEmpty(url)){
				WebViewActivity.enterActivity(activity, url, "", true, true, true);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * goBack, refreshWebView and reloadWebView do nothing without a bound view; refresh and reload
	 * call the same method.
	 */
	public boolean goBack(Uri uri){
		if(webView != null)
			webView.goBack();
		
		return true;
	}
	
	public boolean refreshWebView(Uri uri){
		if(webView != null)
			webView.refreshPage();
		
		return true;
	}
	
	public boolean reloadWebView(Uri uri){
		if(webView != null)
			webView.refreshPage();
		
		return true;
	}
	
	public boolean sendOperation(Uri uri){
		// Both send actions dispatch the same fixed operation code with no payload.
		ExtendOperationController.getInstance().dispatchOperation(-1060004, null);
		return true;
	}
	
	public boolean sendOperationAlt(Uri uri){
		ExtendOperationController.getInstance().dispatchOperation(-1060004, null);
		
		return true;
	}
	
	public boolean handlePath(Uri uri){
		extractPath(uri);
		return true;
	}

	public boolean storeMapParams(Uri uri){
		try {
			String params = getParamMap(uri).get("params");
			HashMap<String, Object> map;
			// Reads the stored map back, merges the new params into it so that existing keys are
			// overwritten and other keys kept, then saves it under the same key.
			Object obj = FileUtil.readObject(activity, MAP_SET_KEY);
			if (obj != null && obj instanceof Map) {
				map = (HashMap<String, Object>) obj;
			}else{
				map = new HashMap<String, Object>();
			}
			FileUtil.saveObject(activity, mergeJsonParams(map, params), MAP_SET_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public boolean getMapParams(Uri uri){
		try {
			JSONObject jsonObject = new JSONObject();
			Object obj = FileUtil.readObject(activity, MAP_SET_KEY);
			if (obj != null && obj instanceof Map) {
				HashMap<String, Object> map = (HashMap<String, Object>) obj;
				String params = getParamMap(uri).get("params");
				if(!StringUtils.isEmpty(params)) {
					JSONObject json = new JSONObject(params);
					// keys is a comma list: {"keys":"a,b"} copies the stored values of a and b,
					// and a key with no stored value is left out because JSONObject.put with null
					// removes it; params without keys throw, and then nothing is sent.
					String keys  = json.getString("keys");
					if(!StringUtils.isEmpty(keys)){
						String[] split = keys.split(",");
						for (String key : split) {
							jsonObject.put(key, map.get(key));
						}
					}
				}
			}
			// An empty object is sent when nothing is stored or no params were given, so the page
			// gets a reply unless parsing fails.
			OblaTiaJSBridgeUtil.getInstance().dispatchWait(webView, MAP_GET_KEY, jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	/**
	 * 记录用户自定义操作事件，path（去掉开头的 /）为事件名
	 *
	 * @param uri
	 */
	private boolean recordEvent(Uri uri) {
		uri.getHost();
		String pathStr = uri.getPath();
		if (pathStr != null && pathStr.length() > 1) {
			// Drops the leading slash, so path /tab_click becomes event name tab_click; a bare
			// slash or a null path sends nothing.
			String pathS = pathStr.substring(1, pathStr.length());
			YouMentEventUtils.getInstance().sendUmengEvent(activity, pathS, -334, "");
		}
		return true;
	}

	/**
	 * 设置背景的透明度
	 * @param uri
	 */
	public boolean setBackgroundAlpha(Uri uri) {
		try {
		String params = getParamMap(uri).get("params");
		double v = 1;
		if (!StringUtils.isEmpty(params)) {
			JSONObject json = new JSONObject(params);
			// Scales a 0..1 value to the 0..255 alpha range: 0.5 gives 127.5, which the cast below
			// turns into 127.
			v = json.optDouble("value") * 255;
		}

		if (webView != null) {
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.getBackground().setAlpha((int) v);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Mutates and returns the given map; values keep their JSON types, so nested objects are
	 * stored as JSONObject or JSONArray.
	 */
	public Map<String, Object> mergeJsonParams(Map<String, Object> map, String params) throws JSONException {
		if(!StringUtils.isEmpty(params)){
			JSONObject json = new JSONObject(params);
			Iterator<String> iterator = json.keys();
			while (iterator.hasNext()) {
				String next = iterator.next();
				Object value = json.get(next);
				map.put(next, value);
			}
		}
		return map;
	}


	public String getTargetUrl(Uri uri) throws JSONException{
		String params = getParamMap(uri).get("params");
		String url = "";
		if(!StringUtils.isEmpty(params)){
			JSONObject json = new JSONObject(params);
			url = json.optString("url");
		}
		if(!StringUtils.isEmpty(url) && !url.startsWith("http:") && !url.startsWith("https:") ){
			url = "http://" + url;
		}
		return url;
	}
}
