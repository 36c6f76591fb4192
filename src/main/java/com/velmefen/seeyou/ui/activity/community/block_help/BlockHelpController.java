/*
 * Loads help entries and topic lists for one community block, and caches topic lists on disk per
 * block and per calendar day. Help entries come from a server request whose JSON array body is
 * turned into BlockHelpModel objects. Topic lists are fetched by a new CommunityBlockController.
 * getInstance builds one shared instance with the first Context it is given, and that context is
 * the one used by the cache methods and fetchBlockHelp. Failures in these methods are printed and
 * swallowed rather than thrown.
 */
package com.velmefen.seeyou.ui.activity.community.block_help;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.controller.CommunityBlockController;
import com.velmefen.seeyou.ui.activity.community.http.CommunityHttpHelper;
import com.velmefen.seeyou.ui.activity.community.model.BlockHelpModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.FileUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.util.http.HttpResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlockHelpController {
    /**
     * Shared instance, created lazily on the first getInstance call.
     */
    private static BlockHelpController instance = null;

    /**
     * The context from the first call is kept for the life of the instance, and contexts passed on
     * later calls are ignored.
     */
    static BlockHelpController getInstance(Context context) {
        if (instance == null) {
            instance = new BlockHelpController(context);
        }
        return instance;
    }

    private Context context;
    /**
     * Prefix of every cache key, which has the form prefix_blockid_date; for block 12 that is
     * "block_help_12_" followed by today's formatted date.
     */
    private static final String cacheName = "block_help";

    public BlockHelpController(Context context) {
        this.context = context;
    }


    // The cache key includes the current date, so cached topics are kept per day
    public List<TopicModel> loadCache(int blockid) {
        // Stays null if building the key, reading the file or the cast throws; otherwise whatever
        // FileUtil.readObject returns is passed back unchanged.
        List<TopicModel> list = null;
        try {
            StringBuilder sb = new StringBuilder(cacheName).append("_")
                    .append(blockid).append("_")
                    .append(CalendarUtil.formatDate(Calendar.getInstance()));
            list = (List<TopicModel>) FileUtil.readObject(context,
                    sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public void saveCache(List<TopicModel> data, int blockid) {
        try {
            // A null list is not saved, but an empty list is still written under today's key.
            if (data != null) {
                StringBuilder sb = new StringBuilder(cacheName)
                        .append("_")
                        .append(blockid)
                        .append("_")
                        .append(CalendarUtil.formatDate(Calendar.getInstance()));
                FileUtil.saveObject(context, data, sb.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list when offline, when the request fails or when the body is empty, and
     * null only when an exception is thrown, so callers can tell a failure from "no entries";
     * postat is passed straight to the request.
     */
    public List<BlockHelpModel> fetchBlockHelp(int blockid, int postat) {
        List<BlockHelpModel> data = new ArrayList<BlockHelpModel>();
        try {
            if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                CommunityHttpHelper helper = new CommunityHttpHelper();
                HttpResult result = helper.getBlockHelp(context, blockid, postat);
                if (result.isSuccess()) {
                    String contents = result.content;
                    if (!StringUtil.isEmpty(contents)) {
                        // The body must be a JSON array, and each element becomes one
                        // BlockHelpModel, in array order.
                        JSONArray jsonArray = new JSONArray(contents);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            BlockHelpModel model = new BlockHelpModel(jsonObject);
                            data.add(model);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any partly built list is dropped, so a single bad element makes the whole result
            // null.
            data = null;
        }

        return data;
    }

    /**
     * Uses the context argument rather than the stored field, and builds a new
     * CommunityBlockController on every call with all parameters passed through unchanged.
     */
    public List<TopicModel> fetchTopics(Context context, int blockid, String shareurl, String sharetitle, String sharecontent, int selfcreated, String shareimage, int limit, int offset) {
        CommunityBlockController controller = new CommunityBlockController(
                context);
        return controller.getTopics(context, blockid, shareurl, sharetitle, sharecontent,
                selfcreated, shareimage, limit, offset);
    }
}
