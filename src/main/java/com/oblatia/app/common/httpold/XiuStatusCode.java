/*
 * Collects the integer status codes used by the older HTTP layer. Negative values mark client-side
 * failures: request failed, connection refused, timeout, cancelled, invalid token. Small positive
 * values are business codes, and codes from 200 up mirror HTTP status codes. One large value marks
 * a signature check failure. Because the business codes stay below 100, none of them collides with
 * the HTTP-style values here.
 */
package com.oblatia.app.common.httpold;

/**
 * Interface fields are implicitly public static final, so implementing classes can use these codes
 * unqualified and the explicit modifiers change nothing.
 */
public interface XiuStatusCode {

    /**
     * 请求失败--交由调用者自己处理
     * Code:-1
     */
    public static final int CODE_FAILED = -1;
    /**
     * 服务器连接错误 Connection refused: connect
     * Code:-2
     */
    public static final int CODE_CONNECT_FAILED = -2;
    /**
     * 服务器连接超时 SocketTimeoutException
     * Code:-3
     */
    public static final int CODE_TIMEOUT = -3;
    /**
     * token出错或已过期失效
     * Code:-168
     */
    public static final int CODE_TOKEN_INVALID = -168;

    ///////////////////////////////////////////////////////////////////////////
    // status code
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 正常返回
     * Code:200
     */
    public static final int CODE_OK = 200;
    /**
     * 字段不合法
     * Code:10
     */
    public static final int CODE_FIELD_ERROR = 10;
    /**
     * 经期敏感词过滤：您所输入的内容中有经期敏感词
     */
    public static final int CODE_13 = 13;
    /**
     * 经期敏感词过滤：您所上传的内容中有经期敏感词
     */
    public static final int CODE_12 = 12;
    /**
     * 返回200，同步接口，返回日记的status为2或3
     */
    public static final int CODE_6 = 6;

    /**
     * 服务端已创建Code:201
     */
    public static final int CODE_CREATED = 201;
    /**
     * 前端显示已收到请求
     * Code:202
     */
    public static final int CODE_ACCEPTED = 202;
    /**
     * 勿需管，代表审核中
     * Code:203
     */
    public static final int CODE_NON_AUTHORITATIVE = 203;
    /**
     * 由服务器端处理，前段不需要管
     */
    public static final int CODE_CANCELLED = -100;
    /**
     * 由服务器端处理，前段不需要管
     */
    public static final int CODE_11 = 11;
    /**
     * header签名失败
     */
    public static final int CODE_16 = 16;
    /**
     * 未授权
     * Code:401
     */
    public static final int CODE_UNAUTHORIZED = 401;
    /**
     * 禁用HTTP定义的请求方法
     * 由服务器端处理，前段不需要管
     * Code:405
     */
    public static final int CODE_METHOD_NOT_ALLOWED = 405;
    /**
     * 请求的资源内容特性无法满足请求头中的条件，因而无法生成响应实体
     * 由服务器端处理，前段不需要管
     * Code:406
     */
    public static final int CODE_NOT_ACCEPTABLE = 406;
    /**
     * 服务器错误
     */
    public static final int CODE_SERVER_ERROR = 500;
    /**
     * 未发送执行请求
     * 反馈重复使用
     * 由服务器端处理，前段不需要管
     * Code:404
     */
    public static final int CODE_NOT_FOUND = 404;
    /**
     * 验证码错了/手机号错了
     * Code:421
     */
    public static final int CODE_421 = 421;
    /**
     * 由服务器端处理，前段不需要管
     */
    public static final int CODE_UNPROCESSABLE = 422;
    /**
     * 由服务器端处理，前段不需要管
     */
    public static final int CODE_430 = 430;

    /**
     * 签名校验码
     */
    public static final int CODE_SIGNATURE_ERROR = 11000110;
}
