/*
 * Uploads queued pictures one at a time. startUpload appends items and, when no chain is running,
 * calls uploadNext. uploadNext takes the item at uploadIndex, fetches its token and hands it to
 * ImageUploader inside a TaskManager task. The shared innerListener ends each item by advancing
 * uploadIndex and calling uploadNext again, so the chain drives itself until getPicModel returns
 * null and the queue is cleared. The running and paused flags, guarded by pauseLock, keep a second
 * chain from starting and let pause stop the chain after the item in flight.
 */
package com.velmefen.baby.ui.util;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.biz.util.imageuploader.ImageUploadListener;
import com.oblatia.framework.biz.util.imageuploader.ImageUploader;
import com.oblatia.framework.biz.util.qiniu.API;
import com.oblatia.framework.biz.util.qiniu.UnUploadPicModel;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

public class BabyQiniuUploadUtil {

	final String TAG = BabyQiniuUploadUtil.class.getName();

	/**
	 * Sent items stay in the list, and uploadIndex marks the next one; the list is dropped only
	 * when the chain runs past its end.
	 */
	List<UnUploadPicModel> pendingList = new ArrayList<UnUploadPicModel>();

	Context context;

	HttpBizProtocol httpProtocol;

	ImageUploadListener listener;

	boolean batchMode;

	/**
	 * Maps an upload key to its last reported progress. An entry is set to 0 when an upload starts
	 * and removed when its item succeeds, fails or is retried.
	 */
	private HashMap<String, Integer> resultMap = new HashMap<String, Integer>();

	public BabyQiniuUploadUtil(Context context) {
		this.context = context;
		if (resultMap == null) {
			resultMap = new HashMap<String, Integer>();
		} else {
			resultMap.clear();
		}
	}

	public HashMap getResultMap() {
		return resultMap;
	}

	private static BabyQiniuUploadUtil instance;

	/**
	 * Lazily created shared instance; the Context of the first call is kept.
	 */
	public static BabyQiniuUploadUtil getInstance(Context context) {

		if (instance == null) {
			instance = new BabyQiniuUploadUtil(context);
		}
		return instance;
	}

	/**
	 * 上传的队列中的数量
	 * 
	 * @return
	 */
	public int getPendingCount() {
		if(pendingList != null && pendingList.size() > 0){
			return pendingList.size();
		}
		return 0;
	}
	
	final void setProgress(String key, int value) {
		if (resultMap == null) {
			resultMap = new HashMap<String, Integer>();
		}
		resultMap.put(key, value);
	}

	private void removeResult(String key) {
		if (resultMap == null) {
			resultMap = new HashMap<String, Integer>();
		} else {
			resultMap.remove(key);
		}

	}

	/**
	 * If no chain is running, this call starts one. Otherwise the items are
	 * appended and reached by the running chain. Mode, protocol and listener are replaced on every
	 * call, even mid-chain.
	 */
	public void startUpload(List<UnUploadPicModel> list,
			boolean isFullGalleryMode, HttpBizProtocol httpProtocol,
			ImageUploadListener listener) {
		this.batchMode = isFullGalleryMode;
		this.httpProtocol = httpProtocol;
		this.listener = listener;
		boolean start;
		synchronized (pauseLock) {
			start = !running;
			running = true;
		}
		if (start) {
			LogUtils.debug("开始上传");
			addToQueue(list);
			uploadNext();
		} else {
			LogUtils.debug("已经在上传中,再次添加");
			addToQueue(list);
		}
	}


