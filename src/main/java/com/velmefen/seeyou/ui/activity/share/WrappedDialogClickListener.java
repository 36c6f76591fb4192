/*
 * Handles a bottom-list tap in the dialog from showDialog. It records the tapped value as the
 * share type and runs the caller's listener first. It then routes the share to dispatchAfterDialog
 * for item-dialog lists and to dispatchShare otherwise.
 */
package com.velmefen.seeyou.ui.activity.share;


import com.velmefen.seeyou.share.ShareModel;
import android.content.DialogInterface;

import java.util.List;

/**
 * 分享dialog点击监听器
 */
  class WrappedDialogClickListener implements DialogInterface.OnClickListener {
    final ShareController shareController;
    final DialogInterface.OnClickListener listener;
    final List items;

    WrappedDialogClickListener(ShareController shareController,
                               DialogInterface.OnClickListener listener, List items) {
        this.shareController = shareController;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        shareController.shareType = which;
        if (listener != null) {
            // The caller's listener runs after shareType is set and before the share is
            // dispatched.
            listener.onClick(dialog, which);
        }
        // 来自列表弹框的分享
        if (((ShareModel) items.get(0)).from_share_type == ShareController.FROM_ITEM_DIALOG) {
            shareController.dispatchAfterDialog();
        } else {
            shareController.dispatchShare();
        }
    }
}
