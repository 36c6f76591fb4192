/*
 * Holds the views of one home tool list row and switches its look. bindViews must run before
 * setStyle, because setStyle reads the layouts that bindViews finds. setStyle shows either the
 * normal layout or the can-eat layout and sets a matching background.
 */
package com.velmefen.baby.feeds.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.feeds.R;
import com.oblatia.sdk.common.image.LoaderImageView;

class HomeBabyToolViewHolder {
    LoaderImageView icon;
    TextView title;
    TextView content;
    RelativeLayout bgLayout;
    RelativeLayout normalLayout;
    ImageView bottomDivider;
    RelativeLayout canEatLayout;
    TextView canEatTitle;
    TextView canEatContent;
    ImageView rightArrow;
    private int bgRes1;
    private int bgRes2;
    private int bgRes3;
    private int bgRes4;
    private int bgRes5;

    /**
     * Stores the five background drawables so that setStyle can choose one by style code.
     */
    HomeBabyToolViewHolder() {
        this.bgRes1 = R.drawable.home_tools_item_bg1;
        this.bgRes2 = R.drawable.home_tools_item_bg2;
        this.bgRes3 = R.drawable.home_tools_item_bg3;
        this.bgRes4 = R.drawable.home_tools_item_bg4;
        this.bgRes5 = R.drawable.home_tools_item_bg5;
    }

    public void bindViews(View convertView) {
        this.icon = (LoaderImageView) convertView.findViewById(R.id.ivicon);
        this.title = (TextView) convertView.findViewById(R.id.tvtitle);
        this.content = (TextView) convertView.findViewById(R.id.tvcontent);
        this.bgLayout = (RelativeLayout) convertView.findViewById(R.id.rl_view_bg);
        this.bottomDivider = (ImageView) convertView.findViewById(R.id.v_bottom_divider);
        this.normalLayout = (RelativeLayout) convertView.findViewById(R.id.normal_rly);
        this.canEatLayout = (RelativeLayout) convertView.findViewById(R.id.caneat_rly);
        this.canEatTitle = (TextView) convertView.findViewById(R.id.caneat_tvtitle);
        this.canEatContent = (TextView) convertView.findViewById(R.id.caneat_tvcontent);
        this.rightArrow = (ImageView) convertView.findViewById(R.id.ivRightArrow);
    }

    /**
     * Codes 102 and 103 show the normal layout with backgrounds 2 and 3, and codes 104 and 105
     * show the can-eat layout with backgrounds 4 and 5. Code 101 shows the normal layout and
     * leaves the background as it was. Any other code shows the normal layout on background 1.
     */
    public void setStyle(int styleType) {
        if (styleType == 101) {
            this.normalLayout.setVisibility(View.VISIBLE);
            this.canEatLayout.setVisibility(View.GONE);
        } else if (styleType == 102) {
            this.bgLayout.setBackgroundResource(this.bgRes2);
            this.normalLayout.setVisibility(View.VISIBLE);
            this.canEatLayout.setVisibility(View.GONE);
        } else if (styleType == 103) {
            this.bgLayout.setBackgroundResource(this.bgRes3);
            this.normalLayout.setVisibility(View.VISIBLE);
            this.canEatLayout.setVisibility(View.GONE);
        } else if (styleType == 104) {
            this.bgLayout.setBackgroundResource(this.bgRes4);
            this.normalLayout.setVisibility(View.GONE);
            this.canEatLayout.setVisibility(View.VISIBLE);
        } else if (styleType == 105) {
            this.bgLayout.setBackgroundResource(this.bgRes5);
            this.normalLayout.setVisibility(View.GONE);
            this.canEatLayout.setVisibility(View.VISIBLE);
        } else {
            this.bgLayout.setBackgroundResource(this.bgRes1);
            this.normalLayout.setVisibility(View.VISIBLE);
            this.canEatLayout.setVisibility(View.GONE);
        }

    }
}
