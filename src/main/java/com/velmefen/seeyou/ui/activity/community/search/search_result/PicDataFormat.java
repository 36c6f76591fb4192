/*
 * Fills one search-result row from a topic model. bindItem sets up the image grid, the source
 * label and icon, the time, the reply count and the tagged title, then attaches a click handler.
 * The click opens the topic detail page and reports analytics events, plus a result statistic
 * whose page and slot are derived from the row position. bindTitle builds the title as placeholder
 * characters carrying icon spans, then sizes the content text once the title has been laid out.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_result;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.search.SearchResultGridImageAdapter;
import com.velmefen.seeyou.ui.activity.community.search.SearchStatisticsController;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultTopicModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchType;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.velmefen.seeyou.ui.activity.community.views.EmptySpaceSpan;
import com.velmefen.seeyou.ui.activity.community.views.IconTextSpan;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;

public class PicDataFormat {
    /**
     * position is the topic's zero-based index in the whole result list. is10PerPage and
     * isHotRecommend only change what the click handler reports.
     */
    public static void bindItem(final Context context, final SearchResultViewHolder holder, final SearchResultTopicModel topic,
                                final int position, final SearchConfigModel searchConfig, final float itemWidth,
                                final String keyword, final String pageSource, final boolean is10PerPage, final boolean isHotRecommend) {
        //绑定图片
        bindImages(context, holder, topic, itemWidth);
        //绑定文字部分
        holder.fromIcon.setVisibility(View.VISIBLE);
        // In a forum search, or when the config's pos id is 2, the row shows the author's screen
        // name with a user icon. Otherwise it shows the forum name with a circle icon.
        if (searchConfig.getSearchType() == SearchType.SEARCH_RESULT_FORUM.value() || searchConfig.getPos_id() == 2) {
            holder.forumNameText.setText(topic.user_screen_name);
            SkinManager.getInstance().setDrawable(holder.fromIcon, R.drawable.user_brown);
        } else {
            holder.forumNameText.setText(topic.forum_name);
            SkinManager.getInstance().setDrawable(holder.fromIcon, R.drawable.apk_mine_quan);
        }
        holder.commentCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apk_tata_comment_gray, 0, 0, 0);
        holder.commentCountText.setVisibility(View.VISIBLE);
        holder.timeText.setText(CalendarUtil.formatDate(topic.published_date));
        //回复数
        holder.commentCountText.setText(topic.total_review + "");
        //绑定标题
        bindTitle(context, holder, topic);
        holder.topicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动帖子的详情
                TopicDetailActivity.open(context.getApplicationContext(), StringUtils.toInt(topic.id));

                //问题、经验、知识
                switch (topic.type) {
                    case 1:
                        YouMentEventUtils.getInstance().sendUmengEvent(context, "ss-cktz", -323, "问题");
                        YouMentEventUtils.getInstance().sendUmengEvent(context, "ss-ckjg", -323, "问题");
                        break;
                    case 2:
                        YouMentEventUtils.getInstance().sendUmengEvent(context, "ss-cktz", -323, "经验");
                        YouMentEventUtils.getInstance().sendUmengEvent(context, "ss-ckjg", -323, "经验");
                        break;
                    case 3:
                        YouMentEventUtils.getInstance().sendUmengEvent(context, "ss-cktz", -323, "知识");
                        YouMentEventUtils.getInstance().sendUmengEvent(context, "ss-ckjg", -323, "知识");
                        break;
                }
                // Clicks from the hot recommendation block send one extra event.
                if (isHotRecommend) {
                    YouMentEventUtils.getInstance().sendUmengEvent(context, "ss-djrttj", -334, null);
                }

                //用于统计
                int pageNum = position / 20 + 1;
                int index = position % 20 + 1;
                // The source type is 1 for a forum search and 2 for every other search type.
                int sourceType = (searchConfig.getSearchType() == SearchType.SEARCH_RESULT_FORUM.value()) ? 1 : 2;
                // is10PerPage is reported as 10, otherwise as 1, alongside the config's pos id,
                // the page source and the source type.
                SearchStatisticsController.getInstance().postResultStatistic(20,
                        pageNum, keyword, topic.id, searchConfig.getKeyword(), topic.type, index, position + 1, is10PerPage ? 10 : 1,
                        searchConfig.getPos_id(), pageSource, sourceType);
            }
        });
    }

    /**
     * The image grid is shown only when the topic has images, using a three-column adapter sized
     * by itemWidth. A topic with no images hides the grid.
     */
    private static void bindImages(Context context, SearchResultViewHolder holder, SearchResultTopicModel topic, float itemWidth) {
        if (topic.images.size() > 0) {
            //绑定图片
            holder.imageGrid.setVisibility(View.VISIBLE);
            SearchResultGridImageAdapter imageAdapter = new SearchResultGridImageAdapter(context.getApplicationContext(), topic.images, 3, itemWidth, true);
            holder.imageGrid.setAdapter(imageAdapter);
        } else {
            holder.imageGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Each set flag adds one "#" placeholder and one icon span, in a fixed order: help, elite,
     * recommended, new, hot, feeds. Because of this, span i always covers character i.
     */
    private static void bindTitle(final Context context, final SearchResultViewHolder holder, final SearchResultTopicModel topic) {
        ArrayList<Object> spans = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        if (topic.for_help) {
            stringBuilder.append("#");
            spans.add(new IconTextSpan(context, R.color.tag_help, "问"));
        }

        if (topic.is_elite) {
            stringBuilder.append("#");
            spans.add(new IconTextSpan(context, R.color.tag_elite, "精"));
        }

        if (topic.is_recommended) {
            stringBuilder.append("#");
            spans.add(new IconTextSpan(context, R.color.tag_recommend, "荐"));
        }

        if (topic.is_new) {
            stringBuilder.append("#");
            spans.add(new IconTextSpan(context, R.color.tag_new, "新"));
        }

        if (topic.is_hot) {
            stringBuilder.append("#");
            spans.add(new IconTextSpan(context, R.color.tag_hot, "热"));
        }

        if (topic.is_feeds) {
            stringBuilder.append("#");
            spans.add(new IconTextSpan(context, R.color.tag_shou, "首"));
        }

        // When any icon was added, a space with an EmptySpaceSpan separates the icons from the
        // title. For a topic that is elite and hot, the text is "## " + title, with spans at
        // indexes 0, 1 and 2.
        if (spans.size() > 0) {
            stringBuilder.append(" ");
            spans.add(new EmptySpaceSpan(context, 3));
        }
        stringBuilder.append(topic.title);
        // The built text goes through Html.fromHtml, so markup in the title is rendered rather
        // than shown as tags.
        SpannableString spannableString = new SpannableString(Html.fromHtml(stringBuilder.toString()));
        int size = spans.size();
        for (int i = 0; i < size; i++) {
            spannableString.setSpan(spans.get(i), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.titleText.setText(spannableString);
        // The line count is only known after the title is laid out, so the content limit is set in
        // a posted runnable. A two-line title leaves one content line, and any other count allows
        // two. Empty content clears the view.
        holder.titleText.post(new Runnable() {
            @Override
            public void run() {
                if (holder.titleText.getLineCount() == 2) {
                    holder.contentText.setMaxLines(1);
                } else {
                    holder.contentText.setMaxLines(2);
                }
                holder.contentText.setEllipsize(TextUtils.TruncateAt.END);
                if (!StringUtils.isEmpty(topic.content))
                    holder.contentText.setText(Html.fromHtml(topic.content));
                else
                    holder.contentText.setText("");
            }
        });
    }
}
