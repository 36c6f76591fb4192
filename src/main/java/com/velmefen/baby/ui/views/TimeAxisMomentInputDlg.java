package com.velmefen.baby.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.velmefen.baby.ui.R;

/**
 * A one-line input at the bottom of the screen for a moment's text: the send button hands the
 * text to the listener, the close control drops it.
 */
public class TimeAxisMomentInputDlg {

    public interface OnSendListener {
        /**
         * content is the trimmed text; the listener closes the dialog when it is done.
         */
        void onSend(String content, Dialog dialog);
    }

    public Dialog show(Context context, String text, OnSendListener listener) {
        Dialog dialog = new Dialog(context, R.style.publish_popup_dialog);
        View root = View.inflate(context, R.layout.dialog_moment_input, null);
        EditText editText = (EditText) root.findViewById(R.id.moment_input_text);
        if (text != null) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
        root.findViewById(R.id.moment_input_send).setOnClickListener(new TimeAxisMomentInputDlg$2(this, editText, listener, dialog));
        root.findViewById(R.id.moment_input_close).setOnClickListener(new TimeAxisMomentInputDlg$3(this, dialog));
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        return dialog;
    }
}
