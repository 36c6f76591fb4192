/*
 * Binds a list of MsgModel rows into a list view, each row showing a title, content, time, unread
 * dot and, for merged rows, an unread count. Taps and long presses go to a MsgActionListener: a
 * row tap calls onMsgItemClick, a tap on the content area calls onMsgButtonClick, and a long press
 * on either asks for confirmation before deleteMsg. The adapter reads the list but never changes
 * it, so the owner must change the list and then call notifyDataSetChanged.
 */
package com.velmefen.seeyou.message.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.message.R;
import com.velmefen.seeyou.message.app.MsgActionListener;
import com.velmefen.seeyou.message.data.MsgModel;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 消息列表：点内容打开消息，长按删除
 */
public class MyMsgAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Shared with the owner by reference; getCount and getItem read its current contents.
     */
    private final List<MsgModel> msgList;
    private final PullToRefreshListView pullListView;
    private final MsgActionListener listener;
    /**
     * Shows month, day, hour and minute without a year; SimpleDateFormat is not thread-safe and
     * this one is used only from getView.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    public MyMsgAdapter(Context context, List<MsgModel> msgList, PullToRefreshListView pullListView,
                        MsgActionListener listener) {
        this.context = context;
        this.msgList = msgList;
        this.pullListView = pullListView;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    @Override
    public MsgModel getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so ids change when rows are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the cached holder; every field is set again below so a reused row
        // keeps none of its old data.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_msg, parent, false);
            holder = new ViewHolder();
            holder.unreadView = convertView.findViewById(R.id.v_msg_unread);
            holder.contentLayout = convertView.findViewById(R.id.ll_msg_content);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_msg_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_msg_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_msg_time);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_msg_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MsgModel model = getItem(position);
        holder.titleView.setText(getTitle(model));
        holder.contentView.setText(getContent(model));
        // new Date takes epoch milliseconds; a created_at of 0 or below shows an empty time.
        holder.timeView.setText(model.created_at > 0 ? timeFormat.format(new Date(model.created_at)) : "");
        // INVISIBLE keeps the dot's space, so the row layout is the same for read and unread.
        holder.unreadView.setVisibility(model.getIs_read() ? View.INVISIBLE : View.VISIBLE);
        // The badge shows only for merged rows with a count above 0; an unmerged row or a count of
        // 0 hides it.
        if (model.merged && model.unread_count > 0) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(String.valueOf(model.unread_count));
        } else {
            holder.countView.setVisibility(View.GONE);
        }
        final View itemView = convertView;
        // Set on every bind, capturing this position and model, so listeners left from the view's
        // earlier row are replaced.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMsgItemClick(v, position, model);
            }
        });
        // A tap on the content area reaches onMsgButtonClick with the whole row view, not the
        // row's own click listener.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMsgButtonClick(position, model, itemView);
            }
        });
        View.OnLongClickListener deleteListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                confirmDelete(position, model);
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        };
        convertView.setOnLongClickListener(deleteListener);
        holder.contentLayout.setOnLongClickListener(deleteListener);
        return convertView;
    }

    /**
     * Without an Activity no dialog can be shown, so deletion happens at once without
     * confirmation.
     */
    private void confirmDelete(final int position, final MsgModel model) {
        if (!(context instanceof Activity)) {
            listener.deleteMsg(position, model);
            return;
        }
        new XiuAlertDialog((Activity) context, R.string.msg_delete_title, R.string.msg_delete_content)
                .setClickListener(new XiuAlertDialog.onDialogClickListener() {
                    @Override
                    public void onOk() {
                        listener.deleteMsg(position, model);
                    }

                    @Override
                    public void onCancle() {
                    }
                }).show();
    }

    private String getTitle(MsgModel model) {
        MsgModel.Message message = model.message;
        // Unmerged rows of type 1 or 2 with a publisher name get msg_reply_title formatted with
        // that name; message must be non-null for every row, and publisher for these rows.
        if (!model.merged && (model.type == 1 || model.type == 2)
                && !TextUtils.isEmpty(message.publisher.screen_name)) {
            return context.getString(R.string.msg_reply_title, message.publisher.screen_name);
        }
        // Other rows use title, or push_title when title is empty.
        return !TextUtils.isEmpty(message.title) ? message.title : message.push_title;
    }

    private String getContent(MsgModel model) {
        MsgModel.Message message = model.message;
        // Empty content falls back to push_title.
        return !TextUtils.isEmpty(message.content) ? message.content : message.push_title;
    }

    /**
     * Child views of one row, cached as that row's tag.
     */
    static class ViewHolder {
        View unreadView;
        View contentLayout;
        TextView titleView;
        TextView contentView;
        TextView timeView;
        TextView countView;
    }
}
