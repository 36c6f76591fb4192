/*
 * Builds and shows a bottom menu dialog from an array of item titles, one BottomMenuModel per
 * title in array order, with the given title and selection listener.
 */
package com.velmefen.baby.common.utils;

import android.app.Activity;

import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;

import java.util.ArrayList;
import java.util.List;

public class BabyBottomDlgUtil
{
    /**
     * 显示 由 bottom menu 组成的对话框
     * @param strsMenuName  menu的名字，可多个
     * @param onMenuSelectListener   menu 的点击事件
     */
    public static BottomMenuDialog showBottomMenuDialog(Activity context,String title, String[] strsMenuName, BottomMenuDialog.OnMenuSelectListener onMenuSelectListener)
    {
        BottomMenuDialog bmd = null;
        // A null array returns null and shows nothing, so callers must check the result. An empty
        // array still shows a dialog, with no items.
        if( strsMenuName==null)
        {
            return bmd;
        }
        int count = strsMenuName.length;
        List<BottomMenuModel>ml =new ArrayList<BottomMenuModel>();
        for(int i=0; i<count; i++)
        {
            BottomMenuModel item =new BottomMenuModel();
            item.title = strsMenuName[i];
            ml.add(item);
        }

        bmd = new BottomMenuDialog(context, ml);
        bmd.setTitle(title);
        bmd.setOnMenuSelectListener(onMenuSelectListener);
        // The dialog is already showing when it is returned, so the caller can keep it and dismiss
        // it later.
        bmd.show();
        return bmd;
    }

}
