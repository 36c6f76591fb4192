/*
 * Share dialog with two rows of icon tiles: the top row shares to the platforms in
 * defaultShareTypes, and the bottom row holds copy-only types that put the share URL on the
 * clipboard. For either row, a tap first lets typeChoseListener replace shareInfo, then either
 * shows an empty-content toast or acts and dismisses. A row with no types is hidden instead of
 * left empty.
 */
package com.oblatia.framework.share.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.controller.ShareListController;
import com.oblatia.framework.share.controller.ShareResultCallback;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

public class SharePeriodListDialog extends ShareListDialog {

    /**
     * Filled by updateExtraArea with the copy-only types, not the share targets.
     */
    protected ShareType[] shareTypes;

    public SharePeriodListDialog(Activity context, BaseShareInfo model, ShareTypeChoseListener typeChosenListener) {
        super(context, model, typeChosenListener);
    }

    @Override
    protected void addShareItems() {
        // With no share types the top row is hidden and no tiles are added.
        if (defaultShareTypes.length > 0) {
            topScrollView.setVisibility(View.VISIBLE);
            for (int i = 0; i < defaultShareTypes.length; i++) {
                final ShareType type = defaultShareTypes[i];
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_share_text_view, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.ivShare);
                imageView.setBackgroundResource(type.getIconId());
                TextView title = (TextView) view.findViewById(R.id.tvShare);
                title.setText(type.getTitleId());
                // The tag holds the same ShareType as the captured type, and the click handler
                // reads it back to pick the platform.
                view.setTag(type);
                LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each tile is a quarter of the screen width less a 20 dip margin; with a 1080 px
                // screen and dip2px returning 60, each tile is (1080 - 60) / 4 = 255 px wide.
                layoutparams.width = (DeviceUtils.getScreenWidth(getContext()) - DeviceUtils.dip2px(getContext(), 20f)) / 4;
                view.setLayoutParams(layoutparams);
                topShareLayout.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 调用各平台 分享
                        ShareType tag = (ShareType) view.getTag();
                        if (typeChoseListener != null) {
                            // The listener's return value replaces shareInfo even when null, so
                            // after a null return later taps also start from null.
                            shareInfo = typeChoseListener.onChoose(type, shareInfo);
                        }
                        if (shareInfo == null) {
                            // The dialog stays open here so the user can pick again.
                            ToastUtils.showToast(activity, R.string.share_content_empty);
                        } else {
                            // The result callback passed at construction receives the share
                            // outcome; the dialog closes as soon as the share is started.
                            ShareListController.doShare(activity, tag, shareInfo, resultCallback);
                            dismiss();
                        }
                    }
                });
            }
        } else {
            topScrollView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateExtraArea() {
        shareTypes = getCopyOnlyTypes();

        // When getCopyOnlyTypes returns an empty array, both the bottom row and the divider above
        // it are hidden.
        if (shareTypes.length > 0) {
            bottomScrollView.setVisibility(View.VISIBLE);
            shareDivider.setVisibility(View.VISIBLE);
            for (int i = 0; i < shareTypes.length; i++) {
                final ShareType type = shareTypes[i];
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_share_text_view, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.ivShare);
                imageView.setBackgroundResource(type.getIconId());
                TextView title = (TextView) view.findViewById(R.id.tvShare);
                title.setText(type.getTitleId());
                view.setTag(type);
                LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutparams.width = (DeviceUtils.getScreenWidth(getContext()) - DeviceUtils.dip2px(getContext(), 20f)) / 4;
                view.setLayoutParams(layoutparams);
                bottomShareLayout.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (typeChoseListener != null) {
                            // Same replacement rule as the top row, so a listener may supply the
                            // URL to copy.
                            shareInfo = typeChoseListener.onChoose(type, shareInfo);
                        }
                        if (shareInfo == null) {
                            ToastUtils.showToast(activity, R.string.share_content_empty);
                        } else {
                            // The success toast shows only when the copy reports success, but the
                            // dialog is dismissed either way.
                            if (StringUtils.copyToClipboard(getContext(),shareInfo.getUrl())){
                                ToastUtils.showToast(getContext(),R.string.copy_already);
                            }
                            dismiss();
                        }
                    }
                });
            }
        } else {
            bottomScrollView.setVisibility(View.GONE);
            shareDivider.setVisibility(View.GONE);
        }
    }


    public SharePeriodListDialog(Builder builder) {
        super(builder);
    }

    public SharePeriodListDialog(Activity context, BaseShareInfo model, ShareTypeChoseListener typeChosenListener, ShareResultCallback callback) {
        super(context, model, typeChosenListener, callback);
    }

    /**
     * 设置自定义的分享类型数组。
     * 你可以重写此方法用以自定义自己的分享类型
     */
    @Override
    protected ShareType[] createShareTypes() {
        // Declaration order here is the order of the top row's tiles.
        return new ShareType[]{ShareType.WX_CIRCLES, ShareType.QQ_ZONE, ShareType.SINA, ShareType.WX_FRIENDS, ShareType.QQ_FRIENDS};
    }

    /**
     * 设置 自定义分享类型
     * 你可以重写此方法用以自定义自己的分享类型
     */
    protected ShareType[] getCopyOnlyTypes() {
        // Override to add or remove copy-only tiles; each one copies shareInfo's URL when tapped.
        return new ShareType[]{ShareType.COPY_URL};
    }
}
