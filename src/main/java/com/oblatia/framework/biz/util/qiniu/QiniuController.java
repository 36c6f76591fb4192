/*
 * Uploads local pictures to Qiniu storage and keeps a pending row for each picture in a BaseDAO
 * table, so unsent pictures survive and can be sent again later. Callers register the dao and an
 * HttpBizProtocol first. They then hand over models through savePicAndUpload, saveAndUploadList or
 * uploadUnuploaded, which check connectivity (and Wi-Fi unless forced) and start a TaskUploadPic.
 * The task fetches upload tokens on a background thread when a model lacks one, then on the main
 * thread calls uploadFileWithToken per named model, which marks the row in progress, deletes it on
 * success and rewrites it with status 0 and no token on failure. The cancelled flag is shared by
 * every task of the instance, and results reach callers through OnUploadImageListener.
 */
package com.oblatia.framework.biz.util.qiniu;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.framework.biz.util.qiniu.auth.JSONObjectRet;
import com.oblatia.framework.biz.util.qiniu.io.IO;
import com.oblatia.framework.biz.util.qiniu.io.PutExtra;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 七牛上传控制器
 *
 */
public class QiniuController {

    public static final String TAG = "QiniuController";
    private Context context;
    /**
     * Set by cancel() and cleared by uploadPendingImages; within this class it is read by
     * isCancelled and by the dispatch loops, which check it before starting each upload, so
     * uploads already handed to IO are not stopped by it.
     */
    private boolean cancelled = false;
    /**
     * Must be set through setDao or initDao before any save or upload method runs, because
     * savePicAndUpload, saveAndUploadList, uploadUnuploaded and the upload callbacks dereference
     * it without a null check.
     */
    BaseDAO dao;
    /**
     * Used only by fetchTokens; while it is null no token request is made and fetchTokens returns
     * false, so a task that needs tokens reports failure for every model.
     */
    private HttpBizProtocol httpProtocol;
    /**
     * Shared instance returned by getInstance; the public constructor can still create separate
     * controllers with their own cancelled flag and dao.
     */
    private static QiniuController instance;

    public QiniuController(Context context) {
        // Keeps the application context rather than the caller's, so the controller can outlive an
        // Activity without holding it.
        this.context = context.getApplicationContext();
    }

    public static QiniuController getInstance(Context aContext) {
        // Created lazily on the first call; later calls return the same object and ignore their
        // context argument.
        if (instance == null) {
            instance = new QiniuController(aContext.getApplicationContext());
        }
        return instance;
    }

    public void setDao(BaseDAO dao) {
        this.dao = dao;
    }

    public void initDao(BaseDAO dao, boolean isSandbox) {
        setDao(dao);
        // Passes the sandbox flag on to API.getHostMap and discards its return value.
        API.getHostMap(isSandbox);
    }

    public void setHttpProtocol(HttpBizProtocol httpProtocol) {
        this.httpProtocol = httpProtocol;
    }

    /**
     * 是否取消上传
     *
     * @return
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * 设置上传取消
     *
     * @param cancelled
     */
    private void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * 取消上传
     */
    public void cancel() {
        setCancelled(true);
    }

    /**
     * 开始上传待上传的图片
     *
     * @param listener
     */
    public void uploadPendingImages(final OnUploadImageListener listener) {
        // The flag is cleared first so that an earlier cancel() does not stop this run; true skips
        // the Wi-Fi check, so any network connection is enough.
        setCancelled(false);
        uploadUnuploaded(true, listener);
    }

