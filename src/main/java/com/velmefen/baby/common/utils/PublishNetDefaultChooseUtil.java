package com.velmefen.baby.common.utils;

import com.oblatia.sdk.common.filestore.FileStoreProxy;

/**
 * 网络环境 - 上传照片记录选择
 */
public class PublishNetDefaultChooseUtil {
	
	private final static String KEY_NET_DEFAULT_CHOOSE = "key_net_default_choose";
	
	public static int getNetDefaultChoose() {
		// -1 means no choice has been stored yet.
		return FileStoreProxy.getInt(KEY_NET_DEFAULT_CHOOSE, -1);
	}
	
	public static void setNetDefaultChoose(int value) {
		FileStoreProxy.putInt(KEY_NET_DEFAULT_CHOOSE, value);
	}

}
