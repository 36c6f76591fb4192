/*
 * Dialog listener whose confirm joins the circle described by the activity's homeModel data;
 * cancel does nothing.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;

class CommunityBlockActivity$4
  implements XiuAlertDialog.onDialogClickListener
{
  final CommunityBlockActivity activity;

  CommunityBlockActivity$4(CommunityBlockActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCancle()
  {
  }

  @Override
  public void onOk()
  {
    // The numeric id is turned into a String and back through StringUtil.toInt, then passed with
    // the name to joinCircleDefault.
    CommunityController.getInstance().joinCircleDefault(this.activity, this.activity.homeModel.data.name, StringUtil.toInt(String.valueOf(this.activity.homeModel.data.id)));
  }
}
