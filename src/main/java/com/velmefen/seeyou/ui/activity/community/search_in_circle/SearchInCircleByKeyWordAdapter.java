/*
 * Feeds a sectioned list of keyword-search results, with forums in section 0 and topics in section
 * 1, both drawn from one inflated row layout whose forum or topic container is shown per row. The
 * constructor stores the lists and registers with EventBus, so unregister must be called when the
 * screen goes away. Join taps go through onJoinForumClick, and the CircleAddEvent that answers
 * them arrives in onEventMainThread, which marks the forum joined and redraws. When either list is
 * empty only one section is reported, and the item, click and header methods then remap section 0
 * to the topics section if topics exist. Binding the last topic row asks the load-more listener
 * for the next page.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle;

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
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.CircleAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleStatusEvent;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.ForumSummaryModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchByKeywordResultModelForum;
import com.velmefen.seeyou.ui.activity.community.model.SearchByKeywordResultModelTopic;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.framework.ui.views.SearchStickHeader.SectionAdapter;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchInCircleByKeyWordAdapter extends SectionAdapter {
    private final static String TAG = "SearchInCircleByKeyWordAdapter";
    //圈子或话题为空时只显示一个分组
    private boolean isEmptyResult = false;
    private int joinedForumId = -1;//圈子ID,未指定时为-1
    private final int screenWidth;
    /**
     * Side length in pixels of each topic image cell; it is computed once in the constructor and
     * handed to every image grid adapter.
     */
    private final float imageSize;
    Activity activity;
    /**
     * Stays null unless setOnLoadMoreListener is called, in which case paging is never requested.
     */
    private onLoadMoreListener loadMoreListener;
    List<SearchByKeywordResultModelForum> forums;
    List<SearchByKeywordResultModelTopic> topics;
    String keyword;
    /**
     * Keywords already passed to a topic detail screen; each topic click checks this list to
     * decide whether to send the keyword or clear it.
     */
    List<String> searchedKeywords = new ArrayList<String>();

    public void setOnLoadMoreListener(onLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Called from getItemView whenever the last topic row is bound, which can happen more than
     * once for the same row as the list scrolls or redraws.
     */
    public interface onLoadMoreListener {
        public void onLoadMore();
    }

    public SearchInCircleByKeyWordAdapter(List<SearchByKeywordResultModelForum> forums, List<SearchByKeywordResultModelTopic> topics, Activity activity, String keyword, int forumId) {
        this.forums = forums;
        this.topics = topics;
        this.activity = activity;
        this.keyword = keyword;
        // True when either list is null or empty, so 3 forums with 0 topics still counts as empty.
        // It is set only here and is not recomputed if the lists change later.
        isEmptyResult = (this.forums == null || this.forums.size() <= 0) || (this.topics == null || this.topics.size() <= 0);
        this.joinedForumId = forumId;
        screenWidth = DeviceUtils.getScreenWidth(this.activity.getApplicationContext());
        // One third of the screen width after subtracting a fixed dimension, e.g. a 1080 px screen
        // minus 120 px gives 320 px per image.
        imageSize = (screenWidth - this.activity.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_40)) / 3;
        // Registration is what lets onEventMainThread receive CircleAddEvent; EventBus keeps this
        // adapter, and through it the activity, until unregister is called.
        EventBus.getDefault().register(this);// 注册
    }

    /**
     * Must be paired with the constructor's registration, otherwise events keep reaching this
     * adapter after its screen is gone.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }


    //自定义的ViewHolder ，持有每个Item的的所有界面元素
    class ViewHolder {
        private LinearLayout container; //列表背景
        //圈子相关
        public RelativeLayout forumContainer;
        public LoaderImageView forumIcon;
        public TextView forumTitle, forumContent, forumUpdates;
        public ImageView forumAddButton;
        public View forumLine;//圈子下面分割线
        public View topForumLine;//圈子上面分割线

        //话题相关
        public LinearLayout topicContainer;
        public TextView topicTitle;
        public TextView topicContent;
        public TextView topicForumName;
        public TextView topicTime;
        public TextView topicCommentCount;
        public LinearLayout userIconSet;
        public MeasureGridView imageGrid;
        public View topicLine;//话题分割线
        public View bottomLine;//话题最后一条分割线
        public View fromIcon;

        /**
         * Every row holds both the forum and the topic views, so all of them are looked up once
         * per inflated row and getItemView only toggles which container is visible.
         */
        private void bindViews(View view) {
            container = (LinearLayout) view.findViewById(R.id.llContainer);
            forumContainer = (RelativeLayout) view.findViewById(R.id.relativeForumContainer);
            forumIcon = (LoaderImageView) view.findViewById(R.id.ivForumIcon);
            forumTitle = (TextView) view.findViewById(R.id.tvForumTitle);
            forumContent = (TextView) view.findViewById(R.id.tvForumContent);
            forumUpdates = (TextView) view.findViewById(R.id.tvForumUpdates);
            forumAddButton = (ImageView) view.findViewById(R.id.ivForumAdd);
            forumLine = (View) view.findViewById(R.id.ivForumLine);
            topForumLine = (View) view.findViewById(R.id.topForumLine);

            topicContainer = (LinearLayout) view.findViewById(R.id.linearTopicContainer);
            topicTitle = (TextView) view.findViewById(R.id.tvTopicTitle);
            topicContent = (TextView) view.findViewById(R.id.tvTopicContent);
            imageGrid = (MeasureGridView) view.findViewById(R.id.gv_image);
            topicForumName = (TextView) view.findViewById(R.id.tvTopicForumName);
            topicTime = (TextView) view.findViewById(R.id.tvTopicTime);
            topicCommentCount = (TextView) view.findViewById(R.id.tvTopicCommentCount);
            userIconSet = (LinearLayout) view.findViewById(R.id.llUserIconSet);
            topicLine = (View) view.findViewById(R.id.topicLine);
            bottomLine = (View) view.findViewById(R.id.BottomLine);
            fromIcon = (View) view.findViewById(R.id.ivFrom);

        }

        @SuppressLint("ResourceAsColor")
        private void applySkin() {
            try {
                SkinEngine.getInstance().setViewBackground(activity, container, R.drawable.apk_all_white_selector);
                SkinEngine.getInstance().setViewBackground(activity, topicContainer, R.drawable.apk_all_white_selector);
                SkinEngine.getInstance().setViewBackground(activity, forumLine, R.drawable.apk_all_lineone);
                SkinEngine.getInstance().setViewBackground(activity, topForumLine, R.drawable.apk_all_lineone);
                SkinEngine.getInstance().setViewBackground(activity, topicLine, R.drawable.apk_all_lineone);
                SkinEngine.getInstance().setViewBackground(activity, bottomLine, R.drawable.apk_all_lineone);

                SkinEngine.getInstance().setViewTextColor(activity, forumTitle, R.color.colour_e);
                SkinEngine.getInstance().setViewTextColor(activity, forumContent, R.color.black_b);
                SkinEngine.getInstance().setViewTextColor(activity, forumUpdates, R.color.red_b);
                SkinEngine.getInstance().setViewTextColor(activity, topicTitle, R.color.black_a);
                SkinEngine.getInstance().setViewTextColor(activity, topicContent, R.color.black_b);
                SkinEngine.getInstance().setViewTextColor(activity, topicForumName, R.color.black_b);
                SkinEngine.getInstance().setViewTextColor(activity, topicTime, R.color.black_b);
                SkinEngine.getInstance().setViewTextColor(activity, topicCommentCount, R.color.red_b);
                ViewUtilController.setCompoundDrawables(topicCommentCount, SkinEngine.getInstance().getDrawable(activity, R.drawable.apk_tata_comment), null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public int getSectionCount() {
        // With only one section the list shows either forums or topics, never both.
        return isEmptyResult ? 1 : 2;
    }

    @Override
    public int getItemCount(int section) {
        // In the one-section case, when forums are missing the single section is counted as
        // topics; otherwise section 0 stays forums.
        if (isEmptyResult && (forums == null || forums.size() <= 0)) {
            section = 1;
        }
        if (section == 0) {
            return forums != null ? forums.size() : 0;
        } else {
            return topics != null ? topics.size() : 0;
        }
    }

    @Override
    public boolean isSectionHeaderVisible(int section) {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int section,
                            int position, long id) {
        try {
            // Same remapping as getItemView, so a click on the single section opens a topic when
            // topics exist.
            if (isEmptyResult && topics != null && topics.size() > 0) {
                section = 1;
            }
            if (section == 0) {
                MobclickAgent.onEvent(activity.getApplicationContext(), "ss-qz");
                // Opens the tapped forum's block screen; the same steps run in the row click
                // listener set in getItemView.
                CommunityBlockActivity.launch(activity, forums.get(position).id, false, false, false);
            } else {
                //记录已搜索过的关键字
                if (containsKeyword(keyword)) {
                    // The field itself is cleared, so with keyword "a" the first topic click
                    // records and sends "a", the second sends "", and later clicks keep sending
                    // "".
                    keyword = "";
                } else {
                    searchedKeywords.add(keyword);
                }
                // Analytics attributes for opening a topic: the user's identity value, whether a
                // positive user id exists (logged in), and the source label.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("身份", ""+BeanManager.getUtilSaver().getUserIdentify(activity));
                map.put("登录",BeanManager.getUtilSaver().getUserId(activity) <= 0 ? "否" : "是");
                map.put("来源","搜素");
                MobclickAgent.onEvent(activity,"ckzt",map);

                MobclickAgent.onEvent(activity, "ss-ht");
                LogUtils.debug(TAG, "传递：topic id：为：" + topics.get(position).id + "--->forum_id为：" + topics.get(position).forum_id);
                TopicDetailActivity.launch(activity, keyword, "" + topics.get(position).id, topics.get(position).forum_id, false, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan comparing with StringUtils.isEqual; the list grows by one entry per new keyword
     * recorded.
     */
    private boolean containsKeyword(String keyword) {
        for (String s:searchedKeywords) {
            if (StringUtils.isEqual(s, keyword)){
                return true;
            }
        }
        return false;
    }

    @Override
    public View getItemView(int section, int position, View convertView,
                            ViewGroup parent) {
        // Same single-section remapping as onItemClick, so row views and clicks agree on whether a
        // row is a forum or a topic.
        if (isEmptyResult && topics != null && topics.size() > 0) {
            section = 1;
        }
        ViewHolder holder;
        // Recycled rows reuse their holder from the tag; only new rows are inflated, bound and
        // skinned.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.search_by_keyword_items, null);
            holder.bindViews(convertView);
            holder.applySkin();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (section == 0) {
            //圈子条目

            holder.topicContainer.setVisibility(View.GONE);
            // Only forum rows reach here; the topic container is hidden so recycled topic rows do
            // not show through.
            holder.forumContainer.setVisibility(View.VISIBLE);

            SearchByKeywordResultModelForum forum = forums.get(position);
            if (forum != null) {
                LogUtils.debug(TAG, "row position:" + position + "  mForumsData.size(): " + forums.size());
                // Separator rules: with 3 forums, row 0 shows both top and bottom lines, row 1
                // only the bottom line, row 2 neither; a single forum shows only the top line.
                if (position == 0) {//第一条
                    if (position == forums.size() - 1) {
                        LogUtils.debug(TAG, "设置");
                        holder.forumLine.setVisibility(View.GONE);
                    } else {
                        holder.forumLine.setVisibility(View.VISIBLE);
                    }
                    holder.topForumLine.setVisibility(View.VISIBLE);
                } else if (position > 0 && position == forums.size() - 1) {//最后一条
                    holder.forumLine.setVisibility(View.GONE);
                    holder.topForumLine.setVisibility(View.GONE);
                } else {//中间的条目
                    holder.forumLine.setVisibility(View.VISIBLE);
                    holder.topForumLine.setVisibility(View.GONE);
                }
                // Loads the forum icon into the row, using the same drawable as placeholder and as
                // error image.
                ImageLoader.getInstance().displayImage(activity.getApplicationContext(),holder.forumIcon, forum.icon, R.drawable.apk_mine_photo,R.drawable.apk_mine_photo,0,0,false, 0,0,null);
                // Name and introduction are parsed as HTML, so any markup in them is rendered as
                // styled text rather than shown literally.
                holder.forumTitle.setText(Html.fromHtml(forum.name));
                holder.forumContent.setText(Html.fromHtml(forum.introduction));
                holder.forumUpdates.setText("今日：" + forum.total_updates);
                // For joined forums the button is hidden, so a listener left from an earlier
                // binding of a recycled row cannot be tapped.
                if (forum.is_joined) {
                    holder.forumAddButton.setVisibility(View.GONE);//已加入圈子时隐藏加入按钮
                } else {
                    holder.forumAddButton.setVisibility(View.VISIBLE);
                    holder.forumAddButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onJoinForumClick(forum, position);
                        }
                    });
                }
                // Replaces the row's listener on every bind so the captured position matches the
                // forum now shown.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(activity.getApplicationContext(), "ss-qz");
                        CommunityBlockActivity.launch(activity, forums.get(position).id, false, false, false);
                    }
                });
            }
        } else {
            holder.topicContainer.setVisibility(View.VISIBLE);
            holder.forumContainer.setVisibility(View.GONE);
            // Topic separators: with 3 topics, row 0 shows the inner line, row 1 the inner line,
            // row 2 only the bottom line; a single topic shows neither.
            if (position == 0) {
                holder.topicLine.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.GONE);
                if (position == topics.size() - 1) {
                    holder.topicLine.setVisibility(View.GONE);
                }
            } else if (position == topics.size() - 1) {
                holder.topicLine.setVisibility(View.GONE);
                holder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                holder.topicLine.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.GONE);
            }
            SearchByKeywordResultModelTopic topic = topics.get(position);
            if (topic != null) {
                setupTopicImages(holder, topic);
                // With a forum id given, topics are shown with the publisher's screen name and the
                // source icon; otherwise with a prefixed forum name.
                if (joinedForumId != -1) {
                    holder.fromIcon.setVisibility(View.VISIBLE);
                    holder.topicForumName.setText(topic.publisher.screen_name);
                } else {
                    holder.fromIcon.setVisibility(View.GONE);
                    holder.topicForumName.setText("来自 " + topic.forum_name);
                }
                holder.topicCommentCount.setText("" + topic.total_review);
                holder.topicTime.setText(topic.strShowTime);
                // Passed to setupTopicTags, which does not read it in the code shown.
                boolean hasImage = topic.images != null && topic.images.size() > 0;

                setupTopicTags(holder, topic, hasImage);

                // Runs the same keyword-recording, analytics and launch steps as onItemClick for
                // the topics section.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //记录已搜索过的关键字
                        if (containsKeyword(keyword)) {
                            keyword = "";
                        } else {
                            searchedKeywords.add(keyword);
                        }
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("身份", ""+BeanManager.getUtilSaver().getUserIdentify(activity));
                        map.put("登录", BeanManager.getUtilSaver().getUserId(activity) <= 0 ? "否" : "是");
                        map.put("来源","搜素");
                        MobclickAgent.onEvent(activity,"ckzt",map);

                        MobclickAgent.onEvent(activity, "ss-ht");
                        LogUtils.debug(TAG, "传递：topic id：为：" + topics.get(position).id + "--->forum_id为：" + topics.get(position).forum_id);
                        TopicDetailActivity.launch(activity, keyword, "" + topics.get(position).id, topics.get(position).forum_id, false, null);
                    }
                });
            }


        }
        // Fires for every bind of the last topic row, including the single-section case, since
        // section has already been remapped to 1.
        if (loadMoreListener != null) {
            if (section == 1 && position == topics.size() - 1) {
                loadMoreListener.onLoadMore();
            }
        }
        return convertView;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

        // A new header is inflated on every call; convertView is ignored.
        View view = LayoutInflater.from(activity).inflate(R.layout.cp_search_by_keyword_lv_header, parent, false);
        TextView headerText = (TextView) view.findViewById(R.id.cp_search_overall_tv_category);
        if (isEmptyResult && topics != null && topics.size() > 0) {
            section = 1;
        }
        if (section == 0) {
            headerText.setText("圈子");
        } else {
            headerText.setText("话题");
        }
        // The header is always set to GONE after its text and skin are applied, so the label is
        // prepared but not displayed.
        view.setVisibility(View.GONE);
        SkinEngine.getInstance().setViewBackground(activity, (View) view.findViewById(R.id.topLline), R.drawable.apk_all_lineone);
        SkinEngine.getInstance().setViewBackground(activity, (View) view.findViewById(R.id.bottomLine), R.drawable.apk_all_lineone);
        SkinEngine.getInstance().setViewBackground(activity, (View) headerText, R.drawable.apk_all_white);
        SkinEngine.getInstance().setViewTextColor(activity, headerText, R.color.black_b);
        return view;
    }

    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    @Override
    public int getRowViewTypeCount() {
        // Two row view types, one per section.
        return 2;
    }

    @Override
    public int getRowViewType(int section) {
        // Maps section 0 to type 0 and section 1 to type 1.
        return section % 2;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    //设置话题图片
    private void setupTopicImages(ViewHolder holder, SearchByKeywordResultModelTopic topic) {
        // A fresh grid adapter is built on each bind with the topic's images, three columns and
        // the precomputed cell size.
        SearchInCircleResultGridImageAdapter adapter = new SearchInCircleResultGridImageAdapter(activity, topic.images, 3,
                imageSize, true);
        holder.imageGrid.setAdapter(adapter);
    }

    /**
     * Rebuilds the tag views from scratch and prefixes the title with HTML spaces, one group per
     * tag, so the title text starts after the tag views drawn beside it.
     */
    private void setupTopicTags(ViewHolder holder, SearchByKeywordResultModelTopic topic, boolean hasImage) {
        // Clearing first keeps tags from a recycled row's earlier topic from piling up.
        holder.userIconSet.removeAllViews();
        StringBuilder strTitle = new StringBuilder();
        strTitle.reverse();
        // Each set flag adds one tag view and six &nbsp; entities before the title, always in the
        // order help, elite, recommended, new, hot. For example, an elite hot topic gets two tag
        // views and twelve spaces.
        String tag = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
        if (topic.for_help) {
            strTitle.append(tag);
            Helper.addTagView(activity, holder.userIconSet, "求", R.color.tag_help);
        }
        if (topic.is_elite) {
            strTitle.append(tag);
            Helper.addTagView(activity, holder.userIconSet, "精", R.color.tag_jing);
        }
        if (topic.is_recommended) {
            strTitle.append(tag);
            Helper.addTagView(activity, holder.userIconSet, "荐", R.color.tag_recommend);

        }
        if (topic.is_new) {
            strTitle.append(tag);
            Helper.addTagView(activity, holder.userIconSet, "新", R.color.tag_new);
        }
        if (topic.is_hot) {
            strTitle.append(tag);
            Helper.addTagView(activity, holder.userIconSet, "热", R.color.tag_hot);
        }

        strTitle.append(topic.title);
        // Parsing as HTML turns each &nbsp; into a non-breaking space that keeps its width.
        holder.topicTitle.setText(Html.fromHtml(strTitle.toString()));

        // Posted so it runs after the title is laid out; it returns early when there is no layout
        // yet or when the bottom padding, read as a line limit, is zero or exceeds the line count.
        holder.topicTitle.post(new Runnable() {
            @Override
            public void run() {

               int mShowLines = holder.topicTitle.getPaddingBottom();
               if (holder.topicTitle.getLayout() == null) {
                   return;
               }
               int lineCount = holder.topicTitle.getLayout().getLineCount();
               if (mShowLines <= 0 || mShowLines > lineCount) {
                   return;
               }
               int ellipsizeCount = holder.topicTitle.getLayout().getEllipsisCount(lineCount - 1);
               int start = holder.topicTitle.getLayout().getLineStart(mShowLines - 1);
            }
         });
    }

    /**
     * Returns false for a null list and skips null entries while matching by id.
     */
    private boolean containsForum(int forumId) {
        if (forums == null) {
            return false;
        }
        for (SearchByKeywordResultModelForum forum : forums) {
            if (forum != null && forum.id == forumId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends a wrap-content image with a small right margin, so successive icons line up left to
     * right.
     */
    private void addTagIcon(Context mContext, LinearLayout layout, int resId) {
        ImageView imageView = new ImageView(mContext);
        imageView.setBackgroundResource(resId);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, (int) mContext.getResources().getDimension(R.dimen.space_xxs), 0);
        imageView.setLayoutParams(params);
        layout.addView(imageView);
    }

    /**
     * Without a positive user id the user is told to log in and sent to the login flow; otherwise
     * the join request is sent, and its outcome arrives later as a CircleAddEvent.
     */
    private void onJoinForumClick(SearchByKeywordResultModelForum forum, int position) {
        try {
            if (BeanManager.getUtilSaver().getUserId(activity) <= 0) {
                ToastUtils.show(activity, activity.getResources().getString(R.string.login_if_youwant_something));
                CommunityEventDispatcher.getInstance().jumpToLogin(activity, false);
            } else {
                CommunityController.getInstance().joinForum(activity, StringUtils.intToString(forum.id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加入圈子后刷新界面
    public void onEventMainThread(CircleAddEvent event) {
        // Only events whose forum id equals joinedForumId or a forum in this list are handled.
        if (!StringUtils.isEmpty(event.forumId) && (StringUtils.toInt(event.forumId) == joinedForumId
                || containsForum(StringUtils.toInt(event.forumId)))) {
            // forumId must be non-empty and match either joinedForumId or a forum in this list;
            // other joins are ignored.
            HttpResult hr = event.httpResult;
            if (hr.isSuccess()) {
                ForumSummaryModel fs = event.forumSummary;
                // Only the first forum with the matching id is marked joined, which hides its join
                // button on redraw.
                for (SearchByKeywordResultModelForum forum : forums) {
                    if (forum.id == StringUtils.toInt(event.forumId)) {
                        forum.is_joined = true;
                        break;
                    }
                }
                // Redraw happens before the toast and cache update so the join button disappears
                // at once.
                notifyDataSetChanged();
                ToastUtils.show(activity, activity.getResources().getString(R.string.add_circle_success) + fs.name);
                // Stores the joined forum in the community cache and posts a CircleStatusEvent
                // with status 2 so other subscribers learn of the join.
                CommunityCacheManager.getInstance().addForum(activity, fs);
                EventBus.getDefault().post(new CircleStatusEvent(fs, 2));
            } else {
                // A failure toast is shown only when the result has no error message.
                if (StringUtils.isEmpty(hr.getErrorMessage())) {
                    ToastUtils.show(activity.getApplicationContext(), "加入圈子失败");
                }
            }
        }
    }
}
