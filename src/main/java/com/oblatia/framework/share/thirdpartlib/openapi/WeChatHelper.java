/*
 * Builds WeChat share messages (plain text, web links with thumbnails, images and emoji) and sends
 * them through one shared WXApiImplV10, then routes WeChat's answers back to registered listeners.
 * Every share method fills a WXMediaMessage and passes it to sendMessage. sendMessage checks the
 * installed WeChat version. If the version is high enough, it either sends a new request to the
 * chosen scene or, in mode 1, answers a request carried by the intent that handleIntent stored. If
 * the version is too low, it shows a toast and opens the market page instead. Results arrive
 * through handleIntent, which maps the response error code to a success, denied or error callback.
 */
package com.oblatia.framework.share.thirdpartlib.openapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.widget.Toast;

import com.oblatia.sdk.core.LogUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 微信API的工具类
 */
public class WeChatHelper {

    /**
     * 发送到聊天界面
     */
    private static final int SCENE_SESSION = 0;

    /**
     * 发送到朋友圈
     */
    private static final int SCENE_TIMELINE = 1;

    /**
     * 微信的最低版本号
     */
    private static final int MIN_WECHAT_VERSION = 553779201;

    /**
     * Created on first use and then reused, so the Context given by the first caller is the one
     * every later share uses.
     */
    private static WeChatHelper instance;

    private Context context;

    private int scene = SCENE_SESSION;

    /**
     * Mode 1 reads the stored intent in sendMessage, so handleIntent must have been called before
     * sharing in that mode.
     */
    private int mode = 0;

    /**
     * Last intent passed to handleIntent; in mode 1 sendMessage copies the transaction id from its
     * extras.
     */
    private Intent intent;
    private WXApiImplV10 api;

    /**
     * A listener added twice is called twice, and removeShareListener removes one occurrence at a
     * time.
     */
    List<OnWebChatShareResult> shareListeners;

    /**
     * Instantiates a new WeChatHelper.
     *
     * @param context the context
     */
    WeChatHelper(Context context) {
        this.context = context;
        shareListeners = new ArrayList<>();
        api = WXApiImplV10.create(this.context);
    }

