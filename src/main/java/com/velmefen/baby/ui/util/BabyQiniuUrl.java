/*
 * Builds upload file names of the form baby_android_<crc>_<timestamp>_<w>_<h>.jpg from a picture's
 * size. It also maps stored names to and from full URLs under HOST. The size can come from a
 * Bitmap, from the file's header, or be given directly; every path ends in buildUrl, which caps
 * the width at 540.
 */
package com.velmefen.baby.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Calendar;
import java.util.zip.CRC32;

/**
 * 组合url
 * baby_android_crc_timestamp_width_height.jpg
 */
public class BabyQiniuUrl {
	
	private static final String HOST = "http://images.example/";
	private static final String TAG = BabyQiniuUrl.class.getName();
	private static final String PREFIX="baby_";

    public static String buildUrlForBitmap(String filename,Bitmap bitmap){
    	int width=0,height=0;
    	if(bitmap!=null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();

    		//若超过540，则等比缩放标准图宽度为：540.
    		if(width  > 540 ){
    			// Same scaling as in buildUrl: 1620x1000 becomes 540x333, since 1620/540 = 3.0 and
    			// 1000/3.0 is truncated.
    			height=(int) (height/(width/540.0f));
    			width = 540;
    		}
    	}
    	return buildUrlForSize(filename, width, height);
    }
	
	public static String buildUrlForFile(String filename,String filePath,long time){
		int width=0,height=0;
		try {
			LogUtils.debug(TAG, "filePath:" + filePath);
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        // A bounds-only decode reads width and height without allocating pixels. If decoding
	        // fails the sizes are -1, which buildUrl turns into 540x540.
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile(filePath, options);
	        width= options.outWidth;
	        height=options.outHeight;
	        LogUtils.debug(TAG, "Bitmap Height == " + options.outHeight +" width:"+options.outWidth);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
        String result = BabyQiniuUrl.buildUrl(filename,time,width, height);
        LogUtils.debug(TAG, "result:"+result);
		return result;
	}
	

	/**
	 * 以当前时间为时间戳生成文件名，如果宽高有一为0，则使用540*540
	 * 
	 * @param filename
	 * @param width
	 * @param height
	 * @return
	 */
	public static String buildUrlForSize(String filename, int width, int height) {
		// The timestamp is the current time in milliseconds.
		long time = Calendar.getInstance().getTimeInMillis();
		return buildUrl(filename, time, width, height);
	}
	
	/**
	 * Builds baby_android_<crc>_<timestamp>_<w>_<h>.jpg. crc is the CRC32 of the filename bytes in
	 * the default charset, and it stays 0 when StringUtils.isEmpty(filename) holds. Example: 1080x1920
	 * becomes 540x960.
	 */
	public static String buildUrl(String filename, long timstamp, int width,
			int height) {
		CRC32 crc32 = new CRC32();
		long crc_str = 0;
		if (!StringUtils.isEmpty(filename)) {
			crc32.update(filename.getBytes());
			crc_str = crc32.getValue();
		}
		if (width<=0 || height<=0){//如果宽高有一为0，则宽高都置为540
			width = 540;
			height = 540;
		} else{
			if(width  > 540 ){
				height=(int) (height/(width/540.0f));
				width = 540;
			}
		}
		
		return PREFIX +"android_"+ crc_str +"_"
				+ timstamp + "_" + width
				+ "_" + height +".jpg";
	}
	
	/**
	 * 已是完整地址时返回原始的url，否则加上HOST
	 * 
	 * @param filename
	 * @return
	 */
	public static String toFullUrl(String filename) {
		if (StringUtils.isEmpty(filename)) {
			return filename;
		}
		// The scheme is matched anywhere in the string, not only at its start.
		if (filename.contains("http://") || filename.contains("https://")) {
			return filename;
		}
		return HOST + filename;
	}

	/**
	 * 兼容处理，删除掉从HOST开始的路径，保存到本地的是相对路径
	 * 
	 * @param filename
	 * @return
	 */
	public static String toRelativePath(String filename) {
		// filename must be non-null. Only the first occurrence of HOST is removed, and
		// replaceFirst matches it as a regular expression.
		if (filename.contains(HOST)) {// 从这个地址开始，清除这个路径
			filename = filename.replaceFirst(HOST, "");
		}
		return filename;
	}
}
