/*
 * Wraps one server-delivered ad together with its list position, and fills the ViewHolder of each
 * host list with it. Every bind method starts with reportShow, which sends ACTION.SHOW once per
 * instance. The shared helpers then fill user, text, tag and close button, and click listeners are
 * attached. Image rows pick a big image, a small image or a grid through bindImages, based on
 * image_style and the image list. Video rows size the player to 16:9 of the given width and call
 * setupVideo, which keeps one VideoPlayStatus per position in the config and registers a scroll
 * listener for that position. Each bind method catches and prints any exception, so a failing bind
 * leaves the row partly filled instead of breaking the list.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.adapter.GridViewAdapter;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.UrlUtil;
import com.quavolix.crsdk.video.JCVideoView;
import com.quavolix.crsdk.video.VideoCRDataListener;
import com.quavolix.crsdk.video.VideoPlayStatus;
import com.quavolix.crsdk.video.ViewListener;
import com.quavolix.crsdk.view.manager.CommunityGalleryItemCRManager;
import com.quavolix.crsdk.view.manager.CommunityHomeItemCRManager;
import com.quavolix.crsdk.view.manager.HomeItemCRManager;
import com.quavolix.crsdk.view.manager.PregnancyHomeItemCRManager;
import com.quavolix.crsdk.view.manager.SearchResultCRManager;
import com.quavolix.crsdk.view.manager.SearchWordsCRManager;
import com.quavolix.crsdk.view.manager.TodayTipsItemCRManager;
import com.quavolix.crsdk.view.manager.TopicDetailItemCRManager;
import com.quavolix.crsdk.view.manager.TopicItemCRManager;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.FrescoPainterPen;
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.beans.ImageSize;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表中的一条广告：服务端下发的广告（CRModel）和它在列表中的位置。各 bind 方法把广告填进对应列表的
 * ViewHolder，第一次绑定时上报展示，点击、关闭和视频播放交给各监听上报。第三方SDK的广告由子类覆盖这些方法。
 */
public class CRDataModel {
    /**
     * 广告数据；crModel 与 model 是同一个对象
     */
    public CRModel model;
    /**
     * Only the constructor sets both fields. Code that later assigns a new model must assign
     * crModel as well to keep them the same object.
     */
    public CRModel crModel;
    /**
     * 在列表数据中的位置
     */
    public int position;
    /**
     * 已显示过（数据较旧），再次出现时显示为空条目
     */
    public boolean loaded;
    /**
     * 已上报过展示
     */
    protected boolean hasShown;

    /**
     * loaded and hasShown start false, so the first bind of a new instance reports a show.
     */
    public CRDataModel(CRModel model, int position) {
        this.model = model;
        this.crModel = model;
        this.position = position;
    }

    public CRModel getModel() {
        return model;
    }

