/*
 * Manages avatar images for the user (request code 1) and the baby (any other code). loadAvatar
 * turns a remote avatar URL into a local cache file path. It reuses the stored file unless
 * markAvatarDirty flagged that avatar, and it falls back to getDefaultAvatarPath, which writes a
 * bundled drawable to the cache once. The dirty flags and the decoded bitmap are instance state
 * shared across calls, and loadAvatar clears a flag after a successful download. The token fetches
 * wrap the shared request helper, displayAvatar draws a round avatar, and the avatar names are
 * kept in FileStoreProxy.
 */
package com.velmefen.baby.user.manager.my;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.velmefen.baby.common.app.API;
import com.oblatia.framework.biz.util.BitmapUtil;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.manager.BabyUserManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.biz.util.qiniu.QiniuController;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class UserAvatarManager extends BabyUserManager {

	/**
	 * Set through markAvatarDirty and read by loadAvatar to force a fresh download in place of the
	 * cached file; cleared after a successful save.
	 */
	private boolean userAvatarDirty = false;
	private boolean babyAvatarDirty = false;

	/**
	 * Holds the last downloaded avatar; loadAvatar, which writes it, is synchronized so two
	 * downloads do not replace it while it is being saved.
	 */
	private Bitmap avatarBitmap;

	@Inject
	public UserAvatarManager() {

	}

	/**
	 * Returns null when parsing, I/O or HTTP fails, after printing the stack trace, so callers
	 * must check for null.
	 */
	public HttpResult fetchUserAvatarToken(HttpHelper http) {
		try {
			return request(http, API.GET_USER_AVATAR_TOKEN.getUrl(),
					API.GET_USER_AVATAR_TOKEN.getMethod(), null);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends scope as the only request parameter; as in fetchUserAvatarToken, any of the three
	 * checked failures yields null.
	 */
	public HttpResult fetchBabyAvatarToken(HttpHelper http, String scope) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("scope", scope);
		try {
			return request(http, API.GET_BABY_AVATAR_TOKEN.getUrl(),
					API.GET_BABY_AVATAR_TOKEN.getMethod(), new RequestParams(
							params));
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Always answers false, so no caller is told to refresh a token.
	 */
	public boolean isTokenRefreshNeeded(HttpHelper http) {
		return false;
	}

	/**
	 * 标记人(1)或宝宝的头像被修改
	 */
	public void markAvatarDirty(boolean dirty, int request_code) {
		// Only code 1 selects the user flag; 2 and every other value select the baby flag.
		if (request_code == 1) {
			userAvatarDirty = dirty;
		} else {
			babyAvatarDirty = dirty;
		}
	}

	/**
	 * 返回头像路径。如果头像地址为空，表示还没有头像应该使用默认头像
	 */
	public synchronized String loadAvatar(Context context, String avatarUrl,
			int request_code) {

		LogUtils.log("UserAvatarManager", "loadAvatarFile");
		String dir = context.getCacheDir().getAbsolutePath();
		String urlStr;
		String defaultFilename = getDefaultAvatarPath(context, request_code);
		String avatarFileKey = defaultFilename;
		// An empty avatarUrl returns the default image path before any flag is read, so a dirty
		// flag stays set.
		if (StringToolUtils.isEmpty(avatarUrl)) {
			return defaultFilename;
		}
		boolean avatarDirty = false;
		String fileStoreKey = "user_avatar_local_path";
		// Code 1 uses the user key; any other code switches to the baby key for the stored local
		// path.
		if (request_code == 1) {
			avatarDirty = userAvatarDirty;
		} else {
			avatarDirty = babyAvatarDirty;
			fileStoreKey = "baby_avatar_local_path";
		}
		// Builds a fresh timestamped name and passes it as the default for the lookup of a stored
		// path under fileStoreKey.
		avatarFileKey = dir + buildAvatarFileName(avatarUrl);
		avatarFileKey = FileStoreProxy.getValueWithDefault(fileStoreKey, avatarFileKey,
				null);
		InputStream input;
		BufferedOutputStream out;
		File avatarFile;
		try {
			avatarFile = new File(avatarFileKey);
			// When the flag is clean and the file exists, the method ends here without any network
			// access.
			if (avatarFile.exists() && !avatarDirty) {
				LogUtils.log("UserAvatarManager",
						"avatar file exist, directly return");
				return avatarFileKey;
			}
			// When dirty, the old file is deleted and a new timestamped name is built, so the
			// fresh download does not reuse the old path.
			if (avatarDirty) {
				avatarFile.delete();
				avatarFileKey = buildAvatarFileName(avatarUrl);
				avatarFileKey = dir + avatarFileKey;
				avatarFile = new File(avatarFileKey);
			}
			// Appending the current time as a query makes every request URL distinct.
			urlStr = QiniuController.getInstance(context).getImageUrl(
					avatarUrl)
					+ "?" + System.currentTimeMillis();

			// 缩略图
			urlStr = BitmapUtil.getThumbUrl(urlStr, 360, 360, 100);

			// 宝宝头像保存原图
			if (request_code == 2) {
				// Code 2 downloads from avatarUrl as given, skipping both the resolved URL and the
				// thumbnail; code 1 and other codes keep the thumbnail URL.
				urlStr = avatarUrl;
			}
			URL url = new URL(urlStr);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			input = connection.getInputStream();
			// The image is decoded and re-encoded as JPEG at quality 100, whatever its source
			// format.
			avatarBitmap = BitmapFactory.decodeStream(input);
			out = new BufferedOutputStream(new FileOutputStream(avatarFile));
			avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			input.close();
			// The path is stored and the flag cleared only after the file has been written and
			// closed.
			FileStoreProxy.setValue(fileStoreKey, avatarFileKey);
			markAvatarDirty(false, request_code);
			return avatarFileKey;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception lands here and returns the path computed so far; after the dirty branch
		// that is the new name, whose file may not have been written.
		return avatarFileKey;
	}

	private String buildAvatarFileName(String avatarUrl) {
		// Characters other than letters, digits, dot, underscore and hyphen become underscores.
		// For avatarUrl "a/b c" the result is "/a_b_c_<millis>.jpg", and the leading slash joins
		// it to the cache directory.
		return "/" + avatarUrl.replaceAll("[^A-Za-z0-9._-]", "_") + "_"
				+ System.currentTimeMillis() + ".jpg";
	}

	public String getDefaultAvatarPath(Context context, int request_code) {
		Bitmap defaultBm;
		// Code 1 maps to default.png and any other code to default_baby.png, both in the cache
		// directory.
		String avatarFileName = context.getCacheDir().getAbsolutePath()
				+ (request_code == 1 ? "/default.png" : "/default_baby.png");
		try {
			File avatarFile = new File(avatarFileName);
			BufferedOutputStream out;
			// The drawable is written as PNG only when the file is missing, so later calls reuse
			// the same file.
			if (!avatarFile.exists()) {
				if (request_code == 1) {
					defaultBm = ((BitmapDrawable) context.getResources()
							.getDrawable(R.drawable.apk_mine_photo)).getBitmap();
				} else {
					defaultBm = ((BitmapDrawable) context.getResources()
							.getDrawable(R.drawable.apk_default_headportrait))
							.getBitmap();
				}
				out = new BufferedOutputStream(new FileOutputStream(
						avatarFileName));
				defaultBm.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The path is returned even if writing the file failed.
		return avatarFileName;
	}

	public void displayAvatar(Context context, LoaderImageView mImageView,
			String url, int defaultResId) {
		ImageLoadParams loadParams = new ImageLoadParams();
		// Both holders use defaultResId, so the same image shows whether the loader treats the
		// path as pending or as failed.
		loadParams.failholder = defaultResId;
		loadParams.defaultholder = defaultResId;
		// At density 2.0 the requested size is 128 by 128 pixels.
		loadParams.height = loadParams.width = (int) (64 * DeviceUtils
				.getDensity(context));
		loadParams.round = true;
		if (url == null) { // 如果加载路径为空，强制加载defaultResId
			url = "fail";
		}
		ImageLoader.getInstance().displayImage(context, mImageView, url, loadParams, null);
	}

	/**
	 * Avatar names are read and written directly in FileStoreProxy under fixed keys, with no copy
	 * kept in this object.
	 */
	public String getUserAvatarName() {
		return FileStoreProxy.getValue("user_avatar_name");
	}

	public void setUserAvatarName(String name) {
		FileStoreProxy.setValue("user_avatar_name", name);
	}

	public String getBabyAvatarName() {
		return FileStoreProxy.getValue("baby_avatar_name");
	}

	public void setBabyAvatarName(String name) {
		FileStoreProxy.setValue("baby_avatar_name", name);
	}
}
