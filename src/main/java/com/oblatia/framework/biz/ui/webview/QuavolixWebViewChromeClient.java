/*
 * Reacts to page progress: at 100 it chooses an error, offline or normal state from
 * QuavolixWebViewClient.isError() and network status, ends the pull-to-refresh, and posts a
 * WebViewEvent for the back-history state. Page titles are copied to tvTitle when enabled. File
 * input requests from the page, whether single-Uri or Uri[], open PhotoActivity. The first
 * compressed path is returned to the page's pending callback. A pending callback field blocks
 * further requests until it is answered.
 */
package com.oblatia.framework.biz.ui.webview;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblatia.framework.biz.ui.photo.PhotoActivity;
import com.oblatia.framework.biz.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.biz.ui.photo.model.PhotoConfig;
import com.oblatia.framework.biz.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the progress bar, loading view, title text and photo upload for a single WebView. Only
 * progressBar and tvTitle may be null. The other views and quavolixWebviewClient are used without
 * checks.
 */
public class QuavolixWebViewChromeClient extends WebChromeClient {

    private static final String TAG = "webview-QuavolixWebViewChromeClient";

    /**
     * Used as the activity for PhotoActivity and toasts, and as the source of the application
     * context for network checks.
     */
    private Activity mContext;
    private WebView mWebview;
    private LoadingView loadingView;
    private PullToRefreshLinearlayoutView pullToRefreshLinearlayoutView;
    private ProgressBar progressBar;
    /**
     * Only when true are non-empty page titles written to tvTitle.
     */
    private boolean isUseWebTitle;
    private TextView tvTitle;
    ValueCallback<Uri> mUploadMessage;					// h5 上传时候的 message 回调

    /**
     * Pending callback for the Uri[] request path through onShowFileChooser. It stays non-null
     * while the photo picker is open.
     */
    ValueCallback<Uri[]> mUploadMessageL;
    /**
     * Its isError() result, read when progress reaches 100, decides whether the error state is
     * shown.
     */
    private QuavolixWebViewClient quavolixWebviewClient;