    /**
     * 缓存 文件
     *
     * @param strFileName
     * @return
     */
    public File getCacheFile(String strFileName) {
        // Stays null when CacheDisc.getCacheDir throws; constructing the File only builds a path
        // and does not create anything on disk.
        File file = null;
        try {
            file = new File(CacheDisc.getCacheDir(context), strFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 创建图片名
     *
     * @param current 当前数
     * @param total   总数
     * @return
     */
    public String createFileName(int current, int total, long userid) {
        String strfileName = "";
        try {
            // Example: current 2, total 5 and no user id give "android-" plus a random digit 0 to
            // 9, then "-", the current milliseconds, and "_2_5.jpg".
            strfileName = "android-" + new Random().nextInt(10) + "-" + (Calendar.getInstance().getTimeInMillis()) + "_"
                    + current + "_" + total + ".jpg";
            // A positive user id replaces the random digit, so names from one user carry that id;
            // ids of zero or below keep the random form.
            if (userid > 0) {
                strfileName = "android-" + userid + "-" + (Calendar.getInstance().getTimeInMillis()) + "_"
                        + current + "_" + total + ".jpg";
            }
            LogUtils.d(TAG, "设置文件名为：" + strfileName);
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback name used only when building the normal name throws: just the milliseconds
            // plus ".jpg".
            strfileName = (Calendar.getInstance().getTimeInMillis()) + ".jpg";
        }
        return strfileName;
    }

    /**
     * 缓存 文件路径
     *
     * @param strFileName
     * @return
     */
    public String getCachePath(String strFileName) {
        String strPath = "";
        try {
            // A null or empty name yields "" instead of the cache directory's own path; a null
            // from getCacheFile raises an exception that is caught here, which also yields "".
            if (!TextUtils.isEmpty(strFileName)) {
                strPath = getCacheFile(strFileName).getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strPath;
    }


    /**
     * 缓存 文件 不为空才返回
     *
     * @param strFileName
     * @return
     */
    public File getCacheFileIfNotEmpty(String strFileName) {
        try {
            // Returns null for a null or empty name, and also when getCacheFile itself returns
            // null.
            if (!TextUtils.isEmpty(strFileName)) {
                return getCacheFile(strFileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The cached copy of a picture, by the url's file name: its path when it is in the cache,
     * else the url itself.
     */
    public String getPicLocalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Takes everything after the last slash, e.g. "a/b/c.jpg" gives "c.jpg"; with no slash
        // lastIndexOf returns -1, so the whole string is used as the name.
        String name = url.substring(url.lastIndexOf('/') + 1);
        File file = getCacheFile(name);
        return file != null && file.exists() ? file.getAbsolutePath() : url;
    }

    /**
     * 获取图片网址
     *
     * @param strName
     * @return
     */
    public String getImageUrl(String strName) {
        String strUrl = "";
        try {
            // Plain string concatenation onto a fixed base; a null name ends up as the text
            // "null".
            strUrl = "http://sc.example/" + strName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strUrl;
    }


    /**
     * 首先从网络获取token
     *
     * @param listModel
     * @return
     */
    public boolean fetchTokens(List<UnUploadPicModel> listModel) {
        try {
            LogUtils.d(TAG, "从网络从新拿token");
            // Builds the scope from every non-empty file name, each followed by a comma, e.g.
            // "a.jpg", "" and "b.jpg" give "a.jpg,b.jpg," with the trailing comma kept.
            StringBuilder sbScopes = new StringBuilder();
            for (int i = 0; i < listModel.size(); i++) {
                if (!TextUtils.isEmpty(listModel.get(i).strFileName)) {
                    sbScopes.append(listModel.get(i).strFileName).append(",");
                }
            }

            if (httpProtocol != null) {
                HttpHelper httpHelper = new HttpHelper();
                try {
                    // The names are appended to the query string as they are, without URL
                    // encoding.
                    String tokens_url = API.QINIU_TOKEN_GET.getUrl() + "?scope=" + sbScopes;

                    // Blocking network call, so callers run this method off the main thread
                    // (TaskUploadPic.doInBackground or a new Thread).
                    HttpResult result = httpHelper.request(tokens_url, 0, httpProtocol, null);

                    // A successful request counts as success even when the result is null or the
                    // array is empty; in those cases no model receives a token.
                    if (result.isSuccess()) {
                        if (result.getResult() != null) {
                            // The result is parsed as a JSON array whose entries are read as token
                            // strings in request order.
                            JSONArray arr_tokens = new JSONArray(
                                    result.getResult().toString());
                            if (arr_tokens.length() > 0) {
                                int j = 0;
                                for (int i = 0; i < arr_tokens.length(); i++) {
                                    LogUtils.d(TAG, i + "获取token");
                                    // Tokens are assigned by position: token i goes to the i-th
                                    // item with a file name. If the array is longer than the named
                                    // items, the exception is caught below and the method returns
                                    // false.
                                    while (TextUtils.isEmpty(listModel.get(j).strFileName)) {
                                        ++j;
                                    }
                                    listModel.get(j++).strToken = arr_tokens.getString(i);
                                }
                            }
                        }
                        // Writes the new tokens back through dao.updateAll so that later tasks
                        // find them and skip the fetch.
                        if (dao != null) {
                            dao.updateAll(listModel);
                        }
                        return true;
                    } else {
                        return false;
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
        return false;
    }

    /**
     * 保存一个实体对象
     *
     * @param unUploadPicModel
     * @param isAutoUpload     是否自动重上
     * @param listener
     */
    public void savePicAndUpload(UnUploadPicModel unUploadPicModel, boolean isAutoUpload, final OnUploadImageListener listener) {
        try {
            // Offline: one failure callback with an empty message, and the model is not saved,
            // unlike in saveAndUploadList.
            if (!NetWorkStatusUtil.isNetworkAvailable(context)) {
                if (listener != null) {
                    listener.onFailure(unUploadPicModel.strFilePathName, "");
                }
                return;
            }

            // isAutoUpload allows upload on any network; otherwise Wi-Fi is required.
            // uploadUnuploaded then uploads every stored row, not just this model.
            if (isAutoUpload || NetWorkStatusUtil.isWifi(context)) {
                // Saved before the upload starts, because uploadUnuploaded reads its work list
                // from the dao rather than from this argument.
                dao.save(unUploadPicModel);
                uploadUnuploaded(isAutoUpload, listener);
            } else {
                if (listener != null) {
                    listener.onFailure(unUploadPicModel.strFilePathName, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传列表，并指定上传协议器
     *
     * @param listModel
     * @param isAutoUpload 是否自动上传
     * @param httpProtocol
     * @param listener
     */
    public void uploadListWithProtocol(List<UnUploadPicModel> listModel, boolean isAutoUpload, final HttpBizProtocol httpProtocol, final OnUploadImageListener listener) {
        // Replaces the shared protocol, so every later token fetch on this instance uses it too.
        this.httpProtocol = httpProtocol; // 设置上传协议器
        saveAndUploadList(listModel, isAutoUpload, listener);
    }

    /**
     * 保存列表
     *
     * @param listModel
     * @param isAutoUpload 是否自动上传
     * @param listener
     */
    public void saveAndUploadList(List<UnUploadPicModel> listModel, boolean isAutoUpload,
                                  final OnUploadImageListener listener) {
        try {
            // Every model is saved before the network check, so pictures refused below still stay
            // in the table for a later uploadPendingImages or uploadUnuploaded.
            for (int i = 0; i < listModel.size(); i++) {
                dao.save(listModel.get(i));
                LogUtils.d(TAG, "加入數據庫：" + listModel.get(i).strFilePathName);
            }
            if (!NetWorkStatusUtil.isNetworkAvailable(context)) {
                // Each model gets its own failure callback with an empty message when there is no
                // network or no Wi-Fi without auto upload.
                for (int i = 0; i < listModel.size(); i++) {
                    if (listener != null) {
                        listener.onFailure(listModel.get(i).strFilePathName, "");
                    }
                }
                return;
            }

            if (isAutoUpload || NetWorkStatusUtil.isWifi(context)) {
                uploadUnuploaded(isAutoUpload, listener);
            } else {
                for (int i = 0; i < listModel.size(); i++) {
                    if (listener != null) {
                        listener.onFailure(listModel.get(i).strFilePathName, "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存集合
     *
     * @param listModel
     */
    public void saveList(List<UnUploadPicModel> listModel) {
        // Does nothing for a null or empty list or when no dao is set.
        if (listModel != null && listModel.size() > 0 && dao != null) {
            dao.updateAll(listModel);
        }
    }

    /**
     * 上传状态为未上传的列表
     *
     * @param isCheck
     * @param listener
     */
    public void uploadUnuploaded(boolean isCheck, final OnUploadImageListener listener) {
        // Returns without any listener callback when offline, so the caller learns nothing about
        // the stored rows.
        if (!NetWorkStatusUtil.isNetworkAvailable(context)) {
            return;
        }

        // isCheck true skips the Wi-Fi requirement; false uploads only on Wi-Fi.
        if (isCheck || NetWorkStatusUtil.isWifi(context)) {

            // Reads every stored row whatever its status, so rows still marked 1 from an
            // unfinished upload are sent again.
            List<UnUploadPicModel> listModel = dao.queryAll(UnUploadPicModel.class);

            if (listModel != null)
                LogUtils.d(TAG, "------------------》大小" + listModel.size());

            if (listModel != null && listModel.size() > 0) {
                LogUtils.d(TAG, "------------------》wifi环境,启动自动上传图片：" + listModel.size());
                // Runs with updateStatus true, so each row is rewritten as status 1 before its
                // upload and deleted after success.
                new TaskUploadPic(listModel, true, true, listener).execute();
            }

        }
    }

    /**
     * 开始上传一个实体
     *
     * @param unUploadPicModel
     * @param updateStatus
     * @param listener
     */
    public void startUpload(UnUploadPicModel unUploadPicModel, boolean updateStatus, final OnUploadImageListener listener) {
        // Wraps the single model in a one-element list so it goes through the same token check and
        // dispatch as a batch.
        List<UnUploadPicModel> listModel = new ArrayList<UnUploadPicModel>();
        listModel.add(unUploadPicModel);

        // The task receives this method's flag as updateStatus, so with the flag set success
        // deletes the stored row; failure still reinserts it.
        new TaskUploadPic(listModel, updateStatus, false, listener).execute();
    }

    /**
     * 开始上传图片集合
     *
     * @param listModel
     * @param listener
     */
    public void startUploadList(List<UnUploadPicModel> listModel, boolean updateStatus, final OnUploadImageListener listener) {
        // Same argument order as startUpload: the caller's flag is passed to the task as
        // updateStatus.
        new TaskUploadPic(listModel, updateStatus, false, listener).execute();
    }


    /**
     * 上传一个图片文件 (指定token 上传）
     *
     * @param unUploadPicModel
     * @param updateStatus
     * @param listener
     */
    public void uploadFileWithToken(final UnUploadPicModel unUploadPicModel, final boolean updateStatus, final OnUploadImageListener listener) {
        try {

            // The local path becomes the file Uri, and strFileName is the storage key the file is
            // uploaded under.
            final Uri fileUri = Uri.fromFile(new File(unUploadPicModel.strFilePathName));

            String strKey = unUploadPicModel.strFileName;
            final PutExtra extra = new PutExtra();
            extra.type = 1;

            // Deleting and then inserting rewrites the row with status 1, marking it as uploading
            // while IO works.
            if (updateStatus) {
                dao.delete(unUploadPicModel);
                unUploadPicModel.status = 1;
                dao.insert(unUploadPicModel);
                LogUtils.d(TAG, "更新图片状态为加载中：" + unUploadPicModel.strFilePathName);
            }

            // Uses the model's token, which prepareUpload has ensured is non-empty unless the
            // fetched array was too short for the list.
            IO.putFile(context, unUploadPicModel.strToken, strKey, fileUri, extra,
                    new JSONObjectRet() {
                        /**
                         * 上传成功
                         */
                        @Override
                        public void onSuccess(JSONObject response) {
                            // 上传成功
                            LogUtils.d(TAG, "上传图片成功：" + unUploadPicModel.strFilePathName);
                            // With updateStatus false a success leaves the table as it was, and
                            // only the listener is told.
                            if (updateStatus) {
                                dao.delete(unUploadPicModel);
                            }

                            if (listener != null) {
                                listener.onSuccess(unUploadPicModel.strFilePathName);
                            }
                        }

                        @Override
                        public void onProgress(long uploaded, long total) {
                            super.onProgress(uploaded, total);
                            if (listener != null && total != 0) {
                                // Example: 512 of 2048 bytes gives 51200 / 2048 = 25 percent; the
                                // total != 0 check above prevents division by zero.
                                int percent = (int) ((int) (uploaded * 100) / total);
                                listener.onProgress(unUploadPicModel.strFilePathName, percent);
                            }
                        }

                        /**
                         * 上传失败
                         */
                        @Override
                        public void onFailure(Exception ex) {
                            // Resets the model to status 0 and clears its token, so the next task
                            // that sees it fetches a fresh token first.
                            unUploadPicModel.status = 0;
                            unUploadPicModel.strToken = "";
                            if (updateStatus) {
                                // The insert below runs whatever updateStatus is, so a failed
                                // model is written to the table even if this upload did not mark
                                // it first.
                                dao.delete(unUploadPicModel);
                            }
                            // 在数据库中标识图片的状态
                            dao.insert(unUploadPicModel);

                            if (listener != null) {
                                listener.onFailure(unUploadPicModel.strFilePathName, ex.getMessage());
                            }
                            String strMsg = ex.getMessage();
                            LogUtils.d(TAG, "上传图片失败：" + strMsg);
                            if (!TextUtils.isEmpty(strMsg)) {
                                // 授权失败
                                if (strMsg.contains("unauthorized") || strMsg.equals("unauthorized!") || strMsg.contains("token")) {
                                    LogUtils.d(TAG, "授权失败，重新获取图片token");
                                    // fetchTokens does network I/O, so it runs on its own thread;
                                    // its result is ignored and no new upload is started here, the
                                    // fresh token only being stored for the next run.
                                    new Thread(new Runnable() {

                                        @Override
                                        public void run() {
                                            List<UnUploadPicModel> models = new ArrayList<UnUploadPicModel>();
                                            models.add(unUploadPicModel);
                                            fetchTokens(models);
                                        }
                                    }).start();
                                }
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传一個圖片文件 (制定文件名上传）
     *
     * @param unUploadPicModel
     * @param updateStatus
     * @param listener
     */
    public void uploadFileWithName(final UnUploadPicModel unUploadPicModel, final boolean updateStatus, final OnUploadImageListener listener) {
        try {
            // Same flow as uploadFileWithToken, but the request goes through IO.putFileWithName
            // with the key and the local file name instead of a token.
            final File file = new File(unUploadPicModel.strFilePathName);
            final Uri fileUri = Uri.fromFile(file);
            String strKey = unUploadPicModel.strFileName;
            final PutExtra extra = new PutExtra();
            extra.type = 1;

            // Here the status is set before the delete and insert, and the inserted row carries
            // status 1, the same end state as in the token variant.
            if (updateStatus) {
                unUploadPicModel.status = 1;
                dao.delete(unUploadPicModel);
                // 在数据库中标识图片的状态
                dao.insert(unUploadPicModel);
                LogUtils.d(TAG, "更新图片状态为加载中：" + unUploadPicModel.strFilePathName);
            }

            IO.putFileWithName(context, strKey, file.getName(), fileUri, extra, new JSONObjectRet() {
                /**
                 * 上传成功
                 */
                @Override
                public void onSuccess(JSONObject response) {
                    // 上传成功
                    LogUtils.d(TAG, "上传图片成功：" + unUploadPicModel.strFilePathName);
                    if (updateStatus) {
                        dao.delete(unUploadPicModel);
                    }

                    if (listener != null) {
                        listener.onSuccess(unUploadPicModel.strFilePathName);
                    }
                }

                @Override
                public void onProgress(long uploaded, long total) {
                    super.onProgress(uploaded, total);
                    if (listener != null && total != 0) {
                        int percent = (int) ((int) (uploaded * 100) / total);
                        listener.onProgress(unUploadPicModel.strFilePathName, percent);
                    }
                }

                /**
                 * 上传失败
                 */
                @Override
                public void onFailure(Exception ex) {
                    unUploadPicModel.status = 0;
                    // Clearing the token matters even though this path uses none: the stored row
                    // then makes the next token-based task fetch a token for it.
                    unUploadPicModel.strToken = "";
                    if (updateStatus) {
                        dao.delete(unUploadPicModel);
                    }
                    // 在数据库中标识图片的状态
                    dao.insert(unUploadPicModel);

                    if (listener != null) {
                        listener.onFailure(unUploadPicModel.strFilePathName, ex.getMessage());
                    }
                    String strMsg = ex.getMessage();
                    LogUtils.d(TAG, "上传图片失败：" + strMsg);
                    if (!TextUtils.isEmpty(strMsg)) {
                        // 授权失败
                        if (strMsg.contains("unauthorized") || strMsg.equals("unauthorized!") || strMsg.contains("token")) {
                            LogUtils.d(TAG, "授权失败，重新获取图片token");
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    List<UnUploadPicModel> models = new ArrayList<UnUploadPicModel>();
                                    models.add(unUploadPicModel);
                                    fetchTokens(models);
                                }
                            }).start();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重试上传
     *
     * @param unUploadPicModel
     * @param listener
     */
    public void retryUpload(final UnUploadPicModel unUploadPicModel, final OnUploadImageListener listener) {
        // Sends the file again with its current token without touching the dao before or after;
        // the listener gets no progress reports.
        try {
            final Uri fileUri = Uri.fromFile(new File(unUploadPicModel.strFilePathName));
            String strKey = unUploadPicModel.strFileName;
            final PutExtra extra = new PutExtra();
            extra.type = 1;

            IO.putFile(context, unUploadPicModel.strToken, strKey, fileUri, extra, new JSONObjectRet() {
                /**
                 * 上传成功
                 */
                @Override
                public void onSuccess(JSONObject response) {
                    // 上传成功
                    LogUtils.d(TAG, "上传图片成功：" + unUploadPicModel.strFilePathName);
                    if (listener != null) {
                        listener.onSuccess(unUploadPicModel.strFilePathName);
                    }
                }

                /**
                 * 上传失败
                 */
                @Override
                public void onFailure(Exception ex) {
                    LogUtils.d(TAG, "上传图片失败：" + unUploadPicModel.strFilePathName);
                    // Only the object in memory is reset; nothing is written to the table and no
                    // token refresh is started.
                    unUploadPicModel.status = 0;
                    unUploadPicModel.strToken = "";
                    if (listener != null) {
                        listener.onFailure(unUploadPicModel.strFilePathName, ex.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将所有图片状态转未未上传的状态
     */
    public void resetUploadStatus() {
        try {
            // Reads every row, sets all of them to status 0 in memory, then replaces the whole
            // table with the changed list.
            List<UnUploadPicModel> listModel = dao.queryAll(UnUploadPicModel.class);
            if (listModel != null) {
                for (UnUploadPicModel unUploadPicModel : listModel) {
                    unUploadPicModel.status = 0;
                }
                // The delete and insert together rewrite the table; a null query result leaves the
                // table unchanged.
                dao.deleteAll(UnUploadPicModel.class);
                dao.insertAll(listModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传图片到七牛里去
     *
     */
    private class TaskUploadPic extends AsyncTask<Void, Void, Integer> {

        /**
         * Per-task copy of the caller's listener; every callback of this task's uploads goes to
         * it.
         */
        private OnUploadImageListener listener;
        private List<UnUploadPicModel> listModel;
        /**
         * Passed on to each upload call: true makes the upload mark and delete rows in the dao,
         * false only notifies the listener.
         */
        private boolean updateStatus = true;
        private boolean isAutoUpload;

        public TaskUploadPic(List<UnUploadPicModel> listModel, boolean updateStatus, boolean isAutoUpload, OnUploadImageListener listener) {
            this.listModel = listModel;
            this.listener = listener;
            this.updateStatus = updateStatus;
            this.isAutoUpload = isAutoUpload;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Runs on a worker thread; only the token fetch happens here, while the uploads are
            // started later from onPostExecute on the main thread.
            return prepareUpload(params);
        }

        protected Integer prepareUpload(Void... params) {
            try {
                // 判断是否已经获取token
                boolean needFetchTokens = false;
                // One model without a token is enough to fetch tokens for the whole list, and the
                // fetched tokens are reassigned to every named model, including those that had
                // one.
                if (listModel.size() > 0) {
                    for (UnUploadPicModel unUploadPicModel : listModel) {
                        if (TextUtils.isEmpty(unUploadPicModel.strToken)) {
                            needFetchTokens = true;
                            break;
                        }
                    }
                }

                if (needFetchTokens) {
                    // 获取token失败则通知上传失败
                    return fetchTokens(listModel) ? 2 : 3;
                }
                return 2;// 按token上传

            } catch (Exception e) {
                e.printStackTrace();
                // 0 falls into the default branch of dispatchResult, so an exception here ends the
                // task with no listener callback.
                return 0;// 停止上传
            }
        }

        @Override
        protected void onPostExecute(Integer type) {
            // Runs on the main thread; the result code chosen in prepareUpload selects the
            // dispatch branch.
            dispatchResult(type);
        }

        protected void dispatchResult(Integer type) {
            try {
                super.onPostExecute(type);

                switch (type) {
                    case 1:
                        // Checks the cancelled flag before each model; models with an empty file
                        // name are skipped with no callback.
                        for (int i = 0; i < listModel.size() && !QiniuController.this.cancelled; i++) { // 逐个上传图片
                            LogUtils.d(TAG, "上传文件名:" + listModel.get(i).strFileName + "-->文件状态:" + listModel.get(i).status + "-->文件路径:" + listModel.get(i).strFilePathName);
                            if (!TextUtils.isEmpty(listModel.get(i).strFileName)) {
                                uploadFileWithName(listModel.get(i), updateStatus, listener);
                            }
                        }
                        break;
                    case 2:
                        for (int i = 0; i < listModel.size() && !QiniuController.this.cancelled; i++) {// 逐个上传图片
                            LogUtils.d(TAG, "上传文件名:" + listModel.get(i).strFileName + "-->文件状态:" + listModel.get(i).status + "-->文件路径:" + listModel.get(i).strFilePathName);
                            if (!TextUtils.isEmpty(listModel.get(i).strFileName)) {
                                // Each call returns once IO has the request, so the loop starts
                                // all uploads in turn without waiting for any of them to finish.
                                uploadFileWithToken(listModel.get(i), updateStatus, listener);
                            }
                        }
                        break;
                    case 3:
                        // Ignores the cancelled flag and reports failure, with an empty message,
                        // to every model that has a local path.
                        for (int i = 0; i < listModel.size(); i++) {
                            if (!TextUtils.isEmpty(listModel.get(i).strFilePathName) && listener != null) {
                                listener.onFailure(listModel.get(i).strFilePathName, "");
                            }
                        }
                        break;

                    // Code 0 and any other value do nothing, so the listener hears nothing for
                    // these models.
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上传图片监听器
     *
     */
    public interface OnUploadImageListener {
        /**
         * 单个图片上传成功回调
         *
         * @param strFileName
         */
        void onSuccess(String strFileName);

        /**
         * 上传图片进度回调
         *
         * @param strFileName
         * @param progress    上传进度
         */
        void onProgress(String strFileName, int progress);

        /**
         * 单个图片上传失败回调
         *
         * @param strFileName
         */
        void onFailure(String strFileName, String message);
    }
}
