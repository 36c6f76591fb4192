/*
 * Keeps a per-user list of blocked topic ids in step with the server and a locally saved file, and
 * answers from that file whether a topic id is in it. syncBlackList fetches the full list over the
 * network and overwrites the file. blockTopic and unblockTopic each send one request and, only on
 * success, add or remove a single id in the file. All file access goes through FileUtil under a
 * name built from BeanManager's user id, so writes and reads land in the same file only while the
 * same user id is current. The singleton also holds blackListIds, which fetchBlackList refills and
 * returns.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.http.CommunityHttpHelper;
import com.oblatia.app.common.util.FileUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.velmefen.seeyou.util.http.HttpResult;
import com.velmefen.supportlib.BeanManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 把 某个 话题屏蔽话题 的事件 的管理类
 */
public class TopicPushBlackListController {
    /**
     * Created lazily by getInstance on its first call; syncBlackList reaches fetchBlackList and
     * saveBlackList through this instance rather than through this.
     */
    private static TopicPushBlackListController instance;
    /**
     * Reused buffer: fetchBlackList clears and refills it on each successful fetch and returns
     * this same list object, which syncBlackList then hands to saveBlackList.
     */
    private List<String> blackListIds = new ArrayList<String>();

    public static TopicPushBlackListController getInstance() {
        if(instance==null) {
            instance = new TopicPushBlackListController();
        }
        return instance;
    }


