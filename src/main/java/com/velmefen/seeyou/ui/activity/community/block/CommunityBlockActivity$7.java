/*
 * Dialog listener whose confirm sends the user to the phone-binding screen through
 * CommunityEventDispatcher, passing the application context rather than the activity; cancel does
 * nothing.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;

class CommunityBlockActivity$7
        implements XiuAlertDialog.onDialogClickListener {
    final CommunityBlockActivity activity;

    CommunityBlockActivity$7(CommunityBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancle() {
    }

    @Override
    public void onOk() {
        CommunityEventDispatcher.getInstance().jumpToBindPhone(this.activity.getApplicationContext());
    }
}
