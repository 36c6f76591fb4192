package com.velmefen.baby.ui.views;

import android.app.Dialog;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Root view of the no-login popup. It closes the dialog it captured, never the shared field's
 * dialog.
 */
class NoLoginAlertDlg$3 implements View.OnClickListener {
	final NoLoginAlertDlg outer;
	final Dialog dialog;

	NoLoginAlertDlg$3(NoLoginAlertDlg outer, Dialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		NBSEventTraceEngine.onClickEventEnter(arg0, this);
		dialog.dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}
}
