/*
 * Callback that passes two untyped objects, which the receiver must cast.
 */
package com.velmefen.seeyou.ui.listener;

public interface OnExcuteTwoParameterListener
{
    public void onExecute(Object obj1, Object obj2);
}
