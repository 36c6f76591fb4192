/*
 * Inflates a banner layout and shows one ad image in it. showBanner picks the image URL, sizes the
 * image view to the screen width and the image's aspect ratio, and starts loading the image. It
 * hides the tag and close button until a second load reports success, and then refreshViews places
 * the tag in a corner and shows the close button when allowed. The loaded and removed flags are
 * shared by the load callback and the close button, so a banner that has been closed is not drawn
 * again.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.listener.MinibannerShowListener;
import com.quavolix.crsdk.listener.OnCRClickListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.UrlUtil;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.FrescoPainterPen;
import com.quavolix.frescopainter.PainterCallBack;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.beans.ImageSize;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * 一张图片的横幅广告（圈子顶部的大banner、右侧的mini-banner、今日密报的banner）：
 * 图片加载完成后显示，角上可显示推广标签，可关闭，点击时上报并交给点击监听。
 */
public class BannerView {
    private Context context;
    private boolean isMini;
    private String tagTitle;
    private int tipsPosition;
    private CRRequestConfig config;
    private OnCRClickListener clickListener;

    private View rootView;
    private LoaderImageView imageView;
    private TextView tagView;
    private ImageView closeView;

    private CRModel model;
    private boolean loaded;
    private boolean removed;
    private int imageHeight;

    public BannerView(Context context, boolean isMini, String tagTitle, int tipsPosition, CRRequestConfig config, OnCRClickListener clickListener) {
        this.context = context;
        this.isMini = isMini;
        this.tagTitle = tagTitle;
        this.tipsPosition = tipsPosition;
        this.config = config;
        this.clickListener = clickListener;
        // A config with its own inflater is used first, and otherwise the context's inflater; a
        // null config is allowed here.
        LayoutInflater inflater = config != null && config.getInflater() != null ? config.getInflater() : LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.ad_banner_view, null);
        imageView = (LoaderImageView) rootView.findViewById(R.id.iv_banner);
        tagView = (TextView) rootView.findViewById(R.id.tv_banner_tag);
        closeView = (ImageView) rootView.findViewById(R.id.iv_banner_close);
    }

    public View getRootView() {
        return rootView;
    }

    public LoaderImageView getImage() {
        return imageView;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * Returns the laid-out height when there is one; before layout it falls back to the height
     * computed in showBanner, which is 0 until showBanner has run.
     */
    public int getImageHeight() {
        return imageView.getHeight() > 0 ? imageView.getHeight() : imageHeight;
    }

    /**
     * 显示广告
     *
     * @param fadeIn   原来没有banner时淡入显示
     * @param isMini   mini-banner 用小图（mini_img）
     * @param listener 图片加载完成后回调
     */
    public void showBanner(final CRModel model, final boolean fadeIn, boolean isMini, final MinibannerShowListener listener) {
        this.model = model;
        // The isMini parameter, not the field, picks the URL: the mini image, else the first entry
        // of images when that list is non-empty, else image.
        String url = isMini ? model.getMini_img() : (model.images != null && model.images.size() > 0 ? model.images.get(0) : model.image);
        // With no URL the whole banner is hidden and no load, click or close handlers are set,
        // although the model is still stored.
        if (StringUtils.isEmpty(url)) {
            rootView.setVisibility(View.GONE);
            return;
        }
        int width = DeviceUtils.getScreenWidth(context);
        if (isMini) {
            width = width / 4;
        }
        ImageSize size = UrlUtil.getImageSize(url);
        // The height keeps the image's aspect ratio at the chosen width, multiplying before the
        // integer division. A 640x200 image on a 1080 screen gives 200*1080/640 = 337, and a mini
        // banner on that screen is 270 wide. Without size info the height falls back to 200/640 of
        // the width.
        imageHeight = size != null ? size.getHeight() * width / size.getWidth() : width * 200 / 640;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.width = width;
        params.height = imageHeight;
        imageView.setLayoutParams(params);
        FrescoPainterPen pen = FrescoPainterPen.newPen(url).setPlaceholderColor(R.color.black_f)
                .setScaleType(ScalingUtils.ScaleType.FIT_XY).setResizeWidth(width).setResizeHeight(imageHeight);
        FrescoPainter.getInstance().load(imageView, pen);
        hideViews();
        // The callback of this second load, not the display load above, sets loaded and reveals
        // the tag, the close button and the fade-in.
        FrescoPainter.getInstance().loadImage(url, new PainterCallBack() {
            @Override
            public void onSuccess(String uri, Bitmap bitmap) {
                loaded = true;
                // loaded is set even when the banner has been closed, but a banner closed before
                // the image arrived is not refreshed, animated or announced.
                if (removed) {
                    return;
                }
                refreshViews(model);
                if (fadeIn) {
                    AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                    animation.setDuration(300);
                    rootView.startAnimation(animation);
                }
                if (listener != null) {
                    listener.onMinibannerShow();
                }
            }

            // On failure nothing changes: loaded stays false, the tag and close button stay hidden
            // and the show listener is not called.
            @Override
            public void onFailure(String uri, Throwable throwable) {
            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report gets a copy whose forum and topic ids, when zero or negative, are
                // filled from the config; the click listener gets the original, unchanged model.
                CRModel clickModel = new CRModel(model);
                if (config != null) {
                    if (clickModel.getForum_id() <= 0) {
                        clickModel.setForum_id(config.getForumId());
                    }
                    if (clickModel.getTopic_id() <= 0) {
                        clickModel.setTopic_id(config.getTopicId());
                    }
                }
                CRController.getInstance().reportAction(clickModel, ACTION.CLICK);
                if (clickListener != null) {
                    clickListener.onCRClick(model);
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removed is set before hiding, so a load that finishes later leaves the banner
                // hidden.
                removed = true;
                rootView.setVisibility(View.GONE);
                CRController.getInstance().reportClose(model, config);
            }
        });
    }

    /**
     * 隐藏标签和关闭按钮（动画期间）
     */
    public void hideViews() {
        tagView.setVisibility(View.GONE);
        closeView.setVisibility(View.GONE);
    }

    /**
     * 按广告显示标签和关闭按钮
     */
    public void refreshViews(CRModel model) {
        if (model == null) {
            return;
        }
        // The ad's own tag title and tips position override the constructor defaults: an empty
        // title falls back to tagTitle, and a position of zero or less falls back to tipsPosition.
        String tag = StringUtils.isEmpty(model.tag_title) ? tagTitle : model.tag_title;
        int position = model.tips_position > 0 ? model.tips_position : tipsPosition;
        if (position <= 0 || position > 4) {
            tagView.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tagView.getLayoutParams();
            // Positions map to corners: 1 and 2 are top, 3 and 4 are bottom, odd is left and even
            // is right, so 3 is bottom-left. Passing 0 clears a rule, which matters when
            // refreshViews runs again on the same view with another position.
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, position <= 2 ? RelativeLayout.TRUE : 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, position > 2 ? RelativeLayout.TRUE : 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, position % 2 == 1 ? RelativeLayout.TRUE : 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, position % 2 == 0 ? RelativeLayout.TRUE : 0);
            tagView.setLayoutParams(params);
            tagView.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(tag)) {
                tagView.setText(R.string.tag_tuiguang_str);
            } else {
                tagView.setText(tag);
            }
        }
        // The close button needs has_shut_action equal to 1 and the constructor's isMini to be
        // false.
        closeView.setVisibility(model.has_shut_action == 1 && !isMini ? View.VISIBLE : View.GONE);
    }
}
