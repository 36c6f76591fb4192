/*
 * Reports how a bitmap save ended, with a success flag and a file path.
 */
package com.velmefen.seeyou.ui.listener;

public interface OnSaveBitmapListener
{
    public void onSaveBitmap(boolean bOK, String fileSD);
}
