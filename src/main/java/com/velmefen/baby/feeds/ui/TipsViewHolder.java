/*
 * Holds the views of one tips row, found once by bindViews in the inflated layout. HomeTipsAdapter
 * sets the icon, title, content and three tag labels through it.
 */
package com.velmefen.baby.feeds.ui;

import android.view.View;
import android.widget.TextView;

import com.velmefen.baby.feeds.R;
import com.oblatia.sdk.common.image.LoaderImageView;

class TipsViewHolder {

    LoaderImageView icon;
    TextView category;
    TextView title, content;
    View divider;

    public void bindViews(View view) {
        icon=(LoaderImageView)view.findViewById(R.id.ivicon);
        category = (TextView) view.findViewById(R.id.tvcategory);
        title = (TextView) view.findViewById(R.id.tvtitle);
        content = (TextView) view.findViewById(R.id.tvcontent);
        divider = view.findViewById(R.id.divider);
        // firstTag uses the same id as category, so both fields point to the same TextView, and
        // text set through either shows in that one view.
        firstTag = (TextView) view.findViewById(R.id.tvcategory);
        secondTag = (TextView) view.findViewById(R.id.tvcategory2);
        thirdTag = (TextView) view.findViewById(R.id.tvcategory3);
    }

    TextView firstTag, secondTag, thirdTag;

}
