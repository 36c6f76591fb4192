/*
 * Passes storage calls straight to BehaviorDAO and builds the upload request for a batch of rows.
 * uploadBehaviors turns each row into a JSON object with lowercase keys, with keypage as an array.
 * It sends the whole array as a JSON body to the URL and method of BehaviorAPI.UPLOAD_BEHAVIOR
 * through the inherited requestSimple. The caller deletes the uploaded rows only when the returned
 * result reports success, so the result decides whether local data is removed.
 */
package com.oblatia.app.common.behaviorstatistics;

import android.content.Context;

import com.oblatia.app.common.imanager.SeeyouManager;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BehaviorManager extends SeeyouManager {

    private BehaviorDAO behaviorDao;

    public BehaviorManager(Context context) {
        super(context);
        behaviorDao = new BehaviorDAO();
    }

    public boolean saveBehavior(BehaviorDO bo) {
        return behaviorDao.saveBehavior(bo);
    }

    public boolean updateBehavior(BehaviorDO bo) {
        return behaviorDao.updateBehavior(bo);
    }

	public List<BehaviorDO> findByUserId(long userId) {
		return behaviorDao.findByUserId(userId);
	}

    /**
     * Writes only each row's mUid column, through BehaviorDAO.saveAll.
     */
    public boolean saveBehaviors(List<BehaviorDO> behaviorDOs) {
        return behaviorDao.saveAll(behaviorDOs);
    }

    public boolean deleteBySysId(long sysId) {
        return behaviorDao.deleteBySysId(sysId);
    }

    /**
     * 行为数据-上传行为数据到服务器
     */
    public HttpResult uploadBehaviors(HttpHelper httpHelper, List<BehaviorDO> behaviorDOs) {
        HttpResult result = new HttpResult<Object>();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonChild = null;
            // A single row for uid 57 with key pages 3,5 becomes an object holding "uid":57 and
            // "keypage":["3","5"], plus the other fields.
            for (BehaviorDO bo : behaviorDOs) {
                jsonChild = new JSONObject();
                jsonChild.put("uid", bo.getUid());
                jsonChild.put("mode", bo.getMode());
                jsonChild.put("startpage", bo.getStartPage());
                jsonChild.put("starttime", bo.getStartTime());
                jsonChild.put("endpage", bo.getEndPage());
                jsonChild.put("endtime", bo.getEndTime());
                jsonChild.put("pagecount", bo.getPageCount());
                jsonChild.put("keypage", bo.getKeyPageStrArray());
                jsonArray.put(jsonChild);
            }
            // An empty batch counts as success without any request. The controller itself returns
            // before calling with an empty list.
            if (jsonArray.length() == 0) {
                LogUtils.debug("Behavior", "json array len is 0,no need to request!!!");
                result.setSuccess(true);
                return result;
            }
            // If building or sending throws, the exception is printed and the initially created
            // result is returned, with no success flag set here.
            result = requestSimple(httpHelper, BehaviorAPI.UPLOAD_BEHAVIOR.getUrl(),
                    BehaviorAPI.UPLOAD_BEHAVIOR.getMethod(), new JsonRequestParams(jsonArray.toString(), null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
