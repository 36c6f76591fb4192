/*
 * Turns a loaded tag image into an inline icon in front of the card title. On success the bitmap
 * is scaled to 17 dp high keeping its aspect, an image span replaces the "[tag]" placeholder at
 * the start of "[tag] " plus the title, and the text view is shown. A failed load, or a null
 * bitmap, leaves the text view as it was.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.quavolix.crsdk.view.TopAlignImageSpan;
import com.quavolix.crsdk.view.manager.HomeItemCRManager;
import com.quavolix.frescopainter.PainterCallBack;
import com.oblatia.framework.biz.util.BitmapUtil;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * Tag加载结果回调
 */
class TagSpanCallBack implements PainterCallBack {
    final CRDataModel model;
    final Context context;
    final HomeItemCRManager.ViewHolder holder;

    TagSpanCallBack(CRDataModel model, Context context, HomeItemCRManager.ViewHolder holder) {
        this.model = model;
        this.context = context;
        this.holder = holder;
    }

    @Override
    public void onSuccess(String url, Bitmap bitmap) {
        String title = model.model.getTitle();
        // A null title still yields a tag-only line "[tag] ".
        if (title == null) title = "";
        if (bitmap != null) {
            // If this came to 51 px, a 120x60 bitmap gives ration 60/51 ≈ 1.18 and width 102, so
            // the tag keeps its shape.
            int maxHeight = DeviceUtils.dp2px(context, 17.0F);
            // A zero height would make ration infinite, so scaling is skipped and the original
            // bitmap is used.
            if (maxHeight > 0) {
                float ration = bitmap.getHeight() / (float) maxHeight;
                int currentWidth = (int) (bitmap.getWidth() / ration);
                Bitmap newB = BitmapUtil.scaleBitmap(bitmap, currentWidth, maxHeight);
                // If scaling returns null, the unscaled bitmap is used.
                if (newB != null) {
                    bitmap = newB;
                }
            }
            String format = "[tag] " + title;
            SpannableString spanText = new SpannableString(format);
            TopAlignImageSpan span = new TopAlignImageSpan(context, bitmap);
            // The span covers exactly the five "[tag]" characters, so the image replaces them and
            // the following space separates it from the title.
            spanText.setSpan(span, 0, "[tag]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.contentText.setText(spanText);
            holder.contentText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(String url, Throwable throwable) {
        // 什么都不做
    }
}
