/*
 * Feeds a ViewPager one image page per CRModel and can loop by reporting a huge page count,
 * mapping each page index back into the list with a modulo. Pages are built in createItemView,
 * which ExGalleryAdapter also calls directly with a list index. Clicks report the list index, not
 * the pager index.
 */
package com.quavolix.crsdk.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.listener.OnItemClickListener;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.util.UrlUtil;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.FrescoPainterPen;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.beans.ImageSize;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

/**
 * 无限轮播Adapter
 *
 */
public class AutoScrollViewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<CRModel> models;

    /**
     * Read only when a page is built, so it must be set before pages are created to apply to them.
     */
    OnItemClickListener itemClickListener;
    // 默认开启循环
    private boolean loop = true; // 是否执行无限循环

    public AutoScrollViewPagerAdapter(Context context, List<CRModel> models) {
        this.context = context;
        this.models = models;
    }

    public void setLoop(boolean trueOrFalse) {
        this.loop = trueOrFalse;
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // A null list gives 0 pages whether or not looping is on.
        if (models == null) {
            return 0;
        }
        if (loop) {
            if (models.isEmpty()) {
                return 0;
            } else {
                // A single model gives 1 page so a lone ad cannot be swiped; two or more give
                // Integer.MAX_VALUE pages for endless scrolling.
                return models.size() == 1 ? 1 : Integer.MAX_VALUE;
            }
        } else {
            return models.size();
        }
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return (arg0 == arg1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createItemView(position);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public View createItemView(final int position) {
        // position may be a pager index or a list index; the modulo folds it into range, e.g. 7
        // with 3 models gives 1, and getItem folding it again changes nothing.
        final int realPosition = getRealPosition(position);
        int itemType = getItemType(realPosition);
        CRModel model = (CRModel) getItem(realPosition);
        View view = LayoutInflater.from(context).inflate(R.layout.ad_gallery_item, null, false);
        // In this class getItemType returns 0, so every page takes the image branch.
        if (itemType == 0) {
            LoaderImageView imageView = (LoaderImageView) view.findViewById(R.id.image);
            TextView tv_tuiguang = (TextView) view.findViewById(R.id.tv_tuiguang);
            LinearLayout ll_image_tuiguang = (LinearLayout) view.findViewById(R.id.ll_image_tuiguang);
            RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) ll_image_tuiguang.getLayoutParams();
            // tips_position 1 pins the label block left, 0 hides the text label, and any other
            // value pins it right; -1 is RelativeLayout.TRUE and 0 removes a rule.
            if (model.tips_position == 1) {
                tv_tuiguang.setVisibility(View.VISIBLE);
                rparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                rparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            } else if (model.tips_position == 0) {
                tv_tuiguang.setVisibility(View.GONE);
            } else {
                tv_tuiguang.setVisibility(View.VISIBLE);
                rparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                rparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            }
            ll_image_tuiguang.setLayoutParams(rparams);
            // Takes the first image, so the model needs at least one entry in images.
            String url = model.images.get(0);
            final FrescoPainterPen frescoPainterPen = FrescoPainterPen.fromUrl(url)
                    .setFailureRes(R.color.dynamic_image_bg)
                    .setOverlayScaleType(ScalingUtils.ScaleType.FIT_XY);
            ImageSize imageSize = UrlUtil.getImageSize(url);
            // Here the height is fixed at 290dp and the width follows the aspect ratio, e.g. 290dp
            // = 870px on a 3x screen, so a 1200x600 image gets 870*1200/600 = 1740px.
            if (imageSize != null) {
                //按image原来的宽高比设置imageview 大小
                int resizeWidth = DeviceUtils.dpToPx(context, 290.0F) * imageSize.getWidth() / imageSize.getHeight();
                frescoPainterPen.setResizeWidth(resizeWidth)
                        .setResizeHeight(DeviceUtils.dpToPx(context, 290.0F));
            }
            FrescoPainter.getInstance().paint(imageView, frescoPainterPen);
        }
        // The captured realPosition is a list index, so listeners receive values from 0 to size-1.
        if (itemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(realPosition);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public int getRealCount() {
        // Size of the list without looping; unlike getCount, this needs models to be non-null.
        return models.size();
    }

    public int getRealPosition(int position) {

        final int count = getRealCount();
        // An empty list maps every index to 0 instead of dividing by zero.
        return count == 0 ? 0 : position % count;
    }

    public Object getItem(int position) {
        Object model;
        try {
            // An out-of-range index or a null list yields an empty CRModel instead of an
            // exception.
            model = models.get(getRealPosition(position));
        } catch (Exception e) {
            model = new CRModel();
        }
        return model;
    }

    public int getItemType(int position) {
        return 0;
    }

    /**
     * One view type; ExGalleryAdapter adds its dynamic types after this count.
     */
    public int getItemTypeCount() {
        return 1;
    }


}
