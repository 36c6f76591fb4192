package com.velmefen.baby.ui.views;

import android.view.View;

import com.velmefen.baby.common.utils.TongJi;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Wait-for-WIFI button.
 */
class NoLoginAlertDlg$11 implements View.OnClickListener {
	final NoLoginAlertDlg outer;
	final NoLoginAlertDlg.DlgClickListener listener;

	NoLoginAlertDlg$11(NoLoginAlertDlg outer, NoLoginAlertDlg.DlgClickListener listener) {
		this.outer = outer;
		this.listener = listener;
	}

	@Override
	public void onClick(View arg0) {
		NBSEventTraceEngine.onClickEventEnter(arg0, this);
		// The statistics event is only sent when a listener is set. Dismiss happens either way, on
		// whichever dialog the field holds.
		if (listener != null) {
			TongJi.onEvent("sctc-wifi");// 统计等待WIFI
			listener.onNegativeClick(outer.dialog, arg0);
		}

		outer.dialog.dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}
}
