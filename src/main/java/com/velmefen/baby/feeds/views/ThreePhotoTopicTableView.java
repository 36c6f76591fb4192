/*
 * Fills a table with photo thumbnails, three to a row, from a list of image paths. fillAutoColumns
 * fixes the column count and hands the list to the base helper's stretched fill. createItemView
 * builds one cell, and loadImage sizes that cell's image and loads a URL built for that size.
 */
package com.velmefen.baby.feeds.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;

import com.velmefen.baby.common.utils.BabyUrlUtil;
import com.velmefen.baby.common.widget.BaseTableLayoutHelper;
import com.velmefen.baby.feeds.R;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

/**
 * A helper class to create dynamic tables from xml layouts
 *
 */
public class ThreePhotoTopicTableView extends BaseTableLayoutHelper<String> {

    private final int photosPerRow = 3;
    int thumbSize;
    ImageLoadParams loadParams;

    public ThreePhotoTopicTableView(Context context, TableLayout tableLayout) {
        super(context, tableLayout, 4);
        thumbSize = DeviceUtils.dip2px(context, 75);
        // One params object serves every cell; loadImage overwrites its width and height before
        // each load.
        loadParams = new ImageLoadParams();
        loadParams.scaleType= ImageView.ScaleType.CENTER_CROP;
        loadParams.defaultholder= R.color.black_f;
    }

    @Override
    public void fillAutoColumns(List<String> list, int layoutResourceId, int layoutResourceIdLastRow) {
        // A null list leaves the table untouched.
        if (list != null) {
            setColumns(photosPerRow);
            fillStretched(list, layoutResourceId, layoutResourceIdLastRow);
        }
    }

    @Override
    public View createItemView(int idx, String bean, int itemWidth, int itemHeight) {
        View view = View.inflate(context, R.layout.layout_recommend_tab_item, null);
        loadImage(itemWidth, itemHeight, (LoaderImageView) view.findViewById(R.id.icon),
                bean, idx);
        return view;
    }

    public void loadImage(int width, int height, final LoaderImageView imageView, String bean, int idx) {
        imageView.getLayoutParams().width = width;
        imageView.getLayoutParams().height = height;
        // The URL is built for the exact cell size, so a 200 by 200 cell requests a 200 by 200
        // image.
        String threadImageUrl = BabyUrlUtil.buildUrl(context, bean, width, height, width);
        loadParams.width= width;
        loadParams.height= height;

        ImageLoader.getInstance().loadImageToViewWithParams(context.getApplicationContext(), imageView,
                threadImageUrl, loadParams,  null);
    }


    @Override
    public View createEmptyView(int idx, int columns) {
        return null;
    }
}
