/*
 * Supplies a ViewPager with one page per timeline photo, each page taking a fixed fraction of the
 * screen width so that several pages show at once. Two lists are kept: allModels holds the last
 * models set, and displayModels holds what the pager shows now. clearDisplay empties displayModels
 * and restoreAll refills it from allModels. Each page first loads its picture at a fixed square
 * size, then reloads it at the view's laid-out size whenever its layout changes.
 */
package com.velmefen.baby.feeds.ui.feeds;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.BaseTimeLineModel;
import com.velmefen.baby.common.utils.BabyUrlUtil;
import com.velmefen.baby.feeds.R;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class BabyPhotosAdapter extends PagerAdapter {
    private List<BaseTimeLineModel> displayModels = new ArrayList<BaseTimeLineModel>();
    /**
     * Kept apart from displayModels so the display can be emptied and later restored.
     */
    private List<BaseTimeLineModel> allModels = new ArrayList<BaseTimeLineModel>();
    private int imageSize = 0;
    Context context;
    private float pageWidth;
    /**
     * One load parameter object shared by every page; instantiateItem creates it on first use.
     */
    ImageLoadParams loadParams;

    public BabyPhotosAdapter(List<BaseTimeLineModel> models, Context context) {
        this.context = context;
        // Square size in pixels for the first load of each picture.
        this.imageSize = DeviceUtils.dp2px(BabyApplication.getContext(), 135);
        // Width of one page in pixels; getPageWidth turns it into a fraction of the screen width.
        pageWidth = DeviceUtils.dp2px(this.context, 138);
        setModels(models);
    }

    public void restoreAll() {
        // Appends every stored model. Calling this while items are still shown adds a second copy
        // of each.
        displayModels.addAll(allModels);
        notifyDataSetChanged();
    }

    public void clearDisplay() {
        // Removes every displayed item that equals one in allModels, which leaves the pager empty
        // when both hold the same models.
        displayModels.removeAll(allModels);
        notifyDataSetChanged();
    }

    public void setModels(List<BaseTimeLineModel> models) {
        // Both lists receive their own copy of the models, so clearing the display does not touch
        // allModels. A null argument leaves both lists empty.
        displayModels.clear();
        allModels.clear();
        if (models != null) {
            displayModels.addAll(models);
            allModels.addAll(models);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return displayModels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the key and the view are the same
        // object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Keeps the index within displayModels; the list must be non-empty at this point.
        position = position % displayModels.size();
        BaseTimeLineModel model = displayModels.get(position);
        View view = ViewFactory.from(BabyApplication.getContext()).getLayoutInflater().inflate(R.layout.hot_goods_item, null);
        //初始化ImageLoadParams
        if (loadParams == null) {
            // Placeholder and 4-pixel corner radius are set once; width and height are reset on
            // every page below.
            loadParams = new ImageLoadParams();
            loadParams.defaultholder = loadParams.failholder = R.color.bg_default_loading;
            loadParams.radius = 4;
        }
        loadParams.height = loadParams.width = imageSize;
        LoaderImageView hot_goods_img_view = (LoaderImageView) view.findViewById(R.id.hot_goods_img);
        ImageLoader.getInstance().loadImageWithCallback(this.context, hot_goods_img_view, getPhotoUrl(model.getPicture_url(), imageSize, imageSize), loadParams, null);

        // View.addOnLayoutChangeListener exists only from API 11, so older devices keep just the
        // first fixed-size load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight,
                                           int oldBottom) {
                    LoaderImageView hot_goods_img_view = (LoaderImageView) v.findViewById(R.id.hot_goods_img);
                    // Reloads the picture at the view's measured width and height once layout
                    // gives it real dimensions.
                    ImageLoader.getInstance().loadImageWithCallback(context, hot_goods_img_view, getPhotoUrl(model.getPicture_url(), hot_goods_img_view.getWidth(), hot_goods_img_view.getHeight()), loadParams, null);
                }
            });
        }
        container.addView(view);
        return view;
    }

    @Override
    public float getPageWidth(int position) {
        // The page width as a fraction of the screen width. For example, if 138 dp is 414 px on a
        // 1080 px wide screen, each page takes 414 / 1080 ≈ 0.38, so about 2.6 pages show at once.
        return pageWidth / context.getResources().getDisplayMetrics().widthPixels;
    }

    final String getPhotoUrl(String photo, int width, int height) {
        String url = BabyUrlUtil.buildUrl(context, photo, width, height);
        return url;
    }
}
