/*
 * Builds rows for a topic list, giving each feed item a blank placeholder, an image list layout or
 * a video layout. getItemViewType decides from the loaded flag, the source and the video string.
 * getView inflates or reuses the row, binds its views through ViewHolder, sets the dividers from
 * adapter position checks, and passes the row to the item's bind method with screen-derived sizes.
 * For list rows, ViewHolder also resizes the small image into a square when its views are first
 * looked up.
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

public class TopicItemCRManager extends BaseViewManager {
    /**
     * This is computed once at construction from the application context as screen width less
     * 20dp. For example, if 20dp converts to 60 pixels on a 1080-pixel-wide screen, the result is
     * 1020.
     */
    private int contentWidth = DeviceUtils.getScreenWidth(context.getApplicationContext()) - DeviceUtils.dip2px(context.getApplicationContext(), 20.0f);
    private int thumbHeight = DeviceUtils.dip2px(context, 50.0f);
    private int screenHeight = DeviceUtils.getScreenHeight(context);
    /**
     * This is the sum of two converted lengths, 22dp and 45dp, and it is passed to both bind
     * methods together with screenHeight.
     */
    private int footerHeight = DeviceUtils.dip2px(context, 22.0f) + DeviceUtils.dip2px(context, 45.0f);
    private final int styleList = maxViewTypes + 1;
    private final int styleVideo = maxViewTypes + 2;

    public TopicItemCRManager(Context context, CRRequestConfig requestConfig, FeedsAdapter adapter) {
        super(context, requestConfig, adapter);
    }

    @Override
    public boolean isValid(CRDataModel item) {
        // Returns true, which yields the blank placeholder, when StringUtil.isNull reports the
        // source, or when the source is neither type one nor "taobao". A "taobao" item that is not
        // type one is therefore drawn, and always as styleList, since the video style requires a
        // type-one source.
        return StringUtil.isNull(item.getModel().source) || (!CRSource.isTypeOne(item.getModel()) && !item.getModel().source.equals("taobao"));
    }

    @Override
    public int getViewTypeCount2() {
        // Adds three types to extraViewTypes: the placeholder, styleList and styleVideo.
        return extraViewTypes + 3;
    }

    @Override
    public int getItemViewType(CRDataModel item) {
        if (item.loaded || isValid(item))
            return maxViewTypes;
        // The video style needs a type-one source, a non-empty video string and video enabled in
        // requestConfig. The same item with video disabled gets styleList.
        if (CRSource.isTypeOne(item.getModel()) && !StringUtils.isEmpty(item.getModel().video) && requestConfig.isVideoEnabled())
            return styleVideo;
        return styleList;
    }

    /**
     * Every getView call overwrites this with the holder of the row being handled.
     */
    private ViewHolder viewHolder;

    @Override
    public View getView(int position, CRDataModel item, View convertView, ViewGroup parent) {
        View view;
        int viewType = getItemViewType(item);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The placeholder is a bare View tagged with an unbound holder; only drawn styles go
            // through bindViews.
            if (viewType == maxViewTypes) {
                view = new View(context);
            } else {
                if (viewType == styleVideo) {
                    if (requestConfig.getInflater() == null) {
                        view = ViewFactory.from(context).getLayoutInflater(context).inflate(R.layout.ad_topic_list_video_item, null);
                    } else {
                        view = requestConfig.getInflater().inflate(R.layout.ad_topic_list_video_item, null);
                    }
                } else {
                    if (requestConfig.getInflater() == null) {
                        view = ViewFactory.from(context).getLayoutInflater(context).inflate(R.layout.ad_topic_list_item, null);
                    } else {
                        view = requestConfig.getInflater().inflate(R.layout.ad_topic_list_item, null);
                    }
                }
                viewHolder.bindViews(view, viewType);
            }
            view.setTag(viewHolder);
        } else {
            view = convertView;
            // This relies on recycling by view type, so the tagged holder matches this row's
            // layout.
            viewHolder = (ViewHolder) view.getTag();
        }
        if (viewType != maxViewTypes) {
            // The bottom divider is hidden where the adapter can append after this position; the
            // top divider is shown where it can append at it.
            if (adapter.canAppendAfter(position))
                viewHolder.dividerView.setVisibility(View.GONE);
            else
                viewHolder.dividerView.setVisibility(View.VISIBLE);

            if (adapter.canAppendAt(position))
                viewHolder.topDivider.setVisibility(View.VISIBLE);
            else
                viewHolder.topDivider.setVisibility(View.GONE);

            if (viewType == styleVideo) {
                // On removal, the listener's own position argument goes to markItemReady, after a
                // null check on adapter.
                item.bindTopicVideoItem(context, requestConfig, viewHolder, view, parent, new OnCRRemoveListener() {
                    @Override
                    public void onCRRemove(int position) {
                        if (adapter != null) {
                            adapter.markItemReady(position);
                        }
                    }
                }, contentWidth, thumbHeight, screenHeight, footerHeight);
            } else {
                item.bindTopicItem(context, requestConfig, viewHolder, view, parent, new OnCRRemoveListener() {
                    @Override
                    public void onCRRemove(int position) {
                        if (adapter != null) {
                            adapter.markItemReady(position);
                        }
                    }
                }, contentWidth, thumbHeight, screenHeight, footerHeight);
            }
        }
        return view;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    public class ViewHolder {
        public View dividerView, topDivider, adContainer;
        public LinearLayout contentContainer;
        public LoaderImageView iconView, smallImageView, imageView;
        public TextView nameView, contentView, promotionView;
        public MeasureGridView imageGrid;
        public ImageView closeButton;
        public View contentLayout;
        public JCVideoView videoView;

        /**
         * Looks up the ids shared by both layouts, then splits by type. Video rows get only
         * videoView, and list rows get imageGrid, smallImageView and imageView, so the other group
         * stays null.
         */
        private void bindViews(View convertView, int viewType) {
            adContainer = convertView.findViewById(R.id.rl_ad_container);
            dividerView = convertView.findViewById(R.id.divider);
            topDivider = convertView.findViewById(R.id.top_divider);
            iconView = (LoaderImageView) convertView.findViewById(R.id.iv_icon_recommand);
            nameView = (TextView) convertView.findViewById(R.id.tv_name);
            contentLayout = convertView.findViewById(R.id.ll_content);
            contentView = (TextView) convertView.findViewById(R.id.tv_content);
            promotionView = (TextView) convertView.findViewById(R.id.tv_tuiguang);
            closeButton = (ImageView) convertView.findViewById(R.id.iv_title_close);
            contentContainer = (LinearLayout) convertView.findViewById(R.id.ll_content_container);
            if(viewType != styleVideo) {
                imageGrid = (MeasureGridView) convertView.findViewById(R.id.gvImage);
                smallImageView = (LoaderImageView) convertView.findViewById(R.id.iv_image_small);
                // The cast requires iv_image_small to sit in a LinearLayout, and the view must
                // exist in the list layout, or this line fails.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) smallImageView.getLayoutParams();
                // Sizes a square for three equal columns across contentWidth, after taking out
                // 12dp, with integer division dropping any remainder. For example, (1020 - 36) / 3
                // gives 328 pixels for both width and height.
                params.width = (contentWidth - DeviceUtils.dip2px(context, 12.0f)) / 3;
                params.height = params.width;
                smallImageView.setLayoutParams(params);
                imageView = (LoaderImageView) convertView.findViewById(R.id.iv_image);
            }else{
                videoView = (JCVideoView) convertView.findViewById(R.id.v_videocontainder);
            }
        }
    }
}
