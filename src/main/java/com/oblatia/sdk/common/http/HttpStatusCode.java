/*
 * Integer status constants shared with the server. Negative values mark client-side conditions
 * such as an unknown error, a network failure, no network or cancellation. 200 to 500 mirror HTTP
 * statuses, and small positive values are server-defined error codes.
 */
package com.oblatia.sdk.common.http;

/**
 * 与服务端约定的状态定义
 *  
 *
 */
public interface HttpStatusCode {

    // ********** 特别定义
    int UNKNOWN_ERROR = -1;// 未知错误
    int NETWORK_ERROR = -2; // 网络错误
    int NO_NETWORK_ERROR = -3;	//没有网络

	int CANCELLED = -168;

    // ********** 正常HTTP状态
    int HTTP_OK = 200;
    int HTTP_CREATED = 201;

    int HTTP_ACCEPTED = 202;
    int HTTP_NON_AUTHORITATIVE = 203;

    int HTTP_UNAUTHORIZED = 401;
    int HTTP_METHOD_NOT_ALLOWED = 405;
    int HTTP_NOT_ACCEPTABLE = 406;

    int HTTP_SERVER_ERROR = 500;

	int SERVER_ERROR_CODE_11 = 11 ;//服务器处理请求时出错
	int SERVER_ERROR_CODE_16 = 16 ;//请求参数校验错误

    // ********** 与服务端约定的状态 ：

    int PARSE_ERROR = 0x06; // 返回json解析错误
	int DATA_ERROR = 0x0D; // 返回数据操作错误



}
