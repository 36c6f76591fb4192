/*
 * Image-load callback that puts a loaded tag image before the model's title in the holder's
 * content text. On success the bitmap is scaled to a height of 17dp with its aspect ratio kept. It
 * then becomes a top-aligned image span over the leading placeholder, and the text is made
 * visible. A null bitmap or a load failure leaves the text as it was.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import com.quavolix.crsdk.view.TopAlignImageSpan;
import com.quavolix.crsdk.view.manager.PregnancyHomeItemCRManager;
import com.quavolix.frescopainter.PainterCallBack;
import com.oblatia.framework.biz.util.BitmapUtil;
import com.oblatia.sdk.core.DeviceUtils;

class CRDataModel$54 implements PainterCallBack {
    final CRDataModel outer;
    final Context context;
    final PregnancyHomeItemCRManager.ViewHolder holder;

    CRDataModel$54(CRDataModel dataModel, Context context, PregnancyHomeItemCRManager.ViewHolder viewHolder) {
        this.outer = dataModel;
        this.context = context;
        this.holder = viewHolder;
    }

    @Override
    public void onSuccess(String key, Bitmap bitmap) {
        String title = this.outer.model.getTitle();
        // A null title becomes empty, so the text is then just the placeholder followed by one
        // space.
        if (title == null) {
            title = "";
        }
        if (bitmap != null) {
            Bitmap tempBitmap = bitmap;
            int tagHeight = DeviceUtils.dip2px(this.context, 17.0f);
            // If the height is not positive, the width formula would divide by zero, so the
            // original bitmap is kept.
            if (tagHeight > 0) {
                // Width is width * tagHeight / height, so a 120x60 image with tagHeight 51 becomes
                // 102x51. If scaling returns null, the unscaled bitmap is used.
                Bitmap scaledBitmap = BitmapUtil.scaleBitmap(bitmap, (int) (((float) bitmap.getWidth()) / (((float) bitmap.getHeight()) / ((float) tagHeight))), tagHeight);
                if (scaledBitmap != null) {
                    tempBitmap = scaledBitmap;
                }
            }
            // 标签图片替换标题前的 [tag] 占位
            SpannableString spannableString = new SpannableString("[tag] " + title);
            // The span covers indices 0 to 5, which is the placeholder but not the space after it,
            // so the image and the title stay apart.
            spannableString.setSpan(new TopAlignImageSpan(this.context, tempBitmap), 0, "[tag]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            this.holder.contentText.setText(spannableString);
            this.holder.contentText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A failure is ignored, so the content text keeps whatever it showed before.
     */
    @Override
    public void onFailure(String key, Throwable error) {
    }
}
