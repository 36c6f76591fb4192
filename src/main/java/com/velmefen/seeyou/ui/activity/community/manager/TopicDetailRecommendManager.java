/*
 * Caches recommended topics in the community database. Each row is keyed by saveId (the topic the
 * recommendation belongs to) and by the user who owns it. Reads filter on saveId and the current
 * user id from BeanManager's saver. The three deletes differ in scope: one given user under one
 * topic, every user under one topic, or every row that recommends a given topicId. insertAll
 * stores rows as given, so rows need a matching saveId and userId to be read back.
 */
package com.velmefen.seeyou.ui.activity.community.manager;

import android.content.Context;

import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
import com.velmefen.seeyou.ui.activity.community.db.CommunityDAOFactory;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailRecommendDO;
import com.velmefen.supportlib.BeanManager;

import java.util.List;

/**
 * 本地缓存的帖子推荐：saveId 为推荐所在的帖子，topicId 为被推荐的帖子
 */
public class TopicDetailRecommendManager {
    private final Context context;

    public TopicDetailRecommendManager(Context context) {
        this.context = context;
    }

    private BaseDAO dao() {
        return CommunityDAOFactory.getInstance().getDao();
    }

    /**
     * 当前用户在这个帖子下缓存的推荐，按缓存时的顺序；还没有表时为 null
     */
    public List<TopicDetailRecommendDO> queryByTopicId(String saveId) {
        // The user id is taken from the stored context on each call, so this read is limited to
        // whoever is current, unlike the deletes, which take the user as a parameter or ignore it.
        return dao().query(TopicDetailRecommendDO.class, Selector.from(TopicDetailRecommendDO.class)
                .where("saveId", "=", saveId).and("userId", "=", (long) BeanManager.getUtilSaver().getUserId(context))
                .orderBy("columnId", false));
    }

    public void insertAll(List<TopicDetailRecommendDO> list) {
        dao().insertAll(list);
    }

    /**
     * 去掉这个用户在这个帖子下的推荐
     */
    public void deleteByTopicIdAndUserId(String saveId, long userId) {
        dao().delete(TopicDetailRecommendDO.class, WhereBuilder.create("saveId", "=", saveId).and("userId", "=", userId));
    }

    /**
     * 去掉这个帖子下的全部推荐
     */
    public void deleteBySaveId(String saveId) {
        dao().delete(TopicDetailRecommendDO.class, WhereBuilder.create("saveId", "=", saveId));
    }

    /**
     * 去掉所有推荐了这个帖子的记录
     */
    public void deleteByTopicId(String topicId) {
        // Matches on topicId, the recommended topic, not on saveId, so this clears that topic from
        // the lists under every other topic and for every user.
        dao().delete(TopicDetailRecommendDO.class, WhereBuilder.create("topicId", "=", topicId));
    }
}
