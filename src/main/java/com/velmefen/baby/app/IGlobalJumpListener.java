package com.velmefen.baby.app;

/**
 * GlobalJumpManager.getJumpIntent accepts one of these but never calls onJump.
 */
public interface IGlobalJumpListener {
    /**
     * 广播跳转事件
     * @param data
     */
    public void onJump(Object data);
}
