/*
 * Fills a list with search results, where each row is either a circle row or a topic row, chosen
 * by mShowType. Both kinds share one inflated layout, and the section a row doesn't use is hidden.
 * getView picks the section and hands off to bindCircleItem or bindTopicItem; topic rows also go
 * through bindImageGrid and bindTags. The adapter registers with the default EventBus when it is
 * built. On CircleAddEvent or CircleRemoveEvent it flips is_joined on the matching circle row of
 * the models list and redraws. release must be called when the adapter is discarded so the bus
 * stops holding it.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.search.SearchResultGridImageAdapter;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.CircleAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleRemoveEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleStatusEvent;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.ForumSummaryModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchResultItemModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SearchOverAllResultAdapter extends BaseAdapter {
    Activity activity;
    /**
     * The caller's list is stored as is, not copied, so the is_joined changes made by the event
     * handlers are visible to whoever else holds it.
     */
    private List<SearchResultItemModel> models;
    private final int screenWidth;
    /**
     * Width of one cell of the topic image grid: the screen width minus one dimension resource,
     * split three ways; with a 1080 px screen and a 120 px dimension, each cell is 320 px.
     */
    private final float itemWidth;
    private LayoutInflater inflater;
    private static final String TAG = "SearchOverAllResultAdapter";
    /**
     * keyword, forumIds, sortType and searchFrom are never read for display; they are only
     * forwarded when a topic row is clicked.
     */
    String keyword;
    List<Integer> forumIds;
    String sortType;
    String searchFrom;

    public SearchOverAllResultAdapter(Activity activity, List<SearchResultItemModel> models, String keyword, List<Integer> forumIds, String sortType, String searchFrom) {
        this.keyword = keyword;
        this.models = models;
        this.activity = activity;
        screenWidth = DeviceUtils.getScreenWidth(activity);
        itemWidth = (screenWidth - activity.getResources().getDimension(R.dimen.list_icon_height_40)) / 3f;
        inflater = LayoutInflater.from(this.activity.getApplicationContext());
        this.forumIds = forumIds;
        this.sortType = sortType;
        this.searchFrom = searchFrom;
        // Registering here means every adapter built must later reach release(), or the default
        // bus keeps a reference to it and to its activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids move whenever the list changes and are not stable
        // across updates.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        SearchResultItemModel searchResultItemModel = (SearchResultItemModel) getItem(position);
        // Any mShowType other than 1 falls back to type 2, so unknown kinds are drawn as topic
        // rows.
        return searchResultItemModel.mShowType == 1 ? 1 : 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Every row inflates the same layout regardless of type; a recycled view may have last
            // shown the other type, which is why each section's visibility is set on every bind
            // below.
            convertView = inflater.inflate(R.layout.search_overall_items, null);
            holder.init(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SearchResultItemModel model = models.get(position);
        // The section header is driven by the model's isShowTtitleBar flag rather than by
        // position, so the list builder must set it on the first row of each group.
        if (model.isShowTtitleBar) {
            holder.typeTitleContainer.setVisibility(View.VISIBLE);
            holder.typeTitle.setText(viewType == 1 ? "相关圈子" : "所有内容");
        } else {
            holder.typeTitleContainer.setVisibility(View.GONE);
        }
        if (viewType == 1) {
            holder.forumContainer.setVisibility(View.VISIBLE);
            holder.topicContainer.setVisibility(View.GONE);
            bindCircleItem(holder, model);
        } else {
            holder.forumContainer.setVisibility(View.GONE);
            holder.topicContainer.setVisibility(View.VISIBLE);
            bindTopicItem(holder, model, position);
        }
        return convertView;
    }

    /**
     * Fills the circle section: the icon loads with apk_mine_photo as the placeholder and error
     * image, and the count line is built from fcount.
     */
    public void bindCircleItem(ViewHolder holder, final SearchResultItemModel model) {
        try {
            ImageLoader.getInstance().loadImageToView(activity.getApplicationContext(), holder.blockIcon, model.icon, R.drawable.apk_mine_photo,
                    R.drawable.apk_mine_photo, 0,0,false, 0, 0,null);
            holder.blockTitle.setText(model.name);
            holder.blockContent.setText("有" + model.fcount + "个搜索结果");
            // A joined row must clear its listener and clickability explicitly, because a recycled
            // view may still carry the join listener from an unjoined row.
            if (model.is_joined) {//已加入
                SkinEngine.getInstance().applySkin(activity.getApplicationContext(), holder.addButton,
                        R.drawable.apk_all_rightarrow);
                holder.addButton.setOnClickListener(null);
                holder.addButton.setClickable(false);
            } else {//未加入
                SkinEngine.getInstance().applySkin(activity.getApplicationContext(), holder.addButton,
                        R.drawable.btn_detail_add_selector);
                holder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       joinCircle(model);
                    }
                });
            }
            holder.forumContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click passes forum_id through StringUtils.getCharCount before handing it
                    // to CommunityBlockActivity.a with three false flags.
                    CommunityBlockActivity.a(activity.getApplication(), StringUtils.getCharCount(model.forum_id), false, false, false);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Fills the topic section; position is captured for the click handler, which reports it
     * 1-based.
     */
    public void bindTopicItem(ViewHolder holder, final SearchResultItemModel model, final int position) {
        bindImageGrid(holder, model);
        holder.fromIcon.setVisibility(View.VISIBLE);
        holder.forumName.setText(model.forum_name);
        // For type 3 the topicTime field is reused to show the read count, and the publish time is
        // not shown at all.
        if (model.type == 3) {//知识类显示阅读数，不显示评论数
            holder.commentCount.setVisibility(View.GONE);
            holder.topicTime.setText("阅读 " + model.total_review);
        } else {
            holder.commentCount.setVisibility(View.VISIBLE);
            holder.topicTime.setText(CalendarUtil.formatFriendlyTime(model.published_date));
            holder.commentCount.setText("" + model.total_review);
        }
        // The picture icon is added only when images is non-null and non-empty.
        bindTags(holder, model, model.images != null && model.images.size() > 0 ? true : false);
        holder.category.setText(getTypeName(model.type));
        holder.topicContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicDetailActivity.a(activity.getApplicationContext(), keyword, model.id + "", StringUtils.getCharCount(model.forum_id), false, null);
                //统计
                int page;
                // Page count assumes pages of 20 and rounds up: with 45 rows, 45 % 20 is 5, so
                // page is 3; with exactly 40 rows, page is 2.
                if (getCount() % 20 != 0) {
                    page = getCount() / 20 + 1;
                } else {
                    page = getCount() / 20;
                }
                // With 45 rows and position 42, the arguments become overall index 43, index on
                // page 43 - 40 = 3, page 3, and rows on that page 45 - 40 = 5. model.id must parse
                // as an integer here, since parseInt runs inside the click handler.
                CommunityController.a().a(keyword, 2, position + 1, forumIds, sortType, searchFrom, Integer.parseInt(model.id), position + 1 - (page - 1) * 20,
                        page, getCount() - (page - 1) * 20);
            }
        });
    }

    /**
     * 处理tag 图片 精等图标
     * @param holder
     * @param model
     * @param hasImage
     */
    private void bindTags(ViewHolder holder, SearchResultItemModel model, boolean hasImage) {
        // Recycled rows keep icons from their previous item, so the container is emptied before
        // any tag is added.
        holder.tagContainer.removeAllViews();
        StringBuilder titleStringBuilder = new StringBuilder();
        titleStringBuilder.reverse();
        // Each icon added to tagContainer also adds a run of five &nbsp; in front of the title; an
        // item with a picture and the elite flag gets ten before its title text.
        if (hasImage) {
            titleStringBuilder.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            addImageView(activity, holder.tagContainer, R.drawable.apk_tata_picture);
        }

        if (model.for_help) {
            titleStringBuilder.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            Helper.addTagView(activity, holder.tagContainer, "求", R.color.tag_help);
        }
        if (model.is_elite) {
            titleStringBuilder.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            Helper.addTagView(activity, holder.tagContainer, "精", R.color.tag_jing);
        }
        if (model.is_recommended) {
            titleStringBuilder.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            Helper.addTagView(activity, holder.tagContainer, "荐", R.color.tag_recommend);
        }
        if (model.is_new) {
            titleStringBuilder.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            Helper.addTagView(activity, holder.tagContainer, "新", R.color.tag_new);
        }
        if (model.is_hot) {
            titleStringBuilder.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            Helper.addTagView(activity, holder.tagContainer, "热", R.color.tag_hot);
        }
        if (model.is_feeds) {
            titleStringBuilder.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            Helper.addTagView(activity, holder.tagContainer, "首", R.color.tag_shou);
        }
        // The title is appended after all the padding, so the order of the flag checks above sets
        // the icon order but not the padding width.
        titleStringBuilder.append(model.title);
        // The title goes through Html.fromHtml so the &nbsp; entities render as spaces. Any markup
        // in model.title is interpreted too.
        holder.topicTitle.setText(Html.fromHtml(titleStringBuilder.toString()));
        // getLineCount is only meaningful after the title has been laid out, so the content lines
        // are set in a posted runnable. A two-line title leaves one content line; one line or
        // three or more lines leave two.
        holder.topicTitle.post(new Runnable() {
            @Override
            public void run() {
                if (holder.topicTitle.getLineCount() == 2) {//2行的时候显示一行正文
                    holder.topicContent.setMaxLines(1);
                }else {
                    holder.topicContent.setMaxLines(2);
                }
                holder.topicContent.setEllipsize(TextUtils.TruncateAt.END);
                holder.topicContent.setText(Html.fromHtml(model.content));
            }
        });
    }
    /**
     * Builds a wrap-content icon with a small right margin and appends it to the end of
     * tagContainer, after any icons already there.
     */
    private void addImageView(Context ctx, LinearLayout tagContainer, int resource) {
        ImageView iconImageView = new ImageView(ctx);
        iconImageView.setBackgroundResource(resource);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, (int) ctx.getResources().getDimension(R.dimen.space_xxxs), 0);
        iconImageView.setLayoutParams(lp);
        tagContainer.addView(iconImageView);
    }

    /**
     * A new grid adapter is created on every bind, so a recycled grid never shows the previous
     * item's images; it is built with 3 columns and the precomputed itemWidth.
     */
    private void bindImageGrid(ViewHolder holder, SearchResultItemModel model) {
        holder.imageGrid.setAdapter(new SearchResultGridImageAdapter(activity.getApplicationContext(),
                model.images, 3, itemWidth, true));
    }



    /**
     * Starts a join for the row's circle. The row is not marked joined here; that only happens
     * when a successful CircleAddEvent reaches this adapter.
     */
    private void joinCircle(SearchResultItemModel model) {
        try {
            // A user id of zero or less is treated as logged out: a toast is shown, the dispatcher
            // is called with false, and no join request is made.
            if (BeanManager.getUtilSaver().getUserId(activity.getApplicationContext()) <= 0) {
                ToastUtils.show(activity.getApplicationContext(), activity.getApplicationContext().getResources().getString(R.string.login_if_youwant_something));
                CommunityEventDispatcher.a().a(activity.getApplicationContext(), false);//跳登录
                return;
            }
            CommunityController.a().a(activity, model.forum_id);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 删除我的圈子
     *
     * @param event
     * @see CircleRemoveEvent
     */
    public void onEventMainThread(CircleRemoveEvent event) {
        // Handles circle removal on the main thread. event.b is read as the HTTP result, event.a
        // supplies the circle name and the cache entry, and event.c is the forum id.
        try {
            HttpResult httpResult = event.b;
            // On success the row is updated, the cache entry is passed to
            // CommunityCacheManager.a().b, and a CircleStatusEvent with status 1 is posted.
            if (httpResult.isSuccess()) {
                ToastUtils.show(activity, activity.getResources().getString(R.string.quit_circle_success) + event.a.name);
                // Only the first circle row whose forum_id equals event.c as text is changed,
                // because of the break; topic rows from the same forum are skipped by the
                // mShowType check.
                for (SearchResultItemModel model : models) {
                    if (model.mShowType == 1 && model.forum_id.equals("" + event.c)) {
                        model.is_joined = false;
                        break;
                    }
                }
                notifyDataSetChanged();
                CommunityCacheManager.a().b(activity.getApplicationContext(), event.a);
                EventBus.getDefault().post(new CircleStatusEvent(event.a, 1));
            } else {
                // The failure toast appears only when the result carries no error message; when a
                // message is present, this handler shows nothing.
                if (StringUtils.isEmpty(httpResult.getErrorMsg())) {
                    ToastUtils.show(activity.getApplicationContext(), activity.getResources().getString(R.string.quit_circle_fail));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 加入圈子
     *
     * @param event
     * @see CircleAddEvent
     */
    public void onEventMainThread(CircleAddEvent event) {
        // Unlike removal, this handler has no try/catch, so an exception here is not swallowed.
        // event.a is the result, event.b the forum id, and event.c the forum summary.
        HttpResult httpResult = event.a;
        if (httpResult.isSuccess()) {
            ForumSummaryModel forumSummary = event.c;
            ToastUtils.show(activity, activity.getResources().getString(R.string.add_circle_success) + forumSummary.name);

            for (SearchResultItemModel model : models) {
                // event.b is compared to forum_id directly, so it must have the same string form
                // the search results use.
                if (model.mShowType == 1 && model.forum_id.equals(event.b)) {
                    model.is_joined = true;
                    break;
                }
            }
            notifyDataSetChanged();
            ToastUtils.show(activity.getApplicationContext(), activity.getApplicationContext().getResources().getString(R.string.add_circle_success) + forumSummary.name);
            CommunityCacheManager.a().a(activity.getApplicationContext(), forumSummary);
            // Posts a CircleStatusEvent with status 2 after the cache receives the new forum
            // summary, mirroring the removal path's status 1.
            EventBus.getDefault().post(new CircleStatusEvent(forumSummary, 2));
        } else {
            if (StringUtils.isEmpty(httpResult.getErrorMsg())) {
                ToastUtils.show(activity.getApplicationContext(), "加入圈子失败");
            }
        }
    }

    /**
     * Must be called once the list is torn down, to balance the registration made in the
     * constructor.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
    }

    /***
     * 获取贴子类型
     *
     * @return
     */
    public String getTypeName(int type) {
        // Starts with the type 1 label so that any type other than 2 or 3 is shown with that label
        // too.
        String xTypeName = "问题";
        switch (type) {
            case 1:
                xTypeName = "问题";
                break;
            case 2:
                xTypeName = "经验";
                break;
            case 3:
                xTypeName = "知识";
                break;
        }
        return xTypeName;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated layout; it is stored as
     * the view's tag and fetched back when a view is recycled.
     */
    class ViewHolder {
        private LinearLayout containerLayout;
        private RelativeLayout typeTitleContainer;
        public RelativeLayout forumContainer;
        private ImageView topSpace;
        private RelativeLayout typeTitleLayout;
        private TextView typeTitle;
        private View titleBottomLine;
        private LoaderImageView blockIcon;
        public TextView blockTitle;
        public TextView blockContent;
        public ImageView addButton;
        public View driverLine;
        public LinearLayout topicContainer;
        public ImageView fromIcon;
        public TextView topicTitle;
        public TextView topicContent;
        public MeasureGridView imageGrid;
        public TextView forumName;
        public TextView topicTime;
        public TextView commentCount;
        public LinearLayout tagContainer;
        public TextView category;
        public View bottomLine;
        /**
         * Looks up both the circle and topic sections, because one layout serves both row types,
         * then skins them once at creation.
         */
        private void init(View convertView) {
            containerLayout = (LinearLayout) convertView.findViewById(R.id.llContainer);
            typeTitleContainer = (RelativeLayout) convertView.findViewById(R.id.rlTypeTitleContentContainer);
            forumContainer = (RelativeLayout) convertView.findViewById(R.id.rlForumContainer);
            topSpace = (ImageView) convertView.findViewById(R.id.ivTopSpace);
            typeTitleLayout = (RelativeLayout) convertView.findViewById(R.id.rlTypeTitle);
            typeTitle = (TextView) convertView.findViewById(R.id.tvTypeTitle);
            titleBottomLine = convertView.findViewById(R.id.lineTitleBottom);
            blockIcon = (LoaderImageView) convertView.findViewById(R.id.ivBlockIcon);
            blockTitle = (TextView) convertView.findViewById(R.id.tvBlockTitle);
            blockContent = (TextView) convertView.findViewById(R.id.tvBlockContent);
            addButton = (ImageView) convertView.findViewById(R.id.ivAdd);
            driverLine = convertView.findViewById(R.id.line_driver);
            topicContainer = (LinearLayout) convertView.findViewById(R.id.linearTopicContainer);
            topicTitle = (TextView) convertView.findViewById(R.id.tvTopicTitle);
            topicContent = (TextView) convertView.findViewById(R.id.tvTopicContent);
            imageGrid = (MeasureGridView) convertView.findViewById(R.id.gv_image);
            forumName = (TextView) convertView.findViewById(R.id.tvTopicForumName);
            topicTime = (TextView) convertView.findViewById(R.id.tvTopicTime);
            commentCount = (TextView) convertView.findViewById(R.id.tvTopicCommentCount);
            tagContainer = (LinearLayout) convertView.findViewById(R.id.llUserIconSet);
            category = (TextView) convertView.findViewById(R.id.tvTopicCategory);
            bottomLine = convertView.findViewById(R.id.BottomLine);
            fromIcon = (ImageView) convertView.findViewById(R.id.ivFrom);
            // Skin is applied only here, when the holder is created, not on each bind, so a
            // recycled row keeps the skin resources it got when first inflated.
            applySkin();
        }

        @SuppressLint("ResourceAsColor")
        private void applySkin() {
            // A failure while skinning is printed and ignored; any views skinned before the
            // failure keep their new resources, and the rest keep the layout's defaults.
            try {
                SkinEngine.getInstance().applySkin(activity,fromIcon,R.drawable.apk_mine_quan);
                SkinEngine.getInstance().applySkin(activity.getApplicationContext(), containerLayout, R.drawable.apk_all_white_selector);
                SkinEngine.getInstance().applySkin(activity.getApplicationContext(), topicContainer, R.drawable.apk_all_white_selector);
                SkinEngine.getInstance().applySkin(activity.getApplicationContext(), titleBottomLine, R.drawable.apk_all_lineone);
                SkinEngine.getInstance().applySkin(activity.getApplicationContext(), driverLine, R.drawable.apk_all_lineone);
                SkinEngine.getInstance().applySkin(activity.getApplicationContext(), bottomLine, R.drawable.apk_all_lineone);
                SkinEngine.getInstance().applySkin(activity.getApplicationContext(), typeTitle, R.color.black_b);
                SkinEngine.getInstance().applySkin(activity.getApplicationContext(), blockTitle, R.color.black_a);
                SkinEngine.getInstance().applySkin(activity.getApplicationContext(), blockContent, R.color.black_b);
                SkinEngine.getInstance().applySkin(activity.getApplicationContext(), topicTitle, R.color.black_a);
                SkinEngine.getInstance().applySkin(activity.getApplicationContext(), topicContent, R.color.black_b);
                SkinEngine.getInstance().applySkin(activity.getApplicationContext(), forumName, R.color.black_b);
                SkinEngine.getInstance().applySkin(activity.getApplicationContext(), topicTime, R.color.black_b);
                SkinEngine.getInstance().applySkin(activity.getApplicationContext(), commentCount, R.color.red_b);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
