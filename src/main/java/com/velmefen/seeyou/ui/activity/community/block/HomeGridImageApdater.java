/*
 * Adapter that renders a list of image URLs as grid cells. Each cell's holder pairs the loaded
 * image with a badge overlay, chosen per cell: a video mark when type is 1, otherwise a gif or
 * long-image mark derived from the URL, or no badge. Cell layout size depends on spanCount, and
 * every image is requested at imageSize by imageSize through ImageLoader after its URL is encoded.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.URLEncoderUtils;

import java.util.List;

public class HomeGridImageApdater extends BaseAdapter {
    /**
     * Type 1 marks every cell as video; any other value lets the URL decide the badge.
     */
    private int type = 0;
    Context context;
    List<String> images;
    private LayoutInflater inflater;
    /**
     * Side length in pixels for both the layout and the load request; the constructor truncates
     * the float argument, so 96.7 becomes 96.
     */
    private int imageSize = 48;
    private boolean readOnly = false;
    /**
     * Number of columns: 2 and 3 or more pick a sizing path in getView, while 1 or less leaves the
     * layout params as inflated.
     */
    private int spanCount;

    public HomeGridImageApdater(Context context, List<String> images, int spanCount, float imageSize, boolean readOnly, int type) {
        this.type = type;
        this.context = context;
        this.images = images;
        this.inflater = ViewFactory.getInstance(context).getLayoutInflater();
        this.spanCount = spanCount;
        this.imageSize = (int) imageSize;
        this.readOnly = readOnly;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells instead of failing.
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            ViewHolder holder = null;
            // A recycled view carries the holder set as its tag below, so views are looked up once
            // per inflated view.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.layout_dynamic_image_item, parent, false);
                holder.bindViews(view);
                view.setTag(holder);
            }
            String url = images.get(position);
            int originWidth = 0;
            int originHeight = 0;
            // Width and height are parsed from the URL; they stay 0 when parsing yields null or
            // not exactly two values.
            int[] sizes = UrlUtil.parseSizeFromName(url);
            if (sizes != null && sizes.length == 2) {
                originWidth = sizes[0];
                originHeight = sizes[1];
            }
            try {
                if (type == 1) {
                    holder.badgeImage.setBadgePosition(5);
                    holder.badgeImage.setImageResource(R.drawable.apk_video_selector);
                    holder.badgeImage.showBadge();
                } else {
                    // Any URL containing .gif gets the gif badge, tested before the long-image
                    // check.
                    if (url.contains(".gif")) {
                        holder.badgeImage.setBadgePosition(4);
                        holder.badgeImage.setImageResource(R.drawable.apk_gif);
                        holder.badgeImage.showBadge();
                    } else {
                        int[] sizes1 = UrlUtil.parseSizeFromName(url);
                        if (sizes1 != null && sizes1.length > 1 && CommunityController.isLongImage(sizes1)) {
                            holder.badgeImage.setBadgePosition(4);
                            holder.badgeImage.setImageResource(R.drawable.apk_longpic);
                            holder.badgeImage.showBadge();
                        } else
                            holder.badgeImage.hideBadge();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Two columns go through setImageSize with the parsed dimensions, three or more
            // through setSquareSize; both set imageSize on width and height.
            if (spanCount == 2) {
                holder.setImageSize(originWidth, originHeight);
            } else if (spanCount >= 3) {
                holder.setSquareSize();
            }


            ImageLoadParams param = new ImageLoadParams();
            param.height = imageSize;
            param.width = imageSize;
            param.defaultholder = R.color.black_f;
            // Loads are tagged with the context's hash code.
            param.tag = context.hashCode();
            ImageLoader.getInstance().loadImageToViewWithParams(context.getApplicationContext(), holder.image, URLEncoderUtils.encode(url, "UTF-8"), param, null);

            if (!readOnly)
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public class ViewHolder {
        public BadgeImageView badgeImage;
        public LoaderImageView image;

        public ViewHolder() {

        }

        public void bindViews(View view) {
            this.image = (LoaderImageView) view.findViewById(R.id.ivPhoto);
            // The badge overlay wraps the image view and starts at position 4 until getView picks
            // one.
            badgeImage = new BadgeImageView(context, image);
            badgeImage.setBadgePosition(4);
        }

        public void setSquareSize() {
            try {
                // The cast assumes the image's parent is a FrameLayout; a ClassCastException or
                // null params is caught and printed.
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) image.getLayoutParams();
                param.width = imageSize;
                param.height = imageSize;
                image.requestLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setImageSize(int w, int h) {
            try {
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) image.getLayoutParams();
                param.width = imageSize;
                param.height = imageSize;
                image.requestLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
