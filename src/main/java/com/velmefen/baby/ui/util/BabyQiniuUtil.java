/*
 * Queues pictures and uploads them one at a time. startUpload appends to pendingPics and, when no
 * chain is running, calls uploadNext, which takes the entry at currentIndex and handles it on a
 * TaskManager task through QiniuController using the picture's token. Each success callback, retry
 * task or final failure increments currentIndex and calls uploadNext again, so the chain runs
 * until getPic returns null; clearAll then empties the queue and resets the index. requestTokens
 * fetches upload tokens using the protocol given to startUpload, and tokenMap records a state per
 * file name. The paused flag stops the chain until resume; it is set by pause, by a lost network
 * or after a picture's last retry fails.
 */
package com.velmefen.baby.ui.util;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.biz.util.qiniu.QiniuController;
import com.oblatia.framework.biz.util.qiniu.UnUploadPicModel;
import com.oblatia.framework.biz.util.qiniu.http.API;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

public class BabyQiniuUtil {
    boolean wifiOnly;
    HttpBizProtocol protocol;
    /**
     * The latest startUpload call replaces all three. The callbacks in listeners read listener
     * when they fire, so results go to the most recent caller.
     */
    QiniuController.OnUploadImageListener listener;
    final String tag = BabyQiniuUtil.class.getName();
    /**
     * Entries are not removed as they finish: currentIndex walks through the list and only
     * clearAll empties it, so indexes stay stable while the chain runs.
     */
    List<UnUploadPicModel> pendingPics = new ArrayList<UnUploadPicModel>();
    /**
     * Maps a file name to a state value. 2 is written after each success, and the entry is removed
     * when a retry gets a new token.
     */
    private HashMap<String, Integer> tokenMap = new HashMap<String, Integer>();
    /**
     * Used only as a monitor around writes to paused; its own boolean value is never read or
     * changed.
     */
    private final AtomicBoolean stateLock = new AtomicBoolean(false);
    boolean paused = false;
    int currentIndex = 0;
    /**
     * Upload callbacks created by the first uploadNext call and reused for every later picture.
     */
    QiniuController.OnUploadImageListener listeners = null;
    Context context;
    private static BabyQiniuUtil instance;
    /**
     * A failed picture is retried while its retry count is below this. With 3, a picture gets up
     * to four attempts when each token request succeeds: counts 0, 1 and 2 retry, and at 3 the
     * chain pauses.
     */
    int maxRetry = 3;

    public BabyQiniuUtil(Context context) {
        this.context = context;
        if (tokenMap == null) {
            tokenMap = new HashMap<String, Integer>();
        } else {
            tokenMap.clear();
        }
    }

    public static class RefreshUpLoadlistEvent {
        public String fileName;
        public boolean uploaded;

        public RefreshUpLoadlistEvent(boolean uploaded, String filename) {
            this.fileName = filename;
            this.uploaded = uploaded;
        }
    }

    public HashMap getTokenMap() {
        return tokenMap;
    }

    /**
     * Creates the instance on the first call with that call's context; the context passed on later
     * calls is ignored.
     */
    public static BabyQiniuUtil getInstance(Context context) {
        if (instance == null) {
            instance = new BabyQiniuUtil(context);
        }
        return instance;
    }

    /**
     * Counts every queued entry, including ones already uploaded, since the list is emptied only
     * by clearAll.
     */
    public int getPendingCount() {
        return pendingPics != null && pendingPics.size() > 0 ? pendingPics
                .size() : 0;
    }

    final void putToken(String filename, int isnew) {
        if (tokenMap == null) {
            tokenMap = new HashMap<String, Integer>();
        }
        tokenMap.put(filename, isnew);
    }

    private void removeToken(String filename) {
        if (tokenMap == null) {
            tokenMap = new HashMap<String, Integer>();
        } else {
            tokenMap.remove(filename);
        }
    }

    public void startUpload(List<UnUploadPicModel> tasks, boolean wifiOnly,
                            HttpBizProtocol protocol, QiniuController.OnUploadImageListener listener) {
        this.wifiOnly = wifiOnly;
        this.protocol = protocol;
        this.listener = listener;
        // currentIndex 0 with an empty queue means no chain is running, or that clearAll reset it,
        // so a new chain is started. Otherwise the tasks are only queued, and the running chain
        // reaches them. wifiOnly, protocol and listener are replaced in both cases.
        if (currentIndex == 0 && pendingPics.isEmpty()) {
            addPics(tasks);
            uploadNext();
        } else {
            addPics(tasks);
        }

    }

