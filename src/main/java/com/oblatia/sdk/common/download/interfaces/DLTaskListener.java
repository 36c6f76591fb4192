package com.oblatia.sdk.common.download.interfaces;

import java.io.File;

/**
 * 下载状态监听器
 */
public class DLTaskListener{

	/**
	 * 下载开始 
	 * 
	 * @param realUrl 下载地址
	 */
	public void onStart(String realUrl){
	};
	/**
	 * 下载完成
	 * 
	 * @param file 下载后文件
	 */
	public void onComplete(File file){
	};
	/**
	 * 下载进度 
	 * 
	 * @param realUrl 下载地址
	 * @param percent 下载进度
	 */
	public void onMessage(String realUrl,String percent){
	};
	/**
	 * 下载失败时回调 
	 * 
	 * @param errorCode 下载错误code
	 * @return 是否继续继续错误传递
	 */
	public boolean onError(int errorCode,String errMsg) {
		// The default true lets the error keep propagating. Subclasses return false to stop it
		// there.
		return true;
	}

	/**
	 * 下载状态改变的时候回调
	 * @param status 状态
	 */
	public void onStatusChanged(int status) {
		
	}
}
