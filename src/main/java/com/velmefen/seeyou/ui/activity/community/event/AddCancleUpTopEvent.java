/*
 * Carries a tap in the my-circles list to its subscriber: type picks the action, position is the
 * row index it came from, and block is the circle concerned.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.BlockModel;

/**
 * 我的圈子列表里的操作：1 打开圈子的帖子，2 打开圈子，3 把某个位置的圈子置顶
 */
public class AddCancleUpTopEvent {
    public int type;
    public int position;
    public BlockModel block;

    public AddCancleUpTopEvent(int type, int position, BlockModel block) {
        this.type = type;
        this.position = position;
        this.block = block;
    }
}
