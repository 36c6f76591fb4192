package com.velmefen.baby.ui.views;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Root view of the invite popup. A click closes whichever dialog the shared field holds then.
 */
class NoLoginAlertDlg$9 implements View.OnClickListener {
	final NoLoginAlertDlg outer;

	NoLoginAlertDlg$9(NoLoginAlertDlg outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View arg0) {
		NBSEventTraceEngine.onClickEventEnter(arg0, this);
		outer.dialog.dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}
}
