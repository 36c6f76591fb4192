/*
 * Binds native feed ads, held as NativeResponse objects, into several list-item layouts and
 * reports their fetch, impression, click and close events through CRController. Each bind method
 * first calls recordImpression, then fills its views from the first response and the shared
 * crModel, and picks an image layout from crModel.image_style. Every click listener calls the
 * response's handleClick before it reports a CLICK action on a new CRModel built from crModel;
 * forum and topic ids that are not positive are taken from the request config. reportStatics sends
 * one entry per response under the source "baidu". The reporting and bind methods catch and print
 * any exception, so a failing step ends that bind early instead of crashing the list.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.NativeResponse;
import com.facebook.drawee.drawable.ScalingUtils;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.adapter.FeedsRecyclerAdapter;
import com.quavolix.crsdk.adapter.GridViewAdapter;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CrsModel;
import com.quavolix.crsdk.util.UrlUtil;
import com.quavolix.crsdk.view.manager.CommunityHomeItemCRManager;
import com.quavolix.crsdk.view.manager.PregnancyHomeItemCRManager;
import com.quavolix.crsdk.view.manager.TopicDetailItemCRManager;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.FrescoPainterPen;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.biz.util.AnalysisClickAgent;
import com.oblatia.sdk.common.image.beans.ImageSize;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad data model whose content comes from a list of NativeResponse objects. The crModel, position
 * and hasShown used below are not declared here, so they come from CRDataModel.
 */
public class BaiduModel extends CRDataModel {

    /**
     * Responses for this slot. The bind methods render only element 0, while reportStatics,
     * recordImpression and the topic detail grid walk the whole list. An empty list makes get(0)
     * throw, which each bind catches after recordImpression has already run.
     */
    private List<NativeResponse> responses;

    /**
     * Keeps the caller's list itself, so later changes to that list show up in reporting and
     * binding.
     */
    public BaiduModel(CRModel crModel, int position, List<NativeResponse> responses) {
        super(crModel, position);
        this.responses = responses;
    }

    public List<NativeResponse> getResponses() {
        return responses;
    }

    // 标题超过 7 个字符时截断
    private String abbreviateTitle(NativeResponse response) {
        // Uses getBrandName() unless it is empty, then falls back to getTitle(). Example: a 10-character value
        // becomes its first 7 characters plus "...", 10 characters in all. Any exception, such as
        // a null value reaching length(), yields "", so callers show their default publisher text.
        String title;
        try {
            if (StringUtils.isEmpty(response.getBrandName())) {
                title = response.getTitle();
            } else {
                title = response.getBrandName();
            }
            if (title.length() > 7) {
                title = title.substring(0, 7) + "...";
            }
        } catch (Exception e) {
            e.printStackTrace();
            title = "";
        }
        return title;
    }

