/*
 * A CustomUrlTextView subclass that adds no behavior; its three constructors pass the context,
 * attributes and style straight to the parent for code and XML inflation.
 */
package com.velmefen.seeyou.ui.view.expression;

import android.content.Context;
import android.util.AttributeSet;

import com.oblatia.framework.ui.views.CustomUrlTextView;

public class ExpressionExtendView
  extends CustomUrlTextView
{
  public ExpressionExtendView(Context context)
  {
    super(context);
  }
  
  public ExpressionExtendView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public ExpressionExtendView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
}
