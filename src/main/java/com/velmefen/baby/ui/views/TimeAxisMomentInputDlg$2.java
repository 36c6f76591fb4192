package com.velmefen.baby.ui.views;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Send button. It hands the trimmed text to the listener and never closes the dialog itself.
 */
class TimeAxisMomentInputDlg$2 implements View.OnClickListener {
	final TimeAxisMomentInputDlg outer;
	final EditText text;
	final TimeAxisMomentInputDlg.OnSendListener listener;
	final Dialog dialog;

	TimeAxisMomentInputDlg$2(TimeAxisMomentInputDlg outer, EditText text, TimeAxisMomentInputDlg.OnSendListener listener,
			Dialog dialog) {
		this.outer = outer;
		this.text = text;
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Surrounding spaces are cut off, so whitespace-only input arrives as an empty string.
		String content = text.getText().toString().trim();
		// Without a listener the click has no visible effect. The listener decides whether to
		// dismiss the dialog.
		if (listener != null) {
			listener.onSend(content, dialog);
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
