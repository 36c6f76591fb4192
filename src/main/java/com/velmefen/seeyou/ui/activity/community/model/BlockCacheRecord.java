/*
 * Serializable record holding a single topic id; the fixed serialVersionUID keeps previously
 * written records readable after the class changes.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/**
 * 圈子缓存记录(CommunityBlockCacheRecordController)：按 mTopicId 存取，一个用户的记录存在一个文件里
 */
public class BlockCacheRecord implements Serializable {
    private static final long serialVersionUID = 2760397164519532718L;

    public int mTopicId;
}