    /**
     * 同步屏蔽的话题列表
     * @param context
     */
    public void syncBlackList(Context context) {
        try {
            // Syncing runs only when BeanManager.getInstance().getUserId(context) is above zero. The same value also
            // names the storage file.
            if(BeanManager.getInstance().getUserId(context)>0) {
                // 从网络拿到屏蔽话题列表存储到本地
                List<String> blockListIds = TopicPushBlackListController.getInstance().fetchBlackList(context);
                // A null result means no network, a non-success response or an exception during
                // the fetch; in each of those cases an empty list is still saved, replacing
                // whatever the file held.
                if(blockListIds!=null) {
                    TopicPushBlackListController.getInstance().saveBlackList(context, blockListIds);
                }
                else {
                    blockListIds = new ArrayList<String>();
                    TopicPushBlackListController.getInstance().saveBlackList(context, blockListIds);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 网络屏蔽一个话题
     * @param context
     * @param topicId
     */
    boolean blockTopic(Context context, int communityId, int topicId) {
        // Stays false on a non-success result or on any exception, including a null result, so the
        // local file changes only after a successful request and a failed call leaves isBlocked
        // unchanged.
        boolean blockSuccess = false;
        try {
            CommunityHttpHelper helper = new CommunityHttpHelper();
            // The request carries both communityId and topicId, but only topicId is written
            // locally.
            HttpResult result = helper.postTopicAction(context, communityId, topicId);
            if (result.isSuccess()) {
                blockSuccess = true;
            }
        } catch (Exception e) {
            blockSuccess = false;
            e.printStackTrace();
        }
        if(blockSuccess) {
            // appendLocal does not look for an existing entry, so blocking the same id twice
            // stores it twice; removeLocal clears every copy.
            appendLocal(context, topicId);
        }
        return blockSuccess;
    }

    /**
     * Mirrors blockTopic: one request through getTopicDetail carrying only the topic id, then
     * removeLocal on success; failure or an exception returns false and leaves the file as it was.
     */
    boolean unblockTopic(Context context, int topicId) {
        boolean unblockSuccess = false;
        try {
            CommunityHttpHelper helper = new CommunityHttpHelper();
            HttpResult result = helper.getTopicDetail(context, topicId);
            if (result.isSuccess()) {
                unblockSuccess = true;
            }
        } catch (Exception e) {
            unblockSuccess = false;
            e.printStackTrace();
        }
        if(unblockSuccess) {
            removeLocal(context, topicId);
        }
        return unblockSuccess;
    }


    /**
     * 网络获取话题屏蔽列表
     * @param context
     */
    private List<String> fetchBlackList(Context context) {
        // Returns null when the network is unavailable, the result is not a success, or anything
        // throws, such as content that is not a JSON array or an element without topic_id.
        try {
            if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                CommunityHttpHelper helper = new CommunityHttpHelper();
                HttpResult result = helper.getTopicSummary(context);
                if (result.isSuccess()) {
                    // Cleared before the 204 check, so a No Content reply yields an empty list
                    // rather than the ids from an earlier fetch.
                    blackListIds.clear();
                    if(result.statusCode == HttpStatus.SC_NO_CONTENT){
                        return blackListIds;
                    }
                    String info = result.content;
                    JSONArray jsonArray = new JSONArray(info);
                    if(jsonArray!=null) {
                        int size = jsonArray.length();
                        for(int i=0; i<size; i++) {
                            // Each element must be an object; its topic_id is kept as a string,
                            // which is how isBlocked and removeLocal compare ids, so an array
                            // holding one object with topic_id "15" yields the list ["15"].
                            JSONObject itemJO = jsonArray.getJSONObject(i);
                            blackListIds.add(itemJO.getString("topic_id"));
                        }
                    }
                    return blackListIds;
                }
            }
        } catch (Exception e) {
            // If parsing fails partway, blackListIds keeps the ids added so far, but the method
            // still returns null.
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 本地文件保存话题屏蔽列表
     * @param context
     * @param blackList
     */
    private void saveBlackList(Context context, List<String> blackList) {
        // There is one file per BeanManager.getInstance().getUserId(context) value; for example, the value 12 gives
        // "topicBlackListIds12". isBlocked reads the same name directly.
        FileUtil.saveObject(context, blackList, "topicBlackListIds"+BeanManager.getInstance().getUserId(context));
    }


    /**
     * 本地加载话题屏蔽列表
     * @param context
     */
    private List<String> loadSavedList(Context context) {
        // Unchecked cast of whatever FileUtil.readObject returns under this name; a null result is
        // passed on for the callers to handle.
        return (List<String>)FileUtil.readObject(context, "topicBlackListIds"+BeanManager.getInstance().getUserId(context));
    }


    /**
     * 判断是否已经屏蔽 改话题
     *
     * @return true 已经屏蔽了，false 未屏蔽
     */
    public boolean isBlocked(Context context, int topicId) {
        boolean isBlocked = false;
        // Ids of zero or below count as not blocked, and the file is not read for them.
        if(topicId<=0) {
            return isBlocked;
        }
        try {
            List<String> blockList = (List<String>)FileUtil.readObject(context, "topicBlackListIds"+BeanManager.getInstance().getUserId(context));
            if(blockList!=null) {
                for(String item : blockList) {
                    // Matches on the decimal string of topicId; for example 42 matches a stored
                    // "42" but not "042".
                    if(item.equals(topicId+"")) {
                        isBlocked = true;
                        break;
                    }
                }
            }
        }
        catch (Exception e) {
            // A read or cast failure is reported as not blocked.
            isBlocked = false;
            e.printStackTrace();
        }
        return isBlocked;
    }


    /**
     * 在本地添加话题屏蔽记录
     * @param context
     * @param topicId
     */
    private void appendLocal(Context context, int topicId) {
        try {
            List<String> blackList = loadSavedList(context);
            // With no saved list yet, a fresh list is started, so the first successful block
            // creates the file.
            if(blackList==null) {
                blackList = new ArrayList<String>();
            }
            blackList.add(String.valueOf(topicId));
            saveBlackList(context, blackList);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 在本地删除话题屏蔽记录
     * @param context
     * @param topicId
     */
    private void removeLocal(Context context, int topicId) {
        try {
            List<String> blackList = loadSavedList(context);
            // When nothing is saved, nothing is written; otherwise every entry equal to the id is
            // removed through the iterator, which avoids the ConcurrentModificationException a
            // for-each removal would raise.
            if(blackList!=null) {
                Iterator<String> iterator = blackList.iterator();
                while (iterator.hasNext()) {
                    String item = iterator.next();
                    if (item.equals(String.valueOf(topicId))) {
                        iterator.remove();
                    }
                }
                saveBlackList(context, blackList);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
