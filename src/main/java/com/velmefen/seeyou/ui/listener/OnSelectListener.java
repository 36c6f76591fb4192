/*
 * Reports a picker selection, with both the picker and its new value passed untyped.
 */
package com.velmefen.seeyou.ui.listener;

public interface OnSelectListener
{
    public void onSelect(Object numberPicker, Object newVal);
}
