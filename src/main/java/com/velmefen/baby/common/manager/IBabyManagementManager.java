package com.velmefen.baby.common.manager;

import com.velmefen.baby.common.data.BabyInfoDO;

import java.util.List;

/**
 * The babies stored on this device: the user's own ones and the followed ones.
 */
public interface IBabyManagementManager {
    List<BabyInfoDO> getOwnBabies(long userId);

    List<BabyInfoDO> getFollowedBabies(long userId);

    List<BabyInfoDO> getAllBabies(long userId);

    int getBabyCount();
}
