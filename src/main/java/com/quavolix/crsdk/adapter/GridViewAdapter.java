/*
 * Feeds a grid with image URLs, showing each one in a square cell about a third of the screen
 * width minus 30dp. getView reuses holders stored in view tags, sizes the cell through the holder
 * and loads the image with FrescoPainter.
 */
package com.quavolix.crsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.util.UrlUtil;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.FrescoPainterPen;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.beans.ImageSize;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {


    private List<String> items;
    private LayoutInflater inflater;
    private ImageView.ScaleType scaleType;
    private int itemSize = 48;
    private Context context;

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public GridViewAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        // The constructor overwrites the default of 48; for example, a 1080 px screen at density 3
        // gives (1080-90)/3 = 330 px.
        itemSize = (DeviceUtils.getScreenWidth(this.context) - DeviceUtils.dip2px(this.context,
			(float) 30)) / 3;
        inflater = LayoutInflater.from(context);
        scaleType = ImageView.ScaleType.FIT_XY;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            if (convertView != null) {
                // A recycled view carries its holder in its tag, so views are looked up and sized
                // only when first inflated.
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.ad_gridview_item, null);
                holder.bindViews(convertView);
                convertView.setTag(holder);
            }
            String photo = items.get(position);
            FrescoPainterPen pen = FrescoPainterPen.newPen(photo).setFailureRes(R.color.black_f).setOverlayScaleType(ScalingUtils.ScaleType.FIT_XY);
            ImageSize imageSize = UrlUtil.getImageSize(photo);
            // When the URL yields image dimensions, decoding is resized to the cell width with
            // proportional height: a 600×400 image in a 330 px cell decodes at 330×220.
            if (null != imageSize) {
                pen.setResizeWidth(itemSize).setResizeHeight((itemSize *imageSize.getHeight() / imageSize.getWidth()));
            }
            FrescoPainter.getInstance().display(holder.photo, pen);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }


    public class ViewHolder {
        public LoaderImageView photo;
        public RelativeLayout container;

        /**
         * Must run before any image is displayed, since it fills photo and container and makes
         * both exact itemSize squares.
         */
        public void bindViews(View view) {
            photo = (LoaderImageView) view.findViewById(R.id.ivPhoto);
            container = (RelativeLayout) view.findViewById(R.id.rlImageContainer);
            applySize();
        }

        public void applySize() {
            try {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                layoutParams.width = itemSize;
                layoutParams.height = itemSize;
                container.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) photo.getLayoutParams();
                layoutParams.width = itemSize;
                layoutParams.height = itemSize;
                photo.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
