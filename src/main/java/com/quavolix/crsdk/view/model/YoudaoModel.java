/*
 * Adapts one Youdao NativeResponse, together with the CRModel held by the CRDataModel base, to
 * several ad slot layouts and reports what happens to it. Each bind method first calls reportShow,
 * so binding a view counts as exposure. It then fills the holder's avatar, name, texts, ad label,
 * close button and images from model and response, picks an image layout from model.image_style
 * and installs click handlers. Every ad click handler rebuilds a CRModel from model and response,
 * fills missing forum and topic ids from the CRRequestConfig, reports ACTION.CLICK through
 * CRController, and only then passes the view to response.handleClick and h. reportStatics is
 * called apart from binding and sends one ACTION.SDK_GET report, and the inherited hasShown flag
 * is the shared state that limits exposure reporting to once per instance.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.quavolix.crsdk.util.ViewUtil;
import com.quavolix.crsdk.view.manager.CommunityHomeItemCRManager;
import com.quavolix.crsdk.view.manager.HomeItemCRManager;
import com.quavolix.crsdk.view.manager.PregnancyHomeItemCRManager;
import com.quavolix.crsdk.view.manager.TopicDetailItemCRManager;
import com.quavolix.crsdk.view.manager.TopicItemCRManager;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.FrescoPainterPen;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.biz.util.AnalysisClickAgent;
import com.oblatia.sdk.common.image.beans.ImageSize;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.youdao.sdk.nativeads.NativeResponse;

import java.util.ArrayList;
import java.util.List;

public class YoudaoModel extends CRDataModel {

    /**
     * The native ad this item shows. Every bind method and click handler reads its title, text,
     * image URL and ad id at the moment it runs, and only reportStatics checks it for null. With a
     * null response, each bind method's try catches the resulting NullPointerException and
     * printStackTrace runs, but the bind stops part-way and leaves the holder partly filled.
     */
    NativeResponse response;

    /**
     * Hands model and ordinal on to CRDataModel and keeps the response as given. Nothing is read
     * from the response here, so a null response only shows up when a report or bind method runs.
     */
    public YoudaoModel(CRModel model, int ordinal, NativeResponse response) {
        super(model, ordinal);
        this.response = response;
    }

    /**
     * Returns the same NativeResponse reference passed to the constructor.
     */
    public NativeResponse getResponse() {
        return response;
    }

    // 上报SDK广告获取
    @Override
    public void reportStatics(CRRequestConfig config, boolean isIgnore, boolean isFeed) {
        // Builds the fetch report. When a response exists, the list gets one CrsModel entry marked
        // as an SDK ad, with is_ignore taken from isIgnore. With a null response the list stays
        // empty and the report is still sent. Any exception is caught and printed here, so a
        // failed report never reaches the caller.
        try {
            List<CrsModel> adArrayList = new ArrayList<>();
            if (null != response) {
                CrsModel ad = new CrsModel();
                // Example: a planid of 12 gives "youdao-12-abcd-efgh-ijkl"; with a null model, 0
                // takes the plan id's place.
                ad.ad_id = "youdao-" + (null != model ? model.planid : 0) + "-abcd-efgh-ijkl";
                // The defaults used when model is null are ordinal 1 and pos_id 0. is_sdk is 1 for
                // every entry built here.
                ad.ordinal = null != model ? model.ordinal : 1;
                ad.pos_id = null != model ? model.position : 0;
                ad.is_sdk = 1;
                ad.is_ignore = isIgnore ? 1 : 0;
                adArrayList.add(ad);
            }

            // The report goes on a new CRModel built from model, so the ads list, the source
            // "youdao" and the id fallbacks below are set on that object and model's own forum and
            // topic ids are left as they were.
            CRModel ad = new CRModel(model);
            ad.setAds(adArrayList);
            ad.setSource("youdao");
            // A forum id of zero or below counts as missing and is replaced by config's forum id;
            // the topic id below follows the same rule. Example: getForum_id() 0 with
            // config.getForumId() 35 gives 35, while a positive 7 stays 7. A null config only
            // throws when a replacement is needed, and the catch absorbs it.
            if (ad.getForum_id() <= 0) {
                ad.setForum_id(config.getForumId());
            }
            if (ad.getTopic_id() <= 0) {
                ad.setTopic_id(config.getTopicId());
            }
            // isFeed is passed through unchanged. This report uses ACTION.SDK_GET, whereas
            // reportShow sends SHOW and the click handlers send CLICK.
            CRController.getInstance().reportThirdStatics(ad, ACTION.SDK_GET, isFeed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 曝光回调
    @Override
    protected void reportShow(CRRequestConfig config) {
        // hasShown is set before any reporting work. If a later line throws, the next bind still
        // does not try again, so each instance sends at most one exposure. Every bind method calls
        // this first, so recycled views that bind the same instance again do not repeat the
        // report.
        try {
            if (!hasShown) {
                hasShown = true;
                // The SHOW report below is sent only when A() is false and both u() and D() are
                // false. response.recordImpression still runs on the first call whatever those three return.
                if (!response.A()) {
                    if (!response.u() && !response.D()) {
                        // The id is written into model itself, not into a copy. Any later code
                        // that reads model sees this id, including the close handlers that pass
                        // model straight to reportClose.
                        model.setId(response.w() + response.getAdId());
                        // The SHOW report goes on a separate CRModel, so filling in the forum and
                        // topic fallbacks does not change model.
                        CRModel crModel = new CRModel(model);
                        if (crModel.getForum_id() <= 0) {
                            crModel.setForum_id(config.getForumId());
                        }
                        if (crModel.getTopic_id() <= 0) {
                            crModel.setTopic_id(config.getTopicId());
                        }
                        CRController.getInstance().reportAction(crModel, ACTION.SHOW);
                    }
                }
                // If anything above throws, the catch skips this call as well. Because hasShown is
                // already true, recordImpression is then never called for this instance.
                response.recordImpression(config.getExposureTarget());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills a community home item that uses HomeItemCRManager's holder: a circular avatar from
     * model.user, the name, the response title and text (each hidden when empty), the ad label, an
     * optional close button and one full-width image. After the texts are set, ViewUtil.fitText is
     * applied to the title with model.getTitle() and then to the content with model.getContent().
     * Whether the title call returned fewer than two lines is passed as the last argument of the
     * content call. The method has no image_style branches; only an empty main image URL hides the
     * image.
     */
    @Override
    public void bindCommunityHomeItem(Context context, final CRRequestConfig config, HomeItemCRManager.ViewHolder holder, View convertView, final ViewGroup parent, final OnCRRemoveListener listener, int itemWidth, int avatarSize, int textSize, int descSize, int maxTextSize, int LRPadding) {
        try {
            reportShow(config);
            holder.extraText.setVisibility(View.GONE);
            // 设置用户信息
            if (null != model.user && !StringUtils.isEmpty(model.user.avatar)) {
                // The avatar gets an avatarSize square resize only when UrlUtil.getImageSize
                // returns a size for the URL; otherwise no resize is set on the pen. The same
                // drawable serves as both placeholder and failure image.
                FrescoPainterPen pen = FrescoPainterPen.fromUrl(model.user.avatar)
                        .setPlaceholder(R.drawable.apk_first_meetyouicon_home).setFailureImage(R.drawable.apk_first_meetyouicon_home).setCircle(true);
                if (UrlUtil.getImageSize(model.user.avatar) != null)
                    pen.setResizeWidth(avatarSize).setResizeHeight(avatarSize);
                FrescoPainter.getInstance().load(holder.avatarImage, pen);
            } else {
                // With no user or an empty avatar URL, the default drawable is loaded, so a
                // recycled view does not keep the previous item's avatar.
                FrescoPainterPen pen = FrescoPainterPen.fromResource(R.drawable.apk_first_meetyouicon_home);
                FrescoPainter.getInstance().load(holder.avatarImage, pen);
            }

            // The name text is written only when model.user is present; no other branch writes
            // nameText.
            if (null != model && null != model.user) {
                holder.nameText.setText(model.user.screen_name);
            }

            // An empty title or text hides its view instead of showing an empty line. Setting the
            // visibility in both branches keeps a recycled holder from showing stale text in these
            // two views.
            if(!StringUtils.isEmpty(response.getTitle())) {
                holder.titleText.setText(response.getTitle());
                holder.titleText.setVisibility(View.VISIBLE);
            } else {
                holder.titleText.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(response.getText())) {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(response.getText());
            } else {
                holder.contentText.setVisibility(View.GONE);
            }

            holder.extraText.setVisibility(View.GONE);
            holder.adLabel.setVisibility(View.VISIBLE);
            // A non-empty tag_title replaces the label text; otherwise the tag_tuiguang_str string
            // resource is shown.
            if (!StringUtils.isEmpty(model.tag_title)) {
                holder.adLabel.setText(model.tag_title);
            } else {
                holder.adLabel.setText(R.string.tag_tuiguang_str);
            }

            // 标题的处理
            int line = ViewUtil.fitText(holder.titleText, model.getTitle(), itemWidth, true);
            // 描述的处理
            ViewUtil.fitText(holder.contentText, model.getContent(), itemWidth, line < 2);

            // The close button shows only when has_shut_action is exactly 1; any other value hides
            // it.
            if (model.has_shut_action == 1) {
                holder.closeButton.setVisibility(View.VISIBLE);
                holder.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // position is read when the close view is tapped, not when the
                            // item is bound, so it is whatever the field holds at that moment.
                            listener.onCRRemove(position);
                        }
                        // After the listener removes the item, a click event is logged under the
                        // fixed id "hbanner-gb". The close is then reported on a CRModel built
                        // from model with content_type set to 0, which leaves model's own
                        // content_type unchanged.
                        AnalysisClickAgent.onEvent(context, "hbanner-gb");
                        CRModel crModel = new CRModel(model);
                        crModel.content_type = 0;
                        CRController.getInstance().reportClose(crModel, null);
                    }
                });
            } else {
                holder.closeButton.setVisibility(View.GONE);
            }

            // An empty main image URL hides the image view. Otherwise the view's height is derived
            // from the image's aspect ratio at itemWidth.
            if (StringUtils.isEmpty(response.getMainImageUrl())) {
                holder.imageView.setVisibility(View.GONE);
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
                // A null result means no size could be obtained for the URL.
                ImageSize imageSize = UrlUtil.getImageSize(response.getMainImageUrl());
                boolean enableResize = true;
                // With no known size, a 640x300 ratio is assumed for the layout and resize is
                // turned off, so the pen gets no resize width or height.
                if (imageSize == null) {
                    imageSize = new ImageSize(640, 300);
                    enableResize = false;
                }

                // 帖子图片
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
                params.width = itemWidth;
                // Multiplying before dividing keeps integer precision. Example: the 640x300
                // fallback with itemWidth 1080 gives 300*1080/640 = 506 (506.25 truncated), and a
                // 600x600 image gives 1080. A width of 0 would throw ArithmeticException, which
                // the outer try catches, leaving the bind unfinished.
                params.height = imageSize.getHeight() * itemWidth / imageSize.getWidth();
                holder.imageView.setLayoutParams(params);
                // FIT_XY stretches the image to the box computed above, so the displayed ratio
                // comes only from that layout height.
                FrescoPainterPen pen = FrescoPainterPen.fromUrl(response.getMainImageUrl()).setPlaceholderColor(R.color.black_f).setScaleType(ScalingUtils.ScaleType.FIT_XY);
                // With a known size, the resize asks for exactly the view's width and height.
                if(enableResize) {
                    pen.setResizeWidth(params.width).setResizeHeight(params.height);
                }
                FrescoPainter.getInstance().load(holder.imageView, pen);
            }
            // The whole ad container is the click target. On every click the CRModel is rebuilt
            // from model and the response values current at that moment, with source "youdao" and
            // with price and ordinal taken from model.
            holder.adContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CRModel crModel = new CRModel(model);
                    crModel.source = "youdao";
                    crModel.title = response.getTitle();
                    crModel.image = response.getMainImageUrl();
                    crModel.id = response.getAdId();
                    crModel.price = model.price;
                    crModel.ordinal = model.ordinal;
                    // Forum and topic ids of zero or below are filled from the config captured by
                    // this bind call. A later bind installs a new listener with its own config.
                    if (crModel.getForum_id() <= 0) {
                        crModel.setForum_id(config.getForumId());
                    }
                    if (crModel.getTopic_id() <= 0) {
                        crModel.setTopic_id(config.getTopicId());
                    }
                    CRController.getInstance().reportAction(crModel, ACTION.CLICK);
                    // The click is reported before handleClick and h run, and those two have their own try.
                    // An exception from them neither cancels the report nor escapes the handler.
                    // The bind method's outer try does not cover this, because the handler runs
                    // later, when the view is tapped.
                    try {
                        response.handleClick(view);
                        response.h(view);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Fills a home list item in the styled layout: avatar, name, the response title as the only
     * text, ad label, close button, then an image layout chosen from model.image_style. At the
     * start of every bind, the contentContainer params are reset to WRAP_CONTENT and the text to
     * two max lines. A recycled holder that last showed style 5 therefore does not keep its fixed
     * height or its three-line limit; only the style 5 branch changes them again.
     */
    @Override
    public void bindHomeStyledItem(Context context, final CRRequestConfig config, HomeItemCRManager.ViewHolder holder, View convertView, final ViewGroup parent, final OnCRRemoveListener listener, int itemWidth, int avatarSize, int textSize, int descSize, int maxTextSize, int padding) {
        try {
            reportShow(config);
            holder.extraText.setVisibility(View.GONE);

            // 设置用户信息
            if (null != model.user && !StringUtils.isEmpty(model.user.avatar)) {
                FrescoPainterPen pen = FrescoPainterPen.fromUrl(model.user.avatar)
                        .setPlaceholder(R.drawable.apk_first_meetyouicon_home).setFailureImage(R.drawable.apk_first_meetyouicon_home).setCircle(true);
                if (UrlUtil.getImageSize(model.user.avatar) != null)
                    pen.setResizeWidth(avatarSize).setResizeHeight(avatarSize);
                FrescoPainter.getInstance().load(holder.avatarImage, pen);
            } else {
                FrescoPainterPen pen = FrescoPainterPen.fromResource(R.drawable.apk_first_meetyouicon_home);
                FrescoPainter.getInstance().load(holder.avatarImage, pen);
            }

            if (null != model && null != model.user) {
                holder.nameText.setText(model.user.screen_name);
            }

            // In this layout the text from getTitle() goes into tvContent, not tvTitle.
            if (!StringUtils.isEmpty(response.getTitle())) {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(response.getTitle());
            } else {
                holder.contentText.setVisibility(View.GONE);
            }
            holder.extraText.setVisibility(View.GONE);
            holder.adLabel.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(model.tag_title)) {
                holder.adLabel.setText(model.tag_title);
            } else {
                holder.adLabel.setText(R.string.tag_tuiguang_str);
            }

            if (model.has_shut_action == 1) {
                holder.closeButton.setVisibility(View.VISIBLE);
                holder.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCRRemove(position);
                        }
                        AnalysisClickAgent.onEvent(context, "hbanner-gb");
                        CRModel crModel = new CRModel(model);
                        crModel.content_type = 0;
                        CRController.getInstance().reportClose(crModel, null);
                    }
                });
            } else {
                holder.closeButton.setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.contentContainer.getLayoutParams();
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            holder.contentText.setMaxLines(2);
            // image_style -1 or an empty URL hides all three image views. A value of 5 shows the
            // small side image with three text lines, 3 shows the one-cell grid, and any other
            // value, 0 included here, shows the full-width image.
            if (model.image_style == -1 || StringUtils.isEmpty(response.getMainImageUrl())) {
                holder.imageView.setVisibility(View.GONE);
                holder.smallImage.setVisibility(View.GONE);
                holder.imageGrid.setVisibility(View.GONE);
            } else {
                if (model.image_style == 5) {
                    holder.contentText.setMaxLines(3);
                    holder.imageGrid.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.GONE);
                    String imgurl = response.getMainImageUrl();
                    if (!StringUtils.isEmpty(imgurl)) {
                        // The container height is 13dp plus one third of the width left after
                        // taking off 12dp. Example: itemWidth 1080, with dip2px giving 36 for 12dp
                        // and 39 for 13dp, gives (1080-36)/3 = 348, so the height is 387.
                        params.height = DeviceUtils.dip2px(context, 13) + (itemWidth - DeviceUtils.dip2px(context, 12)) / 3;
                        holder.smallImage.setVisibility(View.VISIBLE);
                        FrescoPainterPen pen = FrescoPainterPen.fromUrl(imgurl).setPlaceholderColor(R.color.black_f).setScaleType(ScalingUtils.ScaleType.FIT_XY);
                        ImageSize imageSize = UrlUtil.getImageSize(imgurl);
                        if(imageSize != null) {
                            int imgSize = (itemWidth - DeviceUtils.dip2px(context, 12)) / 3;
                            // The resize keeps the image's ratio at that height. Example: a height
                            // of 348 and a 400x300 image give a width of 400*348/300 = 464. An
                            // image height of 0 would throw, and the outer try would catch it.
                            pen.setResizeWidth(imageSize.getWidth() * imgSize / imageSize.getHeight()).setResizeHeight(imgSize);
                        }
                        FrescoPainter.getInstance().load(holder.smallImage, pen);
                    } else {
                        holder.smallImage.setVisibility(View.GONE);
                    }
                } else if(model.image_style == 3) {
                    holder.imageView.setVisibility(View.GONE);
                    holder.smallImage.setVisibility(View.GONE);
                    holder.imageGrid.setVisibility(View.VISIBLE);
                    // The grid gets a one-element list that holds only getMainImageUrl().
                    List<String> urls = new ArrayList<>();
                    urls.add(response.getMainImageUrl());
                    // setClickable and the item listener make a tap on the single grid cell report
                    // a click the same way as the container handler below. That handler reports
                    // first and then calls handleClick and h inside their own try.
                    GridViewAdapter adapter = new GridViewAdapter(context, urls);
                    holder.imageGrid.setClickable(true);
                    holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CRModel crModel = new CRModel(model);
                            crModel.source = "youdao";
                            crModel.title = response.getTitle();
                            crModel.image = response.getMainImageUrl();
                            crModel.id = response.getAdId();
                            crModel.price = model.price;
                            crModel.ordinal = model.ordinal;
                            if (crModel.getForum_id() <= 0) {
                                crModel.setForum_id(config.getForumId());
                            }
                            if (crModel.getTopic_id() <= 0) {
                                crModel.setTopic_id(config.getTopicId());
                            }
                            CRController.getInstance().reportAction(crModel, ACTION.CLICK);
                            try {
                                response.handleClick(view);
                                response.h(view);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    holder.imageGrid.setAdapter(adapter);
                } else {
                    holder.smallImage.setVisibility(View.GONE);
                    holder.imageGrid.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.VISIBLE);
                    ImageSize imageSize = UrlUtil.getImageSize(response.getMainImageUrl());
                    boolean enableResize = true;
                    if (imageSize == null) {
                        imageSize = new ImageSize(640, 300);
                        enableResize = false;
                    }
                    // Here the image view sits in a RelativeLayout, so its params are cast to
                    // RelativeLayout.LayoutParams. A layout that does not match makes the cast
                    // throw ClassCastException, which the outer try catches, leaving the bind half
                    // done.
                    RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
                    rlParams.width = itemWidth;
                    rlParams.height = imageSize.getHeight() * itemWidth / imageSize.getWidth();
                    holder.imageView.setLayoutParams(rlParams);
                    FrescoPainterPen pen = FrescoPainterPen.fromUrl(response.getMainImageUrl()).setPlaceholderColor(R.color.black_f).setScaleType(ScalingUtils.ScaleType.FIT_XY);
                    if(enableResize) {
                        pen.setResizeWidth(rlParams.width).setResizeHeight(rlParams.height);
                    }
                    FrescoPainter.getInstance().load(holder.imageView, pen);
                }
            }
            // params is applied only after the style branches, so the height chosen for style 5,
            // or the WRAP_CONTENT reset, takes effect at this point.
            holder.contentContainer.setLayoutParams(params);
            holder.adContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CRModel crModel = new CRModel(model);
                    crModel.source = "youdao";
                    crModel.title = response.getTitle();
                    crModel.image = response.getMainImageUrl();
                    crModel.id = response.getAdId();
                    crModel.price = model.price;
                    crModel.ordinal = model.ordinal;
                    if (crModel.getForum_id() <= 0) {
                        crModel.setForum_id(config.getForumId());
                    }
                    if (crModel.getTopic_id() <= 0) {
                        crModel.setTopic_id(config.getTopicId());
                    }
                    CRController.getInstance().reportAction(crModel, ACTION.CLICK);
                    try {
                        response.handleClick(view);
                        response.h(view);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills a topic list item: the user name, the response title in the content view, the ad
     * label, the close button and an image chosen by image_style, with size as the width. Unlike
     * bindHomeStyledItem, image_style 0 also hides all images. When the main image size is
     * unknown, a model whose source is "myad" uses a 640x200 ratio instead of 640x300.
     */
    @Override
    public void bindTopicItem(Context context, CRRequestConfig config, TopicItemCRManager.ViewHolder holder, View convertView, final ViewGroup parent, final OnCRRemoveListener listener, int size, int textSize, int descSize, int maxTextSize) {
        try {
            reportShow(config);
            if (null != model && null != model.user) {
                String userNickName = model.user.screen_name;
                holder.nameView.setText(userNickName);
            }
            if(!StringUtils.isEmpty(response.getTitle())) {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(response.getTitle());
            } else {
                holder.contentView.setVisibility(View.GONE);
            }

            // topDivider is hidden on every bind of this item.
            holder.topDivider.setVisibility(View.GONE);
            holder.promotionView.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(model.tag_title)) {
                holder.promotionView.setText(model.tag_title);
            } else {
                holder.promotionView.setText(R.string.tag_tuiguang_str);
            }

            if (model.has_shut_action == 1) {
                holder.closeButton.setVisibility(View.VISIBLE);
                holder.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The close handler has its own try because it runs on a tap, outside the
                        // bind method's try. It reports model itself, not a copy, and passes a
                        // null config.
                        try {
                            if (listener != null) {
                                listener.onCRRemove(position);
                            }
                            CRController.getInstance().reportClose(model, null);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                holder.closeButton.setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.contentContainer.getLayoutParams();
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            holder.contentView.setMaxLines(2);
            // In this layout, both -1 and 0 mean no image.
            if (model.image_style == -1 || model.image_style == 0
                    || StringUtils.isEmpty(response.getMainImageUrl())) {
                holder.imageView.setVisibility(View.GONE);
                holder.smallImageView.setVisibility(View.GONE);
                holder.imageGrid.setVisibility(View.GONE);
            } else {
                if (model.image_style == 5) {
                    holder.contentView.setMaxLines(3);
                    holder.imageGrid.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.GONE);
                    String imgurl = response.getMainImageUrl();
                    if (!StringUtils.isEmpty(imgurl)) {
                        // Uses the same height rule as the home layout, with size as the width.
                        params.height = DeviceUtils.dip2px(context, 13) + (size - DeviceUtils.dip2px(context, 12)) / 3;
                        holder.smallImageView.setVisibility(View.VISIBLE);
                        FrescoPainterPen pen = FrescoPainterPen.fromUrl(imgurl).setPlaceholderColor(R.color.black_f).setScaleType(ScalingUtils.ScaleType.FIT_XY);
                        ImageSize imageSize = UrlUtil.getImageSize(imgurl);
                        if(imageSize != null) {
                            int imgSize = (size - DeviceUtils.dip2px(context, 12)) / 3;
                            pen.setResizeWidth(imageSize.getWidth() * imgSize / imageSize.getHeight()).setResizeHeight(imgSize);
                        }
                        FrescoPainter.getInstance().load(holder.smallImageView, pen);
                    } else {
                        holder.smallImageView.setVisibility(View.GONE);
                    }
                } else if(model.image_style == 3) {
                    holder.imageView.setVisibility(View.GONE);
                    holder.smallImageView.setVisibility(View.GONE);
                    holder.imageGrid.setVisibility(View.VISIBLE);
                    List<String> urls = new ArrayList<>();
                    urls.add(response.getMainImageUrl());
                    // The grid gets a one-element list holding the main image URL, and its cell
                    // handler reports a click exactly as the container handler does.
                    GridViewAdapter adapter = new GridViewAdapter(context, urls);
                    holder.imageGrid.setClickable(true);
                    holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CRModel crModel = new CRModel(model);
                            crModel.source = "youdao";
                            crModel.title = response.getTitle();
                            crModel.image = response.getMainImageUrl();
                            crModel.id = response.getAdId();
                            crModel.price = model.price;
                            crModel.ordinal = model.ordinal;
                            if (crModel.getForum_id() <= 0) {
                                crModel.setForum_id(config.getForumId());
                            }
                            if (crModel.getTopic_id() <= 0) {
                                crModel.setTopic_id(config.getTopicId());
                            }
                            CRController.getInstance().reportAction(crModel, ACTION.CLICK);
                            try {
                                response.handleClick(view);
                                response.h(view);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    holder.imageGrid.setAdapter(adapter);
                } else {
                    holder.smallImageView.setVisibility(View.GONE);
                    holder.imageGrid.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.VISIBLE);
                    boolean enableResize = true;
                    ImageSize imageSize = UrlUtil.getImageSize(response.getMainImageUrl());
                    if (imageSize == null) {
                        // The literal comes first in the equals call, so a null source takes the
                        // 640x300 branch. Example: size 1080 gives 200*1080/640 = 337 for "myad"
                        // and 300*1080/640 = 506 otherwise.
                        if("myad".equals(model.source)){
                            imageSize = new ImageSize(640, 200);
                        }else{
                            imageSize = new ImageSize(640, 300);
                        }
                        enableResize = false;
                    }
                    RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
                    rlParams.width = size;
                    rlParams.height = imageSize.getHeight() * size / imageSize.getWidth();
                    holder.imageView.setLayoutParams(rlParams);

                    FrescoPainterPen pen = FrescoPainterPen.fromUrl(response.getMainImageUrl()).setPlaceholderColor(R.color.black_f).setScaleType(ScalingUtils.ScaleType.FIT_XY);
                    if(enableResize) {
                        // htet multiplies the same two factors in another order before the same
                        // division, so it always equals rlParams.height.
                        int htet = size * imageSize.getHeight()/imageSize.getWidth();
                        pen.setResizeWidth(size).setResizeHeight(htet);
                    }
                    FrescoPainter.getInstance().load(holder.imageView, pen);
                }
            }
            holder.contentContainer.setLayoutParams(params);
            holder.adContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CRModel crModel = new CRModel(model);
                    crModel.source = "youdao";
                    crModel.title = response.getTitle();
                    crModel.image = response.getMainImageUrl();
                    crModel.id = response.getAdId();
                    crModel.price = model.price;
                    crModel.ordinal = model.ordinal;
                    if (crModel.getForum_id() <= 0) {
                        crModel.setForum_id(config.getForumId());
                    }
                    if (crModel.getTopic_id() <= 0) {
                        crModel.setTopic_id(config.getTopicId());
                    }
                    CRController.getInstance().reportAction(crModel, ACTION.CLICK);
                    try {
                        response.handleClick(view);
                        response.h(view);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills an ad inside a topic detail page. The avatar and name come from model.user and the
     * texts from the response. The position parameter is then compared with manager.styleOne: a
     * match gives the compact layout with description, an optional download row and a fixed-height
     * image, and every other position gives a full-width image or a one-cell grid.
     */
    @Override
    public void bindTopicDetailItem(Context context, CRRequestConfig config, TopicDetailItemCRManager manager, TopicDetailItemCRManager.ViewHolder viewHolder, int position, View convertView, ViewGroup parent, OnCRRemoveListener listener, int itemWidth, int avatarSize, int textSize, int descSize, int maxTextSize) {
        try {
            reportShow(config);
            // With no user, the icon is hidden and titleView is not written. With a user,
            // titleView gets screen_name, and the icon is shown only when the avatar URL is
            // non-empty.
            if (null != model.user) {
                String userImg = model.user.avatar;
                if (!StringUtils.isEmpty(userImg)) {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    if (null != model.user && !StringUtils.isEmpty(model.user.avatar)) {
                        FrescoPainterPen pen = FrescoPainterPen.fromUrl(model.user.avatar)
                                .setPlaceholder(R.drawable.apk_first_meetyouicon_home).setFailureImage(R.drawable.apk_first_meetyouicon_home).setCircle(true);
                        if (UrlUtil.getImageSize(model.user.avatar) != null) {
                            // Here the avatar resize is a fixed 40dp square; for example 120 px if
                            // dip2px gives 3 px per dp.
                            pen.setResizeWidth(DeviceUtils.dip2px(context, 40)).setResizeHeight(DeviceUtils.dip2px(context, 40));
                        }
                        FrescoPainter.getInstance().load(viewHolder.iconView, pen);
                    } else {
                        FrescoPainterPen pen = FrescoPainterPen.fromResource(R.drawable.apk_first_meetyouicon_home);
                        FrescoPainter.getInstance().load(viewHolder.iconView, pen);
                    }
                } else {
                    viewHolder.iconView.setVisibility(View.GONE);
                }
                viewHolder.titleView.setText(model.user.screen_name);
            } else {
                viewHolder.iconView.setVisibility(View.GONE);
            }

            // The promotion label's text is always set here, but its visibility is not changed by
            // this method.
            if (!StringUtils.isEmpty(model.tag_title)) {
                viewHolder.promotionView.setText(model.tag_title);
            } else {
                viewHolder.promotionView.setText(R.string.tag_tuiguang_str);
            }

            if(!StringUtils.isEmpty(response.getTitle())) {
                viewHolder.contentView.setVisibility(View.VISIBLE);
                viewHolder.contentView.setText(response.getTitle());
            } else {
                viewHolder.contentView.setVisibility(View.GONE);
            }

            if (model.has_shut_action == 1) {
                viewHolder.closeButton.setVisibility(View.VISIBLE);
                viewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position here is this method's parameter, not the field the other close
                        // handlers read, so this handler uses the value given at bind time.
                        if (listener != null) {
                            listener.onCRRemove(position);
                        }
                        // reportClose receives model directly together with this bind's config,
                        // unlike the other layouts, which pass null.
                        CRController.getInstance().reportClose(model, config);
                    }
                });
            } else {
                viewHolder.closeButton.setVisibility(View.GONE);
            }

            viewHolder.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This CRModel keeps source, price and ordinal as they come from model; only
                    // title, image and id are taken from the response.
                    CRModel crModel = new CRModel(model);
                    crModel.title = response.getTitle();
                    crModel.image = response.getMainImageUrl();
                    crModel.id = response.getAdId();
                    if (crModel.getForum_id() <= 0) {
                        crModel.setForum_id(config.getForumId());
                    }
                    if (crModel.getTopic_id() <= 0) {
                        crModel.setTopic_id(config.getTopicId());
                    }
                    CRController.getInstance().reportAction(crModel, ACTION.CLICK);
                    try {
                        response.handleClick(view);
                        response.h(view);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // Only the slot whose position equals manager.styleOne gets the compact layout with
            // description and a 76dp-high image.
            if (position == manager.styleOne) {
                if(!StringUtils.isEmpty(response.getText())) {
                    viewHolder.descriptionView.setVisibility(View.VISIBLE);
                    viewHolder.descriptionView.setText(response.getText());
                } else {
                    viewHolder.descriptionView.setVisibility(View.GONE);
                }
                // Only image_style 4 shows downloadLayout. It is hidden explicitly in every other
                // case, so a recycled view does not keep it.
                if (model.image_style == 4) {
                    viewHolder.downloadLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.downloadLayout.setVisibility(View.GONE);
                }
                viewHolder.imageView.setVisibility(View.VISIBLE);
                String gifoUrl = response.getMainImageUrl();
                // f() replaces getMainImageUrl() as the image URL only when F() is true and f() is non-empty.
                if(response.F() && !StringUtil.isNullOrEmpty(response.f())) {
                    gifoUrl = response.f();
                }
                FrescoPainterPen pen = FrescoPainterPen.fromUrl(gifoUrl).setPlaceholderColor(R.color.black_f).setScaleType(ScalingUtils.ScaleType.FIT_XY);
                ImageSize imageSize = UrlUtil.getImageSize(gifoUrl);
                if(imageSize != null) {
                    // The resize height is fixed at 76dp and the width follows the image's ratio.
                    // Example: if 76dp is 228 px, a 300x200 image gets 300*228/200 = 342 px of
                    // width. The image view is made visible even when the URL is empty.
                    int imgSize = DeviceUtils.dip2px(context, 76);
                    pen.setResizeWidth(imageSize.getWidth() * imgSize / imageSize.getHeight()).setResizeHeight(imgSize);
                }
                FrescoPainter.getInstance().load(viewHolder.imageView, pen);
            } else {
                // For positions other than styleOne, image_style 0 selects the single full-width
                // image, and every other value, -1 included, shows the one-cell grid.
                if (model.image_style == 0) {
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                    viewHolder.imageGrid.setVisibility(View.GONE);
                    boolean enableResize = true;
                    ImageSize imageSize = UrlUtil.getImageSize(response.getMainImageUrl());
                    if (imageSize == null) {
                        imageSize = new ImageSize(640, 300);
                        enableResize = false;
                    }
                    // 帖子图片
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
                    params.width = itemWidth;
                    params.height = imageSize.getHeight() * itemWidth / imageSize.getWidth();
                    // The params object is changed in place, and requestLayout asks for a new
                    // layout pass that picks up the new width and height without a setLayoutParams
                    // call.
                    viewHolder.imageView.requestLayout();
                    FrescoPainterPen pen = FrescoPainterPen.fromUrl(response.getMainImageUrl()).setPlaceholderColor(R.color.black_f).setScaleType(ScalingUtils.ScaleType.FIT_XY);
                    if(enableResize) {
                        pen.setResizeWidth(params.width).setResizeHeight(params.height);
                    }
                    FrescoPainter.getInstance().load(viewHolder.imageView, pen);
                } else {
                    viewHolder.imageView.setVisibility(View.GONE);
                    viewHolder.imageGrid.setVisibility(View.VISIBLE);
                    List<String> urls = new ArrayList<>();
                    urls.add(response.getMainImageUrl());
                    // Same one-cell grid as the other layouts; a tap on it reports CLICK and then
                    // calls handleClick and h.
                    GridViewAdapter adapter = new GridViewAdapter(context, urls);
                    viewHolder.imageGrid.setClickable(true);
                    viewHolder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CRModel crModel = new CRModel(model);
                            crModel.source = "youdao";
                            crModel.title = response.getTitle();
                            crModel.image = response.getMainImageUrl();
                            crModel.id = response.getAdId();
                            crModel.price = model.price;
                            crModel.ordinal = model.ordinal;
                            if (crModel.getForum_id() <= 0) {
                                crModel.setForum_id(config.getForumId());
                            }
                            if (crModel.getTopic_id() <= 0) {
                                crModel.setTopic_id(config.getTopicId());
                            }
                            CRController.getInstance().reportAction(crModel, ACTION.CLICK);
                            try {
                                response.handleClick(view);
                                response.h(view);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    viewHolder.imageGrid.setAdapter(adapter);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Overload for the community home layout's own ViewHolder. It follows the image_style rules of
     * bindTopicItem: -1, 0 or an empty URL hide all images, 5 shows the small image, 3 the grid,
     * and anything else the full-width image with the "myad" 640x200 fallback. itemWidth is the
     * width. Only the response title is shown, in contentText, and topDivider is hidden on every
     * bind.
     */
    @Override
    public void bindCommunityHomeItem(Context context, CRRequestConfig config, CommunityHomeItemCRManager.ViewHolder holder, View convertView, final ViewGroup parent, final OnCRRemoveListener listener, int itemWidth, int avatarSize, int textSize, int descSize, int maxTextSize, int LRPadding) {
        try {
            reportShow(config);

            // 设置用户信息
            if (null != model.user && !StringUtils.isEmpty(model.user.avatar)) {
                FrescoPainterPen pen = FrescoPainterPen.fromUrl(model.user.avatar)
                        .setPlaceholder(R.drawable.apk_first_meetyouicon_home).setFailureImage(R.drawable.apk_first_meetyouicon_home).setCircle(true);
                if (UrlUtil.getImageSize(model.user.avatar) != null)
                    pen.setResizeWidth(avatarSize).setResizeHeight(avatarSize);
                FrescoPainter.getInstance().load(holder.avatar, pen);
            } else {
                FrescoPainterPen pen = FrescoPainterPen.fromResource(R.drawable.apk_first_meetyouicon_home);
                FrescoPainter.getInstance().load(holder.avatar, pen);
            }

            if (null != model && null != model.user) {
                holder.nameText.setText(model.user.screen_name);
            }

            if (!StringUtils.isEmpty(response.getTitle())) {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(response.getTitle());
            } else {
                holder.contentText.setVisibility(View.GONE);
            }

            holder.topDivider.setVisibility(View.GONE);
            holder.promoText.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(model.tag_title)) {
                holder.promoText.setText(model.tag_title);
            } else {
                holder.promoText.setText(R.string.tag_tuiguang_str);
            }

            if (model.has_shut_action == 1) {
                holder.closeButton.setVisibility(View.VISIBLE);
                holder.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The inner try keeps an exception from the listener or the report inside
                        // this tap. reportClose receives model itself with a null config.
                        try {
                            if (listener != null) {
                                listener.onCRRemove(position);
                            }
                            CRController.getInstance().reportClose(model, null);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                holder.closeButton.setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.contentContainer.getLayoutParams();
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            holder.contentText.setMaxLines(2);
            if (model.image_style == -1
                    || model.image_style == 0
                    || StringUtils.isEmpty(response.getMainImageUrl())) {
                holder.imageGrid.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.smallImage.setVisibility(View.GONE);
            } else {
                if (model.image_style == 5) {
                    holder.contentText.setMaxLines(3);
                    holder.imageGrid.setVisibility(View.GONE);
                    holder.image.setVisibility(View.GONE);
                    String imgurl = response.getMainImageUrl();
                    if (!StringUtils.isEmpty(imgurl)) {
                        // Example: itemWidth 720, with 12dp as 24 px and 13dp as 26 px, gives
                        // (720-24)/3 = 232 and a container height of 258.
                        params.height = DeviceUtils.dip2px(context, 13) + (itemWidth - DeviceUtils.dip2px(context, 12)) / 3;
                        holder.smallImage.setVisibility(View.VISIBLE);
                        FrescoPainterPen pen = FrescoPainterPen.fromUrl(imgurl).setPlaceholderColor(R.color.black_f).setScaleType(ScalingUtils.ScaleType.FIT_XY);
                        ImageSize imageSize = UrlUtil.getImageSize(imgurl);
                        if(imageSize != null) {
                            // size is a local value here, the same third-width figure used for the
                            // container height above.
                            int size = (itemWidth - DeviceUtils.dip2px(context, 12)) / 3;
                            pen.setResizeWidth(imageSize.getWidth() * size / imageSize.getHeight()).setResizeHeight(size);
                        }
                        FrescoPainter.getInstance().load(holder.smallImage, pen);
                    } else {
                        holder.smallImage.setVisibility(View.GONE);
                    }
                } else if(model.image_style == 3) {
                    holder.image.setVisibility(View.GONE);
                    holder.smallImage.setVisibility(View.GONE);
                    holder.imageGrid.setVisibility(View.VISIBLE);
                    List<String> urls = new ArrayList<>();
                    urls.add(response.getMainImageUrl());
                    GridViewAdapter adapter = new GridViewAdapter(context, urls);
                    holder.imageGrid.setClickable(true);
                    holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CRModel crModel = new CRModel(model);
                            crModel.source = "youdao";
                            crModel.title = response.getTitle();
                            crModel.image = response.getMainImageUrl();
                            crModel.id = response.getAdId();
                            crModel.price = model.price;
                            crModel.ordinal = model.ordinal;
                            if (crModel.getForum_id() <= 0) {
                                crModel.setForum_id(config.getForumId());
                            }
                            if (crModel.getTopic_id() <= 0) {
                                crModel.setTopic_id(config.getTopicId());
                            }
                            CRController.getInstance().reportAction(crModel, ACTION.CLICK);
                            try {
                                response.handleClick(view);
                                response.h(view);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    holder.imageGrid.setAdapter(adapter);
                } else {
                    holder.smallImage.setVisibility(View.GONE);
                    holder.imageGrid.setVisibility(View.GONE);
                    holder.image.setVisibility(View.VISIBLE);
                    boolean enableResize = true;
                    ImageSize imageSize = UrlUtil.getImageSize(response.getMainImageUrl());
                    if (imageSize == null) {
                        if("myad".equals(model.source)){
                            imageSize = new ImageSize(640, 200);
                        }else{
                            imageSize = new ImageSize(640, 300);
                        }

                        enableResize = false;
                    }

                    // 帖子图片
                    RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
                    rlParams.width = itemWidth;
                    rlParams.height = imageSize.getHeight() * itemWidth / imageSize.getWidth();
                    // setLayoutParams is called on the image, so the new width and height apply
                    // before the image loads.
                    holder.image.setLayoutParams(rlParams);
                    FrescoPainterPen pen = FrescoPainterPen.fromUrl(response.getMainImageUrl()).setPlaceholderColor(R.color.black_f).setScaleType(ScalingUtils.ScaleType.FIT_XY);
                    if(enableResize) {
                        pen.setResizeWidth(rlParams.width).setResizeHeight(rlParams.height);
                    }
                    FrescoPainter.getInstance().load(holder.image, pen);
                }
            }
            holder.contentContainer.setLayoutParams(params);
            holder.adContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CRModel crModel = new CRModel(model);
                    crModel.source = "youdao";
                    crModel.title = response.getTitle();
                    crModel.image = response.getMainImageUrl();
                    crModel.id = response.getAdId();
                    crModel.price = model.price;
                    crModel.ordinal = model.ordinal;
                    if (crModel.getForum_id() <= 0) {
                        crModel.setForum_id(config.getForumId());
                    }
                    if (crModel.getTopic_id() <= 0) {
                        crModel.setTopic_id(config.getTopicId());
                    }
                    CRController.getInstance().reportAction(crModel, ACTION.CLICK);
                    try {
                        response.handleClick(view);
                        response.h(view);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills a pregnancy tips slot in one of two shapes chosen by model.content_type. A value of 3
     * gives a banner image of width imgSize with a label placed by tips_position; any other value
     * gives a text row with the response title and text beside a small image. The ad label, the
     * close button and the container click handler are then set the same way for both shapes.
     */
    @Override
    public void bindPregnancyTipsItem(Context context, CRRequestConfig config, PregnancyHomeItemCRManager.ViewHolder holder, final OnCRRemoveListener listener, int imgSize) {
        try {
            reportShow(config);
            // content_type 3 is the only special case; the default block handles every other
            // value, 0 included.
            switch (model.content_type) {
                case 3: {
                    holder.contentLayout.setVisibility(View.GONE);
                    holder.imageAdLabel.setVisibility(View.VISIBLE);
                    holder.contentOneLayout.setVisibility(View.GONE);
                    // tempContext is a final local holding the same Context, read by the image
                    // close listener below.
                    final Context tempContext =context;
                    // imageCloseButton is shown here, but the close-button block after the switch
                    // hides it again when has_shut_action is not 1. That later step decides its
                    // final visibility.
                    holder.imageCloseButton.setVisibility(View.VISIBLE);
                    holder.contentTwoLayout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams tipsParams = (RelativeLayout.LayoutParams) holder.imageAdLabelLayout.getLayoutParams();
                    if (!StringUtils.isEmpty(model.tag_title)) {
                        holder.imageAdLabel.setText(model.tag_title);
                    } else {
                        holder.imageAdLabel.setText(R.string.tag_tuiguang_str);
                    }

                    // tips_position picks a corner for the label: 1 top-left, 2 top-right, 3
                    // bottom-left, 4 bottom-right. addRule with 0 clears a rule and -1 is
                    // RelativeLayout.TRUE, so the two opposite rules are cleared first. Without
                    // that, rules left from an earlier bind of a recycled view could leave
                    // conflicting alignments. Any other value hides the label.
                    if (model.tips_position == 1) {
                        tipsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                        tipsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                        tipsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        tipsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                        holder.imageAdLabel.setVisibility(View.VISIBLE);
                    } else if (model.tips_position == 2) {
                        tipsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                        tipsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                        tipsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                        tipsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                        holder.imageAdLabel.setVisibility(View.VISIBLE);
                    } else if (model.tips_position == 3) {
                        tipsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                        tipsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                        tipsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        tipsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                        holder.imageAdLabel.setVisibility(View.VISIBLE);
                    } else if (model.tips_position == 4) {
                        tipsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                        tipsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                        tipsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                        tipsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                        holder.imageAdLabel.setVisibility(View.VISIBLE);
                    } else {
                        holder.imageAdLabel.setVisibility(View.GONE);
                    }
                    // The rules were changed on the existing params object; setLayoutParams pushes
                    // them back so the label is laid out again.
                    holder.imageAdLabelLayout.setLayoutParams(tipsParams);
                    // In this shape the title shown is model.getTitle(), not the response title.
                    holder.titleText.setText(model.getTitle());
                    String bannerImgUrl = response.getMainImageUrl();
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.black_i));
                    // Resize starts off and is turned on only when a size is found. The fallback
                    // ratio here is 640x200; for example, imgSize 1080 gives 200*1080/640 = 337 px
                    // of height.
                    boolean enableResize = false;
                    ImageSize imageSize = UrlUtil.getImageSize(bannerImgUrl);
                    if (imageSize == null) {
                        imageSize = new ImageSize(640, 200);
                    } else {
                        enableResize = true;
                    }

                    // 帖子图片
                    RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
                    rlParams.width = imgSize;
                    rlParams.height = imageSize.getHeight() * imgSize / imageSize.getWidth();
                    holder.imageView.setLayoutParams(rlParams);
                    FrescoPainterPen pen = FrescoPainterPen.fromUrl(bannerImgUrl).setPlaceholderColor(R.color.black_f).setScaleType(ScalingUtils.ScaleType.FIT_XY);
                    if(enableResize) {
                        pen.setResizeWidth(rlParams.width).setResizeHeight(rlParams.height);
                    }
                    FrescoPainter.getInstance().load(holder.imageView, pen);
                    // Removes the item through the listener using the position field, logs the
                    // fixed event id, and reports the close on a CRModel built from model with
                    // content_type 0.
                    holder.imageCloseButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onCRRemove(position);
                            }
                            AnalysisClickAgent.onEvent(tempContext, "hbanner-gb");
                            CRModel crModel = new CRModel(model);
                            crModel.content_type = 0;
                            CRController.getInstance().reportClose(crModel, null);
                        }
                    });
                    break;
                }
                default: {
                    // The text row hides the banner parts and shows contentOneLayout. The image
                    // view is hidden first and made visible again at the end of this block,
                    // whether or not a URL was found.
                    holder.imageView.setVisibility(View.GONE);
                    holder.contentLayout.setVisibility(View.VISIBLE);
                    holder.contentOneLayout.setVisibility(View.VISIBLE);
                    holder.contentTwoLayout.setVisibility(View.GONE);
                    holder.imageAdLabel.setVisibility(View.GONE);
                    holder.titleText.setText(response.getTitle());
                    holder.contentText.setText(response.getText());
                    String feedImgUrl = response.getMainImageUrl();
                    // f() replaces getMainImageUrl() as the image URL only when F() is true and f() is
                    // non-empty.
                    if(response.F() && !StringUtil.isNullOrEmpty(response.f())) {
                        feedImgUrl = response.f();
                    }
                    // If no usable URL remains, the apk_quavolix_four drawable is set directly, so
                    // the row still shows an image.
                    if (!StringUtil.isNullOrEmpty(feedImgUrl)) {
                        FrescoPainterPen pen = FrescoPainterPen.fromUrl(feedImgUrl).setPlaceholder(R.drawable.apk_quavolix_four).setFailureImage(R.drawable.apk_quavolix_four).setScaleType(ScalingUtils.ScaleType.FIT_XY);
                        ImageSize imageSize = UrlUtil.getImageSize(feedImgUrl);
                        if(imageSize != null) {
                            // single is one third of imgSize less 12dp and becomes the resize
                            // height. Example: imgSize 1080 with 12dp as 36 px gives (1080-36)/3 =
                            // 348, and a 400x300 image gets a resize of 464x348.
                            int single = (imgSize - DeviceUtils.dip2px(context, 12)) / 3;
                            pen.setResizeWidth(imageSize.getWidth() * single / imageSize.getHeight()).setResizeHeight(single);
                        }
                        FrescoPainter.getInstance().load(holder.imageView, pen);
                    } else {
                        holder.imageView.setImageResource(R.drawable.apk_quavolix_four);
                    }
                    holder.imageView.setVisibility(View.VISIBLE);
                    break;
                }
            }

            // adLabel is set in both shapes; in shape 3 it comes in addition to imageAdLabel.
            holder.adLabel.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(model.tag_title)) {
                holder.adLabel.setText(model.tag_title);
            } else {
                holder.adLabel.setText(R.string.tag_tuiguang_str);
            }
            // When has_shut_action is not 1, both close buttons are hidden here.
            if (model.has_shut_action == 1) {
                holder.closeButton.setVisibility(View.VISIBLE);
                holder.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCRRemove(position);
                        }
                        AnalysisClickAgent.onEvent(context, "hbanner-gb");
                        CRModel crModel = new CRModel(model);
                        crModel.content_type = 0;
                        CRController.getInstance().reportClose(model, null);
                    }
                });
            } else {
                holder.closeButton.setVisibility(View.GONE);
                holder.imageCloseButton.setVisibility(View.GONE);
            }
            // holder.container is the click target for both shapes, so a tap on the banner or on
            // the text row takes the same reporting path.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CRModel crModel = new CRModel(model);
                    crModel.source = "youdao";
                    crModel.title = response.getTitle();
                    crModel.image = response.getMainImageUrl();
                    crModel.id = response.getAdId();
                    crModel.price = model.price;
                    crModel.ordinal = model.ordinal;
                    if (crModel.getForum_id() <= 0) {
                        crModel.setForum_id(config.getForumId());
                    }
                    if (crModel.getTopic_id() <= 0) {
                        crModel.setTopic_id(config.getTopicId());
                    }
                    CRController.getInstance().reportAction(crModel, ACTION.CLICK);
                    try {
                        response.handleClick(view);
                        response.h(view);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Fills a pregnancy home item with avatar, name, the response title in contentText, the ad
     * label, the close button and an image chosen by image_style. Here style 5 uses a fixed 90dp
     * image height, and the layout changes the content text's bottom padding instead of its max
     * lines. As in bindHomeStyledItem, only -1 or an empty URL hides the images.
     */
    @Override
    public void bindPregnancyImageItem(Context context, CRRequestConfig config, PregnancyHomeItemCRManager.ViewHolder holder, final OnCRRemoveListener listener, int itemWidth, int avatarSize, int descSize) {
        try {
            reportShow(config);

            // 设置用户信息
            if (null != model.user && !StringUtils.isEmpty(model.user.avatar)) {
                FrescoPainterPen pen = FrescoPainterPen.fromUrl(model.user.avatar)
                        .setPlaceholder(R.drawable.apk_first_meetyouicon_home).setFailureImage(R.drawable.apk_first_meetyouicon_home).setCircle(true);
                if (UrlUtil.getImageSize(model.user.avatar) != null)
                    pen.setResizeWidth(avatarSize).setResizeHeight(avatarSize);
                FrescoPainter.getInstance().load(holder.avatarImage, pen);
            } else {
                FrescoPainterPen pen = FrescoPainterPen.fromResource(R.drawable.apk_first_meetyouicon_home);
                FrescoPainter.getInstance().load(holder.avatarImage, pen);
            }

            if (null != model && null != model.user) {
                holder.nameText.setText(model.user.screen_name);
            }

            if (!StringUtils.isEmpty(response.getTitle())) {
                holder.contentText.setVisibility(View.VISIBLE);
                // As in bindHomeItemStyled, the text from getTitle() goes into tvContent.
                holder.contentText.setText(response.getTitle());
            } else {
                holder.contentText.setVisibility(View.GONE);
            }

            // The divider is hidden on every bind of this item.
            holder.divider.setVisibility(View.GONE);
            holder.adLabel.setVisibility(View.VISIBLE);

            if (!StringUtils.isEmpty(model.tag_title)) {
                holder.adLabel.setText(model.tag_title);
            } else {
                holder.adLabel.setText(R.string.tag_tuiguang_str);
            }

            if (model.has_shut_action == 1) {
                holder.closeButton.setVisibility(View.VISIBLE);
                holder.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (listener != null) {
                                listener.onCRRemove(position);
                            }
                            CRController.getInstance().reportClose(model, null);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                holder.closeButton.setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.contentContainer.getLayoutParams();
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // Padding is reset to zero on every bind before the image branch, so a recycled holder
            // that last had no image does not keep the 5dp bottom padding.
            holder.contentText.setPadding(0, 0, 0, 0);
            if (model.image_style == -1 || StringUtils.isEmpty(response.getMainImageUrl())) {
                // With no image, the content text gets 5dp of bottom padding; for example 15 px if
                // dip2px gives 3 px per dp.
                holder.contentText.setPadding(0, 0, 0, DeviceUtils.dip2px(context, 5));
                holder.imageView.setVisibility(View.GONE);
                holder.smallImage.setVisibility(View.GONE);
                holder.imageGrid.setVisibility(View.GONE);
            } else {
                if (model.image_style == 5) {
                    holder.imageGrid.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.GONE);
                    String imgurl = response.getMainImageUrl();
                    if (!StringUtils.isEmpty(imgurl)) {
                        // Style 5 has a fixed 90dp image height and a container 10dp taller.
                        // Example: at 3 px per dp, that is a 270 px image in a 300 px container,
                        // and a 400x300 image gets a resize width of 400*270/300 = 360.
                        int size = DeviceUtils.dip2px(context, 90);
                        params.height = DeviceUtils.dip2px(context, 10) + size;
                        holder.smallImage.setVisibility(View.VISIBLE);
                        FrescoPainterPen pen = FrescoPainterPen.fromUrl(imgurl).setPlaceholderColor(R.color.black_f).setScaleType(ScalingUtils.ScaleType.FIT_XY);
                        ImageSize imageSize = UrlUtil.getImageSize(imgurl);
                        if(imageSize != null) {
                            pen.setResizeWidth(imageSize.getWidth() * size / imageSize.getHeight()).setResizeHeight(size);
                        }
                        FrescoPainter.getInstance().load(holder.smallImage, pen);
                    } else {
                        holder.smallImage.setVisibility(View.GONE);
                    }

                } else if (model.image_style == 3) {
                    holder.imageView.setVisibility(View.GONE);
                    holder.smallImage.setVisibility(View.GONE);
                    holder.imageGrid.setVisibility(View.VISIBLE);
                    List<String> urls = new ArrayList<>();
                    urls.add(response.getMainImageUrl());
                    // Same one-cell grid as the other layouts; its cell handler follows the
                    // container handler below.
                    GridViewAdapter adapter = new GridViewAdapter(context, urls);
                    holder.imageGrid.setClickable(true);
                    holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CRModel crModel = new CRModel(model);
                            crModel.source = "youdao";
                            crModel.title = response.getTitle();
                            crModel.image = response.getMainImageUrl();
                            crModel.id = response.getAdId();
                            crModel.price = model.price;
                            crModel.ordinal = model.ordinal;
                            if (crModel.getForum_id() <= 0) {
                                crModel.setForum_id(config.getForumId());
                            }
                            if (crModel.getTopic_id() <= 0) {
                                crModel.setTopic_id(config.getTopicId());
                            }
                            CRController.getInstance().reportAction(crModel, ACTION.CLICK);
                            try {
                                response.handleClick(view);
                                response.h(view);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    holder.imageGrid.setAdapter(adapter);
                } else {
                    holder.smallImage.setVisibility(View.GONE);
                    holder.imageGrid.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.VISIBLE);
                    boolean enableResize = true;
                    ImageSize imageSize = UrlUtil.getImageSize(response.getMainImageUrl());
                    if (imageSize == null) {
                        imageSize = new ImageSize(640, 300);
                        enableResize = false;
                    }
                    RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
                    rlParams.width = itemWidth;
                    // Example: itemWidth 720 and a 1280x720 image give 720*720/1280 = 405 px of
                    // height.
                    rlParams.height = imageSize.getHeight() * itemWidth / imageSize.getWidth();
                    holder.imageView.setLayoutParams(rlParams);
                    FrescoPainterPen pen = FrescoPainterPen.fromUrl(response.getMainImageUrl()).setPlaceholderColor(R.color.black_f).setScaleType(ScalingUtils.ScaleType.FIT_XY);
                    if(enableResize) {
                        int width = rlParams.width;
                        int height = rlParams.height;
                        pen.setResizeWidth(width).setResizeHeight(height);
                    }
                    FrescoPainter.getInstance().load(holder.imageView, pen);
                }
            }
            // Applies either the WRAP_CONTENT reset or the style 5 height chosen above.
            holder.contentContainer.setLayoutParams(params);
            // In the pregnancy layouts, container rather than adContainer is the click target; the
            // report is sent before handleClick and h run.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CRModel crModel = new CRModel(model);
                    crModel.source = "youdao";
                    crModel.title = response.getTitle();
                    crModel.image = response.getMainImageUrl();
                    crModel.id = response.getAdId();
                    crModel.price = model.price;
                    crModel.ordinal = model.ordinal;
                    if (crModel.getForum_id() <= 0) {
                        crModel.setForum_id(config.getForumId());
                    }
                    if (crModel.getTopic_id() <= 0) {
                        crModel.setTopic_id(config.getTopicId());
                    }
                    CRController.getInstance().reportAction(crModel, ACTION.CLICK);
                    try {
                        response.handleClick(view);
                        response.h(view);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
