/*
 * Stores BehaviorDO rows through the shared BaseDAO from DaoFactory. Rows are found by mUid, and
 * updated or deleted by the mSysId session key. Each write reports success when the affected-row
 * count is above zero.
 */
package com.oblatia.app.common.behaviorstatistics;

import com.oblatia.app.common.db.DaoFactory;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;

import java.util.List;

public class BehaviorDAO {
    private BaseDAO baseDao;

    public BehaviorDAO() {
        baseDao = DaoFactory.getInstance().getBaseDAO();
    }

    public List<BehaviorDO> findByUserId(long userId) {
        Selector selector = Selector.from(BehaviorDO.class).where("mUid", "=", userId);
        return baseDao.findAll(BehaviorDO.class, selector);
    }

    public boolean saveBehavior(BehaviorDO bdo) {
        return baseDao.insert(bdo) > 0;
    }

    public boolean deleteBySysId(long sysId) {
        WhereBuilder b = WhereBuilder.build("mSysId", "=", sysId);
        return baseDao.delete(BehaviorDO.class, b) > 0;
    }

    /**
     * 更新Behavior实体
     */
    public boolean updateBehavior(BehaviorDO behaviorDO) {
        WhereBuilder b = WhereBuilder.build("mSysId", "=", behaviorDO.getSysId());
        // Only these columns are written, so the start page, start time and uid set at insert are
        // kept.
        return baseDao.update(behaviorDO, b, "mEndPage",
                "mEndTime", "mKeyPageStr", "mPageCount", "mMode") > 0;
    }

    /**
     * 批量更新behavior的mUid字段
     *
     * @param behaviorDOs
     * @return
     */
    public boolean saveAll(List<BehaviorDO> behaviorDOs) {
        // Writes only the mUid column of the given rows, which is how uid-0 rows are reassigned.
        return baseDao.updateAll(behaviorDOs, new String[]{"mUid"}) > 0;
    }
}
