/*
 * ListView manager that shows ads from the request config as image or video rows in a community
 * home feed, or as empty placeholders. getItemViewType returns maxViewTypes for loaded or
 * non-qualifying items. It returns videoItemType for type-one sources with a non-empty video field
 * when video is enabled, and imageItemType otherwise. getView inflates the matching layout once
 * per new view, caches its children in a ViewHolder tag and toggles the top and bottom dividers
 * from the adapter's insert rules. It then hands binding to the data model with the precomputed
 * pixel sizes; the remove callback asks the adapter to mark that position ready.
 */
package com.quavolix.crsdk.view.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRSource;
import com.quavolix.crsdk.video.JCVideoView;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * 类描述：除原有的CR广告view显示之外，显示其他view的管理器
 **/
public class CommunityHomeItemCRManager extends BaseViewManager {
    /**
     * Field initializers run after the superclass constructor returns, so context is already set
     * here. Each size is computed once per manager, not per row.
     */
    private int contentWidth = DeviceUtils.getScreenWidth(context.getApplicationContext()) - DeviceUtils.dip2px(context.getApplicationContext(), 24.0f);
    private int titleHeight = DeviceUtils.dip2px(context.getApplicationContext(), 40.0f);// 标题高度
    private int paddingSmall = DeviceUtils.dip2px(context, 18.0f);// 图片之间的距离
    private int imageHeight = DeviceUtils.dip2px(context, 110.0f);// 图片的高度
    private int imageWidth = (DeviceUtils.getScreenHeight(context) - DeviceUtils.dip2px(context, 50.0f));// 图片的宽度
    private int dividerHeight = DeviceUtils.dip2px(context, 22.0f) + DeviceUtils.dip2px(context, 45.0f);

    /**
     * Ad types sit above the placeholder type: with maxViewTypes 54, image is 55 and video is 56.
     */
    private final int imageItemType = maxViewTypes + 1;// 图片广告的type
    private final int videoItemType = maxViewTypes + 2;// 视频广告的type

    public CommunityHomeItemCRManager(Context context, CRRequestConfig mRequestConfig, FeedsAdapter adapter) {
        super(context, mRequestConfig, adapter);
    }

    /**
     * 返回true表示有效
     */
    @Override
    public boolean isValid(CRDataModel crDataModel) {
        // True means there is no ad to show: the source is missing, or it is neither type one nor
        // the fixed source string. equals runs only when isNull returned false.
        return StringUtil.isNull(crDataModel.getModel().source) || (!CRSource.isTypeOne(crDataModel.getModel()) && !crDataModel.getModel().source.equals("taobao"));
    }


    /**
     * 除原有的类型之外，还需要3种新的类型view
     */
    @Override
    public int getViewTypeCount2() {
        // Counted on top of the original types: with 4 originals this gives 57 types, numbered up
        // to 56, which equals maxViewTypes + 2, the highest type used here.
        return extraViewTypes + 3;
    }

    /**
     * 判断不同条件显示不同的view
     */
    @Override
    public int getItemViewType(CRDataModel crDataModel) {
        // Loaded items and items without a qualifying source both fall back to the placeholder
        // type maxViewTypes.
        if (crDataModel.loaded || isValid(crDataModel)) {// 无效广告，直接显示没线索
            return maxViewTypes;
        }
        // Video needs all three conditions; a type-one item lacking a video field, or with video
        // disabled in the config, falls back to imageItemType.
        if (CRSource.isTypeOne(crDataModel.getModel()) && !StringUtils.isEmpty(crDataModel.getModel().video) && requestConfig.isVideoEnabled()) {
            return videoItemType;
        }
        return imageItemType;
    }

    /**
     * Reassigned on every getView call; the view binding code reads it through the holder argument
     * passed below.
     */
    private ViewHolder holder;

