/*
 * Combines a section adapter with a list of community posts into one RecyclerView list. Positions
 * below the section adapter's item count go to that adapter, the next position is a refresh
 * footer, and every later position is a community row. The community list is the very list object
 * that the section adapter returns from getEssenceModels, so refilling either adapter changes the
 * rows both of them see. getItemViewType, getItemCount, onCreateViewHolder and onBindViewHolder
 * all depend on this same position layout, so a change to one must be matched in the others.
 */
package com.velmefen.baby.feeds.ui.feeds;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.velmefen.baby.common.utils.BabyUrlUtil;
import com.velmefen.baby.common.utils.ClickUtil;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.feeds.BabyFeedsDispatcher;
import com.velmefen.baby.feeds.R;
import com.velmefen.baby.feeds.data.BabyFeedsCommunityModel;
import com.velmefen.baby.feeds.data.FeedsHomePageModel;
import com.velmefen.baby.feeds.ui.BabyFeedsInfoController;
import com.velmefen.baby.feeds.views.ThreePhotoTopicTableView;
import com.velmefen.baby.feeds.views.TitleRefreshLayout;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class BabyFeedsMainAdapter extends RecyclerView.Adapter {
    /**
     * Replaced in the constructor by the section adapter's essence list. From then on,
     * setCommunityList and addCommunityList change that shared list in place.
     */
    private List<BabyFeedsCommunityModel> communityModels = new ArrayList<BabyFeedsCommunityModel>();
    /**
     * The one footer view. It is created on the first footer holder and reused for every later
     * one, so resetRefresh can always reach it.
     */
    private TitleRefreshLayout refreshLayout;
    Context context;
    /**
     * Title colours resolved once: unreadColor for posts not yet opened, readColor once a post has
     * been marked read.
     */
    private int unreadColor;
    int readColor;
    /**
     * Side length in pixels of each square thumbnail, used both for the three-photo table cells
     * and for the single big image.
     */
    private int photoWidth = 0;

    private BabyFeedsOthersAdapter othersAdapter;


    public BabyFeedsMainAdapter(BaseHomePageFragment fragment, Context context, BabyFeedsOthersAdapter othersAdapter) {
        this.context = context;
        this.othersAdapter = othersAdapter;
        // Keeps the reference rather than copying the list, so updateData on the section adapter
        // also replaces the community rows shown here.
        this.communityModels = othersAdapter.getEssenceModels();

        unreadColor = context.getResources().getColor(R.color.black_A);
        readColor = context.getResources().getColor(R.color.black_b);
        int padding = DeviceUtils.dp2px(context.getApplicationContext(), 5);
        // A third of the width left after two 5 dp paddings and 30 dp. For example, if these come
        // to 15 px and 90 px on a 1080 px screen, (1080 - 30 - 90) / 3 = 320 px.
        photoWidth = (DeviceUtils.getScreenWidth(context.getApplicationContext()) - 2 * padding - DeviceUtils.dp2px(context.getApplicationContext(), 30)) / 3;
    }

    /**
     * Row types owned by this adapter. The shown section adapter takes its types from each group's
     * first item (16 to 18 in its bind switch) or 0, so these two values stay apart from them.
     */
    private static final int TYPE_COMMUNITY = 14;
    private static final int TYPE_FOOTER = 15;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_COMMUNITY) {
            ViewFactory vf = new ViewFactory(context);
            LayoutInflater mInflater = vf.getLayoutInflater();
            View v = mInflater.inflate(R.layout.baby_home_lv_item_topic, parent, false);
            holder = new ViewHolder(context, v);
        } else if (viewType == TYPE_FOOTER) {
            // Built only once. Later footer holders wrap the same view, which carries the section
            // adapter's controller, baby id and request parameters.
            if (refreshLayout == null) {
                refreshLayout = new TitleRefreshLayout(context);
                refreshLayout.hideDivider();
                refreshLayout.setController(othersAdapter.getController());
                refreshLayout.setRequestParams(othersAdapter.getBabyId(), othersAdapter.getRequestParam());
            }
            holder = new ViewHolder(context, refreshLayout);
        } else {
            // Any other type belongs to the section adapter, which inflates its own section
            // layout.
            holder = othersAdapter.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    public BabyFeedsInfoController getController() {
        return othersAdapter != null ? othersAdapter.getController() : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Community rows start one past the footer. For example, with 3 section rows, position 4
        // maps to cp = 4 - 1 - 3 = 0, the first post.
        if (position > othersAdapter.getItemCount()) {
            final int cp = position - 1 - othersAdapter.getItemCount();
            final ViewHolder tholder = (ViewHolder) holder;
            final BabyFeedsCommunityModel model = communityModels.get(cp);

            // Both branches set visibility and colour because holders are recycled and may still
            // carry a previous post's state.
            if (StringToolUtils.isNull(model.title)) {
                tholder.titleView.setVisibility(View.GONE);
            } else {
                tholder.titleView.setVisibility(View.VISIBLE);
                tholder.titleView.setText(model.title);
            }
            if (model.isHasRead()) {
                tholder.titleView.setTextColor(readColor);
            } else {
                tholder.titleView.setTextColor(unreadColor);
            }
            tholder.sourceView.setText(model.source);

            ImageLoadParams loadParams = new ImageLoadParams();
            loadParams.defaultholder = loadParams.failholder = loadParams.retryholder = R.drawable.default_loading;
            // Loads the source icon as a 20 dp square and shows the loading drawable as
            // placeholder, on failure and on retry.
            loadParams.width = loadParams.height=DeviceUtils.dp2px(context, 20);
            String avatar = model.icon;
            // Only a non-empty icon value is passed through BabyUrlUtil; an empty or null value
            // goes to the loader unchanged.
            if (!TextUtils.isEmpty(avatar)) {
                avatar = BabyUrlUtil.buildUrl(context, avatar, loadParams.height, loadParams.height, loadParams.height);
            }

            ImageLoader.getInstance().loadImageToViewWithParams(context, tholder.iconView, avatar, loadParams, null);

            // 三张及以上显示三图表格，否则显示单张大图
            if (model.picture != null && model.picture.size() > 0) {
                // Three or more pictures fill the table at photoWidth per cell.
                if (model.picture.size() > 2) {
                    // 设置集合图是否显示
                    tholder.threePhotoView.fillAutoColumns(model.picture, photoWidth, photoWidth);
                    tholder.table.setVisibility(View.VISIBLE);
                    tholder.bigImageView.setVisibility(View.GONE);
                } else {
                    tholder.table.setVisibility(View.GONE);
                    tholder.bigImageView.setVisibility(View.VISIBLE);
                    // One or two pictures show only the first one, as a photoWidth square.
                    String photo = model.picture.get(0);
                    bindPhoto(photoWidth, photoWidth, tholder.bigImageView, photo);
                }
            } else {
                // With no pictures, both image areas are hidden so a recycled holder does not keep
                // an old image.
                tholder.table.setVisibility(View.GONE);
                tholder.bigImageView.setVisibility(View.GONE);
            }


            // A new listener is set on each bind and captures this row's cp, model and holder.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtil.isQuickClickHalfSecond()) { //防止快速重复点击
                        // Logs the click with the post's index among the community rows.
                        TongJi.onEvent("home-jxtj", -323, "" + cp);
                        tholder.titleView.setTextColor(readColor);
                        // Marks the post read in memory, and through the controller when one
                        // exists, so the read colour survives a rebind.
                        model.setHasRead(true);
                        if (getController() != null) {
                            getController().markCommunityRead(model.getId());
                        }

                        //判断类型，跳转不同页面
                        if (model.getType() == 1 && model.getData() != null) {
                            // Types 1 and 2 both open the item's URL in a web view. Any type other
                            // than 1 to 3, or a null data object, only marks the post read.
                            WebViewActivity.enterActivity(context, model.getData().getUrl(), "精选推荐", true, true, true);
                        }
                        if (model.getType() == 2 && model.getData() != null) {
                            WebViewActivity.enterActivity(context, model.getData().getUrl(), "精选推荐", true, true, true);
                        }
                        if (model.getType() == 3 && model.getData() != null) {
                            // Type 3 opens the feeds page by topic id and forum id.
                            BabyFeedsDispatcher.getInstance().jumpToFeedsPage(context, String.valueOf(model.getData().getTopic_id()), model.getData().getForum_id());
                        }
                    }
                }
            });
        } else if (position == othersAdapter.getItemCount()) {
            final ViewHolder vh = (ViewHolder) holder;
            // The footer is hidden when there are no posts and starts spinning when there are.
            if (communityModels.size() == 0) {
                vh.itemView.setVisibility(View.GONE);
            } else {
                vh.itemView.setVisibility(View.VISIBLE);
                ((TitleRefreshLayout) vh.itemView).startRotateAnimation();
            }
        } else {
            othersAdapter.onBindViewHolder(holder, position);
        }

    }

    /**
     * Sizes the image view and its load request to the given width and height before the image is
     * loaded.
     */
    public void bindPhoto(int photoWidth, int photoHeight, LoaderImageView loaderImageView, String photo) {
        ImageLoadParams loadParams = new ImageLoadParams();
        loadParams.defaultholder = loadParams.failholder = loadParams.retryholder = R.color.bg_default_loading;
        loadParams.width = photoWidth;
        loadParams.height = photoHeight;
        loaderImageView.getLayoutParams().width = photoWidth;
        loaderImageView.getLayoutParams().height = photoHeight;

        if (!TextUtils.isEmpty(photo)) {
            // The URL is built with loadParams.height for all three size arguments; here it is
            // photoWidth.
            photo = BabyUrlUtil.buildUrl(context, photo, loadParams.height, loadParams.height,loadParams.height);
        }
        ImageLoader.getInstance().loadImageToViewWithParams(context, loaderImageView, photo, loadParams, null);
    }

    public int getFooterPosition() {
        // Returns the section count plus one. Under getItemViewType that is the first community
        // row, because the footer sits at the section count itself.
        return othersAdapter.getItemCount() + 1;
    }

    public int getCommunityCount() {
        return communityModels.size();
    }

    @Override
    public int getItemCount() {
        // For example, 3 sections and 5 posts give 3 + 5 + 1 = 9 rows. With no posts the count
        // stays 3, so the footer row is not counted.
        return communityModels.size() > 0 ? othersAdapter.getItemCount() + communityModels.size() + 1
                : othersAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        if (position > othersAdapter.getItemCount()) {
            type = TYPE_COMMUNITY;
        } else if (position == othersAdapter.getItemCount()) {
            type = TYPE_FOOTER;
        } else {
            type = othersAdapter.getItemViewType(position);
        }
        return type;
    }

    public void resetRefresh() {
        if (refreshLayout != null) {
            refreshLayout.triggerRefresh();
        }
    }

    /**
     * updateData clears and refills the shared essence list, so this replaces the community rows
     * as well as the sections.
     */
    public void setHomePageData(FeedsHomePageModel model) {
        othersAdapter.updateData(model);
    }


    /**
     * Clears the shared essence list in place before refilling it. No notify call is made here, so
     * the RecyclerView picks up the change only after the caller notifies it.
     */
    public void setCommunityList(List<BabyFeedsCommunityModel> forumTopicModels) {
        this.communityModels.clear();
        if (forumTopicModels != null) {
            this.communityModels.addAll(forumTopicModels);
        }
    }

    public void addCommunityList(List<BabyFeedsCommunityModel> forumTopicModels) {
        if (forumTopicModels != null) {
            this.communityModels.addAll(forumTopicModels);
        }
    }

    /**
     * Lets the section adapter unregister the nested adapters it created while binding.
     */
    public void recycle() {
        if (othersAdapter != null) {
            othersAdapter.refreshSubAdapters();
        }
    }

    /**
     * Used for community rows and for the footer. For the footer only itemView is read, since the
     * lookups run on a TitleRefreshLayout rather than the topic layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LoaderImageView iconView;
        TextView categoryView;
        TextView titleView;//标题
        TextView sourceView;//来源
        TextView viewsCountView;//阅读人数
        LoaderImageView bigImageView;// 大图
        View divider;// 分割线
        TableLayout table;
        ThreePhotoTopicTableView threePhotoView;

        public ViewHolder(Context context, View view) {
            super(view);
            this.iconView = (LoaderImageView) view.findViewById(R.id.ivicon);
            this.categoryView = (TextView) view.findViewById(R.id.tvcategory);
            this.titleView = (TextView) view.findViewById(R.id.tvtitle);
            this.sourceView = (TextView) view.findViewById(R.id.tvcontent);
            this.viewsCountView = (TextView) view.findViewById(R.id.tv_topic_views);
            this.bigImageView = (LoaderImageView) view.findViewById(R.id.ivBigIcon);
            this.divider = view.findViewById(R.id.divider);
            this.table = (TableLayout) view.findViewById(R.id.table);
            // Wraps the row's table view so fillAutoColumns can lay out pictures in it.
            this.threePhotoView = new ThreePhotoTopicTableView(context, table);
        }


        public void setDividerVisibility(int visibility) {
            if (divider != null) {
                divider.setVisibility(visibility);
            }
        }
    }
}
