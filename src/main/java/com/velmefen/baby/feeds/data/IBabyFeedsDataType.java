package com.velmefen.baby.feeds.data;

/**
 * A home feed item of one of the grouped channels: 16 tasks, 17 tips, 18 parenting tools.
 */
public interface IBabyFeedsDataType {
    int getDataType();
}
