/*
 * Loads a community forum's header block (banners, tags and a summary) and its topic lists from
 * the network, and falls back to per-forum disk or database caches when the device is offline or a
 * request fails. The header is parsed by fetchHomeBlock, written to a file cache, and delivered to
 * callers through ThreadUtil tasks and the two listener interfaces. Topic lists are parsed into
 * TopicModel objects and then passed through filterTopTopics, which shares the topTopicIds field
 * between first-page and load-more calls, so a first-page fetch must come before its load-more
 * pages. The class also sorts ad lists, turns an ad click into a banner event, and walks the view
 * tree to test whether a view is fully exposed on screen.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velmefen.seeyou.ui.activity.community.db.topic_db.TopicListDataBase;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.http.CommunityHttpHelper;
import com.velmefen.seeyou.ui.activity.community.model.BlockAdModel;
import com.velmefen.seeyou.ui.activity.community.model.BlockHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.ForumSummaryModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.oblatia.framework.ui.views.mark.BlockMarkModel;
import com.oblatia.framework.ui.model.CommunityBannerModel;
import com.oblatia.app.common.util.FileUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.util.ThreadUtil;
import com.velmefen.seeyou.util.Use;
import com.velmefen.seeyou.util.http.HttpResult;
import com.velmefen.supportlib.BeanManager;
import com.quavolix.ad_sdk.model.ADModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityBlockController {
    private String TAG = "CommunityBlockController";
    public static int BLOCK_TYPE_NONE = 0;
    public static int BLOCK_TYPE_TOPIC = 1;
    public static int BLOCK_TYPE_BANNER = 2;
    public static int BLOCK_TYPE_SUMMARY = 3;
    public static int BLOCK_TYPE_TAG = 4;

    /**
     * Public static and not final, so any caller can reassign it for every instance at once.
     */
    public static int SCROLL_THRESHOLD = 70;
    private static final String HEADER_CACHE_FILE_PREFIX = "block_header_cache_file";
    /**
     * Set to null by close; after that the topic-cache methods skip all database work, and
     * loadCachedTopics returns an empty list.
     */
    private TopicListDataBase topicDb;
    /**
     * Only clearHomeModel and getHomeModel touch this instance; fetchHomeBlock and loadBlockHome
     * build their own local models, so fetching never fills this field.
     */
    private BlockHomeModel homeModel = new BlockHomeModel();
    /**
     * Ids of the pinned topics seen on the most recent first page; load-more filtering depends on
     * them, so they stay valid only until the next first-page fetch replaces them.
     */
    private List<String> topTopicIds = new ArrayList<>();

    public CommunityBlockController(Context context) {
        // The field is always null when the constructor runs, so the database is opened every
        // time, using the application context instead of the context that was passed in.
        if (topicDb == null) {
            topicDb = new TopicListDataBase(context.getApplicationContext());
        }
    }

    public void close() {
        if (topicDb != null) {
            topicDb.close();
            topicDb = null;
        }
    }

    public void clearHomeModel() {
        homeModel.clear();
    }

    public BlockHomeModel getHomeModel() {
        return homeModel;
    }

    /**
     * 根据话题id删除本地话题
     */
    public void deleteTopic(String id) {
        if (topicDb != null) {
            // Integer.valueOf throws NumberFormatException for a non-numeric id, and that
            // exception reaches the caller.
            topicDb.deleteTopic(Integer.valueOf(id).intValue());
            topicDb.close();
        }
    }

    /**
     * 缓存话题
     */
    public void cacheTopics(List<TopicModel> topics, int forum_id) {
        if (topicDb != null) {
            // The pinned count is used only for the log line; every topic is inserted, pinned or
            // not.
            int count = 0;
            for (TopicModel model : topics) {
                if (model.bTop) {
                    count++;
                }
            }
            Use.log(TAG, "置顶数据加入缓存数目：" + count);
            topicDb.insertTopics(topics, forum_id);
            topicDb.close();
        }
    }

    /**
     * 获取缓存话题列表数据(避免关闭数据库重新打开)
     */
    public List<TopicModel> loadCachedTopics(String forumId, int type) {
        List<TopicModel> topicModels;
        if (topicDb != null) {
            // forumId must be numeric; type is passed to the query unchanged, as the pager type
            // from fetchTopicList.
            topicModels = topicDb.queryTopics(Integer.valueOf(forumId).intValue(), type);
        } else {
            topicModels = new ArrayList<>();
        }
        return topicModels;
    }

    /**
     * 获取分区头部缓存
     */
    public BlockHomeModel loadHomeCache(Context context, int forum_id) {
        BlockHomeModel model = null;
        try {
            // Each forum and user has its own cache file, so forum 12 reads
            // "block_header_cache_file12_" followed by the user id; any read or cast failure is
            // swallowed and yields null.
            model = (BlockHomeModel) FileUtil.readObject(context, HEADER_CACHE_FILE_PREFIX + forum_id + "_" + BeanManager.getInstance().getUserId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }


    /**
     * 保存分区头部缓存信息
     */
    private void saveHomeCache(Context context, int forum_id, BlockHomeModel model) {
        try {
            if (model != null) {
                // A null model is never written, so an earlier cache file survives a call with
                // nothing to save.
                FileUtil.saveObject(context, model, HEADER_CACHE_FILE_PREFIX
                        + forum_id + "_" + BeanManager.getInstance().getUserId(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadBlockHome(final Context context, final int forum_id, final boolean isWeekly, final OnModeListener listener) {
        try {
            // The boolean argument here is false, while loadBlockCache passes true for the same
            // ThreadUtil call.
            ThreadUtil.runCommunityTask(context.getApplicationContext(), false, "", new ThreadUtil.ITasker() {
                @Override
                public Object execute() {
                    // The network is preferred, so the cache is used only when the fetch yields
                    // nothing. The listener always gets mode 1 and may receive null.
                    BlockHomeModel homeModel = fetchHomeBlock(context, forum_id, isWeekly);
                    if (homeModel == null) {
                        homeModel = loadHomeCache(context, forum_id);
                    }
                    return homeModel;
                }

                @Override
                public void onResult(Object OnResultData) {
                    BlockHomeModel model = (BlockHomeModel) OnResultData;
                    if (listener != null) {
                        // A null model still reaches the listener, so callers must handle the case
                        // where neither the fetch nor the cache gave a result.
                        listener.onModeLoaded(1, model);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载分区头部缓存
     */
    public void loadBlockCache(final Activity activity, final int forum_id, final OnBlockCacheListener listener) {
        try {
            ThreadUtil.runCommunityTask(activity.getApplicationContext(), true, "", new ThreadUtil.ITasker() {
                @Override
                public Object execute() {
                    // Reads only the file cache, never the network, so it can fill the screen
                    // quickly before loadBlockHome finishes.
                    BlockHomeModel model = loadHomeCache(activity, forum_id);
                    return model;
                }

                @Override
                public void onResult(Object OnResultData) {
                    if (OnResultData == null) {
                        if (listener != null) {
                            listener.onBlockLoaded(null);
                        }
                    } else {
                        BlockHomeModel home = (BlockHomeModel) OnResultData;
                        // A cached model that is present but empty is treated the same as no
                        // cache, and only its blockModel part is passed on.
                        if (home == null || home.isEmpty()) {
                            if (listener != null) {
                                listener.onBlockLoaded(null);
                            }
                        } else {
                            if (listener != null) {
                                listener.onBlockLoaded(home.blockModel);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // If scheduling the task throws, the listener is still told synchronously with null,
            // so it always gets an answer.
            if (listener != null) {
                listener.onBlockLoaded(null);
            }
        }

    }

    public BlockHomeModel fetchHomeBlock(Context context, int forum_id, boolean isWeekly) {
        BlockHomeModel homeModel = null;
        // A non-positive forum id returns null before the network or the cache is checked.
        if (forum_id <= 0) {
            return homeModel;
        }
        try {
            if (!NetWorkStatusUtil.isNetworkConnected(context)) {
                // Offline and failed responses both return the cached model, which may be null,
                // and leave the cache file unchanged.
                return loadHomeCache(context, forum_id);
            }

            HttpResult result = new CommunityHttpHelper().getForumStatus(context, forum_id, isWeekly);
            if (!result.isSuccess()) {
                return loadHomeCache(context, forum_id);
            }
            String json = result.response;
            JSONObject jo = new JSONObject(json);
            // Created only after the response parses as a JSON object; if that parse throws, the
            // outer catch returns null.
            homeModel = new BlockHomeModel();

            // Each section is parsed in its own try, so a malformed "banner" array drops only the
            // banners that come after the bad entry, and the tags and summary are still read.
            try {
                if (jo.has("banner")) {
                    JSONArray jsonArray = jo.getJSONArray("banner");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject banner = jsonArray.getJSONObject(i);
                        BlockAdModel model = new BlockAdModel(banner);
                        homeModel.blockAdModels.add(model);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (jo.has("tags")) {
                    JSONArray jsonArray = jo.getJSONArray("tags");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject tagObj = jsonArray.getJSONObject(i);
                        BlockMarkModel model = new BlockMarkModel(tagObj);
                        homeModel.blockMarkModelList.add(model);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (jo.has("data")) {
                    JSONObject blockSummaryObj = jo.getJSONObject("data");
                    ForumSummaryModel model = new ForumSummaryModel(blockSummaryObj);
                    homeModel.blockModel = new BlockModel(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 保存数据
            saveHomeCache(context, forum_id, homeModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return homeModel;
    }


    /**
     * 从网络上获取话题列表
     */
    public List<TopicModel> fetchTopicList(Context context, int forum_id, String level, String scope, String blocks, int type, String id, int pagerType, int id_type) {
        List<TopicModel> list = new ArrayList<TopicModel>();
        try {
            if (!NetWorkStatusUtil.isNetworkConnected(context)) {
                // Offline, only the first page (empty id) falls back to the database, using level
                // as the numeric forum id; a non-numeric level throws, the catch handles it, and
                // the empty list is returned.
                if (StringUtil.isEmpty(id)) {// 第一页才缓存
                    return loadCachedTopics(level, pagerType);
                } else {// 加载更多不加缓存
                    return list;
                }
            }
            HttpResult result = new HttpResult();
            // Only forum_id 1 sends a request; for any other id the default-constructed HttpResult
            // is tested below.
            if (forum_id == 1) {
                result = new CommunityHttpHelper().getForumTopics(context.getApplicationContext(), level, scope, blocks, type, id, id_type);
            }
            if (result.isSuccess()) { //service获取数据成功情况下
                String json = result.response;
                if (!StringUtil.isEmpty(json)) {
                    JSONArray topicsArray = new JSONArray(json);
                    list.clear();
                    int length = topicsArray.length();
                    JSONObject temp;
                    for (int i = 0; i < length; i++) {
                        temp = (JSONObject) topicsArray.get(i);
                        TopicModel model = new TopicModel(context, temp);
                        list.add(model);
                    }

                    // An empty id marks the first page, which records a fresh set of pinned ids,
                    // while a later page only removes topics whose ids match the stored ones.
                    if (StringUtil.isEmpty(id)) {//显示第一页，过滤掉本地存贮的置顶数据
                        list = filterTopTopics(list, false);
                    } else {//加载更多情况，过滤所有置顶帖子
                        list = filterTopTopics(list, true);
                    }
                }
            } else if (StringUtil.isEmpty(id)) {// id为空为第一页，service数据失败读取缓存
                return loadCachedTopics(level, pagerType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<TopicModel> fetchTopics(Context context, int type, int id, int offset, int count, String cursor, String myId, String add_where) {
        List<TopicModel> topicModels = new ArrayList<TopicModel>();

        try {
            // Offline, this tag-topic fetch returns an empty list and has no cache fallback,
            // unlike fetchTopicList.
            if (!NetWorkStatusUtil.isNetworkConnected(context)) {
                return topicModels;
            }

            HttpResult result = null;
            // Only type 1 (tag topics) is supported; every other type returns an empty list
            // without a request.
            if (type == 1) {
                result = new CommunityHttpHelper().getTagTopics(context.getApplicationContext(), id, offset, count, cursor, myId, add_where);
            } else {
                return topicModels;
            }

            if (result != null && result.isSuccess()) {
                String json = result.response;
                if (!StringUtil.isEmpty(json)) {
                    JSONArray topicsArray = new JSONArray(json);
                    topicModels.clear();
                    int length = topicsArray.length();
                    JSONObject temp;
                    for (int i = 0; i < length; i++) {
                        temp = (JSONObject) topicsArray.get(i);
                        TopicModel model = new TopicModel(context, temp);
                        topicModels.add(model);
                    }

                    // Here the first page is detected by an empty cursor instead of an empty id,
                    // but the pinned-id filtering works the same way.
                    if (TextUtils.isEmpty(cursor)) {//显示第一页，过滤掉本地存贮的置顶数据
                        topicModels = filterTopTopics(topicModels, false);
                    } else {//加载更多情况，过滤所有置顶帖子
                        topicModels = filterTopTopics(topicModels, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topicModels;
    }

    /**
     * Works on the list in place and returns it; any exception partway through leaves the removals
     * already made and returns the partly filtered list.
     */
    private List<TopicModel> filterTopTopics(List<TopicModel> list, boolean isLoadMore) {
        if (list != null) {
            try {
                if (!isLoadMore) {
                    topTopicIds.clear();
                    for (int i = 0; i < list.size(); i++) {
                        TopicModel model = list.get(i);
                        if (model.bTop) {
                            topTopicIds.add(model.strTopicId);
                            Use.log(TAG, "置顶ID：" + model.strTopicId);
                        }
                    }
                    Use.log(TAG, "获取置顶帖子数目为：" + topTopicIds.size());
                }

                // Each stored id removes at most one topic, the first match, because of the break
                // after each removal.
                for (int i = 0; i < topTopicIds.size(); i++) {
                    String topicId = topTopicIds.get(i);
                    for (int j = 0; j < list.size(); j++) {
                        if (isLoadMore) {
                            TopicModel model = list.get(j);
                            if (topicId.equals(model.strTopicId)) {
                                list.remove(j);
                                Use.log(TAG, "删除2：" + j);
                                break;// 找到后跳出循环
                            }
                        } else {
                            // On the first page a match at an index below the pinned count is kept
                            // as a pinned slot. For example, [A pinned, B pinned, C, A] gives ids
                            // [A, B] and a count of 2, so A at index 0 stays and A at index 3 is
                            // removed.
                            if (topicId.equals(list.get(j).strTopicId) && j > topTopicIds.size() - 1) {
                                list.remove(j);
                                Use.log(TAG, "删除：" + j);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public List<ADModel> sortAds(List<ADModel> list) {
        // Raw Comparator with casts; this sorts the caller's list in place by ordinal and returns
        // that same list.
        Collections.sort(list, new Comparator() {
            public int compare(Object object1, Object object2) {
                ADModel model1 = ((ADModel) object1);
                ADModel model2 = ((ADModel) object2);
                return model1.ordinal.compareTo(model2.ordinal);
            }
        });
        return list;
    }


    public List<TopicModel> sortTopics(List<TopicModel> list) {
        // Orders topics by the ordinal of each topic's attached adModel, and sorts the caller's
        // list in place.
        Collections.sort(list, new Comparator() {
            public int compare(Object object1, Object object2) {
                ADModel model1 = ((TopicModel) object1).adModel;
                ADModel model2 = ((TopicModel) object2).adModel;
                return model1.ordinal.compareTo(model2.ordinal);
            }
        });
        return list;
    }


    public void onAdClick(Activity context, ADModel model, String source) {
        CommunityBannerModel bannerModel = new CommunityBannerModel();
        bannerModel.type = model.type;
        // The same attr_id is parsed to an int for forum_id, topic_id and attr_id, and attr_text
        // serves as both url and attr_text, so which field counts is left to the dispatcher based
        // on type.
        bannerModel.forum_id = StringUtil.toInt(model.attr_id);
        bannerModel.topic_id = StringUtil.toInt(model.attr_id);
        bannerModel.url = model.attr_text;
        bannerModel.attr_id = StringUtil.toInt(model.attr_id);
        bannerModel.attr_text = model.attr_text;
        bannerModel.isHomeType = false;
        String statItemId = "type";
        CommunityEventDispatcher.getInstance().handleBannerClick(context, bannerModel, statItemId, null);
    }

    /**
     * 判断view是否未完全显示：view不可见或尺寸不足、某一级父布局不可见，
     * 或被其后绘制的兄弟view遮挡时返回true，完全暴露在窗口中时返回false
     */
    public boolean isViewFullyVisible(View currentView, View subView) {
        int i, count, index;
        boolean covered = true;
        final Rect bounds = new Rect();
        // The visible rectangle must be at least as tall and as wide as subView's measured size.
        // For example, if only 200 of a 300px-measured subView's height is on screen, isHigher is
        // false and the method returns true at once.
        boolean visible = currentView.getGlobalVisibleRect(bounds);
        boolean isHigher = bounds.bottom - bounds.top >= subView.getMeasuredHeight();
        boolean isWider = bounds.right - bounds.left >= subView.getMeasuredWidth();
        visible = visible && isHigher && isWider;
        if (visible) {
            View child = currentView;
            // Climbs one ancestor at a time until the parent is no longer a ViewGroup, which
            // happens at the root of the window.
            while (child.getParent() instanceof ViewGroup) {
                final ViewGroup parent = (ViewGroup) child.getParent();
                i = parent.getVisibility();
                // Any ancestor that is INVISIBLE or GONE ends the walk with true.
                if (i != View.VISIBLE) {
                    return covered;
                } else {
                    count = parent.getChildCount();
                    // Only siblings after the child in the parent's order are checked, because
                    // they are drawn on top of it.
                    index = indexOfChild(child, parent) + 1;
                    boolean hasOverlay = false;
                    for (i = index; i < count; i++) {
                        final Rect rect1 = new Rect();
                        // This recomputes currentView's own on-screen rectangle, not the child's,
                        // so each level tests overlap against the target view itself.
                        currentView.getGlobalVisibleRect(rect1);
                        View view = parent.getChildAt(i);
                        final Rect rect2 = new Rect();
                        view.getGlobalVisibleRect(rect2);
                        boolean hasIntersects = Rect.intersects(rect1, rect2);
                        if (hasIntersects) {
                            hasOverlay = true;
                            break;
                        }
                    }
                    if (hasOverlay) {
                        return covered;
                    } else {
                        child = parent;
                    }
                }
            }
            // Reached only when every ancestor was visible and no later sibling overlapped at any
            // level.
            covered = false;
        }
        return covered;
    }

    private int indexOfChild(View currentView, ViewGroup parent) {
        int i, count;
        count = parent.getChildCount();

        for (i = 0; i < count; i++) {
            // Compares by reference; if the view is not found, count is returned, so the caller's
            // loop starts past the end and checks no siblings.
            if (parent.getChildAt(i) == currentView)
                break;
        }

        return i;
    }

    /**
     * Receives a cached BlockModel, or null when there is no cache, the cache is empty, or the
     * task could not be started.
     */
    public static interface OnBlockCacheListener {
        public void onBlockLoaded(BlockModel model);
    }

    public static interface OnModeListener {
        /**
         * In the shown code the first argument is always 1, and the model may be null.
         */
        public void onModeLoaded(int onModeLoaded, BlockHomeModel model);
    }

}
