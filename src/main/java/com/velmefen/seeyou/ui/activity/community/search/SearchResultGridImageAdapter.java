/*
 * Feeds a grid of remote images from a list of URLs, one cell per URL. getView reuses cells
 * through a ViewHolder, picks a badge for GIFs and very tall images from the URL alone, sizes the
 * cell by layoutType, and loads the image at imageSize on each side. Unless preview is disabled,
 * tapping a cell opens the image previewer over all URLs, starting at the tapped one. The Context
 * is cast to an Activity for that click and is also used to build badges when cells are created.
 */
package com.velmefen.seeyou.ui.activity.community.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.biz.ui.photo.PreviewImageActivity;
import com.oblatia.framework.biz.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果图片adapter
 */
public class SearchResultGridImageAdapter extends BaseAdapter {

    Context context;
    List<String> imageUrls;
    private LayoutInflater inflater;
    private int layoutType;
    private int imageSize;// 每个item像素
    private boolean disablePreview = false;

    public SearchResultGridImageAdapter(Context context, List<String> imageUrls, int type, float imageSize, boolean disablePreview) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.inflater = ViewFactory.from(context).getLayoutInflater();
        this.layoutType = type;
        // Side length in pixels for each cell and for the loaded bitmap; the float is truncated,
        // so 120.9 becomes 120.
        this.imageSize = (int) imageSize;
        this.disablePreview = disablePreview;
    }

    @Override
    public int getCount() {
        // A null URL list counts as empty, while getItem and getView still read the list directly.
        if (imageUrls == null) {
            return 0;
        }
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder = null;
        try {
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else  {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_dynamic_image_item, parent, false);
                v = convertView;
                holder.bindViews(convertView);
                convertView.setTag(holder);
            }

            final String imageUrl = imageUrls.get(position);
            // Width and height come from the URL's file name; when parsing gives no two-value
            // array both stay 0, and they are used only for logging and resizeImageTo.
            int[] sizeInfo = UrlUtil.parseSizeFromName(imageUrl);// 图片宽高
            int imageWidth = 0;
            int imageHeight = 0;
            if (sizeInfo != null && sizeInfo.length == 2) {
                imageWidth = sizeInfo[0];
                imageHeight = sizeInfo[1];
                LogUtils.debug("获取图片宽高为：" + imageWidth + "<-->" + imageHeight + "   defaultImageWidht: " + imageSize);
            }

            try {
                // Any URL containing .gif gets the GIF badge whatever its size; others get the
                // long-picture badge only when the parsed height exceeds 2000, as with 800 by
                // 2400.
                if (imageUrl.contains(".gif")) {
                    holder.badge.setImageResource(R.drawable.apk_gif);
                    holder.badge.show();
                } else {
                    int[] sizeInfo2 = UrlUtil.parseSizeFromName(imageUrl);
                    if (sizeInfo2 != null && sizeInfo2.length > 1 && sizeInfo2[1] > 2000) {
                        holder.badge.setImageResource(R.drawable.apk_longpic);
                        holder.badge.show();
                    } else {
                        // Hiding is needed because a recycled cell may still carry a badge from an
                        // earlier image.
                        holder.badge.hide();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Type 2 and types 3 and above both set the photo to a square of imageSize; lower
            // types keep the size from the layout file.
            if (layoutType == 2) {
                holder.resizeImageTo(imageWidth, imageHeight);
            } else if (layoutType >= 3) {
                holder.resizeImage();
            }

            ImageLoader.getInstance().loadImageToView(context.getApplicationContext(), holder.photo, imageUrl, 0,
                    0, 0, R.color.black_f, false,
                    imageSize, imageSize, null);

            if (!disablePreview) {

                holder.photo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The preview list is rebuilt from imageUrls at click time, so it reflects
                        // the current list, with position as the starting page.
                        int size = imageUrls.size();
                        final List<PreviewImageModel> list = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            PreviewImageModel model = new PreviewImageModel();
                            model.isLocal = false;
                            model.url = imageUrls.get(i);
                            list.add(model);
                        }
                        PreviewImageActivity.enterActivity((Activity) context, true, true, 1, list, position, null);
                    }
                });
            }
        } catch (Exception e) {
            // On any exception the cell is returned in whatever state it had reached.
            e.printStackTrace();
        }
        return v;
    }

    public void release() {
        // After the Context is dropped, later getView calls cannot build badges or load images;
        // those failures end in getView's catch.
        context = null;
    }

    public class ViewHolder {
        public LoaderImageView photo;
        public BadgeImageView badge;

        public void bindViews(View v) {
            photo = (LoaderImageView) v.findViewById(R.id.ivPhoto);
            // Each badge is built around the photo view with the adapter's Context, once per newly
            // inflated cell.
            badge = new BadgeImageView(context, photo);
            badge.setBadgePosition(4);
        }

        public void resizeImage() {
            try {
                // The photo must sit in a FrameLayout; other layout params make the cast throw,
                // the catch prints it, and the size stays unchanged.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) photo.getLayoutParams();
                params.width = imageSize;
                params.height = imageSize;
                photo.requestLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void resizeImageTo(int w, int h) {
            try {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) photo.getLayoutParams();
                params.width = imageSize;
                params.height = imageSize;
                photo.requestLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
