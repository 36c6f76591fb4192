/*
 * Binds each followed-topic model into a list row made of a left check-mark column and a right
 * swipeable content area, both sized from the screen width. getView reuses or builds the row and
 * applies edit-mode styling. It then calls bindContent for text, images and the update tag, and
 * bindListeners for clicks and swipes. The topics field is the list object handed in by the
 * caller, so changes the caller makes to it appear after notifyDataSetChanged. Row and check
 * clicks go back through the OnItemClickListener by position, while the swipe action button
 * unfollows the topic directly through TopicDetailController.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.MyFollowupTopicModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailController;
import com.velmefen.seeyou.ui.activity.community.views.IconTextSpan;
import com.velmefen.seeyou.ui.activity.community.views.MultiImageView;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.views.LeftScrollerView;
import com.oblatia.framework.ui.views.OverWidthSwipeView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.core.ColorUtils;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowupTopicAdapter extends BatchEditBaseAdapter {

    private static final String TAG = "FollowupTopicAdapter";
    private List<MyFollowupTopicModel> topics;
    /**
     * Side length in pixels of each square thumbnail: a third of the screen width left after 20dp
     * and 12dp are taken off.
     */
    private int imageSize;
    BatchEditBaseFragment.OnItemClickListener itemClickListener;
    /**
     * Width in pixels of the left check column, fixed at 50dp when the adapter is built.
     */
    int leftWidth;

    public FollowupTopicAdapter(Activity context, List<MyFollowupTopicModel> data, BatchEditBaseFragment.OnItemClickListener itemClickListener) {
        super(context, data);
        this.topics = data;
        this.leftWidth = DeviceUtils.dp2px(activity, 50);
        // Example: a 1080px-wide screen at 3x density gives 20dp = 60px and 12dp = 36px, so (1080
        // - 60 - 36) / 3 = 328px per thumbnail; integer division drops any remainder.
        this.imageSize = (DeviceUtils.getScreenWidth(activity.getApplicationContext()) - DeviceUtils.dp2px(activity, 20) - DeviceUtils.dp2px(activity, 12)) / 3;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so child views are looked up
        // only once, when a row is first created.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            // New rows pair the check-item layout on the left with the topic layout on the right;
            // the right side is as wide as the screen, so the whole row is wider than the screen
            // by leftWidth.
            view = new LeftScrollerView(activity) {
                @Override
                protected View getLeftView() {
                    return ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.layout_check_item, null, false);
                }

                @Override
                protected View getRightView() {
                    return ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.layout_my_followup_topic_list_item, null, false);
                }

                @Override
                protected int getLeftWidth() {
                    return leftWidth;
                }

                @Override
                protected int getRightWidth() {
                    return screenWidth;
                }
            };
            holder = new ViewHolder();
            holder.bindViews(view);
            view.setTag(holder);
        }
        final MyFollowupTopicModel item = this.topics.get(position);
        // Called on every bind, for new and recycled rows alike, before any styling is applied.
        holder.swipeView.reset();
        // In edit mode the content view loses its background and the row is styled by selection: a
        // filled check and red tint when selected, a hollow circle on white otherwise.
        if (editing) {
            holder.contentView.setBackgroundResource(0);
            if (item.isSelected) {
                SkinManager.getInstance().setImageDrawable(holder.checkView, R.drawable.apk_ic_all_vote_on);
                SkinManager.getInstance().setDrawableBackground(holder.checkView, R.drawable.apk_press_red_circular);
                // The red_b skin colour at 0.2 alpha, so the selected row is tinted rather than
                // filled.
                view.setBackgroundColor(ColorUtils.getAlphaColor(SkinManager.getInstance().getColor(R.color.red_b), 0.2f));
            } else {
                // Clearing the image matters because a recycled row may still show the check
                // drawable from a previously selected item.
                holder.checkView.setImageResource(android.R.color.transparent);
                SkinManager.getInstance().setDrawableBackground(holder.checkView, R.drawable.apk_white_hollow_circular);
                SkinManager.getInstance().setDrawableBackground(view, R.drawable.apk_all_white);
            }
        } else {
            SkinManager.getInstance().setDrawableBackground(holder.contentView, R.drawable.apk_all_white_selector);
        }
        updateScrollerState((LeftScrollerView) view);
        bindContent(position, item, holder);
        // Listeners are set again on each bind so their captured position and model match this
        // row, not the item a recycled view showed before.
        bindListeners(position, item, holder, parent);
        return view;
    }

    private void bindListeners(final int position, final MyFollowupTopicModel model, ViewHolder holder, final ViewGroup parent) {
        holder.swipeView.setOnStateChangedListener(new OverWidthSwipeView.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean isOpen) {
                if (isOpen) {
                    // The parent is cast to ListView, so this adapter must be attached to a
                    // ListView; opening one row's swipe asks the base adapter to close the others
                    // by the swipeView id.
                    closeOtherSwipeViews((ListView) parent, position, R.id.swipeView);
                }
            }
        });
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        holder.swipeView.setContentViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        // The swipe action button acts only on this row's topic, passing false to followTopic, and
        // logs an analytics event on every tap before anything else.
        holder.swipeView.setActionViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YouMentEventUtils.getInstance().sendUmengEvent(activity.getApplicationContext(), "xx-qxzt", -334, null);
                // A topic flagged is_new gets a confirmation dialog first, and cancelling it does
                // nothing; other topics go straight to followTopic.
                if (model.is_new) {
                    XiuAlertDialog dialog = new XiuAlertDialog(activity, "提示", activity.getResources().getString(R.string.has_update_followup_dialog_tips));
                    dialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {
                        @Override
                        public void onOk() {
                            TopicDetailController.getInstance().followTopic(activity, model.topic_id, false);
                        }

                        @Override
                        public void onCancle() {
                        }
                    });
                    dialog.show();
                } else {
                    TopicDetailController.getInstance().followTopic(activity, model.topic_id, false);
                }
            }
        });
        // Returning true for ACTION_MOVE while editing consumes drag events, so the swipe view
        // cannot be dragged in edit mode; every other event, and every event outside edit mode,
        // passes through.
        holder.swipeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_MOVE == event.getAction() && editing) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Fills the row's text, images, title tag and divider, setting each of these views on both
     * branches so a recycled row keeps no stale values.
     */
    private void bindContent(int position, MyFollowupTopicModel item, ViewHolder holder) {
        holder.userNameView.setText(item.user_screen_name);
        holder.commentIconView.setImageResource(R.drawable.apk_tata_comment_gray);
        // The leading space separates the count from the comment icon; total_review is appended as
        // it is.
        holder.commentCountView.setText(" " + item.total_review);
        // When StringUtils.isNull reports the date missing, the time view is removed from layout
        // (GONE) instead of left blank.
        if (!StringUtils.isNull(item.published_date)) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(CalendarUtil.formatDate(
                    item.published_date));
        } else {
            holder.timeView.setVisibility(View.GONE);
        }
        // The image grid shows only for a non-null, non-empty image list; every thumbnail is
        // requested at imageSize by imageSize with a black_f placeholder.
        if (item.images != null && item.images.size() != 0) {
            holder.imagesView.setVisibility(View.VISIBLE);
            ImageLoadParams pp = new ImageLoadParams();
            pp.height = imageSize;
            pp.width = imageSize;
            pp.defaultholder = R.color.black_f;
            pp.tag = activity.hashCode();
            holder.imagesView.displayImages(buildDisplayImages(item), imageSize, imageSize, 6, pp);
        } else {
            holder.imagesView.setVisibility(View.GONE);
        }

        // For new topics a space is put before the title and an IconTextSpan covers only that
        // first character, drawing the tag in front of the untouched title; for example, title
        // "Abc" becomes " Abc" with the span on index 0 to 1.
        if (item.is_new) {
            String string = " " + item.title;
            String s = string.toString();
            SpannableString ss = new SpannableString(s);
            IconTextSpan lineSpan = new IconTextSpan(activity.getApplicationContext(), R.color.tag_update, "更新");
            lineSpan.setSpacing(5);
            ss.setSpan(lineSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.titleView.setText(ss);
        } else {
            holder.titleView.setText(item.title);
        }
        // The last row's divider is made INVISIBLE, not GONE, so it keeps its space while the line
        // is hidden; getCount comes from the base adapter.
        if (position == getCount() - 1) {
            holder.dividerLine.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wraps each image URL of the post, in order, as a clickable display model; it iterates images
     * without a null check, which bindContent performs before calling it.
     */
    private List<MultiImageView.DisplayImageModel> buildDisplayImages(MyFollowupTopicModel post) {
        List<MultiImageView.DisplayImageModel> images = new ArrayList<MultiImageView.DisplayImageModel>();
        for (String url : post.images) {
            MultiImageView.DisplayImageModel model = new MultiImageView.DisplayImageModel();
            model.url = url;
            model.clickable = true;
            images.add(model);
        }
        return images;
    }

    /**
     * Caches a row's child views; one is created per new row and stored in that row's tag.
     */
    private class ViewHolder {
        OverWidthSwipeView swipeView;
        View contentView;
        TextView titleView;
        TextView userNameView;
        TextView commentCountView;
        TextView timeView;
        MultiImageView imagesView;
        View dividerLine;
        ImageView checkView;
        ImageView commentIconView;

        public void bindViews(View view) {
            this.swipeView = (OverWidthSwipeView) view.findViewById(R.id.swipeView);
            // The content view comes from the swipe view itself rather than a layout id, so it can
            // only be read after swipeView is found.
            this.contentView = this.swipeView.getContentView();
            this.titleView = (TextView) view.findViewById(R.id.tv_topic_title);
            this.userNameView = (TextView) view.findViewById(R.id.tv_user_name);
            this.commentCountView = (TextView) view.findViewById(R.id.tv_comment_count);
            this.timeView = (TextView) view.findViewById(R.id.tv_time);
            this.imagesView = (MultiImageView) view.findViewById(R.id.iv_multi_image);
            this.dividerLine = view.findViewById(R.id.topic_list_line);
            this.checkView = (ImageView) view.findViewById(R.id.ivCheck);
            this.commentIconView = (ImageView) view.findViewById(R.id.iv_comment_icon);
        }
    }
}
