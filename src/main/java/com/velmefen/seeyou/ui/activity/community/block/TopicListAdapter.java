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

/**
 * List adapter for topic rows. Each row shows the title with tag spans, author, relative time,
 * comment count and optional images.
 */
public class TopicListAdapter extends BaseAdapter {
    private Activity activity;
    private Context context;
    private int imageSize;
    private LayoutInflater inflater;
    private boolean showImages;
    private List<TopicModel> topics;

    public TopicListAdapter(Activity paramActivity, List<TopicModel> paramList) {
        this.activity = paramActivity;
        this.context = paramActivity.getApplicationContext();
        this.topics = paramList;
        this.inflater = ViewFactory.getInstance(paramActivity).getLayoutInflater();
        // Image cell width is one third of the screen width after removing 20 dp and 12 dp. For
        // example, at density 3.0 on a 1080 px screen this gives (1080 - 60 - 36) / 3 = 328 px.
        this.imageSize = ((DeviceUtils.getScreenWidth(this.context.getApplicationContext()) - DeviceUtils.dip2px(this.context, 20.0F) - DeviceUtils.dip2px(this.context, 12.0F)) / 3);
        // Relative times are filled in once here and again before every notifyDataSetChanged.
        updateIntervals(paramList);
    }

    /**
     * The image strip is shown only when showImages is on and the topic has at least one image. 8
     * is View.GONE and 0 is View.VISIBLE.
     */
    private void bindImages(ViewHolder paramViewHolder, TopicModel paramTopicModel) {
        if (this.showImages) {
            if ((paramTopicModel.images == null) || (paramTopicModel.images.size() <= 0)) {
                paramViewHolder.multiImage.setVisibility(View.GONE);
                return;
            }
            paramViewHolder.multiImage.setVisibility(View.VISIBLE);
            ImageLoadParams localImageLoadParams = new ImageLoadParams();
            localImageLoadParams.height = this.imageSize;
            localImageLoadParams.width = this.imageSize;
            localImageLoadParams.defaultholder = R.color.black_f;
            localImageLoadParams.tag = this.activity.hashCode();
            // Cells are square at imageSize, and at most 6 images are passed as the limit.
            paramViewHolder.multiImage.displayImages(buildDisplayImages(paramTopicModel), this.imageSize, this.imageSize, 6, localImageLoadParams);
            return;
        }
        paramViewHolder.multiImage.setVisibility(View.GONE);
    }

