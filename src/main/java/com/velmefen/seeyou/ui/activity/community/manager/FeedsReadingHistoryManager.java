/*
 * Reads, writes and deletes feed reading-history rows in the community database through the DAO
 * that CommunityDAOFactory supplies, fetched again on every call. saveOrUpdate looks up a row by
 * topic, type and user before writing. delete matches only topic and type, so it removes that
 * entry for every user.
 */
package com.velmefen.seeyou.ui.activity.community.manager;

import android.content.Context;

import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
import com.velmefen.seeyou.ui.activity.community.db.CommunityDAOFactory;
import com.velmefen.seeyou.ui.activity.community.model.FeedsReadingHistoryDO;

import java.util.List;

/**
 * 首页帖子流的阅读记录，存在社区数据库(community.db)里
 */
public class FeedsReadingHistoryManager {

    /**
     * The context is not kept; nothing here reads it.
     */
    public FeedsReadingHistoryManager(Context context) {
    }

    private BaseDAO dao() {
        return CommunityDAOFactory.getInstance().getDao();
    }

    /**
     * 全部记录；还没有表时为 null
     */
    public List<FeedsReadingHistoryDO> queryAll() {
        return dao().queryAll(FeedsReadingHistoryDO.class);
    }

    public void delete(int topicId, int type) {
        dao().delete(FeedsReadingHistoryDO.class, WhereBuilder.create("topicId", "=", topicId).and("type", "=", type));
    }

    /**
     * 同一用户同一帖子(同一类型)已有记录时更新它的阅读时间，否则新增
     */
    public void saveOrUpdate(FeedsReadingHistoryDO item) {
        FeedsReadingHistoryDO old = dao().queryFirst(FeedsReadingHistoryDO.class, Selector.from(FeedsReadingHistoryDO.class)
                .where("topicId", "=", item.topicId).and("type", "=", item.type).and("userId", "=", item.userId));
        if (old != null) {
            // Copying the stored columnId onto the incoming item makes update overwrite the
            // existing row instead of adding a second row for the same topic, type and user.
            item.columnId = old.columnId;
            dao().update(item);
        } else {
            dao().insert(item);
        }
    }
}
