/*
 * Reports a tap on a community push notification as a JSON body with type, topic, forum and
 * data-type fields. Nothing is returned and every failure is only printed.
 */
package com.velmefen.baby.user.manager.my;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.user.manager.BabyUserManager;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.JsonRequestParams;

import java.io.IOException;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager extends BabyUserManager {

    @Inject
    public PushManager() {
    }

    public void reportCommunityPushClick(HttpHelper httpHelper, int type, int topicId, int forumId, int dataType) {
        JSONObject josn = new JSONObject();
        try {
            // Values are stored as strings, so the body reads "type":"1" rather than holding a
            // number.
            josn.put("type", type + "");
            josn.put("topic_id", topicId + "");
            josn.put("forum_id", forumId + "");
            josn.put("data_type", dataType + "");
            // The request sits in the same try block as the puts, so a JSONException skips sending
            // entirely. Null is passed as the second parameters argument.
            requestWithoutParse(httpHelper, API.METHOD_COMMUNITY_PUSH_CLICK.getUrl(), API.METHOD_COMMUNITY_PUSH_CLICK.getMethod(),
                    new JsonRequestParams(josn.toString(), null));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
