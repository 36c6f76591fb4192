/*
 * Holds one Taobao promotion slot and binds it into list rows. The slot is the superclass's model
 * and position plus a Feed and two promoter lists, and there are six bind methods for home, topic,
 * community and pregnancy-home holders. Each binder first calls reportShow, which fires the feed
 * impression and a SHOW action once per instance. It then fills the holder from the first promoter
 * and from the display type of the feed's entity, and attaches card, close and grid listeners from
 * this package. Those listeners read the manager, feed, promoter lists, model and position back
 * from this object. reportStatics separately sends an SDK_GET statistic, and every bind method,
 * reportShow and reportStatics catch and print their own exceptions.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.adapter.GridViewAdapter;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.manager.TaobaoManager;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CrsModel;
import com.quavolix.crsdk.util.UrlUtil;
import com.quavolix.crsdk.view.manager.CommunityHomeItemCRManager;
import com.quavolix.crsdk.view.manager.HomeItemCRManager;
import com.quavolix.crsdk.view.manager.PregnancyHomeItemCRManager;
import com.quavolix.crsdk.view.manager.TopicItemCRManager;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.FrescoPainterPen;
import com.oblatia.sdk.common.image.beans.ImageSize;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.taobao.newxp.Promoter;
import com.taobao.newxp.view.feed.Feed;

import java.util.ArrayList;
import java.util.List;

/**
 * 淘宝推广广告数据
 */
public class TaobaoModel extends CRDataModel {

    /**
     * Package-visible so the card and grid listeners can call onPromoterClick on it directly.
     */
    TaobaoManager taobaoManager;
    /**
     * Supplies the data service used for the impression and for the display type read by the
     * styled binders. reportStatics adds an ad entry only when it is non-null.
     */
    Feed feed;
    /**
     * Main promoters. Index 0 supplies the text and the big image, and the whole list feeds the
     * image grid, so every binder needs at least one entry to finish.
     */
    private List<Promoter> promoters;
    /**
     * Optional extra promoters, appended after the main ones in getAllPromoters. When non-empty,
     * the card listeners open its first entry instead of the first main promoter.
     */
    private List<Promoter> extraPromoters;

    /**
     * Stores both lists as given; either may be null, although the binders dereference the main
     * list.
     */
    public TaobaoModel(CRModel model, int position, TaobaoManager promoterManager, Feed feed, List<Promoter> promoters, List<Promoter> extraPromoters) {
        super(model, position);
        this.taobaoManager = promoterManager;
        this.feed = feed;
        this.promoters = promoters;
        this.extraPromoters = extraPromoters;
    }

    public Feed getFeed() {
        return feed;
    }

    public List<Promoter> getPromoters() {
        return promoters;
    }

    /**
     * 获取全部推广
     */
    public Promoter[] getAllPromoters() {
        // Concatenates main then extra promoters, treating a null list as empty. For example, 3
        // main and 1 extra give an array of 4 with the extra at index 3, and two null lists give
        // an empty array. The local list shadows the field, which is why the field reads use this.
        List<Promoter> promoters = new ArrayList<Promoter>();
        if (this.promoters != null) {
            promoters.addAll(this.promoters);
        }
        if (this.extraPromoters != null)
            promoters.addAll(this.extraPromoters);

        // The array form matches the varargs parameter of reportShow.
        Promoter[] promoterArray = new Promoter[promoters.size()];
        for (int i = 0; i < promoters.size(); i++) {
            promoterArray[i] = promoters.get(i);
        }
        return promoterArray;
    }

    public List<Promoter> getExtraPromoters() {
        return extraPromoters;
    }

