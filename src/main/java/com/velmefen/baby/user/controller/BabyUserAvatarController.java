/*
 * Loads and uploads user and baby avatars on background tasks and reports outcomes as EventBus
 * events. loadAvatar resolves a path: for type 1 the cached user avatar file, falling back to
 * UserAvatarManager, otherwise the stored baby avatar name or a temporary path from
 * FileStoreProxy. uploadBabyAvatar fetches an upload token for the chosen type, fills an
 * UnUploadPicModel and uploads through QiniuController; on success it may update the stored baby
 * info, then marks the avatar dirty and posts UploadInfoEvent. The context and view passed to
 * loadAvatar are kept in fields shared across calls.
 */
package com.velmefen.baby.user.controller;

import android.content.Context;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.user.manager.my.UserAvatarManager;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.biz.util.qiniu.QiniuController;
import com.oblatia.framework.biz.util.qiniu.UnUploadPicModel;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用用户头像管理器
 */
public class BabyUserAvatarController extends BabyUserController {
	@Inject
	protected UserAvatarManager userAvatarManager;
	/**
	 * Set from the latest loadAvatar call and overwritten on each call.
	 */
	protected LoaderImageView avatarView;
	protected Context context;

	public class LoadAvatarEvent {
		public String avatarPath;
		public int avatarType;

		public LoadAvatarEvent(String avatarPath, int avatarType) {
			this.avatarPath = avatarPath;
			this.avatarType = avatarType;
		}
	}
	public class LoadBabyAvatarEvent {
		public String avatarPath;
		public int avatarType;

		public LoadBabyAvatarEvent(String avatarPath, int avatarType) {
			this.avatarPath = avatarPath;
			this.avatarType = avatarType;
		}
	}
	public void loadAvatar(final Context context, LoaderImageView avatarView, final int loadType) {
		this.avatarView = avatarView;
		this.context = context;
		submitTask("loadAvatar", new Runnable() {
			@Override
			public void run() {
				// Type 1 selects the user avatar; any other value takes the baby branch.
				if (loadType == 1) {
					String account = accountManager.getSessionId();
					String avatarPath = getAvatarFilePath(context, 1);
					// A cache path is found only when the user avatar has a stored name, so an
					// empty name falls back to the manager's loader.
					if (StringToolUtils.isEmpty(avatarPath)) {
						avatarPath = userAvatarManager.loadAvatar(context, account, loadType);
					}
					EventBus.getDefault().post(new LoadAvatarEvent(avatarPath, loadType));
				}else{
					String avatarPath = null;
					String avatarName = getBabyAvatar();
					if (StringToolUtils.isEmpty(avatarName)) {
						// With no stored baby avatar name, the path saved under this key is used,
						// which may itself be null.
						avatarPath = FileStoreProxy.getValue("temp_baby_avatar_full_file_name");
					}else{
						avatarPath = avatarName;
					}
					EventBus.getDefault().post(new LoadBabyAvatarEvent(avatarPath, loadType));
				}
			}
		});

	}

	public void showAvatar(Context context, LoaderImageView avatarView, String avatarPath, int avatarType) {
		userAvatarManager.displayAvatar(context, avatarView, avatarPath, avatarType);
	}


	public class UploadInfoEvent {
		public boolean success;
		public UploadInfoEvent(boolean success) {
			this.success = success;
		}
	}
	/**
	 * Returns null when there is no name, or when the cache lookup gives a File that is absent on
	 * disk; a null File from the lookup still yields the cache path.
	 */
	private String getAvatarFilePath(Context context, int avatarType) {
		String avatarName = null;
		if (avatarType == 1) {
			avatarName = getUserAvatar();
		}else{
			avatarName = getBabyAvatar();
		}
		if (StringToolUtils.isEmpty(avatarName)){
			return null;
		}
		File file = QiniuController.getInstance(context).getCacheFileIfNotEmpty(avatarName);
		if (file != null && !file.exists()) {
			return null;
		}
		String avatarFilePath = QiniuController.getInstance(context).getCachePath(avatarName);
		return avatarFilePath;
	}

