/*
 * Shows the user's forums as rows, each with a round icon, name, newest topic title, a
 * today-updates count and an optional hospital badge. getView inflates a row only when none is
 * recycled, caches its views in a ViewHolder tag, and rebinds every field from the BlockModel at
 * that position. The block list is kept by reference from the constructor.
 */
package com.velmefen.seeyou.ui.activity.community.main;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

public class ModeCommunityMyForumsAdapter extends BaseAdapter {
    private List<BlockModel> blocks;
    private LayoutInflater inflater;
    private Activity activity;

    public ModeCommunityMyForumsAdapter(LayoutInflater inflater, Activity activity,
                                        List<BlockModel> blocks) {
        super();
        this.activity = activity;
        this.inflater = inflater;
        this.blocks = blocks;
    }

    @Override
    public int getCount() {
        // A null block list counts as zero rows.
        return blocks == null ? 0 : blocks.size();
    }

    @Override
    public Object getItem(int position) {
        return blocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // There is only one row layout, so any recycled view carries a matching ViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_mode_community_my_forum, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (LoaderImageView) convertView.findViewById(R.id.iv_circle_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_circle_name);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_circle_content);
            viewHolder.todayUpdate = (TextView) convertView.findViewById(R.id.tv_today_update);
            viewHolder.hospitalIcon = (TextView) convertView.findViewById(R.id.tv_my_hospital_icon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field, including each visibility, is set on every bind, so a recycled row never
        // keeps the previous forum's state.
        BlockModel model = blocks.get(position);

        //头像
        ImageLoadParams options = new ImageLoadParams();
        options.width = DeviceUtils.dip2px(activity.getApplicationContext(), 50);
        options.height = DeviceUtils.dip2px(activity.getApplicationContext(), 50);
        options.defaultholder = R.drawable.apk_quavolix_three;
        options.failholder = R.drawable.apk_quavolix_three;
        options.round = true;
        ImageLoader.getInstance().loadImageToViewWithParams(activity.getApplicationContext(),
                viewHolder.icon, model.icon2, options, null);

        //圈子名字
        viewHolder.name.setText(model.name);

        //最新话题标题
        viewHolder.content.setText(model.newest_topic_title);

        // Example: 123456 updates / 10000 = 12 by integer division, shown as "今日:12w". Exactly
        // 100000 is shown in full, and zero or negative hides the count.
        if (model.total_updates > 100000) {//大于10w以上，不精确表示
            viewHolder.todayUpdate.setVisibility(View.VISIBLE);
            viewHolder.todayUpdate.setText("今日:" + model.total_updates / 10000 + "w");
        } else if (model.total_updates > 0) {//真实显示
            viewHolder.todayUpdate.setVisibility(View.VISIBLE);
            viewHolder.todayUpdate.setText("今日:" + model.total_updates);
        } else {
            viewHolder.todayUpdate.setVisibility(View.GONE);
        }

        //医院图标
        if (model.is_unable_quit) {
            viewHolder.hospitalIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hospitalIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        private LoaderImageView icon;
        private TextView name;
        private TextView content;
        private TextView todayUpdate;
        private TextView hospitalIcon;
    }
}
