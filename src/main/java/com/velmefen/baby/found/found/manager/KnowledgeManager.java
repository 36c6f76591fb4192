/*
 * Loads parenting knowledge categories and searches knowledge tips on the server. Both lookups
 * share one decoding path. The reply is read as an EncryptDO and accepted only when error_code is
 * 0. Its data is then parsed as a JSON array, either directly or, when mode is 1, after forwarding
 * it through BabyHttpUtils.sendTcpMessage. A failed request, a non-zero code or a caught exception
 * ends in a null list rather than an empty one.
 */
package com.velmefen.baby.found.found.manager;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.data.EncryptDO;
import com.velmefen.baby.common.utils.BabyHttpUtils;
import com.velmefen.baby.found.found.data.KnowLedgeCategoryDo;
import com.velmefen.baby.found.found.data.TodayBabyTipDo;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * 类描述：育儿知识
 */
public class KnowledgeManager extends BabyFoundManager {


    @Inject
    public KnowledgeManager() {
    }

    /**
     * When reset is non-zero it takes precedence: it is sent as id and parentId is ignored.
     * Otherwise parentId is sent as parenting_day. For example, reset 0 and parentId 30 send
     * parenting_day=30.
     */
    public List<KnowLedgeCategoryDo> fetchKnowledgeCategories(HttpHelper mHttpHelper, int parentId, int reset, int baby) {
        List<KnowLedgeCategoryDo> list = null;
        Map map = new HashMap();
        if (reset != 0) {
            map.put("id", reset + "");
        } else {
            map.put("parenting_day", parentId + "");
        }

        // is_baby is sent only when baby is non-zero.
        if (baby != 0) {
            map.put("is_baby", baby + "");
        }
        try {
            HttpResult httpResult = requestObject(mHttpHelper, API.METHOD_KNOWLEDGE_CATEGORY.getUrl(), API.METHOD_KNOWLEDGE_CATEGORY.getMethod(), new RequestParams(map), EncryptDO.class);
            if (httpResult != null && httpResult.getResult() != null && ((EncryptDO) httpResult.getResult()).error_code == 0) {
                EncryptDO encryptDO = (EncryptDO) httpResult.getResult();
                // Mode 1 sends the data over TCP and parses the returned string; other modes parse
                // the data as received.
                if (((EncryptDO) httpResult.getResult()).mode == 1) {
                    String tcpResultValue = BabyHttpUtils.sendTcpMessage(encryptDO.data);
                    list = JSON.parseArray(tcpResultValue, KnowLedgeCategoryDo.class);
                } else {
                    list = JSON.parseArray(encryptDO.data, KnowLedgeCategoryDo.class);
                }
            }
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns a new HttpResult with nothing set, for callers that need a placeholder result.
     */
    public HttpResult createEmptyResult(){
        HttpResult<KnowLedgeCategoryDo> httpResult = new HttpResult<KnowLedgeCategoryDo>();
        return httpResult;
    }
    /**
     * 搜索知识
     *
     * @param page 第几页的数据
     */
    public List<TodayBabyTipDo> searchKnowledgeTips(HttpHelper mHttpHelper, String title, int page) {
        List<TodayBabyTipDo> list = null;
        Map map = new HashMap();
        // A null or empty title leaves the title parameter out, so the search runs on the page
        // alone.
        if (title != null && !title.equals("")) {
            map.put("title", title);
        }
        // page is sent on every call.
        map.put("page", page + "");
        try {
            HttpResult httpResult = requestObject(mHttpHelper, API.METHOD_KNOWLEDGE_TIP_SEARCH.getUrl(), API.METHOD_KNOWLEDGE_TIP_SEARCH.getMethod(), new RequestParams(map), EncryptDO.class);
            if (httpResult != null && httpResult.getResult() != null && ((EncryptDO) httpResult.getResult()).error_code == 0) {
                EncryptDO encryptDO = (EncryptDO) httpResult.getResult();
                if (((EncryptDO) httpResult.getResult()).mode == 1) {
                    String tcpResultValue = BabyHttpUtils.sendTcpMessage(encryptDO.data);
                    list = JSON.parseArray(tcpResultValue, TodayBabyTipDo.class);

                } else {
                    list = JSON.parseArray(encryptDO.data, TodayBabyTipDo.class);

                }

            }
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return list;
    }

}
