/*
 * Lets a web page get a photo from the device camera or gallery and returns it to JavaScript as a
 * base64 JPEG data URL. takePhoto reads the options, hides the soft keyboard, then starts the
 * camera, the gallery picker, or an action sheet whose MenuClickListener calls openCamera or
 * pickPhoto. The host Activity must forward its results to onActivityResult, which only works
 * after init has stored the context and callback. Each result is decoded, rotated by its EXIF tag,
 * compressed by DeviceJsApi and sent through JsCallbackDispatcher. All callers share one instance,
 * so context, web view, callback and options are shared state.
 */
package com.taobao.munion.view.webview.windvane.jsdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.taobao.munion.base.Log;
import com.taobao.munion.view.webview.windvane.JsCallbackContext;
import com.taobao.munion.view.webview.windvane.JsCallbackDispatcher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraHandler {

	private static final String TAG = "WVCamera";
	/**
	 * Request codes given to startActivityForResult; onActivityResult switches on them to tell
	 * camera results from gallery results.
	 */
	public static final int REQUEST_CAMERA = 0x00000fa1;
	public static final int REQUEST_PICK_PHOTO = 0x00000fa2;
	private Context context;
	private WebView webView;
	private JsCallbackContext callbackContext;

	/**
	 * Created lazily by getInstance, so every caller gets the same handler and the same stored
	 * context and callback.
	 */
	private static CameraHandler instance;
	/**
	 * Set by init; onActivityResult returns early while it is false, because it needs the context
	 * and callbackContext.
	 */
	private boolean inited = false;

	private CameraOptions options;
	/**
	 * Time of the previous parseOptions call in milliseconds; it decides whether new options are
	 * parsed.
	 */
	private long lastCallTime = 0;

	public static CameraHandler getInstance() {
		if (instance == null) {
			instance = new CameraHandler();
		}
		return instance;
	}

	/**
	 * Each call replaces the context, web view and callback used by all later calls, so the most
	 * recent init wins.
	 */
	public void init(JsCallbackContext callbackContext,
			Context context, WebView webView) {
		this.callbackContext = callbackContext;
		this.context = context;
		this.webView = webView;
		this.inited = true;
	}

	public synchronized void takePhoto(String paramsStr) {
		parseOptions(paramsStr);

		// 关闭软键盘
		if (context instanceof Activity) {
			View v = ((Activity) context).getWindow().peekDecorView();
			if (v != null) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}

		// Any mode other than "camera" or "photo", including the default "both" or an empty string
		// from a missing key, shows the action sheet.
		if ("camera".equals(options.mode)) {
			openCamera();
		} else if ("photo".equals(options.mode)) {
			pickPhoto();
		} else {
			// Kept in a field so MenuClickListener can dismiss it when an item is tapped.
			actionSheet = new ActionSheet(context, webView, menuItems,
					menuClickListener);
			actionSheet.show();
		}
	}

	ActionSheet actionSheet;
	String[] menuItems = { "拍照", "从相册选择" };
	private View.OnClickListener menuClickListener = new MenuClickListener(this);

	/**
	 * The camera always writes to the same file, so each capture overwrites the last;
	 * onActivityResult rebuilds this path to read it.
	 */
	private String photoDirName = ".Alimama_JSdk";
	private String photoFileName = "alimama_camara.jpg";

	final void openCamera() {
		Log.d("start to open system camera.");
		// The camera output file lives on external storage, so nothing is launched when it is not
		// mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
			try {
				File jsdkDir = new File(Environment
						.getExternalStorageDirectory()
						+ "/"
						+ photoDirName);
				if (!jsdkDir.exists()) {
					jsdkDir.mkdirs();
				}
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera app save the full image to this file rather than
				// return it in the result intent.
				Uri uri = Uri.fromFile(new File(jsdkDir, photoFileName));
				openCameraIntent.putExtra("orientation", 0);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// Only an Activity can start for a result; with any other Context nothing is
				// launched and no result arrives.
				if (context instanceof Activity) {
					((Activity) context).startActivityForResult(
							openCameraIntent, REQUEST_CAMERA);
				}
			}catch (ActivityNotFoundException e){
				Log.w("openCamara error.");
			}
		} else {
			Log.w("sdcard is not find.");
		}
	}

	// 选择系统图库图片
	final void pickPhoto() {
		Log.d("start to pick photo from system album.");
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		if (context instanceof Activity) {
			try {
				((Activity) context).startActivityForResult(intent,
						REQUEST_PICK_PHOTO);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!inited) {
			Log.w("WVCamera is not inited!");
			return;
		}

		Log.d("takePhoto callback, requestCode: " + requestCode + ";resultCode: " + resultCode);
		
		File imageFile;
		Uri imageUri;
		String imagePath;
		switch (requestCode) {
		case REQUEST_CAMERA:
			if(resultCode == Activity.RESULT_OK) {
				// The result intent is not read here; the image is taken from the file named in
				// openCamera.
				String photoPath = Environment.getExternalStorageDirectory() + "/" + photoDirName + "/" + photoFileName;
				imageFile = new File(photoPath);
				try {
					// Copies the file into the media store and returns its content URL as a
					// string, or null on failure.
					String url = MediaStore.Images.Media.insertImage(
							context.getContentResolver(), imageFile.getAbsolutePath(),
							null, null);
					if (url == null) {
						Log.w("insert photo to media store fail.");
						break;
					}
					imageUri = Uri.parse(url);
					
					try {
						Bitmap bitmap = MediaStore.Images.Media.getBitmap(
								context.getContentResolver(), imageUri);
						// Rotation is read from the original file's EXIF tags, not from the media
						// store copy.
						int rotation = readExifRotation(photoPath);
						bitmap = rotateBitmap(bitmap, rotation);
						callbackWithBase64(bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				Log.w("call takePhoto fail. resultCode: " + resultCode);
			}
			break;
		case REQUEST_PICK_PHOTO:
			if (resultCode == Activity.RESULT_OK && data != null) {
				imageUri = data.getData();
				if(imageUri != null) {
					imagePath = null;
					// 查询选择图片
					if ("file".equalsIgnoreCase(imageUri.getScheme())) {
						imagePath = imageUri.getPath();
					} else {
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						Cursor cursor = context
								.getContentResolver()
								.query(imageUri,
										filePathColumn, null, null,
										null);
						if (cursor != null && cursor.moveToFirst()) {
							int columnIndex = cursor
									.getColumnIndex(filePathColumn[0]);
							imagePath = cursor.getString(columnIndex);
							cursor.close();
						} else {
							// imagePath stays null here, so the check below logs the failure.
							Log.w("pick photo fail, Cursor is empty, imageUri: " + imageUri.toString());
						}
					}

					// 设置选择图片到页面
					if (!TextUtils.isEmpty(imagePath) && fileExists(imagePath)) {
						// decode to bitmap
						Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
						int rotation = readExifRotation(imagePath);
						bitmap = rotateBitmap(bitmap, rotation);
						callbackWithBase64(bitmap);
					} else {
						Log.w("pick photo fail, return picture path not exists!");
					}
				}
			} else {
				Log.w("call pick photo fail. resultCode: " + resultCode);
			}
			break;
		default:
			break;
		}
	}


	private boolean fileExists(String mUriString) {
		if (mUriString == null) {
			return false;
		}
		File file = new File(mUriString);
		return file.exists();
	}

	/**
	 * Maps the EXIF orientation tag to clockwise degrees, e.g. ORIENTATION_ROTATE_90 gives 90;
	 * other tag values and unreadable files give 0.
	 */
	public static int readExifRotation(String photoPath) {
		int orientation = 0;
		try {
			ExifInterface exif = new ExifInterface(photoPath);
			int attribute = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (attribute) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				orientation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				orientation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				orientation = 270;
				break;
			default:
				orientation = 0;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return orientation;
	}

	/**
	 * Rotates about the centre, e.g. a 4000x3000 bitmap at 90 becomes 3000x4000; the input is
	 * recycled, so callers must use only the returned bitmap. A rotation of 0 or a null bitmap
	 * returns the input unchanged.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
		if (rotate == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix mtx = new Matrix();
		mtx.setRotate(rotate, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		Bitmap dst = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), mtx, true);
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap = dst;
		return bitmap;
	}

	/**
	 * lastCallTime is updated even when parsing is skipped: calls at 5000 and 5600 ms give dt 600,
	 * so the second keeps the first call's options and its params are ignored. Invalid JSON leaves
	 * fresh options with mode "both".
	 */
	private void parseOptions(String paramsStr) {
		long curTime = System.currentTimeMillis();
		long dt = curTime - lastCallTime;
		lastCallTime = curTime;
		// calls within one second keep the previous options
		if (dt < 1000) {
			return;
		}

		options = new CameraOptions();
		try {
			JSONObject params = new JSONObject(paramsStr);
			

			// optString gives an empty string when "mode" is absent, which leads to the action
			// sheet.
			options.mode = params.optString("mode");
		} catch (JSONException e) {
		}
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 to dir/image_name; a null bitmap is only logged.
	 */
	private void saveBitmap(String dir, String image_name, Bitmap bitmap) {
		if (bitmap == null) {
			Log.w("save photo to file error: bitmap is null!");
			return;
		}
		try {
			File jpegFile = new File(dir, image_name);
			FileOutputStream fOut;
			fOut = new FileOutputStream(jpegFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		} catch (FileNotFoundException e) {
			Log.w("save photo to file exception: " + e.getMessage());
			return;
		}
	}

	/**
	 * Sends {"base64Content": "data:image/jpeg;base64,..."} to the callback stored by init;
	 * NO_WRAP keeps the base64 free of line breaks. Nothing is sent when callbackContext is null.
	 */
	private void callbackWithBase64(Bitmap bitmap) {
		if(bitmap == null){
			Log.w("js callback photo's base64 string error: bitmap is null!");
			return;
		}
		byte[] bitmapBytes = DeviceJsApi.getInstance().compressBitmap(bitmap);
		String base64str = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
		if (callbackContext != null) {
			try {
				StringBuffer b = new StringBuffer();
				String base64content = b.append("data:image/jpeg;base64,")
						.append(base64str).toString();
				JSONObject json = new JSONObject();
				json.put("base64Content", base64content);
				JsCallbackDispatcher.getInstance().dispatch(callbackContext, json.toString());
			} catch (JSONException e) {
				Log.w("js callback photo's base64 string error: json format exception!");
			}
		}
	}

	/**
	 * Options for one photo request; mode defaults to "both", and the copy constructor copies
	 * mode.
	 */
	public class CameraOptions {
		public String mode = "both";

		public CameraOptions() {
		}

		public CameraOptions(CameraOptions options) {
			this.mode = options.mode;
		}
	}
}
