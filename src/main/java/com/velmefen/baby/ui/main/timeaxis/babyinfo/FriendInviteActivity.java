/*
 * Family-invite screen that shows the invite code, a grid of family identities, two tilted preview
 * photos and a share dialog. onCreate builds the views, then the local data (placeholder
 * identities, share dialog, cached code), then starts network requests through
 * FriendInviteController. onEventMainThread(FriendInviteEven), which EventBus calls on the main
 * thread, applies replies by replacing the identity list, adding a new identity, or setting the
 * invite code and rebuilding the share dialog. FriendManageEven updates the list after changes
 * made on the management screen, and onResume reloads the preview photos. identityList is shared
 * with the grid adapter and keeps the "other" entry last, which the grid click handler relies on.
 */
package com.velmefen.baby.ui.main.timeaxis.babyinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.data.IdentityDO;
import com.velmefen.baby.common.event.FriendManageEven;
import com.velmefen.baby.common.event.LoadAvatarEvent;
import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisManager;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.velmefen.baby.ui.widget.SendInvitationDialog;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.util.BitmapUtil;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.data.ShareImage;
import com.oblatia.framework.ui.views.GridViewEx;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 家人邀请
 */

public class FriendInviteActivity extends BabyActivity {

    private final String logTag = "FriendInviteActivity";

    /**
     * Kept on its own so the "other" entry can be appended again after the list is replaced by
     * server data.
     */
    private IdentityDO otherIdentity;
    private LoaderImageView motherAvatar;

    private RelativeLayout photoLayout;
    private RelativeLayout leftPhotoLayout, rightPhotoLayout;
    private LoaderImageView leftPhotoView, rightPhotoView;

    private Button inviteFamilyButton;

    private TextView inviteCodeView;

    /**
     * Null until setupShare runs with a non-null shareUrl.
     */
    private SendInvitationDialog shareDialog;
    private GridViewEx identityGrid;
    private FriendInviteGridviewAdapter identityAdapter;

    EditText contentInput;
    Dialog inputDialog;


    String identityName;
    /**
     * Short URL taken from an invite reply; it is appended to the SMS share text.
     */
    String shareExtra;
    /**
     * Current invite code. The share dialog title and SMS text read it, so setupShare must run
     * again after it changes.
     */
    String inviteCode;


    /**
     * Passed as the second argument of requestFriendInvite, both on first load and when a
     * FriendManageEven of type 5 arrives.
     */
    public static int identityTypeFirst = 1;

    public static int identityTypeSecond = 2;

    @Inject
    TimeAxisManager timeAxisManager;
    @Inject
    FriendInviteController mFriendInviteController;

