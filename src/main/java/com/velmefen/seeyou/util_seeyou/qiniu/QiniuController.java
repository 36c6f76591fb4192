/*
 * Keeps a stored queue of photo uploads to Qiniu storage and runs those uploads. Each picture is a
 * row in UploadPic_DataBase with status 0 (waiting) or 1 (uploading). The enqueue methods call
 * uploadPendingPics, which marks waiting rows as uploading and hands them to TaskUploadPic. That
 * AsyncTask fetches missing upload tokens on a background thread through requestUploadTokens, then
 * on the main thread starts one upload per picture with uploadFileByToken. When status tracking is
 * on, the upload callbacks delete the row on success, or reset it to waiting and clear its token
 * on failure. Without isExcuteNow, queued work runs only on Wi‑Fi, and resetPendingStatus puts
 * stuck rows back to waiting before it retries.
 */
package com.velmefen.seeyou.util_seeyou.qiniu;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.util.ThreadUtil;
import com.velmefen.seeyou.util.Use;
import com.velmefen.seeyou.util.http.HttpBase;
import com.velmefen.seeyou.util.http.HttpResult;
import com.oblatia.framework.biz.util.qiniu.auth.JSONObjectRet;
import com.oblatia.framework.biz.util.qiniu.io.IO;
import com.oblatia.framework.biz.util.qiniu.io.PutExtra;
import com.velmefen.supportlib.BeanManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class QiniuController {
    /**
     * 日志标记
     */
    public static final String LOG_TAG = "QiniuController";
    /**
     * Queue store shared by every method here, built once in the constructor with the application
     * context. Its query methods are synchronized, and it is written from the main thread, the
     * AsyncTask background thread and the token-refresh threads.
     */
    UploadPic_DataBase uploadDb;
    /**
     * Shared instance handed out by getInstance.
     */
    private static QiniuController instance;
    /**
     * 上下文
     */
    private Context appContext;

    /**
     * Keeps only the application context, so the static instance does not hold an Activity. The
     * constructor is public, so a caller can also make a separate controller with its own database
     * helper.
     */
    public QiniuController(Context context) {
        this.appContext = context.getApplicationContext();
        uploadDb = new UploadPic_DataBase(this.appContext);
    }

    public static QiniuController getInstance(Context app_Context) {
        // The first call creates the instance; later calls return it and do not use their context
        // argument.
        if (instance == null) {
            instance = new QiniuController(app_Context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 获取缓存目录下的文件
     */
    public File getCacheFile(String filename) {
        // Resolves the name inside the cache directory from CacheDisc. If getting that directory
        // throws, the exception is logged and null is returned, so callers must handle null.
        File file = null;
        try {
            file = new File(CacheDisc
                    .getCacheDir(appContext), filename);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * 根据user_id生成文件名:
     */
    public String buildFileName(Bitmap bitmap, boolean isExpecial) {
        // A bitmap wider than 540 px is reported at width 540, with its height scaled by the same
        // ratio; otherwise its own size is used. For example, 1080×1920 gives hi = (int)(1920 /
        // (1080 / 540f)) = 960, so the size part is 540_960.
        String filename = "";
        int maxSize = 540;
        int last_width = 0;
        int last_height = 0;
        if (bitmap != null) {// 生成宽与高

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (w > maxSize) {
                int hi = (int) (h / (w / (float) maxSize));
                last_width = maxSize;
                last_height = hi;
            } else {
                last_width = w;
                last_height = h;
            }
        }

        // A logged-in user (id > 0) puts the id in the name. Otherwise a random digit from 0 to 9
        // is used instead, and uniqueness then rests mostly on the millisecond timestamp.
        long userid = BeanManager.getInstance().getUserId(appContext);
        //没有登录的情况下,随机生成文件名
        filename = "android-" + new Random().nextInt(10) + "-" + Calendar.getInstance().getTimeInMillis() + ".jpg";

        if (userid > 0) {
            if (bitmap != null) {
                // For example, user 42 with a 1080×1920 bitmap gives
                // android-42-<millis>_540_960.jpg.
                filename = "android-" + userid + "-" + Calendar.getInstance().getTimeInMillis() + "_"
                        + last_width + "_" + last_height + ".jpg";
            } else {
                filename = "android-" + userid + "-" + Calendar.getInstance().getTimeInMillis() + ".jpg";
            }

        } else {
            if (bitmap != null) {
                filename = "android-" + new Random().nextInt(10) + "-" + Calendar.getInstance().getTimeInMillis() + "_"
                        + last_width + "_" + last_height + ".jpg";
            }
        }
        return filename;
    }

    /**
     * Uses the same naming scheme as buildFileName, but the caller supplies the size and user id,
     * so no bitmap or login lookup is needed. The size is used as given and is not capped at 540.
     * If building the name throws, a bare <millis>.jpg is returned.
     */
    public String buildTimedFileName(int last_width, int last_height, long userid) {
        String filename = "";
        try {
            //没有登录的情况下,随机生成文件名
            filename = "android-" + new Random().nextInt(10) + "-" + Calendar.getInstance().getTimeInMillis() + "_"
                    + last_width + "_" + last_height + ".jpg";
            if (userid > 0) {
                filename = "android-" + userid + "-" + Calendar.getInstance().getTimeInMillis() + "_"
                        + last_width + "_" + last_height + ".jpg";
            }

        } catch (Exception e) {
            e.printStackTrace();
            filename = Calendar.getInstance().getTimeInMillis() + ".jpg";
        }
        return filename;
    }

    /**
     * 获取本地地址
     */
    public String getLocalPath(String filename) {
        // Returns an empty string, never null, for an empty name or when the path cannot be
        // resolved. A null from getCacheFile makes getAbsolutePath throw, and that exception is
        // caught here.
        String local_path = "";
        try {
            if (TextUtils.isEmpty(filename)) {
                return local_path;
            }
            local_path = getCacheFile(filename).getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            local_path = "";
        }
        return local_path;
    }

    /**
     * 获取File对象
     */
    public File getSafeCacheFile(String filename) {
        // Works like getCacheFile, but returns null straight away for a null or empty name.
        File file = null;
        try {
            if (TextUtils.isEmpty(filename)) {
                return file;
            }
            file = getCacheFile(filename);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * 获取远程地址
     */
    public String getRemoteUrl(String filename) {
        String remote_url = "";
        try {
            // The public URL is the fixed download host followed by the file name. That file name
            // is also the key the upload methods store the file under, and no URL encoding is
            // applied.
            remote_url = "http://sc.photo-app.example/" + filename;
        } catch (Exception e) {
            e.printStackTrace();
            remote_url = "";
        }
        return remote_url;
    }

    /**
     * 请求上传图片的token
     *
     * @param pics 上传图片
     */
    public boolean requestUploadTokens(List<UnUploadPicModel> pics) {
        // Asks the token endpoint for one token per picture in a single POST, then writes the
        // tokens back to the models and the queue table. Returns true whenever the HTTP call
        // succeeds, even when the body is empty. Any exception, such as an unparsable body or more
        // tokens than pictures, gives false.
        boolean result = false;
        try {
            Use.log(LOG_TAG, "从网络从新拿token");
            // Builds a comma list of the non-empty file names, trailing comma included. For
            // example, a.jpg and b.jpg give scope=a.jpg,b.jpg,.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < pics.size(); i++) {
                if (!TextUtils.isEmpty(pics.get(i).fileName)) {
                    sb.append(pics.get(i).fileName).append(",");
                }
            }
            String parameters = "scope=" + sb;
            HttpResult resp = new HttpBase().post(appContext, "http://data.photo-app.example/sc/upload_token.php",
                    parameters);

            // A response that is not a success leaves result false, and no model or row is
            // changed.
            if (resp.isSuccess()) {//成功
                if (resp.content != null) {
                    JSONArray jsonArray = new JSONArray(resp.content);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Use.log(LOG_TAG, i + "获取token为：" + (TextUtils.isEmpty(jsonArray.getString(i)) ? "" : "***"));
                            // Tokens are matched by position: the i-th array entry goes to the
                            // i-th picture in the list, so the response order must follow the list
                            // order.
                            pics.get(i).token = jsonArray.getString(i);
                        }
                    }
                }
                if (uploadDb != null) {
                    // updatePics matches rows by file path, so a picture that has no row gets its
                    // token only in memory.
                    uploadDb.updatePics(pics);
                }
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * 增加一个上传任务到队列中
     */
    public void enqueueUpload(UnUploadPicModel pic, boolean isExcuteNow, OnUploadImageListener listener) {

        // Checks the network before storing the picture. When the check fails, the picture is not
        // queued and the listener gets a failure with an empty message.
        try {
            if (!NetWorkStatusUtil.isNetworkAvailable(appContext)) {//无网络
                if (listener != null) {
                    listener.onUploadFailure(pic.filePath, "");
                }
                return;
            }
            // Without isExcuteNow, only a Wi‑Fi connection is accepted.
            if (!isExcuteNow && !NetWorkStatusUtil.isWifi(appContext)) {
                if (listener != null) {
                    listener.onUploadFailure(pic.filePath, "");
                }
                return;
            }
            uploadDb.insertPic(pic);
            // uploadPendingPics sends every waiting row to this listener, not only the picture
            // just stored.
            uploadPendingPics(isExcuteNow, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 增加多个上传任务到队列中
     */
    public void enqueueUploads(List<UnUploadPicModel> pics, boolean isExcuteNow, OnUploadImageListener listener) {

        // Unlike enqueueUpload, this stores all pictures first. When the network check fails they
        // stay queued as waiting for a later uploadPendingPics or resetPendingStatus, and the
        // listener is still told that each one failed.
        try {
            for (int i = 0; i < pics.size(); i++) {
                uploadDb.insertPic(pics.get(i));
                Use.log(LOG_TAG, "加入數據庫：" + pics.get(i).filePath);
            }
            if (!NetWorkStatusUtil.isNetworkAvailable(appContext)) {//无网络
                for (int i = 0; i < pics.size(); i++) {
                    if (listener != null) {
                        listener.onUploadFailure(pics.get(i).filePath, "");
                    }
                }
                return;
            }
            if (!isExcuteNow && !NetWorkStatusUtil.isWifi(appContext)) {
                for (int i = 0; i < pics.size(); i++) {
                    if (listener != null) {
                        listener.onUploadFailure(pics.get(i).filePath, "");
                    }
                }
                return;
            }
            uploadPendingPics(isExcuteNow, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传队列未完成的任务
     */
    public void uploadPendingPics(boolean isExcuteNow, OnUploadImageListener listener) {
        // Returns without any listener call when offline, or when isExcuteNow is false and the
        // connection is not Wi‑Fi.
        if (!NetWorkStatusUtil.isNetworkAvailable(appContext)) {//无网络
            return;
        }
        if (!isExcuteNow && !NetWorkStatusUtil.isWifi(appContext)) {
            return;
        }
        ArrayList<UnUploadPicModel> waitings = null;
        // Passing false leaves out rows already uploading (status 1), so a repeat call while
        // uploads run does not start them a second time.
        waitings = uploadDb.getUnfinishedPics(false);

        if (waitings != null) {
            Use.log(LOG_TAG, "------------------》大小" + waitings.size());
        }
        if (waitings != null && waitings.size() > 0) {

            Use.log(LOG_TAG, "------------------》wifi环境,启动自动上传图片：" + waitings.size());

            // The rows are marked uploading and saved before the task starts. That is what keeps
            // them out of the next getUnfinishedPics(false) call.
            for (UnUploadPicModel item : waitings) {
                item.status = 1;
            }
            uploadDb.updatePics(waitings);
            // updateStatus true makes each upload delete its row on success and reset it to
            // waiting on failure.
            new TaskUploadPic(waitings, true, true, listener).execute();
        }
    }

    /**
     * 开始单个上传任务
     */
    /**
     * 单张上传，结果以 SingleUploadTaskListener 报告
     */
    public void startSingleUploadTask(final UnUploadPicModel pic, boolean isExcuteNow, final SingleUploadTaskListener listener) {
        // Adapts the upload callbacks to SingleUploadTaskListener. Success gets the public URL
        // built from the picture's file name, progress is reported out of 100, and failure wraps
        // the picture and its message. The listener is called without a null check.
        startSingleUploadTask(pic, isExcuteNow, new OnUploadImageListener() {
            @Override
            public void onUploadSuccess(String filePath) {
                listener.onTaskSuccess(filePath, getRemoteUrl(pic.fileName), "");
            }

            @Override
            public void onUploadProgress(String filePath, int progress) {
                listener.onTaskProgress(filePath, progress, 100);
            }

            @Override
            public void onUploadFailure(String filePath, String errorMessage) {
                listener.onTaskFailed(filePath, new UploadPhotoTaskModel(pic), new QiniuUploadTaskException(errorMessage));
            }
        });
    }

    /**
     * Runs one picture through TaskUploadPic with status tracking off, so no row is marked,
     * deleted or reset. Only a newly fetched token is written to a row with the same path, if one
     * exists.
     */
    public void startSingleUploadTask(UnUploadPicModel pic, boolean isExcuteNow, OnUploadImageListener listener) {
        List<UnUploadPicModel> pics = new ArrayList<UnUploadPicModel>();
        pics.add(pic);
        new TaskUploadPic(pics, false, isExcuteNow, listener).execute();

    }

    /**
     * 开启多个上传任务
     */
    public void startUploadTasks(List<UnUploadPicModel> pics, boolean isExcuteNow, OnUploadImageListener listener) {

        // Same as startSingleUploadTask but for a list. If any picture lacks a token, tokens are
        // fetched for the whole list in one request.
        new TaskUploadPic(pics, false, isExcuteNow, listener).execute();
    }

    /**
     * 通过token上传图片文件
     */
    public void uploadFileByToken(final UnUploadPicModel pics, final boolean updateStatus, final OnUploadImageListener listener) {
        // Uploads the file at filePath under the key fileName, using the picture's token. With
        // updateStatus, the row is marked uploading first, deleted through hasPic on success, and
        // reset to waiting on failure.
        try {
            Uri uri = Uri.fromFile(new File(pics.filePath));

            final String key = pics.fileName;
            PutExtra extra = new PutExtra();
            extra.type = 1;
            if (updateStatus) {
                pics.status = 1;
                uploadDb.updatePic(pics);
                Use.log(LOG_TAG, "更新图片状态为加载中：" + pics.filePath);
            }

            IO.putFile(appContext, pics.token, key, uri, extra,
                    new JSONObjectRet() {

                        @Override
                        public void onSuccess(JSONObject response) {

                            Use.log(LOG_TAG, "上传图片成功：" + pics.filePath);
                            if (updateStatus) {
                                uploadDb.hasPic(pics);
                            }
                            if (listener != null) {
                                listener.onUploadSuccess(pics.filePath);
                            }

                        }

                        public void onProgress(long progress, long total) {
                            super.onProgress(progress, total);
                            if (listener != null && total != 0) {
                                // Percent done. For example, 512 of 2048 bytes gives 51200 / 2048
                                // = 25. The total != 0 check above keeps this from dividing by
                                // zero.
                                int cur_progress = (int) ((int) (progress * 100) / total);
                                listener.onUploadProgress(pics.filePath, cur_progress);
                            }
                        }

                        @Override
                        public void onFailure(Exception ex) {
                            pics.status = 0;
                            // Clearing the token means the next TaskUploadPic run sees an empty
                            // token and requests a new one.
                            pics.token = "";
                            if (updateStatus) {
                                uploadDb.updatePic(pics);
                            }
                            if (listener != null) {
                                listener.onUploadFailure(pics.filePath, ex.getMessage());
                            }
                            String message = ex.getMessage();
                            Use.log(LOG_TAG, "上传图片失败：" + message);
                            // An error message that mentions authorization or a token starts a
                            // fresh token fetch for this picture on a separate thread, because
                            // that fetch is a blocking HTTP call. The stored row then gets the new
                            // token with status 0. The upload itself is not restarted here; it
                            // waits for the next queue run.
                            if (!TextUtils.isEmpty(message) && (message.contains("unauthorized") || message.equals("unauthorized!") || message.contains("token"))) {//请求上传图片的token
                                Use.log(LOG_TAG, "授权失败，重新获取图片token");
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ArrayList<UnUploadPicModel> unUploadPicModels = new ArrayList<UnUploadPicModel>();
                                        unUploadPicModels.add(pics);
                                        QiniuController.this.requestUploadTokens(unUploadPicModels);
                                    }
                                }).start();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 通过文件名上传图片文件
     */
    public void uploadFileByName(final UnUploadPicModel pics, final boolean updateStatus, final OnUploadImageListener listener) {
        // Follows the same flow and callbacks as uploadFileByToken, but calls IO.putFileWithName
        // with the key and the local file name instead of a token.
        try {
            File file = new File(pics.filePath);
            Uri uri = Uri.fromFile(file);

            final String key = pics.fileName;
            PutExtra extra = new PutExtra();
            extra.type = 1;
            if (updateStatus) {
                pics.status = 1;
                uploadDb.updatePic(pics);
                Use.log(LOG_TAG, "更新图片状态为加载中：" + pics.filePath);
            }

            IO.putFileWithName(appContext, key, file.getName(), uri, extra,
                    new JSONObjectRet() {

                        @Override
                        public void onSuccess(JSONObject response) {
                            Use.log(LOG_TAG, "上传图片成功：" + pics.filePath);
                            if (updateStatus) {
                                uploadDb.hasPic(pics);
                            }
                            if (listener != null) {
                                listener.onUploadSuccess(pics.filePath);
                            }

                        }

                        public void onProgress(long progress, long total) {
                            super.onProgress(progress, total);
                            if (listener != null && total != 0) {
                                int cur_progress = (int) ((int) (progress * 100) / total);
                                listener.onUploadProgress(pics.filePath, cur_progress);
                            }
                        }

                        @Override
                        public void onFailure(Exception ex) {
                            pics.status = 0;
                            pics.token = "";
                            if (updateStatus) {
                                uploadDb.updatePic(pics);
                            }
                            if (listener != null) {
                                listener.onUploadFailure(pics.filePath, ex.getMessage());
                            }
                            String message = ex.getMessage();
                            Use.log(LOG_TAG, "上传图片失败：" + message);
                            if (!TextUtils.isEmpty(message) && (message.contains("unauthorized") || message.equals("unauthorized!") || message.contains("token"))) {//请求上传图片的token
                                Use.log(LOG_TAG, "授权失败，重新获取图片token");
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ArrayList<UnUploadPicModel> unUploadPicModels = new ArrayList<UnUploadPicModel>();
                                        unUploadPicModels.add(pics);
                                        QiniuController.this.requestUploadTokens(unUploadPicModels);
                                    }
                                }).start();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 直接上传图片到七牛
     */
    public void uploadPicDirect(final UnUploadPicModel pics, final OnUploadImageListener listener) {
        // A plain upload with the picture's token and no queue handling. No row is read or
        // changed, no progress is reported and no token fetch is started on failure. The model's
        // status and token are still reset in memory.
        try {
            Uri uri = Uri.fromFile(new File(pics.filePath));
            final String key = pics.fileName;
            PutExtra extra = new PutExtra();
            extra.type = 1;
            IO.putFile(appContext, pics.token, key, uri, extra,
                    new JSONObjectRet() {

                        @Override
                        public void onSuccess(JSONObject response) {
                            Use.log(LOG_TAG, "上传图片成功：" + pics.filePath);
                            if (listener != null)
                                    listener.onUploadSuccess(pics.filePath);

                        }


                        @Override
                        public void onFailure(Exception ex) {
                            Use.log(LOG_TAG, "上传图片失败：" + pics.filePath);
                            pics.status = 0;
                            pics.token = "";
                            if (listener != null)
                                listener.onUploadFailure(pics.filePath, ex.getMessage());
                        }
                    }
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置上传图片队列状态
     */
    public void resetPendingStatus() {
        // Runs on an I/O thread through ThreadUtil. It loads every unfinished row, including those
        // marked uploading, and sets them all back to waiting. onResult then calls
        // uploadPendingPics(false, null), which uploads only on Wi‑Fi and reports to no listener.
        // Without this step, rows left at status 1 would never be picked up again, because
        // getUnfinishedPics(false) skips them.
        ThreadUtil.runIoTask(appContext.getApplicationContext(), "", new ThreadUtil.ITasker() {
            @Override
            public Object execute() {
                try {
                    List<UnUploadPicModel> waitings = uploadDb.getUnfinishedPics(true);
                    if (waitings != null) {
                        for (UnUploadPicModel item : waitings) {
                            item.status = 0;
                        }
                        uploadDb.updatePics(waitings);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onResult(Object result) {
                QiniuController.this.uploadPendingPics(false, null);
            }
        });
    }

    /**
     * 带上传图片监听
     */
    public interface OnUploadImageListener {
        /**
         * 上传成功
         */
        void onUploadSuccess(String filePath);

        /**
         * 上传进度
         */
        void onUploadProgress(String filePath, int progress);

        /**
         * 上传失败
         */
        void onUploadFailure(String filePath, String errorMessage);
    }

    /**
     * 上传图片执行
     */
    private class TaskUploadPic extends AsyncTask<Void, Void, Integer> {
        /**
         * 上传图片路径
         */
        private List<UnUploadPicModel> pictures;
        /**
         * 带上传图片监听
         */
        private OnUploadImageListener listener;
        /**
         * 是否更是状态
         */
        private boolean updateStatus = true;
        /**
         * 是否立即上传
         */
        private boolean isExcuteNow;

        /**
         * @param pictures       上传图片路径
         * @param updateStatus   某此上传图片是否更是状态
         * @param isExcuteNow    是否立即上传
         * @param connectedToken 带上传图片监听
         */
        public TaskUploadPic(List<UnUploadPicModel> pictures, boolean updateStatus, boolean isExcuteNow, OnUploadImageListener
                connectedToken) {
            // pictures keeps the caller's own list, so the tokens written during the background
            // step also appear on the caller's models.
            super();
            this.pictures = pictures;
            this.listener = connectedToken;
            this.updateStatus = updateStatus;
            this.isExcuteNow = isExcuteNow;
        }

        /**
         * Runs on the main thread after doInBackground, so the uploads are started from there.
         */
        @Override
        protected void onPostExecute(Integer result) {
            dispatchResult(result);// 执行结果监听转发
        }

        /**
         * Runs off the main thread, which is why the token request, a blocking HTTP call, happens
         * here.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            return fetchTokensIfNeeded(params);
        }

        /**
         * Returns 2 when tokens are ready to use: the list is empty, every picture already had a
         * token, or a fetch succeeded. Returns 3 when the fetch fails and 0 when an exception is
         * thrown. isTokenEmpty stays true only while every picture has a non-empty token; the
         * first empty token sets it false and triggers one fetch for the whole list.
         */
        protected Integer fetchTokensIfNeeded(Void... params) {
            Integer result = null;
            try {
                boolean isTokenEmpty = true;

                if (pictures.size() > 0) {
                    Iterator<UnUploadPicModel> picIter = pictures.iterator();

                    while (picIter.hasNext()) {
                        UnUploadPicModel pic = picIter.next();
                        if (TextUtils.isEmpty(pic.token)) {
                            isTokenEmpty = false;
                            break;
                        }
                    }
                }

                Integer status;
                if (isTokenEmpty) {
                    status = 2;//不处理
                } else {
                    if (QiniuController.this.requestUploadTokens(pictures)) {//请求上传图片的token
                        status = 2;//成功
                    } else {
                        status = 3;//失败
                    }
                }

                result = status;
            } catch (Exception e) {
                e.printStackTrace();
                result = 0;
            }
            return result;
        }

        /**
         * Status 2 starts a token upload for each picture with a non-empty file name. Status 1
         * uploads by file name instead. Status 3 reports a failure with an empty message for each
         * picture that has a file path. A result of 0 matches no case, so no upload starts and the
         * listener is not called.
         */
        protected void dispatchResult(Integer result) {
            try {
                super.onPostExecute(result);
                switch (result) {
                    case 1:
                        for (int i = 0; i < pictures.size(); i++) {
                            Use.log(LOG_TAG, "上传文件名:" + pictures.get(i).fileName
                                    + "-->文件状态:" + pictures.get(i).status + "-->文件路径:" + pictures.get(i).filePath + " ->token为：" + (TextUtils.isEmpty(pictures.get(i).token) ? "" : "***"));
                            if (!StringUtil.isNull(pictures.get(i).fileName)) {
                                QiniuController.this.uploadFileByName(pictures.get(i), updateStatus, listener);
                            }
                        }
                        break;
                    case 2:
                        for (int i = 0; i < pictures.size(); i++) {
                            Use.log(LOG_TAG, "上传文件名:" + pictures.get(i).fileName
                                    + "-->文件状态:" + pictures.get(i).status + "-->文件路径:" + pictures.get(i).filePath + " ->token为：" + (TextUtils.isEmpty(pictures.get(i).token) ? "" : "***"));
                            if (!StringUtil.isNull(pictures.get(i).fileName)) {
                                QiniuController.this.uploadFileByToken(pictures.get(i), updateStatus, listener);
                            }
                        }
                        break;
                    case 3:
                        // Only uploadPendingPics creates tasks with updateStatus true, and it has
                        // already marked these rows uploading. Without this reset, later queue
                        // runs would skip them.
                        if (updateStatus) {
                            for (UnUploadPicModel pic : pictures) {
                                pic.status = 0;
                            }
                            uploadDb.updatePics(pictures);
                        }
                        for (int i = 0; i < pictures.size(); i++) {
                            if (!StringUtil.isNull(pictures.get(i).filePath)) {
                                if (listener != null) {
                                    listener.onUploadFailure(pictures.get(i).filePath, "");
                                }
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
