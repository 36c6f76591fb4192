package com.velmefen.baby.ui.views;

import android.app.Dialog;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Add button of the no-login popup.
 */
class NoLoginAlertDlg$1 implements View.OnClickListener {
	final NoLoginAlertDlg outer;
	final NoLoginAlertDlg.DlgClickListener listener;
	final Dialog dialog;

	NoLoginAlertDlg$1(NoLoginAlertDlg outer, NoLoginAlertDlg.DlgClickListener listener, Dialog dialog) {
		this.outer = outer;
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		NBSEventTraceEngine.onClickEventEnter(arg0, this);
		// Runs before dismiss, so the callback sees the dialog still showing. A null listener
		// still closes it.
		if (listener != null) {
			listener.onPositiveClick(dialog, arg0);
		}

		dialog.dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}
}
