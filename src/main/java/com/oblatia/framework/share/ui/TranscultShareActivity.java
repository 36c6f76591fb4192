/*
 * An activity with no title bar and no transition animation that reads a serialized WebViewDO from
 * its launching intent, turns it into a BaseShareInfo, starts a share and then closes itself. The
 * data's type string picks the path: 0 shows a share list dialog with a copy-URL entry, and 1 to 6
 * share straight to one channel through SocialService.directShare. One ShareResultCallback is
 * built per share. On success or failure it posts a WebViewEvent with a small JSON result to the
 * EventBus and finishes. That callback is attached to the direct-share controller and detached in
 * onDestroy, and activity results are passed on to SocialService.
 */
package com.oblatia.framework.share.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.ui.VelmefenActivity;
import com.oblatia.framework.biz.ui.webview.WebViewDO;
import com.oblatia.framework.biz.ui.webview.WebViewEvent;
import com.oblatia.framework.biz.util.AppUtil;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.controller.ShareItemController;
import com.oblatia.framework.share.controller.ShareResultCallback;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.data.ShareImage;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class TranscultShareActivity extends VelmefenActivity {

    /**
     * Intent extra key under which the caller stores the WebViewDO that loadShareData reads.
     */
    private static final String SHARE_DATA_KEY = "share_data";

    /**
     * Null when the intent has no such extra, in which case performShare finishes at once.
     */
    private WebViewDO shareData;
    /**
     * Set only on the direct-share paths, types 1 to 6, so for the dialog path the callback add
     * and remove steps are skipped.
     */
    private ShareItemController shareItemController = null;
    /**
     * Kept as a field so onDestroy removes the same instance that performShare added.
     */
    private ShareResultCallback resultCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Suppresses the enter animation; the API level check guards overridePendingTransition.
        if(Build.VERSION.SDK_INT> Build.VERSION_CODES.DONUT) {
            overridePendingTransition(R.anim.activity_animation_none, R.anim.activity_animation_none);
        }

        // Data must be loaded first, because performShare checks shareData for null.
        loadShareData();
        // Tapping the background view closes the activity without sending any result.
        bindCloseOnTap();
        performShare();
    }

    @Override
    public void finish() {
        // Calling overridePendingTransition right after super.finish also suppresses the exit
        // animation.
        super.finish();
        if(Build.VERSION.SDK_INT> Build.VERSION_CODES.DONUT) {
            overridePendingTransition(R.anim.activity_animation_none, R.anim.activity_animation_none);
        }
    }

    private void loadShareData() {
        shareData = (WebViewDO) getIntent().getSerializableExtra(SHARE_DATA_KEY);
    }

    private void bindCloseOnTap() {
        getParentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void performShare() {
        try {
            // titleBarCommon comes from VelmefenActivity and is hidden so only the share UI shows.
            titleBarCommon.setVisibility(View.GONE);
            if (shareData == null) {
                finish();
                return;
            }
            BaseShareInfo st = new BaseShareInfo();

            //设置标题
            st.setTitle(shareData.getTitle());

            //设置大分享内容
            st.setContent(shareData.getContent());

            //设置分享来自
            st.setFrom(getResources().getString(
                    R.string.app_name));

            // The top title is set to an empty string.
            st.setTopTitle("");

            //设置ShareImage
            ShareImage shareImage = new ShareImage();
            shareImage.setImageUrl(shareData.getImage_url());
            //设置分享的url
            st.setUrl(shareData.getUrl());

            st.setShareMediaInfo(shareImage);

            // SocialService is prepared with this activity before any dialog or direct share
            // starts.
            SocialService.getInstance().prepare(this);
            resultCallback = new ShareResultCallback() {
                @Override
                public void onShareStart(ShareType shareType) {
                }

                @Override
                public void onShareSuccess(ShareType shareType) {
                    // For example, a successful WX_CIRCLES share gives code 3.
                    int retCode = shareTypeToCode(shareType);
                    // Posts event id 14 with action "share/do". With code 3 the payload is
                    // {"type":3,"success":1}.
                    WebViewEvent event = new WebViewEvent(14, "share/do", buildResultJson(retCode, true), "");
                    EventBus.getDefault().post(event);
                    finish();
                }

                // Maps a share type to the code reported back to the web page
                public int shareTypeToCode(ShareType type){
                    // Any type not listed below keeps the value 0.
                    int value = 0;
                    switch (type) {
                        case SINA:
                            value = 1;
                            break;
                        case WX_FRIENDS:
                            value = 2;
                            break;
                        case WX_CIRCLES:
                            value = 3;
                            break;
                        case QQ_ZONE:
                            value = 4;
                            break;
                        case QQ_FRIENDS:
                            value = 5;
                            break;
                        case SMS:
                            value = 6;
                            break;
                        case COPY_URL:
                            value = 7;
                            break;
                    }
                    return value;
                }

                @Override
                public void onShareFailure(ShareType shareType, int errorCode, String errorMessage) {
                    // On failure the type field holds shareType.getShareType(), not
                    // shareTypeToCode's code, so it can differ from the number the success path
                    // reports for the same channel.
                    WebViewEvent event = new WebViewEvent(14, "share/do", buildResultJson(shareType.getShareType(), false), "");
                    EventBus.getDefault().post(event);
                    finish();
                }

                @Override
                public void onShareCancel(ShareType shareType) {
                    // A cancelled share only closes the activity and posts no event.
                    finish();
                }
            };
            // Values outside 0 to 6 match no case, so no share starts and shareItemController
            // stays null.
            int type = StringUtils.toInt(shareData.getType());
            switch (type) {
                case 0:
                    ShareWithCopyUrlListDialog sd = ShareWithCopyUrlListDialog.builder()
                            .setShareInfo(st)
                            .setActivity(TranscultShareActivity.this)
                            .setTypeChoseListener(new ShareTypeChoseListener() {
                                @Override
                                public BaseShareInfo onChoose(ShareType shareType, BaseShareInfo info) {
                                    // The tag is added only when shouldTagShare is true and SINA
                                    // was chosen. It changes the same info object that is returned
                                    // to the dialog.
                                    if (AppUtil.getInstance().shouldTagShare(BeanManager.getUtilSaver().getContext())) {
                                        if (shareType.getShareType() == ShareType.SINA.getShareType()) {
                                            BaseShareInfo shareInfo = info;
                                            shareInfo.setContent(shareInfo.getContent() + "@示例应用");
                                        }
                                    }
                                    return info;
                                }
                            })
                            .setResultCallback(resultCallback).buildCopyUrlDialog();
                    // Dismissing the dialog closes the activity, and so does the dialog's own
                    // finish notice below.
                    sd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });

                    sd.setOnActivityFinishListener(new ShareListDialog.OnActivityFinishListener() {
                        @Override
                        public void onFinish() {
                            finish();
                        }
                    });
                    // The dialog gets resultCallback through setResultCallback, so
                    // shareItemController is not set here.
                    SocialService.getInstance().showShareDialog(sd);
                    break;

                case 1:
                    // A direct SINA share gets the same tag under the same condition as in the
                    // dialog.
                    if (AppUtil.getInstance().shouldTagShare(BeanManager.getUtilSaver().getContext())) {
                        st.setContent(st.getContent() + "@示例应用");
                    }
                    shareItemController = SocialService.getInstance().directShare(this,
                            ShareType.SINA, st);
                    break;
                case 2:
                    // The WeChat paths first check that WeChat is installed. If not, a toast shows
                    // and the activity finishes with no event.
                    if (SocialService.getInstance().getWechatInstalled(getApplicationContext())) {
                        shareItemController = SocialService.getInstance().directShare(this,
                                ShareType.WX_FRIENDS, st);
                    } else {
                        ToastUtils.show(getApplicationContext(), "未安装微信");
                        finish();
                    }
                    break;
                case 3:
                    if (SocialService.getInstance().getWechatInstalled(getApplicationContext())) {
                        shareItemController = SocialService.getInstance().directShare(this,
                                ShareType.WX_CIRCLES, st);
                    } else {
                        ToastUtils.show(getApplicationContext(), "未安装微信");
                        finish();
                    }
                    break;
                case 4:
                    shareItemController = SocialService.getInstance().directShare(this,
                            ShareType.QQ_ZONE, st);
                    break;
                case 5:
                    shareItemController = SocialService.getInstance().directShare(this,
                            ShareType.QQ_FRIENDS, st);
                    break;
                case 6:
                    shareItemController = SocialService.getInstance().directShare(this,
                            ShareType.SMS, st);
                    break;
            }
            // The callback is attached after directShare returns so the controller's result
            // reaches this activity.
            if (null != shareItemController) {
                shareItemController.addShareResultCallback(resultCallback);
            }
        } catch (Exception e) {
            // Any error while building or starting the share closes the activity without a result
            // event.
            e.printStackTrace();
            finish();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity closes it, and super still handles the event.
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (null != shareItemController) {
                // The callback is detached so the controller no longer calls back into this
                // destroyed activity.
                shareItemController.removeShareResultCallback(resultCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final String buildResultJson(int type, boolean success) {
        // Stays empty if building the JSON throws, so callers may post an empty payload.
        String jsonStr = "";

        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            // The success flag is stored as 1 or 0, not as a JSON boolean.
            json.put("success", success ? 1 : 0);
            jsonStr = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities launched during sharing are forwarded so SocialService can
        // complete the share.
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
