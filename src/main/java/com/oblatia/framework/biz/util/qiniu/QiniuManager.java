/*
 * Uploads a batch of local pictures to Qiniu storage, first making sure each named item has an
 * upload token. uploadFile runs a background task: hasToken checks whether every item already
 * carries a token, and if not, fillPicToken asks the server for tokens for all named items in one
 * request and writes them back into the list. When that step succeeds, each item with a file name
 * is uploaded through the Qiniu UploadManager. handleUploadImageResult turns each upload's result
 * into a success or failure call on the listener, and progress is reported as it arrives.
 */
package com.oblatia.framework.biz.util.qiniu;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.biz.util.imageuploader.ImageUploadListener;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QiniuManager {
    private static final String TAG = "QiniuManager";

    private Context mContext;

    private HttpBizProtocol protocol;
    /**
     * Created in the constructor and created again by uploadFileReally if it is ever null.
     */
    private UploadManager mUploadManager;

    public QiniuManager(Context mContext, HttpBizProtocol protocol) {
        this.mContext = mContext;
        this.protocol = protocol;

        mUploadManager = com.oblatia.framework.biz.util.qiniu.io.IO.newUploadManager();
    }

    public void uploadFile(final List<UnUploadPicModel> list, final ImageUploadListener listener) {
        // The token lookup blocks on the network, so it runs in onExcute; onFinish casts its
        // argument to the Boolean that onExcute returns.
        ThreadUtil.runIoTask(mContext,"",new ThreadUtil.ITasker() {
                                
                                @Override
                                public Object onExcute() {
                                    LogUtils.debug(TAG, "开始获取token");
                                    // Tokens are fetched only when at least one item lacks one; if
                                    // every item already has a token, no request is sent and the
                                    // uploads start directly.
                                    return !hasToken(list)?(fillPicToken(list)? true : false):true;
                                }
                                
                                @Override
                                public void onFinish(Object result) {
                                    boolean bSuccess = (Boolean)result;
                                    if(bSuccess) {
                                        LogUtils.debug(TAG, "获取token成功,开始上传图片");

                                        // Items with an empty file name are skipped and get no
                                        // listener call on this path.
                                        for (int i = 0; i < list.size(); i++) {
                                            LogUtils.debug(TAG, "上传文件名:" + list.get(i).strFileName + "-->文件状态:" + list.get(i).status + "-->文件路径:" + list.get(i).strFilePathName + " ->token为：" + (TextUtils.isEmpty(list.get(i).strToken) ? "" : "******"));
                                            if (!TextUtils.isEmpty(list.get(i).strFileName)) {
                                                uploadFileReally(list.get(i), listener);
                                            }
                                        }
                                    } else {
                                        LogUtils.debug(TAG, "获取token失败");

                                        // On failure, every item with a file path gets onFail with
                                        // code "0", whether or not it has a file name.
                                        for (int i = 0; i < list.size(); ++i) {
                                            if (!TextUtils.isEmpty(list.get(i).strFilePathName) && listener != null) {
                                                listener.onFail(list.get(i).strFilePathName, "0", "获取token失败");
                                            }
                                        }
                                    }
                                }
                            });
    }


    /**
     * 上传一个文件
     */
    final void uploadFileReally(final UnUploadPicModel model,final ImageUploadListener listener) {
        try {
            if(mUploadManager == null) {
                mUploadManager = com.oblatia.framework.biz.util.qiniu.io.IO.newUploadManager();
            }
            String strFileName = model.strFileName;
            String strToken = model.strToken;
             // The item's file name is the storage key and its token authorizes the put; the call
             // returns before the upload finishes.
             mUploadManager.put(model.getStrFilePathName(), strFileName, strToken,
                     new UpCompletionHandler() {
                                                 @Override
                                                 public void complete(String key, ResponseInfo info, JSONObject response) {
                                                     handleUploadImageResult(key, info, response, model, listener);
                                                 }

                                             }, new UploadOptions(null, null, false,
                                             new UpProgressHandler() {
                                                 public void progress(String key, double percent) {
                                                     // Progress events with a percent of exactly zero are
                                                     // not forwarded, and the value is cast to int before
                                                     // it reaches the listener.
                                                     if (listener != null && percent != 0) {
                                                         listener.onProcess(model.strFilePathName, (int) percent);
                                                     }
                                                 }
                                             }, null));
        } catch (Exception e) {
            // An exception while starting the upload is only printed, so the listener gets neither
            // onSuccess nor onFail for that item.
            e.printStackTrace();
        }
    }

    /**
     * 上传图片的返回结果
     */
    final void handleUploadImageResult(String key, ResponseInfo info, JSONObject response, UnUploadPicModel model,ImageUploadListener listener) {
        try {
            LogUtils.info(TAG, key + ",\r\n " + info + ",\r\n " + response);
            if (info != null && info.isOK()) {
                LogUtils.debug(TAG, "上传图片成功：" + model.strFilePathName + "-->statusCode:" + info.statusCode);
                if (listener != null) {
                    listener.onSuccess(model.strFilePathName);
                }
            } else {
                // A null info counts as failure and yields code "0" with an empty description;
                // otherwise, for example, a status code of 403 with its error text becomes
                // onFail(path, "403", error).
                int errorCode = (info == null ? 0 : info.statusCode);
                String errorDesc = (info == null ? "" : info.error);
                if (listener != null) {
                    listener.onFail(model.strFilePathName, errorCode + "", errorDesc);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list gives false, so uploadFile tries to fetch tokens; an empty list gives true,
     * since no item lacks a token. Otherwise the result is true only if every item, named or not,
     * has a non-empty token.
     */
    final boolean hasToken(final List<UnUploadPicModel> list) {
        if(list != null) {
            if(list != null && list.size() > 0) {
                for (UnUploadPicModel model : list) {
                    if (TextUtils.isEmpty(model.strToken)) {
                        return false;
                    }
                }
            }
            return true;
        }

        return false;
    }
    
    final boolean fillPicToken(final List<UnUploadPicModel> list){
        try{
            LogUtils.debug(TAG, "填充token");
            // Builds the scope value from the named items in list order, each followed by a comma:
            // names a.jpg, an empty one and b.jpg give a.jpg,b.jpg, with a trailing comma.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); ++i) {
                if (!TextUtils.isEmpty(list.get(i).strFileName)) {
                    sb.append(list.get(i).strFileName).append(",");
                }
            }
            // With no protocol, no request is made and the method returns false.
            if(protocol != null) {
                try {
                    String url = API.QINIU_TOKEN_GET.getUrl() + "?" + "scope" + "=" + sb;
                    HttpResult result = new HttpHelper().execute(url, 0, protocol, null);
                    // Any successful response returns true, including one whose body is null or an
                    // empty array, in which case no token is written.
                    if (result.isSuccess()) {
                        if ((result.getResult()) != null) {

                            JSONArray jsonArray = new JSONArray(result.getResult().toString());
                            if (jsonArray.length() > 0) {
                                int j = 0;
                                for (int i = 0; i < jsonArray.length(); ++i) {
                                    LogUtils.debug(QiniuManager.TAG, i + "获取token为：" + (TextUtils.isEmpty(jsonArray.getString(i)) ? "" : "******"));
                                    // Tokens are matched by position: entry i goes to the i-th item with a file name.
                                    // If there are more entries than named items, the call throws, and
                                    // the outer catch turns that into false.
                                    while (TextUtils.isEmpty(list.get(j).strFileName)) {
                                        ++j;
                                    }
                                    // Example: for items A, an unnamed B and C, with tokens t0 and
                                    // t1, A gets t0; then j skips B and C gets t1.
                                    list.get(j++).strToken = jsonArray.getString(i);
                                }
                            }
                        }
                        return true;
                    }
                    // An unsuccessful HTTP result returns false; an HttpException or IOException
                    // is printed and also ends in false.
                    return false;
                } catch (HttpException he) {
                    he.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
