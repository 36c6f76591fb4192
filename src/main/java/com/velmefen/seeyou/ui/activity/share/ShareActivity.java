/*
 * Lets the user edit text and share it, with an optional image, to one of two platforms through
 * the umeng social service held by ShareController. launch packs the share parameters into intent
 * extras, and onCreate and onNewIntent read them back with loadIntentExtras. initData then builds
 * a Token from shareType and uses its type to set the character limit, the title bar and the send
 * button. Token type 2 posts to SINA and any other type posts to QZONE. The send button calls
 * shareContent, which builds the platform content, sometimes after loading and saving the image to
 * a local file, and then shareToPlatform posts it and reports the outcome through EventBus,
 * ExtendOperationController and a toast.
 */
package com.velmefen.seeyou.ui.activity.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.ui.activity.base.BaseActivity;
import com.velmefen.seeyou.ui.listener.OnSaveBitmapListener;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.Helper;
import com.velmefen.seeyou.util.R;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.util.Use;
import com.oblatia.app.common.skin.SkinEngine;
import com.velmefen.seeyou.util_seeyou.BitmapUtil;
import com.velmefen.seeyou.util_seeyou.ImageLoader;
import com.velmefen.seeyou.util_seeyou.openapi.Token;
import com.velmefen.seeyou.util_seeyou.qiniu.QiniuController;
import com.oblatia.framework.biz.common.ShareEvent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

import java.io.File;

import de.greenrobot.event.EventBus;

public class ShareActivity extends BaseActivity {
    /**
     * Passed to the Token constructor in initData; the value 1 also hides the counter in
     * updateCountVisibility.
     */
    private int shareType;
    private String topTitle;
    String title;//标题
    private String content;//分享文字
    String imageUrl;//图片url
    String fromUrl;//原文
    /**
     * Chooses how a type-2 share with an image gets a local image file; shareContent handles only
     * -1001 and -1000.
     */
    private int fromType;

    EditText etContent;
    TextView tvCount;

    /**
     * initData resets this to 140 for token type 2 and to 80 otherwise; isOverLimit and
     * updateCountText measure against it in Helper.getHalfWidthLength units.
     */
    int maxLength = 140;
    Token token;
    ShareController shareController;

    /**
     * @param context
     * @param topTitle 页面title，非必须
     * @param title 标题，使用与qq空间，非必须
     * @param content 分享的文字内容，必须
     * @param imageUrl 分享的图片 的 url，必须
     * @param fromUrl 文本来源网址
     * @param fromType 文本来源图片的类型，-1001:非七牛地址的图片，-1000:七牛地址的图片
     */
    public static void launch(Context context, int shareType, String topTitle, String title, String content, String imageUrl, String fromUrl, int fromType) {
        Intent intent = new Intent();
        intent.setClass(context,ShareActivity.class);
        // NEW_TASK lets a non-activity context start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("shareType",shareType);
        intent.putExtra("topTitle",topTitle);
        intent.putExtra("title",title);
        intent.putExtra("content",content);
        intent.putExtra("imageUrl",imageUrl);
        intent.putExtra("fromType",fromType);
        // The key must stay the lowercase "fromurl" that loadIntentExtras reads.
        intent.putExtra("fromurl",fromUrl);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_share;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before loadIntentExtras, which reads getIntent(), or the old extras
        // would be loaded again; the existing ShareController is kept, the skin is not reapplied,
        // and initData attaches one more TextWatcher that also calls updateCountText.
        setIntent(intent);
        loadIntentExtras();
        initViews();
        initData();
        updateCountVisibility();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read first because initData and updateCountVisibility use the fields they
        // fill.
        loadIntentExtras();

        // Created before initData so the send button's shareContent has a controller; onDestroy
        // calls its destroy.
        shareController = new ShareController(this);
        // initViews must run before applyViewSkin and initData, which both use etContent and
        // tvCount.
        initViews();
        applyViewSkin();
        initData();
        updateCountVisibility();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The keyboard is hidden so it does not stay up after this screen goes away.
        DeviceUtils.hideKeyboard(this);
        shareController.destroy();
    }

    public void initViews() {
        etContent = (EditText) findViewById(R.id.share_et_main);
        tvCount = (TextView) findViewById(R.id.share_tv_count);
    }