    /**
     * Reports an SDK_GET action for this slot on a new CRModel whose ad list has one CrsModel per
     * response, tagged with source "baidu". isLocal sets is_ignore to 1 on every entry, and
     * isRefresh is passed on unchanged.
     */
    @Override
    public void reportStatics(CRRequestConfig requestConfig, boolean isLocal, boolean isRefresh) {
        try {
            List<CrsModel> ads = new ArrayList<>();
            // With null responses the report still goes out, with an empty ad list.
            if (responses != null) {
                for (NativeResponse response : responses) {
                    CrsModel crsModel = new CrsModel();
                    // Every entry in one report gets the same id because it depends only on
                    // planid. For planid 12 it is "baidu-12-abcd-efgh-ijkl".
                    crsModel.ad_id = "baidu-" + crModel.planid + "-abcd-efgh-ijkl";
                    crsModel.ordinal = crModel.ordinal;
                    crsModel.pos_id = crModel.position;
                    crsModel.is_sdk = 1;
                    crsModel.is_ignore = isLocal ? 1 : 0;
                    ads.add(crsModel);
                }
            }
            CRModel result = new CRModel(crModel);
            result.setAds(ads);
            result.setSource("baidu");
            // An id of 0 or less counts as unset and is taken from the request config. A positive
            // id in crModel wins.
            if (result.getForum_id() <= 0) {
                result.setForum_id(requestConfig.getForumId());
            }
            if (result.getTopic_id() <= 0) {
                result.setTopic_id(requestConfig.getTopicId());
            }
            CRController.getInstance().reportThirdStatics(result, ACTION.SDK_GET, isRefresh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a SHOW action for each response and passes the given view to the SDK's
     * recordImpression. hasShown is set before the loop, so later binds skip the block while the
     * flag stays true. For the same reason, if a throw happens part way through, or responses is
     * null, the remaining responses are not reported on later calls either.
     */
    protected void recordImpression(CRRequestConfig requestConfig, View view) {
        try {
            if (!hasShown) {
                hasShown = true;
                for (NativeResponse response : responses) {
                    CRModel ar = new CRModel(crModel);
                    if (ar.getForum_id() <= 0) {
                        ar.setForum_id(requestConfig.getForumId());
                    }
                    if (ar.getTopic_id() <= 0) {
                        ar.setTopic_id(requestConfig.getTopicId());
                    }
                    ar.source = "baidu";
                    // Each SHOW report carries the response's own title rather than the brand
                    // name, its image, a fixed id of "0" and crModel's price.
                    ar.title = response.getTitle();
                    ar.image = response.getImageUrl();
                    ar.id = "0";
                    ar.price = crModel.price;
                    // The SHOW report goes out before the SDK impression for the same response, so
                    // a throw from response.recordImpression still leaves that report sent.
                    CRController.getInstance().reportAction(ar, ACTION.SHOW);
                    response.recordImpression(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills a topic detail item. The position argument, not the model's position field, chooses
     * between the styleOne layout and the image_style layouts. clickView is the view given to both
     * recordImpression and handleClick.
     */
    @Override
    public void bindTopicDetailItem(Context context, CRRequestConfig requestConfig, TopicDetailItemCRManager crManager, TopicDetailItemCRManager.ViewHolder holder, int position, View clickView, ViewGroup viewGroup, OnCRRemoveListener crRemoveListener, int imageWidth, int marginLeft, int marginTop, int adapterSource, int commonMarginTop) {
        try {
            recordImpression(requestConfig, clickView);
            // The header, the texts and every click handler in this bind use this first response.
            final NativeResponse response = responses.get(0);

            // 发布人头像
            if (!StringUtils.isEmpty(response.h())) {
                FrescoPainterPen framePen = FrescoPainterPen.fromUrl(response.getIconUrl())
                        .setLoadingImage(R.drawable.apk_first_meetyouicon_home)
                        .setFailureImage(R.drawable.apk_first_meetyouicon_home).setCircle(true);
                ImageSize authorSize = UrlUtil.getImageSize(response.getIconUrl());
                // A 40 dp square resize is requested only when UrlUtil.getImageSize finds a size
                // for the icon URL. The numbers in authorSize are not used.
                if (authorSize != null) {
                    framePen.setResizeWidth(DeviceUtils.dip2px(context, 40.0F)).setResizeHeight(DeviceUtils.dip2px(
                            context, 40.0F));
                }
                FrescoPainter.getInstance().display(holder.iconView, framePen);
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                // Without h() the default drawable is still painted into the hidden view, which
                // replaces any avatar a reused holder showed before.
                FrescoPainterPen pen = FrescoPainterPen.fromResource(R.drawable.apk_first_meetyouicon_home);
                FrescoPainter.getInstance().display(holder.iconView, pen);
                holder.iconView.setVisibility(View.GONE);
            }

            // 发布人
            if (!StringUtil.isNullOrEmpty(abbreviateTitle(response))) {
                holder.titleView.setText(abbreviateTitle(response));
            } else {
                // Shown when abbreviateTitle returns an empty string, which also happens after it
                // has caught an exception.
                holder.titleView.setText("示例助手");
            }

            // 描述信息
            if (!StringUtils.isEmpty(response.getTitle())) {
                // The full, untruncated title goes here, even though the name line above may show
                // a shortened form of it.
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.descriptionView.setText(response.getTitle());
            } else {
                holder.descriptionView.setVisibility(View.GONE);
            }

            // 关闭按钮
            if (crModel.has_shut_action == 1) {
                holder.closeButton.setVisibility(View.VISIBLE);
                holder.closeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (crRemoveListener != null) {
                                // The qualifier is needed because this method's position parameter
                                // shadows the field. The remove listener gets the model's own
                                // position.
                                crRemoveListener.onCRRemove(BaiduModel.this.position);
                            }
                            // Unlike the community and pregnancy binds, this close report passes
                            // requestConfig instead of null.
                            CRController.getInstance().reportClose(crModel, requestConfig);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                holder.closeButton.setVisibility(View.GONE);
            }

            // handleClick(clickView) is called on the response before the CLICK report. The reported title
            // uses the same getBrandName()-then-getTitle() order as abbreviateTitle, but without truncation.
            holder.containerLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        response.handleClick(clickView);
                        CRModel ar = new CRModel(crModel);
                        ar.title = StringUtils.isEmpty(response.getBrandName()) ? response.getTitle() : response.getBrandName();
                        ar.image = response.getImageUrl();
                        if (ar.getForum_id() <= 0) {
                            ar.setForum_id(requestConfig.getForumId());
                        }
                        if (ar.getTopic_id() <= 0) {
                            ar.setTopic_id(requestConfig.getTopicId());
                        }
                        CRController.getInstance().reportAction(ar, ACTION.CLICK);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // 获取图片
            if (position == crManager.styleOne) {
                if (!StringUtils.isEmpty(response.getDesc())) {
                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.contentView.setText(response.getDesc());
                } else {
                    holder.contentView.setVisibility(View.GONE);
                }

                // Only image_style 4 shows downloadLayout in this layout. Any other value hides
                // it, which also resets a reused holder.
                if (crModel.image_style == 4) {
                    holder.downloadLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadLayout.setVisibility(View.GONE);
                }

                // iconStyle becomes 1 only for a square image whose size the URL yields, and then
                // a 76 dp square resize is requested. For 200x200 it is 1. For 640x300, or an
                // unknown size, it stays 0 and no resize hint is given.
                int iconStyle = 0;
                ImageSize size = UrlUtil.getImageSize(response.getImageUrl());
                if (size != null && size.getHeight() == size.getWidth()) {
                    iconStyle = 1;
                }
                holder.imageView.setVisibility(View.VISIBLE);
                FrescoPainterPen pen = FrescoPainterPen.fromUrl(response.getImageUrl())
                        .setBackgroundColorRes(R.color.black_f)
                        .setScaleType(ScalingUtils.ScaleType.FIT_XY);
                if (iconStyle == 1) {
                    pen.setResizeWidth(DeviceUtils.dip2px(context, 76.0F)).setResizeHeight(
                            DeviceUtils.dip2px(context, 76.0F));
                }
                FrescoPainter.getInstance().display(holder.imageView, pen);
            } else {
                // Outside styleOne, image_style 0 shows one full-width image and any other value
                // shows a grid of every response's image.
                if (crModel.image_style == 0) {
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.imageGrid.setVisibility(View.GONE);
                    int iconStyle = 0;
                    ImageSize size = UrlUtil.getImageSize(response.getImageUrl());
                    // When the URL gives no size, a 640x300 ratio sets the height, but no resize
                    // is requested because iconStyle stays 0.
                    if (size == null) {
                        size = new ImageSize(640, 300);
                    } else {
                        iconStyle = 1;
                    }
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
                    layoutParams.width = imageWidth;
                    // Integer math: with imageWidth 1080 and the 640x300 default, 300*1080/640 =
                    // 506 px. A size with width 0 would throw into the outer catch. The container
                    // click listener is already set by then, so only the image drawing would be
                    // skipped.
                    layoutParams.height = (size.getHeight() * imageWidth / size.getWidth());
                    // The params object was changed in place rather than passed to
                    // setLayoutParams, so requestLayout is what makes the new size take effect.
                    holder.imageView.requestLayout();
                    FrescoPainterPen pen = FrescoPainterPen.fromUrl(response.getImageUrl())
                            .setBackgroundColorRes(R.color.black_f)
                            .setScaleType(ScalingUtils.ScaleType.FIT_XY);
                    if (iconStyle == 1) {
                        pen.setResizeWidth(layoutParams.width).setResizeHeight(layoutParams.height);
                    }
                    FrescoPainter.getInstance().display(holder.imageView, pen);
                } else {
                    holder.imageView.setVisibility(View.GONE);
                    holder.imageGrid.setVisibility(View.VISIBLE);
                    List<String> urls = new ArrayList<>();
                    // One URL per response, so the number of grid cells follows the number of
                    // responses.
                    for (NativeResponse nr : responses) {
                        urls.add(nr.getImageUrl());
                    }
                    GridViewAdapter adpter = new GridViewAdapter(context, urls);
                    holder.imageGrid.setClickable(true);
                    holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            try {
                                // Whichever cell is tapped, the click is handled by the first
                                // response captured above, and the report carries that response's
                                // title and image. The cell's position argument is not used.
                                response.handleClick(clickView);
                                CRModel ar = new CRModel(crModel);
                                ar.title = StringUtils.isEmpty(response.getBrandName()) ? response.getTitle() : response.getBrandName();
                                ar.image = response.getImageUrl();
                                if (ar.getForum_id() <= 0) {
                                    ar.setForum_id(requestConfig.getForumId());
                                }
                                if (ar.getTopic_id() <= 0) {
                                    ar.setTopic_id(requestConfig.getTopicId());
                                }
                                CRController.getInstance().reportAction(ar, ACTION.CLICK);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    holder.imageGrid.setAdapter(adpter);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills a community home list item from the first response. Unlike the topic detail item it
     * shows a promotion label instead of a publisher name, hides recommendIcon, and picks one of
     * four image layouts from image_style.
     */
    @Override
    public void bindCommunityHomeItem(Context context, CRRequestConfig requestConfig, CommunityHomeItemCRManager.ViewHolder holder, View clickView, ViewGroup viewGroup, OnCRRemoveListener crRemoveListener, int imageWidth, int iconSize, int marginLeft, int marginTop, int adapterSource, int commonMarginTop) {
        try {
            recordImpression(requestConfig, clickView);
            // The close and click listeners below all capture this first response.
            final NativeResponse response = responses.get(0);
            // 头像
            if (!StringUtils.isEmpty(response.h())) {
                FrescoPainterPen framePen = FrescoPainterPen.fromUrl(
                        response.getIconUrl())
                        .setLoadingImage(R.drawable.apk_first_meetyouicon_home).setFailureImage(R.drawable.apk_first_meetyouicon_home).setCircle(true);
                ImageSize authorSize = UrlUtil.getImageSize(response
                        .getIconUrl());
                if (authorSize != null) {
                    // The resize uses the caller's iconSize, and only when the getIconUrl() URL yields a
                    // size.
                    framePen.setResizeWidth(iconSize).setResizeHeight(iconSize);
                }
                FrescoPainter.getInstance().display(holder.avatar, framePen);
            } else {
                FrescoPainterPen pen = FrescoPainterPen.fromResource(R.drawable.apk_first_meetyouicon_home);
                FrescoPainter.getInstance().display(holder.avatar, pen);
            }

            // 描述
            if (!StringUtils.isEmpty(response.getTitle())) {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(response.getTitle());
            } else {
                holder.contentText.setVisibility(View.GONE);
            }

            // 关注
            holder.recommendIcon.setVisibility(View.GONE);

            // 推广标示
            holder.promoText.setVisibility(View.VISIBLE);
            // A non-empty tag_title from crModel replaces the default promotion string resource.
            if (!StringUtils.isEmpty(crModel.tag_title)) {
                holder.promoText.setText(crModel.tag_title);
            } else {
                holder.promoText.setText(R.string.tag_tuiguang_str);
            }

            // 关闭按钮
            if (crModel.has_shut_action == 1) {
                holder.closeButton.setVisibility(View.VISIBLE);
                holder.closeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (crRemoveListener != null) {
                                // Here position is the model's field, since this method has no
                                // position parameter. The close report that follows passes a null
                                // request config.
                                crRemoveListener.onCRRemove(position);
                            }
                            CRController.getInstance().reportClose(crModel, (CRRequestConfig) null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                holder.closeButton.setVisibility(View.GONE);
            }

            // The height is reset to WRAP_CONTENT first, so only the style 5 branch fixes it. The
            // same params object is applied after the image branches, which clears a fixed height
            // left on a holder last bound with style 5.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentView.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

            // Two lines by default. Only the style 5 small image raises this to three, and it is
            // reset on every bind.
            holder.contentText.setMaxLines(2);
            // 图片
            if ((crModel.image_style == -1 || crModel.image_style == 0)
                    || StringUtils.isEmpty(response.getImageUrl())) {
                // Styles -1 and 0, or an empty image URL under any style, hide all three image
                // views.
                holder.image.setVisibility(View.GONE);
                holder.smallImage.setVisibility(View.GONE);
                holder.imageGrid.setVisibility(View.GONE);
            } else if (crModel.image_style == 5) {
                holder.contentText.setMaxLines(3);
                holder.imageGrid.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                String url = response.getImageUrl();
                if (!StringUtils.isEmpty(url)) {
                    // The content height is imageWidth less 12 dp, divided by 3, plus 13 dp. If 12
                    // dp is 36 px and 13 dp is 39 px, an imageWidth of 1080 gives (1080 - 36) / 3
                    // + 39 = 387 px.
                    layoutParams.height = (imageWidth - DeviceUtils.dip2px(context, 12.0F)) / 3 + DeviceUtils.dip2px(context, 13.0F);
                    holder.smallImage.setVisibility(View.VISIBLE);
                    FrescoPainterPen pen = FrescoPainterPen.fromUrl(url)
                            .setBackgroundColorRes(R.color.black_f)
                            .setScaleType(ScalingUtils.ScaleType.FIT_XY);
                    ImageSize size = UrlUtil.getImageSize(url);
                    if (size != null) {
                        // w holds the target height and h the width that keeps the image ratio.
                        // For a 640x480 image and w of 348, h is 640*348/480 = 464, so the resize
                        // is 464 wide by 348 tall. A size with height 0 would throw into the outer
                        // catch.
                        int w = (imageWidth - DeviceUtils.dip2px(context, 12.0F)) / 3;
                        int h = size.getWidth() * w / size.getHeight();
                        pen.setResizeWidth(h).setResizeHeight(w);
                    }
                    FrescoPainter.getInstance().display(holder.smallImage, pen);
                } else {
                    holder.smallImage.setVisibility(View.GONE);
                }
            } else if (crModel.image_style == 3) {
                // Style 3 shows a grid with a single cell holding this response's image.
                holder.image.setVisibility(View.GONE);
                holder.smallImage.setVisibility(View.GONE);
                holder.imageGrid.setVisibility(View.VISIBLE);
                List<String> urls = new ArrayList<>();
                urls.add(response.getImageUrl());
                GridViewAdapter adpter = new GridViewAdapter(context, urls);
                holder.imageGrid.setClickable(true);
                holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        try {
                            // The grid has one cell, so any tap maps to this response, with
                            // clickView passed to handleClick.
                            response.handleClick(clickView);
                            CRModel ar = new CRModel(crModel);
                            ar.title = StringUtils.isEmpty(response.getBrandName()) ? response.getTitle() : response.getBrandName();
                            ar.image = response.getImageUrl();
                            if (ar.getForum_id() <= 0) {
                                ar.setForum_id(requestConfig.getForumId());
                            }
                            if (ar.getTopic_id() <= 0) {
                                ar.setTopic_id(requestConfig.getTopicId());
                            }
                            CRController.getInstance().reportAction(ar, ACTION.CLICK);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                holder.imageGrid.setAdapter(adpter);
            } else {
                // Any other style shows one full-width image.
                holder.smallImage.setVisibility(View.GONE);
                holder.imageGrid.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                int iconStyle = 0;
                ImageSize size = UrlUtil.getImageSize(response.getImageUrl());
                if (size == null) {
                    // Source matters only when no size is known: "myad" uses a 640x200 ratio and
                    // anything else 640x300. With an imageWidth of 1080 these give 337 and 506 px,
                    // and no resize is requested.
                    if ("myad".equals(crModel.source)) {
                        size = new ImageSize(640, 200);
                    } else {
                        size = new ImageSize(640, 300);
                    }
                } else {
                    iconStyle = 1;
                }
                RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
                imageLayoutParams.width = imageWidth;
                imageLayoutParams.height = (size.getHeight() * imageWidth / size.getWidth());
                // Here the changed params are applied with setLayoutParams, which also requests a
                // new layout.
                holder.image.setLayoutParams(imageLayoutParams);
                FrescoPainterPen pen = FrescoPainterPen.fromUrl(response.getImageUrl())
                        .setBackgroundColorRes(R.color.black_f)
                        .setScaleType(ScalingUtils.ScaleType.FIT_XY);
                if (iconStyle == 1) {
                    pen.setResizeWidth(imageLayoutParams.width).setResizeHeight(imageLayoutParams.height);
                }
                FrescoPainter.getInstance().display(holder.image, pen);
            }

            // Applies the content height chosen above. If an image step threw, neither this nor
            // the adContainer click listener below is set for this bind.
            holder.contentView.setLayoutParams(layoutParams);
            // The whole ad container reports clicks. handleClick gets clickView, not the tapped
            // view v.
            holder.adContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        response.handleClick(clickView);
                        CRModel ar = new CRModel(crModel);
                        ar.title = StringUtils.isEmpty(response.getBrandName()) ? response.getTitle() : response.getBrandName();
                        ar.image = response.getImageUrl();
                        if (ar.getForum_id() <= 0) {
                            ar.setForum_id(requestConfig.getForumId());
                        }
                        if (ar.getTopic_id() <= 0) {
                            ar.setTopic_id(requestConfig.getTopicId());
                        }
                        CRController.getInstance().reportAction(ar, ACTION.CLICK);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills a banner-style tips item: only the banner image, a corner tip label and a close button
     * are bound. holder.container is the view used for both the impression and the click.
     */
    @Override
    public void bindPregnancyTipsItem(Context context, CRRequestConfig requestConfig, PregnancyHomeItemCRManager.ViewHolder holder, OnCRRemoveListener crRemoveListener, int imageWidth) {
        try {
            recordImpression(requestConfig, holder.container);
            // The divider shows for any model position above 0 and is hidden for the first item.
            if (position > 0) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }

            // Forces the titleLayout plus contentTwoLayout arrangement, whatever a reused holder
            // showed before. The tip block below may hide titleLayout again.
            holder.contentLayout.setVisibility(View.GONE);
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.contentOneLayout.setVisibility(View.GONE);
            holder.contentTwoLayout.setVisibility(View.VISIBLE);

            // 处理tips位置
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.titleLayout
                    .getLayoutParams();
            // Each corner case clears the two opposite parent-alignment rules with 0 before it
            // sets the two it wants, because the params object may still carry rules from an
            // earlier bind. For example, going from 1 to 4 has to drop ALIGN_PARENT_LEFT and
            // ALIGN_PARENT_TOP. Values other than 1 to 4 hide titleLayout and leave the rules as
            // they were.
            if (crModel.tips_position == 1) { // 左上
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                layoutParams
                        .addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParams
                        .addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                holder.titleLayout.setVisibility(View.VISIBLE);
            } else if (crModel.tips_position == 2) { // 右上
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                        RelativeLayout.TRUE);
                layoutParams
                        .addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                holder.titleLayout.setVisibility(View.VISIBLE);
            } else if (crModel.tips_position == 3) { // 左下
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams
                        .addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                        RelativeLayout.TRUE);
                holder.titleLayout.setVisibility(View.VISIBLE);
            } else if (crModel.tips_position == 4) { // 右下
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams
                        .addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                        RelativeLayout.TRUE);
                holder.titleLayout.setVisibility(View.VISIBLE);
            } else {
                holder.titleLayout.setVisibility(View.GONE);
            }
            // Setting the params again makes the rule changes take effect.
            holder.titleLayout.setLayoutParams(layoutParams);

            // 获取广告数据对象
            final NativeResponse response = responses.get(0);
            // The banner source is the main image URL, not getIconUrl().
            String iconUrl = response.getImageUrl();

            /* 显示广告内容 */
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setBackgroundColor(context.getResources().getColor(
                    R.color.black_i));
            int iconStyle = 0;
            ImageSize size = UrlUtil.getImageSize(iconUrl);
            if (size == null) {
                // Without a known size the banner ratio 640x96 is used, so an imageWidth of 1080
                // gives 96*1080/640 = 162 px, with no resize requested.
                size = new ImageSize(640, 96);
            } else {
                iconStyle = 1;
            }
            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) holder.imageView
                    .getLayoutParams();
            imageLayoutParams.width = imageWidth;
            imageLayoutParams.height = (size.getHeight() * imageWidth / size
                    .getWidth());
            holder.imageView.setLayoutParams(imageLayoutParams);
            FrescoPainterPen pen = FrescoPainterPen.fromUrl(iconUrl)
                    .setBackgroundColorRes(R.color.black_f)
                    .setScaleType(ScalingUtils.ScaleType.FIT_XY);
            if (iconStyle == 1) {
                pen.setResizeWidth(imageLayoutParams.width).setResizeHeight(imageLayoutParams.height);
            }
            FrescoPainter.getInstance().display(holder.imageView, pen);

            // 关闭按钮
            if (crModel.has_shut_action == 1) {
                holder.imageCloseButton.setVisibility(View.VISIBLE);
                holder.imageCloseButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (crRemoveListener != null) {
                            crRemoveListener.onCRRemove(position);
                        }
                        AnalysisClickAgent.onEvent(context, "hbanner-gb");
                        // The close report uses a new CRModel with content_type 0 and a null
                        // config, and it is sent after an "hbanner-gb" analytics event. The
                        // position given to the remove listener is the model's field, since this
                        // method has no position parameter.
                        CRModel ar = new CRModel(crModel);
                        ar.content_type = 0;
                        CRController.getInstance().reportClose(ar, (CRRequestConfig) null);
                    }
                });
            } else {
                holder.imageCloseButton.setVisibility(View.GONE);
            }

            holder.container.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // handleClick receives holder.container, the same view given to
                        // recordImpression above.
                        response.handleClick(holder.container);
                        CRModel ar = new CRModel(crModel);
                        ar.title = StringUtils.isEmpty(response.getBrandName()) ? response.getTitle() : response.getBrandName();
                        ar.image = response.getImageUrl();
                        if (ar.getForum_id() <= 0) {
                            ar.setForum_id(requestConfig.getForumId());
                        }
                        if (ar.getTopic_id() <= 0) {
                            ar.setTopic_id(requestConfig.getTopicId());
                        }
                        CRController.getInstance().reportAction(ar, ACTION.CLICK);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills a pregnancy home feed item with an avatar, a shortened publisher name, the title text,
     * a promotion label and a close button, then one image layout. It follows the community item,
     * except that image_style 0 falls through to the full-width image and the small-image sizes
     * are fixed in dp instead of derived from imageWidth.
     */
    @Override
    public void bindPregnancyImageItem(Context context, CRRequestConfig requestConfig, PregnancyHomeItemCRManager.ViewHolder holder, OnCRRemoveListener crRemoveListener, int imageWidth, int iconSize, int adapterSource) {
        try {
            recordImpression(requestConfig, holder.container);
            final NativeResponse response = responses.get(0);
            // 发布人头像
            if (!StringUtils.isEmpty(response.h())) {
                FrescoPainterPen framePen = FrescoPainterPen
                        .fromUrl(response.getIconUrl())
                        .setLoadingImage(R.drawable.apk_first_meetyouicon_home)
                        .setFailureImage(R.drawable.apk_first_meetyouicon_home).setCircle(true);
                ImageSize authorSize = UrlUtil.getImageSize(response
                        .getIconUrl());
                if (authorSize != null) {
                    // As in the community item, iconSize is requested only when the icon URL
                    // yields a size.
                    framePen.setResizeWidth(iconSize).setResizeHeight(iconSize);
                }
                FrescoPainter.getInstance().display(holder.avatarImage, framePen);
            } else {
                FrescoPainterPen pen = FrescoPainterPen.fromResource(R.drawable.apk_first_meetyouicon_home);
                FrescoPainter.getInstance().display(holder.avatarImage, pen);
            }

            // 发布人
            if (!StringUtil.isNullOrEmpty(abbreviateTitle(response))) {
                holder.nameText.setText(abbreviateTitle(response));
            } else {
                // Fallback label when abbreviateTitle gives an empty string.
                holder.nameText.setText("示例助手");
            }

            // 描述信息
            if (!StringUtils.isEmpty(response.getTitle())) {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(response.getTitle());
            } else {
                holder.contentText.setVisibility(View.GONE);
            }
            holder.recommendIcon.setVisibility(View.GONE);
            holder.adLabel.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(crModel.tag_title)) {
                holder.adLabel.setText(crModel.tag_title);
            } else {
                holder.adLabel.setText(R.string.tag_tuiguang_str);
            }
            // 关闭按钮
            if (crModel.has_shut_action == 1) {
                holder.closeButton.setVisibility(View.VISIBLE);
                holder.closeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (crRemoveListener != null) {
                                crRemoveListener.onCRRemove(position);
                            }
                            CRController.getInstance().reportClose(
                                    crModel, (CRRequestConfig) null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                holder.closeButton.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentLayout
                    .getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

            // Bottom padding is cleared first and only the no-image branch adds 5 dp, so a reused
            // holder does not keep the extra space.
            holder.contentText.setPadding(0, 0, 0, 0);
            // 图片
            if ((crModel.image_style == -1)
                    || StringUtils.isEmpty(response.getImageUrl())) {
                holder.contentText.setPadding(0, 0, 0, DeviceUtils.dip2px(context, 5.0F));
                holder.imageView.setVisibility(View.GONE);
                holder.smallImage.setVisibility(View.GONE);
                holder.imageGrid.setVisibility(View.GONE);
            } else if (crModel.image_style == 5) {
                holder.imageGrid.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.GONE);
                String url = response.getImageUrl();
                if (!StringUtils.isEmpty(url)) {
                    // The content height is 90 dp for the small image plus 10 dp, and unlike the
                    // community item it does not depend on imageWidth.
                    layoutParams.height = DeviceUtils.dip2px(context, 90.0F) + DeviceUtils.dip2px(context, 10.0F);
                    holder.smallImage.setVisibility(View.VISIBLE);
                    FrescoPainterPen pen = FrescoPainterPen.fromUrl(url)
                            .setBackgroundColorRes(R.color.black_f)
                            .setScaleType(ScalingUtils.ScaleType.FIT_XY);
                    ImageSize size = UrlUtil.getImageSize(url);
                    if (size != null) {
                        // w is the 90 dp target height and h the width that keeps the ratio. For a
                        // 640x480 image with 90 dp at 270 px, h = 640*270/480 = 360, so the resize
                        // is 360 wide by 270 tall. A size with height 0 would throw, and the outer
                        // catch would skip the rest of the bind.
                        int w = DeviceUtils.dip2px(context, 90.0F);
                        int h = size.getWidth() * w / size.getHeight();
                        pen.setResizeWidth(h).setResizeHeight(w);
                    }
                    FrescoPainter.getInstance().display(holder.smallImage, pen);
                } else {
                    holder.smallImage.setVisibility(View.GONE);
                }
            } else if (crModel.image_style == 3) {
                // The grid has one cell, and any tap is handled by the first response with
                // holder.container as the click view.
                holder.imageView.setVisibility(View.GONE);
                holder.smallImage.setVisibility(View.GONE);
                holder.imageGrid.setVisibility(View.VISIBLE);
                List<String> urls = new ArrayList<>();
                urls.add(response.getImageUrl());
                GridViewAdapter adpter = new GridViewAdapter(context, urls);
                holder.imageGrid.setClickable(true);
                holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        try {
                            response.handleClick(holder.container);
                            CRModel ar = new CRModel(crModel);
                            ar.title = StringUtils.isEmpty(response.getBrandName()) ? response.getTitle() : response.getBrandName();
                            ar.image = response.getImageUrl();
                            if (ar.getForum_id() <= 0) {
                                ar.setForum_id(requestConfig.getForumId());
                            }
                            if (ar.getTopic_id() <= 0) {
                                ar.setTopic_id(requestConfig.getTopicId());
                            }
                            CRController.getInstance().reportAction(ar, ACTION.CLICK);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                holder.imageGrid.setAdapter(adpter);
            } else {
                holder.smallImage.setVisibility(View.GONE);
                holder.imageGrid.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);

                int iconStyle = 0;
                ImageSize size = UrlUtil.getImageSize(response.getImageUrl());
                if (size == null) {
                    // Unknown sizes use 640x300 with no resize hint, so an imageWidth of 1080
                    // gives a 506 px height.
                    size = new ImageSize(640, 300);
                } else {
                    iconStyle = 1;
                }
                RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
                imageLayoutParams.width = imageWidth;
                imageLayoutParams.height = (size.getHeight() * imageWidth / size
                        .getWidth());
                holder.imageView.setLayoutParams(imageLayoutParams);
                FrescoPainterPen pen = FrescoPainterPen.fromUrl(response.getImageUrl())
                        .setBackgroundColorRes(R.color.black_f)
                        .setScaleType(ScalingUtils.ScaleType.FIT_XY);
                if (iconStyle == 1) {
                    pen.setResizeWidth(imageLayoutParams.width).setResizeHeight(imageLayoutParams.height);
                }
                FrescoPainter.getInstance().display(holder.imageView, pen);
            }

            // Applies the content height from the branches above. If an image step threw, this
            // line and the container click listener below are both skipped for this bind.
            holder.contentLayout.setLayoutParams(layoutParams);

            holder.container.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // As in the tips item, handleClick gets holder.container instead of a
                        // separate click view.
                        response.handleClick(holder.container);
                        CRModel ar = new CRModel(crModel);
                        ar.title = StringUtils.isEmpty(response.getBrandName()) ? response.getTitle() : response.getBrandName();
                        ar.image = response.getImageUrl();
                        if (ar.getForum_id() <= 0) {
                            ar.setForum_id(requestConfig.getForumId());
                        }
                        if (ar.getTopic_id() <= 0) {
                            ar.setTopic_id(requestConfig.getTopicId());
                        }
                        CRController.getInstance().reportAction(ar, ACTION.CLICK);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
