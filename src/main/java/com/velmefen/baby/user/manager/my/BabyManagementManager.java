/*
 * Reads locally stored baby records through the inherited baseDAO, split into babies the user
 * created (is_own 1) and babies the user follows (is_own 0). getAllBabies joins the two queries
 * with own babies first. Each query returns an empty list instead of null, so callers can iterate
 * and append without checks.
 */
package com.velmefen.baby.user.manager.my;

import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.manager.IBabyManagementManager;
import com.velmefen.baby.user.manager.BabyUserManager;
import com.oblatia.sdk.common.database.sqlite.Selector;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 宝宝管理
 */
public class BabyManagementManager extends BabyUserManager implements IBabyManagementManager {

    @Inject
    public BabyManagementManager() {

    }

    /**
     * 所有自己创建的宝宝
     * 并按照baby_order排序
     *
     * @return
     */
    @Override
    public List<BabyInfoDO> getOwnBabies(long userId) {
        List<BabyInfoDO> list = baseDAO.query(BabyInfoDO.class, Selector.from(BabyInfoDO.class).where("userId", "=", userId)
                .and("is_own", "=", 1).orderBy("baby_order", true));
        // A null DAO result becomes a fresh empty list, which getAllBabies relies on when it calls
        // addAll on this return value.
        if (list == null) {
            return new ArrayList<BabyInfoDO>();
        }
        return list;
    }

    /**
     * 所有他人添加的宝宝
     * 并按照添加时间排序
     *
     * @return
     */
    @Override
    public List<BabyInfoDO> getFollowedBabies(long userId) {
        // Like getOwnBabies, this query has a userId condition, so it returns only the given
        // user's not-owned rows.
        List<BabyInfoDO> list = baseDAO.query(BabyInfoDO.class, Selector.from(BabyInfoDO.class).where("userId", "=", userId)
                .and("is_own", "=", "0").orderBy("followedAt", true));
        if (list == null) {
            return new ArrayList<BabyInfoDO>();
        }
        return list;
    }

    @Override
    public List<BabyInfoDO> getAllBabies(long userId) {
        List<BabyInfoDO> ownBabies = getOwnBabies(userId);
        List<BabyInfoDO> followedBabies = getFollowedBabies(userId);
        // Appends into the list returned by getOwnBabies rather than into a copy, so own babies
        // keep their baby_order ordering ahead of followed ones; for example, 2 own and 3 followed
        // babies give 5 entries.
        ownBabies.addAll(followedBabies);
        return ownBabies;
    }

    @Override
    public int getBabyCount() {
        // There is no where clause here, so the count covers every stored BabyInfoDO row, not just
        // one user's.
        List<BabyInfoDO> list = baseDAO.query(BabyInfoDO.class, Selector.from(BabyInfoDO.class));
        if (list == null) {
            return 0;
        }
        return list.size();
    }
}
