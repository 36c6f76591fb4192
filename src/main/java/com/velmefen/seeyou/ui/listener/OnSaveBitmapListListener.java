package com.velmefen.seeyou.ui.listener;

/**
 * bOK gives the outcome; id and key come with it for matching.
 */
public interface OnSaveBitmapListListener
{
    /**
     * 
     * @param bOK 参数 
     * @param id 参数 
     * @param key 参数 
     *         void 返回值
     */
    public void onSaveBitmapList(boolean bOK, int id, String key);
}
