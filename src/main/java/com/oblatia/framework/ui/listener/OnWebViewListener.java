package com.oblatia.framework.ui.listener;

/**
 * 
 * @ClassName: OnWebViewListener 
 * @Description: 网页监听接口
 * 
 */
public interface OnWebViewListener
{
    /**
     * 
     * @param type 参数 
     *         void 返回值
     */
    public void onWebView(int type);
}
