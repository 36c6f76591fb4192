package com.velmefen.baby.ui.views;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Root view of the cloud-photo popup. A click closes whichever dialog the shared field holds then.
 */
class NoLoginAlertDlg$6 implements View.OnClickListener {
	final NoLoginAlertDlg outer;

	NoLoginAlertDlg$6(NoLoginAlertDlg outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View arg0) {
		NBSEventTraceEngine.onClickEventEnter(arg0, this);
		outer.dialog.dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}
}
