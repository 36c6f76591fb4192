package com.oblatia.framework.ui.listener;

/**
 * 
 * @ClassName: OnFollowListener
 * @Description: 关注监听接口
 * 
 */
public interface OnFollowListener
{
    /**
     * 
     * @param user_id 参数 
     *         void 返回值
     */
    public void onFollow(int user_id);
}
