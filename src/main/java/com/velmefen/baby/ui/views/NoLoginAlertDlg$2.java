package com.velmefen.baby.ui.views;

import android.app.Dialog;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Cancel icon of the no-login popup.
 */
class NoLoginAlertDlg$2 implements View.OnClickListener {
	final NoLoginAlertDlg outer;
	final NoLoginAlertDlg.DlgClickListener listener;
	final Dialog dialog;

	NoLoginAlertDlg$2(NoLoginAlertDlg outer, NoLoginAlertDlg.DlgClickListener listener, Dialog dialog) {
		this.outer = outer;
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		NBSEventTraceEngine.onClickEventEnter(arg0, this);
		// The negative callback runs before dismiss. A null listener still lets the icon close the
		// dialog.
		if (listener != null) {
			listener.onNegativeClick(dialog, arg0);
		}

		dialog.dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}
}
