/*
 * Shows the user's own topics or replied topics in a ListView and doubles as a bulk selection
 * list. setEditMode switches the rows and arms a one-time slide animation for the row range the
 * owner supplies through setFirstVisiblePosition and setLastVisiblePosition, so that range should
 * be set before toggling. Each row click either flips the model's isSelect and repaints the shared
 * check-all button, or opens the topic. Selection lives in the MyTopicModel objects themselves, so
 * the owner reads it back from the same list it passed in.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.biz.skin.ViewFactory;

import java.util.List;

/**
 * 我发表的话题(TYPE_PUBLISH)或我回复过的话题(TYPE_REPLY，另显示我的回复)。
 * 编辑模式下每行前面有选择框，点一行切换选中，并让全选按钮跟着变；平时点一行打开话题(回复跳到我的那条回复)。
 */
public class MyTopicListAdapter extends BaseAdapter {

    /**
     * TYPE_REPLY adds a "我的回复" line under the title and can open the topic at the user's reply.
     */
    public enum TopicType {
        TYPE_PUBLISH, TYPE_REPLY
    }

    private Context context;
    /**
     * The caller's list is used directly; after changing it the caller must call
     * notifyDataSetChanged.
     */
    private List<MyTopicModel> topics;
    private TopicType type;
    private ListView listView;
    /**
     * Button owned by the host screen; this adapter only repaints it.
     */
    private ImageView checkAllView;
    private boolean editMode;
    /**
     * 切换编辑模式时屏幕上可见的行，这些行的选择框滑进滑出
     */
    private int firstVisiblePosition = -1;
    private int lastVisiblePosition = -1;
    /**
     * Set only by a real mode change and cleared once the last visible row or the last item is
     * bound, so the slide plays once per toggle and not on every scroll.
     */
    private boolean animatePending;

    public MyTopicListAdapter(Context context, List<MyTopicModel> topics, TopicType type, ListView listView,
                              ImageView checkAllView) {
        this.context = context;
        this.topics = topics;
        this.type = type;
        this.listView = listView;
        this.checkAllView = checkAllView;
    }

    /**
     * Repaints even when the mode is unchanged, but only a change arms the animation.
     */
    public void setEditMode(boolean editMode) {
        if (this.editMode != editMode) {
            this.editMode = editMode;
            animatePending = true;
        }
        notifyDataSetChanged();
    }

    public void setFirstVisiblePosition(int firstVisiblePosition) {
        this.firstVisiblePosition = firstVisiblePosition;
    }

    public void setLastVisiblePosition(int lastVisiblePosition) {
        this.lastVisiblePosition = lastVisiblePosition;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when items are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // View-holder reuse: child views are looked up once for a new row and taken from the tag
        // for a recycled one.
        if (convertView == null) {
            convertView = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.layout_my_topic_list_item, parent, false);
            holder = new ViewHolder();
            holder.checkView = (ImageView) convertView.findViewById(R.id.ivCheck);
            holder.titleText = (TextView) convertView.findViewById(R.id.tvTopicTitle);
            holder.contentText = (TextView) convertView.findViewById(R.id.tvContent);
            holder.circleText = (TextView) convertView.findViewById(R.id.tvCircleName);
            holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
            holder.countText = (TextView) convertView.findViewById(R.id.tvCommentCount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyTopicModel model = topics.get(position);
        holder.titleText.setText(model.title);
        // A recycled row may come from either list type, so visibility is set both ways.
        if (type == TopicType.TYPE_REPLY) {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText("我的回复：" + model.content);
        } else {
            holder.contentText.setVisibility(View.GONE);
        }
        holder.circleText.setText(model.forum_name);
        holder.timeText.setText(CalendarUtil.formatFriendlyTime(model.created_date));
        holder.countText.setText(" " + model.total_review);

        if (editMode) {
            holder.checkView.setVisibility(View.VISIBLE);
            // Selected rows get the filled icon and others the hollow circle, the same pair the
            // check-all button uses.
            SkinManager.getInstance().setImageDrawable(holder.checkView,
                    model.isSelect ? R.drawable.apk_ic_all_vote_on : R.drawable.apk_white_hollow_circular);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
        // firstVisiblePosition is lowered by the header count to turn a list position into an
        // adapter position; example: first 3, one header and last 8 animate adapter rows 2 to 8.
        if (animatePending && position >= firstVisiblePosition - listView.getHeaderViewsCount()
                && position <= lastVisiblePosition) {
            // Entering edit mode slides the row in from the left by the box width plus 40 px; a
            // box not yet laid out has width 0, giving -40. Leaving slides from 40 px right back
            // into place.
            TranslateAnimation slide = editMode ? new TranslateAnimation(-holder.checkView.getWidth() - 40, 0, 0, 0)
                    : new TranslateAnimation(40, 0, 0, 0);
            slide.setDuration(300);
            convertView.startAnimation(slide);
            // Stops at the last visible row, or at the last item when the list ends before that
            // row.
            if (position == lastVisiblePosition || position == getCount() - 1) {
                animatePending = false;
            }
        }

        // A new listener on each bind captures this row's model, so a recycled view never acts on
        // its earlier item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    // The flag lives on the shared model, so it survives scrolling and the owner
                    // can collect selected items from its list.
                    model.isSelect = !model.isSelect;
                    notifyDataSetChanged();
                    updateCheckAll();
                } else if (type == TopicType.TYPE_REPLY && model.review_id > 0) {
                    TopicDetailActivity.openFromMessage(context, model.topic_id, model.review_id, "", false, null);
                } else {
                    TopicDetailActivity.open(context, model.topic_id);
                }
            }
        });
        return convertView;
    }

    /**
     * 全选按钮：全部选中时为选中样式
     */
    private void updateCheckAll() {
        // An empty list counts as not all selected; the first unselected item ends the scan.
        boolean all = topics.size() > 0;
        for (MyTopicModel model : topics) {
            if (!model.isSelect) {
                all = false;
                break;
            }
        }
        // Selected style pairs the filled icon with a red circular background; otherwise
        // background resource 0 removes any background.
        if (all) {
            SkinManager.getInstance().setImageDrawable(checkAllView, R.drawable.apk_ic_all_vote_on);
            SkinManager.getInstance().setBackgroundDrawable((View) checkAllView, R.drawable.apk_press_red_circular);
        } else {
            SkinManager.getInstance().setImageDrawable(checkAllView, R.drawable.apk_white_hollow_circular);
            checkAllView.setBackgroundResource(0);
        }
    }

    /**
     * Caches a row's child views on its tag, so rebinding skips findViewById.
     */
    static class ViewHolder {
        ImageView checkView;
        TextView titleText;
        TextView contentText;
        TextView circleText;
        TextView timeText;
        TextView countText;
    }
}