    @SuppressLint("ResourceAsColor")
    private void applyViewSkin() {
        try {
            SkinEngine.getInstance().applyBackground(getApplicationContext(), findViewById(R.id.rl_base),R.drawable.bottom_bg);
            SkinEngine.getInstance().applyBackground(getApplicationContext(), (View) etContent, R.drawable.apk_all_kuang);
            SkinEngine.getInstance().applyTextColor(getApplicationContext(), etContent, R.color.xiyou_black);
            SkinEngine.getInstance().applyTextColor(getApplicationContext(), tvCount, R.color.xiyou_black);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initData() {
        // A missing content extra becomes empty so the concatenation and length checks below never
        // see null.
        content = content==null?"":content;
        token = new Token(ShareActivity.this, shareType);
        // Type 2 appends a space and fromUrl, or nothing when fromUrl is empty; for example
        // content "Tip" with an empty fromUrl becomes "Tip " under a 140 limit, while any other
        // type keeps the text under an 80 limit.
        if (token.getType() == 2) {
            content = content+" "+(StringUtil.isEmpty(fromUrl)?"":fromUrl);
            maxLength = 140;
        } else {
            maxLength = 80;
        }

        // Without a topTitle extra the fixed default title is shown.
        if (!StringUtil.isEmpty(topTitle)) {
            getTitleBar().setTitle(topTitle);
        } else {
            getTitleBar().setTitle("贴士分享");
        }

        getTitleBar().setRightIcon(R.drawable.selector_publish_send).setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only token type 2 is stopped when over the limit; other types share even while
                // the counter is red.
                if(isOverLimit() && token.getType() == 2) {
                    Use.showToast(ShareActivity.this, "文字超出限制");
                }
                else {
                    shareContent();
                }
            }
        });

        // Text at or above the limit is cut to its first maxLength characters before being shown.
        if (Helper.getHalfWidthLength(content) >= maxLength) {
            content = content.substring(0, maxLength);
        }

