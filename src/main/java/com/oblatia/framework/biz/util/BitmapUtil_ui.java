/*
 * Loads image files as bitmaps that are downsampled and turned upright from their EXIF
 * orientation, scales or rotates bitmaps with a Matrix, and writes them out through
 * PhotoController or as JPEG into the cache directory. Both decode methods first read only the
 * image bounds, pick inSampleSize with newCalculateInSampleSize, decode for real, then apply
 * readExifRotation and rotateBitmap. saveBitmapInBackground shrinks to a width cap on a new thread
 * before handing the bitmap to saveBitmap.
 */
package com.oblatia.framework.biz.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Looper;

import com.oblatia.framework.biz.ui.photo.controller.PhotoController;
import com.oblatia.framework.biz.ui.photo.listener.OnSaveBitmapListener;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具
 */
public class BitmapUtil_ui {
	
	public static final long		MAX_FILE_SIZE = 50*1024;
	public static final int			MAX_BITMAP_SIZE = 640;
	/**
	 * Passes the work to the PhotoController instance for this activity; a null bitmap skips the
	 * controller and reports false to the listener, if there is one.
	 */
	public static void saveBitmap(final Activity mActivity, final Bitmap bitmap, final String filePath, final OnSaveBitmapListener listener){
		if(null != bitmap){
			PhotoController.getInstance(mActivity).saveBitmap(mActivity, bitmap, filePath, listener);
		}else{
			//如果没有图片文件,调用回调返回false
			if(null != listener){
				listener.onSaveBitmap(false, filePath);
			}
		}
	}

	/**
	 * 在线程中保存图片
	 */
	public static void saveBitmapInBackground(final Activity mActivity,final float maxWidth, final Bitmap bitmap, final String filePath, final OnSaveBitmapListener listener){
		new Thread(){
			public void run()
			{
				// Gives this worker thread its own Looper, so code run during the save that needs
				// a Looper on the current thread can find one.
				Looper.prepare();
				// A recycled bitmap is treated the same as a null one, since it can no longer be
				// drawn or compressed.
				if(null != bitmap && !bitmap.isRecycled()){
					//如果图片宽度大于maxWidth,缩放比例为maxWidth / bitmap.getWidth(),保存图片
					if(bitmap.getWidth() > maxWidth){
						// The factor is a float division, e.g. maxWidth 720 on a 1440x1080 bitmap
						// gives 0.5 and a 720x540 copy; the height keeps the same ratio.
						Bitmap bitmapScal = scaleBitmap(bitmap, (maxWidth / bitmap.getWidth()));
						saveBitmap(mActivity,bitmapScal, filePath, listener);
					}else{//宽度不大于maxWidth，使用原图保存
						saveBitmap(mActivity,bitmap, filePath, listener);
					}
				}else{
					//如果没有图片文件,调用回调返回false
					if(null != listener){
						listener.onSaveBitmap(false, filePath);
					}
				}
				// loop() runs this thread's message queue and does not return until that Looper is
				// quit, so the thread stays alive after the save is handed off.
				Looper.loop();
			}
		}.start();
	}

	/**
	 * 缩放图片
	 * @param mBitmap
	 * @param f
	 * @return
	 */
	public static Bitmap scaleBitmap(Bitmap mBitmap, float f) {
		Matrix matrix = new Matrix();
		matrix.postScale(f, f);
		// Produces a new filtered bitmap, and the parameter is reassigned to it; the input bitmap
		// is not recycled here.
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
		return mBitmap;
	}

