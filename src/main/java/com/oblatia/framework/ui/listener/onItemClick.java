package com.oblatia.framework.ui.listener;

/**
 * 列表项点击回调
 */
public interface onItemClick {
    /**
     * @param position 被点击的位置
     */
    public void onClick(int position);
}