    /**
     * Builds the scope from non-empty file names, each followed by a comma, for example
     * "a.jpg,b.jpg,". Without a protocol from startUpload, no request is made and false is
     * returned. A successful response is parsed as a JSON array, and the i-th string becomes the
     * token of the i-th task, matched by position. Any successful response returns true, even one
     * with no result; an HTTP, IO, JSON or index error is printed and gives false.
     */
    public boolean requestTokens(List<UnUploadPicModel> tasks) {
        boolean result = false;
        HashMap<String, String> params = new HashMap<String, String>();
        StringBuilder filenames = new StringBuilder();
        for (int i = 0; i < tasks.size(); i++) {
            if (!TextUtils.isEmpty(tasks.get(i).getStrFileName())) {
                filenames.append(tasks.get(i).getStrFileName()).append(",");
            }
        }
        params.put("scope", filenames.toString());
        try {
            if (protocol != null) {
                try {
                    String url = API.QINIU_TOKEN_GET.getUrl() + "?scope="
                            + filenames;
                    HttpResult resp = new HttpHelper().request(url, 0,
                            protocol, null);
                    if (resp.isSuccess()) {// 请求成功
                        if (resp.getResult() != null) {
                            JSONArray jsonresult = new JSONArray(resp.getResult().toString());
                            if (jsonresult.length() > 0) {
                                for (int i = 0; i < jsonresult.length(); i++) {
                                    LogUtils.d(tag, i + "获取token成功");
                                    tasks.get(i).strToken = jsonresult.getString(i);

                                }
                            }
                        }
                        result = true;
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
        return result;
    }

    /**
     * Wraps one picture in a list so it goes through the same request and the same position
     * matching.
     */
    public boolean requestTokenFor(UnUploadPicModel pic) {
        ArrayList<UnUploadPicModel> list = new ArrayList<UnUploadPicModel>();
        list.add(pic);
        return requestTokens(list);
    }

    public void addPics(List<UnUploadPicModel> pics) {
        // Appends under the list's own monitor, the same one clearAll holds.
        synchronized (pendingPics) {
            pendingPics.addAll(pics);
        }
    }

    public UnUploadPicModel getPic(int index) {
        // Any index outside the list gives null, which uploadNext treats as the end of the queue.
        if (index >= 0 && index < pendingPics.size()) {
            synchronized (pendingPics) {
                return pendingPics.get(index);
            }
        } else {
            return null;
        }
    }

    public void clearAll() {
        // Setting currentIndex to 0 with an empty list is the state startUpload checks before
        // starting a new chain.
        synchronized (pendingPics) {
            paused = false;
            currentIndex = 0;
            pendingPics.clear();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Does nothing unless paused. Otherwise it clears the flag and restarts the chain at
     * currentIndex, which after a final failure already points past the failed picture.
     */
    public void resume() {
        if (paused) {
            synchronized (stateLock) {
                paused = false;
            }
            uploadNext();
        }
    }

    /**
     * Stops the chain only at the next uploadNext call; an upload already submitted still runs,
     * and its callback still advances currentIndex.
     */
    public void pause() {
        synchronized (stateLock) {
            paused = true;
        }
    }

    final void uploadNext() {
        if (paused) {
            return;
        }

        // With no network the chain pauses instead of trying, so resume must be called to
        // continue.
        if (!NetWorkStatusUtil.isNetworkAvailable(context)) {
            pause();
            return;
        }

        final UnUploadPicModel pic = getPic(currentIndex);
        if (pic == null) {
            clearAll();
            LogUtils.log("已经为空，则结束");
            return;
        }
        // Built only on the first pass; the same callbacks then serve every picture and read
        // currentIndex and listener at the moment they fire.
        if (this.listeners == null) {
            listeners = new QiniuController.OnUploadImageListener() {
                @Override
                public void onUpdloadSuccess(UnUploadPicModel model, int current) {

                    putToken(model.getStrFileName(), 2);
                    // Only one bitmap is recycled: the small one when the model is original,
                    // otherwise the original one, if it exists and is not yet recycled.
                    if (model.isOriginal() && model.getSmallBitmap() != null
                            && !model.getSmallBitmap().isRecycled()) {
                        model.getSmallBitmap().recycle();
                    } else if (model.getOriginalBitmap() != null
                            && !model.getOriginalBitmap().isRecycled()) {
                        model.getOriginalBitmap().recycle();
                    }
                    if (listener != null) {
                        // The index reported is the one before the increment below, which is the
                        // position of the picture just finished.
                        listener.onUpdloadSuccess(model, currentIndex);
                    }
                    currentIndex++;
                    uploadNext();

                }

                @Override
                public void onUpdloadProgress(UnUploadPicModel model,
                                              int percent, int current) {
                    if (listener != null) {
                        listener.onUpdloadProgress(model, percent, currentIndex);
                    }
                }

                @Override
                public void onUpdloadFailed(final UnUploadPicModel model,
                                            int current) {
                    LogUtils.log("on uploaded failed");
                    if (listener != null) {
                        listener.onUpdloadFailed(model, currentIndex);
                    }
                    // On a retry, a new token is requested on a background task. If that succeeds,
                    // the picture is appended to the end of the queue, so it is tried again after
                    // the others. The queue moves on once that request has finished either way.
                    if (model.getRetryTime() < maxRetry) {
                        model.setRetryTime(model.getRetryTime() + 1);
                        TaskManager.getInstance().submit("YuerUpQiniuRequestTokenRetry",
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // A picture whose token request fails is not queued again,
                                        // so it drops out of this chain.
                                        if (requestTokenFor(model)) {
                                            removeToken(model.getStrFileName());
                                            pendingPics.add(model);
                                        }
                                        currentIndex++;
                                        uploadNext();
                                    }
                                });
                    } else {// 如果重试仍然失败，则暂停
                        pause();
                        // The uploadNext call below returns at once because paused is set, so the
                        // chain stops with currentIndex on the next picture until resume.
                        currentIndex++;
                        uploadNext();
                    }
                }
            };
        }
        // The choice and the upload run on a TaskManager task, not on the caller's thread. A
        // result of 1 skips the upload and reports success. A picture not wanted is also reported
        // as a success without uploading. Any other picture is uploaded with its strToken.
        TaskManager.getInstance().submit("YuerUpQiniuRequest", new Runnable() {
            @Override
            public void run() {
                if (pic.getResult() == 1) {// 上传成功
                    putToken(pic.getStrFileName(), 2);
                    if (listeners != null) {
                        listeners.onUpdloadSuccess(pic, currentIndex);
                    }
                } else if (pic.isWant()) {
                    QiniuController.getInstance(context).upload(
                            pic.strToken, pic, listeners);
                } else {
                    listeners.onUpdloadSuccess(pic, currentIndex);
                }
            }
        });

    }
}