	public void uploadBabyAvatar(final String filePath,final int uploadType) {
		// Nothing runs and no event is posted when the path is empty or the cache lookup returns
		// no File.
		if (!StringToolUtils.isEmpty(filePath)){
			final File file = QiniuController.getInstance(BabyApplication.getContext()).getCacheFileIfNotEmpty(filePath);
			if (file != null){
				submitTask("upload-baby-avatar", new HttpRunnable() {
					@Override
					public void run() {
						try {
							HttpResult result = null;
							// Type 1 asks for a user token; any other type sends the file name to
							// get a baby token.
							if (uploadType == 1) {
								result = userAvatarManager.fetchUserAvatarToken(getHttpHelper());
							}else {
								result = userAvatarManager.fetchBabyAvatarToken(getHttpHelper(),file.getName());
							}
							if (result.isSuccess()){
								UnUploadPicModel model = new UnUploadPicModel();
								if (uploadType == 1) {
									// For the user avatar the response holds a token and a
									// filename; the chosen file is copied to the cache file under
									// that name so the upload uses the server's name.
									JSONObject object = new JSONObject(result.getResult().toString());
									String token = object.optString("upload_token");
									String fileName = object.optString("filename");
									File newFile = QiniuController.getInstance(BabyApplication.getContext()).getCacheFileIfNotEmpty(fileName);
									BabyUserAvatarController.this.copyFile(file, newFile);
									model.strFileName = fileName;
									model.strFilePathName = QiniuController.getInstance(BabyApplication.getContext()).getCachePath(fileName);
									model.strToken = token;
								}else{
									// For the baby avatar the response is a JSON array whose first
									// element is the token, and the file keeps its own name and
									// path.
									JSONArray arr = new JSONArray(result.getResult().toString());
									String token = arr.get(0).toString();
									model.strFileName = file.getName();
									model.strFilePathName = file.getAbsolutePath();
									model.strToken = token;
								}
								QiniuController.getInstance(BabyApplication.getContext()).uploadFileWithToken(model, false, new QiniuController.OnUploadImageListener() {
									@Override
									public void onSuccess(String key) {
										// Only type 2 rewrites the stored baby info with an image
										// URL built from the file name; every other type skips
										// this.
										if (uploadType == 2) {
											String imageUrl = "http://images.example/" + file.getName();
											BabyInfoDO b = getBabyInfo();
											b.setAvatar(imageUrl);
											BabyUserAvatarController.this.setBabyInfo(getAccountId(),b);
										}
										// Flags the avatar of this type as changed in
										// UserAvatarManager before the success event is posted.
										userAvatarManager.markAvatarDirty(true,uploadType);
										EventBus.getDefault().post(new UploadInfoEvent(true));
									}
									@Override
									public void onProgress(String key, int percent) {
									}

									@Override
									public void onFailure(String message, String exception) {
										EventBus.getDefault().post(new UploadInfoEvent(false));
									}
								});

							} else {
								EventBus.getDefault().post(new UploadInfoEvent(false));
							}
						} catch (Exception e) {
							// Any exception, including JSON parsing errors, is printed and a failed
							// UploadInfoEvent is posted.
							e.printStackTrace();
							EventBus.getDefault().post(new UploadInfoEvent(false));
						}
					}


				});
			}
		}
	}

	public void onAvatarChanged(String filePath) {
	}

	public class UpdateBabyAvatarEvent {
		public String avatarUrl;
		public UpdateBabyAvatarEvent(String avatarUrl) {
			this.avatarUrl = avatarUrl;
		}
	}


	public String getUserAvatar() {
		return userAvatarManager.getUserAvatarName();
	}

	public void setUserAvatar(String userAvatar) {
		userAvatarManager.setUserAvatarName(userAvatar);
	}

	public String getBabyAvatar() {
		return userAvatarManager.getBabyAvatarName();
	}

	public void setBabyAvatar(String userAvatar) {
		userAvatarManager.setBabyAvatarName(userAvatar);
	}

	/**
	 * Copies the source to the target in 2048-byte chunks (1024 * 2); open, read and write errors
	 * are printed, not thrown, so the caller continues with whatever was written.
	 */
	private void copyFile(File sourceFile, File targetFile) {
		BufferedInputStream inbuff = null;
		BufferedOutputStream outbuff = null;
		try {
			inbuff = new BufferedInputStream(new FileInputStream(sourceFile));
			outbuff = new BufferedOutputStream(new FileOutputStream(targetFile));
			byte[] b = new byte[1024 * 2];
			int len = 0;
			while ((len = inbuff.read(b)) != -1) {
				outbuff.write(b, 0, len);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inbuff.close();
				outbuff.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
