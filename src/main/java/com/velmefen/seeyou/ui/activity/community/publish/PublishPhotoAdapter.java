/*
 * Feeds a photo grid on the publish page: one cell per selected PhotoModel plus a trailing add
 * cell while fewer than maxCount are chosen. getItem returns null for that add cell, and getView
 * tells the two apart by comparing position with the list size. Photo cells load a thumbnail into
 * a square of itemSize pixels, and every cell gets the same square layout params. The photo list
 * is held by reference, so changes the owner makes to it show after notifyDataSetChanged.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.biz.ui.photo.model.PhotoModel;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class PublishPhotoAdapter extends BaseAdapter {
    private Context context;
    private List<PhotoModel> photos;
    private int maxCount;
    private int itemSize;

    public PublishPhotoAdapter(Context context,
                               List<PhotoModel> photos, int maxCount, int itemSize) {
        super();
        this.context = context;
        this.photos = photos;
        this.maxCount = maxCount;
        this.itemSize = itemSize;
    }

    @Override
    public int getCount() {
        // With maxCount 9, three photos give 4 cells (three plus add); nine or more give exactly
        // 9, so the add cell disappears and extra photos are not shown.
        return photos.size() >= maxCount ? maxCount : photos.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the photo list are the add cell, which has no model.
        return position >= photos.size() ? null : photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows are inflated once and tagged with a holder; recycled rows reuse the holder's
        // image view lookup.
        if (convertView == null) {
            convertView = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.item_publish_grid_photo, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position >= photos.size()) {
            // An empty list shows the camera variant of the add cell; once any photo exists the
            // plain add variant is used.
            if (photos.size() == 0) {
                SkinManager.getInstance().setDrawable(holder.photoView, R.drawable.apk_all_photo_add_camera_selector);
            } else {
                SkinManager.getInstance().setDrawable(holder.photoView, R.drawable.apk_all_photo_add_selector);
            }
            // Clears any bitmap left from a recycled photo cell so only the add drawable shows.
            holder.photoView.setImageResource(android.R.color.transparent);
        } else {
            /* 加载缩略图 */
            PhotoModel photo = photos.get(position);
            // A recycled add tile keeps its add drawable as background: a picture's cell drops it.
            holder.photoView.setBackgroundResource(0);
            ImageLoadParams params = new ImageLoadParams();
            // Placeholder color and target size used while the image loads; the size matches the
            // cell.
            params.defaultholder = R.color.black_f;
            params.width = itemSize;
            params.height = itemSize;
            Context applicationContext = context.getApplicationContext();
            String url = photo.UrlThumbnail;
            // The thumbnail address is preferred; the full Url is the fallback when the thumbnail
            // is empty.
            if(StringUtils.isEmpty(url)) {
                url = photo.Url;
            }
            // With neither address, the cell is painted in the placeholder color and no load
            // starts.
            if(StringUtil.isNull(url)) {
                holder.photoView.setBackgroundColor(applicationContext.getResources().getColor(R.color.black_f));
            }else {
                ImageLoader.getInstance().loadImageToViewWithParams(applicationContext, holder.photoView, url, params, new AbstractImageLoader.onCallBack() {

                    @Override
                    public void onFail(String url, Object... obj) {
                        // Load results are only logged; nothing else reacts to them.
                        Log.w("image test onFail",url);
                    }

                    @Override
                    public void onExtend(Object... obj) {

                    }

                    @Override
                    public void onProgress(int progress, int total) {

                    }

                    @Override
                    public void onSuccess(ImageView imageView, Bitmap bitmap,
                                          String url, Object... obj) {
                        Log.w("image test onSuccess",url);
                    }

                });
            }
        }
        /* set the layout param */
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                itemSize, itemSize);
        // Layout params are reset on every bind so recycled cells always match itemSize.
        holder.photoView.setLayoutParams(params);
        return convertView;
    }

    private class ViewHolder {
        LoaderImageView photoView;

        ViewHolder(View v) {
            photoView = (LoaderImageView) v.findViewById(R.id.iv_photo);
        }
    }
}
