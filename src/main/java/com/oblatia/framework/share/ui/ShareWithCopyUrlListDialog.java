/*
 * A variant of the share dialog whose top row has no SMS button and whose bottom row holds a
 * copy-link button. Its updateExtraArea override runs inside the superclass constructor. When
 * copyUrlTypes is not empty, it shows the bottom row and divider and builds the buttons. Clicking
 * one lets the chooser listener replace the info, rejects null info with a toast, and copies the
 * info's URL to the clipboard. A successful copy shows a confirmation and finishes the host
 * activity, and the dialog is dismissed either way.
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
import com.oblatia.framework.share.controller.ShareResultCallback;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

/**
 * 多一个复制链接
 *
 */
public class ShareWithCopyUrlListDialog extends ShareListDialog {

    public ShareWithCopyUrlListDialog(Activity activity, BaseShareInfo shareInfo, ShareTypeChoseListener typeChoseListener) {
        super(activity, shareInfo, typeChoseListener);
    }

    public ShareWithCopyUrlListDialog(Activity activity, BaseShareInfo shareInfo, ShareTypeChoseListener typeChoseListener, ShareResultCallback callback) {
        super(activity, shareInfo, typeChoseListener, callback);
    }

    public ShareWithCopyUrlListDialog(Builder builder) {
        super(builder);
    }

    /**
     * Assigned inside updateExtraArea while the superclass constructor is running. It has no
     * initializer, so the value is not reset after super() returns.
     */
    protected ShareType[] copyUrlShareTypes;

    @Override
    protected void updateExtraArea() {
        copyUrlShareTypes = copyUrlTypes();
        int count = copyUrlShareTypes.length;
        if (count > 0) {
            bottomScrollView.setVisibility(View.VISIBLE);
            shareDivider.setVisibility(View.VISIBLE);
            for (int i = 0; i < copyUrlShareTypes.length; i++) {
                final ShareType type = copyUrlShareTypes[i];
                View item = LayoutInflater.from(getContext()).inflate(R.layout.layout_share_text_view, null);
                ImageView iv = (ImageView) item.findViewById(R.id.ivShare);
                iv.setBackgroundResource(type.getIconId());
                TextView tv = (TextView) item.findViewById(R.id.tvShare);
                tv.setText(type.getTitleId());
                item.setTag(type);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Always divides by 4 and does not use the columnCount field.
                p.width = (DeviceUtils.getScreenWidth(getContext()) - DeviceUtils.dip2px(getContext(), 20)) / 4;
                item.setLayoutParams(p);
                bottomShareLayout.addView(item);

                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (typeChoseListener != null) {
                            shareInfo = typeChoseListener.onChoose(type, shareInfo);
                        }
                        if (shareInfo == null) {
                            ToastUtils.showToastById(activity, R.string.share_content_empty);
                            return;
                        }
                        // The confirmation toast and finishing the activity depend on the copy
                        // reporting success.
                        if (StringUtils.copyToClipboard(getContext(), shareInfo.getUrl())) {
                            ToastUtils.showToastById(getContext(), R.string.copy_already);
                            // Finishes the host activity as well as the dialog.
                            activity.finish();
                        }
                        dismiss();
                    }
                });
            }
        } else {
            bottomScrollView.setVisibility(View.GONE);
            shareDivider.setVisibility(View.GONE);
        }
    }

    @Override
    protected ShareType[] createShareTypes() {
        return new ShareType[]{
                ShareType.WX_CIRCLES,
                ShareType.QQ_ZONE,
                ShareType.SINA,
                ShareType.WX_FRIENDS,
                ShareType.QQ_FRIENDS,
        };
    }

    /**
     * Override to change or remove the bottom-row buttons. Returning an empty array hides the row
     * and the divider.
     */
    protected ShareType[] copyUrlTypes() {
        return new ShareType[]{
                ShareType.COPY_URL
        };
    }

}
