package com.velmefen.baby.common.utils;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public class OblaTiaJSBridgeUtil {
	private static OblaTiaJSBridgeUtil instance;
	
	/**
	 * Lazily created singleton without synchronization.
	 */
	public static OblaTiaJSBridgeUtil getInstance() {
		if (instance == null) {
			instance=new OblaTiaJSBridgeUtil();
		}
		return instance;
	}
	
	/**
	 * 在webview内调用 OblaTiaJSBridge.dispatchWait
	 * @param eventName 事件名称
	 * @param data 事件携带数据
	 */
	public void dispatchWait(WebView webView,String eventName,String data){
		if (webView!=null){
			StringBuilder sb=new StringBuilder();
			// Runs the bridge call as a javascript: URL in the page currently loaded, the data passed
			// as a quoted string literal. A null webView does nothing.
			sb.append("javascript:").append("OblaTiaJSBridge.dispatchWait('").append(eventName).append("',").append(JSONObject.quote(data)).append(")");
			webView.loadUrl(sb.toString());
		}
	}
	
	/**
	 * 在webview内调用 OblaTiaJSBridge.dispatchListener
	 * @param eventName 事件名称
	 * @param data 事件携带数据
	 */
	public void dispatchListener(WebView webView,String eventName,String data){
		if (webView!=null){
			StringBuilder sb=new StringBuilder();
			sb.append("javascript:").append("OblaTiaJSBridge.dispatchListener('").append(eventName).append("',").append(JSONObject.quote(data)).append(")");
			webView.loadUrl(sb.toString());
		}
	}
	
}
