/*
 * Syncs the user's collected entries. fetchCollectTopics pulls a list from the server,
 * saveCollects replaces the local MyCollectDo table with copies of those entries, getLocalCollects
 * reads that table back, and deleteCollects asks the server to drop a batch. Any HTTP, parse or
 * I/O failure is printed and yields a null result.
 */
package com.velmefen.baby.user.manager.my;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.user.data.CollectDynamicEntityModel;
import com.velmefen.baby.user.data.MyCollectDo;
import com.velmefen.baby.user.manager.BabyUserManager;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class MyCollectManager extends BabyUserManager {

    @Inject
    public MyCollectManager() {
    }

    public HttpResult fetchCollectTopics(HttpHelper httpHelper, String lasttip, String lastf, String lastd) {
        HttpResult result = null;
        Map<String, String> params = new HashMap<String, String>();
        // String concatenation turns a null argument into the text null, so a null value is sent
        // rather than dropped.
        params.put("lasttip", lasttip + "");
        params.put("lastf", lastf + "");
        params.put("lastd", lastd + "");
        try {
            result = requestListWithParse(httpHelper, API.GET_MYCOLLECT_TOPICS.getUrl(), API.GET_MYCOLLECT_TOPICS.getMethod(), new RequestParams(params), CollectDynamicEntityModel.class);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<MyCollectDo> getLocalCollects() {
        return baseDAO.queryAll(MyCollectDo.class);
    }

    public int saveCollects(List<CollectDynamicEntityModel> datas) {
        List<MyCollectDo> toLoaclList = new ArrayList<MyCollectDo>();
        for (CollectDynamicEntityModel temp : datas) {
            MyCollectDo myCollectDo = new MyCollectDo();
            myCollectDo.copyFrom(temp);
            toLoaclList.add(myCollectDo);
        }
        // Clearing the table first leaves it holding only this list. datas must not be null, or
        // the loop above throws.
        baseDAO.deleteAll(MyCollectDo.class);
        return baseDAO.insertAll(toLoaclList);
    }

    public HttpResult deleteCollects(HttpHelper httpHelper, List<CollectDynamicEntityModel> datas) {
        HttpResult result = null;
        // A null list returns an empty HttpResult without sending any request. An empty list still
        // sends a request, with an empty fuids value.
        if (datas == null) {
            return new HttpResult();
        }
        StringBuilder pairs = new StringBuilder();
        for (int i = 0, size = datas.size(); i < size; i++) {
            CollectDynamicEntityModel temp = datas.get(i);
            // Joins type:cid pairs with commas and no trailing comma. For example, type 1 with cid
            // 5 followed by type 2 with cid 9 gives 1:5,2:9.
            if (i == (size - 1)) {
                pairs.append(temp.type).append(":").append(temp.content.cid);
            } else {
                pairs.append(temp.type).append(":").append(temp.content.cid).append(",");
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("fuids", pairs.toString() + "");
        try {
            result = requestWithoutParse(httpHelper, API.GET_MYCOLLECT_TOPICS_DELETE.getUrl(), API.GET_MYCOLLECT_TOPICS_DELETE.getMethod(), new RequestParams(params));
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null here means the delete request threw, which is distinct from the empty result
        // returned for a null list.
        return result;
    }
}
