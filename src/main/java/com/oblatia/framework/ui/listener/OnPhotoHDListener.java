package com.oblatia.framework.ui.listener;

/**
 * 
 * @ClassName: OnPhotoHDListener 
 * 
 */
public interface OnPhotoHDListener
{
    /**
     * 
     * @param isPlay 参数 
     *         void 返回值
     */
    public void onPhotoHD(boolean isPlay);
}
