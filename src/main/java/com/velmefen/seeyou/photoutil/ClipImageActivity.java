/*
 * Lets the user position an image under a clip overlay, then crops a square out of a capture of
 * the whole window, compresses and saves it, and reports the saved path. The static start method
 * stores the path, zoom, cancel flag and listener in static fields, which the new instance reads
 * in onCreate to set up views and load the image. An OK tap runs clipAndSave, which captures the
 * decor view, cuts the square, saves it under a generated key and passes the local path back
 * through onBitmapListenr to OnClipListener.onClipped before finishing. The cancel button reports
 * onCancel, while back and the title icon report onFinish.
 */
package com.velmefen.seeyou.photoutil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.ui.activity.base.BaseActivity;
import com.velmefen.seeyou.ui.listener.OnSaveBitmapListener;
import com.velmefen.seeyou.ui.view.BizcardImageView;
import com.oblatia.framework.ui.views.ClipView;
import com.velmefen.seeyou.util.R;
import com.velmefen.seeyou.util.Use;
import com.oblatia.app.common.skin.SkinEngine;
import com.velmefen.seeyou.util_seeyou.BitmapUtil;
import com.velmefen.seeyou.util_seeyou.ImageLoader;
import com.velmefen.seeyou.util_seeyou.qiniu.QiniuController;

public class ClipImageActivity extends BaseActivity {

	/**
	 * Static fields are shared by every instance; start writes them and the next onCreate reads
	 * them.
	 */
	private static String imagePath;
	private static double zoom;
	private static boolean showCancel;
	BizcardImageView photoView;
	private ClipView clipView;
	private TextView okButton;
	private TextView cancelButton;
	/**
	 * Window coordinates of the content layout, filled 200 ms after initViews; only the y value is
	 * used, as the crop's top offset.
	 */
	int[] location = new int[2];
	/**
	 * Cropped bitmap, kept until the save callback recycles and nulls it; onDestroy recycles it if
	 * it is still set.
	 */
	Bitmap clipBitmap;
	/**
	 * Guards against repeat OK taps; it is cleared only when clipAndSave throws, or in onDestroy.
	 */
	boolean clipping = false;

	public interface OnClipListener {
		void onClipped(String path);

		void onFinish();

		void onCancel();
	}

	public interface onBitmapListenr {
		void onResult(String path);
	}

