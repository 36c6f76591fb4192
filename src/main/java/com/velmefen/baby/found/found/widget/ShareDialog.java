/*
 * A share dialog offering five targets. It overrides createShareTypes to give each target an icon
 * and a title resource, and its constructor passes the activity, the share info and the choice
 * listener to ShareListDialog. It has no collect button.
 */
package com.velmefen.baby.found.found.widget;

import android.app.Activity;

import com.velmefen.baby.found.R;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.ui.ShareListDialog;

public class ShareDialog extends ShareListDialog {

    @Override
    protected ShareType[] createShareTypes() {
        // The setters change the ShareType constants themselves, not copies, so anything else that
        // reads these constants sees the same icon and title.
        ShareType type1 = ShareType.WX_FRIENDS;
        type1.setIconId(R.drawable.apk_share_weixin);
        type1.setTitleId(R.string.share_wx_friends);
        ShareType type2 = ShareType.WX_CIRCLES;
        type2.setIconId(R.drawable.apk_share_circles);
        type2.setTitleId(R.string.share_wx_circles);
        ShareType type3 = ShareType.QQ_FRIENDS;
        type3.setIconId(R.drawable.apk_share_qq);
        type3.setTitleId(R.string.share_qq_friends);
        ShareType type4 = ShareType.QQ_ZONE;
        type4.setIconId(R.drawable.apk_share_qzone);
        type4.setTitleId(R.string.share_qq_zone);
        ShareType type5 = ShareType.SINA;
        type5.setIconId(R.drawable.apk_share_sina);
        type5.setTitleId(R.string.share_sina);

        // Java allows the trailing comma in an array initializer and it adds no element, so the
        // array has five entries.
        ShareType types[] = {type1, type2, type3, type4, type5, };
        return types;
    }

    public ShareDialog(Activity activity, BaseShareInfo shareInfo, ShareTypeChoseListener shareTypeChoseListener) {
        super(activity, shareInfo, shareTypeChoseListener);
    }


}
