/*
 * Shows a share screen with an edit box. It is launched with a key, fetches the
 * ShareWithEditViewController stored under that key in ShareBeanFactory, registers itself as a
 * result callback and hands the controller the title bar, edit text and count views. A reported
 * success sets a flag and closes the screen, and a failure only shows the error message. Closing
 * through finish hides the keyboard and, unless the flag is set, reports a cancel to the
 * controller's callbacks. Both onCreate and onNewIntent reread the key and rebuild the views, so
 * every launching intent must carry the "controllerKey" extra.
 */
package com.oblatia.framework.share.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatia.framework.biz.ui.VelmefenActivity;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareBeanFactory;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.controller.ShareResultCallback;
import com.oblatia.framework.share.controller.ShareWithEditViewController;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 带编辑框的分享专用activity
 */
public class ShareActivity extends VelmefenActivity implements ShareResultCallback {
    private EditText shareEditText;
    private TextView shareCountView;

    private String controllerKey;

    /**
     * Set only by onShareSuccess, and always before it calls finish, so the finish override can
     * tell a completed share from an abandoned one.
     */
    private boolean shareSucceeded;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen. The key
     * goes into the same "controllerKey" extra that readControllerKey reads.
     */
    public static void startShareActivity(Context context, String controllerKey) {
        Intent intent = new Intent();
        intent.setClass(context, ShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("controllerKey", controllerKey);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // readControllerKey reads getIntent(), so the new intent has to be stored first or the key
        // from the original launch would be reused.
        setIntent(intent);
        readControllerKey();
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readControllerKey();
        initViews();
    }

    private void readControllerKey() {
        controllerKey = getIntent().getStringExtra("controllerKey");
    }

    /**
     * The layout is set again on each call, so onNewIntent replaces the previous views before they
     * are bound to the controller.
     */
    private void initViews() {
        setContentView(R.layout.layout_share);

        shareEditText = (EditText) findViewById(R.id.share_et_main);
        shareCountView = (TextView) findViewById(R.id.share_tv_count);
        // The controller receives the views in this order: title bar, edit text, count view.
        View[] views = new View[]{titleBarCommon, shareEditText, shareCountView};

        // The cast throws ClassCastException if the bean stored under the key is of another type.
        ShareWithEditViewController controller = (ShareWithEditViewController) ShareBeanFactory.getBean(controllerKey);
        controller.addShareResultCallback(this);
        controller.bindViews(this, views);
    }

    @Override
    public void onShareStart(ShareType shareType) {

    }

    @Override
    public void onShareSuccess(ShareType shareType) {
        shareSucceeded = true;
        finish();
    }

    @Override
    public void onShareFailure(ShareType shareType, int errorType, String errorMsg) {
        // The screen stays open on failure, so the user can edit and try again.
        ToastUtils.showToast(this, errorMsg);
    }

    @Override
    public void onShareCancel(ShareType shareType) {

    }

    @Override
    public void finish() {
        // Every exit through finish, except the one after a successful share, reports
        // onShareCancel to each still-reachable callback, this activity among them. Callbacks
        // already collected are skipped.
        super.finish();
        DeviceUtils.hideKeyboard(this);

        // The controller is fetched again by key rather than kept in a field.
        ShareWithEditViewController controller = (ShareWithEditViewController) ShareBeanFactory.getBean(controllerKey);
        List<WeakReference<ShareResultCallback>> callbacks = controller.getShareResultCallbacks();
        for (WeakReference<ShareResultCallback> reference : callbacks) {
            ShareResultCallback callback = reference.get();
            if (callback != null && !shareSucceeded) {
                callback.onShareCancel(controller.getShareType());
            }
        }
    }
}
