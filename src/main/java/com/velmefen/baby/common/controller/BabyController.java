/*
 * Runs baby-profile and avatar network work on background tasks and reports results through the
 * default EventBus or a caller's listener. uploadBabyAvatar gets an upload token through the
 * injected UserAvatarManager, stages the file and hands it to the shared ImageUploader.
 * requestMultiBabySn and postMultiBabyInfo send encrypted requests through the injected
 * BabyManager, then post an event built from the parsed reply. The two injected managers are the
 * shared state these tasks rely on, so injection has to happen before any of these methods is
 * called.
 */
package com.velmefen.baby.common.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.data.EncryptDO;
import com.velmefen.baby.common.event.LoadAvatarEvent;
import com.velmefen.baby.common.event.MergePregnancyEvent;
import com.velmefen.baby.common.event.PollUpdateBabyEvent;
import com.velmefen.baby.common.event.RegisterUpdateBabyInfoEvent;
import com.velmefen.baby.common.event.UpdateBabyInfoEvent;
import com.velmefen.baby.common.event.UpdateMergeUpdateBabyEvent;
import com.velmefen.baby.common.event.UpdatePictureCountEvent;
import com.velmefen.baby.common.manager.BabyManager;
import com.velmefen.baby.common.manager.UserAvatarManager;
import com.velmefen.baby.common.utils.YuerJSONUtil;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.framework.biz.control.VelmefenController;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.biz.util.imageuploader.ImageUploadListener;
import com.oblatia.framework.biz.util.imageuploader.ImageUploader;
import com.oblatia.framework.biz.util.imageuploader.ImageUploaderUtil;
import com.oblatia.framework.biz.util.qiniu.UnUploadPicModel;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.common.task.task.NetworkTask;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

public class BabyController extends VelmefenController {

	@Inject public BabyManager mBabyManager;
	@Inject public UserAvatarManager userAvatarManager;

	/**
	 * Queues the runnable as a NetworkTask bound to the controller's httpHelper with priority 1,
	 * while the other methods here go through submitTask instead.
	 */
	public void runTask(String name, HttpRunnable runnable){
		taskManager.addTask(new NetworkTask(name, httpHelper, runnable).setPriority(1));
	}

	protected void loadUserAvatar(final Context context,final LoaderImageView peripheralQueue,final String use_avatar_file_name) {
		submitTask("loadUserAvatar",new Runnable() {
			@Override
			public void run() {
				// The path is worked out on the task thread and is only delivered through a
				// LoadAvatarEvent, so subscribers, not this method, apply it.
				String path = userAvatarManager.loadAvatarFile(context,use_avatar_file_name,1);
				EventBus.getDefault().post(new LoadAvatarEvent(path, 1));
			}
		});
	}

	protected void uploadBabyAvatar(String filePath, final int type ,final uploadAvatarListener listener) {
		// An empty path, or one for which no upload file can be made, ends here with no task and
		// no listener call.
		if (!StringToolUtils.isEmpty(filePath)) {
			final File file = ImageUploaderUtil.getUploadFile(BabyApplication.getContext(), filePath);
			if (file != null) {
				submitTask("upload-baby-avatar", new HttpRunnable() {
					@Override
					public void run() {
						try{
							HttpResult httpResult;
							// Type 1 asks for a user-avatar token with no file name; any other
							// type asks for a baby-avatar token keyed by the local file name.
							if(type == 1)
								httpResult = userAvatarManager.fetchUserAvatarToken(getHttpHelper());
							else
								httpResult = userAvatarManager.fetchBabyAvatarToken(getHttpHelper(), file.getName());
							// When the token request is not successful, nothing is uploaded and
							// the listener gets no call.
							if(httpResult.isSuccess()){
								UnUploadPicModel unUploadPicModel = new UnUploadPicModel();
								if(type == 1){
									// Type 1 replies with an object holding both the token and a
									// server-chosen file name, so the local file is copied to an
									// upload file under that name and the copy is what gets
									// uploaded.
									JSONObject jsonObject = new JSONObject(httpResult.getResult().toString());
									String strToken = jsonObject.optString("upload_token");
									String strFileName =  jsonObject.optString("filename");

									File dest = ImageUploaderUtil.getUploadFile(BabyApplication.getContext(), strFileName);
									copyFile(file, dest);

									unUploadPicModel.strFileName = strFileName;
									unUploadPicModel.strFilePathName = ImageUploaderUtil.getUploadFilePath(BabyApplication.getContext(),strFileName);
									unUploadPicModel.strToken = strToken;
								}else{
									// Other types get an array whose first element is the token,
									// and the file is uploaded under its own name. An empty array
									// throws here, and the listener is told of the failure.
									JSONArray jsonArray = new JSONArray(httpResult.getResult().toString());
									String strToken = jsonArray.get(0).toString();
									unUploadPicModel.strFileName = file.getName();
									unUploadPicModel.strFilePathName = file.getAbsolutePath();
									unUploadPicModel.strToken = strToken;
								}
								// Each callback passes on the upload key together with the
								// original local file name, not the server name, so listeners can
								// match results to the file they chose.
								ImageUploader.getInstance().upload(unUploadPicModel, null, new ImageUploadListener() {
									@Override
									public void onSuccess(String key) {
										if (listener != null) {
											listener.onUploadSuccess(key, file.getName());
										}
									}

									@Override
									public void onFail(String key, String error_msg, String msg) {
										if (listener != null) {
											listener.onUploadFail(key, msg, file.getName());
										}
									}

									@Override
									public void onProcess(String key, int percent) {
										if (listener != null) {
											listener.onUploadProcess(key, percent, file.getName());
										}
									}
								});
							}
						}catch (Exception e){
							// Any exception, such as a malformed JSON reply, becomes a failure
							// with a null key and the exception message.
							e.printStackTrace();
							if (listener != null) {
								listener.onUploadFail(null, e.getMessage(), file.getName());
							}
						}
					}
				});
			}
		}
	}	
	
