/*
 * Binds a community feed list where each row is either a topic card or a block of recommended
 * forums, chosen by the model's isRecommendInfo flag. getView inflates a row and caches a
 * ViewHolder for each of the two row types. It then fills topic rows in one of three image
 * layouts, and fills recommendation rows by feeding their nested list through one shared
 * ModeCommunityRecListAdapter. The feed list is kept by reference from the constructor, so changes
 * to it show once the adapter is notified. Thumbnail size and whether update times are shown are
 * both fixed when the adapter is built.
 */
package com.velmefen.seeyou.ui.activity.community.main;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.event.SwitchCommunityTabEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.ModeCommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.views.IconTextSpan;
import com.velmefen.seeyou.ui.activity.community.views.MultiImageView;
import com.velmefen.seeyou.ui.activity.community.views.OrigamiTextView;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.ui.views.ListViewEx;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ModeCommunityFeedsAdapter extends BaseAdapter {
    /**
     * Holds the child views of one recycled row. Only the fields for that row's type are filled,
     * by whichever bind method ran when the row was inflated, so the fields of the other type stay
     * null.
     */
    private class ViewHolder {
        View bottomDivider;

        OrigamiTextView readSeparator;

        LinearLayout styleOneLayout;
        LoaderImageView blockIcon;
        TextView blockName;
        TextView topicTitle;
        TextView commentCount;
        ImageView commentCountIcon;
        TextView time;
        MultiImageView multiImage;

        RelativeLayout styleTwoLayout;
        LoaderImageView image;
        LoaderImageView blockIconTwo;
        TextView blockNameTwo;
        TextView topicTitleTwo;
        TextView commentCountTwo;
        TextView timeTwo;
        ImageView commentCountIconTwo;

        TextView recTitle;
        TextView moreButton;
        ListViewEx recForums;

        View dividerTitle;

        int viewType;

        public void bindReadSeparator(int viewType, View view) {
            this.viewType = viewType;
            readSeparator = (OrigamiTextView) view.findViewById(R.id.tv_read_separator);
        }

        /**
         * Looks up the views of both the text/multi-image layout and the single-image layout. A
         * style-one row switches between these two layouts at bind time, depending on how many
         * images the model has.
         */
        public void bindStyleOne(int viewType, View view) {
            this.viewType = viewType;
            bottomDivider = view.findViewById(R.id.v_bottom_divider);
            commentCountIcon = (ImageView) view.findViewById(R.id.ic_comment_count);
            styleOneLayout = (LinearLayout) view.findViewById(R.id.ll_style_one);
            blockIcon = (LoaderImageView) view.findViewById(R.id.iv_block);
            blockName = (TextView) view.findViewById(R.id.tv_block_name);
            topicTitle = (TextView) view.findViewById(R.id.tv_topic_title);
            commentCount = (TextView) view.findViewById(R.id.tv_comment_count);
            time = (TextView) view.findViewById(R.id.tv_time);
            multiImage = (MultiImageView) view.findViewById(R.id.iv_multi_image);
            commentCountIconTwo = (ImageView) view.findViewById(R.id.ic_comment_count_two);

            styleTwoLayout = (RelativeLayout) view.findViewById(R.id.rl_style_two);
            image = (LoaderImageView) view.findViewById(R.id.iv_image);
            blockIconTwo = (LoaderImageView) view.findViewById(R.id.iv_block_two);
            blockNameTwo = (TextView) view.findViewById(R.id.tv_block_name_two);
            topicTitleTwo = (TextView) view.findViewById(R.id.tv_topic_title_two);
            commentCountTwo = (TextView) view.findViewById(R.id.tv_comment_count_two);
            timeTwo = (TextView) view.findViewById(R.id.tv_time_two);

        }

        /**
         * Recommendation rows only need the title, the more button, the nested forum list and the
         * divider under the title.
         */
        public void bindStyleTwo(int viewType, View view) {
            this.viewType = viewType;
            recTitle = (TextView) view.findViewById(R.id.tv_rec_title);
            moreButton = (TextView) view.findViewById(R.id.tv_more);
            recForums = (ListViewEx) view.findViewById(R.id.lv_rec_forums);
            dividerTitle = view.findViewById(R.id.divider_title);
        }

    }

    Activity activity;
    private LayoutInflater inflater;

    private static final String LOG_TAG = "ModeCommunityFeedsAdapter";
    /**
     * Backing list of the nested recommendation adapter. It is cleared and refilled from the
     * current model each time a recommendation row is bound, and nested item clicks index into it.
     */
    List<BlockModel> blocks = new ArrayList<BlockModel>();

    private List<ModeCommunityFeedModel> feeds;

    /**
     * Created for the first recommendation row bound and reused afterwards; later binds only
     * replace its config.
     */
    private ModeCommunityRecListAdapter recAdapter;

    private static final int VIEW_TYPE_STYLE_ONE = 0;
    private static final int VIEW_TYPE_STYLE_TWO = 1;
    private static final int VIEW_TYPE_COUNT = 2;

    /**
     * Side length in pixels of each square thumbnail: a third of the screen width after 20dp and
     * 12dp are taken off.
     */
    private int imageSize;

    private boolean showUpdateTime;

    public ModeCommunityFeedsAdapter(LayoutInflater inflater, Activity activity,
                                     List<ModeCommunityFeedModel> feeds) {
        super();
        this.activity = activity;
        this.inflater = inflater;
        this.feeds = feeds;
        // Example: a 1080 px wide screen at density 3 gives dip2px 60 and 36, so (1080 - 60 - 36)
        // / 3 = 328 px, with integer division dropping any remainder.
        imageSize = (DeviceUtils.getScreenWidth(this.activity.getApplicationContext()) - DeviceUtils.dip2px(
                this.activity, 20) - DeviceUtils.dip2px(this.activity, 12)) / 3;

        // Read only once here, so a later change to this setting only takes effect in a newly
        // built adapter.
        showUpdateTime = CommunityEventDispatcher.getInstance().isHomeFeedsShowTime(activity);

    }

    @Override
    public int getItemViewType(int position) {
        // Recommendation blocks use style two; every other feed item is a topic card.
        ModeCommunityFeedModel model = feeds.get(position);
        if (model.isRecommendInfo) {
            return VIEW_TYPE_STYLE_TWO;
        }
        return VIEW_TYPE_STYLE_ONE;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getCount() {
        // A null feed list counts as zero rows, so getItem and getView are never asked for a
        // position in that case.
        return feeds == null ? 0 : feeds.size();
    }

    @Override
    public Object getItem(int position) {
        return feeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ModeCommunityFeedModel model = feeds.get(position);
        ViewHolder viewHolder;
        // Inflates only when no recycled view is passed in. Because getViewTypeCount reports two
        // types, the list hands back views of the same type, so the cached holder matches the
        // row's layout.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            int type = getItemViewType(position);

            if (type == VIEW_TYPE_STYLE_ONE) {
                convertView = inflater.inflate(R.layout.item_mode_community_feed_style_one, null);
                viewHolder.bindStyleOne(type, convertView);
            } else if (type == VIEW_TYPE_STYLE_TWO) {
                convertView = inflater.inflate(R.layout.item_mode_community_feed_style_two, null);
                viewHolder.bindStyleTwo(type, convertView);
            } else {
                convertView = new View(activity);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Options for the small round icon beside the block or author name. Its size is set below
        // according to the row type.
        ImageLoadParams mOptions = new ImageLoadParams();
        mOptions.defaultholder = R.drawable.apk_quavolix_three;
        mOptions.round = true;
        mOptions.tag = activity.hashCode();
        if (getItemViewType(position) == VIEW_TYPE_STYLE_ONE) {
            //头像
            mOptions.width = DeviceUtils.dip2px(activity.getApplicationContext(), 24);
            mOptions.height = DeviceUtils.dip2px(activity.getApplicationContext(), 24);
            //最后一项及推荐项之前不显示分割线
            if (position == getCount() - 1 || (position + 1 <= getCount() - 1 && getItemViewType(position + 1) == VIEW_TYPE_STYLE_TWO)) {
                viewHolder.bottomDivider.setVisibility(View.GONE);
            } else {
                viewHolder.bottomDivider.setVisibility(View.VISIBLE);
            }
            //初始化view
            LoaderImageView blockIcon = viewHolder.blockIcon;
            TextView topicTitle = viewHolder.topicTitle;
            TextView blockName = viewHolder.blockName;
            TextView commentCount = viewHolder.commentCount;
            TextView time = viewHolder.time;
            ImageView commentCountIcon = viewHolder.commentCountIcon;
            topicTitle.setMaxLines(2);
            //显示图片
            if (model.images == null || model.images.size() == 0) {
                viewHolder.styleTwoLayout.setVisibility(View.GONE);
                viewHolder.styleOneLayout.setVisibility(View.VISIBLE);
                viewHolder.multiImage.setVisibility(View.GONE);

            } else {
                ImageLoadParams mImageOptions = new ImageLoadParams();
                mImageOptions.width = imageSize;
                mImageOptions.height = imageSize;
                mImageOptions.defaultholder = R.color.black_f;
                mImageOptions.tag = activity.hashCode();
                // Three or more images use the multi-image strip inside the text layout.
                if (model.images.size() > 2) {//多图样式
                    viewHolder.styleTwoLayout.setVisibility(View.GONE);
                    viewHolder.styleOneLayout.setVisibility(View.VISIBLE);
                    viewHolder.multiImage.setVisibility(View.VISIBLE);

                    List<String> imagesModel = model.images;
                    // At most three thumbnails are shown; for example, five URLs become the first
                    // three.
                    if (model.images.size() > 3) {
                        imagesModel = model.images.subList(0, 3);
                    }
                    viewHolder.multiImage.displayImages(toDisplayModels(imagesModel), imageSize, imageSize, 6, mImageOptions);

                } else {//单图样式
                    // One or two images use the single-image layout, which loads only the first
                    // URL and lets the title run to three lines instead of two.
                    viewHolder.styleTwoLayout.setVisibility(View.VISIBLE);
                    viewHolder.styleOneLayout.setVisibility(View.GONE);
                    blockIcon = viewHolder.blockIconTwo;
                    topicTitle = viewHolder.topicTitleTwo;
                    blockName = viewHolder.blockNameTwo;
                    commentCount = viewHolder.commentCountTwo;
                    time = viewHolder.timeTwo;
                    commentCountIcon = viewHolder.commentCountIconTwo;
                    topicTitle.setMaxLines(3);

                    //图片宽高
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();
                    params.width = imageSize;
                    params.height = imageSize;
                    viewHolder.image.setLayoutParams(params);
                    ImageLoader.getInstance().loadImageToViewWithParams(activity.getApplication(), viewHolder.image, model.images.get(0), mImageOptions, null);
                }
            }
            //评论图标
            commentCountIcon.setImageResource(R.drawable.apk_tata_comment_gray);

            //是否开启圈子风格
            if (CommunityEventDispatcher.getInstance().getFeedsBottomContentType(activity) == 1 || model.publisher == null || CommunityController.isSpecialTopicUrl(model.redirect_url)) {
                blockName.setText(model.circle_name);
                ImageLoader.getInstance().loadImageToViewWithParams(activity.getApplicationContext(),
                        blockIcon, model.circle_icon, mOptions, null);
            } else {
                blockName.setText(model.publisher.screen_name);
                // A person's avatar gets a different placeholder from a circle icon.
                mOptions.defaultholder = R.drawable.apk_mine_photo;
                ImageLoader.getInstance().loadImageToViewWithParams(activity.getApplicationContext(),
                        blockIcon, model.publisher.avatar, mOptions, null);
            }

            // Read topics get a different title colour from unread ones, applied through
            // SkinManager.
            if (model.hasRead) {
                SkinManager.getInstance().setTextColor(topicTitle, R.color.black_b);
            } else {
                SkinManager.getInstance().setTextColor(topicTitle, R.color.black_at);
            }
            commentCount.setText(String.valueOf(model.total_review));
            //显示更新时间
            if (!showUpdateTime) {
                time.setVisibility(View.GONE);
            } else {
                if (!StringUtils.isNull(model.updated_date)) {
                    time.setVisibility(View.VISIBLE);
                    time.setText(CalendarUtil.formatFriendlyTime(model.updated_date));
                } else {
                    time.setVisibility(View.GONE);
                }
            }

            // Special-topic links get a rounded label drawn in place of a leading space. The span
            // covers only character 0 of " " + title, so the title text itself stays unstyled.
            if (CommunityController.isSpecialTopicUrl(model.redirect_url)) {
                IconTextSpan span = new IconTextSpan(activity, R.color.tag_special_topic, "专题");
                span.setRadius(5);
                span.setTextSize(11, false);
                span.setTextColorRes(R.color.red_bt);
                span.setGravity(Gravity.CENTER);
                span.setWidth(28);
                SpannableString spanString = new SpannableString(" " + model.title);
                spanString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                topicTitle.setText(spanString);
            } else {
                topicTitle.setText(model.title);
            }

        } else if (getItemViewType(position) == VIEW_TYPE_STYLE_TWO) {
            //头像
            mOptions.width = DeviceUtils.dip2px(activity.getApplicationContext(), 32);
            mOptions.height = DeviceUtils.dip2px(activity.getApplicationContext(), 32);

            // A new listener is set on every bind. Its click logs an event through
            // YouMentEventUtils and posts a SwitchCommunityTabEvent for TAB_MORE on the default
            // EventBus.
            viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YouMentEventUtils.getInstance().sendUmengEvent(activity.getApplicationContext(), "ttq-gdtj", -334, null);
                    EventBus.getDefault().post(new SwitchCommunityTabEvent(SwitchCommunityTabEvent.Tab.TAB_MORE));
                }
            });

            viewHolder.recTitle.setText(model.mRecForumConfig.rec_forum_title);

            // The list is cleared and refilled rather than replaced, because recAdapter holds this
            // same list object.
            blocks.clear();
            blocks.addAll(model.recommendForums);
            if (recAdapter == null) {
                recAdapter = new ModeCommunityRecListAdapter(inflater, activity.getApplicationContext(), blocks, model.mRecForumConfig);
            } else {
                recAdapter.setConfig(model.mRecForumConfig);
            }
            // The divider under the title is hidden when the model carries no recommended forums.
            if (blocks.size() == 0) {
                viewHolder.dividerTitle.setVisibility(View.GONE);
            } else {
                viewHolder.dividerTitle.setVisibility(View.VISIBLE);
            }

            // Setting the adapter again on each bind makes the nested list redraw from the
            // refreshed blocks and config.
            viewHolder.recForums.setAdapter(recAdapter);
            viewHolder.recForums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position here is the nested list's row, and it indexes blocks as they stand
                    // at click time.
                    CommunityBlockActivity.start(activity.getApplicationContext(), blocks.get(position).id);
                }
            });
        }
        return convertView;
    }

    /**
     * 转成图片显示model
     *
     * @param imageUrls 图片路径
     */
    private List<MultiImageView.DisplayImageModel> toDisplayModels(List<String> imageUrls) {
        // Wraps each URL in its own DisplayImageModel, keeping the input order; an empty input
        // gives an empty list.
        List<MultiImageView.DisplayImageModel> singleEnties = new ArrayList<MultiImageView.DisplayImageModel>();
        for (String url : imageUrls) {
            MultiImageView.DisplayImageModel rgWebImage = new MultiImageView.DisplayImageModel();
            rgWebImage.url = url;
            singleEnties.add(rgWebImage);
        }
        return singleEnties;
    }

}
