package com.velmefen.baby.ui.views;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Has no action; it exists so clicks on the content stop here and do not close the dialog.
 */
class NoLoginAlertDlg$5 implements View.OnClickListener {
	final NoLoginAlertDlg outer;

	NoLoginAlertDlg$5(NoLoginAlertDlg outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		NBSEventTraceEngine.onClickEventExit();
	}
}
