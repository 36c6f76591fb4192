package com.oblatia.framework.ui.listener;

/**
 * Single callback whose argument type must be agreed by caller and receiver.
 */
public interface IOnExcuteListener
{
    /**
     * 
     * @param object 传递参数
     *         void 返回值
     */
    public void onExecute(Object object);
}
