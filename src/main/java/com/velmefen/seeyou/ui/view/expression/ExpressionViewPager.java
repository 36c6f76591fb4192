/*
 * A ViewPager whose touch interception can be switched off, so child views keep gestures that the
 * pager would otherwise take for paging.
 */
package com.velmefen.seeyou.ui.view.expression;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ExpressionViewPager
  extends ViewPager
{
  private boolean touchInterceptEnabled = true;
  
  public ExpressionViewPager(Context context)
  {
    super(context);
  }
  
  public ExpressionViewPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    // When interception is disabled, returning false leaves every gesture to the children; the
    // pager's own onTouchEvent is unchanged.
    if (this.touchInterceptEnabled) {
      return super.onInterceptTouchEvent(event);
    }
    return false;
  }
  
  public void setTouchIntercept(boolean touchInterceptEnabled)
  {
    this.touchInterceptEnabled = touchInterceptEnabled;
  }
}
