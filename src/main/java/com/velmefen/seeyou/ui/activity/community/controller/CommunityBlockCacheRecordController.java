/*
 * Keeps a per-user list of BlockCacheRecord entries in one file through FileUtil, where records
 * are matched by their mTopicId. addRecord loads the whole list, drops an earlier record with the
 * same mTopicId, appends the new one and writes the list back. getRecord loads the list and
 * returns the first record whose mTopicId equals the id passed in. The file name is a fixed prefix
 * followed by the user id from BeanManager. The shared instance holds no context, so every public
 * method takes one.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.model.BlockCacheRecord;
import com.oblatia.app.common.util.FileUtil;
import com.velmefen.supportlib.BeanManager;

import java.util.ArrayList;
import java.util.List;

public class CommunityBlockCacheRecordController {

    private static final String cacheFileName = "block_cache_record_file";
    private static CommunityBlockCacheRecordController instance = null;
    private String tag = CommunityBlockCacheRecordController.class.getSimpleName();

    public static CommunityBlockCacheRecordController getInstance() {
        if (instance == null) {
            instance = new CommunityBlockCacheRecordController();
        }
        return instance;
    }

    /**
     * Returns whatever FileUtil.readObject gives, which callers here treat as possibly null.
     */
    private List<BlockCacheRecord> loadRecords(Context context) {
        return (List<BlockCacheRecord>) FileUtil.readObject(context, cacheFileName + BeanManager.getInstance().getUserId(context));
    }

    private void saveRecords(Context context, List<BlockCacheRecord> list) {
        // A null list or context writes nothing.
        if (list == null || context == null) {
            return;
        }
        FileUtil.saveObject(context, list, cacheFileName + BeanManager.getInstance().getUserId(context));
    }

    // Replaces an existing record with the same topic id
    public void addRecord(Context context, BlockCacheRecord blockCacheRecord) {
        try {
            if (blockCacheRecord != null) {
                List<BlockCacheRecord> mData = loadRecords(context);
                if (mData == null) {
                    mData = new ArrayList<BlockCacheRecord>();
                }

                // Only the first match is removed, and the loop breaks because removal shifts
                // later indices. With ids [3, 5, 7], adding 5 gives [3, 7, 5], so the newest
                // record always ends up last.
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).mTopicId == blockCacheRecord.mTopicId) {
                        mData.remove(i);
                        break;
                    }
                }

                mData.add(blockCacheRecord);
                saveRecords(context, mData);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the given id with each record's mTopicId and returns null when there is no file, no
     * match, or an exception.
     */
    public BlockCacheRecord getRecord(Context context, int mBlockId) {
        BlockCacheRecord mBlockCacheRecord = null;
        try {
            List<BlockCacheRecord> mBlockCacheRecords = loadRecords(context);
            if (mBlockCacheRecords != null) {
                for (int i = 0; i < mBlockCacheRecords.size(); i++) {
                    if (mBlockCacheRecords.get(i).mTopicId == mBlockId) {
                        return mBlockCacheRecords.get(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBlockCacheRecord;
    }

}
