package com.velmefen.seeyou.ui.listener;

/**
 * Reports a row position and whether its text is now expanded.
 */
public interface OnItemTextExpandListener
{
    /**
     * 
     * @param position
     * @param isExpand
     *         void
     */
    public void onItemTextExpand(int position, boolean isExpand);
}
