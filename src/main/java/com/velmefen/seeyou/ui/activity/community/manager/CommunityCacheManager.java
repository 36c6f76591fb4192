/*
 * Keeps the community section's local caches and returns them, mostly per user: joined and
 * recommended circle lists, a header model for each circle, daily help-topic lists, blacklisted
 * topic ids, post and tryout drafts, rank-popup records, my topics, my replies, reply view
 * records, the hot-word search model and two search histories. Most entries are objects serialized
 * through FileUtils under a key built from a fixed prefix plus the current user id, and sometimes
 * a block id or a day key. Drafts go through FastPersistenceDAO, and small values go through Pref
 * or SharedPreferences. Topic rows go to a TopicListDataBase that the constructor opens. The
 * static bodyIndex is shared state: getSearchCircleBodyItem sets it, and saveSearchCircleKeys
 * writes at that index, so the getter has to run first.
 */
package com.velmefen.seeyou.ui.activity.community.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.velmefen.seeyou.ui.activity.community.db.topic_db.TopicListDataBase;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityBlockHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.ModeCommunityHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleHomeModel.SearchCircleHomeItemModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply.MyTopicModel;
import com.velmefen.seeyou.ui.activity.community.publish.TopicDraftModel;
import com.velmefen.seeyou.ui.activity.community.rank.RankShowModel;
import com.velmefen.supportlib.BeanManager;
import com.quavolix.crsdk.model.CRModel;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.framework.biz.util.FastPersistenceDAO;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 该类用来保存孕育圈的所有缓存
 */
public class CommunityCacheManager {
    /**
     * Lazily created by getInstance under the class lock. The constructor is public, so callers
     * can also make separate instances, and each one opens its own TopicListDataBase.
     */
    private static CommunityCacheManager instance;
    private static final String blockHeaderCacheFile = "block_header_cache_file";
    private static final String communityHomeFile = "community_home_file";
    private static final String communityHomeNewFile = "community_home_new_file";
    private static final String blockHelpFile = "block_help";
    private static final String forumTopicDraftFile = "forum_topic_draft";
    private static final String tryoutReportDraftFile = "tryout_report_draft_file";
    private static final String showModelFile = "show_model_file";
    private static final String searchCircleHomeFile = "search_circle_home";
    private static final String blockAdTopicsFile = "block_ad_topics";
    /**
     * Static, so every instance shares it. It holds the position of the type-1 body found by the
     * last successful getSearchCircleBodyItem call, and saveSearchCircleKeys writes to that same
     * position. If no type-1 body was found, it keeps its earlier value, which starts at 0.
     */
    private static int bodyIndex;
    private static final String searchInCirclePrefsName = "search_in_circle";
    private static final String historyKey = "history";
    /**
     * Joins the in-circle search history entries into one stored string. String.split treats it as
     * a regex, but it holds only letters and hyphens, so it matches literally.
     */
    private static final String historySeparator = "--imspider--";
    /**
     * Limits how many entries loadSearchInCircleHistory returns. saveSearchHistory does not limit
     * how many it stores.
     */
    private static final int maxHistoryCount = 5;
    /**
     * Same value as the local literal that saveCircleSearchHistory and clearSearchHistoryTags use,
     * so all three touch one Pref entry. A change here must be made in all three places.
     */
    private static final String searchHistoryTagKey = "search_history_tag";

    /**
     * Prefixes for the per-user files. The user id is appended directly, with no separator.
     */
    private final String myTopicFileName = "mypoic_file_name";
    private final String myReplyTopicFileName = "myreply_tpoic_file_name";
    private final String myReplyViewRecordFileName = "myreply_tpoic_view_record";
    private TopicListDataBase topicDataBase;
    private static final String logTag = "CommunityCacheManager";

    /**
     * Synchronized so that two threads calling at the same time cannot each create an instance.
     */
    public synchronized static CommunityCacheManager getInstance() {
        if (instance == null) {
            instance = new CommunityCacheManager();
        }
        return instance;
    }

    /**
     * On a new instance the field is always null, so the database is always opened here, with the
     * context held by BeanManager rather than a caller's context.
     */
    public CommunityCacheManager() {
        if (topicDataBase == null) {
            topicDataBase = new TopicListDataBase(BeanManager.getUtilSaver().getContext());
        }
    }

    /**
     * Closes the database but leaves the field set. Later topic calls still see a non-null
     * reference and do not reopen it here.
     */
    public void releaseDatabase() {
        if (topicDataBase != null)
            topicDataBase.close();
    }

