package com.velmefen.baby.ui.views;

import android.view.View;

import com.velmefen.baby.common.utils.TongJi;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Continue-upload button.
 */
class NoLoginAlertDlg$10 implements View.OnClickListener {
	final NoLoginAlertDlg outer;
	final NoLoginAlertDlg.DlgClickListener listener;

	NoLoginAlertDlg$10(NoLoginAlertDlg outer, NoLoginAlertDlg.DlgClickListener listener) {
		this.outer = outer;
		this.listener = listener;
	}

	@Override
	public void onClick(View arg0) {
		NBSEventTraceEngine.onClickEventEnter(arg0, this);
		// The statistics event is only sent when a listener is set. Dismiss happens either way, on
		// whichever dialog the field holds.
		if (listener != null) {
			TongJi.onEvent("sctc-jxsc");// 统计继续上传
			listener.onPositiveClick(outer.dialog, arg0);
		}

		outer.dialog.dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}
}
