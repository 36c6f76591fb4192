package com.oblatia.framework.ui.listener;

/**
 * 
 * @ClassName: OnCallBackListener
 * @Description: 回调监听接口
 * 
 */
public interface OnCallBackListener
{
    /**
     * 
     * @param object 参数
     *         void 返回值
     */
    public void onCallBack(Object object);
}
