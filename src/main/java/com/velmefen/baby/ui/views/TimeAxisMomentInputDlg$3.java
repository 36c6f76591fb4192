package com.velmefen.baby.ui.views;

import android.app.Dialog;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Closing control of the moment input dialog.
 */
class TimeAxisMomentInputDlg$3 implements View.OnClickListener {
	final TimeAxisMomentInputDlg outer;
	final Dialog dialog;

	TimeAxisMomentInputDlg$3(TimeAxisMomentInputDlg outer, Dialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Closes the captured dialog with no callback, so the typed text is dropped.
		dialog.dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}
}
