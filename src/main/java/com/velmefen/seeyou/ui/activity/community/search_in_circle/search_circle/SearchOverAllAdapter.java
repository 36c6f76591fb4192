/*
 * Backs a sectioned search result list in which section 0 shows forum results and section 1 shows
 * topic results. When either list is null or empty, only one section is reported. Every callback
 * that takes a section index first remaps it with the noData flag, so a lone topic list is still
 * served as index 1. Row views are built once per recycled view through ViewHolder, which finds
 * and skins the widgets. Each bind then sets dividers, text, tag icons and click handlers. Topic
 * clicks share the keyword and keywordHistory fields, and binding the last topic row calls the
 * load-more listener.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.search.SearchResultGridImageAdapter;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultModelForum;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultModelTopic;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.framework.ui.views.SearchStickHeader.SectionAdapter;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchOverAllAdapter extends SectionAdapter {
    private static final String TAG = "SearchOverAllAdapter";
    List<SearchResultModelForum> forumList;// 返回的数据化为的bean串
    List<SearchResultModelTopic> topicList;

    Activity activity;

    /**
     * Computed once in the constructor and never recomputed, so later changes to either list do
     * not alter the section count.
     */
    private boolean noData = false;
    /**
     * The constructor always overwrites this default. Any value other than -1 makes topic rows
     * show topic.p.a with the from icon instead of the "来自" text.
     */
    private int blockId = -1;
    private onLoadMoreListener loadMoreListener;

    private final int screenWidth;
    /**
     * Width given to each of the three grid columns in a topic's image grid. For example, a 1080
     * px screen and a dimension of 120 px give (1080 - 120) / 3 = 320 px.
     */
    private final float itemWidth;

    /**
     * Invoked from the row binder every time the last topic row is bound, so scrolling back to
     * that row calls it again.
     */
    public interface onLoadMoreListener {
        public void onLoadMore();
    }

    /**
     * @param keyword   搜索的关键词
     * @param blockId   块id
     */
    public SearchOverAllAdapter(List<SearchResultModelForum> forumList, List<SearchResultModelTopic> topicList, Activity activity, String keyword, int blockId) {
        this.forumList = forumList;
        this.topicList = topicList;
        this.activity = activity;
        this.keyword = keyword;

        // 只要有一类结果为空，就只显示一个分区
        noData = this.forumList == null || this.forumList.size() <= 0 || this.topicList == null || this.topicList.size() <= 0;
        this.blockId = blockId;

        screenWidth = DeviceUtils.getScreenWidth(this.activity.getApplicationContext());
        itemWidth = (screenWidth - this.activity.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_40)) / 3;
    }

    public void setOnLoadMoreListener(onLoadMoreListener listner) {
        this.loadMoreListener = listner;
    }

    /**
     * Returns 1 when only one kind of result exists, otherwise 2, matching the two section indices
     * the other callbacks handle.
     */
    @Override
    public int b() {
        return noData ? 1 : 2;
    }


    /**
     * Returns the row count for a section after remapping. A null list counts as zero rows.
     */
    @Override
    public int a(int sections) {
        // With a single section, index 0 is pointed at the topics when the forum list is the empty
        // one. If both lists are empty, this yields the topic count, which is 0.
        if (noData && (forumList == null || forumList.size() <= 0)) {
            sections = 1;
        }

        // Example: forumList empty and topicList of 5 give noData true, so section 0 becomes 1 and
        // 5 rows are returned.
        return sections == 0 ? (forumList == null ? 0 : forumList.size()) : (topicList == null ? 0 : topicList.size());
    }

    /**
     * Returns null for every row. The binders and click handler read forumList and topicList
     * directly instead.
     */
    @Override
    public Object a(int sections, int row) {
        return null;
    }

    /**
     * Returns true for every section.
     */
    @Override
    public boolean b(int section) {
        return true;
    }

    /**
     * Pairs with c(int) below, whose values are only 0 or 1.
     */
    @Override
    public int c() {
        return 2;
    }

    @Override
    public int c(int section) {
        // Uses the raw index before any remapping, so a topics-only list still reports 0 for its
        // single section.
        return section % 2;
    }

    /**
     * Every id is 0.
     */
    @Override
    public long getItemId(int section) {
        return 0;
    }

    /**
     * Handles a click on a row given its section and row. It remaps the section the same way as
     * the row binder, so the list that is read matches what was drawn.
     */
    @Override
    public void a(AdapterView<?> parent, View view, int sc, int row, long id) {
        try {
            // The remap only fires when the topics are the non-empty list. With forums only, index
            // 0 already points at forumList.
            if (noData && (topicList != null && topicList.size() > 0)) {
                sc = 1;
            }
            if (sc == 0) {
                MobclickAgent.onEvent(activity, "ss-qz");
                CommunityBlockActivity.a(activity, forumList.get(row).a, false, false, false);
            } else {
                // The keyword is passed on only the first time. The first click adds it to the
                // history and passes it. A repeat clears the shared keyword to "", and that empty
                // string is then added and passed on every later click, from either click path.
                if (isInHistory(keyword)) {
                    keyword = "";
                } else {
                    keywordHistory.add(keyword);
                }
                // Analytics parameters: the user identity, a yes/no login flag that is "否" when
                // the user id is 0 or less, and the source label.
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("身份", "" + BeanManager.getUtilSaver().getUserIdentify(activity));
                hashMap.put("登录", BeanManager.getUtilSaver().getUserId(activity) <= 0 ? "否" : "是");
                hashMap.put("来源", "搜素");
                MobclickAgent.onEvent(activity, "ckzt", hashMap);

                MobclickAgent.onEvent(activity, "ss-ht");
                LogUtils.debug(TAG, "1111传递：topic id：为：" + topicList.get(row).a + "--->forum_id为：" + topicList.get(row).c);
                TopicDetailActivity.a(activity, keyword, topicList.get(row).a + "", topicList.get(row).c, false, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 保存已经读取的关键字
    List<String> keywordHistory = new ArrayList<String>();
    String keyword;

    /**
     * Linear scan comparing with StringUtils.isEqual. Returns false on an empty history.
     */
    private boolean isInHistory(String curKeyword) {
        for (String keyword : keywordHistory) {
            if (StringUtils.isEqual(keyword, curKeyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Binds one row. The section is remapped first, then either the forum container or the topic
     * container is shown, and the other is hidden.
     */
    @Override
    public View a(int sections, int pos, View convertView, ViewGroup parent) {
        if (noData && (topicList != null && topicList.size() > 0)) {
            sections = 1;
        }

        ViewHolder holder = null;
        // A recycled view already carries its ViewHolder as its tag, so lookup and skinning run
        // only when a view is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.search_overall_items, null);
            holder.bindViews(convertView);
            holder.applySkin();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (sections == 0) {
            holder.topicContainer.setVisibility(View.GONE);
            holder.forumContainer.setVisibility(View.VISIBLE);

            // This is read before the null check, so a row index past the list end throws here.
            final SearchResultModelForum forumsBean = forumList.get(pos);
            if (forumsBean != null) {
                LogUtils.debug(TAG, "row position:" + pos + "  mForumsData.size(): " + forumList.size());
                // Forum divider rules: the first row shows the top line and shows the bottom line
                // unless it is also the last row. The last of several rows hides both lines.
                // Middle rows show only the bottom line. For example, a single forum shows the top
                // line and no bottom line.
                if (pos == 0) {
                    if (pos == forumList.size() - 1) {
                        LogUtils.debug(TAG, "设置");
                        holder.forumLine.setVisibility(View.GONE);
                    } else {
                        holder.forumLine.setVisibility(View.VISIBLE);
                    }
                    holder.topForumLine.setVisibility(View.VISIBLE);
                } else if (pos > 0 && pos == forumList.size() - 1) {
                    holder.forumLine.setVisibility(View.GONE);
                    holder.topForumLine.setVisibility(View.GONE);
                } else {
                    holder.forumLine.setVisibility(View.VISIBLE);
                    holder.topForumLine.setVisibility(View.GONE);
                }

                // Falls back to the same placeholder drawable while loading and on failure.
                ImageLoader.getInstance().loadImageToView(activity.getApplicationContext(), holder.forumIcon, forumsBean.e,
                        R.drawable.apk_mine_photo, R.drawable.apk_mine_photo, 0, 0, false, 0, 0, null);
                holder.forumTitle.setText(Html.fromHtml(forumsBean.b));
                holder.forumContent.setText(Html.fromHtml(forumsBean.d));
                holder.forumUpdates.setText("今日：" + forumsBean.g);
                // When f is true, the add button is hidden. Otherwise its listener is replaced on
                // each bind so it acts on the current bean and position.
                if (forumsBean.f) {
                    holder.forumAddButton.setVisibility(View.GONE);
                } else {
                    holder.forumAddButton.setVisibility(View.VISIBLE);
                    holder.forumAddButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            joinCircle(forumsBean, pos);
                        }
                    });
                }

                // Repeats the forum branch of the section-click method on the row view itself,
                // reading forumList at the bound position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        {
                            MobclickAgent.onEvent(activity, "ss-qz");
                            CommunityBlockActivity.a(activity, forumList.get(pos).a, false, false, false);
                        }
                    }
                });
            }
        } else {
            holder.topicContainer.setVisibility(View.VISIBLE);
            holder.forumContainer.setVisibility(View.GONE);
            // Topic divider rules: the first row shows topicLine and hides bottomLine, unless it
            // is also the last row, in which case both are hidden. The last of several rows shows
            // only bottomLine. Middle rows show only topicLine.
            if (pos == 0) {//是第一个
                holder.topicLine.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.GONE);
                if (pos == topicList.size() - 1) {
                    holder.topicLine.setVisibility(View.GONE);
                }
            } else if (pos == topicList.size() - 1) {
                holder.topicLine.setVisibility(View.GONE);
                holder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                holder.topicLine.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.GONE);
            }

            SearchResultModelTopic topic = topicList.get(pos);
            if (topic != null) {
                bindTopicImages(holder, topic);
                // A value other than -1 shows topic.p.a next to the from icon. Otherwise the icon
                // is hidden and the text is "来自 " plus topic.f.
                if (blockId != -1) {
                    holder.fromIcon.setVisibility(View.VISIBLE);
                    holder.topicForumName.setText(topic.p.a);
                } else {
                    holder.fromIcon.setVisibility(View.GONE);
                    holder.topicForumName.setText("来自 " + topic.f);
                }


                holder.topicCommentCount.setText(topic.g + "");
                holder.topicTime.setText(topic.o);
                // The tag binder adds a picture icon only when the image list is non-null and
                // non-empty.
                boolean hasImage = topic.i != null && topic.i.size() > 0;

                bindTopicTags(holder, topic, hasImage);
                // Same steps as the topic branch of the section-click method, including the shared
                // keyword history, bound to this row's position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isInHistory(keyword)) {
                            keyword = "";
                        } else {
                            keywordHistory.add(keyword);
                        }
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("身份", "" + BeanManager.getUtilSaver().getUserIdentify(activity));
                        hashMap.put("登录", BeanManager.getUtilSaver().getUserId(activity) <= 0 ? "否" : "是");
                        hashMap.put("来源", "搜素");
                        MobclickAgent.onEvent(activity, "ckzt", hashMap);

                        MobclickAgent.onEvent(activity, "ss-ht");
                        LogUtils.debug(TAG, "2222传递：topic id：为：" + topicList.get(pos).a + "--->forum_id为：" + topicList.get(pos).c);
                        TopicDetailActivity.a(activity, keyword, topicList.get(pos).a + "", topicList.get(pos).c, false, null);
                    }
                });
            }
        }

        // Runs after the remap, so with topics only it still fires on the last topic row. With
        // forums only it never fires, because the section stays 0.
        if (loadMoreListener != null && sections == 1 && pos == topicList.size() - 1) {
            loadMoreListener.onLoadMore();
        }
        return convertView;
    }


    /**
     * Builds the header for a section. It inflates a new view on every call and does not reuse
     * convertView.
     */
    @Override
    @SuppressLint("ResourceAsColor")
    public View a(int sections, View convertView, ViewGroup viewgroup) {
        View view = LayoutInflater.from(activity).inflate(R.layout.cp_searchoverall_lv_header, viewgroup, false);
        TextView tv_category = (TextView) view.findViewById(R.id.cp_search_overall_tv_category);
        // Same remap rule as the row binder. If both lists are empty, the section stays 0 and the
        // header reads "圈子".
        if (noData && (topicList != null && topicList.size() > 0)) {
            sections = 1;
        }

        if (sections == 0) {
            tv_category.setText("圈子");
        } else {
            tv_category.setText("话题");
        }
        // Skins both divider lines and the label's background and text colour each time a header
        // is built.
        SkinEngine.getInstance().applySkin((Context) activity, view.findViewById(R.id.topLline), R.drawable.apk_all_lineone);
        SkinEngine.getInstance().applySkin((Context) activity, view.findViewById(R.id.bottomLine), R.drawable.apk_all_lineone);
        SkinEngine.getInstance().applySkin((Context) activity, (View) tv_category, R.drawable.apk_all_white);
        SkinEngine.getInstance().applySkin(activity, tv_category, R.color.black_b);
        return view;
    }

    /**
     * Holds the widgets of one inflated row. The layout contains both a forum and a topic
     * container, and each bind shows only one of them.
     */
    class ViewHolder {
        // topic 话题
        public LinearLayout topicContainer;
        public TextView topicTitle;
        public TextView topicContent;
        public MeasureGridView imageGrid;
        public TextView topicForumName;
        public TextView topicTime;
        public TextView topicCommentCount;
        public LinearLayout userIconSet;
        public View topicLine, bottomLine, fromIcon;

        public RelativeLayout forumContainer;// 社区
        public LoaderImageView forumIcon;
        public TextView forumTitle;
        public TextView forumContent;
        public TextView forumUpdates;
        public ImageView forumAddButton;
        public View forumLine, topForumLine;

        private LinearLayout container;

        /**
         * Looks up every widget once per inflated view. applySkin depends on these fields being
         * set first.
         */
        private void bindViews(View view) {
            container = (LinearLayout) view.findViewById(R.id.llContainer);
            forumContainer = (RelativeLayout) view
                    .findViewById(R.id.relativeForumContainer);
            forumIcon = (LoaderImageView) view.findViewById(R.id.ivForumIcon);
            forumTitle = (TextView) view.findViewById(R.id.tvForumTitle);
            forumContent = (TextView) view.findViewById(R.id.tvForumContent);
            forumUpdates = (TextView) view.findViewById(R.id.tvForumUpdates);
            forumAddButton = (ImageView) view.findViewById(R.id.ivForumAdd);
            forumLine = view.findViewById(R.id.ivForumLine);
            topForumLine = view.findViewById(R.id.topForumLine);

            topicContainer = (LinearLayout) view
                    .findViewById(R.id.linearTopicContainer);
            topicTitle = (TextView) view.findViewById(R.id.tvTopicTitle);
            topicContent = (TextView) view.findViewById(R.id.tvTopicContent);

            imageGrid = ((MeasureGridView) view.findViewById(R.id.gv_image));
            topicForumName = (TextView) view.findViewById(R.id.tvTopicForumName);
            topicTime = (TextView) view.findViewById(R.id.tvTopicTime);
            topicCommentCount = (TextView) view.findViewById(R.id.tvTopicCommentCount);

            userIconSet = (LinearLayout) view.findViewById(R.id.llUserIconSet);
            topicLine = view.findViewById(R.id.topicLine);
            bottomLine = view.findViewById(R.id.BottomLine);
            fromIcon = view.findViewById(R.id.ivFrom);
        }

        @SuppressLint("ResourceAsColor")
        private void applySkin() {
            try {
                SkinEngine.getInstance().applySkin(activity, container, R.drawable.apk_all_white_selector);
                SkinEngine.getInstance().applySkin(activity, topicContainer, R.drawable.apk_all_white_selector);

                SkinEngine.getInstance().applySkin(activity, forumLine, R.drawable.apk_all_lineone);
                SkinEngine.getInstance().applySkin(activity, topForumLine, R.drawable.apk_all_lineone);
                SkinEngine.getInstance().applySkin(activity, topicLine, R.drawable.apk_all_lineone);
                SkinEngine.getInstance().applySkin(activity, bottomLine, R.drawable.apk_all_lineone);

                SkinEngine.getInstance().applySkin(activity, forumTitle, R.color.colour_e);
                SkinEngine.getInstance().applySkin(activity, forumContent, R.color.black_b);
                SkinEngine.getInstance().applySkin(activity, forumUpdates, R.color.red_b);

                SkinEngine.getInstance().applySkin(activity, topicTitle, R.color.black_a);
                SkinEngine.getInstance().applySkin(activity, topicContent, R.color.black_b);
                SkinEngine.getInstance().applySkin(activity, topicForumName, R.color.black_b);
                SkinEngine.getInstance().applySkin(activity, topicTime, R.color.black_b);
                SkinEngine.getInstance().applySkin(activity, topicCommentCount, R.color.red_b);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 为话题绑定图片集
     */
    private void bindTopicImages(ViewHolder holder, SearchResultModelTopic topic) {
        // A new grid adapter is created on every bind with three columns of itemWidth, replacing
        // whatever the recycled grid held.
        SearchResultGridImageAdapter gvAdapter = new SearchResultGridImageAdapter(activity, topic.i, 3, itemWidth, true);
        holder.imageGrid.setAdapter(gvAdapter);
    }

    /**
     * 为话题绑定tag
     *
     * @param hasImages 是否有图片（有图片，就占个位置）
     */
    private void bindTopicTags(ViewHolder holder, SearchResultModelTopic topic, boolean hasImages) {
        // The icon row is cleared first because recycled views keep the icons from the previous
        // topic.
        holder.userIconSet.removeAllViews();
        StringBuilder sb = new StringBuilder();
        sb.reverse();
        // Each shown icon adds six non-breaking spaces to the start of the title, reserving room
        // as the existing note describes. For example, a topic with images that is also flagged
        // hot gets twelve leading spaces and two icons.
        if (hasImages) {
            sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            addTagIcon(activity, holder.userIconSet, R.drawable.apk_tata_picture);
        }
        // Icons are appended in the order of these checks: picture, then flags l, j, k, n and m.
        if (topic.l) {
            sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            addTagIcon(activity, holder.userIconSet, R.drawable.apk_tata_help);
        }
        if (topic.j) {
            sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            addTagIcon(activity, holder.userIconSet, R.drawable.apk_tata_jing);
        }

        if (topic.k) {
            sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            addTagIcon(activity, holder.userIconSet, R.drawable.apk_tata_recomment);
        }

        // 特殊 显示new和hot
        if (topic.n) {
            sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            addTagIcon(activity, holder.userIconSet, R.drawable.apk_tata_new);
        }

        if (topic.m) {
            sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            addTagIcon(activity, holder.userIconSet, R.drawable.apk_tata_hot);
        }

        // The title text d follows the reserved spaces.
        sb.append(topic.d);
        // Parsed as HTML so the &nbsp; entities become spaces. Any markup in d is rendered as
        // well.
        holder.topicTitle.setText(Html.fromHtml(sb.toString()));
        holder.topicTitle.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    private void addTagIcon(Context context, LinearLayout linearLayout,
                            int iconResId) {
        // Builds an icon view with the resource as its background, wrap-content size and a right
        // margin of space_xxs, then appends it to the row.
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(iconResId);
        LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tipsParams.setMargins(0, 0, (int) context.getResources()
                .getDimension(R.dimen.space_xxs), 0);
        imageView.setLayoutParams(tipsParams);
        linearLayout.addView(imageView);
    }

    private void joinCircle(final SearchResultModelForum circle, final int position) {
        try {
            // A user id of 0 or less counts as logged out. That case shows a toast and calls
            // CommunityEventDispatcher with the activity and false.
            if (BeanManager.getUtilSaver().getUserId(activity) <= 0) {
                ToastUtils.show(activity, activity.getResources().getString(
                        R.string.login_if_youwant_something));
                CommunityEventDispatcher.a().a(activity, false);
            } else {
                ThreadUtil.addTask(activity, false, activity.getResources().getString(R.string.add_circle_ing), new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
