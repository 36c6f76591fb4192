/*
 * Single callback with no arguments, so it passes no data.
 */
package com.velmefen.seeyou.ui.listener;

/**
 * 加载监听接口
 */
public interface OnActivityListener
{
    public void onActivity();
}