	/**
	 * Copies src to dest in 2048-byte chunks; I/O errors are printed and not rethrown, so the
	 * caller carries on either way.
	 */
	private void copyFile(File src,File dest){
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new BufferedInputStream(new FileInputStream(src));
			os = new BufferedOutputStream(new FileOutputStream(dest));
			byte[] buf = new byte[2048];
		    int len;
		    while ((len = is.read(buf)) != -1) {
		    	os.write(buf, 0, len);
		    }
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			// Input is closed before output, and closing the buffered output also flushes its last
			// bytes to dest.
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 请求多宝宝的信息
	 * @param hasBabySn 为false时使用保存的邀请baby_sn和token
	 * @param post 0时is_own为0，1时is_own为1
	 * @param requestType 决定请求完成后发送的事件
	 */
	public void requestMultiBabySn(final boolean hasBabySn,final String sn , final int post,final int requestType){
		submitTask("request-multi-baby-sn",new HttpRunnable() {
			@Override
			public void run() {
				// Parameters are filled only for requestType 4, so every other type sends an empty
				// map. Example: type 4, post 1 sends baby_sn=sn and is_own=1; a post value other
				// than 0 or 1 adds nothing.
				Map<String, String> params = new HashMap<String, String>();

				if (requestType == 4) {
					if (post == 0) {
						params.put("is_own","0");
						if (!hasBabySn) {
							params.put("baby_sn",FileStoreProxy.getValue("invite_baby_sn"));
							params.put("token",FileStoreProxy.getValue("invite_token"));
						}else {
							params.put("baby_sn",sn);
						}
					}else if (post == 1) {
						params.put("baby_sn",sn);
						params.put("is_own","1");
					}
				}
				HttpResult httpResult = mBabyManager.requestEncryptData(1,getHttpHelper(), API.GET_MULTI_BABY_DATA, params);
				String result = mBabyManager.extractData(httpResult);
				YuerJSONUtil utils = new YuerJSONUtil();
				List<BabyInfoDO> dos = utils.parseArray(BabyInfoDO.class,result);
				// The first parsed baby, or null when parsing gives null or an empty list, is what
				// every event carries; only UpdateBabyInfoEvent also gets the whole list.
				BabyInfoDO  vipInfoDO = null;
				if(dos!=null&&dos.size()>0){
					vipInfoDO = dos.get(0);
				}
				// Any requestType other than 1, 3, 4, 5, 6 or 7, including 2, posts no event and
				// only logs.
				switch (requestType) {
					case 1:
						EventBus.getDefault().post(new UpdateBabyInfoEvent(vipInfoDO, dos));
						break;
					case 3:
						EventBus.getDefault().post(new RegisterUpdateBabyInfoEvent(vipInfoDO));
						break;
					case 4:
						EventBus.getDefault().post(new PollUpdateBabyEvent(vipInfoDO));
						break;
					case 5:
						EventBus.getDefault().post(new UpdateMergeUpdateBabyEvent(vipInfoDO));
						break;
					case 6:
						EventBus.getDefault().post(new UpdatePictureCountEvent(vipInfoDO));
						break;
					case 7:
						EventBus.getDefault().post(new MergePregnancyEvent(vipInfoDO));
						break;
					default:
						LogUtils.d("requestMultiBabySn","type error!");
						break;
				}

			}
		});
	}

	/**
	 * 保存宝宝信息列表
	 */
	public void saveBabyInfos(List<BabyInfoDO> babyInfoDOs) {
		// Runs on the caller's thread; no task is submitted.
		mBabyManager.saveBabyInfoList(babyInfoDOs);
	}

	public void postBabyInfo(BabyInfoDO babyInfoDO) {
		// Unpacks the object's fields into postMultiBabyInfo, so a null babyInfoDO throws here on
		// the caller's thread.
		postMultiBabyInfo(babyInfoDO.getAvatar(), babyInfoDO.getNickname(), babyInfoDO.getBirthday(), babyInfoDO.getGender(), babyInfoDO.getBaby_sn());
	}
	
	/**
	 * 上传单只宝宝信息
	 */
	public void postMultiBabyInfo(final String avatar, final String nickname, final String birthday, final int gender, final String babySn) {
		submitTask("post-multi-baby-info",new HttpRunnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("avatar", avatar);
				params.put("nickname", nickname);
				String mbirthday = birthday;
				params.put("birthday", mbirthday);
				params.put("gender", String.valueOf(gender));
				// baby_sn is sent only when it is non-empty.
				if (!StringToolUtils.isEmpty(babySn))
				{
					params.put("baby_sn", babySn);
				}
				
				HttpResult httpResult = mBabyManager.requestEncryptData(3,getHttpHelper(), API.POST_MULTI_BABY_DATA, params);
				// Each run posts exactly one PostBabyInfoSuccessEvent: a successful, non-empty
				// reply carries the parsed BabyInfoDO, while an empty reply or a failed or null
				// result carries success false and a null babyInfo. The raw result is attached in
				// every case and may be null.
				if(httpResult!=null&&httpResult.isSuccess()) {
					String result = mBabyManager.extractData(httpResult);
					if (!StringToolUtils.isEmpty(result)) {
						BabyInfoDO babyInfoDO = JSON.parseObject(result, BabyInfoDO.class);
						PostBabyInfoSuccessEvent dto = new PostBabyInfoSuccessEvent(true,babyInfoDO,httpResult);
						// The extension operation is dispatched before the success event is
						// posted.
						ExtendOperationController.getInstance().dispatchOperation(-1239, null);
						EventBus.getDefault().post(dto);
					} else{
						LogUtils.d("post-multi-baby-info","接口为空");
						EventBus.getDefault().post(new PostBabyInfoSuccessEvent(false,null,httpResult));
					}
				}else{
					EventBus.getDefault().post(new PostBabyInfoSuccessEvent(false,null,httpResult));
				}

			}
		});
	}
	
	/**
	 * Progress, success and failure callbacks for uploadBabyAvatar; each one receives the local
	 * file name.
	 */
	public interface uploadAvatarListener{
		public void onUploadProcess(String strUrl, int nPercent, String strFilename);
		public void onUploadSuccess(String strUrl, String strFilename);
		public void onUploadFail(String strUrl, String msg, String strFileName);
	}

	/**
	 * Inner, non-static event holding only a success flag, so creating one needs an enclosing
	 * BabyController instance.
	 */
	public class UploadAvatarEvent{
		public boolean success;
		public UploadAvatarEvent(boolean success) {
			this.success= success;
		}
	}

	/**
	 * The one-argument constructor leaves both babyInfo and result null.
	 */
	public class PostBabyInfoSuccessEvent{
		public BabyInfoDO babyInfo;
		public boolean success;
		public HttpResult<EncryptDO> result;

		public PostBabyInfoSuccessEvent(boolean success) {
			this.success = success;
		}
		public PostBabyInfoSuccessEvent(boolean success,BabyInfoDO babyInfo,HttpResult result) {
			this.success = success;
			this.babyInfo = babyInfo;
			this.result = result;
		}
		
	}
}
