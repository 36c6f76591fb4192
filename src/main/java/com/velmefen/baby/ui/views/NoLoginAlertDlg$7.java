package com.velmefen.baby.ui.views;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Has no action; it exists so clicks on the invite content stop here and do not close the dialog.
 */
class NoLoginAlertDlg$7 implements View.OnClickListener {
	final NoLoginAlertDlg outer;

	NoLoginAlertDlg$7(NoLoginAlertDlg outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View arg0) {
		NBSEventTraceEngine.onClickEventEnter(arg0, this);
		NBSEventTraceEngine.onClickEventExit();
	}
}
