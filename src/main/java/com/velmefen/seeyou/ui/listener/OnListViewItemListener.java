/*
 * Receives click, long-click and delete events for a list row, each identified only by the row's
 * position.
 */
package com.velmefen.seeyou.ui.listener;

public interface OnListViewItemListener
{
    /**
     * 
     * @param position 参数 void 返回值
     */
    public void onItemClick(int position);

    public void onItemLongClick(int position);

    public void onItemDelete(int position);
}
