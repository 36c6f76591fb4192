package com.velmefen.seeyou.ui.activity.community.protocolshadow;

import com.oblatia.framework.summer.ProtocolShadow;

@ProtocolShadow("EcoTaeStub")
public interface IEcoTaeStub {

	/**
	 * 发数据
	 * @param eventTypeName
	 * @param eventCode
	 * @param eventParams
	 */
	public void sendEcoTaeData(String eventTypeName,String eventCode,String eventParams,int authorId);
}
