/*
 * Builds and shows a yes/no alert that names the offered account and forwards the choice to one
 * optional listener. The listener can be set before or after show, since the buttons read it only
 * when clicked. Because the dialog can't be cancelled, it closes only through one of its two
 * buttons.
 */
package com.oblatia.framework.biz.ui.traveler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.oblatia.framework.biz.R;

/**
 * Asks whether to log in with the account another app offers.
 */
public class LoginDialog {
    private Activity activity;
    private TravelerInfo travelerInfo;
    private onDialogClickListener listener;
    private AlertDialog dialog;

    public LoginDialog(Activity activity, TravelerInfo travelerInfo) {
        this.activity = activity;
        this.travelerInfo = travelerInfo;
    }

    public void setOnDialogClickListener(onDialogClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Names the nickname if there is one, otherwise the app name. String.valueOf turns a null
        // app name into the text "null". With no account info at all, the name is empty.
        String from = travelerInfo == null ? "" : (travelerInfo.getNickname() != null ? travelerInfo.getNickname()
                : String.valueOf(travelerInfo.getAppName()));
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.traveler_login_title)
                .setMessage(activity.getString(R.string.traveler_login_message, from))
                .setPositiveButton(R.string.traveler_login_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onLoginConfirm();
                        }
                    }
                })
                .setNegativeButton(R.string.traveler_login_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onLoginCancel();
                        }
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
    }

    public boolean isShowing() {
        // False before show has been called.
        return dialog != null && dialog.isShowing();
    }

    public interface onDialogClickListener {
        void onLoginConfirm();

        void onLoginCancel();
    }
}
