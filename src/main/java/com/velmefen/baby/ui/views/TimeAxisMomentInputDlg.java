/*
 * Builds a new bottom-anchored Dialog from dialog_moment_input on each show call and returns it
 * already shown. No state is kept between calls. Send reads the trimmed text and passes it, with
 * the dialog, to the listener, which is responsible for dismissing it. Close dismisses without
 * calling the listener.
 */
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
        // With null text the field starts empty. Otherwise the cursor goes after the prefilled
        // text, for example at 2 for "hi".
        if (text != null) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
        root.findViewById(R.id.moment_input_send).setOnClickListener(new SendClick(this, editText, listener, dialog));
        root.findViewById(R.id.moment_input_close).setOnClickListener(new CloseClick(this, dialog));
        dialog.setContentView(root);
        // The window is placed at the bottom before show, so it first appears there.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        return dialog;
    }

    private static class SendClick implements View.OnClickListener {
        final TimeAxisMomentInputDlg outer;
        final EditText editText;
        final TimeAxisMomentInputDlg.OnSendListener listener;
        final Dialog dialog;

        SendClick(TimeAxisMomentInputDlg outer, EditText editText, TimeAxisMomentInputDlg.OnSendListener listener,
                Dialog dialog) {
            this.outer = outer;
            this.editText = editText;
            this.listener = listener;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Trimming turns "  hello " into "hello". Input of only spaces becomes "" and is still
            // passed on.
            String content = editText.getText().toString().trim();
            // With a null listener, send does nothing and the dialog stays open.
            if (listener != null) {
                listener.onSend(content, dialog);
            }
        }
    }

    private static class CloseClick implements View.OnClickListener {
        final TimeAxisMomentInputDlg outer;
        final Dialog dialog;

        CloseClick(TimeAxisMomentInputDlg outer, Dialog dialog) {
            this.outer = outer;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // The typed text is dropped, and the listener is never called.
            dialog.dismiss();
        }
    }
}
