/*
 * A touch listener that also reports whether swipe handling is currently enabled.
 */
package com.velmefen.seeyou.ui.view.expandablelistview;

import android.view.View;

public abstract interface SwipeOnTouchListener
  extends View.OnTouchListener
{
  public abstract boolean isSwipeEnabled();
}
