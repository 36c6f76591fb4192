package com.velmefen.baby.ui.util;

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

	/**
	 * Whether the user chose what to do on a mobile network (any stored value but -1).
	 */
	public static boolean hasDefaultChoice() {
		return getNetDefaultChoose() != -1;
	}

	public static boolean hasChosen() {
		return hasDefaultChoice();
	}

	/**
	 * true: upload on a mobile network too (stored 1); false: wait for wifi (stored 0).
	 */
	public static boolean getDefaultChoice() {
		return getNetDefaultChoose() == 1;
	}

	public static boolean isMobileChosen() {
		return getDefaultChoice();
	}

	public static void setDefaultChoice(boolean uploadOnMobile) {
		setNetDefaultChoose(uploadOnMobile ? 1 : 0);
	}

	public static void setUseDefault(boolean uploadOnMobile) {
		setDefaultChoice(uploadOnMobile);
	}

	/**
	 * Forgets the choice, so the next upload on a mobile network asks again.
	 */
	public static void reset() {
		setNetDefaultChoose(-1);
	}

}