    @Override
    public void reportStatics(final CRRequestConfig config, final boolean hasRemoved, boolean load_from_cache) {
        try {
            List<CrsModel> mAds = new ArrayList<>();
            // Without a feed the list stays empty, but the statistic is still sent, just with no
            // ad entry.
            if (this.feed != null) {
                CrsModel cr_ad = new CrsModel();
                // The ad id joins a fixed prefix, the model's plan id and a fixed suffix. Ordinal
                // and position are copied from the model, and is_sdk is always 1 here.
                cr_ad.ad_id = "taobao-" + this.model.planid + "-abcd-efgh-ijkl";
                cr_ad.ordinal = this.model.ordinal;
                cr_ad.pos_id = this.model.position;
                cr_ad.is_sdk = 1;
                // A removed slot is flagged 1 as ignored; otherwise 0.
                cr_ad.is_ignore = hasRemoved ? 1 : 0;
                mAds.add(cr_ad);
            }

            // Ads, source and id fallbacks are set on a new CRModel built from the model, not on
            // this.model.
            CRModel crModel = new CRModel(model);
            crModel.setAds(mAds);
            crModel.setSource("taobao");
            // Forum and topic ids of zero or below count as unset and are taken from the config. A
            // null config throws here, and the exception is only printed.
            if (crModel.getForum_id() <= 0) {
                crModel.setForum_id(config.getForumId());
            }
            if (crModel.getTopic_id() <= 0) {
                crModel.setTopic_id(config.getTopicId());
            }
            // The cache flag is passed through unchanged, so a slot loaded from cache is reported
            // as such.
            CRController.getInstance().reportThirdStatics(crModel, ACTION.SDK_GET, load_from_cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上報展示
     */
    protected void reportShow(Context context, final CRRequestConfig config, Feed feed, Promoter... promoters) {
        // Reports at most once per model instance. hasShown is set before the impression call, so
        // if that call throws, no later bind retries it. Title, image and price come from the
        // first promoter only. With an empty array the impression is sent before the index throws,
        // and the exception is swallowed.
        try {
            // All three conditions must hold. A null feed or a null array skips both reports and
            // leaves hasShown false, so a later bind can still report.
            if (feed != null && promoters != null && !hasShown) {
                hasShown = true;
                feed.getDataService(context).reportImpression(promoters);

                // The SHOW action is sent on a new CRModel carrying the config's forum and topic
                // fallbacks, the source taobao, and the first promoter's fields.
                CRModel crModel = new CRModel(model);
                if (crModel.getForum_id() <= 0) {
                    crModel.setForum_id(config.getForumId());
                }
                if (crModel.getTopic_id() <= 0) {
                    crModel.setTopic_id(config.getTopicId());
                }
                crModel.source = "taobao";
                crModel.title = promoters[0].title;
                crModel.image = promoters[0].img;
                crModel.price = promoters[0].price;
                CRController.getInstance().reportAction(crModel, ACTION.SHOW);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定Home首页非样式数据
     */
    @Override
    public void bindCommunityHomeItem(Context context, CRRequestConfig config, HomeItemCRManager.ViewHolder holder, View convertView, ViewGroup parent, OnCRRemoveListener listener, int creen_width, int creen_height, int item_height, int h_pading, int v_padin,
                             int img_height) {
        // Binds the unstyled home row: a one-line title, up to two lines of ad words, an optional
        // close button, and, when the entity's display type is non-empty, one full-width image. A
        // tap on the card goes to HomeCardClickListener.
        try {
            // 上报展示
            reportShow(context, config, getFeed(), getAllPromoters());

            // 无样式类型，不显示Banner和应用广告，只显示标签和标题
            holder.inmobiContainer.setVisibility(View.GONE);
            // Avatar, name and hidden recommend icon are fixed for every Taobao slot, whatever the
            // promoter.
            holder.avatarImage.setImageResource(R.drawable.apk_aiai_bill);
            holder.nameText.setText("淘宝推广");
            holder.recommendIcon.setVisibility(View.GONE);

            // Only the first promoter is shown. An empty list throws here, leaving only the views
            // above updated.
            Promoter pro = getPromoters().get(0);
            boolean isTitleVisible = !StringUtils.isEmpty(pro.title);

            if (isTitleVisible) {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(pro.title.trim().toString() + "");
                // 单行显示
                holder.titleText.setMaxLines(1);
                holder.titleText.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                holder.titleText.setVisibility(View.GONE);
            }

            // 如果没配置，使用默认标签
            holder.adLabel.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(model.tag_title)) {
                holder.adLabel.setText(model.tag_title);
            } else {
                holder.adLabel.setText(R.string.tag_tuiguang_str);
            }

            if (!StringUtils.isEmpty(pro.ad_words)) {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(pro.ad_words.trim().toString() + "");
                holder.contentText.setMaxLines(2);
                // The larger description size is applied only when the title is hidden.
                if (!isTitleVisible)
                    holder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.taobao_xp_feed_big_description_tv));
            } else {
                holder.contentText.setVisibility(View.GONE);
            }

            // 描述暂不显示
            holder.descText.setVisibility(View.GONE);

            // 关闭处理
            if (model.has_shut_action == 1) {// 需要关闭按钮
                // Only a has_shut_action of exactly 1 shows the button, wired to
                // HomeShutClickListener.
                holder.closeButton.setVisibility(View.VISIBLE);
                holder.closeButton.setOnClickListener(new HomeShutClickListener(this, listener));
            } else {
                // Any other value hides the button explicitly, so a reused convertView does not
                // keep one from an earlier bind.
                holder.closeButton.setVisibility(View.GONE);
            }

            // 根据服务器配置显示 是否显示图片组
            final String display_type = getFeed().getDataService(context).getEntity().displayType;
            // The display type comes from the feed's data-service entity, so a null feed fails
            // just above, after the text views are bound. Here any non-empty value shows the
            // single image, and there is no grid branch.
            if (StringUtils.isEmpty(display_type)) {
                holder.imageView.setVisibility(View.GONE);
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
                // The image size is parsed from the URL. If that fails, a 640x300 fallback only
                // shapes the placeholder, and the pen gets no explicit size.
                ImageSize imgSize = UrlUtil.getImageSize(pro.img);
                boolean isSuccess = true;
                if (imgSize == null) {
                    imgSize = new ImageSize(640, 300);
                    isSuccess = false;
                }

                // The cast assumes a LinearLayout parent; any other parent throws
                // ClassCastException, which is caught below.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
                params.width = creen_width;
                // Keeps the aspect ratio at full screen width using integer division. With the
                // fallback and width 1080, 300*1080/640 = 506 (506.25 truncated).
                params.height = imgSize.getHeight() * params.width / imgSize.getWidth();
                holder.imageView.setLayoutParams(params);
                FrescoPainterPen pen = FrescoPainterPen.newPen(pro.img).setDefaultColor(R.color.black_f).setScaleType(ScalingUtils.ScaleType.FIT_XY);
                if (isSuccess) pen.setWidth(params.width).setHeight(params.height);
                FrescoPainter.getInstance().display(holder.imageView, pen);
            }

            // 点击逻辑处理
            holder.adContainer.setOnClickListener(new HomeCardClickListener(this, config));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定Home首页信息流样式数据
     */
    @Override
    public void bindHomeStyledItem(final Context context, final CRRequestConfig config, HomeItemCRManager.ViewHolder holder, View convertView, ViewGroup parent, OnCRRemoveListener listener, int creen_width, int creen_height, int item_height, int h_pading, int v_padin,
                                   int img_height) {
        // Binds the styled home row: the first promoter's title as up to two lines of content, an
        // optional close button, and an image area chosen by display type. The area holds nothing,
        // one big image, or a grid of every non-empty promoter image. The card goes to
        // HomeStyledCardClickListener and grid cells to HomeGridItemClickListener.
        try {
            // 上报展示
            reportShow(context, config, getFeed(), getAllPromoters());

            // 无样式类型，不显示Banner和应用广告，只显示标签和标题
            holder.inmobiContainer.setVisibility(View.GONE);
            holder.avatarImage.setImageResource(R.drawable.apk_aiai_bill);
            holder.nameText.setText("淘宝推广");
            holder.recommendIcon.setVisibility(View.GONE);

            // 如果没配置，使用默认标签
            holder.adLabel.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(model.tag_title)) {
                holder.adLabel.setText(model.tag_title);
            } else {
                holder.adLabel.setText(R.string.tag_tuiguang_str);
            }

            // In this layout the promoter title fills contentText, and titleText is not touched.
            if (!StringUtils.isEmpty(getPromoters().get(0).title)) {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(getPromoters().get(0).title.trim().toString() + "");
            } else {
                holder.contentText.setVisibility(View.GONE);
            }

            // 关闭处理
            if (model.has_shut_action == 1) {// 需要关闭按钮
                holder.closeButton.setVisibility(View.VISIBLE);
                // HomeCloseClickListener removes the row by position, then reports the close.
                holder.closeButton.setOnClickListener(new HomeCloseClickListener(this, listener));
            } else {
                holder.closeButton.setVisibility(View.GONE);
            }

            // Caps the content text at two lines in every image mode.
            int lineNum = 2;

            // 根据服务器配置显示 是否显示图片组
            final String display_type = getFeed().getDataService(context).getEntity().displayType;
            // The height is forced to WRAP_CONTENT on each bind so the content block fits
            // whichever image mode follows. The params are reapplied after the branches.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            holder.contentText.setMaxLines(lineNum);
            if (StringUtils.isEmpty(display_type)) {
                holder.imageView.setVisibility(View.GONE);
                holder.smallImage.setVisibility(View.GONE);
                holder.imageGrid.setVisibility(View.GONE);
            } else {
                // Exact, case-sensitive match; every other non-empty value falls through to the
                // grid.
                if (display_type.equals("bigImg")) {
                    holder.smallImage.setVisibility(View.GONE);
                    holder.imageGrid.setVisibility(View.GONE);

                    holder.imageView.setVisibility(View.VISIBLE);

                    // Same fallback as the unstyled binder: 640x300, with no pen size when the URL
                    // gives none.
                    ImageSize imgSize = UrlUtil.getImageSize(getPromoters().get(0).img);
                    boolean isSuccess = true;
                    if (imgSize == null) {
                        imgSize = new ImageSize(640, 300);
                        isSuccess = false;
                    }
                    // Unlike the unstyled binder, this cast expects a RelativeLayout parent.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
                    params.width = creen_width;
                    params.height = imgSize.getHeight() * params.width / imgSize.getWidth();
                    holder.imageView.setLayoutParams(params);
                    FrescoPainterPen pen = FrescoPainterPen.newPen(getPromoters().get(0).img).setDefaultColor(R.color.black_f).setScaleType(ScalingUtils.ScaleType.FIT_XY);
                    if (isSuccess) pen.setWidth(params.width).setHeight(params.height);
                    FrescoPainter.getInstance().display(holder.imageView, pen);

                } else {
                    holder.imageView.setVisibility(View.GONE);
                    holder.smallImage.setVisibility(View.GONE);
                    holder.imageGrid.setVisibility(View.VISIBLE);

                    // Promoters with empty image URLs are skipped, so the grid can have fewer
                    // cells than the list has promoters.
                    List<String> imgs = new ArrayList<String>();
                    for (Promoter pro : getPromoters()) {
                        if (!StringUtils.isEmpty(pro.img)) {
                            imgs.add(pro.img);
                        }
                    }

                    GridViewAdapter mPostDetailGridViewAdapter = new GridViewAdapter(context, imgs);
                    // The grid is made clickable and gets its item listener before the adapter is
                    // set; the card listener attached below is a separate one.
                    holder.imageGrid.setClickable(true);
                    holder.imageGrid.setOnItemClickListener(new HomeGridItemClickListener(this, config));
                    holder.imageGrid.setAdapter(mPostDetailGridViewAdapter);
                }
            }
            // Applied after all branches so the WRAP_CONTENT height takes effect in each of the
            // three modes.
            holder.contentLayout.setLayoutParams(layoutParams);

            // 点击逻辑处理
            holder.adContainer.setOnClickListener(new HomeStyledCardClickListener(this, config));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定专辑内容数据
     */
    @Override
    public void bindTopicItem(Context context, CRRequestConfig config, TopicItemCRManager.ViewHolder holder, View convertView, ViewGroup parent, OnCRRemoveListener listener,
                              int creen_width, int creen_height, int item_height, int img_height) {
        // Binds a topic row with the same text, close and image-mode steps as the styled home
        // binder. It uses the topic holder's views and the Topic listeners, and the big-image
        // fallback depends on the model's source.
        try {
            // 上报展示
            reportShow(context, config, getFeed(), getAllPromoters());

            // Fixed name, with the icon hidden.
            holder.nameView.setText("淘宝推广");
            holder.iconView.setVisibility(View.GONE);

            // 如果没配置，使用默认标签
            holder.promotionView.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(model.tag_title)) {
                holder.promotionView.setText(model.tag_title);
            } else {
                holder.promotionView.setText(R.string.tag_tuiguang_str);
            }

            // An empty promoter list throws here, after the name and label are set.
            if (!StringUtils.isEmpty(getPromoters().get(0).title)) {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(getPromoters().get(0).title.trim().toString() + "");
            } else {
                holder.contentView.setVisibility(View.GONE);
            }

            // 关闭处理
            if (model.has_shut_action == 1) {// 需要关闭按钮
                holder.closeButton.setVisibility(View.VISIBLE);
                // TopicCloseClickListener removes the row by position and then reports the close.
                holder.closeButton.setOnClickListener(new TopicCloseClickListener(this, listener));
            } else {
                holder.closeButton.setVisibility(View.GONE);
            }

            int lineNum = 2;

            // 根据服务器配置显示 是否显示图片组
            final String display_type = getFeed().getDataService(context).getEntity().displayType;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // Two lines at most, and the height is rebuilt on every bind as in the styled home
            // binder.
            holder.contentView.setMaxLines(lineNum);
            if (StringUtils.isEmpty(display_type)) {
                holder.imageView.setVisibility(View.GONE);
                holder.smallImageView.setVisibility(View.GONE);
                holder.imageGrid.setVisibility(View.GONE);
            } else {
                if (display_type.equals("bigImg")) {
                    holder.smallImageView.setVisibility(View.GONE);
                    holder.imageGrid.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.VISIBLE);

                    String imgUrl = getPromoters().get(0).img;
                    ImageSize imgSize = UrlUtil.getImageSize(imgUrl);
                    boolean isSuccess = true;
                    if (imgSize == null) {
                        // When the URL gives no size, the fallback is 640x200 if the source is
                        // myad and 640x300 otherwise. At width 1080 the placeholder is then 337 or
                        // 506 pixels tall.
                        if ("myad".equals(model.source)) {
                            imgSize = new ImageSize(640, 200);
                        } else {
                            imgSize = new ImageSize(640, 300);
                        }
                        isSuccess = false;
                    }
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
                    params.width = creen_width;
                    params.height = imgSize.getHeight() * params.width / imgSize.getWidth();
                    holder.imageView.setLayoutParams(params);
                    FrescoPainterPen pen = FrescoPainterPen.newPen(imgUrl).setDefaultColor(R.color.black_f).setScaleType(ScalingUtils.ScaleType.FIT_XY);
                    // The pen size is recomputed from creen_width instead of being read from
                    // params. It equals params.height only when the parsed size was used.
                    if (isSuccess) pen.setWidth(creen_width).setHeight(creen_width * imgSize.getHeight() / imgSize.getWidth());
                    FrescoPainter.getInstance().display(holder.imageView, pen);

                } else {
                    holder.imageView.setVisibility(View.GONE);
                    holder.smallImageView.setVisibility(View.GONE);
                    holder.imageGrid.setVisibility(View.VISIBLE);

                    List<String> imgs = new ArrayList<String>();
                    for (Promoter pro : getPromoters()) {
                        // Only non-empty image URLs enter the grid.
                        if (!StringUtils.isEmpty(pro.img)) {
                            imgs.add(pro.img);
                        }
                    }

                    GridViewAdapter mTopicGridViewAdapter = new GridViewAdapter(context, imgs);
                    holder.imageGrid.setClickable(true);
                    // Each cell click passes its position to TopicGridItemClickListener.
                    holder.imageGrid.setOnItemClickListener(new TopicGridItemClickListener(this, config));
                    holder.imageGrid.setAdapter(mTopicGridViewAdapter);
                }
            }
            holder.contentLayout.setLayoutParams(layoutParams);

            // 点击逻辑处理
            holder.adContainer.setOnClickListener(new TopicCardClickListener(this, config));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定社区内容数据
     */
    @Override
    public void bindCommunityHomeItem(final Context context, final CRRequestConfig config, CommunityHomeItemCRManager.ViewHolder holder, View convertView, ViewGroup parent, OnCRRemoveListener listener, int creen_width, int creen_height, int item_height, int h_pading, int v_padin, int img_height) {
        // Binds a community row with the steps of the topic binder, including the source-dependent
        // fallback. It uses the community holder and the Community listeners, and its WRAP_CONTENT
        // height goes on contentView.
        try {
            // 上报展示
            reportShow(context, config, getFeed(), getAllPromoters());

            holder.avatar.setImageResource(R.drawable.apk_aiai_bill);
            holder.nameText.setText("淘宝推广");
            holder.recommendIcon.setVisibility(View.GONE);

            // 如果没配置，使用默认标签
            holder.promoText.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(model.tag_title)) {
                holder.promoText.setText(model.tag_title);
            } else {
                holder.promoText.setText(R.string.tag_tuiguang_str);
            }

            // The title of the first promoter fills contentText; an empty list throws here.
            if (!StringUtils.isEmpty(getPromoters().get(0).title)) {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(getPromoters().get(0).title.trim().toString() + "");
            } else {
                holder.contentText.setVisibility(View.GONE);
            }

            // 关闭处理
            if (model.has_shut_action == 1) {// 需要关闭按钮
                holder.closeButton.setVisibility(View.VISIBLE);
                // CommunityCloseClickListener removes the row by position, then reports the close.
                holder.closeButton.setOnClickListener(new CommunityCloseClickListener(this, listener));
            } else {
                holder.closeButton.setVisibility(View.GONE);
            }

            int lineNum = 2;

            // 根据服务器配置显示 是否显示图片组
            final String display_type = getFeed().getDataService(context).getEntity().displayType;
            // The params are edited here and reapplied after the image branches.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentView.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            holder.contentText.setMaxLines(lineNum);
            if (StringUtils.isEmpty(display_type)) {
                holder.image.setVisibility(View.GONE);
                holder.smallImage.setVisibility(View.GONE);
                holder.imageGrid.setVisibility(View.GONE);
            } else {
                if (display_type.equals("bigImg")) {
                    holder.smallImage.setVisibility(View.GONE);
                    holder.imageGrid.setVisibility(View.GONE);
                    holder.image.setVisibility(View.VISIBLE);

                    String imgUrl = getPromoters().get(0).img;
                    ImageSize imgSize = UrlUtil.getImageSize(imgUrl);
                    boolean isSuccess = true;
                    if (imgSize == null) {
                        // Ratios as in the topic binder: at width 1080, 640x200 gives 337 and
                        // 640x300 gives 506.
                        if ("myad".equals(model.source)) {
                            imgSize = new ImageSize(640, 200);
                        } else {
                            imgSize = new ImageSize(640, 300);
                        }
                        isSuccess = false;
                    }
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
                    params.width = creen_width;
                    params.height = imgSize.getHeight() * params.width / imgSize.getWidth();
                    holder.image.setLayoutParams(params);
                    FrescoPainterPen pen = FrescoPainterPen.newPen(imgUrl).setDefaultColor(R.color.black_f).setScaleType(ScalingUtils.ScaleType.FIT_XY);
                    // Explicit pen dimensions are set only when the URL yielded a real size.
                    if (isSuccess) pen.setWidth(params.width).setHeight(params.height);
                    FrescoPainter.getInstance().display(holder.image, pen);

                } else {
                    holder.image.setVisibility(View.GONE);
                    holder.smallImage.setVisibility(View.GONE);
                    holder.imageGrid.setVisibility(View.VISIBLE);

                    List<String> imgs = new ArrayList<String>();
                    // The grid takes every promoter that has a non-empty image URL.
                    for (Promoter pro : getPromoters()) {
                        if (!StringUtils.isEmpty(pro.img)) {
                            imgs.add(pro.img);
                        }
                    }

                    GridViewAdapter mCommunityGridViewAdapter = new GridViewAdapter(context, imgs);
                    holder.imageGrid.setClickable(true);
                    holder.imageGrid.setOnItemClickListener(new CommunityGridItemClickListener(this, config));
                    holder.imageGrid.setAdapter(mCommunityGridViewAdapter);
                }
            }
            holder.contentView.setLayoutParams(layoutParams);

            // 点击逻辑处理
            holder.adContainer.setOnClickListener(new CommunityCardClickListener(this, config));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 孕育首页Banner样式广告
     */
    @Override
    public void bindPregnancyTipsItem(final Context context, final CRRequestConfig config, PregnancyHomeItemCRManager.ViewHolder holder, OnCRRemoveListener listener, int creen_width) {
        // Binds the pregnancy-home banner. It shows the second content layout with a positioned ad
        // label, the model's own title, an always-visible full-width image from the first
        // promoter, an optional close button, and a card click listener. Display type is not
        // consulted here.
        try {
            // 上报展示
            reportShow(context, config, getFeed(), getAllPromoters());

            // 不显示应用广告，只显示标签类型、Banner、标题
            holder.contentOneLayout.setVisibility(View.GONE);

            // 标签类型
            holder.imageAdLabel.setVisibility(View.VISIBLE);
            holder.contentOneLayout.setVisibility(View.GONE);

            // The second content layout holds the banner, and the first is hidden above.
            holder.contentTwoLayout.setVisibility(View.VISIBLE);
            // The label's params are changed in place and reapplied once the corner is chosen.
            RelativeLayout.LayoutParams tipsLayoutParams = (RelativeLayout.LayoutParams) holder.imageAdLabelLayout.getLayoutParams();

            // The model's tag_title is used when set; otherwise the default promotion string.
            if (!StringUtils.isEmpty(model.tag_title)) {
                holder.imageAdLabel.setText(model.tag_title);
            } else {
                holder.imageAdLabel.setText(R.string.tag_tuiguang_str);
            }

            // 广告标签的位置
            if (model.tips_position == 1) { // 左上
                // For tips_position 1 to 4, each branch first clears the two opposite-side rules
                // with 0, because params from an earlier bind may still carry them. For example,
                // going from 2 to 1 clears ALIGN_PARENT_RIGHT before setting LEFT and TOP.
                tipsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                tipsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

                tipsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                tipsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                holder.imageAdLabel.setVisibility(View.VISIBLE);
            } else if (model.tips_position == 2) {// 右上
                tipsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                tipsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

                tipsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                tipsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                holder.imageAdLabel.setVisibility(View.VISIBLE);
            } else if (model.tips_position == 3) {// 左下
                tipsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                tipsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);

                tipsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                tipsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

                holder.imageAdLabel.setVisibility(View.VISIBLE);
            } else if (model.tips_position == 4) {// 右下
                tipsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                tipsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);

                tipsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                tipsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                holder.imageAdLabel.setVisibility(View.VISIBLE);
            } else { // 不显示
                // Any other tips_position hides the label and leaves its rules as they were.
                holder.imageAdLabel.setVisibility(View.GONE);
            }
            holder.imageAdLabelLayout.setLayoutParams(tipsLayoutParams);

            // Banner
            holder.titleText.setText(model.getTitle());

            // The banner takes the first promoter's image; an empty list throws here, after the
            // label and title are set.
            String imgUrl = getPromoters().get(0).img;
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.black_i));
            ImageSize imgSize = UrlUtil.getImageSize(imgUrl);
            boolean isSuccess = true;
            if (imgSize == null) {
                // The banner fallback is 640x200: at width 1080 the placeholder is 200*1080/640 =
                // 337 pixels tall.
                imgSize = new ImageSize(640, 200);
                isSuccess = false;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            params.width = creen_width;
            // Integer division truncates, and multiplying first keeps the ratio exact up to the
            // final step.
            params.height = imgSize.getHeight() * params.width / imgSize.getWidth();
            holder.imageView.setLayoutParams(params);
            FrescoPainterPen pen = FrescoPainterPen.newPen(imgUrl).setDefaultColor(R.color.black_f).setScaleType(ScalingUtils.ScaleType.FIT_XY);
            if (isSuccess) pen.setWidth(params.width).setHeight(params.height);
            FrescoPainter.getInstance().display(holder.imageView, pen);

            // 关闭处理
            if (model.has_shut_action == 1) {// 需要关闭按钮
                holder.imageCloseButton.setVisibility(View.VISIBLE);
                // BannerCloseClickListener also logs an analytics event and reports the close with
                // content_type 0.
                holder.imageCloseButton.setOnClickListener(new BannerCloseClickListener(this, listener, context));
            } else {
                holder.imageCloseButton.setVisibility(View.GONE);
            }

            // 点击逻辑处理
            holder.container.setOnClickListener(new PregnancyTipsCardClickListener(this, config));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 孕育首页信息流样式广告
     */
    @Override
    public void bindPregnancyImageItem(Context context, CRRequestConfig config, PregnancyHomeItemCRManager.ViewHolder holder, OnCRRemoveListener listener, int creen_width, int creen_height, int item_height) {
        // Binds the pregnancy-home feed card. It shows the first promoter's title in titleText, an
        // optional close button, and the three display-type image modes of the styled home binder,
        // wired to the pregnancy listeners.
        try {
            // 上报展示
            reportShow(context, config, getFeed(), getAllPromoters());

            // Fixed icon and name; the recommend icon is hidden.
            holder.iconImage.setImageResource(R.drawable.apk_aiai_bill);
            holder.nameText.setText("淘宝推广");
            holder.recommendIcon.setVisibility(View.GONE);

            // 标签类型
            holder.adLabel.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(model.tag_title)) {
                holder.adLabel.setText(model.tag_title);
            } else {
                holder.adLabel.setText(R.string.tag_tuiguang_str);
            }

            // An empty promoter list throws here, after the label is set.
            if (!StringUtils.isEmpty(getPromoters().get(0).title)) {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(getPromoters().get(0).title.trim().toString() + "");
            } else {
                holder.titleText.setVisibility(View.GONE);
            }

            // 关闭处理
            if (model.has_shut_action == 1) {// 需要关闭按钮
                holder.closeButton.setVisibility(View.VISIBLE);
                // PregnancyCloseClickListener removes the row by position and reports the close.
                holder.closeButton.setOnClickListener(new PregnancyCloseClickListener(this, listener));
            } else {
                holder.closeButton.setVisibility(View.GONE);
            }

            // 根据服务器配置显示 是否显示图片组
            final String display_type = getFeed().getDataService(context).getEntity().displayType;
            // The container height is reset to WRAP_CONTENT and reapplied after the image branch.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentContainer.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

            // Reset first because the no-image branch adds bottom padding, and a reused view would
            // otherwise keep it after switching to an image mode.
            holder.titleText.setPadding(0, 0, 0, 0); // 无图片时，标题下面加些距离（5dp）
            if (StringUtils.isEmpty(display_type)) {
                holder.titleText.setPadding(0, 0, 0, DeviceUtils.dip2px(context, 5.0f));
                holder.imageView.setVisibility(View.GONE);
                holder.smallImage.setVisibility(View.GONE);
                holder.imageGrid.setVisibility(View.GONE);
            } else {
                if (display_type.equals("bigImg")) {
                    holder.smallImage.setVisibility(View.GONE);
                    holder.imageGrid.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.VISIBLE);

                    // The 640x300 fallback gives a 506-pixel placeholder at width 1080, with no
                    // explicit pen size.
                    ImageSize imgSize = UrlUtil.getImageSize(getPromoters().get(0).img);
                    boolean isSuccess = true;
                    if (imgSize == null) {
                        imgSize = new ImageSize(640, 300);
                        isSuccess = false;
                    }
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
                    params.width = creen_width;
                    params.height = imgSize.getHeight() * params.width / imgSize.getWidth();
                    holder.imageView.setLayoutParams(params);
                    FrescoPainterPen pen = FrescoPainterPen.newPen(getPromoters().get(0).img).setDefaultColor(R.color.black_f).setScaleType(ScalingUtils.ScaleType.FIT_XY);
                    if (isSuccess) pen.setWidth(params.width).setHeight(params.height);
                    FrescoPainter.getInstance().display(holder.imageView, pen);

                } else {
                    holder.imageView.setVisibility(View.GONE);
                    holder.smallImage.setVisibility(View.GONE);
                    holder.imageGrid.setVisibility(View.VISIBLE);

                    // The grid skips promoters without an image URL.
                    List<String> imgs = new ArrayList<String>();
                    for (Promoter pro : getPromoters()) {
                        if (!StringUtils.isEmpty(pro.img)) {
                            imgs.add(pro.img);
                        }
                    }

                    GridViewAdapter mPostDetailGridViewAdapter = new GridViewAdapter(context, imgs);
                    holder.imageGrid.setClickable(true);
                    // Cell clicks go to PregnancyGridItemClickListener with their position.
                    holder.imageGrid.setOnItemClickListener(new PregnancyGridItemClickListener(this, config));
                    holder.imageGrid.setAdapter(mPostDetailGridViewAdapter);
                }
            }
            holder.contentContainer.setLayoutParams(layoutParams);

            // 点击逻辑处理
            holder.container.setOnClickListener(new PregnancyImageCardClickListener(this, config));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
