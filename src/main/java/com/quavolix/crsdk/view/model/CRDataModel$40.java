/*
 * Once a tag image loads, sets the text view to the model's title prefixed with "[tag] " and makes
 * the view visible. The image is scaled to 17 dp tall at its own aspect ratio and drawn over
 * "[tag]" by a TopAlignImageSpan. Nothing happens on failure or for a null bitmap.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import com.quavolix.crsdk.view.TopAlignImageSpan;
import com.quavolix.crsdk.view.manager.CommunityHomeItemCRManager;
import com.quavolix.frescopainter.PainterCallBack;
import com.oblatia.framework.biz.util.BitmapUtil;
import com.oblatia.sdk.core.DeviceUtils;

class CRDataModel$40 implements PainterCallBack {
    final Context context;
    final CRDataModel outer;
    final CommunityHomeItemCRManager.ViewHolder viewHolder;

    CRDataModel$40(CRDataModel outer, Context context, CommunityHomeItemCRManager.ViewHolder viewHolder) {
        this.outer = outer;
        this.context = context;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onSuccess(String url, Bitmap bitmap) {
        String title = this.outer.model.getTitle();
        if (title == null) {
            title = "";
        }
        if (bitmap != null) {
            // If 17 dp is 34 px, a 90x17 bitmap gives ratio 0.5 and grows to 180x34; the int cast
            // truncates fractional widths, and the height check guards the division.
            int height = DeviceUtils.dp2px(this.context, 17.0f);
            if (height > 0) {
                float ratio = ((float) bitmap.getHeight()) / ((float) height);
                Bitmap resizedBitmap = BitmapUtil.resizeBitmap(bitmap, (int) (((float) bitmap.getWidth()) / ratio), height);
                // A null result from resizing falls back to the original bitmap.
                if (resizedBitmap != null) {
                    bitmap = resizedBitmap;
                }
            }
            SpannableString spannableString = new SpannableString("[tag] " + title);
            // The span ends at 5, the length of "[tag]", leaving the space and title as ordinary
            // text; a null title was turned into "" above.
            spannableString.setSpan(new TopAlignImageSpan(this.context, bitmap), 0, "[tag]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            this.viewHolder.contentText.setText(spannableString);
            this.viewHolder.contentText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(String url, Throwable e) {
    }
}
