package com.oblatia.dilutions;

import android.content.Context;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Entry point for filling ActivityExtra and FragmentArg fields. All calls share one
 * DilutionsInstrument and its per-class cache.
 */
public class QuavolixDilutions {
	private final DilutionsInstrument instrument;
	private static QuavolixDilutions instance;

	public static QuavolixDilutions getInstance() {
		if(instance == null){
			instance = new Builder().build();
		}
		return instance;
	}




	private static final class Builder{
		public Builder() {
			super();
		}
		public QuavolixDilutions build(){
			return new QuavolixDilutions();
		}
	}


	QuavolixDilutions(){
		
		this.instrument = new DilutionsInstrument();
	}

	/**
	 * 布局解释器的路由表：uri 路径 -> 界面（Activity 类名），由 init 从 assets 里的配置文件读入
	 */
	private final Map<String, String> routes = new HashMap<String, String>();

	/**
	 * 读入 assets 下的路由配置（Properties 格式，每行 "路径=Activity类名"），替换原有路由表。
	 * 文件读不到时路由表为空，并返回 false。
	 */
	public static boolean init(Context context, String confName) {
		QuavolixDilutions dilutions = getInstance();
		Map<String, String> loaded = new HashMap<String, String>();
		InputStream ins = null;
		try {
			ins = context.getAssets().open(confName);
			Properties properties = new Properties();
			properties.load(ins);
			Enumeration<Object> en = properties.keys();
			while (en.hasMoreElements()) {
				String key = (String) en.nextElement();
				loaded.put(key.trim(), properties.getProperty(key).trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			synchronized (dilutions.routes) {
				dilutions.routes.clear();
				dilutions.routes.putAll(loaded);
			}
		}
		return true;
	}

	/**
	 * 路由表的副本
	 */
	public Map<String, String> getRoutes() {
		synchronized (routes) {
			return new HashMap<String, String>(routes);
		}
	}


	/**
	 * Injects all annotated fields in the given object
	 *
	 * @param o to inject into
	 */
	public void inject(Object o){
		// Objects that are neither Activity nor Fragment are left unchanged.
		instrument.inject(o);
	}



	/**
	 * Injects annotated fields of the given object; behaves the same as
	 * {@link #inject(Object)}.
	 *
	 * @param viewHolder to inject into
	 */
	public void injectCompat(Object viewHolder){
		instrument.inject(viewHolder);
	}
}
