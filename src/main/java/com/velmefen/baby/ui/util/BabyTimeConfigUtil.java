/*
 * Reads timeAxis.properties from the app assets once, in the constructor, into configMap, and
 * answers three feature flags from it. Each flag is true only when its value is exactly the string
 * "true". A missing key, any other spelling, or a file that cannot be opened gives false.
 */
package com.velmefen.baby.ui.util;

import android.content.Context;

import com.oblatia.sdk.core.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class BabyTimeConfigUtil {
	Context context;
	HashMap<String, String> configMap;
	private static final String TAG = BabyTimeConfigUtil.class.getName();
	private static BabyTimeConfigUtil instance;
	
	private static final String useCreatPhotoLogic = "useCreatPhotoLogic";
	private static final String showTimeAxisTimeModify = "showTimeAxisTimeModify";
	private static final String showSpecialTimeSwitcher = "showSpecialTimeSwitcher";

	/**
	 * Lazily created shared instance; the Context of the first call is kept.
	 */
	public static BabyTimeConfigUtil getInstance(Context context) {
		if(instance==null){
			instance = new BabyTimeConfigUtil(context);
		}
		return instance;
	}
	
	public BabyTimeConfigUtil(Context context) {
		configMap = new HashMap<String, String>();
		this.context = context;

		loadProperties();

		
	}

	/**
	 * 是否使用创建照片的逻辑
	 * 
	 * @return
	 */
	public boolean isUseCreatPhotoLogic() {
		return configMap.get(useCreatPhotoLogic) != null
				&& configMap.get(useCreatPhotoLogic).equals("true");
	}

	/**
	 * 是否显示时间编辑功能
	 * 
	 * @return
	 */
	public boolean isShowTimeAxisTimeModify() {
		return configMap.get(showTimeAxisTimeModify) != null
				&& configMap.get(showTimeAxisTimeModify).equals("true");
	}

	/**
	 * 是否显示特殊时间段开关
	 * 
	 * @return
	 */
	public boolean isShowSpecialTimeSwitcher() {

		return configMap.get(showSpecialTimeSwitcher) != null
				&& configMap.get(showSpecialTimeSwitcher).equals("true");
	}

	public List<String> loadProperties() {

		InputStream mConfigIS = null;
		List<String> configList = new ArrayList<String>();
		try {
			mConfigIS = context.getAssets().open("timeAxis.properties");
			Properties props = new Properties();
			props.load(mConfigIS);
			Enumeration<Object> en = props.keys();
			while (en.hasMoreElements()) {
				// Keys come in the Properties enumeration order, which is not the file order, so
				// the returned values follow that order.
				String property = (String) en.nextElement();

				// 获取配置的value
				String config = props.getProperty(property);
				configList.add(config);
				// A repeated call overwrites existing keys but keeps keys that are no longer in
				// the file.
				configMap.put(property, config);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing happens in finally so the stream is released even when load fails.
				if (mConfigIS != null)
					mConfigIS.close();
			} catch (Exception e) {
				LogUtils.d(TAG, e.getMessage(), e);
			}
		}

		return configList;
	}

}
