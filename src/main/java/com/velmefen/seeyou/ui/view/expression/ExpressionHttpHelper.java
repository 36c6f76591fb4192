/*
 * Fetches the expression configuration with a GET to HttpConfigures.smiliesConfigUrl through the
 * inherited doGet, with no parameters, and returns its HttpResult.
 */
package com.velmefen.seeyou.ui.view.expression;

import android.content.Context;

import com.velmefen.seeyou.util.HttpConfigures;
import com.velmefen.seeyou.util.http.HttpBase;
import com.velmefen.seeyou.util.http.HttpResult;

public class ExpressionHttpHelper
  extends HttpBase
{
  public HttpResult fetchExpressions(Context context)
  {
    return doGet(context, HttpConfigures.smiliesConfigUrl, null);
  }
  
  public HttpResult fetchExpressionPage(Context context, int page, int pageSize)
  {
    return null;
  }
}
