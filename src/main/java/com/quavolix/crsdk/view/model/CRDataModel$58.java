package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;

import com.quavolix.crsdk.view.TopAlignImageSpan;
import com.quavolix.crsdk.view.manager.PregnancyHomeItemCRManager;
import com.quavolix.frescopainter.PainterCallBack;
import com.oblatia.framework.biz.util.BitmapUtil;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * Image callback that puts the loaded tag image in front of the ad title in contentText.
 */
class CRDataModel$58 implements PainterCallBack {
    final CRDataModel this$;
    final Context val$context;
    final PregnancyHomeItemCRManager.ViewHolder val$holder;

    CRDataModel$58(CRDataModel dataModel, Context context, PregnancyHomeItemCRManager.ViewHolder viewHolder) {
        this.this$ = dataModel;
        this.val$context = context;
        this.val$holder = viewHolder;
    }

    @Override
    public void onSuccess(String key, Bitmap bitmap) {
        SpannableString obj;
        String title = this.this$.model.getTitle();
        // A null title becomes empty, so only the tag shows.
        if (title == null) {
            title = "";
        }
        // A null bitmap leaves contentText untouched, as does onFail.
        if (bitmap != null) {
            Bitmap tempBitmap = bitmap;
            int tagHeight = DeviceUtils.dip2px(this.val$context, 17.0f);
            if (tagHeight > 0) {
                // Scales to 17dp high and keeps the aspect ratio: a 60x30 image with tagHeight
                // 51px gets width 60 / (30 / 51) = 102. If scaling returns null, the unscaled
                // bitmap is used.
                Bitmap mBitmap = BitmapUtil.scaleBitmap(bitmap, (int) (((float) bitmap.getWidth()) / (((float) bitmap.getHeight()) / ((float) tagHeight))), tagHeight);
                if (mBitmap != null) {
                    tempBitmap = mBitmap;
                }
            }
            obj = new SpannableString("[tag] " + title);
            // The span covers only "[tag]" with flag 17, SPAN_INCLUSIVE_EXCLUSIVE; the following
            // space separates the image from the title.
            obj.setSpan(new TopAlignImageSpan(this.val$context, tempBitmap), 0, "[tag]".length(), 17);
            this.val$holder.contentText.setText(obj);
            this.val$holder.contentText.setVisibility(0);
        }
    }

    @Override
    public void onFailure(String key, Throwable error) {
    }
}
