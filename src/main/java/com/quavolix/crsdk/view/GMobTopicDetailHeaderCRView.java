/*
 * Builds an AdMob native content ad view for a topic detail header. The constructor inflates the
 * layout, whose root must be a NativeContentAdView, and finds the title, body, image and tag
 * views. setData registers these as the ad's asset views, fills them from the ad, hands the ad to
 * the view and reports a show. A null ad hides the view and reports nothing.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.manager.AdmobManager;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

/**
 * 话题详情头部的 AdMob 内容广告：标题、正文和第一张图放进 NativeContentAdView，展示时上报，点击交给 AdmobManager 上报。
 */
public class GMobTopicDetailHeaderCRView {
    private Context context;
    private CRRequestConfig config;
    private NativeContentAdView adView;
    private TextView titleView;
    private TextView contentView;
    private ImageView imageView;
    private TextView tagView;

    public GMobTopicDetailHeaderCRView(Context context, CRRequestConfig config) {
        this.context = context;
        this.config = config;
        // config must not be null, because getInflater is called on it directly.
        LayoutInflater inflater = config.getInflater() != null ? config.getInflater() : LayoutInflater.from(context);
        adView = (NativeContentAdView) inflater.inflate(R.layout.ad_topic_detail_header_gmob, null);
        titleView = (TextView) adView.findViewById(R.id.tvAdTitle);
        contentView = (TextView) adView.findViewById(R.id.tvAdContent);
        imageView = (ImageView) adView.findViewById(R.id.ivAdImage);
        tagView = (TextView) adView.findViewById(R.id.tv_tuiguang);
    }

    public View getView() {
        return adView;
    }

    public void setData(final CRModel model, final AdmobManager manager, final NativeContentAd ad) {
        if (ad == null) {
            adView.setVisibility(View.GONE);
            return;
        }
        // Asset views are registered and filled before setNativeAd, which is the order AdMob
        // expects for tracking them.
        adView.setHeadlineView(titleView);
        adView.setBodyView(contentView);
        adView.setImageView(imageView);
        titleView.setText(ad.getHeadline());
        contentView.setText(ad.getBody());
        List<NativeAd.Image> images = ad.getImages();
        // Only the first image is shown, and only if it already has a drawable; otherwise the
        // image view is hidden.
        if (images != null && images.size() > 0 && images.get(0).getDrawable() != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(images.get(0).getDrawable());
        } else {
            imageView.setVisibility(View.GONE);
        }
        // model must not be null. Its tag title, when non-empty, replaces the built-in promotion
        // string.
        if (!StringUtils.isEmpty(model.tag_title)) {
            tagView.setText(model.tag_title);
        } else {
            tagView.setText(R.string.tag_tuiguang_str);
        }
        adView.setNativeAd(ad);
        // A show is reported on every setData call with a non-null ad, so binding the same ad
        // twice reports it twice.
        manager.reportShow(model, config);
        // A click anywhere on the ad view is reported through the manager with the model, the
        // config and the ad.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.reportClick(model, config, ad);
            }
        });
    }
}