    public QuavolixWebViewChromeClient(Activity mContext, QuavolixWebViewClient quavolixWebviewClient, WebView webview, LoadingView loadingView
            , PullToRefreshLinearlayoutView pullToRefreshLinearlayoutView, ProgressBar progressBar, boolean isUseWebTitle, TextView tvTitle) {
        this.mContext = mContext;
        this.mWebview = webview;
        this.loadingView = loadingView;
        this.pullToRefreshLinearlayoutView = pullToRefreshLinearlayoutView;
        this.progressBar = progressBar;
        this.isUseWebTitle = isUseWebTitle;
        this.tvTitle = tvTitle;
        this.quavolixWebviewClient = quavolixWebviewClient;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        LogUtils.log(TAG, "onProgressChanged:" + newProgress);
        try {
            if (newProgress == 100) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                mWebview.requestFocus();
                // In the error state the web view and refresh view are hidden. The loading view
                // shows status 30300001 without network, otherwise 20200001 with retry text.
                if (quavolixWebviewClient.isError()) {
                    mWebview.setVisibility(View.GONE);
                    pullToRefreshLinearlayoutView.setVisibility(View.GONE);
                    if (!NetWorkStatusUtil.isNetworkAvailable(mContext.getApplicationContext())) {
                        loadingView.setStatus(30300001);
                        ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.network_broken));
                    } else {
                        loadingView.setStatus(20200001, "加载失败，请点击重试~");
                    }
                } else {
                    // Even without an error, no network gives the offline status. Only with
                    // network is the loading status cleared to 0 and the refresh view shown.
                    if (!NetWorkStatusUtil.isNetworkAvailable(mContext.getApplicationContext())) {
                        loadingView.setStatus(30300001);
                        ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.network_broken));
                    } else {
                        loadingView.setStatus(0);
                        pullToRefreshLinearlayoutView.setVisibility(View.VISIBLE);
                    }
                }
                // Runs for every finished load, so a pull-to-refresh always ends whatever state
                // was chosen.
                pullToRefreshLinearlayoutView.onRefreshComplete();
                // Posts 9 when the page has back history and 10 when it does not, so subscribers
                // can track whether going back is possible.
                if (mWebview.canGoBack()) {
                    EventBus.getDefault().post(new WebViewEvent(9));
                } else {
                    EventBus.getDefault().post(new WebViewEvent(10));
                }
            } else {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Below 10 the bar is only shown, not updated: progress 5 keeps the bar's
                    // previous value, while 40 sets it to 40.
                    if (newProgress >= 10) {
                        progressBar.setProgress(newProgress);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions, such as those from views passed in as null, are only printed.
            e.printStackTrace();

        }
    }


    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        LogUtils.log(TAG, "--onReceivedTitle:" + title);
        // Empty titles are ignored, so the last non-empty title stays on screen.
        if (isUseWebTitle && (!TextUtils.isEmpty(title))) {
            if (tvTitle != null) {
                tvTitle.setText(title);
            }
        }

    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        LogUtils.log(TAG, "調用了相冊");
        // The capture hint is dropped, and the request goes through the two-argument method.
        openFileChooser(uploadMsg, acceptType);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        LogUtils.log(TAG, "調用了相冊2");
        // While a callback is pending, a new request is ignored, and its uploadMsg is neither
        // stored nor answered.
        if (mUploadMessage == null) {
            mUploadMessage = uploadMsg;
            // Opens the picker with an empty preselection list. acceptType is not read.
            PhotoActivity.start(mContext, new ArrayList(), new PhotoConfig(1, false, 0L), new OnSelectPhotoListener() {
                @Override
                public void onCancel() {
                    LogUtils.log(TAG, "用户点了取消 openFileChooser cancle or fail,the cancle flag is:isCancle");
                    if (mUploadMessage != null) {
                        // Answering null ends the page's request, and clearing the field lets the
                        // next request open the picker.
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }

                @Override
                public void onResultSelect(List<PhotoModel> listModel) {
                }

                @Override
                public void onResultSelectCompressPath(List<String> listModel) {
                    // Only the first path is used, turned into a Uri with Uri.parse. A null or
                    // empty list leaves the callback pending.
                    if (listModel != null && listModel.size() > 0) {
                        Uri result = Uri.parse(listModel.get(0));
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(result);
                            mUploadMessage = null;
                        }
                    }
                }
            });
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // Passes an empty accept type, which the two-argument method does not read anyway.
        openFileChooser(uploadMsg, "");
    }

    /**
     * 适配 安卓 5.0
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
        // fileChooserParams is ignored. Returning true tells the WebView that filePathCallback
        // will be answered later.
        openFileChooserForL(filePathCallback);
        return true;
    }

    /**
     * 选择文件  安卓 5.0
     */
    private void openFileChooserForL(ValueCallback<Uri[]> uploadMsg) {
        LogUtils.log(TAG, "調用了相冊 5.0");
        // Same pending-callback rule as the single-Uri path, but uses mUploadMessageL.
        if (mUploadMessageL == null) {
            mUploadMessageL = uploadMsg;
            PhotoActivity.start(mContext, new ArrayList(), new PhotoConfig(1, false, 0L), new OnSelectPhotoListener() {
                @Override
                public void onCancel() {
                    LogUtils.log(TAG, "用户点了取消 openFileChooser cancle or fail,the cancle flag is:isCancle");
                    if (mUploadMessageL != null) {
                        // Null cancels the request. The field is then cleared so later requests
                        // can open the picker again.
                        mUploadMessageL.onReceiveValue(null);
                        mUploadMessageL = null;
                    }
                }

                @Override
                public void onResultSelect(List<PhotoModel> listModel) {
                }

                @Override
                public void onResultSelectCompressPath(List<String> listModel) {
                    if (listModel != null && listModel.size() > 0) {
                        Uri result = Uri.parse(listModel.get(0));
                        if (mUploadMessageL != null) {
                            // The single chosen Uri is wrapped in a one-element array, as the
                            // Uri[] callback expects.
                            mUploadMessageL.onReceiveValue(new Uri[]{result});
                            mUploadMessageL = null;
                        }
                    }
                }
            });
        }
    }
}
