/*
 * Shared entry point that runs URIs through a UriExecutor holding a UIInterpreter and, once a web
 * screen binds, a single BaByUriInterpreter. The UIInterpreter keeps the context from the first
 * getInstance call; contexts passed later are ignored.
 */
package com.velmefen.baby.common.controller;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.uriprotocol.UIInterpreter;
import com.oblatia.framework.uriprotocol.UriExecutor;
import com.oblatia.framework.uriprotocol.UriInterpreter;

public class BaByUriController {

	private UriExecutor uriExecutor;
	private BaByUriInterpreter uriInterpreter;
	private static BaByUriController instance;
	
	public BaByUriController(Context context){
		uriExecutor = new UriExecutor();
		UriInterpreter interpreter = new UIInterpreter(context);
        uriExecutor.addInterpreter(interpreter);
	}
	
	public static BaByUriController getInstance(Context context) {
		if(instance == null) {
			instance = new BaByUriController(context);
		}
		
		return instance;
	}
	
	public void bindInterpreter(Activity context, CustomWebView webView, PullToRefreshBase<CustomWebView> refreshableview){
		// Creates and registers the interpreter only once; later calls rebind the existing one to
		// the new activity and views, so the executor never holds two of them.
		if(null == uriInterpreter){
			uriInterpreter = new BaByUriInterpreter(context, webView, refreshableview);
			uriExecutor.addInterpreter(uriInterpreter);
		} else {
			uriInterpreter.setViews(context, webView, refreshableview);
		}
	}
	
	public boolean handleUri(String uri){
		return uriExecutor.execute(uri);
	}
}
