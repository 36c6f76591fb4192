/*
 * Lists recommended forums, each with an icon, name, introduction, today's update count and a join
 * button. The row count comes from the config's rec_forum_num, capped by the block list size, and
 * setConfig can swap the config while the same list is kept. Clicking join logs an event and posts
 * an AddCancleUpTopEvent carrying that row's BlockModel on the default EventBus; subscribers act
 * on it.
 */
package com.velmefen.seeyou.ui.activity.community.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.event.AddCancleUpTopEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.RecForumConfig;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 推荐列表适配器
 */
public class ModeCommunityRecListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Shared by reference with the caller, which may clear and refill it between binds.
     */
    private List<BlockModel> blocks;
    Context context;
    private RecForumConfig config;

    public ModeCommunityRecListAdapter(LayoutInflater inflater, Context context, List<BlockModel> blocks, RecForumConfig config) {
        super();
        this.context = context;
        this.inflater = inflater;
        this.blocks = blocks;
        this.config = config;
    }

    /**
     * Only replaces the config. The new limit applies the next time the list calls getCount, which
     * the feeds adapter triggers by setting this adapter again.
     */
    public void setConfig(RecForumConfig config) {
        this.config = config;
    }

    @Override
    public int getCount() {
        // Examples: rec_forum_num "3" with 5 blocks gives 3, and "10" with 5 blocks gives 5. A
        // non-numeric value throws NumberFormatException, which is printed, and the full block
        // count is used; a null config also uses the full count.
        try {
            if (config != null) {
                int count = Integer.parseInt(config.rec_forum_num);
                return count > blocks.size() ? blocks.size() : count;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_mode_community_rec_list, null);
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Hides the bottom line on the last visible row. Because this uses getCount, a limit of 3
        // hides it on row 2 even when more blocks exist.
        if (position < getCount() - 1) {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottomLine.setVisibility(View.GONE);
        }

        final BlockModel model = blocks.get(position);
        // The icon is 50dp with the same placeholder while loading and on failure; unlike the
        // my-forums list, it is not set to round.
        ImageLoadParams options = new ImageLoadParams();
        options.width = DeviceUtils.dip2px(context, 50);
        options.height = DeviceUtils.dip2px(context, 50);
        options.defaultholder = R.drawable.apk_quavolix_three;
        options.failholder = R.drawable.apk_quavolix_three;
        ImageLoader.getInstance().loadImageToViewWithParams(context,
                viewHolder.icon, model.icon2, options, null);
        viewHolder.name.setText(model.name);
        viewHolder.des.setText(model.introduction);
        // The listener is set on every bind and captures this row's model, so a recycled view
        // always posts the forum it currently shows.
        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YouMentEventUtils.getInstance().sendUmengEvent(context.getApplicationContext(), "ttq-jr", -334, null);
                EventBus.getDefault().post(new AddCancleUpTopEvent(1, -1, model));
            }
        });

        // Same thresholds as the my-forums list: 123456 shows as "今日:12w", exactly 100000 is shown
        // in full, and zero or negative hides the count.
        if (model.total_updates > 100000) {//大于10w以上，不精确表示
            viewHolder.todayUpdate.setVisibility(View.VISIBLE);
            viewHolder.todayUpdate.setText("今日:" + model.total_updates / 10000 + "w");
        } else if (model.total_updates > 0) {//真实显示
            viewHolder.todayUpdate.setVisibility(View.VISIBLE);
            viewHolder.todayUpdate.setText("今日:" + model.total_updates);
        } else {
            viewHolder.todayUpdate.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        LoaderImageView icon;
        TextView name;
        TextView des;
        Button addButton;
        View bottomLine;
        TextView todayUpdate;

        /**
         * Runs once for each newly inflated row and looks up its six child views by id.
         */
        public void bindViews(View convertView) {
            icon = (LoaderImageView) convertView.findViewById(R.id.iv_circle_icon);
            name = (TextView) convertView.findViewById(R.id.tv_circle_name);
            des = (TextView) convertView.findViewById(R.id.tv_circle_des);
            addButton = (Button) convertView.findViewById(R.id.btn_add_circle);
            bottomLine = convertView.findViewById(R.id.line_bottom);
            todayUpdate = (TextView) convertView.findViewById(R.id.tv_today_update);
        }
    }

}
