package com.velmefen.baby.ui.views;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * OK button of the invite popup.
 */
class NoLoginAlertDlg$8 implements View.OnClickListener {
	final NoLoginAlertDlg outer;
	final NoLoginAlertDlg.DlgClickListener listener;

	NoLoginAlertDlg$8(NoLoginAlertDlg outer, NoLoginAlertDlg.DlgClickListener listener) {
		this.outer = outer;
		this.listener = listener;
	}

	@Override
	public void onClick(View arg0) {
		NBSEventTraceEngine.onClickEventEnter(arg0, this);
		// The callback runs first, then the shared field's dialog is dismissed, even without a
		// listener.
		if (listener != null) {
			listener.onPositiveClick(outer.dialog, arg0);
		}
		outer.dialog.dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}
}
