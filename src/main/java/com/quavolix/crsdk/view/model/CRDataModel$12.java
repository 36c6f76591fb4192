/*
 * Image-load callback that puts a loaded tag icon in front of a home item's title in its
 * contentText view. On success the icon is scaled to a fixed height and set as an image span over
 * a placeholder prefix. On failure or a null bitmap the text view is left unchanged.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import com.quavolix.crsdk.view.TopAlignImageSpan;
import com.quavolix.crsdk.view.manager.HomeItemCRManager;
import com.quavolix.frescopainter.PainterCallBack;
import com.oblatia.framework.biz.util.BitmapUtil;
import com.oblatia.sdk.core.DeviceUtils;

class CRDataModel$12 implements PainterCallBack {
    final Context context;
    final HomeItemCRManager.ViewHolder holder;
    final CRDataModel dataModel;

    CRDataModel$12(CRDataModel dataModel, Context context, HomeItemCRManager.ViewHolder viewHolder) {
        this.dataModel = dataModel;
        this.context = context;
        this.holder = viewHolder;
    }

    // Scales the loaded tag icon to 17dp high and shows it in front of the title.
    @Override
    public void onSuccess(String loadUri, Bitmap bitmap) {
        String title = this.dataModel.crModel.getTitle();
        // A null title becomes empty, so the text is just the placeholder and a space.
        String content = title == null ? "" : title;
        if (bitmap != null) {
            int aimResH = DeviceUtils.dp2px(this.context, 17.0f);
            // The aspect ratio is kept: where 17dp is 51px, a 90x30 bitmap gives scale 30/51 ≈
            // 0.59 and a new width of about 153px. The check avoids dividing by a zero target
            // height.
            if (aimResH > 0) {
                float scale = ((float) bitmap.getHeight()) / ((float) aimResH);
                Bitmap tempBitmap = BitmapUtil.scaleBitmap(bitmap, (int) (((float) bitmap.getWidth()) / scale), aimResH);
                // If scaling gives no bitmap, the unscaled one is drawn instead.
                if (tempBitmap != null) {
                    bitmap = tempBitmap;
                }
            }
            SpannableString ss = new SpannableString("[tag] " + content);
            // The span covers the five placeholder characters, which the image replaces, and the
            // space after them separates icon and title.
            ss.setSpan(new TopAlignImageSpan(this.context, bitmap), 0, "[tag]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            this.holder.contentText.setText(ss);
            this.holder.contentText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(String loadUri, Throwable throwable) {
    }
}
