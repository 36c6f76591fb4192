/*
 * Renders an image-and-text ad in a topic detail header. The constructor inflates the layout and
 * caches its views. bindData loads the first image as an icon, sets the tag, title and
 * description, and routes container clicks to handleClick. handleClick first notifies the config's
 * click listener with the bound model. It then reports a CLICK with forum and topic ids filled
 * from the config, and records statistics events.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.UrlUtil;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.FrescoPainterPen;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.beans.ImageSize;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * CRSDK-帖子详情头部-图文
 * @ClassName TopicDetailHeaderPicTextView.java
 */
public class TopicDetailHeaderPicTextView extends BaseView {
    private Context context;
    private View rootView;
    private ViewGroup container;
    private LoaderImageView iconView;//icon
    private TextView titleView;//标题
    private TextView descView;//描述

    private TextView tagView;//广告标签
    //配置信息
    private CRRequestConfig requestConfig;
    
    public TopicDetailHeaderPicTextView(Context context, CRRequestConfig requestConfig) {
        this.context = context;
        this.requestConfig = requestConfig;
        
        // Without a config inflater, the skin ViewFactory's inflater is used. Either way the view
        // has no parent until the caller adds rootView.
        if (requestConfig.getInflater() == null) {
        	ViewFactory viewFactory = ViewFactory.getInstance(this.context);
            rootView = viewFactory.getLayoutInflater(this.context).inflate(R.layout.ad_topic_detail_header_pic_txt, null);
        } else {
            rootView = requestConfig.getInflater().inflate(R.layout.ad_topic_detail_header_pic_txt, null);
        }
        
        container = (ViewGroup) rootView.findViewById(R.id.ll_ad_container);
        iconView = (LoaderImageView) rootView.findViewById(R.id.iv_image);
        titleView = (TextView) rootView.findViewById(R.id.tv_content);
        descView = (TextView) rootView.findViewById(R.id.tv_des);
        tagView = (TextView) rootView.findViewById(R.id.tv_tuiguang);
    }
    
    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void bindData(final CRModel model) {
        try {
        	// The black background stands in while the image loads, and it matches the failure
        	// resource.
        	iconView.setBackgroundResource(R.color.black_f);
            // A null images list throws, and the catch skips the remaining fields and the click
            // listener. An empty list or an empty first URL leaves only the black background.
            if (model.images.size() > 0) {
                String imageUrl = model.images.get(0);
                if (!StringUtils.isEmpty(imageUrl)) {
                	FrescoPainterPen pen = FrescoPainterPen.fromUrl(imageUrl)
        				.setFailureRes(R.color.black_f)
        				.setOverlayScaleType(ScalingUtils.ScaleType.FIT_XY);
                	// With a known size, the icon is decoded 50dp high with a proportional width.
                	// For example, 120x60 at maxPx 150 gives w = 120*150/60 = 300.
                	ImageSize size = UrlUtil.getImageSize(imageUrl);
        			if (size != null) {
        				int maxPx = DeviceUtils.dip2px(this.context, 50.0f);
        				int w = size.getWidth() * maxPx / size.getHeight();
        				pen.setResizeWidth(w).setResizeHeight(maxPx);
        			}
        			FrescoPainter.getInstance().load(this.iconView, pen);
                }
            }
            
            // An empty tag title falls back to the default tag string resource.
            if (!StringUtils.isEmpty(model.tag_title)) {
                tagView.setText(model.tag_title);
            } else {
                tagView.setText(R.string.tag_tuiguang_str);
            }
            
            // An empty title or content hides its view with GONE, so the layout collapses that
            // space instead of showing blank text.
            if (!StringUtils.isEmpty(model.title)) {
            	titleView.setVisibility(View.VISIBLE);
                titleView.setText(model.title);
            }else{
            	titleView.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(model.content)) {
            	descView.setVisibility(View.VISIBLE);
                descView.setText(model.content);
            }else{
            	descView.setVisibility(View.GONE);
            }
            
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick(model);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null model is ignored.
     */
    final void handleClick(CRModel model) {
        if (model != null) {
            try {
                // 处理点击事件
            	if (requestConfig.getOnCRClickListener() != null) {
                	requestConfig.getOnCRClickListener().onCRClick(model);
                }
                // Forum and topic ids are set on a new CRModel built from the model, and only
                // where its own value is zero or negative. The listener above saw the model
                // without these fallbacks.
                CRModel setModel = new CRModel(model);
                if (setModel.getForum_id() <= 0) {
                    setModel.setForum_id(requestConfig.getForumId());
                }
                if (setModel.getTopic_id() <= 0) {
                    setModel.setTopic_id(requestConfig.getTopicId());
                }
                CRController.getInstance().reportAction(setModel, ACTION.CLICK);
                // Statistics are recorded after the CLICK report. Any exception in these steps is
                // caught and only printed, and the steps after it are skipped.
                AppStatisticsController.getInstance().popIfTopIs("002");
                AppStatisticsController.getInstance().recordEvent(context.getApplicationContext(),model.type,"006000", 0, model.id, model.attr_text, model.attr_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