	/**
	 * Fetches one token per file name and stores them on the models by position. Returns true
	 * whenever the HTTP result reports success, even with a null body or an empty array. Returns
	 * false when httpProtocol is null or an exception is thrown.
	 */
	public boolean requestTokens(
			List<UnUploadPicModel> list) {
		boolean isSuccess = false;
		HashMap<String, Object> map = new HashMap<String, Object>();
		StringBuilder builder = new StringBuilder();
		// Non-empty names are joined with a trailing comma, so a.jpg and b.jpg give
		// "a.jpg,b.jpg,".
		for (int i = 0; i < list.size(); i++) {
			if (!TextUtils.isEmpty(list.get(i).getStrFileName())) {
				builder.append(list.get(i).getStrFileName())
						.append(",");
			}
		}
		map.put("scope", builder.toString());

		try {
			if (httpProtocol != null) {
				try {
					String requestUrl = API.QINIU_TOKEN_GET.getUrl() + "?scope=" + builder;
					
					HttpResult result = new HttpHelper()
					.execute(requestUrl,
							0, httpProtocol, null);
					if (result.isSuccess()) {
						if (result.getResult() != null) {
							JSONArray jsonArray = new JSONArray(result.getResult().toString());
							if (jsonArray.length() > 0) {
								for (int index = 0; index < jsonArray.length(); index++) {
									LogUtils.d(TAG,index +"获取token为：" + jsonArray.getString(index));
									// Token i goes to list entry i. An array longer than the list
									// throws, and the outer catch then makes the method return
									// false.
									list.get(index).strToken = jsonArray.getString(index);
								}
							}
						}
						isSuccess = true;
					}
				} catch (HttpException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	public boolean requestToken(
			UnUploadPicModel model) {
		List<UnUploadPicModel> list = new ArrayList<UnUploadPicModel>();
		list.add(model);
		return requestTokens(list);
	}

	// 上传的索引
	int uploadIndex = 0;

	// True while a chain is running, i.e. an item is in flight or about to be sent.
	boolean running = false;

	private final AtomicBoolean pauseLock = new AtomicBoolean(false);

	boolean paused = false;

	/**
	 * 添加到队列进行批量上传
	 * 
	 * @param list
	 */
	public void addToQueue(List<UnUploadPicModel> list) {
		synchronized (pendingList) {
			pendingList.addAll(list);
		}
	}

	public UnUploadPicModel getPicModel(int index) {
		if (index >= 0 && index < pendingList.size()) {
			synchronized (pendingList) {
				return pendingList.get(index);
			}
		}
		return null;
	}

	/**
	 * 清理掉所有的队列
	 */
	public void clearQueue() {
		synchronized (pendingList) {
			paused = false;
			uploadIndex = 0;
			pendingList.clear();
		}
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * 已经暂停之后再开启
	 */
	public void resume() {
		// Only a paused chain is restarted, and it continues at the current uploadIndex. If an item
		// is still in flight, its callback continues the chain instead.
		if (paused) {
			boolean start;
			synchronized (pauseLock) {
				paused = false;
				start = !running;
				running = true;
			}
			if (start) {
				uploadNext();
			}
		}
	}

	/**
	 * Only sets the flag. The item in flight still finishes, and the uploadNext in its callback
	 * sees paused and ends the chain.
	 */
	public void pause() {
		synchronized (pauseLock) {
			paused = true;
		}
		
	}

	/**
	 * Each network failure lowers this, and the item is resent while it stays 0 or above. So 3
	 * means one first try plus three retries before the failure is reported.
	 */
	int retryCount = 3;

	/**
	 * Built on the first item and reused after that; it reads the listener field at callback time.
	 */
	ImageUploadListener innerListener = null;

	
	/**
	 * 上传下一张图片
	 */
	final void uploadNext() {
		boolean stop;
		synchronized (pauseLock) {
			stop = paused;
			// A paused check also marks the chain stopped, so resume can start a new one.
			running = !stop;
		}
		if (stop) {
			LogUtils.debug("暂停中啊");
		}

		else if (!NetWorkStatusUtil.isNetworkAvailable(context)) {
			LogUtils.debug("网络不能用，坑爹啊");
			// With no network the chain ends as paused, so only resume continues it, at the same
			// uploadIndex.
			synchronized (pauseLock) {
				pause();
				running = false;
			}
		} else {

			final UnUploadPicModel model = getPicModel(uploadIndex);
			if (model == null) {
				// Past the end of the list the chain has finished, so the queue and the index are
				// reset.
				clearQueue();
				synchronized (pauseLock) {
					running = false;
				}
				LogUtils.debug("已经为空，则结束");
			} else {

				if (innerListener == null) {
					innerListener = new ImageUploadListener() {

						@Override
						public void onSuccess(String key) {
							removeResult(key);
							EventBus.getDefault().post(new RefreshUpLoadlistEvent(true,key));
							if (listener != null) {
								listener.onSuccess(key);
							}
							//上传下一张
							uploadIndex++;
							retryCount = 3;
							uploadNext();
						}

						@Override
						public void onFail(String key, String msg,
								String errorCode) {
							LogUtils.debug("path:"
									+ key + "上传失败,errorMsg:" + errorCode);
							// Only error codes containing "network" are retried. A token failure's
							// code does not contain it, so that failure is final at once.
							if (errorCode.contains("network")) {// 网络连接失败，再次上传
								retryCount--;
								if (retryCount >= 0) {
									LogUtils.debug("path:"+ key + "上传失败,try again");
									removeResult(key);
									uploadNext();
									return;
								}
							}
							removeResult(key);
							EventBus.getDefault().post(new RefreshUpLoadlistEvent(false,key));
							if (listener != null) {
								listener.onFail(key, msg, errorCode);
							}
							// 上传一条失败之后，则上传下一条
							uploadIndex++;
							retryCount = 3;
							uploadNext();
						}

						@Override
						public void onProcess(String key, int progress) {
							setProgress(key, progress);
							if (listener != null) {
								listener.onProcess(key, progress);
							}
						}
					};
				}
				TaskManager.getInstance().submit("YuerUpQiniuRequest",
						new HttpRunnable() {

							@Override
							public void run() {
								// The token request is a blocking HTTP call made inside the
								// submitted task, and the upload begins only after it returns
								// true.
								if (requestToken(model)) {

									setProgress(
											model.getStrFilePathName(), 0);
									// 开始上传
									ImageUploader.getInstance().upload(
											model, null, innerListener);
								} else {
									LogUtils.debug("path:"
											+ model.getStrFilePathName()
											+ "获取token失败");
									innerListener.onFail(model.getStrFilePathName(), "0", " 获取token失败");
								}

							}
						});
			}
		}
	}
	
	

	/**
	 * Posted after each item ends, with its outcome and the key the uploader reported.
	 */
	public static class RefreshUpLoadlistEvent {

		public String path;
		
		public boolean success;

		public RefreshUpLoadlistEvent(boolean success, String path) {
			this.path = path;
			this.success = success;
		}
	}


}