        /*
            输入变化时更新剩余字数
         */
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCountText();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // setText runs after the watcher is attached, so it fires onTextChanged and fills the
        // counter at once.
        etContent.setText(content);
    }

    private void loadIntentExtras() {
        // Missing int extras default to 0 and missing strings to null.
        Intent firstIntent = getIntent();
        shareType = firstIntent.getIntExtra("shareType",0);
        topTitle = firstIntent.getStringExtra("topTitle");
        title = firstIntent.getStringExtra("title");
        content = firstIntent.getStringExtra("content");
        imageUrl = firstIntent.getStringExtra("imageUrl");
        fromType = firstIntent.getIntExtra("fromType",0);
        fromUrl = firstIntent.getStringExtra("fromurl");
    }

    final void shareContent() {
        try {
            // Type 2 without an image also takes this branch and builds QZone content, yet
            // shareToPlatform still posts to SINA because it picks the platform from the token
            // type alone.
            if (StringUtil.isEmpty(imageUrl) || token.getType() != 2) {
                /* 无图片或非微博分享 */
                UMImage umImage = new UMImage(ShareActivity.this, imageUrl);

                umImage.setTargetUrl(imageUrl);
                QZoneShareContent qzone = new QZoneShareContent();
                qzone.setShareContent(etContent.getText().toString());// 设置分享内容
                qzone.setTargetUrl(fromUrl);
                qzone.setTitle(title);// 设置分享标题
                qzone.setShareMedia(umImage);// 设置分享图片
                shareController.getSocialService().setShareMedia((UMediaObject) new UMImage(ShareActivity.this, imageUrl));
                shareController.getSocialService().setShareMedia(qzone);
                shareToPlatform();
            } else {
                /* 带图片的微博分享 */
                if (fromType == -1001) {
                    // Loads the remote image as a bitmap, saves it to a temp file and shares from
                    // that path once saving calls back, so the post happens after shareContent
                    // returns; a null bitmap or a load failure ends the flow with no post and no
                    // toast.
                    ImageLoader.getInstance().loadImage2(getApplicationContext(), imageUrl, 0, 0, new ImageLoader.onCallBack() {
                        @Override
                        public void onStart(Object... obs) {

                        }

                        @Override
                        public void onComplete(ImageView imageView, final Bitmap bitmap, String url, Object... obs) {
                            if (bitmap != null) {
                                // The millisecond timestamp gives each call its own file name, for
                                // example temp-123.
                                final String fileName = "temp-" + System.currentTimeMillis();
                                BitmapUtil.saveBitmap(getApplicationContext(), bitmap, fileName, new OnSaveBitmapListener() {

                                    @Override
                                    public void onSaveBitmap(boolean isSucess, String filePath) {

                                        // Success is judged by whether a file named fileName
                                        // exists in CacheDisc.getDiskCacheDir, not by isSucess or
                                        // filePath.
                                        File shareLocalFile = new File(CacheDisc.getDiskCacheDir(getApplicationContext()), fileName);
                                        if (shareLocalFile != null && shareLocalFile.exists()) {
                                            // imageUrl now holds the local path, replacing the
                                            // remote url for the rest of this activity.
                                            imageUrl = shareLocalFile.getAbsolutePath();

                                            SinaShareContent sinaContent = new SinaShareContent();
                                            UMImage umImage = new UMImage(ShareActivity.this, imageUrl);
                                            umImage.setTargetUrl(imageUrl);
                                            sinaContent.setShareContent(etContent.getText().toString());// 设置分享内容

                                            sinaContent.setTargetUrl(fromUrl);
                                            sinaContent.setTitle(title);// 设置分享标题
                                            sinaContent.setShareMedia(umImage);// 设置分享图片
                                            shareController.getSocialService().setShareMedia(sinaContent);
                                            shareToPlatform();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onProgress(int what, int opr) {

                        }

                        @Override
                        public void onFailed(String url, Object... obs) {

                        }
                    });
                } else if (fromType == -1000) {
                    // The url is mapped to a local path through QiniuController without waiting on
                    // a callback; a fromType other than -1000 or -1001 builds and posts nothing.
                    imageUrl = QiniuController.getInstance(getApplicationContext()).getLocalPath(imageUrl);
                    SinaShareContent sinaContent = new SinaShareContent();
                    UMImage umImage = new UMImage(ShareActivity.this, imageUrl);
                    umImage.setTargetUrl(imageUrl);
                    sinaContent.setShareContent(etContent.getText().toString());// 设置分享内容
                    sinaContent.setTargetUrl(fromUrl);
                    sinaContent.setTitle(title);// 设置分享标题
                    sinaContent.setShareMedia(umImage);// 设置分享图片
                    shareController.getSocialService().setShareMedia(sinaContent);
                    shareToPlatform();
                }
            }
        } catch (Exception e) {
            // An exception while building content is only printed; the user sees no toast.
            e.printStackTrace();
        }
    }

    final void shareToPlatform() {
        // Posts whatever media was last set on the social service, to SINA for token type 2 and
        // QZONE otherwise.
        shareController.getSocialService().postShare(ShareActivity.this,
                token.getType() == 2 ? SHARE_MEDIA.SINA
                        : SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode,
                                           SocializeEntity entity) {
                        // 200 counts as success: a toast, a ShareEvent and an operation code
                        // chosen by platform, then the screen closes.
                        if (eCode == 200) {
                            Use.showToast(ShareActivity.this, "分享成功");
                            if (token.getType() == 2) {
                                EventBus.getDefault().post(new ShareEvent(1));
                            } else {
                                EventBus.getDefault().post(new ShareEvent(3));
                            }

                            ExtendOperationController.getInstance().dispatchOperation(token.getType() == 2 ? 10002 : 10001, "");
                            finish();
                        } else if (eCode == 40000) {
                            // 40000 and every other non-200 code post the same ShareEvent and
                            // operation code and differ only in the toast; the screen stays open
                            // in both cases.
                            if (token.getType() == 2) {
                                EventBus.getDefault().post(new ShareEvent(2));
                            } else {
                                EventBus.getDefault().post(new ShareEvent(4));
                            }
                            ExtendOperationController.getInstance().dispatchOperation(token.getType() != 2 ? 10001001 : 10002002, "");
                            Use.showToast(ShareActivity.this, "取消分享");
                        } else {
                            if (token.getType() == 2) {
                                EventBus.getDefault().post(new ShareEvent(2));
                            } else {
                                EventBus.getDefault().post(new ShareEvent(4));
                            }
                            ExtendOperationController.getInstance().dispatchOperation(token.getType() != 2 ? 10001001 : 10002002, "");
                            Use.showToast(ShareActivity.this, "分享失败");
                        }
                    }
                });
    }


    boolean isOverLimit() {
        // Strictly greater, so text exactly at the limit passes: with maxLength 80, a length of 80
        // is allowed and 81 is over.
        return Helper.getHalfWidthLength(etContent.getText().toString()) > maxLength;
    }

    private void updateCountVisibility() {
        // The counter is hidden for shareType 1 and shown for every other value.
        if(shareType == 1) {
            tvCount.setVisibility(View.GONE);
        }
        else {
            tvCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 文字长度判定
     */
    final void updateCountText() {
        String text = etContent.getText().toString();
        int length = Helper.getHalfWidthLength(text);
        // The remaining count is maxLength minus the half-width length and goes negative when
        // over; for example, a limit of 140 and a length of 150 show "  -10" in red, while text
        // within the limit shows its remainder in black.
        if (!isOverLimit()) {

            tvCount.setTextColor(Color.BLACK);
            tvCount.setText(
                    "  " +
                            (maxLength - Helper.getHalfWidthLength(text))
            );
        } else {

            tvCount.setTextColor(Color.RED);
            tvCount.setText("  " +
                    String.valueOf(maxLength - length)
            );
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result is also handed to ShareLoginController after the base class
        // handles it.
        ShareLoginController.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }
}
