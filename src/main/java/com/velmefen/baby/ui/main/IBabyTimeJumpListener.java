/*
 * Declares the callbacks that BabyTimeCompatInitBridge forwards jump checks, jump state and jump
 * resolution to.
 */
package com.velmefen.baby.ui.main;

import com.velmefen.baby.common.data.BabyInfoDO;
import com.oblatia.app.common.data.BaseAccountDO;

public interface IBabyTimeJumpListener {
    boolean canJump();

    BaseAccountDO getJumpAccount();

    long getJumpTime();

    BabyInfoDO getJumpBabyInfo();

    String getJumpPath();

    void notifyJump(long jumpTime, BabyInfoDO babyInfo);

    int resolveJumpCode(BabyInfoDO babyInfo, int missCode);
}