    /**
     * Builds the title as a run of one-character placeholders followed by the title text, and
     * gives each placeholder its own span.
     */
    private void bindTags(ViewHolder paramViewHolder, TopicModel paramTopicModel) {
        boolean hasImages = (paramTopicModel.images == null ? 0 : paramTopicModel.images.size()) > 0;
        List<Object> localArrayList = new ArrayList<>();
        StringBuilder localStringBuilder = new StringBuilder();
        // With images hidden, a topic that has images gets a picture icon plus a 2-unit gap in
        // front of its tags.
        if (!this.showImages && hasImages) {
            // Every span added below needs exactly one space appended alongside it. Otherwise span
            // i would no longer sit on character i and would cover title text.
            localStringBuilder.append(" ");
            localArrayList.add(new CenterImageSpan(this.context, R.drawable.apk_tata_picture));
            localStringBuilder.append(" ");
            localArrayList.add(new EmptySpaceSpan(this.context, 2));
        }
        if (paramTopicModel.is_ad) {
            localStringBuilder.append(" ");
            localArrayList.add(new IconTextSpan(this.context, R.color.tag_ad, "广告"));
        }
        if (paramTopicModel.for_help) {
            localStringBuilder.append(" ");
            localArrayList.add(new IconTextSpan(this.context, R.color.tag_help, "问"));
        }
        if (paramTopicModel.is_vote) {
            localStringBuilder.append(" ");
            localArrayList.add(new IconTextSpan(this.context, R.color.tag_vote, "投"));
        }
        if (paramTopicModel.is_elite) {
            localStringBuilder.append(" ");
            localArrayList.add(new IconTextSpan(this.context, R.color.tag_elite, "精"));
        }
        if (paramTopicModel.is_hot) {
            localStringBuilder.append(" ");
            localArrayList.add(new IconTextSpan(this.context, R.color.tag_hot, "热"));
        }
        if (paramTopicModel.is_feeds) {
            localStringBuilder.append(" ");
            localArrayList.add(new IconTextSpan(this.context, R.color.tag_shou, "首"));
        }
        if (paramTopicModel.is_new) {
            localStringBuilder.append(" ");
            localArrayList.add(new IconTextSpan(this.context, R.color.tag_new, "新"));
        }
        // A 3-unit gap separates the tags from the title. It is added only when at least one span
        // exists.
        if (localArrayList.size() > 0) {
            localStringBuilder.append(" ");
            localArrayList.add(new EmptySpaceSpan(this.context, 3));
        }
        SpannableString localSpannableString = new SpannableString(localStringBuilder.append(paramTopicModel.title));
        // every span covers the placeholder space appended at the same index
        for (int i = 0; i <= localArrayList.size() - 1; i++) {
            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does not
            // join the span.
            localSpannableString.setSpan(localArrayList.get(i), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        paramViewHolder.title.setText(localSpannableString);
    }

    private List<MultiImageView.DisplayImageModel> buildDisplayImages(TopicModel paramTopicModel) {
        List<MultiImageView.DisplayImageModel> localArrayList = new ArrayList<>();
        for (String str : paramTopicModel.images) {
            MultiImageView.DisplayImageModel localDisplayImageModel = new MultiImageView.DisplayImageModel();
            localDisplayImageModel.url = str;
            // Every image of a video topic (is_video == 1) is marked as video.
            localDisplayImageModel.isVideo = paramTopicModel.is_video == 1;
            localDisplayImageModel.showBadge = true;
            localDisplayImageModel.clickable = true;
            localArrayList.add(localDisplayImageModel);
        }
        return localArrayList;
    }

    /**
     * A null or empty list is a no-op. Topics with an empty reviewed_date keep whatever
     * intervalTime they had.
     */
    private void updateIntervals(List<TopicModel> paramList) {
        if ((paramList == null) || (paramList.size() == 0))
            return;
        for (TopicModel localTopicModel : paramList) {
            if (!StringUtils.isEmpty(localTopicModel.reviewed_date))
                localTopicModel.intervalTime = CalendarUtil.getIntervalTime(localTopicModel.reviewed_date);
        }
    }

    @Override
    public int getCount() {
        return this.topics.size();
    }

    @Override
    public Object getItem(int paramInt) {
        return this.topics.get(paramInt);
    }

    @Override
    public long getItemId(int paramInt) {
        // Topic ids must be numeric strings, because Long.parseLong throws NumberFormatException
        // otherwise.
        return Long.parseLong(this.topics.get(paramInt).id);
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        View localView = paramView;
        try {
            ViewHolder localViewHolder;
            if (paramView != null) {
                localViewHolder = (ViewHolder) paramView.getTag();
            } else {
                localViewHolder = new ViewHolder();
                localView = this.inflater.inflate(R.layout.layout_community_block_list_item, paramViewGroup, false);
                localViewHolder.bindViews(localView);
                localView.setTag(localViewHolder);
            }
            // The divider line is hidden on the last row only.
            if (paramInt == getCount() - 1) {
                localViewHolder.line.setVisibility(View.GONE);
            } else {
                localViewHolder.line.setVisibility(View.VISIBLE);
            }
            TopicModel localTopicModel = this.topics.get(paramInt);
            localViewHolder.commentIcon.setImageResource(R.drawable.apk_tata_comment_gray);
            localViewHolder.userName.setText(localTopicModel.publisher.screen_name);
            if (!StringUtils.isEmpty(localTopicModel.intervalTime)) {
                localViewHolder.time.setVisibility(View.VISIBLE);
                localViewHolder.time.setText(localTopicModel.intervalTime);
            } else {
                localViewHolder.time.setVisibility(View.GONE);
            }
            localViewHolder.commentLayout.setVisibility(View.VISIBLE);
            localViewHolder.commentCount.setText(" " + localTopicModel.total_review);
            // A master icon takes precedence over an admin icon, and with neither the icon view is
            // hidden.
            if (!StringUtils.isEmpty(localTopicModel.publisher.master_icon)) {
                localViewHolder.masterIcon.setVisibility(View.VISIBLE);
                Helper.showTag(this.context.getApplicationContext(), localViewHolder.masterIcon, "圈", R.color.tag_quan);
            } else if (!StringUtils.isEmpty(localTopicModel.publisher.admin_icon)) {
                Helper.showTag(this.context.getApplicationContext(), localViewHolder.masterIcon, "管", R.color.tag_manager);
                localViewHolder.masterIcon.setVisibility(View.VISIBLE);
            } else {
                localViewHolder.masterIcon.setVisibility(View.GONE);
            }
            bindTags(localViewHolder, localTopicModel);
            bindImages(localViewHolder, localTopicModel);
            return localView;
        } catch (Exception localException2) {
            localException2.printStackTrace();
        }
        return localView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Interval times are recomputed on every refresh so relative times stay current against
        // the clock.
        updateIntervals(this.topics);
        super.notifyDataSetChanged();
    }

    /**
     * Takes effect on rows bound after the next refresh, because bindTags and bindImages read it
     * during getView.
     */
    public void setShowImages(boolean paramBoolean) {
        this.showImages = paramBoolean;
    }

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

        private void bindViews(View paramView) {
            this.commentLayout = ((RelativeLayout) paramView.findViewById(R.id.llComment));
            this.userName = ((TextView) paramView.findViewById(R.id.tvUserName));
            this.time = ((TextView) paramView.findViewById(R.id.tvTime));
            this.commentCount = ((TextView) paramView.findViewById(R.id.tvCommentCount));
            this.title = ((TextView) paramView.findViewById(R.id.tvTopicTitle));
            this.masterIcon = ((TextView) paramView.findViewById(R.id.ivMasterIcon));
            this.multiImage = ((MultiImageView) paramView.findViewById(R.id.iv_multi_image));
            this.commentIcon = ((ImageView) paramView.findViewById(R.id.iv_comment_icon));
            line = paramView.findViewById(R.id.topic_list_line);
        }
    }
}
