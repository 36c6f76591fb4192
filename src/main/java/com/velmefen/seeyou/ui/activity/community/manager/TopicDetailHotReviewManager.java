/*
 * Caches a topic's hot replies in the community database, scoped to the user id that BeanManager's
 * saver reports for the stored context. Reads and deletes filter on topic_id, passed as a string,
 * and on that user id. insertAll writes the given rows as they are, so rows must already carry the
 * matching topic_id and userId for later reads to find them.
 */
package com.velmefen.seeyou.ui.activity.community.manager;

import android.content.Context;

import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
import com.velmefen.seeyou.ui.activity.community.db.CommunityDAOFactory;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailHotReviewDO;
import com.velmefen.supportlib.BeanManager;

import java.util.List;

/**
 * 本地缓存的帖子热门回复，按当前用户保存
 */
public class TopicDetailHotReviewManager {
    private final Context context;

    public TopicDetailHotReviewManager(Context context) {
        this.context = context;
    }

    private BaseDAO dao() {
        return CommunityDAOFactory.getInstance().getDao();
    }

    /**
     * The user id is read again on every call, so after a user switch, queries and deletes act on
     * the new user's rows.
     */
    private long userId() {
        return BeanManager.getUtilSaver().getUserId(context);
    }

    /**
     * 当前用户缓存的这个帖子的热门回复，按缓存时的顺序；还没有表时为 null
     */
    public List<TopicDetailHotReviewDO> queryByTopicId(int topicId) {
        return dao().query(TopicDetailHotReviewDO.class, Selector.from(TopicDetailHotReviewDO.class)
                .where("topic_id", "=", String.valueOf(topicId)).and("userId", "=", userId()).orderBy("columnId", false));
    }

    public void insertAll(List<TopicDetailHotReviewDO> reviews) {
        dao().insertAll(reviews);
    }

    /**
     * Only the current user's rows for this topic are removed; other users' cached replies for the
     * same topic stay.
     */
    public void deleteByTopicId(int topicId) {
        dao().delete(TopicDetailHotReviewDO.class, WhereBuilder.create("topic_id", "=", String.valueOf(topicId))
                .and("userId", "=", userId()));
    }
}
