package com.velmefen.baby.ui.views;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Root view of the upload popup. A click here closes whichever dialog the shared field holds at
 * that moment.
 */
class NoLoginAlertDlg$12 implements View.OnClickListener {
	final NoLoginAlertDlg outer;

	NoLoginAlertDlg$12(NoLoginAlertDlg outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View arg0) {
		NBSEventTraceEngine.onClickEventEnter(arg0, this);
		outer.dialog.dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}
}
