/*
 * Adapter for the block's topic list. Each row shows the publisher's name, an interval time
 * derived from reviewed_date, the review count, a master or admin tag, a title led by inline tag
 * spans, and optionally an image strip. The showImages flag chooses between that strip and a small
 * picture icon in the title. Interval times are recomputed in the constructor and on each
 * notifyDataSetChanged.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.views.CenterImageSpan;
import com.velmefen.seeyou.ui.activity.community.views.EmptySpaceSpan;
import com.velmefen.seeyou.ui.activity.community.views.IconTextSpan;
import com.velmefen.seeyou.ui.activity.community.views.MultiImageView;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends BaseAdapter {
    private Activity activity;
    private Context context;
    /**
     * Width of each of three thumbnails: screen width minus 20 dp and 12 dp, divided by three; a
     * 1080 px screen at density 3 gives (1080 - 60 - 36) / 3 = 328.
     */
    private int imageSize;
    private LayoutInflater inflater;
    /**
     * False until setShowImages is called.
     */
    private boolean showImages;
    private List<TopicModel> topics;

    public TopicListAdapter(Activity activity, List<TopicModel> topics) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.topics = topics;
        this.inflater = ViewFactory.getInstance(activity).getLayoutInflater();
        this.imageSize = ((DeviceUtils.getScreenWidth(this.context.getApplicationContext()) - DeviceUtils.dip2px(this.context, 20.0F) - DeviceUtils.dip2px(this.context, 12.0F)) / 3);
        updateIntervals(topics);
    }

    /**
     * The image strip is shown only when showImages is on and the topic has at least one image.
     */
    private void bindImages(ViewHolder holder, TopicModel topic) {
        if (this.showImages) {
            if ((topic.images == null) || (topic.images.size() <= 0)) {
                holder.multiImage.setVisibility(View.GONE);
                return;
            }
            holder.multiImage.setVisibility(View.VISIBLE);
            ImageLoadParams imageParams = new ImageLoadParams();
            imageParams.height = this.imageSize;
            imageParams.width = this.imageSize;
            imageParams.defaultholder = R.color.black_f;
            // Requests are tagged with the activity's hash code.
            imageParams.tag = this.activity.hashCode();
            holder.multiImage.displayImages(buildDisplayImages(topic), this.imageSize, this.imageSize, 6, imageParams);
            return;
        }
        // With showImages off the strip is hidden on every row; bindTags shows a picture icon
        // instead.
        holder.multiImage.setVisibility(View.GONE);
    }

    /**
     * Builds the title as a SpannableString with one placeholder space per span ahead of the title
     * text. Tags come in fixed order: picture icon and gap (only when images exist but the strip
     * is hidden), ad, help, vote, elite, hot, feeds, new, then a gap of 3 after any tag. An elite,
     * hot topic without images gets three spaces, with elite at 0, hot at 1 and the gap at 2.
     */
    private void bindTags(ViewHolder holder, TopicModel topic) {
        boolean hasImages = (topic.images == null ? 0 : topic.images.size()) > 0;
        List<Object> spans = new ArrayList<>();
        StringBuilder placeholders = new StringBuilder();
        if (!this.showImages && hasImages) {
            placeholders.append(" ");
            spans.add(new CenterImageSpan(this.context, R.drawable.apk_tata_picture));
            placeholders.append(" ");
            spans.add(new EmptySpaceSpan(this.context, 2));
        }
        if (topic.is_ad) {
            placeholders.append(" ");
            spans.add(new IconTextSpan(this.context, R.color.tag_ad, "广告"));
        }
        if (topic.for_help) {
            placeholders.append(" ");
            spans.add(new IconTextSpan(this.context, R.color.tag_help, "问"));
        }
        if (topic.is_vote) {
            placeholders.append(" ");
            spans.add(new IconTextSpan(this.context, R.color.tag_vote, "投"));
        }
        if (topic.is_elite) {
            placeholders.append(" ");
            spans.add(new IconTextSpan(this.context, R.color.tag_elite, "精"));
        }
        if (topic.is_hot) {
            placeholders.append(" ");
            spans.add(new IconTextSpan(this.context, R.color.tag_hot, "热"));
        }
        if (topic.is_feeds) {
            placeholders.append(" ");
            spans.add(new IconTextSpan(this.context, R.color.tag_shou, "首"));
        }
        if (topic.is_new) {
            placeholders.append(" ");
            spans.add(new IconTextSpan(this.context, R.color.tag_new, "新"));
        }
        if (spans.size() > 0) {
            placeholders.append(" ");
            spans.add(new EmptySpaceSpan(this.context, 3));
        }
        SpannableString titleText = new SpannableString(placeholders.append(topic.title));
        // every span covers the placeholder space appended at the same index
        for (int i = 0; i <= spans.size() - 1; i++) {
            // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE: text inserted at either edge does not join the span.
            titleText.setSpan(spans.get(i), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.title.setText(titleText);
    }

    private List<MultiImageView.DisplayImageModel> buildDisplayImages(TopicModel topic) {
        List<MultiImageView.DisplayImageModel> images = new ArrayList<>();
        // topic.images must be non-null here; bindImages calls this only after finding at least
        // one entry.
        for (String str : topic.images) {
            MultiImageView.DisplayImageModel image = new MultiImageView.DisplayImageModel();
            image.url = str;
            // The video flag belongs to the topic, so every image of a video topic gets it.
            image.isVideo = topic.is_video == 1;
            image.showBadge = true;
            image.clickable = true;
            images.add(image);
        }
        return images;
    }

    private void updateIntervals(List<TopicModel> topics) {
        if ((topics == null) || (topics.size() == 0))
            return;
        // Topics with an empty reviewed_date keep whatever intervalTime they already held.
        for (TopicModel topic : topics) {
            if (!StringUtils.isEmpty(topic.reviewed_date))
                topic.intervalTime = CalendarUtil.getIntervalTime(topic.reviewed_date);
        }
    }

    @Override
    public int getCount() {
        return this.topics.size();
    }

    @Override
    public Object getItem(int position) {
        return this.topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is parsed from the topic's String id, so a non-numeric id throws
        // NumberFormatException.
        return Long.parseLong(this.topics.get(position).id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                view = this.inflater.inflate(R.layout.layout_community_block_list_item, parent, false);
                holder.bindViews(view);
                view.setTag(holder);
            }
            // The divider is hidden only on the last row.
            if (position == getCount() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            TopicModel topic = this.topics.get(position);
            holder.commentIcon.setImageResource(R.drawable.apk_tata_comment_gray);
            holder.userName.setText(topic.publisher.screen_name);
            if (!StringUtils.isEmpty(topic.intervalTime)) {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(topic.intervalTime);
            } else {
                holder.time.setVisibility(View.GONE);
            }
            holder.commentLayout.setVisibility(View.VISIBLE);
            holder.commentCount.setText(" " + topic.total_review);
            // master_icon wins over admin_icon and only one tag is shown; both fields are tested
            // only for emptiness.
            if (!StringUtils.isEmpty(topic.publisher.master_icon)) {
                holder.masterIcon.setVisibility(View.VISIBLE);
                Helper.showTag(this.context.getApplicationContext(), holder.masterIcon, "圈", R.color.tag_quan);
            } else if (!StringUtils.isEmpty(topic.publisher.admin_icon)) {
                Helper.showTag(this.context.getApplicationContext(), holder.masterIcon, "管", R.color.tag_manager);
                holder.masterIcon.setVisibility(View.VISIBLE);
            } else {
                holder.masterIcon.setVisibility(View.GONE);
            }
            // Tags are bound before images, and both read showImages, so a row shows either the
            // picture icon or the strip, never both.
            bindTags(holder, topic);
            bindImages(holder, topic);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Intervals are refreshed before the base call so rows redrawn after it see new values.
        updateIntervals(this.topics);
        super.notifyDataSetChanged();
    }

    /**
     * Read at bind time, so rows already on screen change only once they are bound again, for
     * example after notifyDataSetChanged.
     */
    public void setShowImages(boolean showImages) {
        this.showImages = showImages;
    }

    /**
     * Holds a row's child views, found once in bindViews and stored as the row's tag.
     */
    private class ViewHolder {
        private TextView commentCount;
        private ImageView commentIcon;
        private RelativeLayout commentLayout;
        private TextView masterIcon;
        private MultiImageView multiImage;
        private View line;
        private TextView time;
        private TextView title;
        private TextView userName;

        private ViewHolder() {
        }

        private void bindViews(View itemView) {
            this.commentLayout = ((RelativeLayout) itemView.findViewById(R.id.llComment));
            this.userName = ((TextView) itemView.findViewById(R.id.tvUserName));
            this.time = ((TextView) itemView.findViewById(R.id.tvTime));
            this.commentCount = ((TextView) itemView.findViewById(R.id.tvCommentCount));
            this.title = ((TextView) itemView.findViewById(R.id.tvTopicTitle));
            this.masterIcon = ((TextView) itemView.findViewById(R.id.ivMasterIcon));
            this.multiImage = ((MultiImageView) itemView.findViewById(R.id.iv_multi_image));
            this.commentIcon = ((ImageView) itemView.findViewById(R.id.iv_comment_icon));
            line = itemView.findViewById(R.id.topic_list_line);
        }
    }
}
