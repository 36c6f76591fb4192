/*
 * Handles a tap in the bottom list of the dialog built by showDialogWithDefaultUrl. It stores the
 * tapped value on the controller as the share type, then sends item-dialog lists to
 * dispatchAfterDialog and all other lists to dispatchShare.
 */
package com.velmefen.seeyou.ui.activity.share;


import com.velmefen.seeyou.share.ShareModel;
import android.content.DialogInterface;

import java.util.List;

/**
 * 分享dialog点击监听器
 */
 class DialogListClickListener implements DialogInterface.OnClickListener {
    final ShareController shareController;
    final List items;

    DialogListClickListener(ShareController shareController,
                            List items) {
        this.shareController = shareController;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is compared with type codes such as -100 further down, so it is used as a share
        // type code and not as a list position.
        shareController.shareType = which;
        // 来自列表弹框的分享
        if (((ShareModel) items.get(0)).from_share_type == ShareController.FROM_ITEM_DIALOG) {
            shareController.dispatchAfterDialog();
        } else {
            // 微信朋友圈的标题和内容都使用描述
            if (shareController.shareType == -100) {
                shareController.title = shareController.description;
                shareController.content = shareController.description;
            }
            shareController.dispatchShare();
        }
    }
}
