package com.velmefen.seeyou.ui.listener;

import android.graphics.Bitmap;

/**
 * 
 * @ClassName: OnNotifyListener 
 * @Description: 通知接口
 * 
 */
public interface OnNotifyListener
{
    /**
     * 
     * @param bitmap 参数 
     *         void 返回值
     */
    public void onNotify(Bitmap bitmap);
}
