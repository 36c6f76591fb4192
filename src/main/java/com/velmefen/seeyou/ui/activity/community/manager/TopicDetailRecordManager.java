/*
 * Looks up, deletes and inserts per-user topic-detail records in the community database, matching
 * each lookup and delete on topicId and userId. insertRecord adds a row without checking for an
 * existing one, so calling deleteRecord first is what replaces a pair's row. queryRecord returns
 * only the first match.
 */
package com.velmefen.seeyou.ui.activity.community.manager;

import android.content.Context;

import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
import com.velmefen.seeyou.ui.activity.community.db.CommunityDAOFactory;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailRecordDO;

/**
 * 帖子详情的浏览记录(一个用户一个帖子一条)
 */
public class TopicDetailRecordManager {

    /**
     * The context is unused; the DAO comes from the factory singleton on each call.
     */
    public TopicDetailRecordManager(Context context) {
    }

    private BaseDAO dao() {
        return CommunityDAOFactory.getInstance().getDao();
    }

    /**
     * 这个用户在这个帖子的记录，没有时为 null
     */
    public TopicDetailRecordDO queryRecord(int topicId, long userId) {
        return dao().queryFirst(TopicDetailRecordDO.class, Selector.from(TopicDetailRecordDO.class)
                .where("topicId", "=", topicId).and("userId", "=", userId));
    }

    public void deleteRecord(int topicId, long userId) {
        dao().delete(TopicDetailRecordDO.class, WhereBuilder.create("topicId", "=", topicId).and("userId", "=", userId));
    }

    public void insertRecord(TopicDetailRecordDO record) {
        dao().insert(record);
    }
}
