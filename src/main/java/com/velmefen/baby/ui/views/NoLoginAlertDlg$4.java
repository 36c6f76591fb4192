package com.velmefen.baby.ui.views;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Add button of the cloud-photo popup.
 */
class NoLoginAlertDlg$4 implements View.OnClickListener {
	final NoLoginAlertDlg outer;
	final NoLoginAlertDlg.DlgClickListener listener;

	NoLoginAlertDlg$4(NoLoginAlertDlg outer, NoLoginAlertDlg.DlgClickListener listener) {
		this.outer = outer;
		this.listener = listener;
	}

	@Override
	public void onClick(View arg0) {
		NBSEventTraceEngine.onClickEventEnter(arg0, this);
		// The callback gets the shared field's dialog, read at click time, and dismiss acts on
		// that same dialog.
		if (listener != null) {
			listener.onPositiveClick(outer.dialog, arg0);
		}
		outer.dialog.dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}
}
