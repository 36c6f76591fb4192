/*
 * Turns server response text into model objects through the Linggan JSON parsers, serialises
 * objects with fastjson, and unwraps encrypted payloads. The Result methods take an HttpResult,
 * parse its result text as an EncryptDO, decrypt it when mode is 1, and then parse the plain text.
 * The parseResponse methods parse ResponseV2DO data directly, with no decryption step. A
 * ParseException from the parsers yields null rather than reaching the caller.
 */
package com.velmefen.baby.common.utils;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.data.EncryptDO;
import com.velmefen.baby.common.data.ResponseV2DO;
import com.oblatia.framework.biz.http.LingganJsonArrayParser;
import com.oblatia.framework.biz.http.LingganJsonParser;
import com.oblatia.framework.biz.push.socket.SocketClientManager;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

/**
 * 对于网络数据解析操作封装类
 */
public class YuerJSONUtil {

    private static YuerJSONUtil instance = null ;

    public static YuerJSONUtil getInstance(){
        if(instance == null){
            instance = new YuerJSONUtil();
        }
        return instance ;
    }

    public <T> List<T> parseArray(Class<T> clz, String content){
        List<T> list = null;
        try {
            LingganJsonArrayParser<T> parser = new LingganJsonArrayParser(clz);
            list = parser.parseList(content) ;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null when the parser throws ParseException.
        return list ;
    }

    public String toJson(Object content){
        return JSON.toJSONString(content) ;
    }

    public <T> Object parseObject(Class<T> clz, String content){
        Object obj = null;
        try {
            LingganJsonParser<T> parser = new LingganJsonParser(clz);
            obj = parser.parse(content) ;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null on ParseException; callers must cast the result to the requested type themselves.
        return obj ;
    }
    //解析加密的结果
    public <T> Object parseObjectResult(Class<T> clz, HttpResult httpResult) {
        String content = extractDecryptedData(httpResult);
        return parseObject(clz, content);
    }

    //解析加密的结果
    public <T> List<T> parseArrayResult(Class<T> clz, HttpResult httpResult) {
        String content = extractDecryptedData(httpResult);
        return parseArray(clz, content);
    }

    /**
     * Returns null for a null or unsuccessful result, for text that StringUtils.isNull flags, and
     * for any exception; for example, a null getResult() makes toString() throw, which lands in
     * the catch.
     */
    private String extractDecryptedData(HttpResult httpResult) {
        if (httpResult == null) return null;
        if (!httpResult.isSuccess()) return null;
        try {
            Object obj = httpResult.getResult();
            EncryptDO enDo = parseEncrypt(obj.toString());
            String result = decryptData(enDo);
            if(StringUtils.isNull(result)){
                result = null;
            }
            return result;
        } catch (Exception e) {
            // 解析失败时返回 null
        }
        return null;
    }

    //解析加密的数据结构
    public EncryptDO parseEncrypt(String encryptJson) {
        EncryptDO encryptDO = (EncryptDO) parseObject(EncryptDO.class, encryptJson);
        return encryptDO;
    }

    //对加密的数据解密
    public String decryptData(EncryptDO encryptDO) {
        String content = null;
        if (encryptDO != null) {
            // Mode 1 means the data is encrypted: empty data becomes "" and anything else goes
            // through SocketClientManager.decrypt. Any other mode returns the data unchanged, and
            // a null encryptDO gives null.
            int mode = encryptDO.mode;
            content = encryptDO.data;
            if (mode == 1) {//mode 为 1 表示数据已加密
                if (StringUtils.isEmpty(content)) {
                    content = "";
                } else {
                    content = SocketClientManager.getInstance().decrypt(content);
                }
            }
        }
        return content;
    }

    /**
     * 解析List数据
     */
    public <T> List<T> parseResponseArray(HttpResult<ResponseV2DO> result, Class<T> clazz){
        ResponseV2DO obj = null;
        if(result != null && result.isSuccess()){
            obj = result.getResult();
        }
        // A null or unsuccessful result, or a null ResponseV2DO, gives null without calling the
        // parser.
        return obj != null ? getInstance().parseArray(clazz, obj.getData()) : null;
    }

    /**
     * 解析对象
     */
    public <T> Object parseResponseObject(HttpResult<ResponseV2DO> result, Class<T> clazz){
        ResponseV2DO obj = null;
        if(result != null && result.isSuccess()){
            obj = result.getResult();
        }
        return obj != null ? getInstance().parseObject(clazz, obj.getData()) : null;
    }
}