    /**
     * 根据blockId保存圈子头部信息
     * @param context
     * @param blockId
     * @param headerModel
     */
    public void saveBlockHeader(Context context, int blockId, CommunityBlockHomeModel headerModel) {
        try {
            if (headerModel != null) {
                // The key joins the prefix, block id, an underscore and the user id. For example,
                // block 12 and user 345 give "block_header_cache_file12_345". A null model is
                // never written, so an earlier cached header stays in place.
                FileUtils.saveObject(context, headerModel, blockHeaderCacheFile + blockId + "_" + BeanManager.getUtilSaver().getUserId(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据blockId取出圈子头部信息
     * @param context
     * @param blockId
     * @return
     */
    public CommunityBlockHomeModel loadBlockHeader(Context context, int blockId) {
        CommunityBlockHomeModel headerModel = null;
        try {
            // Returns null if the read or the cast throws. Otherwise it returns whatever
            // FileUtils.readObject gives back, so callers must handle null.
            headerModel = (CommunityBlockHomeModel) FileUtils.readObject(context, blockHeaderCacheFile + blockId + "_" + BeanManager.getUtilSaver().getUserId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headerModel;
    }

    /**
     * 加载缓存的孕育圈首页数据
     * @return
     */
    public List<BlockModel> loadCommunityHome(Context context) {
        // Exceptions from the read or the unchecked cast are not caught here. A missing file, seen
        // as null, becomes a new empty list, so this never returns null.
        List<BlockModel> blocks = (List<BlockModel>) FileUtils.readObject(context, communityHomeFile + BeanManager.getUtilSaver().getUserId(context));
        if (blocks == null) {
            return new ArrayList<BlockModel>();
        }
        return blocks;
    }

    /**
     * 保存孕育圈首页数据
     * @param context
     */
    public void saveCommunityHome(Context context, List<BlockModel> blocks) {
        // A null list does nothing, so the stored home list cannot be cleared by passing null. An
        // empty list overwrites it.
        if (blocks != null) {
            for (BlockModel block : blocks) {
                // Changes the caller's own objects. Each joined block is marked is_joined and also
                // cached as its own header, so loadBlockHeader for that id shows it as joined
                // until a later save overwrites it.
                block.is_joined = true;
                CommunityBlockHomeModel headerModel = new CommunityBlockHomeModel();
                headerModel.data = block;
                saveBlockHeader(context, block.id, headerModel);
            }
            // Headers are written before the list. An exception partway through leaves some
            // headers updated while the list is not.
            FileUtils.saveObject(context, blocks, communityHomeFile + BeanManager.getUtilSaver().getUserId(context));
        }
    }

    /**
     * 添加一条已加入圈子
     * @param context
     * @param newBlock
     */
    public synchronized void addHomeBlock(Context context, BlockModel newBlock) {
        // Synchronized on this instance, together with removeHomeBlock, so their read-change-write
        // cycles on the home list don't interleave on a shared instance.
        try {
            if (newBlock != null) {
                List<BlockModel> blocks = loadCommunityHome(context);
                if (blocks == null) {
                    blocks = new ArrayList<BlockModel>();
                }
                boolean isExist = false;
                // Duplicates are found by id only. An existing block is kept as stored, but the
                // list is still saved again, which rewrites every header.
                for (BlockModel block : blocks) {
                    if (newBlock.id == block.id) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    // Works on a clone so that removing the font tags does not change the caller's
                    // model. For example, the name "<font color='red'>Twins</font>" becomes
                    // "Twins". A null name throws, the catch swallows it, and nothing is saved.
                    BlockModel cloneBlock = (BlockModel) newBlock.clone();
                    cloneBlock.name = cloneBlock.name.replaceAll("<font.*?>", "");
                    cloneBlock.name = cloneBlock.name.replace("</font>", "");
                    // Put at index 0, so the newest joined circle comes first in the cached list.
                    blocks.add(0, cloneBlock);
                }
                saveCommunityHome(context, blocks);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据blockId删除一条已加入的圈子
     * @param context
     * @param blockId
     */
    public synchronized void removeHomeBlock(Context context, int blockId) {
        try {
            List<BlockModel> blocks = loadCommunityHome(context);
            if (blocks == null) {
                blocks = new ArrayList<BlockModel>();
            }
            // Removes only the first block with a matching id. The break right after the removal
            // matters, because continuing the for-each loop after changing the list would throw
            // ConcurrentModificationException. If no id matches, the list is still saved
            // unchanged.
            for (BlockModel block : blocks) {
                if (blockId == block.id) {
                    blocks.remove(block);
                    break;
                }
            }
            saveCommunityHome(context, blocks);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取推荐圈子的数据
     * @param context
     * @return
     */
    public List<BlockModel> loadRecommendBlocks(Context context) {
        // Uses a key separate from the joined list, so recommended and joined blocks are cached
        // apart.
        List<BlockModel> blocks = (List<BlockModel>) FileUtils.readObject(context, communityHomeNewFile + BeanManager.getUtilSaver().getUserId(context));
        if (blocks == null) {
            blocks = new ArrayList<BlockModel>();
        }
        LogUtils.debug(logTag, "getRecommandFromCache 大小为：" + blocks.size());
        return blocks;
    }

    /**
     * 保存推荐圈子的数据
     * @param context
     * @param blocks
     */
    public void saveRecommendBlocks(Context context, List<BlockModel> blocks) {
        if (blocks != null) {

            // The list is saved first, and then each block gets is_joined set to false and a
            // header written. For a block id that appears in both lists, whichever of
            // saveCommunityHome or saveRecommendBlocks runs last decides the joined flag of its
            // cached header.
            FileUtils.saveObject(context, blocks, communityHomeNewFile + BeanManager.getUtilSaver().getUserId(context));
            for (BlockModel block : blocks) {
                block.is_joined = false;
                CommunityBlockHomeModel headerModel = new CommunityBlockHomeModel();
                headerModel.data = block;
                saveBlockHeader(context, block.id, headerModel);
            }
        }
    }

    /**
     * The id must be a decimal integer string, or Integer.valueOf throws NumberFormatException to
     * the caller. The database is closed right after the delete.
     */
    public void deleteTopicById(String id) {
        if (topicDataBase != null) {
            topicDataBase.deleteTopic(Integer.valueOf(id).intValue());
            topicDataBase.close();
        }
    }

    /**
     * Every topic is inserted, not only the pinned ones. The pinned count is used only in the
     * debug log. A null list throws NullPointerException to the caller, and the database is closed
     * afterwards.
     */
    public void saveTopTopics(List<TopicModel> topicModels, int blockId) {
        if (topicDataBase != null) {
            int topCount = 0;
            for (TopicModel topicModel : topicModels) {
                if (topicModel.is_ontop) {
                    topCount++;
                }
            }
            LogUtils.debug(logTag, "置顶数据加入缓存数目：" + topCount);
            topicDataBase.insertTopics(topicModels, blockId);
            topicDataBase.close();
        }
    }

     /**
     * 保存最新日期圈子的最新话题信息
     * @param context
     * @param topicModels
     * @param blockId     保存时多加上了一个当天时间
     */
    public void saveBlockHelpTopics(Context context, List<TopicModel> topicModels, int blockId) {
        // A null list writes nothing. Save errors are printed and swallowed.
        if(topicModels != null){
            try {
                // The key ends with today's CalendarUtil.formatDayKey value, so a list saved today
                // is found only by loadBlockHelpTopics calls made on the same calendar day. Files
                // from earlier days are not removed here.
                FileUtils.saveObject(context, topicModels, blockHelpFile + "_" + blockId + "_" + CalendarUtil.formatDayKey(Calendar.getInstance()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *
     * 根据 blockId 从文件中读取最新的话题列表
     * @param context
     * @param blockId
     * @return
     */
    public List<TopicModel> loadBlockHelpTopics(Context context, int blockId){
        List<TopicModel> topicList = null;
        try {
            // Computes today's day key the same way the save does. It returns null when nothing
            // was saved today or when the read throws.
            topicList = (List<TopicModel>) FileUtils.readObject(context, blockHelpFile + "_" + blockId + "_" + CalendarUtil.formatDayKey(Calendar.getInstance()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topicList;
    }

    /**
     * 保存受束缚的话题id列表
     * @param context
     * @param blackIdList
     */
    public void saveTopicBlackList(Context context, List<String> blackIdList){
        // Ids are stored as decimal strings under "topicBlackListIds" plus the user id, so each
        // user has a separate list.
        FileUtils.saveObject(context, blackIdList, "topicBlackListIds" + BeanManager.getUtilSaver().getUserId(context));
    }

    /**
     * 加载受束缚的话题id列表
     * @param context
     * @return
     */
    public List<String> loadTopicBlackList(Context context){
        // May return null when nothing is stored. Exceptions from the read or the cast are not
        // caught here.
        List<String> blackIdList = (List<String>) FileUtils.readObject(context, "topicBlackListIds" + BeanManager.getUtilSaver().getUserId(context));
        return blackIdList;
    }

    /**
     * 判断本地是否存有已受束缚的话题id
     * @param topicId
     * @return
     */
    public boolean isTopicBlacklisted(Context context, int topicId){
        // Ids of zero or below are never treated as blacklisted, and no file is read for them.
        if(topicId <= 0)
            return false;

        try {
            List<String> blackIdList = loadTopicBlackList(context);
            if(blackIdList != null){
                for(String id : blackIdList){
                    // Compares text, so topic 42 matches only the stored string "42". Read errors
                    // are printed, and the method then reports false.
                    if(id.equals(topicId + ""))
                        return true;
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将话题id加入到受束缚的话题列表中
     * @param topicId
     */
    public void addTopicToBlackList(Context context, int topicId){
        try {
            List<String> blackIdList = loadTopicBlackList(context);
            if(blackIdList == null)
                blackIdList = new ArrayList<String>();

            // Adds without checking for duplicates, so adding 42 twice stores "42" twice.
            // isTopicBlacklisted and the removal below both still work, because removal deletes
            // every copy.
            blackIdList.add(String.valueOf(topicId));
            saveTopicBlackList(context, blackIdList);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 将话题id从受束缚的话题列表中除名
     * @param topicId
     */
    public void removeTopicFromBlackList(Context context, int topicId){
        try {
            List<String> blackIdList = loadTopicBlackList(context);
            if(blackIdList != null){
                // An explicit iterator is used so that itr.remove can delete every matching entry
                // during the loop without a ConcurrentModificationException. When nothing is
                // stored, nothing is written.
                Iterator<String> itr = blackIdList.iterator();
                while(itr.hasNext()){
                    String value = itr.next();
                    if(value.equals(String.valueOf(topicId)))
                        itr.remove();
                }

                saveTopicBlackList(context, blackIdList);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 保存话题草稿
     * @param context
     */
    public void saveTopicDraft(Context context, TopicDraftModel topicDraftModel) {
        // The key joins the prefix, block id and user id with no separator. For example, block 12
        // and user 3 give "forum_topic_draft123". The application context is used for both the
        // storage and the user-id lookup.
        FastPersistenceDAO.saveObject(context.getApplicationContext(), topicDraftModel, forumTopicDraftFile + topicDraftModel.blockId
                + BeanManager.getUtilSaver().getUserId(context.getApplicationContext()));
    }

    /**
     * 清除话题草稿
     * @param context
     * @param blockId
     */
    public void clearTopicDraft(Context context, int blockId) {
        // Clears by overwriting the entry with a newly constructed TopicDraftModel rather than
        // deleting it. This key must match the one built in saveTopicDraft and loadTopicDraft.
        FastPersistenceDAO.saveObject(context.getApplicationContext(), new TopicDraftModel(), forumTopicDraftFile + blockId
                + BeanManager.getUtilSaver().getUserId(context.getApplicationContext()));
    }

    public TopicDraftModel loadTopicDraft(Context context, int block_id) {
        // Reads the object saved under the same key that saveTopicDraft and clearTopicDraft build,
        // deserialized as TopicDraftModel.
        return FastPersistenceDAO.getObject(context.getApplicationContext(), forumTopicDraftFile + block_id
                + BeanManager.getUtilSaver().getUserId(context.getApplicationContext()), TopicDraftModel.class);
    }

    public TopicDraftModel loadTryoutReportDraft(Context context, int block_id) {
        // Tryout report drafts use the same key scheme as topic drafts but a different prefix, so
        // the two kinds of draft never overwrite each other.
        return FastPersistenceDAO.getObject(context.getApplicationContext(), tryoutReportDraftFile + block_id
                + BeanManager.getUtilSaver().getUserId(context.getApplicationContext()), TopicDraftModel.class);
    }

    public void saveTryoutReportDraft(Context context, TopicDraftModel tryoutDraftModel, int blockId) {
        FastPersistenceDAO.saveObject(context.getApplicationContext(), tryoutDraftModel, tryoutReportDraftFile + blockId
                + BeanManager.getUtilSaver().getUserId(context.getApplicationContext()));
    }

    public void clearTryoutReportDraft(Context context, int blockId) {
        // Like clearTopicDraft, this overwrites the entry with a new empty model instead of
        // removing it.
        FastPersistenceDAO.saveObject(context.getApplicationContext(), new TopicDraftModel(), tryoutReportDraftFile + blockId
                + BeanManager.getUtilSaver().getUserId(context.getApplicationContext()));
    }

    public List<RankShowModel> loadRankShowModels(Context context) {
        List<RankShowModel> showModels = null;
        try {
            // A null result from the read is passed through as null. Only an exception produces an
            // empty list, so callers check for null.
            showModels = (List<RankShowModel>) FileUtils.readObject(context, showModelFile + BeanManager.getUtilSaver().getUserId(context));
        } catch (Exception e) {
            e.printStackTrace();
            showModels = new ArrayList<RankShowModel>();
        }
        return showModels;
    }

    /**
     * 保存是否弹出排行团 弹出为true 不弹窗为false
     * @param context
     * @param
     */
    public void saveRankShowModel(Context context, RankShowModel showModel) {
        // Every stored record whose strBlockId matches has its date and shown flag copied from
        // showModel, because the loop does not break. A new record is appended only when none
        // match. The whole list is then saved again.
        try {
            List<RankShowModel> showModels = loadRankShowModels(context);
            if (showModels == null) {
                showModels = new ArrayList<RankShowModel>();
            }
            boolean isExist = false;
            for (int i = 0; i < showModels.size(); i++) {
                RankShowModel showModelTmp = showModels.get(i);
                if (showModelTmp.strBlockId.equals(showModel.strBlockId)) {
                    showModelTmp.calendarToday = showModel.calendarToday;
                    showModelTmp.bShowed = showModel.bShowed;
                    isExist = true;
                }
            }
            if (!isExist) {
                LogUtils.debug(logTag, "加入缓存：" + showModels.size());
                showModels.add(showModel);
            }
            LogUtils.debug(logTag, "缓存列表大小为：" + showModels.size());
            FileUtils.saveObject(context, showModels, showModelFile + BeanManager.getUtilSaver().getUserId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当天是否显示过
     * @param context
     * @param
     */
    public boolean isRankShownToday(Context context, Calendar calendarCmp, String blockId) {
        // Returns true when a record for blockId has a calendarToday strictly earlier than
        // calendarCmp. For example, stored 10:00 against 10:01 gives a positive difference and
        // true, while equal times give false. A null field throws, the catch swallows it, and the
        // method returns false.
        try {
            List<RankShowModel> showModels = loadRankShowModels(context);
            if (showModels == null) {
                showModels = new ArrayList<RankShowModel>();
            }
            for (int i = 0; i < showModels.size(); i++) {
                RankShowModel showModelTmp = showModels.get(i);
                if (showModelTmp.strBlockId.equals(blockId)
                        && calendarCmp.getTimeInMillis() - showModelTmp.calendarToday.getTimeInMillis() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 加载我的话题缓存
     * @param context
     * @return
     */
    public List<MyTopicModel> loadMyTopics(Context context) {
        // Returns an empty list instead of null when nothing is stored or the read fails, so
        // callers can iterate right away.
        List<MyTopicModel> myTopicModels = null;
        try {
            myTopicModels = (List<MyTopicModel>) FileUtils.readObject(context, myTopicFileName + BeanManager.getUtilSaver().getUserId(context));
            if (myTopicModels != null) {
                return myTopicModels;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<MyTopicModel>();
    }

    /**
     * 保存我的话题
     * @param context
     * @param myTopicModels
     */
    public void saveMyTopics(Context context, List<MyTopicModel> myTopicModels) {
        try {
            // Replaces the whole stored list with the one given. Errors are printed and swallowed.
            FileUtils.saveObject(context, myTopicModels, myTopicFileName + BeanManager.getUtilSaver().getUserId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载我的回复的话题
     * @param context
     * @return
     */
    public List<MyTopicModel> loadMyReplies(Context context) {
        List<MyTopicModel> myReplyModels = null;
        try {
            // Same pattern as loadMyTopics, under the replies file. It returns an empty list
            // rather than null.
            myReplyModels = (List<MyTopicModel>) FileUtils.readObject(context, myReplyTopicFileName + BeanManager.getUtilSaver().getUserId(context));
            if (myReplyModels != null) {
                return myReplyModels;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<MyTopicModel>();
    }

    /**
     * 保存我的回复的话题
     * @param context
     * @param myReplyModels
     */
    public void saveMyReplies(Context context, List<MyTopicModel> myReplyModels) {
        try {
            FileUtils.saveObject(context, myReplyModels, myReplyTopicFileName + BeanManager.getUtilSaver().getUserId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否已经看过回复记录
     * @param context
     * @param topicId
     * @param replyId
     * @return
     */
    public boolean hasViewedReview(Context context, int topicId, int replyId) {
        // A record counts only when both topic_id and review_id match. Any error reads as not
        // viewed.
        try {
            List<MyTopicModel> hasViewedList = loadViewRecords(context);
            if (hasViewedList != null && hasViewedList.size() > 0) {
                for (int i = 0; i < hasViewedList.size(); i++) {
                    MyTopicModel record = hasViewedList.get(i);
                    if (record.topic_id == topicId && record.review_id == replyId) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 增加查看记录
     * @param context
     * @param record
     */
    public void addViewRecord(Context context, MyTopicModel record) {
        try {
            List<MyTopicModel> hasViewedList = loadViewRecords(context);
            if (hasViewedList == null) {
                hasViewedList = new ArrayList<MyTopicModel>();
            }
            // Appends without checking for duplicates, so the stored list grows with every call,
            // even for a topic and reply pair already recorded.
            hasViewedList.add(record);
            FileUtils.saveObject(context, hasViewedList, myReplyViewRecordFileName + BeanManager.getUtilSaver().getUserId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载浏览记录
     * @param context
     * @return
     */
    public List<MyTopicModel> loadViewRecords(Context context) {
        try {
            // Never returns null. A missing file or a failed read gives a new empty list.
            List<MyTopicModel> hasViewedList = (List<MyTopicModel>) FileUtils.readObject(context, myReplyViewRecordFileName + BeanManager.getUtilSaver().getUserId(context));
            if (hasViewedList != null) {
                return hasViewedList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<MyTopicModel>();
    }

    /**
     * 加载孕育圈搜索热词的数据
     * @param context
     */
    public SearchCircleHomeModel loadSearchCircleHome(Context context) {
        SearchCircleHomeModel searchCircleHomeModel = null;
        try {
            // This key has no user id in it, so all users on the device share one hot-word model.
            // isSearchCircleDataStale checks the user id separately to judge whether it still
            // applies.
            searchCircleHomeModel = (SearchCircleHomeModel) FileUtils.readObject(context, searchCircleHomeFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchCircleHomeModel;
    }


    /**
     * 保存孕育圈搜索热词的数据
     * @param context
     * @param searchCircleHomeModel
     */
    public void saveSearchCircleHome(Context context, SearchCircleHomeModel searchCircleHomeModel) {
        try {
            if (searchCircleHomeModel != null) {
                // A null model is never written, so the previous cache is kept.
                FileUtils.saveObject(context, searchCircleHomeModel, searchCircleHomeFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存数据缓存时的日期
     * @param context
     * @param storeCalendar
     */
    public void saveStoreCalendar(Context context, Calendar storeCalendar) {
        // Stored as text by CalendarUtil.formatCalendar and read back through
        // CalendarUtil.parseCalendar in isStoreMoreThanOneDay, so the two formats must stay
        // matched.
        Pref.putString("search_circle_home_store_calendar", CalendarUtil.formatCalendar(storeCalendar), context);
    }

    /**
     * 保存进入孕育圈页面时的模式
     * @param context
     * @param mode
     */
    public void saveMode(Context context, int mode) {
        Pref.putInt("search_circle_home_mode", mode, context);
    }

    /**
     * 保存宝宝生日
     * @param context
     * @param babyBirthday
     */
    private void saveBabyBirthday(Context context, String babyBirthday) {
        Pref.putString("search_circle_home_baby_birthday", babyBirthday, context);
    }

    /**
     * 保存预产期
     * @param context
     * @param yuchanqi
     */
    private void saveYuchanqi(Context context, Calendar yuchanqi) {
        // A null due date leaves any previously saved due date in place instead of clearing it.
        if (yuchanqi == null)
            return;
        Pref.putString("search_circle_home_yuchanqi", CalendarUtil.formatCalendar(yuchanqi), context);

    }

    /**
     * 保存userId
     * @param context
     * @param userId
     */
    private void saveUserId(Context context, int userId) {
        Pref.putInt("search_circle_home_user_id", userId, context);
    }


    /**
     * 保存(进入孕育圈首页时)的各个状态
     * @param context
     * @param storeCalendar
     * @param mode
     * @param babyBirthday  只在已育的时候有效
     * @param yuchanqi      只在孕期的时候有效
     * @param userId
     */
    public void saveSearchCircleState(Context context, Calendar storeCalendar, int mode, String babyBirthday, Calendar yuchanqi, int userId) {
        // Saves the snapshot that isSearchCircleDataStale later compares against: the store date,
        // mode, baby birthday, due date and user id. All five are written to separate Pref keys,
        // one after another.
        saveStoreCalendar(context, storeCalendar);
        saveMode(context, mode);
        saveBabyBirthday(context, babyBirthday);
        saveYuchanqi(context, yuchanqi);
        saveUserId(context, userId);
    }

    /**
     * 是否保存过宝宝生日
     * @param context
     * @return
     */
    public boolean hasBabyBirthday(Context context) {
        // True only when the stored birthday string is not empty according to StringUtils.isEmpty.
        String babyBirthday = Pref.getString2(
                "search_circle_home_baby_birthday", context);
        return !StringUtils.isEmpty(babyBirthday);
    }

    /**
     * 保存圈子搜索历史，最新的放在最前面，最多保留10条
     * @param context
     */
    public void saveCircleSearchHistory(Context context, String hotWord) {
        // Moves hotWord to the front and keeps up to 9 older words after it, 10 in total. For
        // example, stored "a,b,c" with hotWord "b" becomes "b,a,c". Words are joined with commas,
        // so a word that contains a comma comes back from loadSearchHistoryTags as several tags.
        long start_time = System.currentTimeMillis();

        int maxCount = 9;
        String prefsName = "search_history_tag";
        int count = 0;
        String[] tags = loadSearchHistoryTags(context);
        int length = tags.length;
        // With no history, the word is stored alone.
        if(length == 0){
            Pref.putString(prefsName, hotWord, context);
        }
        else{
            // If the word is already first, the method returns without writing anything, and the
            // timing log is skipped.
            if(tags[0].equals(hotWord)){
                return;
            }

            StringBuffer sbuf = new StringBuffer();
            sbuf.append(hotWord);
            for(int i = 0; i < length; i++){
                String word = tags[i];
                // Earlier copies of hotWord are left out of the rebuilt string, so it appears only
                // once, at the front.
                if(!word.equals(hotWord)){
                    if(count < maxCount){
                        count++;
                        sbuf.append(",");
                        sbuf.append(word);
                    }
                }
            }

            Pref.putString(prefsName, sbuf.toString(), context);
        }

        long time = (System.currentTimeMillis() - start_time);
        LogUtils.debug("saveCircleSearchHistory 方法耗时:" + time);
    }

    public String[] loadSearchHistoryTags(Context context){
        String content = Pref.getString2( searchHistoryTagKey, context);
        // Returns an empty array for empty content. String.split also drops trailing empty
        // strings, so "a,b," gives two tags.
        if(content.length() <= 0)
            return new String[0];
        else
            return content.split(",");
    }

    public void clearSearchHistoryTags(Context context){
        String prefsName = "search_history_tag";
        // Writes an empty string rather than removing the key. loadSearchHistoryTags then returns
        // an empty array.
        Pref.putString(prefsName, "", context);
    }

    /**
     * 判断孕育圈搜索的缓存数据是否仍然有效（日期、模式、宝宝生日、预产期、用户都未变化）
     * @param context
     * @return
     */
    public boolean isSearchCircleDataStale(Context context) {
        // Returns false as soon as any check finds a change. It returns true only when the stored
        // date is today and the stored mode, baby birthday, due date and user id all still match
        // the current values. The checks run in the order shown, and each one reads its stored
        // value from Pref.
        Calendar calendarNow = Calendar.getInstance();
        if (isStoreMoreThanOneDay(context, calendarNow))
            return false;
        if (isModeChanged(context, loadMode(context)))
            return false;
        if (isBabyBirthdayChanged(context, loadBabyBirthday(context)))
            return false;
        if (isYuchanqiChanged(context, loadYuchanqi(context)))
            return false;
        if (isUserIdChanged(context, loadUserId(context)))
            return false;
        return true;
    }

    /**
     * 数据存储时间是否超过一天
     * @param context
     * @param calendarNow
     * @return
     */
    private boolean isStoreMoreThanOneDay(Context context, Calendar calendarNow) {
        // Parses the stored date and compares it with now using CalendarUtil.isSameDay. Any other
        // day, earlier or later, counts as more than one day.
        boolean isStoreMoreThanOneDay = !CalendarUtil.isSameDay(CalendarUtil.parseCalendar(loadStoreCalendar(context)), calendarNow);
        LogUtils.debug("SearchCircleController", "isDataStoreMoreThaOneDay: " + isStoreMoreThanOneDay);
        return isStoreMoreThanOneDay;
    }

    public String loadStoreCalendar(Context context) {
        String storeTime = Pref.getString2("search_circle_home_store_calendar", context);
        return storeTime;
    }

    /**
     * 跟上次进入孕育圈页面相比模式是否已经变化
     * @param context
     * @param mode
     * @return
     */
    private boolean isModeChanged(Context context, int mode) {
        // The stored mode is compared with the user's current identify value, so the two must use
        // the same numbering.
        boolean isModeChanged = mode != BeanManager.getUtilSaver().getUserIdentify(context);
        LogUtils.debug("SearchCircleController", "isModeChanged: " + isModeChanged);
        return isModeChanged;
    }

    private int loadMode(Context context) {
        // 0 when no mode has been saved.
        return Pref.getInt2("search_circle_home_mode", context, 0);
    }

    public Calendar loadBabyBirthday(Context context) {
        String baby_birthday_string = Pref.getString2("search_circle_home_baby_birthday", context);
        // Parses the stored birthday string. The result is then compared with the birthday
        // currently in the user's saved data.
        Calendar birtdayCalendar =CalendarUtil.parseCalendar(baby_birthday_string);
        return birtdayCalendar;
    }

    /**
     * 跟存储的相比 输入的预产期是否变化了
     * @param context
     * @param inputYuchanqi
     * @return
     */
    private boolean isYuchanqiChanged(Context context, Calendar inputYuchanqi) {
        // Never reports a change for platform app ids "5" or "7", or when either due date is null.
        // Otherwise it compares the instants returned by getTime, so a change only in time zone or
        // settings does not count.
        return !BeanManager.getUtilSaver().getPlatFormAppId().equals("5")
                && !BeanManager.getUtilSaver().getPlatFormAppId().equals("7")
                && inputYuchanqi != null
                && BeanManager.getUtilSaver().getPregnancyYuchanTimeCalendar(context) != null
                && !inputYuchanqi.getTime().equals(BeanManager.getUtilSaver().getPregnancyYuchanTimeCalendar(context).getTime());
    }

    /**
     * 跟存储的相比 输入的宝宝生日是否变化了
     * @param context
     * @param
     * @return
     */
    private boolean isBabyBirthdayChanged(Context context, Calendar birthCalendarInputted) {
        // Only platform app id "7" skips this check. Calendar.equals compares time zone and
        // calendar settings as well as the instant, unlike the due-date check above. No stored
        // birthday equals only no birthday now.
        Calendar birthCalendarNow = CalendarUtil.parseCalendar(BeanManager.getUtilSaver().getBabyoutDateString(context));
        return !BeanManager.getUtilSaver().getPlatFormAppId().equals("7")
                && (birthCalendarInputted == null ? birthCalendarNow != null : !birthCalendarInputted.equals(birthCalendarNow));
    }

    private Calendar loadYuchanqi(Context context) {
        String yuchanqiString = Pref.getString2("search_circle_home_yuchanqi", context);
        if (yuchanqiString == ""){
            return null;
        }

        Calendar yuchanqi =CalendarUtil.parseCalendar(yuchanqiString);
        return yuchanqi;
    }

    /**
     * 跟上次进入孕育圈页面相比用户是否已经通过切换帐号或是退出帐号之后重新登录
     * @param context
     * @param userId
     * @return
     */
    private boolean isUserIdChanged(Context context, int userId) {
        // A different logged-in user id, including a switch to or from a stored default of 0,
        // counts as a change.
        boolean isChanged = userId != BeanManager.getUtilSaver().getUserId(context);
        return isChanged;
    }

    private int loadUserId(Context context) {
        // Defaults to 0 when no user id has been saved.
        return Pref.getInt2("search_circle_home_user_id", context, 0);
    }

    /**
     * 获取相应模式相应past的搜索列表item（type为0的项）
     * @param searchCircleHomeModel
     * @return
     */
    public List<SearchCircleHomeItemBodyModel> getSearchCircleBodies(Context context, SearchCircleHomeModel searchCircleHomeModel, int mode) {
        SearchCircleHomeItemModel modelItem = null;
        List<SearchCircleHomeItemBodyModel> bodiesClickable = null;
        try {
            // Mode 1 selects by pregnancy stage, mode 3 by baby age stage, mode 2 uses mode_by,
            // and any other value uses mode_jq. A stage of 104 matches no case, so the item stays
            // null and the method returns null.
            if (mode == 1) {
                switch (getYuchanqiStage(context, Calendar.getInstance())) {
                    case 101:
                        modelItem = searchCircleHomeModel.mode_ye;
                        break;
                    case 102:
                        modelItem = searchCircleHomeModel.mode_ym;
                        break;
                    case 103:
                        modelItem = searchCircleHomeModel.mode_yl;
                        break;
                }
            } else if (mode == 3) {
                switch (getBabyAgeStage(context, Calendar.getInstance())) {
                    case 105:
                        modelItem = searchCircleHomeModel.mode_newborn;
                        break;
                    case 106:
                        modelItem = searchCircleHomeModel.mode_baby;
                        break;
                    case 107:
                        modelItem = searchCircleHomeModel.mode_child;
                        break;
                }
            } else if (mode == 2) {
                modelItem = searchCircleHomeModel.mode_by;
            } else {
                modelItem = searchCircleHomeModel.mode_jq;
            }

            List<SearchCircleHomeItemBodyModel> bodies = new ArrayList<>();
            if (modelItem != null) {
                // Keeps only bodies whose type is 0, in their original order. A null model or body
                // list throws, the catch swallows it, and the method returns null.
                for (SearchCircleHomeItemBodyModel body : modelItem.body) {
                    if (body.type == 0) {
                        bodies.add(body);
                    }
                }
                bodiesClickable = bodies;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bodiesClickable;
    }

    /**
     * 获取当前预产期的状态
     * @param
     * @param
     * @return
     */
    public int getYuchanqiStage(Context context, Calendar calendarToday) {
        // 104 means no usable due date. It is returned when the due date's time is 0, or when
        // anything in the try throws, for example on a null calendar.
        int yuchanqiStage = 104;
        try {
            //获取预产期时间
            Calendar   calendarYuChanQi = BeanManager.getUtilSaver().getPregnancyYuchanTimeCalendar( context);
            LogUtils.debug(logTag, "calendarYuChanQi: " + (calendarYuChanQi == null));
            if (calendarYuChanQi.getTimeInMillis() != 0) {
                int dayLeft = DateUtils.daysBetween(calendarToday, calendarYuChanQi);
                // Converts days left into days elapsed, counted against 280. For example, 200 days
                // left gives 80, which is stage 101. 100 days left gives 180, stage 102. 50 days
                // left gives 230, stage 103.
                int dayInYuEr = 280 - dayLeft;
                if (dayInYuEr <= 84) {
                    yuchanqiStage = 101;
                } else if (dayInYuEr <= 189) {
                    yuchanqiStage = 102;
                } else {
                    yuchanqiStage = 103;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return yuchanqiStage;
    }


    /**
     * 根据模式获取 点击搜索热词后的item(即同时包含tag和content)
     * @param context
     * @param searchCircleHomeModel
     * @param mode
     * @return
     */
    public SearchCircleHomeItemBodyModel getSearchCircleBodyItem(Context context, SearchCircleHomeModel searchCircleHomeModel, int mode) {
        SearchCircleHomeItemModel modelItem = null;
        SearchCircleHomeItemBodyModel bodyItem = null;
        try {
            // Chooses the mode item with the same rules as getSearchCircleBodies, so stage 104
            // also yields null here.
            if (mode == 1) {
                switch (getYuchanqiStage(context, Calendar.getInstance())) {
                    case 101:
                        modelItem = searchCircleHomeModel.mode_ye;
                        break;
                    case 102:
                        modelItem = searchCircleHomeModel.mode_ym;
                        break;
                    case 103:
                        modelItem = searchCircleHomeModel.mode_yl;
                        break;
                }
            } else if (mode == 3) {
                switch (getBabyAgeStage(context, Calendar.getInstance())) {
                    case 105:
                        modelItem = searchCircleHomeModel.mode_newborn;
                        break;
                    case 106:
                        modelItem = searchCircleHomeModel.mode_baby;
                        break;
                    case 107:
                        modelItem = searchCircleHomeModel.mode_child;
                        break;
                }
            } else if (mode == 2) {
                modelItem = searchCircleHomeModel.mode_by;
            } else {
                modelItem = searchCircleHomeModel.mode_jq;
            }

            if (modelItem != null) {
                // Only the first type-1 body is returned. Its index is stored in bodyIndex for
                // saveSearchCircleKeys. When no type-1 body exists, null is returned and bodyIndex
                // keeps its earlier value.
                for (int i = 0; i < modelItem.body.size(); i++) {
                    if (modelItem.body.get(i).type == 1) {
                        bodyIndex = i;
                        bodyItem = modelItem.body.get(i);
                        return bodyItem;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bodyItem;
    }

    /**
     * 根据模式保存 点击搜索热词后的在本地保存的item(即同时包含tag和content)
     * @param context
     * @param mode
     * @param keys 所有的content
     * @param ids 一条tag下的帖子的id
     */
    public void saveSearchCircleKeys(Context context, int mode, List<String> keys, List<Integer> ids) {
        // Loads the shared hot-word model, then replaces keyList and idList at bodyIndex in the
        // item chosen by mode and the current stage. Unlike the getters, stage 104 falls back to
        // mode_ye or mode_newborn. Nothing here catches errors, so a null model or an index out of
        // range throws to the caller. Call getSearchCircleBodyItem first so that bodyIndex points
        // at the intended body.
        SearchCircleHomeModel SearchCircleHomeModel = getInstance().loadSearchCircleHome(context);
        // The stage is recomputed from the current time here, so the item chosen can differ from
        // the one the getter used if the stage has changed since then.
        if (mode == 1) {
            switch (getYuchanqiStage(context, Calendar.getInstance())) {
                case 101:
                    if (SearchCircleHomeModel.mode_ye != null) {
                        SearchCircleHomeModel.mode_ye.body.get(bodyIndex).keyList.clear();
                        SearchCircleHomeModel.mode_ye.body.get(bodyIndex).keyList.addAll(keys);
                        SearchCircleHomeModel.mode_ye.body.get(bodyIndex).idList.clear();
                        SearchCircleHomeModel.mode_ye.body.get(bodyIndex).idList.addAll(ids);
                    }
                    break;
                case 102:
                    if (SearchCircleHomeModel.mode_ym != null) {
                        SearchCircleHomeModel.mode_ym.body.get(bodyIndex).keyList.clear();
                        SearchCircleHomeModel.mode_ym.body.get(bodyIndex).keyList.addAll(keys);
                        SearchCircleHomeModel.mode_ym.body.get(bodyIndex).idList.clear();
                        SearchCircleHomeModel.mode_ym.body.get(bodyIndex).idList.addAll(ids);
                    }
                    break;
                case 103:
                    if (SearchCircleHomeModel.mode_yl != null) {
                        SearchCircleHomeModel.mode_yl.body.get(bodyIndex).keyList.clear();
                        SearchCircleHomeModel.mode_yl.body.get(bodyIndex).keyList.addAll(keys);
                        SearchCircleHomeModel.mode_yl.body.get(bodyIndex).idList.clear();
                        SearchCircleHomeModel.mode_yl.body.get(bodyIndex).idList.addAll(ids);
                    }
                    break;
                default:
                    if (SearchCircleHomeModel.mode_ye != null) {
                        SearchCircleHomeModel.mode_ye.body.get(bodyIndex).keyList.clear();
                        SearchCircleHomeModel.mode_ye.body.get(bodyIndex).keyList.addAll(keys);
                        SearchCircleHomeModel.mode_ye.body.get(bodyIndex).idList.clear();
                        SearchCircleHomeModel.mode_ye.body.get(bodyIndex).idList.addAll(ids);
                    }
                    break;
            }
        } else if (mode == 3) {
            switch (getBabyAgeStage(context, Calendar.getInstance())) {
                case 105:
                    if (SearchCircleHomeModel.mode_newborn != null) {
                        SearchCircleHomeModel.mode_newborn.body.get(bodyIndex).keyList.clear();
                        SearchCircleHomeModel.mode_newborn.body.get(bodyIndex).keyList.addAll(keys);
                        SearchCircleHomeModel.mode_newborn.body.get(bodyIndex).idList.clear();
                        SearchCircleHomeModel.mode_newborn.body.get(bodyIndex).idList.addAll(ids);
                    }
                    break;
                case 106:
                    if (SearchCircleHomeModel.mode_baby != null) {
                        SearchCircleHomeModel.mode_baby.body.get(bodyIndex).keyList.clear();
                        SearchCircleHomeModel.mode_baby.body.get(bodyIndex).keyList.addAll(keys);
                        SearchCircleHomeModel.mode_baby.body.get(bodyIndex).idList.clear();
                        SearchCircleHomeModel.mode_baby.body.get(bodyIndex).idList.addAll(ids);
                    }
                    break;
                case 107:
                    if (SearchCircleHomeModel.mode_child != null) {
                        SearchCircleHomeModel.mode_child.body.get(bodyIndex).keyList.clear();
                        SearchCircleHomeModel.mode_child.body.get(bodyIndex).keyList.addAll(keys);
                        SearchCircleHomeModel.mode_child.body.get(bodyIndex).idList.clear();
                        SearchCircleHomeModel.mode_child.body.get(bodyIndex).idList.addAll(ids);
                    }
                    break;
                default:
                    if (SearchCircleHomeModel.mode_newborn != null) {
                        SearchCircleHomeModel.mode_newborn.body.get(bodyIndex).keyList.clear();
                        SearchCircleHomeModel.mode_newborn.body.get(bodyIndex).keyList.addAll(keys);
                        SearchCircleHomeModel.mode_newborn.body.get(bodyIndex).idList.clear();
                        SearchCircleHomeModel.mode_newborn.body.get(bodyIndex).idList.addAll(ids);
                    }
                    break;
            }
            // In mode 3, mode_lm is also updated at the same bodyIndex, so its body list must be
            // at least as long as the baby-stage item's list.
            if (SearchCircleHomeModel.mode_lm != null) {
                SearchCircleHomeModel.mode_lm.body.get(bodyIndex).keyList.clear();
                SearchCircleHomeModel.mode_lm.body.get(bodyIndex).keyList.addAll(keys);
                SearchCircleHomeModel.mode_lm.body.get(bodyIndex).idList.clear();
                SearchCircleHomeModel.mode_lm.body.get(bodyIndex).idList.addAll(ids);
            }
        } else if (mode == 2) {
            if (SearchCircleHomeModel.mode_by != null) {
                SearchCircleHomeModel.mode_by.body.get(bodyIndex).keyList.clear();
                SearchCircleHomeModel.mode_by.body.get(bodyIndex).keyList.addAll(keys);
                SearchCircleHomeModel.mode_by.body.get(bodyIndex).idList.clear();
                SearchCircleHomeModel.mode_by.body.get(bodyIndex).idList.addAll(ids);
            }
        } else {
            if (SearchCircleHomeModel.mode_jq != null) {
                SearchCircleHomeModel.mode_jq.body.get(bodyIndex).keyList.clear();
                SearchCircleHomeModel.mode_jq.body.get(bodyIndex).keyList.addAll(keys);
                SearchCircleHomeModel.mode_jq.body.get(bodyIndex).idList.clear();
                SearchCircleHomeModel.mode_jq.body.get(bodyIndex).idList.addAll(ids);
            }
        }

        // Writes the whole model back under the shared key, which has no user id in it.
        getInstance().saveSearchCircleHome(context, SearchCircleHomeModel);
    }

    /**
     * 根据宝宝出生天数获取年龄阶段
     */
    private int getBabyAgeStage(Context context, Calendar calendarToday) {
        // 104 is returned only when something in the try throws, such as a failure to read or
        // parse the birth date.
        int ageStage = 104;
        try {
            String baby_outdate_string = BeanManager.getUtilSaver().getBabyoutDateString( context);
            Calendar calendarBabyOut = CalendarUtil.parseCalendar(baby_outdate_string);

            int ageInDays = DateUtils.getDaysBetween(calendarBabyOut, calendarToday);
            // Day counts up to 30 give stage 105, up to 365 give 106, and anything higher gives
            // 107. For example, 30 days is 105, 31 is 106 and 366 is 107.
            if (ageInDays <= 30) {
                ageStage = 105;
            } else if (ageInDays <= 365) {
                ageStage = 106;
            } else {
                ageStage = 107;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ageStage;
    }

    /**
     * 将话题列表按照ordinal排序
     * @param topicList
     * @return
     */
    public List<TopicModel> sortTopicsByOrdinal(List<TopicModel> topicList) {
        // Sorts the given list in place and returns the same list object. Collections.sort is
        // stable, so topics with equal ordinals keep their relative order. A null crModel or
        // ordinal throws to the caller.
        Collections.sort(topicList, new Comparator<Object>() {
            public int compare(Object arg0, Object arg1) {
                int compareResult = ((TopicModel) arg0).crModel.ordinal
                        .compareTo(((TopicModel) arg1).crModel.ordinal);
                return compareResult;
            }
        });
        return topicList;
    }

    /**
     * 保存圈子置顶区插入的广告帖子(按当前用户)
     */
    public void cacheAdTopics(List<TopicModel> adTopics) {
        Context context = BeanManager.getUtilSaver().getContext();
        // Copies the items into a new ArrayList, so the stored object is always an ArrayList
        // whatever kind of list was passed in. The key is the prefix plus the user id, using the
        // context held by BeanManager.
        FileUtils.saveObject(context, new ArrayList<TopicModel>(adTopics), blockAdTopicsFile + BeanManager.getUtilSaver().getUserId(context));
    }

    public List<TopicModel> loadTopicsByBlockId(String block_id, int limit) {
        if (topicDataBase != null) {
            // The block id must be a decimal integer string, or NumberFormatException reaches the
            // caller. Unlike the delete and save methods, this query does not close the database
            // afterwards.
            return topicDataBase.queryTopics(Integer.valueOf(block_id).intValue(), limit);
        }
        return new ArrayList<TopicModel>();
    }

    public List<CRModel> sortCrModels(List<CRModel> crModels){
        // Sorts in place by ordinal, using the same comparison as sortTopicsByOrdinal, and returns
        // the same list.
        Collections.sort(crModels, new Comparator<Object>() {
            public int compare(Object arg0, Object arg1) {
                int compareResult = ((CRModel) arg0).ordinal
                        .compareTo(((CRModel) arg1).ordinal);
                return compareResult;
            }
        });
        return crModels;
    }

    /**
     * 保存搜索过了历史
     * @param context
     * @param historyItem
     * @return
     */
    public String saveSearchHistory(Context context, String historyItem) {
        // Returns the full joined history string that was stored, not just the new item. With no
        // history, the item is stored alone. With one entry, the item is put in front unless it
        // equals that entry. With several entries, any existing copy is moved to the front. For
        // example, "a--imspider--b" with item "b" becomes "b--imspider--a".
        String newHistoryItem = historyItem;
        SharedPreferences prefs = context.getSharedPreferences(searchInCirclePrefsName,  Context.MODE_PRIVATE);
        String historyString = prefs.getString(historyKey, null);
        if (historyString != null && !historyString.equals("")) {
            if (historyString.indexOf(historySeparator) == -1) {//判断历史是否只有一个，只有一个
                if (!(newHistoryItem.equals(historyString))) {//不等于的情况下在前面加分隔符
                    newHistoryItem += historySeparator;
                    newHistoryItem += historyString;
                }
            } else {//多个存
                String[] historyStringArr = historyString.split(historySeparator);
                List<String> originalHistory = new LinkedList<String>(Arrays.asList(historyStringArr));
                // Removes only the first occurrence. Because this method never adds a second copy,
                // at most one copy exists when it is the only writer.
                if (originalHistory.indexOf(newHistoryItem) != -1) {//列表中有这个历史，先删除
                    originalHistory.remove(originalHistory.indexOf(newHistoryItem));
                }
                originalHistory.add(0, newHistoryItem);//把最新搜索的放到第一条
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < originalHistory.size(); i++) {//循环拼装字符串
                    if (i < originalHistory.size() - 1) {
                        sb.append(originalHistory.get(i) + historySeparator);
                    } else {
                        sb.append(originalHistory.get(i));
                    }
                }
                newHistoryItem = sb.toString();
            }
        }
        // commit writes to storage before returning, so a load right after this call sees the new
        // history.
        context.getSharedPreferences(searchInCirclePrefsName,  Context.MODE_PRIVATE).edit().putString(historyKey, newHistoryItem).commit();
        return newHistoryItem;
    }

    /**
     * 加载搜索搜过了历史
     * @param context
     * @return
     */
    public String[] loadSearchInCircleHistory(Context context) {
        // Returns null when no history is stored or an error occurs, so callers must check for
        // null. Otherwise it returns at most the first five entries, which are the most recent,
        // because saves put new items at the front. For example, seven stored entries give the
        // first five.
        String[] result = null;
        try {
            SharedPreferences prefs = context.getSharedPreferences(searchInCirclePrefsName, Context.MODE_PRIVATE);
            String historyString = prefs.getString(historyKey, null);
            String[] history = null;
            if (historyString != null)
                history = historyString.split(historySeparator);
            if (history != null) {
                // 最多只返回5条
                if (history.length > maxHistoryCount) {
                    result = new String[maxHistoryCount];
                    for (int i = 0; i < maxHistoryCount; i++) {
                        result[i] = history[i];
                    }
                } else {
                    result = new String[history.length];
                    for (int i = 0; i < result.length; i++) {
                        result[i] = history[i];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 清除搜索过了历史
     * @param context
     */
    public void clearSearchInCircleHistory(Context context) {
        // Removes the key entirely, so loadSearchInCircleHistory returns null afterwards rather
        // than an empty array.
        context.getSharedPreferences(searchInCirclePrefsName,  Context.MODE_PRIVATE).edit().remove(historyKey).commit();
    }

    /**
     * Public so that other code can refer to this prefix. The stored key appends the user id.
     */
    public static final String BABY_COMMUNITY_HOME_CACHE_KEY = "BABY_COMMUNITY_HOME_CACHE";

    /**
     * 给 宝宝 模式获取缓存用的
     * @param context
     * @return
     */
    public ModeCommunityHomeModel loadCommunityHomeCache(Context context){
        // May return null when nothing is cached. Read and cast exceptions are not caught here.
        return (ModeCommunityHomeModel) FileUtils.readObject(context, BABY_COMMUNITY_HOME_CACHE_KEY + BeanManager.getUtilSaver().getUserId(context));
    }

    public void saveCommunityHomeCache(Context context, ModeCommunityHomeModel model){
        // A null model is ignored, so the earlier cache for this user stays in place.
        if (model != null){
            FileUtils.saveObject(context, model, BABY_COMMUNITY_HOME_CACHE_KEY + BeanManager.getUtilSaver().getUserId(context));
        }
    }
}
