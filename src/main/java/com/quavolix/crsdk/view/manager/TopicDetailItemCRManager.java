/*
 * Turns feed items into rows for a topic-detail list, choosing per item among a blank placeholder,
 * a single-image layout, a multi-image layout and a video layout. getItemViewType picks the type
 * from the item's loaded flag, source, image_style and video string. getView inflates or reuses a
 * row of that type, wires its views through ViewHolder, sets the two dividers from the adapter's
 * position checks, and passes the row to the item's bind method with sizes computed once from the
 * screen. Removal callbacks from binding are reported back to the adapter through markItemReady.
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

public class TopicDetailItemCRManager extends BaseViewManager {
    /**
     * Field initializers run after the super constructor returns, so these sizes read the
     * inherited context once and keep those values for the manager's lifetime. For example, if
     * dip2px gives 72 for 24dp on a 1080-pixel-wide screen, contentWidth is 1008.
     */
    private int contentWidth = DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 24.0f);
    /**
     * Continuing that example, if 106dp converts to 318 pixels, textWidth is 1008 - 318 = 690.
     */
    private int textWidth = contentWidth - DeviceUtils.dip2px(context, 106.0f);
    private int thumbHeight = DeviceUtils.dip2px(context, 75.0f);
    private int contentHeight = DeviceUtils.getScreenHeight(context) - DeviceUtils.dip2px(context, 50.0f);
    private int padding = DeviceUtils.dip2px(context, 15.0f);
    /**
     * These sit just above maxViewTypes, which marks the blank placeholder, so the four types this
     * manager returns stay distinct.
     */
    public final int styleOne = maxViewTypes + 1;
    public final int styleThree = maxViewTypes + 2;
    public final int styleVideo = maxViewTypes + 3;

    public TopicDetailItemCRManager(Context context, CRRequestConfig requestConfig, FeedsAdapter adapter) {
        super(context, requestConfig, adapter);
    }

    @Override
    public boolean isValid(CRDataModel item) {
        // Returns true when StringUtil.isNull reports the source or when the source is not type
        // one. getItemViewType gives every such item the blank placeholder, so only type-one
        // sources are drawn in full.
        return StringUtil.isNull(item.getModel().source) || !CRSource.isTypeOne(item.getModel());
    }

    @Override
    public int getViewTypeCount2() {
        return extraViewTypes + 4;
    }

    @Override
    public int getItemViewType(CRDataModel item) {
        if (item.loaded || isValid(item))
            return maxViewTypes;
        // This test runs before the video test, so a type-one item with image_style 4 and a video
        // string still gets styleOne. With image_style 2, a type-one source, a non-empty video and
        // video enabled, the item gets styleVideo; the same item with video disabled falls through
        // to styleThree.
        if (item.getModel().image_style == 1 || item.getModel().image_style == 4)
            return styleOne;
        if (CRSource.isTypeOne(item.getModel()) && !StringUtils.isEmpty(item.getModel().video) && requestConfig.isVideoEnabled())
            return styleVideo;
        return styleThree;
    }

    /**
     * This is an instance field, not a local. Every getView call overwrites it with the holder of
     * the row being handled, and the bind methods receive that holder.
     */
    private ViewHolder viewHolder;

    @Override
    public View getView(int position, CRDataModel item, View convertView, ViewGroup parent) {
        View view;
        int viewType = getItemViewType(item);
        // A null convertView means a new row. The placeholder is a bare View tagged with an empty
        // holder, because bindViews runs only for drawn styles.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (viewType == maxViewTypes) {
                view = new View(context);
            } else {
                if (viewType == styleOne) {
                    // The inflater from requestConfig, when set, is used instead of the
                    // ViewFactory one. Inflating with a null root means the layout's root
                    // attributes are not turned into layout params for a parent.
                    if (requestConfig.getInflater() == null) {
                        view = ViewFactory.from(context).getLayoutInflater(context).inflate(R.layout.ad_topic_detail_style_one, null);
                    } else {
                        view = requestConfig.getInflater().inflate(R.layout.ad_topic_detail_style_one, null);
                    }
                } else if (viewType == styleVideo) {
                    if (requestConfig.getInflater() == null) {
                        view = ViewFactory.from(context).getLayoutInflater(context).inflate(R.layout.ad_topic_detail_style_video, null);
                    } else {
                        view = requestConfig.getInflater().inflate(R.layout.ad_topic_detail_style_video, null);
                    }
                } else {
                    if (requestConfig.getInflater() == null) {
                        view = ViewFactory.from(context).getLayoutInflater(context).inflate(R.layout.ad_topic_detail_style_three, null);
                    } else {
                        view = requestConfig.getInflater().inflate(R.layout.ad_topic_detail_style_three, null);
                    }
                }
                viewHolder.bindViews(view, viewType);
            }
            view.setTag(viewHolder);
        } else {
            view = convertView;
            // This relies on list recycling by view type, so the tagged holder matches the layout
            // this row type inflated.
            viewHolder = (ViewHolder) view.getTag();
        }
        if (viewType != maxViewTypes) {
            // The bottom divider is hidden where the adapter can append after this position, and
            // the top divider is shown where it can append at it.
            if (adapter.canAppendAfter(position))
                viewHolder.dividerView.setVisibility(View.GONE);
            else
                viewHolder.dividerView.setVisibility(View.VISIBLE);

            if (adapter.canAppendAt(position))
                viewHolder.topDivider.setVisibility(View.VISIBLE);
            else
                viewHolder.topDivider.setVisibility(View.GONE);

            if (viewType == styleVideo) {
                // On removal, the listener passes its own position argument, not getView's
                // position, to markItemReady, and it checks adapter for null first.
                item.bindTopicDetailVideoItem(context, requestConfig, this, viewHolder, viewType, view, parent, new OnCRRemoveListener() {
                    @Override
                    public void onCRRemove(int position) {
                        if (adapter != null) {
                            adapter.markItemReady(position);
                        }
                    }
                }, contentWidth, textWidth, thumbHeight, contentHeight, padding);
            } else {
                item.bindTopicDetailItem(context, requestConfig, this, viewHolder, viewType, view, parent, new OnCRRemoveListener() {
                    @Override
                    public void onCRRemove(int position) {
                        if (adapter != null) {
                            adapter.markItemReady(position);
                        }
                    }
                }, contentWidth, textWidth, thumbHeight, contentHeight, padding);
            }
        }
        return view;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // After the base refresh, the adapter marks the "inmobisdk" source as loaded.
        adapter.markSourceLoaded("inmobisdk");
    }

    public class ViewHolder {
        public View dividerView, topDivider;
        public LinearLayout containerLayout;
        public LoaderImageView iconView, imageView;
        public TextView titleView, contentView, descriptionView, promotionView, downloadView;
        public MeasureGridView imageGrid;
        public View downloadLayout;
        public ImageView closeButton;
        public JCVideoView videoView;

        /**
         * Ids shared by all drawn layouts are looked up first. Then exactly one of videoView,
         * descriptionView or imageGrid is set, depending on the type, and the other two stay null,
         * so binding code must touch only the field that matches the row's type. findViewById
         * returns null for any id the inflated layout lacks.
         */
        private void bindViews(View convertView, int viewType) {
            dividerView = convertView.findViewById(R.id.view_divider);
            topDivider = convertView.findViewById(R.id.top_divider);
            containerLayout = (LinearLayout) convertView.findViewById(R.id.ll_container);
            iconView = (LoaderImageView) convertView.findViewById(R.id.iv_icon);
            titleView = (TextView) convertView.findViewById(R.id.tv_title);
            contentView = (TextView) convertView.findViewById(R.id.tv_content);
            imageView = (LoaderImageView) convertView.findViewById(R.id.iv_image);
            promotionView = (TextView) convertView.findViewById(R.id.tv_tuiguang);
            closeButton = (ImageView) convertView.findViewById(R.id.iv_close);
            downloadLayout = convertView.findViewById(R.id.ll_download);
            downloadView = (TextView) convertView.findViewById(R.id.tv_download);
            if (viewType == styleVideo) {
                videoView = (JCVideoView) convertView.findViewById(R.id.v_videocontainder);
            } else if (viewType == styleOne) {
                descriptionView = (TextView) convertView.findViewById(R.id.tv_des);
            } else {
                imageGrid = (MeasureGridView) convertView.findViewById(R.id.gvImage);
            }
        }
    }
}
