/*
 * Holds the views of one task row, found once by bindViews in the inflated layout;
 * HomeTasksAdapter reads the icon, the check and the describe text from it.
 */
package com.velmefen.baby.feeds.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.baby.feeds.R;
import com.oblatia.framework.ui.views.CheckableView;

class TasksViewHolder {

    public ImageView bottomDivider, icon;
    public CheckableView check;
    public TextView describe;

    public void bindViews(View view) {
        icon = (ImageView) view.findViewById(R.id.iv);
        check = (CheckableView) view.findViewById(R.id.chk);
        describe = (TextView) view.findViewById(R.id.discribe_tv);
        bottomDivider = (ImageView) view.findViewById(R.id.v_bottom_divider);
    }

}
