/*
 * Fills a grid with image URLs, one LoaderImageView per URL, sized from the column count. getView
 * reuses the ViewHolder tag of recycled views, badges GIF URLs and images whose parsed height
 * exceeds 2000, rewrites the URL to a thumbnail sized to imageSize and loads it through
 * ImageLoader. Unless preview is disabled, tapping an image opens PreviewImageActivity with every
 * URL and the tapped position.
 */
package com.velmefen.seeyou.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.oblatia.app.common.util.UrlUtil;
import com.velmefen.seeyou.util.R;
import com.oblatia.framework.biz.ui.photo.PreviewImageActivity;
import com.oblatia.framework.biz.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：搜索结果图片显示适配器
 */
public class SearchResultGridImageAdapter extends BaseAdapter {

    Context context;
    List<String> imageUrls;
    private LayoutInflater inflater;
    /**
     * Picks the sizing branch in getView: 2 keeps the image's aspect ratio, 3 or more uses square
     * cells, and other values skip both resizing and thumbnail rewriting.
     */
    private int columnCount;
    /**
     * Side length in pixels of each cell; both constructors replace the default 48.
     */
    private int imageSize = 48;//默认图片大小

    private boolean disablePreview = false;//默认图片可点击，可预览

    public SearchResultGridImageAdapter(Context context, List<String> imageUrls, int columnCount, int windowWidth) {
        this.context = context;
        this.imageUrls = imageUrls;
        inflater = LayoutInflater.from(context);
        this.columnCount = columnCount;
        // Counts from 1 to 3 split the width evenly; others fall back to thirds, e.g. windowWidth
        // 1080 with 4 columns gives 360, and 0 columns never reaches the division by columnCount.
        if (columnCount <= 3 && columnCount > 0) {
            this.imageSize = windowWidth / columnCount;
        } else {
            this.imageSize = windowWidth / 3;
        }
    }

    public SearchResultGridImageAdapter(Context context, List<String> imageUrls, int columnCount, float imageSize, boolean disablePreview) {
        this.context = context;
        this.imageUrls = imageUrls;
        inflater = LayoutInflater.from(context);
        this.columnCount = columnCount;
        // The float size is truncated, e.g. 120.7 becomes 120.
        this.imageSize = (int) imageSize;
        this.disablePreview = disablePreview;
    }

    @Override
    public int getCount() {
        // A null list counts as empty so the grid shows nothing.
        return this.imageUrls == null ? 0 : this.imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public LoaderImageView photoView;
        public BadgeImageView badgeView;

        public void bindView(View convertView) {
            photoView = (LoaderImageView) convertView.findViewById(R.id.ivPhoto);
            badgeView = new BadgeImageView(context, photoView);
            badgeView.setBadgePosition(4);
        }

        /**
         * Forces the cell to imageSize by imageSize; the cast needs the photo view's parent to be
         * a FrameLayout, and a failure is only printed.
         */
        public void resizeToDefault() {
            try {
                FrameLayout.LayoutParams vl = (FrameLayout.LayoutParams) photoView.getLayoutParams();
                vl.width = imageSize;
                vl.height = imageSize;
                photoView.requestLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void resizeToImage(int width, int height) {
            try {
                FrameLayout.LayoutParams vl = (FrameLayout.LayoutParams) photoView.getLayoutParams();
                vl.width = imageSize;
                vl.height = imageSize;
                photoView.requestLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        try {
            // A recycled view already carries the holder set in the inflate branch, so the view
            // lookup and badge setup run once per view.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_dynamic_image_item, parent, false);
                holder.bindView(convertView);
                convertView.setTag(holder);
            }

            String imageUrl = imageUrls.get(position);

            int imageWidth = 0;
            int imageHeight = 0;
            // Width and height come from the URL; when no pair is parsed both stay 0.
            int[] size = UrlUtil.parseSizeFromName(imageUrl);
            if (size != null && size.length == 2) {
                LogUtils.log("获取图片宽高为：" + size[0] + "<-->" + size[1] + "   defaultImageWidht: " + imageSize);
                imageWidth = size[0];
                imageHeight = size[1];
            }

            try {
                if (imageUrl.contains(".gif")) {
                    holder.badgeView.setImageResource(R.drawable.apk_gif);
                    holder.badgeView.show();
                } else {
                    int[] sizes = UrlUtil.parseSizeFromName(imageUrl);
                    // A non-GIF URL gets the long-picture badge only when its parsed height
                    // exceeds 2000; otherwise the badge is hidden, clearing any badge a recycled
                    // view still shows.
                    if (sizes != null && sizes.length > 1 && sizes[1] > 2000) {
                        holder.badgeView.setImageResource(R.drawable.apk_longpic);
                        holder.badgeView.show();
                    } else {
                        holder.badgeView.hide();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String url = imageUrls.get(position);
            if (columnCount == 2) {
                holder.resizeToImage(imageWidth, imageHeight);
                // With two columns the thumbnail is imageSize wide and keeps the aspect ratio,
                // e.g. a 400x800 image at imageSize 300 asks for 300x600; an unknown width asks
                // for a square.
                url = UrlUtil.getThumbnailUrl(context.getApplicationContext(), url, imageSize, imageWidth > 0 ? imageHeight * imageSize / imageWidth : imageSize);
            } else if (columnCount >= 3) {
                holder.resizeToDefault();
                url = UrlUtil.getThumbnailUrl(context.getApplicationContext(), url, imageSize, imageSize);
            }
            ImageLoader.getInstance().displayImage(context.getApplicationContext(), holder.photoView, url, R.drawable.apk_quavolix_two, 0, 0, R.color.black_f, false, imageSize, imageSize, null);
            if (!disablePreview) {
                // A listener is set on every bind so a recycled view previews the current
                // position; the context must be an Activity for the cast inside it.
                holder.photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int size = imageUrls.size();
                        List<PreviewImageModel> images = new ArrayList<PreviewImageModel>();
                        for (int i = 0; i < size; i++) {
                            PreviewImageModel image = new PreviewImageModel();
                            image.isLocal = false;
                            image.url = imageUrls.get(i);
                            images.add(image);
                        }
                        PreviewImageActivity.enterActivity((Activity) context, true, true, 1, images, position, null);
                    }
                });
            }

        } catch (Exception e) {
            // Any failure while binding is printed and convertView is still returned.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Clears the context, which getView, bindView and the tap listener all read.
        context = null;
    }


}