    private Activity activity;
    private String shareUrl;
    /**
     * Backing list of the grid adapter. The same instance is handed to
     * FriendInviteGridviewAdapter, so it is cleared and refilled in place rather than reassigned.
     */
    List<IdentityDO> identityList;
    /**
     * Set from the identities field of an invite reply and passed to FriendManageActivity; it
     * stays null until such a reply arrives.
     */
    List<IdentityDO> identityData;  //朋友列表不能包含"其他"


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_friend_invite);
        // Must be set before initViews, because animatePhotos converts dp values with this
        // reference.
        activity = this;
        initViews();
        //初始化数据
        initData();
        //加载数据
        loadInviteData();
        //绑定事件
        bindListeners();
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FriendInviteActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the previews and the first-photo share image follow timeline
        // changes made while the screen was hidden.
        loadPhotos();
    }

    /**
     * 找控件
     */
    private void initViews() {
        titleBarCommon.getTitle().setText(getResources().getString(R.string.family_management));
        photoLayout = (RelativeLayout) findViewById(R.id.rl_photo);
        leftPhotoLayout = (RelativeLayout) findViewById(R.id.rl_photo_left);
        rightPhotoLayout = (RelativeLayout) findViewById(R.id.rl_phtot_right);
        leftPhotoView = (LoaderImageView) findViewById(R.id.iv_photo_left); // 斜拍的图片
        rightPhotoView = (LoaderImageView) findViewById(R.id.iv_photo_right);
        inviteCodeView = (TextView) findViewById(R.id.tvInviteCode);
        inviteFamilyButton = (Button) findViewById(R.id.btn_invite_family);
        motherAvatar = (LoaderImageView) findViewById(R.id.ivMother);
        identityGrid = (GridViewEx) findViewById(R.id.gridview);

        // Tilting only needs the layouts found above, so it runs here before any data is loaded.
        animatePhotos();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //加载mother头像
        mFriendInviteController.loadInviteImage(this, motherAvatar);

        //初始化身份模型
        initIdentities();

        //准备分享
        shareUrl = mFriendInviteController.getInviteUrl();
        // Runs before any invite code is known, so the title is formatted from inviteCode as it is
        // now. The dialog is built again when a FriendInviteEven brings a code. If getInviteUrl
        // returned null, no dialog is built and the invite actions open nothing.
        setupShare();
        Log.e(logTag, shareUrl);

        //加载gridview
        identityAdapter = new FriendInviteGridviewAdapter(this, identityList);
        // The adapter receives identityList itself, so later in-place edits of that list reach the
        // grid.
        identityGrid.setAdapter(identityAdapter);

        //获取本地存取的邀请码
        String cacheCode = mFriendInviteController.getSavedInviteCode();
        // showInviteCode only sets the field and label. The dialog built above keeps its earlier
        // title until a reply carrying a code rebuilds it.
        if (!StringUtils.isNull(cacheCode)) {
            showInviteCode(cacheCode);
        }
    }

    /**
     * 加载网络数据
     */
    private void loadInviteData() {
        //判断网络尽行网络操作
        if (NetWorkStatusUtil.isNetworkAvailable(getApplicationContext())) {
            //判断权限
            mFriendInviteController.getPowerCode();
            //邀请数据
            mFriendInviteController.requestFriendInvite(0, identityTypeFirst);
            // 获取邀请码
            mFriendInviteController.requestSinaShortUrl(shareUrl);
        } else {
            // Without a network none of the three requests is sent. The screen keeps the
            // placeholder identities and any cached code.
            ToastUtils.show(getApplicationContext(), "网络断开，请连接网络");
        }

    }


    //初始化身份模型
    private void initIdentities() {
        // The five role names get ids 1 to 5 in this order, and "other" gets -1 and is added last,
        // giving ids [1,2,3,4,5,-1].
        String[] identityTypes = {getResources().getString(R.string.father),
                getResources().getString(R.string.grandmother),
                getResources().getString(R.string.grandfather),
                getResources().getString(R.string.maternal_grandfather),
                getResources().getString(R.string.maternal_grandmother)};
        identityList = new ArrayList<IdentityDO>();

        //固定
        IdentityDO other = new IdentityDO();
        other.identity_name = getResources().getString(R.string.other);
        other.identity_id = -1;
        otherIdentity = other;

        //创建对象
        if (identityTypes != null && identityTypes.length > 0) {
            for (int i = 0; i < identityTypes.length; i++) {
                IdentityDO identity = new IdentityDO();
                identity.identity_name = identityTypes[i];
                identity.identity_id = i + 1;
                identityList.add(identity);
            }
        }
        //加入身份
        identityList.add(other);
    }

    private void loadPhotos() {
        // Fetches timeline items with the arguments 0 and 2 at the controller's time-jump offset
        // and baby; the cases below handle zero, one or two results.
        List<TimeLineModel> photos = timeAxisManager.getTimeLinePage(mFriendInviteController.getTimeJumpOffset(), mFriendInviteController.getBabySn(), 0, 2);
        ImageLoadParams params1 = new ImageLoadParams();
        params1.defaultholder = params1.failholder = R.drawable.apk_invitation_default2;
        // Square 94 dp size converted to pixels, with corner radius 7; at density 3.0 this gives
        // 282 x 282.
        params1.width = (int) (94.0f * DeviceUtils.getDensity(this));
        params1.height = params1.width;
        params1.radius = 7;


        ImageLoadParams params2 = new ImageLoadParams();
        params2.defaultholder = params2.failholder = R.drawable.apk_invitation_default1;
        params2.width = (int) (94.0f * DeviceUtils.getDensity(this));
        params2.height = params2.width;
        params2.radius = 7;

        // With no photos, both views get the "fail" source: the right view uses the default2
        // placeholder settings and the left uses default1.
        if (photos == null || photos.size() == 0) {//没有照片
            ImageLoader.getInstance().displayImage(this, rightPhotoView, "fail", params1, null);
            ImageLoader.getInstance().displayImage(this, leftPhotoView, "fail", params2, null);
        } else if (photos.size() > 0) {
            // firstImageUrl and firstImageThumb are set for any non-empty result, and the share
            // dialog uses them to pick its image. Only sizes 1 and 2 update the views: one photo
            // fills the left view and leaves a placeholder on the right; two photos fill both.
            firstImageUrl = photos.get(0).getPicture_url();
            this.firstImageThumb = BitmapUtil.getThumbUrl(firstImageUrl, params1.width, params1.height, params1.width);
            if (photos.size() == 1) {
                ImageLoader.getInstance().displayImage(this, leftPhotoView, firstImageThumb, params1, null);
                ImageLoader.getInstance().displayImage(this, rightPhotoView, "fail", params2, null);
            }
            if (photos.size() == 2) {
                String url = photos.get(1).getPicture_url();
                String secondImgUrl = BitmapUtil.getThumbUrl(url, params1.width, params1.height, params1.width);
                ImageLoader.getInstance().displayImage(this, leftPhotoView, firstImageThumb, params1, null);
                ImageLoader.getInstance().displayImage(this, rightPhotoView, secondImgUrl, params2, null);
            }
            String logStr = "选中的图片 firstImageUrl:" + firstImageUrl + "secondUrl:" + photos.get(0).getPicture_url();//照片的url
            LogUtils.d("VelmefenActivity", logStr);
        }
    }

    private void animatePhotos() {
        // 旋转照片
        int x = DeviceUtils.dip2px(activity, 50);
        // Both layouts rotate about a point 50 dp right of and 100 dp below their own top-left
        // corner, the left by +5 degrees and the right by -5, so they tilt in opposite directions.
        int y = DeviceUtils.dip2px(activity, 100);
        ViewCompat.setPivotX(leftPhotoLayout, x);
        ViewCompat.setPivotY(leftPhotoLayout, y);
        ViewCompat.setRotation(leftPhotoLayout, 5);
        leftPhotoLayout.requestLayout();
        ViewCompat.setPivotX(rightPhotoLayout, x);
        ViewCompat.setPivotY(rightPhotoLayout, y);
        ViewCompat.setRotation(rightPhotoLayout, -5);
        rightPhotoLayout.requestLayout();
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        //邀请预览
        photoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Log.w("h5hhhhh", mFriendInviteController.getReviewUrl());
                // Opens the review page in the in-app web view only when connected; otherwise it
                // shows the network-broken message.
                if (NetWorkStatusUtil.isConnected(activity)) {
                    WebViewActivity.enterActivity(activity, mFriendInviteController.getReviewUrl(), "邀请预览", false, false, false);
                } else {
                    ToastUtils.showRes(activity, R.string.network_broken);
                }
            }
        });

        //邀请家人
        inviteFamilyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                TongJi.onEvent("qygl-yq");
                showShareDialog4();
            }
        });


        //gridview
        identityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TongJi.onEvent("qygl-sf");
                // The last position holds the "other" entry, so it opens the share dialog. Other
                // items open the dialog when is_bind is 0 and FriendManageActivity when it is 1;
                // any other is_bind value does nothing.
                if (position == identityList.size() - 1) {//最后一个
                    showShareDialog4();
                } else {
                    //判断列表有没有朋友，有跳到朋友列表，没有显示邀请dialog
                    if (identityList.get(position).is_bind == 0) {

                        showShareDialog4();
                    } else if (identityList.get(position).is_bind == 1) {

                        // identityData is still null here if no invite reply has carried
                        // identities yet.
                        FriendManageActivity.start(activity, identityList.get(position), (ArrayList<IdentityDO>) identityData);
                    }
                }
            }
        });


    }

    /**
     * 准备分享
     */
    private void setupShare() {
        // Each call builds a new dialog that replaces the previous one. With a null shareUrl
        // nothing is built, and shareDialog keeps its old value.
        if (shareUrl != null) {
            BaseShareInfo shareInfo = new BaseShareInfo();
            shareInfo.setTopTitle("分享");
            shareInfo.setTitle(String.format("邀请码：%s", inviteCode));
            shareInfo.setContent(String.format("我在小芽相册上传了%s的照片，邀你一起见证宝贝的成长哦~", mFriendInviteController.getBabyNickname()));
            shareInfo.setFrom("小芽相册");
            shareInfo.setUrl(shareUrl);
            shareDialog = new SendInvitationDialog(activity, shareInfo, new ShareTypeChoseListener() {
                @Override
                public BaseShareInfo onChoose(ShareType shareType, BaseShareInfo baseShareInfo) {
                    // The choice is made when the user picks a target. Targets other than SMS get
                    // an image: the first photo's thumbnail when a photo URL is known, otherwise a
                    // fixed logo image. SMS instead has its content rewritten with the nickname,
                    // the invite code and the short URL.
                    if (shareType != ShareType.SMS) {
                        ShareImage image = new ShareImage();
                        // 有照片则分享第一张照片
                        if (!StringToolUtils.isEmpty(firstImageUrl)) {
                            image.setImageUrl(firstImageThumb);
                        }
                        // 如果没有照片，显示app logo
                        else {
                            image.setImageUrl("http://view.appsite.example/h5/img/new_baby_logo.png");
                        }
                        baseShareInfo.setShareMediaInfo(image);
                    } else {

                        baseShareInfo.setContent("我在小芽相册上传了" + mFriendInviteController.getBabyNickname() + "的照片，邀你一起见证宝贝的成长哦~ 邀请码:"
                                + inviteCode + " " + shareExtra);
                    }

                    // Only WX_FRIENDS, QQ_FRIENDS and SMS send an analytics event; other share
                    // types send none.
                    if (shareType == ShareType.WX_FRIENDS) {
                        TongJi.onEvent("yqfs-wx");
                    } else if (shareType == ShareType.QQ_FRIENDS) {
                        TongJi.onEvent("yqfs-qq");
                    } else if (shareType == ShareType.SMS) {
                        TongJi.onEvent("yqfs-dx");
                    }

                    // The passed-in info is changed in place and returned.
                    return baseShareInfo;
                }
            });
        }

    }

    String firstImageUrl;
    String firstImageThumb;
    /**
     * 分享弹窗
     */
    final void showShareDialog4() {
        // Does nothing before setupShare has built a dialog, or while the dialog is already
        // showing, so repeated taps don't open it twice.
        if (shareDialog != null && !shareDialog.isShowing()) {
            SocialService.getInstance().prepare(activity).showShareDialog(shareDialog);
        }
    }

    private void showInputDialog() {
        inputDialog = new Dialog(this);
        inputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inputDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        inputDialog.setContentView(R.layout.dialog_with_edittext);
        inputDialog.show();

        contentInput = (EditText) inputDialog.findViewById(R.id.et_content);

        Button ok = (Button) inputDialog.findViewById(R.id.btn_ok);
        Button cancel = (Button) inputDialog.findViewById(R.id.btn_cancel);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Empty input keeps the dialog open. The new identity comes back later as
                // even.identity.
                identityName = contentInput.getText().toString();
                if (identityName == null || identityName.equals("")) {
                    ToastUtils.show(activity, "请添加身份");
                } else {
                    //添加自定义身份
                    mFriendInviteController.postNewIdentity(identityName);
                    inputDialog.dismiss();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (inputDialog.isShowing()) {
                    inputDialog.dismiss();
                }
            }
        });


    }


    /**
     * 显示邀请码
     */
    private void showInviteCode(String code) {
        // Only sets the field and the label. Callers that also need the share text refreshed call
        // setupShare afterwards, as the invite reply handler does.
        inviteCode = code;
        inviteCodeView.setText("邀请码:" + inviteCode);
    }


    /**
     * 比较列表中身份
     */
    private int indexOfIdentity(IdentityDO i) {
        // Returns the index of the last item whose identity_id matches, or 0 when the list is
        // empty or nothing matches. For example, with ids [1,2,3,4,5,-1], id 3 gives 2 and id 9
        // gives 0.
        int index = 0;
        if (identityList == null || identityList.size() <= 0)
            return index;
        for (int j = 0; j < identityList.size(); j++) {
            if (i.identity_id == identityList.get(j).identity_id) {
                index = j;
            }
        }
        return index;
    }

    private void updateIdentity(IdentityDO id, int aim) {
        if (id == null)
            return;
        for (int i = 0; i < identityList.size(); i++) {
            if (aim == identityList.get(i).identity_id) {
                identityList.get(i).setIdentity_id(id.identity_id);
                identityList.get(i).setIdentity_name(id.identity_name);
                identityList.get(i).setIdentity_avatar(id.identity_avatar);
                identityList.get(i).setIs_bind(id.is_bind);
                identityList.get(i).setNickname(id.nickname);
                identityList.get(i).setPower(id.power);
                identityList.get(i).setUser_id(id.user_id);
                identityList.get(i).setView_times(id.view_times);
            }
        }
    }


    /********************************************************** eventbus **********************************************************/
    public void onEventMainThread(FriendInviteController.FriendInviteEven even) {
        if (even == null) {
            return;
        }

        // Each field is checked on its own, so one reply can set the short URL, change identities
        // and carry an invite code together.
        if (even.shortUrl != null) {
            shareExtra = even.shortUrl;
        }

        //身份数据
        if (even.model != null && even.model.identity_data != null) {//数据完成,把朋友列表抽离出来
            // Identity data that is non-empty replaces the list in place and re-appends "other".
            // When identity_data is present but empty, the list is left unchanged, and the
            // identity and errorMsg branches are not tried either.
            if (even.model.identity_data.size() > 0) {
                identityList.clear();
                //加载朋友
                identityList.addAll(even.model.identity_data);
                //添加其他按钮
                identityList.add(otherIdentity);

                identityAdapter.notifyDataSetChanged();
                //保存朋友列表
                if (even.identities != null) {
                    identityData = even.identities;
                }
            }
        } else if (even.identity != null) {//添加新身份
            //在最后一项前添加新朋友
            identityList.add(identityList.size() - 1, even.identity);
            // The new identity was inserted at size - 1 just above, so "other" stays last. For
            // example, a six-item list gets it at index 5 and "other" moves to index 6.
            identityAdapter.notifyDataSetChanged();
        } else if (even.errorMsg != null) {//toast
            ToastUtils.show(this, even.errorMsg);
        }

        //邀请码
        if (even.inviteCode != null && !even.inviteCode.equals("")) {
            // A non-empty code updates the label and rebuilds the share dialog, so its title and
            // SMS text carry this code.
            showInviteCode(even.inviteCode);
            //准备分享
            setupShare();
        }

    }

    public void onEventMainThread(FriendManageEven even) {
        // Only successful events of type 3, 2 or 5 change anything here.
        if (!even.success)
            return;

        //删除朋友
        if (even.type == 3) {
            //更新数据
            if (even.identity != null) {
                // The size check skips an empty list, where indexOfIdentity returns 0. Items with
                // an id above 5 are removed; items with ids of 5 or below, such as the fixed roles
                // and "other", stay and are marked unbound.
                int index = indexOfIdentity(even.identity);
                if (identityList.size() > index) {
                    if (identityList.get(index).identity_id > 5) {
                        identityList.remove(index);
                    } else {
                        identityList.get(index).is_bind = 0;//未绑定
                    }
                    identityAdapter.notifyDataSetChanged();
                }
            }
        }//改权限
        else if (even.type == 2) {

            if (even.identity != null) {
                int index = indexOfIdentity(even.identity);
                if (identityList.size() > index) {
                    // Only the power field is copied into the matching list item.
                    identityList.get(index).power = even.identity.power;
                }

            }

        }//改身份
        else if (even.type == 5) {

            //重新加载
            mFriendInviteController.requestFriendInvite(0, identityTypeFirst);
        }
    }

    public void onEventMainThread(LoadAvatarEvent event) {
        // Events with any type other than 1 are ignored.
        if (event.type != 1) {
            return;
        }
        ImageLoadParams params = new ImageLoadParams();
        params.defaultholder = params.failholder = R.drawable.apk_mother;
        // Round image 32 dp wide, e.g. 96 px square at density 3.0. A null avatarUrl passes the
        // "fail" string instead, as the no-photo case in loadPhotos does.
        params.width = (int) (32.0f * DeviceUtils.getDensity(this));
        params.height = params.width;
        params.round = true;

        if (event.avatarUrl == null) {
            ImageLoader.getInstance().loadImage(this, motherAvatar,
                    "fail", params, null);
        } else {
            ImageLoader.getInstance().loadImage(this, motherAvatar, event.avatarUrl, params, null);
        }
    }
}
