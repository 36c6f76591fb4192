/*
 * Merges baby data into the logged-in account and deletes surplus local babies, both in background
 * tasks. mergeBabies saves the merged baby data locally through saveBabyInfo and posts no event.
 * getErrorCode exposes the code left by the inherited syncMergeBabyData.
 */
package com.velmefen.baby.user.controller;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.data.EncryptDO;
import com.velmefen.baby.common.utils.BabyHttpUtils;
import com.velmefen.baby.user.data.MergeBabyDO;
import com.velmefen.baby.user.manager.SynchroManager;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import java.util.List;

import javax.inject.Inject;

public class SynchroController extends BabyUserController {

    /**
     * Separate from the inherited field of the same name; mergeBabies uses this one, while
     * syncMergeBabyData uses the parent's.
     */
    @Inject
    SynchroManager mSynchroManager;

    /**
     * Fixed at 200; nothing in this class changes it.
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
     * 合并宝宝：登录前的账号(登录时记下的上次账号，即本机的游客)的宝宝在服务端并入当前账号，
     * 并入后的本机宝宝存为当前宝宝；合并不成时本机不变。babies 是合并对话框列出的宝宝
     * (账号的和本机的)，合并后都在账号里
     */
    public void mergeBabies(List<BabyInfoDO> babies) {
        // The token is read on the calling thread before the task is queued, while
        // getAccountName() is read later inside the task.
        final String virtualToken = getCurrentAccount().getAuthToken();
        submitTask("merge-babies", new HttpRunnable() {
            @Override
            public void run() {
                EncryptDO result = (EncryptDO) mSynchroManager.mergeBabyData(getHttpHelper(),
                        getAccountName(), virtualToken).getResult();
                if (result.error_code == 0) {
                    String data = result.mode == 1 ? BabyHttpUtils.sendTcpMessage(result.data) : result.data;
                    saveBabyInfo(JSON.parseObject(data, MergeBabyDO.class).baby_data, 0);
                }
            }
        });
    }

    /**
     * 删除多余宝宝数据
     */
    public void deleteExtraBabies(final List<BabyInfoDO> list) {
        submitTask("delete-extra-baby", new Runnable() {
            @Override
            public void run() {
                // Deletes one baby per list entry by its baby order, inside the task; an empty
                // list makes no calls.
                for (int i = 0; i < list.size(); i++) {
                    mSynchroManager.deleteBabyByOrder(list.get(i).getBaby_order());
                }
            }
        });
    }
}
