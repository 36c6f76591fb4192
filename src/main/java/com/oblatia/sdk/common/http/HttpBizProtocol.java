package com.oblatia.sdk.common.http;

import java.util.Map;

/**
 * 最原始的http实体协议
 *  
 *
 */
public interface HttpBizProtocol {

	/**
	 * 获取请求Header信息
	 * 
	 * @return
	 */
	Map<String, String> getHeaders();
}
