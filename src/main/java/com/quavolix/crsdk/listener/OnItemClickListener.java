package com.quavolix.crsdk.listener;

/*************************************************
 * 点击发生在第几条上
 *
 */

public interface OnItemClickListener {
    /**
     * 外部告诉内部,点击发生的位置。
     * @param position
     */
    public void onItemClick(int position);
}
