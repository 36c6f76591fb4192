/*
 * Loads and submits user feedback over HTTP through the inherited requestObject, and both methods
 * parse the reply into EncryptDO. getFeedbacks sends optional paging fields as request parameters.
 * postFeedback builds a JSON body, attaches images encoded by toImageArray, and passes the type
 * flag as a URL parameter. Both methods print caught exceptions and return null, so null means the
 * request failed.
 */
package com.velmefen.baby.user.manager.my;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.data.EncryptDO;
import com.velmefen.baby.user.manager.BabyUserManager;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackManager extends BabyUserManager {
    private final String encryptMode = "plain";

    @Inject
    public FeedBackManager() {

    }

    public HttpResult<EncryptDO> getFeedbacks(HttpHelper helper, String load_direction, String timestamp, boolean isNewType) {
        Map<String, String> data = new HashMap<String, String>();
        // An empty load_direction or timestamp is left out entirely, so a call with both empty
        // sends only type.
        if (!StringToolUtils.isEmpty(load_direction)) {
            data.put("load_direction", load_direction);
        }
        if (!StringToolUtils.isEmpty(timestamp)) {
            data.put("timestamp", timestamp);
        }
        // type is always sent: "1" when isNewType is true, otherwise "0".
        data.put("type", isNewType ? "1" : "0");
        try {
            return requestObject(helper, API.GET_FEEDBACK_NEW.getUrl(), API.GET_FEEDBACK_NEW.getMethod(), new RequestParams(data), EncryptDO.class);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param helper
     * @param content
     * @param imgList
     * @param isNewType
     * @return
     */
    public HttpResult<EncryptDO> postFeedback(HttpHelper helper, String content, String qq, String telephone, int tagId, List<String> imgList, boolean isNewType) {
        try {
            JSONObject json = new JSONObject();
            json.put("qq", qq);
            json.put("content", content);
            json.put("telephone", telephone);
            // tag_id goes out as a string, so 7 becomes "7", while qq, content and telephone keep
            // the values they were given.
            json.put("tag_id", String.valueOf(tagId));

            Map<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("type", isNewType ? "1" : "0");

            JSONArray img = null;
            // Image conversion errors are swallowed here, so the text feedback is still posted,
            // just without images.
            try {
                img = toImageArray(imgList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The length check also covers a list whose entries were all skipped, which yields an
            // empty array rather than null; in that case no image key is sent.
            if (img != null && img.length() > 0) {
                json.put("image", img);
            }

            JsonRequestParams jp = new JsonRequestParams(json.toString(), urlParams);
            return requestObject(helper, API.POST_FEEDBACK_NEW.getUrl(), API.POST_FEEDBACK_NEW.getMethod(), jp, EncryptDO.class);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 把图片集转换为JSON数组，空列表时返回null
     *
     * @param imgList
     */
    private JSONArray toImageArray(List<String> imgList) {
        JSONArray imgArray = null;
        // Null or empty input returns null; otherwise the array holds one encoded entry per path
        // that StringUtils.isNull does not reject, in list order.
        if (imgList != null && imgList.size() != 0) {
            imgArray = new JSONArray();
            for (int i = 0; i < imgList.size(); i++) {
                String imgPath = imgList.get(i);
                if (!StringUtils.isNull(imgPath)) {
                    imgArray.put(StringUtils.toImageData(imgPath));
                }
            }
        }
        return imgArray;
    }
}
