/*
 * A PopupWindow subclass whose main logic decides whether a given expression model matches the one
 * it holds, comparing by type and then by emoji id, gif name or icon url.
 */
package com.velmefen.seeyou.ui.view.expression;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.velmefen.seeyou.ui.view.expression.model.ExpressionModel;
import com.oblatia.app.common.util.StringUtil;

public class ExpressionPopupView
  extends PopupWindow
{
  private ImageView iconView;
  private Context context;
  private View contentView;
  private View anchorView;
  private int position;
  private ExpressionModel currentModel;
  
  public ExpressionPopupView(Context context, ExpressionModel model)
  {
    super(context);
  }
  
  public void showAt(View view, Rect rect, int offset)
  {
  }
  
  public boolean isSameExpression(ExpressionModel model)
  {
    boolean same = true;
    try
    {
      // Two models are the same only when their types match and one of these holds: for type 1,
      // the emoji ids are equal; for type 2, the gif names are equal and non-empty, or the icon
      // urls are equal and non-empty. Any exception, such as a null model or field, returns false.
      if ((this.currentModel.type != model.type)
          || (((this.currentModel.type != 1) || (this.currentModel.emojiModel.getId() != model.emojiModel.getId()))
          && ((this.currentModel.type != 2) || (this.currentModel.expressionSubModel == null) || (StringUtil.isEmpty(this.currentModel.expressionSubModel.gif_name))
              || (!this.currentModel.expressionSubModel.gif_name.equals(model.expressionSubModel.gif_name)))
          && ((this.currentModel.type != 2) || (!this.currentModel.iconurl.equals(model.iconurl)) || (StringUtil.isEmpty(this.currentModel.iconurl))))) {
        same = false;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      same = false;
    }
    return same;
  }
}
