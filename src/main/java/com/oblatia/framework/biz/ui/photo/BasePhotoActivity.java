/*
 * Shared base for the photo picker's screens. Each screen adds itself to a static list on create
 * and leaves it on destroy, so finishAll can close them all at once. setupPhotoGrid binds photos
 * to a grid whose taps go through togglePhoto. That method checks the selection held by
 * PhotoController against PhotoActivity's limit, then refreshes the count on the title bar's done
 * button. The done button hands off to PhotoActivity.finishPicking.
 */
package com.oblatia.framework.biz.ui.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.oblatia.framework.biz.R;
import com.oblatia.framework.biz.ui.VelmefenActivity;
import com.oblatia.framework.biz.ui.photo.controller.PhotoController;
import com.oblatia.framework.biz.ui.photo.model.PhotoModel;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of the photo picker (all pictures, the albums, one album). The picker's screens close
 * together when the picking ends; a grid of pictures ticks them into the picker's selection, up to
 * the picker's limit.
 */
public class BasePhotoActivity extends VelmefenActivity {

    /**
     * Static, so it is shared by all picker screens in the process; it is touched only in
     * onCreate, onDestroy and finishAll.
     */
    private static final List<BasePhotoActivity> openScreens = new ArrayList<BasePhotoActivity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openScreens.add(this);
    }

    @Override
    protected void onDestroy() {
        openScreens.remove(this);
        super.onDestroy();
    }

    /**
     * Closes every screen of the picker.
     */
    static void finishAll() {
        // Iterates over a copy so that onDestroy removing a screen from the list cannot disturb
        // the loop.
        for (BasePhotoActivity screen : new ArrayList<BasePhotoActivity>(openScreens)) {
            screen.finish();
        }
    }

    /**
     * Shows photos in grid; a tap ticks or unticks one.
     */
    protected void setupPhotoGrid(GridView grid, final List<PhotoModel> photos) {
        final PhotoGridAdapter adapter = new PhotoGridAdapter(photos);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                togglePhoto(photos.get(position));
                // The whole grid is redrawn so every tick matches the selection, including when a
                // toggle was refused.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Ticks the photo, or unticks it; a tick beyond the limit is refused with a toast.
     *
     * @return whether the selection changed
     */
    protected boolean togglePhoto(PhotoModel photo) {
        PhotoController controller = PhotoController.getInstance(getApplicationContext());
        int limit = PhotoActivity.getLimit();
        // Only adding is limited; unticking is always allowed. With a limit of 9 and 9 ticked,
        // tapping an unticked photo shows the toast and returns false, while tapping a ticked one
        // unticks it.
        if (!controller.isSelected(photo) && controller.getSelectedPhotos().size() >= limit) {
            ToastUtils.show(this, "最多只能选择" + limit + "张图片");
            return false;
        }
        controller.toggleSelect(photo);
        onSelectionChanged();
        return true;
    }

    /**
     * The selection changed: the title bar's button counts it.
     */
    protected void onSelectionChanged() {
        int count = PhotoController.getInstance(getApplicationContext()).getSelectedPhotos().size();
        // Shows, for example, 完成(3/9) for 3 ticked out of a limit of 9, and just 完成 when nothing
        // is ticked.
        titleBarCommon.getRightTextView().setText(count > 0 ? "完成(" + count + "/" + PhotoActivity.getLimit() + ")" : "完成");
    }

    /**
     * The title bar's button hands the picked pictures to the caller.
     */
    protected void setupDoneButton() {
        titleBarCommon.setRightTextViewString(R.string.photo_done).setRightTextViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoActivity.finishPicking(getApplicationContext());
            }
        });
        // Called right away so a selection carried in when the picker opened is counted at once;
        // when the count is above zero, this replaces the plain label set above.
        onSelectionChanged();
    }

    private class PhotoGridAdapter extends BaseAdapter {
        private final List<PhotoModel> photos;

        PhotoGridAdapter(List<PhotoModel> photos) {
            this.photos = photos;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses the recycled cell when the grid passes one; only new cells are inflated.
            if (view == null) {
                view = LayoutInflater.from(BasePhotoActivity.this).inflate(R.layout.layout_photo_grid_item, parent, false);
            }
            PhotoModel photo = photos.get(position);
            LoaderImageView image = (LoaderImageView) view.findViewById(R.id.photo_item_image);
            ImageLoadParams params = new ImageLoadParams();
            // The black placeholder shows while the thumbnail loads, with no fade-in.
            params.defaultholder = R.color.black_f;
            params.animate = false;
            ImageLoader.getInstance().displayImage(getApplicationContext(), image, photo.UrlThumbnail, params, null);
            ImageView check = (ImageView) view.findViewById(R.id.photo_item_check);
            boolean selected = PhotoController.getInstance(getApplicationContext()).isSelected(photo);
            // Both the tick and the cell's activated state follow the controller's selection, so
            // both redraw on each notifyDataSetChanged.
            check.setSelected(selected);
            view.setActivated(selected);
            return view;
        }
    }
}
