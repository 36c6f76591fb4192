/*
 * A horizontal strip of share buttons. Construction takes the default share types, prepares
 * SocialService with the host context cast to Activity, and keeps the ShareListController
 * singleton. The buttons are built on the first measure pass that yields a positive content width.
 * A click lets the optional chooser listener replace the share info, rejects null info with a
 * toast, ignores SHARE_TALK, and otherwise shares either directly through SocialService or through
 * the list controller. If the list controller throws, the click falls back to a direct share. The
 * host activity must pass its activity results to onActivityResult2 so SocialService receives
 * them.
 */
package com.oblatia.framework.share.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.controller.ShareItemController;
import com.oblatia.framework.share.controller.ShareListController;
import com.oblatia.framework.share.controller.ShareResultCallback;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.ToastUtils;

/**
 * 分享列表控件
 */
public class ShareHorizontalScrollView extends HorizontalScrollView {
    private LinearLayout container;
    private int contentWidth;

    private ShareType[] shareTypes;
    private ShareResultCallback resultCallback;
    private ShareListController listController;

    /**
     * These three fields are package-private, while the setters below are the public way to set
     * them.
     */
    ShareTypeChoseListener typeChoseListener;
    BaseShareInfo shareInfo;
    boolean useDirectShare;

    public ShareHorizontalScrollView(Context context) {
        this(context, null);
    }

    public ShareHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShareHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        shareTypes = getShareTypeList();
        // The cast throws ClassCastException unless the view is created with an Activity context.
        SocialService.getInstance().prepare((Activity) getContext());
        listController = ShareListController.getInstance();
    }

    protected ShareType[] getShareTypeList() {
        return new ShareType[]{
                ShareType.WX_CIRCLES,
                ShareType.WX_FRIENDS,
                ShareType.QQ_FRIENDS,
                ShareType.QQ_ZONE,
                ShareType.SINA,
                ShareType.SHARE_TALK,
        };
    }

    /**
     * Buttons are built only once, on the first measure pass with a positive width. A list set
     * after that changes no buttons, because invalidate only redraws the view.
     */
    public void setShareTypeList(ShareType[] shareTypeList) {
        this.shareTypes = shareTypeList;
        this.invalidate();
    }

    public void enableDirectShare() {
        useDirectShare = true;
    }

    public void setShareTypeChoseListener(ShareTypeChoseListener listener) {
        this.typeChoseListener = listener;
    }

    public void setBaseShareInfo(BaseShareInfo baseShareInfo) {
        this.shareInfo = baseShareInfo;
    }

    public void setShareResultCallback(ShareResultCallback shareResultCallback) {
        this.resultCallback = shareResultCallback;
    }

    /**
     * Forwards results to SocialService, since a view does not receive activity results by itself.
     */
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once contentWidth is positive this block never runs again, so the buttons are added only
        // once. If the width minus padding is zero or less, it is retried on the next measure
        // pass. Example: 1080 wide with 20 padding on each side gives 1040.
        if (contentWidth <= 0) {
            contentWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            if (contentWidth > 0 && shareTypes != null) {
                addShareViews();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void addShareViews() {
        // An empty type array adds no container at all.
        int count = shareTypes.length;
        if (count > 0) {
            container = new LinearLayout(getContext());
            container.setOrientation(LinearLayout.HORIZONTAL);
            ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(p);
            addView(container);

            for (int i = 0; i < shareTypes.length; i++) {
                final ShareType type = shareTypes[i];
                View item = LayoutInflater.from(getContext()).inflate(R.layout.layout_share_text_view, null);
                ImageView iv = (ImageView) item.findViewById(R.id.ivShare);
                iv.setBackgroundResource(type.getIconId());
                TextView tv = (TextView) item.findViewById(R.id.tvShare);
                tv.setText(type.getTitleId());
                item.setTag(type);
                LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each button gets a quarter of the content width after 20dp are removed. Example:
                // 1040px of content at 3x density gives (1040 - 60) / 4 = 245px per button.
                pp.width = (contentWidth - DeviceUtils.dip2px(getContext(), 20)) / 4;
                item.setLayoutParams(pp);
                container.addView(item);

                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag was set to this button's type when the button was built.
                        ShareType shareType = (ShareType) v.getTag();
                        if (typeChoseListener != null) {
                            // The listener's result overwrites the stored info, so later clicks
                            // start from the replaced value.
                            shareInfo = typeChoseListener.onChoose(shareType, shareInfo);
                        }

                        if (shareInfo == null) {
                            ToastUtils.showToastById(getContext(), R.string.share_content_empty);
                            return;
                        }

                        // SHARE_TALK passes the empty-info check but is not shared from this view.
                        if (shareType == ShareType.SHARE_TALK) {
                            return;
                        }
                        if (useDirectShare) {
                            shareDirectly(shareType);
                        } else {
                            shareWithList(shareType);
                        }
                    }
                });
            }
        }
    }

    /**
     * The result callback is attached to the controller that directShare returns, after the share
     * has already been started.
     */
    final void shareDirectly(ShareType shareType) {
        ShareItemController shareItemController =
                SocialService.getInstance().directShare((Activity) getContext(), shareType, shareInfo);
        if (resultCallback != null)
            shareItemController.addShareResultCallback(resultCallback);
    }

    /**
     * Any exception from the list controller leads to a direct share of the same type with the
     * same info.
     */
    final void shareWithList(ShareType shareType) {
        try {
            listController.share((Activity) getContext(), shareType, shareInfo, resultCallback);
        } catch (Exception e) {
            e.printStackTrace();
            shareDirectly(shareType);
        }
    }


}
