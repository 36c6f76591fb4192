package com.velmefen.baby.ui.main.timeaxis.common;

import com.velmefen.baby.common.manager.BabyManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;

import javax.inject.Inject;

/**
 * Base of the time-axis managers: the baby managers' DAO and requests, plus the protocol the
 * photo uploads send their token requests with.
 */
public class BabyTimeManager extends BabyManager {

	@Inject
	public BabyTimeManager() {
	}

	/**
	 * The protocol (headers and common params) of the Qiniu token requests of an upload.
	 */
	public HttpBizProtocol getUploadParam() {
		return getBizProtocol();
	}
}
