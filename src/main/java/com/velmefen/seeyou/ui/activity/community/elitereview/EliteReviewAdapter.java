/*
 * List adapter that shows the replies of an elite topic under review, one row per reply with its
 * floor number, author name and content. It binds a caller-supplied list and inflates rows from
 * cp_elitereview_item. Each row keeps a ViewHolder in its tag, so recycled rows skip the
 * findViewById lookups.
 */
package com.velmefen.seeyou.ui.activity.community.elitereview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.EliteReviewReplyModel;

import java.util.List;

/**
 * 待审核精华帖子的回复：楼层、回复人和内容
 */
public class EliteReviewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Used as given; changes to this list appear only after the adapter is notified.
     */
    private List<EliteReviewReplyModel> replies;

    public EliteReviewAdapter(Context context, List<EliteReviewReplyModel> replies) {
        this.context = context;
        this.replies = replies;
    }

    @Override
    public int getCount() {
        // A null list shows as no rows instead of throwing.
        return replies == null ? 0 : replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle. Otherwise the holder stored
        // in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cp_elitereview_item, parent, false);
            holder = new ViewHolder();
            holder.floorText = (TextView) convertView.findViewById(R.id.tvFloor);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
            holder.contentText = (TextView) convertView.findViewById(R.id.tvContent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EliteReviewReplyModel model = replies.get(position);
        // The floor number is followed by the character 楼, so floor_no 3 shows as "3楼".
        holder.floorText.setText(model.floor_no + "楼");
        holder.nameText.setText(model.screen_name);
        holder.contentText.setText(model.content);
        return convertView;
    }

    /**
     * Caches the three text views of one row so getView can rebind them without searching the
     * layout.
     */
    static class ViewHolder {
        TextView floorText;
        TextView nameText;
        TextView contentText;
    }
}