    public int getPosition() {
        return position;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * 上报第三方SDK广告的获取情况。自身的广告不经SDK获取，没有可上报的，由SDK广告的子类实现。
     *
     * @param isIgnore 获取到的广告是否被忽略
     * @param isFeed   是否按顺序取用
     */
    public void reportStatics(CRRequestConfig config, boolean isIgnore, boolean isFeed) {
    }

    /**
     * 上报展示，每条广告只上报一次；论坛和话题id为空时取请求配置中的
     */
    protected void reportShow(CRRequestConfig config) {
        // Any exception from building the report model or from reporting is printed and swallowed,
        // so the bind that called this carries on.
        try {
            if (!hasShown) {
                // The flag is set before the report is sent, so a report that throws is not
                // retried on the next bind.
                hasShown = true;
                // The report goes out on a new CRModel built from model, so the ids fillIds sets
                // land on that object and not on the model shown in the list.
                CRModel showModel = new CRModel(model);
                fillIds(showModel, config);
                CRController.getInstance().reportAction(showModel, ACTION.SHOW);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites an id only when the ad's own id is zero or negative; a null config changes
     * nothing. Example: forum_id 0 with config forum 12 becomes 12, while forum_id 5 stays 5.
     */
    private void fillIds(CRModel target, CRRequestConfig config) {
        if (config == null) {
            return;
        }
        if (target.getForum_id() <= 0) {
            target.setForum_id(config.getForumId());
        }
        if (target.getTopic_id() <= 0) {
            target.setTopic_id(config.getTopicId());
        }
    }

    /*************************** 首页列表 ***************************/

    /**
     * 首页新样式的视频广告
     */
    public void bindHomeAdVideoItem(Context context, CRRequestConfig config, HomeItemCRManager.ViewHolder holder, View convertView, ViewGroup parent, OnCRRemoveListener listener, int itemWidth, int avatarSize, int padding, int top, int bottom, int offset) {
        // reportShow runs first inside the try, so the show is counted even if a later step of the
        // binding throws.
        try {
            reportShow(config);
            bindUser(holder.avatarImage, holder.nameText, holder.recommendIcon, avatarSize);
            bindText(holder.contentText, model.getTitle());
            bindTag(holder.adLabel);
            bindClose(holder.closeButton, new CRDataModel$1(this, listener));
            holder.adContainer.setOnClickListener(new CRDataModel$2(this, config));
            // In this style the video's layout params must be LinearLayout.LayoutParams. Any other
            // type throws here, and the catch leaves the rest of the video unbound.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.videoView.getLayoutParams();
            lp.width = itemWidth;
            // 16:9 height from the width, using integer division: width 720 gives 405, and width
            // 1000 gives 9000/16 = 562.
            lp.height = itemWidth * 9 / 16;
            holder.videoView.setLayoutParams(lp);
            // The view, data and scroll listeners are built with the holder, the layout params and
            // the bounds. The same top, offset and bottom also go to setupVideo for the visible
            // bounds.
            setupVideo(config, holder.videoView, lp.width, lp.height,
                    new CRDataModel$4(this, holder, config, lp, top, offset, bottom, context),
                    new CRDataModel$5(this, config),
                    new CRDataModel$6(this, holder, config, lp, top, offset, bottom), top, offset, bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 首页新样式：标题前带标签图，图片为大图、右侧小图或多图
     */
    public void bindHomeStyledItem(Context context, CRRequestConfig config, HomeItemCRManager.ViewHolder holder, View convertView, ViewGroup parent, OnCRRemoveListener listener, int itemWidth, int avatarSize, int padding, int top, int bottom, int offset) {
        // The title is bound first. If there is a recommend icon, it is loaded asynchronously and
        // the callback built with the holder receives it.
        try {
            reportShow(config);
            bindUser(holder.avatarImage, holder.nameText, holder.recommendIcon, avatarSize);
            bindTitleWithTag(holder.contentText, new CRDataModel$12(this, context, holder));
            bindTag(holder.adLabel);
            bindClose(holder.closeButton, new CRDataModel$13(this, listener));
            // bindImages shows at most one of big image, small image or grid. Grid item clicks go
            // to a listener built with the config.
            bindImages(context, holder.imageView, holder.smallImage, holder.imageGrid, new CRDataModel$10(this, config), itemWidth);
            holder.adContainer.setOnClickListener(new CRDataModel$11(this, config));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 首页旧样式的视频广告
     */
    public void bindCommunityHomeVideoItem(Context context, CRRequestConfig config, HomeItemCRManager.ViewHolder holder, View convertView, ViewGroup parent, OnCRRemoveListener listener, int itemWidth, int avatarSize, int padding, int top, int bottom, int offset) {
        // Same flow as the new-style video item, except that this layout's video params must be
        // RelativeLayout.LayoutParams, and title and content are separate text views.
        try {
            reportShow(config);
            bindUser(holder.avatarImage, holder.nameText, holder.recommendIcon, avatarSize);
            bindText(holder.titleText, model.getTitle());
            bindText(holder.contentText, model.getContent());
            bindTag(holder.adLabel);
            bindClose(holder.closeButton, new CRDataModel$3(this, listener));
            holder.adContainer.setOnClickListener(new CRClickReportListener(this, config));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.videoView.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemWidth * 9 / 16;
            holder.videoView.setLayoutParams(lp);
            setupVideo(config, holder.videoView, lp.width, lp.height,
                    new CRDataModel$14(this, holder, config, lp, top, offset, bottom, context),
                    new CRDataModel$15(this, config),
                    new CRDataModel$16(this, holder, config, lp, top, offset, bottom), top, offset, bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 首页旧样式：头像、标题、内容和图片
     */
    public void bindCommunityHomeItem(Context context, CRRequestConfig config, HomeItemCRManager.ViewHolder holder, View convertView, ViewGroup parent, OnCRRemoveListener listener, int itemWidth, int avatarSize, int padding, int top, int bottom, int offset) {
        // Old home style with a sub-title line in descText. The close button here uses
        // CloseClickListener.
        try {
            reportShow(config);
            bindUser(holder.avatarImage, holder.nameText, holder.recommendIcon, avatarSize);
            bindText(holder.titleText, model.getTitle());
            bindText(holder.contentText, model.getContent());
            bindText(holder.descText, model.getSub_title());
            bindTag(holder.adLabel);
            bindClose(holder.closeButton, new CloseClickListener(this, listener));
            bindImages(context, holder.imageView, holder.smallImage, holder.imageGrid, new CRDataModel$10(this, config), itemWidth);
            // The image click listener is attached after bindImages even if bindImages hid the
            // view; a hidden view receives no taps.
            if (holder.imageView != null) {
                holder.imageView.setOnClickListener(new CRItemClickReportListener(this, config));
            }
            holder.adContainer.setOnClickListener(new CRClickReportListener(this, config));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*************************** 话题列表 ***************************/

    /**
     * 话题列表中的广告
     */
    public void bindTopicItem(Context context, CRRequestConfig config, TopicItemCRManager.ViewHolder holder, View convertView, ViewGroup parent, OnCRRemoveListener listener, int contentWidth, int avatarSize, int bottom, int offset) {
        // Image ad for the topic list. The avatar goes in iconView and there is no recommend view.
        try {
            reportShow(config);
            bindUser(holder.iconView, holder.nameView, null, avatarSize);
            bindTitleWithTag(holder.contentView, new CRDataModel$22(this, context, holder));
            bindTag(holder.promotionView);
            bindClose(holder.closeButton, new CRDataModel$23(this, listener));
            bindImages(context, holder.imageView, holder.smallImageView, holder.imageGrid, new CRDataModel$20(this, config), contentWidth);
            holder.adContainer.setOnClickListener(new CRDataModel$21(this, config));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 话题列表中的视频广告
     */
    public void bindTopicVideoItem(Context context, CRRequestConfig config, TopicItemCRManager.ViewHolder holder, View convertView, ViewGroup parent, OnCRRemoveListener listener, int contentWidth, int top, int bottom, int offset) {
        try {
            reportShow(config);
            bindUser(holder.iconView, holder.nameView, null, top);
            bindTitleWithTag(holder.contentView, new CRDataModel$18(this, context, holder));
            bindTag(holder.promotionView);
            bindClose(holder.closeButton, new CRDataModel$19(this, listener));
            holder.adContainer.setOnClickListener(new CRDataModel$17(this, config));
            // The video here sits in a RelativeLayout; its width is contentWidth and its height is
            // 9/16 of that.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.videoView.getLayoutParams();
            lp.width = contentWidth;
            lp.height = contentWidth * 9 / 16;
            holder.videoView.setLayoutParams(lp);
            setupVideo(config, holder.videoView, lp.width, lp.height,
                    new CRDataModel$24(this, holder, config, lp, top, offset, bottom, context),
                    new CRDataModel$25(this, config),
                    new CRDataModel$26(this, holder, config, lp, top, offset, bottom), top, offset, bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*************************** 话题详情 ***************************/

    /**
     * 话题详情列表中的广告：单图（image_style 1、4，4为下载类）或多图
     */
    public void bindTopicDetailItem(Context context, CRRequestConfig config, TopicDetailItemCRManager manager, TopicDetailItemCRManager.ViewHolder holder, int viewType, View convertView, ViewGroup parent, OnCRRemoveListener listener, int contentWidth, int textWidth, int thumbHeight, int bottom, int padding) {
        // The icon is a square of thumbHeight. It shows the publisher avatar, or the first ad
        // image when there is no avatar.
        try {
            reportShow(config);
            bindIcon(holder.iconView, thumbHeight);
            bindText(holder.titleView, model.getTitle());
            bindText(holder.contentView, model.getContent());
            bindText(holder.descriptionView, model.getSub_title());
            bindTag(holder.promotionView);
            bindClose(holder.closeButton, new CRDataModel$28(this, listener, config));
            // With a grid in the holder, only the grid can show: bindImages gets null big and
            // small views, so any image_style other than 3 hides the grid and shows no image.
            if (holder.imageGrid != null) {
                bindImages(context, null, null, holder.imageGrid, new CRDataModel$30(this, context, config), contentWidth);
            } else if (holder.imageView != null) {
                // Without a grid, a single square thumbnail of the first image is shown. It is
                // hidden when there are no images or image_style is -1.
                List<String> images = getImageList();
                if (images.isEmpty() || model.image_style == -1) {
                    holder.imageView.setVisibility(View.GONE);
                } else {
                    holder.imageView.setVisibility(View.VISIBLE);
                    loadImage(holder.imageView, images.get(0), thumbHeight, thumbHeight);
                }
            }
            // The download button needs style 4 and a non-empty btn_name. A style-4 ad without
            // btn_name hides the button but still gets the style-4 container listener below.
            boolean download = model.image_style == 4 && !StringUtils.isEmpty(model.btn_name);
            if (holder.downloadLayout != null) {
                holder.downloadLayout.setVisibility(download ? View.VISIBLE : View.GONE);
                if (download) {
                    holder.downloadView.setText(model.btn_name);
                    holder.downloadLayout.setOnClickListener(new CRDataModel$29(this, context, config));
                }
            }
            // The container's click listener is chosen by image_style alone, with style 4 getting
            // its own listener built with the context.
            if (model.image_style == 4) {
                holder.containerLayout.setOnClickListener(new CRDataModel$32(this, context, config));
            } else {
                holder.containerLayout.setOnClickListener(new CRDataModel$27(this, config));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 话题详情列表中的视频广告
     */
    public void bindTopicDetailVideoItem(Context context, CRRequestConfig config, TopicDetailItemCRManager manager, TopicDetailItemCRManager.ViewHolder holder, int viewType, View convertView, ViewGroup parent, OnCRRemoveListener listener, int contentWidth, int textWidth, int top, int bottom, int offset) {
        // Video variant of the topic detail row. The download layout is always hidden here, and
        // the video params must be LinearLayout.LayoutParams.
        try {
            reportShow(config);
            bindIcon(holder.iconView, top);
            bindText(holder.titleView, model.getTitle());
            bindText(holder.contentView, model.getContent());
            bindTag(holder.promotionView);
            bindClose(holder.closeButton, new CRDataModel$31(this, listener, config));
            if (holder.downloadLayout != null) {
                holder.downloadLayout.setVisibility(View.GONE);
            }
            holder.containerLayout.setOnClickListener(new CRDataModel$27(this, config));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.videoView.getLayoutParams();
            lp.width = contentWidth;
            lp.height = contentWidth * 9 / 16;
            holder.videoView.setLayoutParams(lp);
            setupVideo(config, holder.videoView, lp.width, lp.height,
                    new CRDataModel$33(this, holder, config, lp, top, offset, bottom, context),
                    new CRDataModel$34(this, config),
                    new CRDataModel$35(this, holder, config, lp, top, offset, bottom), top, offset, bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*************************** 社区首页 ***************************/

    /**
     * 社区首页列表中的广告
     */
    public void bindCommunityHomeItem(Context context, CRRequestConfig config, CommunityHomeItemCRManager.ViewHolder holder, View convertView, ViewGroup parent, OnCRRemoveListener listener, int contentWidth, int avatarSize, int padding, int imageHeight, int bottom, int offset) {
        // Image ad for the community home list. It uses the community holder's avatar, promoText
        // and image views; imageHeight, padding and bottom are not used here.
        try {
            reportShow(config);
            bindUser(holder.avatar, holder.nameText, holder.recommendIcon, avatarSize);
            bindTitleWithTag(holder.contentText, new CRDataModel$36(this, context, holder));
            bindTag(holder.promoText);
            bindClose(holder.closeButton, new CRDataModel$37(this, listener));
            bindImages(context, holder.image, holder.smallImage, holder.imageGrid, new CRDataModel$38(this, config), contentWidth);
            holder.adContainer.setOnClickListener(new CRDataModel$39(this, config));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 社区首页列表中的视频广告
     */
    public void bindCommunityHomeVideoItem(Context context, CRRequestConfig config, CommunityHomeItemCRManager.ViewHolder holder, View convertView, ViewGroup parent, OnCRRemoveListener listener, int contentWidth, int avatarSize, int padding, int top, int bottom, int offset) {
        // Video ad for the community home list. The holder's player field is named video, and it
        // sits in a RelativeLayout.
        try {
            reportShow(config);
            bindUser(holder.avatar, holder.nameText, holder.recommendIcon, avatarSize);
            bindTitleWithTag(holder.contentText, new CRDataModel$40(this, context, holder));
            bindTag(holder.promoText);
            bindClose(holder.closeButton, new CRDataModel$41(this, listener));
            holder.adContainer.setOnClickListener(new CRDataModel$45(this, config));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.video.getLayoutParams();
            lp.width = contentWidth;
            lp.height = contentWidth * 9 / 16;
            holder.video.setLayoutParams(lp);
            setupVideo(config, holder.video, lp.width, lp.height,
                    new CRDataModel$42(this, holder, config, lp, top, offset, bottom, context),
                    new CRDataModel$43(this, config),
                    new CRDataModel$44(this, holder, config, lp, top, offset, bottom), top, offset, bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 社区首页轮播中的广告
     */
    public void bindCommunityGalleryItem(Context context, CRRequestConfig config, CommunityGalleryItemCRManager.ViewHolder holder, View convertView, ViewGroup parent) {
        // Gallery slide with no user and no close button. The first image is loaded with size 0,0,
        // which makes loadImage skip resizing.
        try {
            reportShow(config);
            bindText(holder.contentText, model.getTitle());
            bindText(holder.descText, model.getContent());
            bindTag(holder.promoText);
            List<String> images = getImageList();
            if (holder.image != null) {
                if (images.isEmpty()) {
                    holder.image.setVisibility(View.GONE);
                } else {
                    holder.image.setVisibility(View.VISIBLE);
                    loadImage(holder.image, images.get(0), 0, 0);
                }
            }
            // Uses the same listener type as the new-style home video container, built with this
            // model and the config.
            holder.containerLayout.setOnClickListener(new CRDataModel$2(this, config));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*************************** 今日密报 ***************************/

    /**
     * 今日密报列表中的广告
     */
    public void bindTodayTipsItem(Context context, CRRequestConfig config, TodayTipsItemCRManager.ViewHolder holder, View convertView, ViewGroup parent, OnCRRemoveListener listener) {
        // holder.imageView is used without a null check, so this holder must always have it;
        // otherwise the catch stops the bind part-way.
        try {
            reportShow(config);
            bindText(holder.titleText, model.getTitle());
            bindText(holder.contentText, model.getContent());
            bindText(holder.imageDesc, model.getSub_title());
            bindTag(holder.adLabel);
            bindClose(holder.closeButton, new CRDataModel$49(this, listener));
            List<String> images = getImageList();
            if (images.isEmpty()) {
                holder.imageView.setVisibility(View.GONE);
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
                loadImage(holder.imageView, images.get(0), 0, 0);
                // The image gets its own click listener only when an image is shown; the root
                // layout's listener is set in every case.
                holder.imageView.setOnClickListener(new CRDataModel$48(this, config));
            }
            holder.rootLayout.setOnClickListener(new CRDataModel$46(this, config));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*************************** 孕期首页 ***************************/

    /**
     * 孕期首页顶部的图片广告（标题、图片，可关闭）
     */
    public void bindPregnancyTipsItem(Context context, CRRequestConfig config, PregnancyHomeItemCRManager.ViewHolder holder, OnCRRemoveListener listener, int screenWidth) {
        // Pregnancy tips banner. With an image, the image layout and its ad label show; without
        // one, the text-only content layout shows instead.
        try {
            reportShow(config);
            bindText(holder.titleText, model.getTitle());
            bindText(holder.contentText, model.getContent());
            bindTag(holder.adLabel);
            List<String> images = getImageList();
            boolean hasImage = !images.isEmpty() && model.image_style != -1;
            holder.contentOneLayout.setVisibility(hasImage ? View.GONE : View.VISIBLE);
            holder.contentTwoLayout.setVisibility(hasImage ? View.VISIBLE : View.GONE);
            holder.imageAdLabelLayout.setVisibility(hasImage ? View.VISIBLE : View.GONE);
            if (hasImage) {
                bindTag(holder.imageAdLabel);
                // UrlUtil reads the image size from the URL. The height keeps that aspect ratio at
                // screenWidth, or uses 300/640 when no size is found.
                ImageSize size = UrlUtil.getImageSize(images.get(0));
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
                lp.width = screenWidth;
                // Example: a 750x500 image at screenWidth 1080 gives 500*1080/750 = 720. With no
                // size, 1080*300/640 gives 506.
                lp.height = size != null ? size.getHeight() * screenWidth / size.getWidth() : screenWidth * 300 / 640;
                holder.imageView.setLayoutParams(lp);
                loadImage(holder.imageView, images.get(0), lp.width, lp.height);
                // The close button on the image is bound only in the image case. The general close
                // button below is bound either way.
                bindClose(holder.imageCloseButton, new CRDataModel$51(this, listener, context));
            }
            // The recommend icon is loaded unresized when present and hidden otherwise.
            if (!StringUtils.isEmpty(model.recommed_icon)) {
                holder.iconImage.setVisibility(View.VISIBLE);
                loadImage(holder.iconImage, model.recommed_icon, 0, 0);
            } else {
                holder.iconImage.setVisibility(View.GONE);
            }
            bindClose(holder.closeButton, new CRDataModel$52(this, listener, context));
            // The title layout and the whole container get separate listeners; the container's
            // listener is built with the context as well.
            holder.titleLayout.setOnClickListener(new CRDataModel$50(this, config));
            holder.container.setOnClickListener(new CRDataModel$53(this, context, config));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 孕期首页文章列表中的广告
     */
    public void bindPregnancyImageItem(Context context, CRRequestConfig config, PregnancyHomeItemCRManager.ViewHolder holder, OnCRRemoveListener listener, int itemWidth, int avatarSize, int padding) {
        // Image ad in the pregnancy article list, with the same layout rules as the home styled
        // item.
        try {
            reportShow(config);
            bindUser(holder.avatarImage, holder.nameText, holder.recommendIcon, avatarSize);
            bindTitleWithTag(holder.contentText, new CRDataModel$54(this, context, holder));
            bindTag(holder.adLabel);
            bindClose(holder.closeButton, new CRDataModel$55(this, listener));
            bindImages(context, holder.imageView, holder.smallImage, holder.imageGrid, new CRDataModel$56(this, config), itemWidth);
            holder.container.setOnClickListener(new CRDataModel$57(this, config));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 孕期首页文章列表中的视频广告
     *
     * @param leadingCount 列表中广告之前的条目数，用来由 ordinal 算出在列表中的位置
     */
    public void bindPregnancyVideoItem(Context context, CRRequestConfig config, PregnancyHomeItemCRManager.ViewHolder holder, OnCRRemoveListener listener, int leadingCount, int itemWidth, int avatarSize, int padding, int top, int bottom, int offset) {
        // leadingCount goes to the view listener and to PregnancyVideoScrollListener so they can
        // work with the ad's place in the list.
        try {
            reportShow(config);
            bindUser(holder.avatarImage, holder.nameText, holder.recommendIcon, avatarSize);
            bindTitleWithTag(holder.contentText, new CRDataModel$58(this, context, holder));
            bindTag(holder.adLabel);
            bindClose(holder.closeButton, new CRDataModel$59(this, listener));
            // The container reuses the same listener type as the pregnancy image item.
            holder.container.setOnClickListener(new CRDataModel$57(this, config));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.videoView.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemWidth * 9 / 16;
            holder.videoView.setLayoutParams(lp);
            setupVideo(config, holder.videoView, lp.width, lp.height,
                    new CRDataModel$60(this, holder, config, leadingCount, lp, top, offset, bottom, context),
                    new CRDataModel$61(this, config),
                    new PregnancyVideoScrollListener(this, holder, config, leadingCount, lp, top, offset, bottom), top, offset, bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*************************** 搜索 ***************************/

    /**
     * 搜索联想词列表中的广告
     */
    public void bindSearchWordsItem(Context context, CRRequestConfig config, SearchWordsCRManager.ViewHolder holder) {
        // Plain text row: title, tag and a click listener that reports the click. There is no
        // close button or image.
        try {
            reportShow(config);
            bindText(holder.titleText, model.getTitle());
            bindTag(holder.adLabel);
            holder.rootView.setOnClickListener(new CRClickReportListener(this, config));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 搜索结果列表中的广告
     */
    public void bindSearchResultItem(Context context, CRRequestConfig config, SearchResultCRManager.ViewHolder holder, int imageSize) {
        // The thumbnail is a square of imageSize. It is hidden when there are no images or
        // image_style is -1.
        try {
            reportShow(config);
            bindText(holder.titleText, model.getTitle());
            bindText(holder.contentText, model.getContent());
            bindTag(holder.adLabel);
            List<String> images = getImageList();
            if (images.isEmpty() || model.image_style == -1) {
                holder.imageView.setVisibility(View.GONE);
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
                loadImage(holder.imageView, images.get(0), imageSize, imageSize);
            }
            holder.rootView.setOnClickListener(new CRClickReportListener(this, config));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*************************** 绑定的公共部分 ***************************/

    /**
     * 图片地址：images 为空时用 image
     */
    protected List<String> getImageList() {
        // Returns a new list each time and never null. Example: images ["", "a"] gives ["a"];
        // images null with image "b" gives ["b"]; if both are empty, the list is empty.
        List<String> list = new ArrayList<>();
        if (model.images != null) {
            for (String url : model.images) {
                if (!StringUtils.isEmpty(url)) {
                    list.add(url);
                }
            }
        }
        if (list.isEmpty() && !StringUtils.isEmpty(model.image)) {
            list.add(model.image);
        }
        return list;
    }

    /**
     * A null view is skipped. Empty text hides the view instead of showing a blank line, and a
     * later non-empty text makes it visible again.
     */
    private void bindText(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (StringUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * 推广标签：tag_title 为空时显示“推广”
     */
    private void bindTag(TextView tagView) {
        // The tag view is made visible on every bind, even when the ad has no tag_title.
        if (tagView == null) {
            return;
        }
        tagView.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(model.tag_title)) {
            tagView.setText(model.tag_title);
        } else {
            tagView.setText(R.string.tag_tuiguang_str);
        }
    }

    /**
     * 关闭按钮只在广告允许关闭（has_shut_action 为1）时显示
     */
    private void bindClose(ImageView closeView, View.OnClickListener listener) {
        if (closeView == null) {
            return;
        }
        // Only the value 1 shows the button. In every other case the listener is cleared, so a
        // recycled close button does not keep the previous row's listener.
        if (model.has_shut_action == 1) {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(listener);
        } else {
            closeView.setVisibility(View.GONE);
            closeView.setOnClickListener(null);
        }
    }

    /**
     * 发布者的头像、昵称和推荐图标
     */
    private void bindUser(LoaderImageView avatarView, TextView nameView, LoaderImageView recommendView, int avatarSize) {
        // The avatar is drawn as a circle. Without a user avatar, the app icon resource is used;
        // the same icon is the placeholder and failure image for a URL.
        if (avatarView != null) {
            FrescoPainterPen pen;
            if (model.user != null && !StringUtils.isEmpty(model.user.avatar)) {
                pen = FrescoPainterPen.newPen(model.user.avatar).setPlaceholder(R.drawable.apk_first_meetyouicon_home)
                        .setFailureImage(R.drawable.apk_first_meetyouicon_home).setCircle(true);
                // Resizes only when a positive size is given and UrlUtil can read a size from the
                // avatar URL; otherwise the image loads at full size.
                if (avatarSize > 0 && UrlUtil.getImageSize(model.user.avatar) != null) {
                    pen.setResizeWidth(avatarSize).setResizeHeight(avatarSize);
                }
            } else {
                pen = FrescoPainterPen.newPenFromRes(R.drawable.apk_first_meetyouicon_home).setCircle(true);
            }
            FrescoPainter.getInstance().load(avatarView, pen);
        }
        if (nameView != null) {
            // The name is hidden when there is no user or screen_name is empty.
            if (model.user != null && !StringUtils.isEmpty(model.user.screen_name)) {
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(model.user.screen_name);
            } else {
                nameView.setVisibility(View.GONE);
            }
        }
        if (recommendView != null) {
            // The recommend icon is loaded unresized, since width and height 0 skip resizing in
            // loadImage.
            if (!StringUtils.isEmpty(model.recommed_icon)) {
                recommendView.setVisibility(View.VISIBLE);
                loadImage(recommendView, model.recommed_icon, 0, 0);
            } else {
                recommendView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 话题详情的图标：发布者头像，没有时用广告图
     */
    private void bindIcon(LoaderImageView iconView, int size) {
        if (iconView == null) {
            return;
        }
        // Prefers the publisher avatar, falls back to the first ad image, and hides the icon when
        // neither exists.
        String url = model.user != null && !StringUtils.isEmpty(model.user.avatar) ? model.user.avatar : null;
        if (url == null) {
            List<String> images = getImageList();
            url = images.isEmpty() ? null : images.get(0);
        }
        if (url == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            loadImage(iconView, url, size, size);
        }
    }

    /**
     * 标题；有推荐图标时先显示标题，图标加载完成后由回调换成“图标+标题”
     */
    private void bindTitleWithTag(TextView textView, com.quavolix.frescopainter.PainterCallBack tagCallBack) {
        // The plain title shows right away. When a recommend icon exists and the view is present,
        // the icon is fetched and tagCallBack receives the loaded image.
        bindText(textView, model.getTitle());
        if (textView != null && !StringUtils.isEmpty(model.recommed_icon)) {
            FrescoPainter.getInstance().loadImage(model.recommed_icon, tagCallBack);
        }
    }

    private void loadImage(LoaderImageView imageView, String url, int width, int height) {
        // Center-crops over a placeholder color. A width or height of zero or less skips resizing,
        // so callers pass 0,0 for a natural-size load.
        FrescoPainterPen pen = FrescoPainterPen.newPen(url).setPlaceholderColor(R.color.black_f).setScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        if (width > 0 && height > 0) {
            pen.setResizeWidth(width).setResizeHeight(height);
        }
        FrescoPainter.getInstance().load(imageView, pen);
    }

    /**
     * 按 image_style 显示图片：-1 无图，3 多图（最多3张），5 右侧小图，其他为按宽度显示的大图
     */
    private void bindImages(Context context, LoaderImageView bigImage, LoaderImageView smallImage, MeasureGridView grid, AdapterView.OnItemClickListener gridListener, int width) {
        // Decides in order grid, small, big. A style-3 ad with no grid, or a style-5 ad with no
        // small view, falls through to the big image if there is one.
        List<String> images = getImageList();
        int style = model.image_style;
        boolean none = images.isEmpty() || style == -1;
        boolean useGrid = !none && style == 3 && grid != null;
        boolean useSmall = !none && !useGrid && style == 5 && smallImage != null;
        boolean useBig = !none && !useGrid && !useSmall && bigImage != null;
        if (grid != null) {
            grid.setVisibility(useGrid ? View.VISIBLE : View.GONE);
            if (useGrid) {
                // The grid shows at most 3 images: 5 images gives the first 3. The sublist is
                // copied into a new list for the adapter.
                List<String> urls = images.size() > 3 ? images.subList(0, 3) : images;
                grid.setAdapter(new GridViewAdapter(context, new ArrayList<>(urls)));
                grid.setOnItemClickListener(gridListener);
            }
        }
        if (smallImage != null) {
            smallImage.setVisibility(useSmall ? View.VISIBLE : View.GONE);
            if (useSmall) {
                // The side of the square small image is a third of the width after subtracting
                // 12dp. Example: width 1000 and 12dp = 36px gives (1000-36)/3 = 321.
                int side = (width - DeviceUtils.dip2px(context, 12)) / 3;
                loadImage(smallImage, images.get(0), side, side);
            }
        }
        if (bigImage != null) {
            bigImage.setVisibility(useBig ? View.VISIBLE : View.GONE);
            if (useBig) {
                ImageSize size = UrlUtil.getImageSize(images.get(0));
                ViewGroup.LayoutParams lp = bigImage.getLayoutParams();
                lp.width = width;
                // The height keeps the image's aspect ratio at this width, or uses 300/640 when
                // UrlUtil finds no size. Example: width 640 with no size gives a height of 300.
                lp.height = size != null ? size.getHeight() * width / size.getWidth() : width * 300 / 640;
                bigImage.setLayoutParams(lp);
                loadImage(bigImage, images.get(0), lp.width, lp.height);
            }
        }
    }

    /**
     * 视频：本位置没有播放状态时建一个，绑定播放器，并登记列表滚动的监听
     */
    private void setupVideo(CRRequestConfig config, JCVideoView videoView, int width, int height, ViewListener viewListener,
                            VideoCRDataListener dataListener, OnListViewStatusListener scrollListener, int top, int offset, int bottom) {
        // The status map is created on first use. An existing status for this position is kept,
        // and a new VideoPlayStatus is added only when the position has none.
        if (config.getVideoStatuses() == null) {
            config.initVideoStatuses();
        }
        if (config.getVideoStatuses().get(position) == null) {
            config.getVideoStatuses().put(position, new VideoPlayStatus());
        }
        videoView.setUp(false, width, height, viewListener, null, dataListener);
        // The scroll listener is registered in the config under this ad's position.
        config.putListViewStatusListener(position, scrollListener);
        // Note the argument order: 0, offset, top, bottom. It differs from the top, offset, bottom
        // order of this method's own parameters.
        videoView.setVisibleBounds(0, offset, top, bottom);
    }
}
