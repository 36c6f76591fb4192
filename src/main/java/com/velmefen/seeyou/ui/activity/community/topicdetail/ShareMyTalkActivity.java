/*
 * Lets the user write a comment and share a topic or a tip, shown above the text box as a preview
 * with a title, a picture and a secondary line. Callers start it through startFromTopic or
 * startFromTip, which put the model, an optional block icon address and a share type in the
 * intent. onCreate reads these, finds the views, fills the preview for the share type and binds
 * the keyboard, title bar and emoji listeners. The publish button runs submit and shareTo, which
 * check the network and comment length before handing the post to CommunityController; the outcome
 * arrives as a ShareMyTalkEvent, and a success closes the screen.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.ShareMyTalkEvent;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.oblatia.app.common.base.PeriodBaseActivity;
import com.oblatia.app.common.model.ToolsTipModel;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.KeyUtil;
import com.oblatia.framework.ui.views.CustomEditText;
import com.oblatia.framework.ui.views.ResizeLayout;
import com.oblatia.framework.ui.widgets.emoji.EmojiLayout;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

@SuppressLint("ResourceAsColor")
public class ShareMyTalkActivity extends PeriodBaseActivity {
    private static final String logTag = "ShareMyTalkActivity";
    private Activity activity;
    private CustomEditText contentEdit;
    private ResizeLayout rootLayout;
    private TopicModel topicModel = null;
    private ToolsTipModel tipModel = null;
    /**
     * Selects both the preview and the post: 2 is a topic share, and 9, 11 and 12 are tip shares;
     * any other value, or a missing model, leaves the preview without a picture area and makes
     * publish do nothing.
     */
    public int shareType;

    private LoaderImageView sharePic;
    private TextView contentText;
    private TextView categoryTitle;

    private View emptyPhotoView;

    /**
     * Fallback picture for topic shares whose topic has no images; only startFromTopic supplies
     * it.
     */
    private String blockIconUrl;

    public static void startFromTopic(Context context, TopicModel model, String iconUrl, int type) {
        // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an Activity, such as
        // an application context.
        Intent i = new Intent();
        i.setClass(context, ShareMyTalkActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("topicmodel", model); // 话题
        i.putExtra("blockIconUrl", iconUrl);
        i.putExtra("type", type);// 分享类型
        context.startActivity(i);
    }

    /*分享到蜜友圈*/
    public static void startFromTip(Context context, ToolsTipModel model, int type) {
        // No block icon is passed here, so blockIconUrl reads back as null for tip shares, which
        // never use it.
        Intent i = new Intent();
        i.setClass(context, ShareMyTalkActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("tipmodel", model); // 小贴士
        i.putExtra("type", type);// 分享类型
        context.startActivity(i);
    }

    View bottomView;
    EmojiLayout emojiLayout;
    ImageView emojiButton;

    @Override
    public int getLayoutId() {
        return R.layout.layout_share_my_talk;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // overridePendingTransition exists only from API level 5, the first after DONUT.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
            // Slides the screen in from the bottom; closeWithAnimation plays the matching
            // slide-out.
            overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_animation_none);
        }
        activity = this;
        // Order matters: updateHeader uses the models read here and the views found in initViews,
        // and bindListeners needs emojiLayout and the title bar already set up.
        readIntent();
        initViews();
        updateHeader();
        bindListeners();

    }

    private void readIntent() {
        Intent i = getIntent();
        topicModel = (TopicModel) i.getSerializableExtra("topicmodel");
        tipModel = (ToolsTipModel) i.getSerializableExtra("tipmodel");
        // Defaults to 0 when the extra is missing, which matches no handled share type.
        shareType = i.getIntExtra("type", 0);
        blockIconUrl = i.getStringExtra("blockIconUrl");
    }

    private void initViews() {
        getTitleBar().getLeftTextView().setText(R.string.cancel);
        getTitleBar().setRightTextRes(R.string.publish);
        getTitleBar().setTitle("分享到蜜友圈");
        getTitleBar().setRightTextColor(Color.WHITE);
        categoryTitle = (TextView) findViewById(R.id.tvShareCategoryTitle);
        contentText = (TextView) findViewById(R.id.tvShareContent);
        emojiButton = (ImageView) findViewById(R.id.ivEmoji);
        sharePic = (LoaderImageView) findViewById(R.id.ivSharePic);
        contentEdit = (CustomEditText) findViewById(R.id.publish_et_content);
        rootLayout = (ResizeLayout) findViewById(R.id.rootContainer);
        bottomView = findViewById(R.id.viewBottom);

        // The bottom view starts hidden, and the keyboard listener keeps it hidden in both
        // keyboard states.
        bottomView.setVisibility(View.GONE);
        emptyPhotoView = findViewById(R.id.linearEmptyPhoto);
        // The picture area starts visible; only the fallback branch of updateHeader hides it.
        emptyPhotoView.setVisibility(View.VISIBLE);
        emojiLayout = (EmojiLayout) findViewById(R.id.emojiLayout);
        contentText.requestFocus();
    }

    private void updateHeader() {
        // Topic shares show the first topic image, or the block icon when the topic has none,
        // loaded at 60 dp square only when an address is found; the publisher's screen name fills
        // the secondary line, which is hidden when the name is empty.
        if (shareType == 2 && topicModel != null) { // 2 为话题分享

            contentText.setText(topicModel.title);// 标题
            String img_url = "";
            if (topicModel.images != null && topicModel.images.size() > 0) {// 图片
                img_url = topicModel.images.get(0);
            } else {
                img_url = blockIconUrl;
            }

            if (!StringUtils.isEmpty(img_url)) {
                ImageLoader.getInstance().loadImageToView(getApplicationContext(), sharePic, img_url, R.drawable.apk_quavolix_two, 0, 0, 0, false, DeviceUtils.dip2px(activity, 60), DeviceUtils.dip2px(activity, 60), null);
            }

            if (!StringUtils.isEmpty(topicModel.publisher.screen_name)) {
                categoryTitle.setVisibility(View.VISIBLE);
                categoryTitle.setText(topicModel.publisher.screen_name);
            } else {
                categoryTitle.setVisibility(View.GONE);
            }

        } else if (shareType == 9 && tipModel != null) {
            // Type 9 shows the tip title as the main text and its introduction as the secondary
            // line; a tip without an image falls back to a fixed picture address.
            contentText.setText(tipModel.title);// 标题
            String img_url = "";
            if (tipModel != null
                    && !StringUtils.isEmpty(tipModel.image)) {// 图片
                img_url = tipModel.image;
            } else {
                img_url = "http://cdn.example/my.png";
            }

            if (!StringUtils.isEmpty(img_url)) {
                ImageLoader.getInstance().loadImageToView(getApplicationContext(), sharePic, img_url, R.drawable.apk_quavolix_two, 0, 0, 0, false, DeviceUtils.dip2px(activity, 60), DeviceUtils.dip2px(activity, 60), null);
            }

            if (!StringUtils.isEmpty(tipModel.introduction)) {
                categoryTitle.setVisibility(View.VISIBLE);
                categoryTitle.setText(tipModel.introduction);
            } else {
                categoryTitle.setVisibility(View.GONE);
            }

        } else if (shareType == 11 && tipModel != null) {
            // Type 11 swaps the roles: the summary is the main text and the title is the secondary
            // line, with the same image fallback as type 9.
            contentText.setText(tipModel.summary);
            String img_url = "";
            if (tipModel != null
                    && !StringUtils.isEmpty(tipModel.image)) {// 图片
                img_url = tipModel.image;
            } else {
                img_url = "http://cdn.example/my.png";
            }

            if (!StringUtils.isEmpty(img_url)) {
                ImageLoader.getInstance().loadImageToView(getApplicationContext(), sharePic, img_url, R.drawable.apk_quavolix_two, 0, 0, 0, false, DeviceUtils.dip2px(activity, 60), DeviceUtils.dip2px(activity, 60), null);
            }

            if (!StringUtils.isEmpty(tipModel.title)) {
                categoryTitle.setVisibility(View.VISIBLE);
                categoryTitle.setText(tipModel.title);
            } else {
                categoryTitle.setVisibility(View.GONE);
            }

        } else if (shareType == 12 && tipModel != null) {
            // Type 12 shows the summary with a fixed label and loads the tip image without
            // checking whether it is empty.
            contentText.setText(tipModel.summary);
            categoryTitle.setText("大肚照");
            ImageLoader.getInstance().loadImageToView(getApplicationContext(), sharePic, tipModel.image, R.drawable.apk_quavolix_two, 0, 0, 0, false, DeviceUtils.dip2px(activity, 60), DeviceUtils.dip2px(activity, 60), null);
        } else {
            // Reached for unknown types and when the model for the type is missing, for example
            // type 2 without a topic.
            emptyPhotoView.setVisibility(View.GONE);
        }

    }

    /**
     * The device channel from DeviceUtils.getChannel is passed through to the post request.
     */
    final void submit() {
        String channel = DeviceUtils.getChannel(getApplicationContext());
        shareTo(channel);
    }

    public void shareTo(String channel) {
        // With no network a toast is shown, nothing is sent and the screen stays open.
        if (!NetWorkStatusUtil.isNetworkAvailable(getApplicationContext())) {//判断网络是否可用
            ToastUtils.showRes(getApplicationContext(), R.string.network_broken);
            return;
        }
        if (shareType == 2 && topicModel != null) {
            String content = contentEdit.getText().toString(); // 分享的内容
            // The comment is measured with Helper.getHalfWidthLength; a measure of 1600 passes,
            // while 1601 shows a toast and stops.
            if (Helper.getHalfWidthLength(content) > 1600) {
                ToastUtils.show(activity, "分享心得最多限制字数1600个！");
                return;
            }
            String share_title = topicModel.title;
            // Picture selection repeats updateHeader: the first topic image, or else the block
            // icon.
            String pic_url = "";
            if (topicModel.images != null && topicModel.images.size() > 0) {// 图片
                pic_url = topicModel.images.get(0);
            } else {
                pic_url = blockIconUrl;
            }
            // The topic body passes through KeyUtil.decode before it is sent as the shared
            // content.
            String share_content = KeyUtil.decode(getApplicationContext(), topicModel.content);
            String forum_name = topicModel.publisher.screen_name;
            String forum_id = topicModel.forum_id;
            // The final 2 is the topic share type; the result is reported later through
            // ShareMyTalkEvent.
            CommunityController.getInstance().postShareMyTalkWithImages(activity, channel, topicModel.id, share_title, pic_url, content, share_content,
                    forum_name, forum_id, 2);
        } else if (tipModel != null
                && (shareType == 9 || shareType == 11 || shareType == 12)) {
            // All three tip types post through the same call, which passes shareType along with
            // the whole tip and its summary decoded by KeyUtil.
            String content = contentEdit.getText().toString(); // 分享的内容
            if (Helper.getHalfWidthLength(content) > 1600) {
                ToastUtils.show(activity, "分享心得最多限制字数1600个！");
                return;
            }
            String summary = KeyUtil.decode(activity, tipModel.summary);
            CommunityController.getInstance().postShareMyTalk(activity, channel, content, summary, shareType, tipModel);
        }
    }

    public void onEventMainThread(ShareMyTalkEvent event) {
        // A missing httpResult counts as failure; on failure the screen stays open so the user can
        // publish again.
        if (event.httpResult != null && event.httpResult.isSuccess()) {
            ToastUtils.show(activity, "分享成功");
            finish();
            // finish only asks for the screen to close, so this dispatch still runs after it.
            ExtendOperationController.getInstance().dispatchOperation(-214, 0);
        } else {
            ToastUtils.show(activity, "分享失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard as the screen goes away.
        DeviceUtils.hideSoftKeyboard(this);
    }

    /**
     * 监听键盘显示状态，收起表情输入框
     */
    private void bindListeners() {
        // When the keyboard appears the emoji panel is closed so it does not stay open under the
        // keyboard; both keyboard states keep the bottom view hidden.
        rootLayout.setOnKeyboardListener(new ResizeLayout.OnKeyboardListener() { // 键盘事件

            @Override
            public void OnKeyboardActive() {
                bottomView.setVisibility(View.GONE);
                if (emojiLayout != null) {
                    emojiLayout.hideEmojiView();
                }
            }

            @Override
            public void OnKeyboardHidden() {
                bottomView.setVisibility(View.GONE);
            }
        });

        // Cancel closes the screen with the slide-out animation, and publish runs submit.
        getTitleBar().setLeftButtonListener(new View.OnClickListener() {//退出事件
            public void onClick(View v) {
                closeWithAnimation();
            }

        });
        getTitleBar().setRightButtonListener(new View.OnClickListener() {//发布事件
            public void onClick(View v) {
                submit();
            }
        });

        // The emoji panel inserts into contentEdit and uses emojiButton as its toggle.
        emojiLayout.setIbEmojiKeyboard(emojiButton);
        emojiLayout.setEtContent(contentEdit);
        emojiLayout.setActivity(this);
        // The toggle shows the keyboard icon while the emoji panel is open and the emotion icon
        // while it is closed; errors setting the icon are printed and ignored.
        emojiLayout.setOnEmojiViewShowListener(new EmojiLayout.OnEmojiViewShowListener() {

            @Override
            public void onEmojiViewShow(boolean show) {
                if (show) {
                    onEmojiViewShow();
                } else {
                    onEmojiViewHide();
                }
            }

            public void onEmojiViewHide() {
                try {
                    emojiButton.setImageResource(R.drawable.apk_sent_emotion_new);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onEmojiViewShow() {
                try {
                    emojiButton.setImageResource(R.drawable.apk_sent_keyboard_new);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    final void closeWithAnimation() {
        // overridePendingTransition is called right after finish so that the slide-out applies to
        // this exit.
        finish();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
            overridePendingTransition(R.anim.activity_animation_none, R.anim.activity_bottom_out);
        }
    }

}
