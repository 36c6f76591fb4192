/*
 * Shows the community ad banners in an endlessly cycling gallery, one image per CRModel. getCount
 * reports Integer.MAX_VALUE whenever there is more than one model, and getRealPosition folds each
 * huge gallery position back onto the list with a modulo, so getItem and getView always use an
 * index inside the list. The width and height of each item are lazily filled from the screen size
 * and applied when the row is inflated.
 */
package com.velmefen.seeyou.ui.activity.community.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.velmefen.seeyou.p_community.R;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRSource;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.views.AutoScrollGallery;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class CRGalleryAdapter extends BaseAdapter implements AutoScrollGallery.CycleAdapter {
    private static final String TAG = "CRGalleryAdapter";
    private LayoutInflater inflater;
    private Context context;
    /**
     * -1 marks "not set yet"; the getters replace it with a value derived from the screen the
     * first time they are read.
     */
    private int cachedWidth = -1;
    private int cachedHeight = -1;
    private List<CRModel> models;
    private int screenHeight;
    private int screenWidth;

    /**
     * Passing -1 as height keeps the default of a quarter of the screen height; the screen size is
     * read once here and reused by the getters.
     */
    public CRGalleryAdapter(Context context, List<CRModel> crModels, int height) {
        this.cachedHeight = height;
        this.models = crModels;
        this.context = context;
        inflater = ViewFactory.from(context).getLayoutInflater();
        screenWidth = DeviceUtils.getScreenWidth(this.context);
        screenHeight = DeviceUtils.getScreenHeight(this.context);
    }

    /**
     * Only rows inflated after this call pick up the new height, because layout params are set
     * only when a row is first inflated in getView.
     */
    public void setCachedHeight(int height) {
        this.cachedHeight = height;
    }

    /**
     * With two or more models the count is effectively unbounded so the gallery can keep scrolling
     * in either direction; with zero or one model it is the real size, so a single ad does not
     * cycle.
     */
    public int getCount() {
        return models.size() > 1 ? Integer.MAX_VALUE : models.size();
    }

    public Object getItem(int position) {
        CRModel model = null;
        try {
            int realPositon = getRealPosition(position);
            // An index outside the list, or any exception, yields an empty CRModel instead of
            // null, so callers can always cast and read it.
            model = realPositon >= models.size() ? new CRModel() : models.get(realPositon);
        } catch (Exception e) {
            e.printStackTrace();
            model = new CRModel();
        }
        return model;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView;
        ViewHolder holder = new ViewHolder();
        try {
            if (convertView == null) {
                rootView = inflater.inflate(R.layout.item_community_ad_gallery, null);
                // The size is fixed here, once per inflated row; recycled rows keep whatever size
                // they had when they were inflated.
                rootView.setLayoutParams(new Gallery.LayoutParams(getCachedWidth(), getCachedHeight()));
                holder.image = (LoaderImageView) rootView.findViewById(R.id.image);
                rootView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                rootView = convertView;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If inflation fails, the recycled view is handed back unchanged, and it may be null
            // when nothing was recycled.
            return convertView;
        }
        try {
            CRModel model = (CRModel)getItem(position);
            // A model with an empty image list throws here; the catch below logs it and the row is
            // returned without a loaded image.
            String url = model.images.get(0);
            // The net effect is FIT_XY only when the source is set, is not "myad" and
            // CRSource.isTypeOne holds; every other case, including a null source, uses
            // FIT_CENTER.
            if (!StringUtils.isNull(model.source)) {
                if (model.source.equals("myad") || (!model.source.equals("myad") && !CRSource.isTypeOne(model))) {
                    holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }else {
                    holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }else {
                holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            ImageLoader.getInstance().loadImageToView(this.context.getApplicationContext(), holder.image, url, 0, 0, 0,
                    R.color.black_f, false, getCachedWidth(), getCachedHeight(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private class ViewHolder {
        public LoaderImageView image;
    }

    private int getCachedWidth() {
        if (cachedWidth == -1) {
            // Defaults to the full screen width, so each banner spans the screen.
            this.cachedWidth = screenWidth;
        }
        return cachedWidth;
    }

    private int getCachedHeight() {
        if (cachedHeight == -1) {
            // For example, a 1920-pixel-high screen gives a 480-pixel banner.
            this.cachedHeight = screenHeight / 4;
        }
        return cachedHeight;
    }

    @Override
    public int getCount2() {
        return models.size();
    }

    @Override
    public int getRealPosition(int position) {
        // For example, with 3 models, position 7 maps to 7 % 3 = 1; an empty list maps every
        // position to 0 rather than dividing by zero.
        return getCount2() == 0 ? 0 : position % getCount2();
    }
}