    @Override
    public View getView(int position, CRDataModel crDataModel, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(crDataModel);
        // The layout is chosen only when the view is first created; a recycled view keeps the
        // holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            if (viewType == maxViewTypes) {
                convertView = new View(context);
            } else {
                if (viewType == videoItemType) {// 视频
                    // The config's inflater is used when set, and the skin ViewFactory's inflater
                    // otherwise; both inflate with a null root.
                    if (requestConfig.getInflater() == null) {
                        convertView = ViewFactory.from(context).getLayoutInflater(context).inflate(R.layout.ad_communityhome_list_video_item, null);
                    } else {
                        convertView = requestConfig.getInflater().inflate(R.layout.ad_communityhome_list_video_item, null);
                    }
                } else {// 图片或者文字
                    if (requestConfig.getInflater() == null) {
                        convertView = ViewFactory.from(context).getLayoutInflater(context).inflate(R.layout.ad_communityhome_list_item, null);
                    } else {
                        convertView = requestConfig.getInflater().inflate(R.layout.ad_communityhome_list_item, null);
                    }
                }
                // Only inflated rows look up children, so a placeholder's holder has all fields
                // null.
                holder.bindViews(convertView, viewType);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This early return keeps the placeholder away from the divider and binding code, which
        // would dereference the null holder fields.
        if (viewType == maxViewTypes) {// 无需显示
            return convertView;
        }
        // The bottom divider is hidden when the adapter can append after this position, or insert
        // after it for the config's current index.
        if (adapter.canAppendAfter(position) || adapter.canInsertAfter(position, requestConfig.getCurrentIndex())) {// 隐藏原有的分割线
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The top divider shows only when the adapter reports an original or direct insert at this
        // position for the current index.
        if (adapter.canInsertOriginal(position, requestConfig.getCurrentIndex()) || adapter.canInsertAt(position, requestConfig.getCurrentIndex())) {
            holder.topDivider.setVisibility(View.VISIBLE);
        } else {
            holder.topDivider.setVisibility(View.GONE);
        }
        if (viewType == videoItemType) {// 视频
            // The data model does the binding using the precomputed sizes. The callback checks
            // adapter for null because clear may have dropped it before a removal fires.
            crDataModel.bindCommunityHomeVideoItem(context, requestConfig, holder, convertView, parent, new OnCRRemoveListener() {
                @Override
                public void onCRRemove(int position) {
                    if (adapter != null) {
                        adapter.markItemReady(position);
                    }
                }
            }, this.contentWidth, this.titleHeight, this.paddingSmall, this.imageHeight, this.imageWidth, this.dividerHeight);
        } else {// 图片或者文字
            crDataModel.bindCommunityHomeItem(context, requestConfig, holder, convertView, parent, new OnCRRemoveListener() {
                @Override
                public void onCRRemove(int position) {
                    if (adapter != null) {
                        adapter.markItemReady(position);
                    }
                }
            }, this.contentWidth, this.titleHeight, this.paddingSmall, this.imageHeight, this.imageWidth, this.dividerHeight);
        }
        return convertView;
    }

    public class ViewHolder {
        public LinearLayout contentContainer;// 整个布局
        public View adContainer;

        public LoaderImageView avatar;// 头像
        public LoaderImageView recommendIcon;//推荐图标
        public TextView nameText;// 名称
        public View contentView;// 内容布局
        public TextView contentText;// 内容
        public TextView descText;// 描述

        public LoaderImageView image;
        public MeasureGridView imageGrid;
        public LoaderImageView smallImage;
        public JCVideoView video;
        public ImageView closeButton;
        public TextView promoText;// 推广
        public View topDivider;// 顶部的分割线
        public View divider;// 底部的分割线


        /**
         * 查找各个子view
         */
        private void bindViews(View convertView, int viewType) {
            adContainer = convertView.findViewById(R.id.rl_ad_container);
            divider = convertView.findViewById(R.id.divider);
            topDivider = convertView.findViewById(R.id.top_divider);
            avatar = (LoaderImageView) convertView.findViewById(R.id.iv_avatar);
            recommendIcon = (LoaderImageView) convertView.findViewById(R.id.iv_icon_recommand);
            nameText = (TextView) convertView.findViewById(R.id.tv_name);
            contentView = convertView.findViewById(R.id.ll_content);
            contentText = (TextView) convertView.findViewById(R.id.tv_content);
            descText = (TextView) convertView.findViewById(R.id.tv_des);
            promoText = (TextView) convertView.findViewById(R.id.tv_tuiguang);//推广
            closeButton = (ImageView) convertView.findViewById(R.id.iv_title_close);// 删除按钮
            contentContainer = (LinearLayout) convertView.findViewById(R.id.ll_content_container);

            // Video rows look up only the video container; image and text rows look up the large
            // image, and image rows also the grid and small image.
            if (viewType != videoItemType) {
                if (viewType == imageItemType) {// 图片广告
                    imageGrid = (MeasureGridView) convertView.findViewById(R.id.gvImage);
                    smallImage = (LoaderImageView) convertView.findViewById(R.id.iv_image_small);
                    LinearLayout.LayoutParams slp = (LinearLayout.LayoutParams) smallImage.getLayoutParams();
                    // The small image is made square with a side of one third of (contentWidth
                    // minus 12dp): with contentWidth 1008 px and 12dp as 36 px, the side is 324
                    // px.
                    slp.width = (contentWidth - DeviceUtils.dip2px(CommunityHomeItemCRManager.this.context, 12.0f)) / 3;
                    slp.height = slp.width;
                    smallImage.setLayoutParams(slp);
                }
                image = (LoaderImageView) convertView.findViewById(R.id.iv_image);
            } else {// 视频
                video = (JCVideoView) convertView.findViewById(R.id.v_videocontainder);
            }

        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
    }
}