    /**
     * The context argument only matters on the first call; after that the same helper is returned
     * whatever is passed.
     */
    public static WeChatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatHelper(context);
        }
        return instance;
    }

    /***
     *
     * @param mode 0，由于程序调用微信分享，1，由微信返回然后由程序解码， 默认为0
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Sets the scene.
     *
     * @param scene the new scene
     */
    public void setScene(int scene) {
        // Values above SCENE_TIMELINE are clamped, so 5 becomes 1; values of 1 or below, negatives
        // included, are stored as given.
        this.scene = scene > SCENE_TIMELINE ? SCENE_TIMELINE : scene;// 最大为1
    }

    public int getScene() {
        return this.scene;
    }

    /**
     * Shares a web link whose thumbnail is this bitmap converted to bytes.
     */
    public void shareImage(String text, String title, String url, Bitmap bitmap) {
        byte[] bs = ToolsByteBitmap.bitmapToBytes(bitmap, false);
        shareWebpage(text, title, url, bs);
    }

    public void shareResourceImage(String text, String title, String url, int resid, int quality) {
        // Decodes the resource at full size before it is converted to thumbnail bytes.
        Bitmap bmp = BitmapFactory.decodeResource(this.context.getResources(), resid);
        byte[] bs = ToolsByteBitmap.bitmapToBytes(bmp, true);
        shareWebpage(text, title, url, bs);
    }

    public void shareLocalImage(String text, String title, String url, String localPath, int quality) {
        // The file's raw bytes become the thumbnail without being decoded or resized.
        byte[] bs = ToolsByteBitmap.fileToBytes(localPath);
        shareWebpage(text, title, url, bs);
    }

    public void shareWebpageFromUrl(String text, String title, String url, String thumbUrl, int quality) {
        shareWebpageWithThumbUrl(text, title, url, thumbUrl, quality);
    }

    /**
     * The same string serves as both the text object and the message description.
     */
    public void shareText(String text, int quality) {
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;
        sendMessage(msg);
    }

    public void shareResourceBitmap(int resid, int quality) {
        Bitmap bmp = BitmapFactory.decodeResource(this.context.getResources(), resid);
        shareBitmap(bmp, quality);
    }

    @SuppressLint("NewApi")
    public void shareBitmap(Bitmap bitmap, int quality) {
        WXImageObject imgobj = new WXImageObject(bitmap);
        // Thumbnail is 90 wide by 128 high, centre-cropped and scaled by ThumbnailUtils, while the
        // full bitmap travels in the image object.
        Bitmap thumbBmp = ThumbnailUtils.extractThumbnail(bitmap, 90, 128);
        shareImageObject(imgobj, thumbBmp, quality);
    }

    public void shareNone(String text) {
        // The type of this method is empty
    }

    /**
     * The emoji is shared by absolute path, and the same file's raw bytes are reused as the
     * preview.
     */
    public void shareEmoji(String fileString, int quality) {
        WXEmojiObject emoji = new WXEmojiObject();
        emoji.emojiPath = fileString;// emoji 的绝对路径
        WXMediaMessage msg = new WXMediaMessage(emoji);
        // ----------设置预览
        msg.thumbData = ToolsByteBitmap.fileToBytes(fileString);
        sendMessage(msg);

    }

    /**
     * 链接分享
     *
     * @param text
     * @param title
     * @param url
     * @param imageBytes
     */

    void shareWebpage(String text, String title, String url, byte[] imageBytes) {
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        // Logs the thumbnail size in KB by integer division, so 3000 bytes logs 2; a null
        // imageBytes throws here, before anything is sent.
        LogUtils.logWithTag("WebChatHelper", "来源url:" + text + "标题为：" + title + "-->内容为：" + url
                + "     imageBytes大小: " + imageBytes.length / 1024);
        // The text argument becomes the page URL and the url argument becomes the description.
        webpage.webpageUrl = text;
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;//分享时链接的标题
        msg.description = url;//分享时链接的内容
        msg.thumbData = imageBytes;
        sendMessage(msg);
    }

    void shareWebpageWithThumbUrl(String text, String title, String url, String thumbUrl, int quality) {
        try {

            WXWebpageObject webpage = new WXWebpageObject();
            LogUtils.logWithTag("WebChatHelper", "来源url:" + thumbUrl);
            webpage.webpageUrl = text;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = url;

            WXImageObject imgobj = new WXImageObject();
            imgobj.imageUrl = thumbUrl;
            msg.mediaObject = imgobj;
            URL imageUrl = new URL(thumbUrl);
            // Downloads the thumbnail on the calling thread; a bad URL, a network failure or an
            // undecodable image is caught below, and then nothing is sent.
            Bitmap bitmap = BitmapFactory.decodeStream(imageUrl.openStream());
            // Forces 150 by 150 whatever the aspect ratio, then frees the full-size download.
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            bitmap.recycle();
            msg.thumbData = ToolsByteBitmap.bitmapToBytes(thumb, true);
            sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as shareWebpage but with no size logging, so a null byte array is passed on instead of
     * failing early.
     */
    void shareWebpageWithBytes(String text, String title, String url, byte[] bitmap, int quality) {

        WXWebpageObject webpage = new WXWebpageObject();
        LogUtils.logWithTag("WebChatHelper", "来源url:" + text);
        webpage.webpageUrl = text;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = url;
        msg.thumbData = bitmap;
        sendMessage(msg);
    }

    /**
     * 图片分享
     *
     * @param imgObj
     * @param bmp
     * @param quality
     */
    void shareImageObject(WXImageObject imgObj, Bitmap bmp, int quality) {
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.setThumbImage(bmp);
        msg.description = "jin---";
        sendMessage(msg);
    }

    void sendMessage(WXMediaMessage msg) {
        // Any version below MIN_WECHAT_VERSION never reaches the API and gets a toast and a market
        // link instead.
        if (Tools.getWeChatVersion(context) >= MIN_WECHAT_VERSION) {
            if (mode == 1) {
                // 微信返回后让接收的一方知道.
                MessageGet.Resp resp = new MessageGet.Resp();
                // Copies the incoming request's transaction id so WeChat can pair this response
                // with the request it delivered; with no stored intent this line throws.
                resp.transaction = new MessageGet.Req(intent.getExtras()).transaction;// tranaction id
                resp.message = msg;
                api.sendResp(resp);
            } else {
                MessageSend.Req req = new MessageSend.Req();
                // The current time in milliseconds serves as the transaction id of a new request.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = scene;
                api.sendReq(req);
            }
        } else {
            Toast.makeText(context, "请安装或升级至微信4.2以上版本", Toast.LENGTH_SHORT).show();
            openMarket(context);
        }
    }

    private void openMarket(Context context) {
        Uri uri = Uri.parse("market://details?id=com.tencent.mm");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // If no installed app handles the market URI, startActivity throws and a toast is
            // shown instead.
            context.startActivity(it);
        } catch (Exception e) {
            Toast.makeText(context, "没有找到市场相关应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 添加一个分享的监听，主要用来获取实际分享结果
     * @param listener
     */
    public void addShareListener(OnWebChatShareResult listener) {
        shareListeners.add(listener);
    }

    public void removeShareListener(OnWebChatShareResult listener) {
        shareListeners.remove(listener);
    }


    /**
     * Callbacks fired from handleIntent; onRequest relays requests WeChat sends to the app, and
     * the other three report how a share ended.
     */
    public interface OnWebChatShareResult {
        void onShareSuccess();

        void onRequest(BaseReq baseReq);

        void onShareDenied();

        void onShareError();
    }

    /**
     * 处理徽信分享的回调
     * @param intent 从activity的intent转递过来
     */
    public void handleIntent(Intent intent) {
        this.intent = intent;

        // The intent is stored before parsing, so a response sent in mode 1 can read the
        // transaction id of the request being parsed here.
        api.handleIntent(intent, new WXApiImplV10.ResultLister() {
            @Override
            public void onReq(BaseReq baseReq) {
                if (shareListeners != null && shareListeners.size() > 0) {
                    for (OnWebChatShareResult listener : shareListeners) {
                        listener.onRequest(baseReq);
                    }
                }
            }

            @Override
            public void onResp(BaseResp baseResp) {

                // An error code of -4 goes to onShareDenied and 0 goes to onShareSuccess; every
                // other code goes to onShareError.
                switch (baseResp.errCode) {
                    // 分享被拒绝
                    case -4:
                        if (shareListeners != null && shareListeners.size() > 0) {
                            for (OnWebChatShareResult listener : shareListeners) {
                                listener.onShareDenied();
                            }
                        }
                        break;
                    // 分享成功
                    case 0:
                        if (shareListeners != null && shareListeners.size() > 0) {
                            for (OnWebChatShareResult listener : shareListeners) {
                                listener.onShareSuccess();
                            }
                        }
                        break;
                    default:
                        if (shareListeners != null && shareListeners.size() > 0) {
                            for (OnWebChatShareResult listener : shareListeners) {
                                listener.onShareError();
                            }
                        }
                        break;
                }
            }
        });

    }

}
