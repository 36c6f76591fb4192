/*
 * Reports a tap on a push notification to the server as form parameters. The response is discarded
 * and any HTTP, parse or I/O failure is only printed, so callers get no signal of success.
 */
package com.velmefen.baby.user.manager.my;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.user.manager.BabyUserManager;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.RequestParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class NotifySettingManager extends BabyUserManager {

    @Inject
    public NotifySettingManager() {
    }

    public void reportPushClick(HttpHelper httpHelper, int type, int topicId, int forumId, int dataType) {
        Map<String, String> params = new HashMap<String, String>();
        // All four ints are sent as decimal strings, so topicId 42 becomes "42". No value is
        // validated or skipped.
        params.put("type", type + "");
        params.put("topic_id", topicId + "");
        params.put("forum_id", forumId + "");
        params.put("data_type", dataType + "");
        try {
            requestWithoutParse(httpHelper, API.POST_PUSH_CLICK.getUrl(), API.POST_PUSH_CLICK.getMethod(), new RequestParams(params));
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
