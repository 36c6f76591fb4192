/*
 * Fetches the details of one forum block from the server and builds a BlockDetailModel from the
 * JSON object in the response body. The result is null when offline, when the request fails or
 * when parsing throws, so callers must handle null. The lazily created shared instance holds no
 * state.
 */
package com.velmefen.seeyou.ui.activity.community.blockdetail;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.http.CommunityHttpHelper;
import com.velmefen.seeyou.ui.activity.community.model.BlockDetailModel;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.velmefen.seeyou.util.http.HttpResult;

import org.json.JSONObject;

public class BlockDetailController {
    private static BlockDetailController instance = null;

    /**
     * Holds no context or data, so the one shared instance serves every caller.
     */
    static BlockDetailController getInstance() {
        if (instance == null) {
            instance = new BlockDetailController();
        }
        return instance;
    }

    BlockDetailModel fetchBlockDetail(Context context, int blockid) {
        BlockDetailModel data = null;
        try {
            if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                CommunityHttpHelper helper = new CommunityHttpHelper();
                HttpResult result = helper.getForumInfo(context, blockid);
                if (result.isSuccess()) {
                    JSONObject jsonObject = new JSONObject(result.content);
                    data = new BlockDetailModel(jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
