package com.velmefen.baby.user.controller;

import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.user.manager.SynchroManager;

import java.util.List;

import javax.inject.Inject;

public class SynchroController extends BabyUserController {

    /**
     * Injected separately from the field of the same name in BabyUserController.
     */
    @Inject
    SynchroManager mSynchroManager;

    /**
     * Fixed at 200, with no setter.
     */
    private int batchSize = 200;

    @Inject
    public SynchroController() {

    }

    /**
     * 需要去网络取的宝宝
     */
    public String getBabyInfoCode() {
        return babyInfoManager.getBabyBirthday();
    }

    /**
     * 最近一次同步(合并宝宝数据)失败的错误码，没有失败为 0
     */
    public int getErrorCode() {
        return syncErrorCode;
    }

    /**
     * 一批次的数量
     */
    public int getBatchSize() {
        return batchSize;
    }

    /**
     * 删除多余宝宝数据
     */
    public void deleteExtraBabies(final List<BabyInfoDO> list) {
        submitTask("delete-extra-baby", new Runnable() {
            @Override
            public void run() {
                // Deletes one baby per baby_order, in list order. The list is read when the task
                // runs, and an empty list deletes nothing.
                for (int i = 0; i < list.size(); i++) {
                    mSynchroManager.deleteBabyByOrder(list.get(i).getBaby_order());
                }
            }
        });
    }
}