	/***
	 * 把图片以JPEG格式写到缓存目录
	 * @param context 上下文
	 * @param bitmap 图片
	 * @param path 文件名
	 * @param size
	 * @param maxFileSize
	 * @return 是否写入成功
	 */
	public static boolean writeBitmapToFile(Context context,Bitmap bitmap,String path,int size,long maxFileSize){
		try {
			// Any existing file at this name is removed first, even when bitmap is null and
			// nothing is written afterwards.
			File f = new File(CacheDisc.getCacheDir(context), path);
			if (f.isFile()) {
				f.delete();
			}

			if(null == bitmap){
				return false;
			}
			Bitmap mBitmap = bitmap;

			File file = new File(CacheDisc.getCacheDir(context), path);
			if (file.isFile()) {
				file.delete();
			}

			FileOutputStream os = null;
			try {
				File fileN = new File(CacheDisc.getCacheDir(context), path);
				fileN.createNewFile();
				os = new FileOutputStream(fileN);

				// Writes the JPEG at a fixed quality of 50.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
				long size2 = new File(CacheDisc.getCacheDir(context), path).length();
				return true;
			} catch (IOException e) {
				// Failures in creating or opening the file land here and the method returns false;
				// the stream is still closed in finally.
				e.printStackTrace();
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 旋转Bitmap
	 * @param bmp
	 * @param orientationDegree
	 * @return
	 */
	public static Bitmap rotateBitmap(Bitmap bmp, int orientationDegree) {
		// Zero degrees returns the same instance without copying.
		if (orientationDegree != 0) {
			try{
				Matrix mtx = new Matrix();
				mtx.postRotate(orientationDegree);
				// A 90-degree turn of a 400x300 bitmap yields a new 300x400 one; if createBitmap
				// throws an Exception, the unrotated input is returned instead.
				return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),bmp.getHeight(), mtx, true);
			}catch (Exception e) {
                e.printStackTrace();
			}
		}
		return bmp;
	}
	/**
	 * 从jpg文件中读取旋转角度
	 * @param file
	 * @return
	 */
	public static int readExifRotation(File file) {
		try{
			if(null != file && file.exists()){
				ExifInterface exif = null;
				try {
					exif = new ExifInterface(file.getPath());
				} catch (Exception  e) {
					e.printStackTrace();
					return 0;
				}
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				// Only the three pure rotation values are mapped; missing, normal or mirrored
				// orientations all give 0.
				switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						return 90;
					case ExifInterface.ORIENTATION_ROTATE_180:
						return 180;
					case ExifInterface.ORIENTATION_ROTATE_270:
						return 270;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 从文件中加载Bitmap</br>
	 * bitmap.recycle()
	 * @param imgUri
	 * @return
	 */
	public static Bitmap decodeBitmap(String imgUri) {
		Bitmap bitmap = null;
		try {
			File imgFile =new File(imgUri);
            if(imgFile.exists()){
            	FileInputStream fs =new FileInputStream(imgFile);
            	FileDescriptor fd = fs.getFD();
            	final BitmapFactory.Options options = new BitmapFactory.Options();
        		options.inJustDecodeBounds = true;//只解码图片的边
        		options.inPurgeable = true;
        		options.inInputShareable = true;
        		// With inJustDecodeBounds set, this returns no pixels but fills outWidth and
        		// outHeight.
        		bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
        		int originalWidth = options.outWidth;//顺便返回原宽高
    			int originalHeight = options.outHeight;
    	
    			// Example: a 1920x1080 image gives maxSideLength 1080*480/1920 = 270. The sample
    			// size is then round(1080/270) = 4, and 2073600/16 = 129600 stays under the cap of
    			// 259200, so the result is about 480x270.
    			int minSideLength = 480;
    	        if (originalWidth > minSideLength) {
    	        	//根据指定的宽高计算恰当的缩放比例
    	        	int maxSideLength = originalHeight * minSideLength / originalWidth;
    	        	options.inSampleSize = newCalculateInSampleSize(options, minSideLength, maxSideLength);
    	        }else{
    	        	options.inSampleSize = 1;
    	        }
    	        options.inJustDecodeBounds = false;//解码整张图片
    	
    	        // Decodes a second time from the same descriptor that the bounds pass used; if
    	        // that yields null, it decodes again by path with the same options.
    	        bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
    	        if(null == bitmap){
    	        	bitmap = BitmapFactory.decodeFile(imgUri, options);
    	        }
    	       //读取EXIF旋转角度，需要时旋转图片
    	       int  rotate = readExifRotation(imgFile);
    	        if(rotate > 0){
    	        	// The rotated copy replaces the decoded bitmap; width and height swap for 90
    	        	// and 270.
    	        	bitmap = rotateBitmap(bitmap, rotate);
    	        }
    	        fs.close();
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	/**
	 * 从文件中加载Bitmap</br>
	 * bitmap.recycle()
	 * @param imgUri
	 * @return
	 */
	public static Bitmap decodeBitmapWithSize(Context context,String imgUri,final  int  ww,final  int hh) {
		Bitmap bitmap = null;
		try {
			File imgFile =new File(imgUri);
            if(imgFile.exists()){
            	FileInputStream fs =new FileInputStream(imgFile);
            	FileDescriptor fd = fs.getFD();
            	final BitmapFactory.Options options = new BitmapFactory.Options();
        		options.inJustDecodeBounds = true;//只解码图片的边
        		options.inPurgeable = true;
        		options.inInputShareable = true;
        		bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
    			//根据指定的宽高计算恰当的缩放比例
    			options.inSampleSize = newCalculateInSampleSize(options, ww, hh);
    	        options.inJustDecodeBounds = false;//解码整张图片
    	
    	        bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
    	        if(null == bitmap){
    	        	bitmap = BitmapFactory.decodeFile(imgUri, options);
    	        }
    	       //读取EXIF旋转角度，需要时旋转图片
    	       int  rotate = readExifRotation(imgFile);
    	        if(rotate > 0){
    	        	bitmap = rotateBitmap(bitmap, rotate);
    	        }
    	        fs.close();
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	/**
	 * 根据目标宽高计算inSampleSize
	 * @param options   BitmapFactory.Options
	 * @param wSize 目标宽
	 * @param hSize 目标高
	 * @return
	 */
	private static int newCalculateInSampleSize(BitmapFactory.Options options, int wSize, int hSize) {
		int inSampleSize = 1;
		
		try {
			final int height = options.outHeight;
			final int width = options.outWidth;
			
			// An image within both limits keeps a sample size of 1.
			if (width > wSize || height > hSize) {
				// Calculate ratios of height and width to requested height and
			    // width
				if (width > height) {
					// The ratio is taken on the shorter side, so that side lands near its target.
					inSampleSize = Math.round((float) height / (float) hSize);
				} else {
					inSampleSize = Math.round((float) width / (float) wSize);
				}
					
				// This offers some additional logic in case the image has a
				// strange
				// aspect ratio. For example, a panorama may have a much larger
				// width than height. In these cases the total pixels might still
				// end up being too large to fit into the memory of the device.
				// For that reason, we want to devise a decision algorithm that
				// considers the *total* number of pixels.
				final float totalPixels = width * height;
				// Anything more than 2x the requested pixels we'll sample down
				// further
				final float totalReqPixelsCap = wSize * hSize * 2;
				// Raises the sample size until the decoded pixel count is at most twice the target
				// area. Example: an 8000x1000 image at 480x270 starts at 4 (500000 pixels, above
				// 259200) and goes to 5 (320000) and then 6 (222222), where it stops.
				while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
					inSampleSize++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return inSampleSize;
	}
	
}