	static OnClipListener clipListener;

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen; the statics are
	 * assigned right after and are read later in onCreate.
	 */
	static void start(Context context, String path, boolean showCancel, double zoom, OnClipListener clipListener) {
		Intent intent = new Intent(context, ClipImageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		imagePath = path;
		ClipImageActivity.showCancel = showCancel;
		ClipImageActivity.clipListener = clipListener;
		ClipImageActivity.zoom = zoom;
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_clip_image;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getTitleBar().setTitle("移动和裁剪");

		// initViews must run before loadImage, because the load callback draws into photoView.
		initViews();
		applySkin2();

		loadImage();
	}

	@SuppressLint("ResourceAsColor")
	private void applySkin2() {
		// Any skin error is printed and swallowed so onCreate continues.
		try {
			SkinEngine.getInstance().setViewBackground(getApplicationContext(), findViewById(R.id.btnNO), R.drawable.apk_all_kuang_selector);
			SkinEngine.getInstance().setTextColor(getApplicationContext(), (TextView) findViewById(R.id.btnNO), R.color.xiyou_red);
			SkinEngine.getInstance().setViewBackground(getApplicationContext(), findViewById(R.id.btnOK), R.drawable.apk_all_kuang_selector);
			SkinEngine.getInstance().setTextColor(getApplicationContext(), (TextView) findViewById(R.id.btnOK), R.color.xiyou_red);
			SkinEngine.getInstance().setViewBackground(getApplicationContext(), findViewById(R.id.rl_layout), R.drawable.apk_all_white);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		photoView = (BizcardImageView) findViewById(R.id.photoView);
		clipView = (ClipView) findViewById(R.id.clipView);

		// The same zoom value later sets the side of the cropped square.
		clipView.setZoomValue(zoom);
		okButton = (TextView) findViewById(R.id.btnOK);
		cancelButton = (TextView) findViewById(R.id.btnNO);

		if (showCancel)cancelButton.setVisibility(View.VISIBLE);
		else cancelButton.setVisibility(View.GONE);

		// Read the content layout's window position once it has been laid out
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// contentLayout is not declared in this class, so it is inherited; its y position
				// is where the crop offset in window coordinates starts.
				contentLayout.getLocationInWindow(location);
			}
		}, 200);
		bindListeners();
	}

	private void bindListeners() {
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!clipping) {
					clipping = true;
					clipAndSave(new onBitmapListenr() {

						@Override
						public void onResult(String path) {
							// Stays set so further OK taps are ignored while the screen finishes.
							clipping = true;
							if (path != null) {
								if (clipListener != null)
									clipListener.onClipped(path);
							} else {
								Use.showToast(ClipImageActivity.this, "头像截取不成功");
							}
							// The screen finishes on both success and failure.
							finish();
						}
					});
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clipListener != null)
					clipListener.onCancel();
				finish();
			}
		});
		// The title's left icon behaves like the back key.
		getTitleBar().setLeftIconClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finishWithResult();
			}
		});
	}

	private void loadImage() {
		try {
			ImageLoader.getInstance().loadImage2(getApplicationContext(), imagePath, 0, 0, new ImageLoader.onCallBack() {
				@Override
				public void onStart(Object... params) {}

				@Override
				public void onFailed(String url, Object... params) {}

				@Override
				public void onComplete(ImageView view, Bitmap bitmap, String url, Object... params) {
					// The bitmap is fitted to photoView's current size; a failed or null load
					// leaves the view empty.
					if (bitmap != null)
						photoView.setBitmap(bitmap, photoView.getWidth(), photoView.getHeight());
				}

				@Override
				public void onProgress(int current, int total) {}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clipping = false;
		if (clipBitmap != null)
			clipBitmap.recycle();
	}

	/**
	 * finish is called before onFinish, so the listener runs while the activity is already
	 * finishing.
	 */
	final void finishWithResult() {
		finish();
		if (clipListener != null) {
			clipListener.onFinish();
		}
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	/**
	 * Worked example: for a 1080x1500 clip view and zoom 0.8, the side is 864, x = (1080-864)/2 =
	 * 108 and y = (1500-864)/2 = 318, so the crop starts at (108, location[1]+318). x gets no
	 * location[0] offset.
	 */
	private void clipAndSave(final onBitmapListenr listener) {
		try {
			readVisibleFrame();
			Bitmap bitmap = captureDecorView();

			int zoomWidth = clipView.getWidth();
			int zoomHeight = clipView.getHeight();

			// Square clip area centred in the clip view
			int width = (int) (zoomWidth * zoom);
			int height = width;
			int x = (zoomWidth - width) / 2;
			int y = (zoomHeight - height) / 2;

			try {
				// Coordinates are in window space because the source bitmap captures the whole
				// decor view.
				clipBitmap = Bitmap.createBitmap(bitmap, x, location[1] + y, width, height);
			} catch (OutOfMemoryError e) {
				while(clipBitmap == null) {
					System.gc();
					System.runFinalization();
					clipBitmap = Bitmap.createBitmap(bitmap, x, location[1] + y, width, height);
				}
			}

			// The key comes from the cropped size and later resolves the local path of the saved
			// file.
			final String key = QiniuController.getInstance(this.getApplicationContext()).buildTimedFileName(clipBitmap.getWidth(),
					clipBitmap.getHeight(), 0);
			BitmapUtil.compressAndSave(getApplicationContext(), 640.0f, 50 * 1024, clipBitmap, key, new OnSaveBitmapListener() {

				@Override
				public void onSaveBitmap(boolean success, String path1) {
					try {
						// Nulling clipBitmap after recycling stops onDestroy from recycling it a
						// second time.
						clipBitmap.recycle();
						System.gc();
						clipBitmap = null;
						if (!success){
							// A null result makes the OK handler show its own toast and finish, in
							// addition to the toast below.
							if (listener != null)
								listener.onResult(null);
							Use.showToast(ClipImageActivity.this, "图片获取失败" + " 1005");
						}else{
							String localAbsolutePath = QiniuController.getInstance(getApplicationContext()).getLocalPath(key);
							if (listener != null)
								listener.onResult(localAbsolutePath);
						}
					}catch (Exception e){
						e.printStackTrace();
					}

				}
			});
		} catch (Exception e) {
			// Clearing the flag lets OK be tapped again after an exception that happens before the
			// save starts.
			clipping = false;
			e.printStackTrace();
		}

	}

	private void readVisibleFrame() {
		Rect outRect = new Rect();
		Window window = getWindow();
		View view = window.getDecorView();
		view.getWindowVisibleDisplayFrame(outRect);
	}

	private Bitmap captureDecorView() {
		// The drawing cache belongs to the decor view and covers the whole window, title bar
		// included, which is why the crop adds the content layout's y offset.
		View decorView = getWindow().getDecorView();
		decorView.setDrawingCacheEnabled(true);
		decorView.buildDrawingCache();
		decorView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		Bitmap decorViewCapture = decorView.getDrawingCache();

		return decorViewCapture;
	}
}
