/*
 * Fills one day's table on the time axis. bindData clears the given table and rebuilds it with one
 * image view per photo, four to a row. Each image is loaded through the shared ImageLoader at the
 * thumbnail size. The listener is fixed at construction. A tap passes the position given to
 * bindData, which is the same for every photo in the table, together with that photo's taken time.
 */
package com.velmefen.baby.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.velmefen.baby.common.utils.BabyUrlUtil;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.main.timeaxis.model.TimeAxisModel;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

import java.util.List;

/**
 * Fills a day's table on the time axis with the thumbnails of its photos, four to a row; a tap on
 * one reports the row's position and the photo's taken time.
 */
public class TimeAxisTableView {

    public interface onImgClickListener {
        void onImgClick(int position, long takenAt);
    }

    private static final int COLUMNS = 4;

    private final Context context;
    private final TableLayout table;
    private final onImgClickListener listener;

    public TimeAxisTableView(Context context, TableLayout table, onImgClickListener listener) {
        this.context = context;
        this.table = table;
        this.listener = listener;
    }

    public void bindData(final int position, TimeAxisModel model, int thumbWidth, int thumbHeight) {
        // Clearing first lets a reused table be rebound to another day. A model with no photo list
        // leaves the table empty.
        table.removeAllViews();
        List<TimeLineModel> photos = model.getTime_line();
        if (photos == null) {
            return;
        }
        // One params object is shared by every photo in this call: center-crop scaling, a black
        // placeholder and the thumbnail dimensions.
        ImageLoadParams params = new ImageLoadParams();
        params.scaleType = ImageView.ScaleType.CENTER_CROP;
        params.defaultholder = R.color.black_f;
        params.width = thumbWidth;
        params.height = thumbHeight;
        TableRow row = null;
        for (int i = 0; i < photos.size(); i++) {
            // Rows start at i = 0, 4, 8, so nine photos give rows of 4, 4 and 1.
            if (i % COLUMNS == 0) {
                row = new TableRow(context);
                table.addView(row);
            }
            final TimeLineModel photo = photos.get(i);
            LoaderImageView image = new LoaderImageView(context);
            TableRow.LayoutParams lp = new TableRow.LayoutParams(thumbWidth, thumbHeight);
            image.setLayoutParams(lp);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImgClick(position, photo.getTaken_at());
                    }
                }
            });
            row.addView(image);
            String url = photo.getPicture_url();
            // Only URLs starting with "http" are rebuilt by BabyUrlUtil with the thumbnail size.
            // Any other path, and null, goes to the loader unchanged.
            if (url != null && url.startsWith("http")) {
                url = BabyUrlUtil.buildUrl(context, url, thumbWidth, thumbHeight, thumbWidth);
            }
            // The loader is given the application context rather than the context the table was
            // built with.
            ImageLoader.getInstance().loadImageToViewWithParams(context.getApplicationContext(), image, url, params, null);
        }
    }
}
