/*
 * Horizontal strip of thumbnail cells that reuses existing BadgeRelativeLaoutView children.
 * Surplus children are removed from the end and missing ones are appended. Every cell then gets
 * the same fixed pixel size, a left gap unless it is the first, and its image bound through
 * bindImage.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

/**
 * 一排缩略图(列表中帖子的多图)：每张一个带角标的格子，格子之间留 spacing dp
 */
public class MultiImageView extends LinearLayout {

    public MultiImageView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * 显示这些图片，每格 width x height 像素，间隔 spacingDp dp；多出的格子会被去掉
     */
    public void displayImages(List<DisplayImageModel> images, int width, int height, int spacingDp, ImageLoadParams params) {
        // Only the spacing converts from dp; width and height are already pixels.
        int spacing = DeviceUtils.dip2px(getContext(), spacingDp);
        // Trimming first means the loop below only reuses or appends cells; an empty list removes
        // every cell.
        while (getChildCount() > images.size()) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < images.size(); i++) {
            BadgeRelativeLaoutView cell;
            if (i < getChildCount()) {
                cell = (BadgeRelativeLaoutView) getChildAt(i);
            } else {
                cell = new BadgeRelativeLaoutView(getContext());
                addView(cell);
            }
            LayoutParams lp = new LayoutParams(width, height);
            // With three images and 8px spacing, the cells start at 0, width+8 and 2*width+16.
            lp.leftMargin = i == 0 ? 0 : spacing;
            cell.setLayoutParams(lp);
            cell.setClickable(false);
            cell.bindImage(images.get(i).url, width, height, params, images.get(i));
        }
    }

    /**
     * 一个格子：图片地址和角标(视频时长或图片张数)
     */
    public static class DisplayImageModel {
        public String url;
        public boolean isVideo;
        /** 显示角标 */
        public boolean showBadge;
        public boolean clickable;
        /** 视频时长，如 "01:30" */
        public String videoTime;
        public int imageCount;
        /** 3 时角标显示图片张数 */
        public int displayType;
    }
}
