/*
 * Base manager that adds an injected BaseDAO and a lazily built HttpProtocolHelper to
 * VelmefenManager. requestEncryptData sends a request built by RequestParamsFactory and parses the
 * reply as EncryptDO. extractData turns a successful result with error_code 0 into its data
 * string, passing it through BabyHttpUtils.sendTcpMessage when mode is 1. For a failed result, or
 * one with any other error code, it returns null, logging the server message for a nonzero error
 * code.
 */
package com.velmefen.baby.common.manager;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.app.HttpProtocolHelper;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.data.EncryptDO;
import com.velmefen.baby.common.http.request.RequestParamsFactory;
import com.velmefen.baby.common.utils.BabyHttpUtils;
import com.oblatia.framework.biz.manager.VelmefenManager;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.LogUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class BabyManager extends VelmefenManager {

    @Inject
    protected BaseDAO baseDAO;
    /**
     * Created on the first getBizProtocol call and reused after that.
     */
    protected HttpProtocolHelper protocolHelper;

    @Inject
    public BabyManager() {
    }

    @Override
    public HttpBizProtocol getBizProtocol() {
        if (protocolHelper == null) {
            protocolHelper = new HttpProtocolHelper();
        }
        // Refreshed on every call, always with false and null as the arguments.
        return protocolHelper.refreshProtocol(false, null);
    }

    public HttpResult<EncryptDO> requestEncryptData(int type, HttpHelper httpHelper, API apiItem, Map<String, String> params) {
        HttpResult<EncryptDO> httpResult = null;
        // Filters other than 1 and 3 give null params here, and these are passed on to
        // requestObject unchanged.
        RequestParams requestParams = RequestParamsFactory.createParams(type, params);
        try {
            httpResult = requestObject(httpHelper, apiItem.getUrl(), apiItem.getMethod(), requestParams, EncryptDO.class);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when any of the three exceptions was caught.
        return httpResult;
    }

    /**
     * httpResult must be non-null; an unsuccessful result returns null without its payload being
     * read.
     */
    public String extractData(HttpResult<EncryptDO> httpResult) {
        String srcUrl = null;
        if (httpResult.isSuccess()) {
            srcUrl = decodeResult(httpResult);
        }
        return srcUrl;
    }

    private String decodeResult(HttpResult<EncryptDO> httpResult) {
        // The broad catch turns a null payload, which throws on reading error_code, or a failed
        // decode into a null return.
        try {
            EncryptDO encryptDO = httpResult.getResult();
            if (encryptDO.error_code == 0) {
                return decodeEncryptData(encryptDO);
            } else {
                showErrorMsg(httpResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String decodeEncryptData(EncryptDO encryptDO) {
        String encryptData = encryptDO.data;
        // mode为1时数据经过加密
        if (encryptDO.mode == 1) {
            return BabyHttpUtils.sendTcpMessage(encryptData);
        } else {
            // Any mode other than 1, for example 0, returns data unchanged.
            return encryptData;
        }
    }

    private void showErrorMsg(HttpResult<EncryptDO> httpResult) {
        EncryptDO encryptDO = httpResult.getResult();
        // The server message is only logged at debug level; nothing else happens here.
        if (encryptDO != null) {
            LogUtils.d("showErrorMsgToast", encryptDO.message);
        }
    }

    public int saveBabyInfoList(List<BabyInfoDO> babyInfoDOs) {
        // Saves the whole list in one call and returns the DAO's int result.
        return baseDAO.saveAll(babyInfoDOs);
    }
}
