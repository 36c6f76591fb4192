/*
 * One stored reading record, keyed by user, topic id and type, with the time it was last read.
 * type holds the int from HistoryType.value(), not the enum itself.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.oblatia.sdk.common.database.BaseDO;
import com.oblatia.sdk.common.database.annotation.Table;

/**
 * 首页帖子流的阅读记录，一个用户一个帖子(或专题)一条
 */
@Table(name = "FeedsReadingHistoryDO")
public class FeedsReadingHistoryDO extends BaseDO {
    private static final long serialVersionUID = -3924317720061523490L;

    public int topicId;
    /** HistoryType 的值 */
    public int type;
    public long userId;
    /** 最后阅读时间(毫秒) */
    public long lastTime;

    public int getTopicId() {
        return topicId;
    }

    public int getType() {
        return type;
    }

    public long getLastTime() {
        return lastTime;
    }

    /**
     * 阅读的是普通帖子还是专题
     */
    public enum HistoryType {
        /**
         * The value passed here is what gets stored, not the ordinal: TOPIC stores 1 and
         * SPECAIL_TOPIC stores 2. Reordering the constants keeps stored records valid; changing
         * these numbers does not.
         */
        TOPIC(1),
        SPECAIL_TOPIC(2);

        private final int value;

        HistoryType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
