package com.oblatia.framework.ui.listener;

/**
 * 
 * @ClassName: OnReplyListener 
 * @Description: 回复监听接口
 * 
 */
public interface OnReplyListener
{
    /**
     * 
     * @param bReply 参数 
     *         void 返回值
     */
    public void onReply(boolean bReply);
}
