/*
 * Shows a list of pictures in a swipeable pager and counts them in the title ("2/5"); the title
 * bar's right button deletes, ticks or saves the picture shown. The static open method packs the
 * pictures and flags into the Intent, and onCreate reads them back. The deletion listener cannot
 * travel in the Intent, so it sits in a static field until the activity finishes. updateTitle and
 * onRightClick test mode, showSelect and showSave in the same order, so the button's label always
 * matches what a click does. After each delete, the pager adapter rebuilds every page.
 */
package com.oblatia.framework.biz.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblatia.framework.biz.R;
import com.oblatia.framework.biz.ui.VelmefenActivity;
import com.oblatia.framework.biz.ui.photo.controller.PhotoController;
import com.oblatia.framework.biz.ui.photo.model.PreviewImageModel;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through pictures, starting at the one given; the title counts them ("2/5"). Mode 0 is for
 * the caller's own picks: the title bar deletes the picture shown and tells the listener its index.
 * Mode 1 only shows them, and may offer to save the one shown to the gallery or to tick it.
 */
public class PreviewImageActivity extends VelmefenActivity {
    /**
     * Mode 0: the title bar's right button removes the picture shown.
     */
    public static final int MODE_DELETE = 0;
    /**
     * Mode 1, and the mode onCreate assumes when the Intent has none.
     */
    public static final int MODE_VIEW = 1;

    /**
     * Told the index of each picture deleted in the preview.
     */
    public interface OnOperationListener {
        void onDelete(int index);
    }

    /**
     * Shared by every launch: each open replaces it, even with null, so only the most recent
     * caller hears deletions.
     */
    private static OnOperationListener operationListener;

    /**
     * Built from the Intent's copy, so deletions and ticks here never change the caller's own
     * list. An index passed to the listener counts positions in this list after the earlier
     * deletions.
     */
    private List<PreviewImageModel> images;
    private ViewPager pager;
    private int mode;
    private boolean showSave;
    private boolean showSelect;

    /**
     * @param showTitle  whether the title bar shows
     * @param showSave   in mode 1, whether the title bar saves the picture to the gallery
     * @param mode       MODE_DELETE or MODE_VIEW
     * @param images     what to show
     * @param position   where to start
     * @param listener   in mode 0, told of deletions; may be null
     */
    public static void enterActivity(Context context, boolean showTitle, boolean showSave, int mode,
                                     List<PreviewImageModel> images, int position, OnOperationListener listener) {
        // Same as the seven-argument start: no select button.
        open(context, showTitle, showSave, false, mode, images, position, listener);
    }

    public static void start(Context context, boolean showTitle, boolean showSave, int mode,
                             List<PreviewImageModel> images, int position, OnOperationListener listener) {
        open(context, showTitle, showSave, false, mode, images, position, listener);
    }

    /**
     * @param showSelect in mode 1, whether the title bar ticks the picture shown (its selected)
     */
    public static void start(Context context, boolean showTitle, boolean showSave, boolean showSelect, int mode,
                             List<PreviewImageModel> images, int position) {
        // Passes a null listener, which also drops any listener an earlier launch left in the
        // static field.
        open(context, showTitle, showSave, showSelect, mode, images, position, null);
    }

    private static void open(Context context, boolean showTitle, boolean showSave, boolean showSelect, int mode,
                             List<PreviewImageModel> images, int position, OnOperationListener listener) {
        // Set before startActivity, so the listener is in place by the time onCreate runs.
        operationListener = listener;
        Intent intent = new Intent(context, PreviewImageActivity.class);
        // Lets a Context that is not an Activity, such as the application context, start the
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Copied into an ArrayList, which is Serializable whatever List type the caller passed in.
        intent.putExtra("images", new ArrayList<PreviewImageModel>(images));
        intent.putExtra("position", position);
        intent.putExtra("mode", mode);
        intent.putExtra("show_title", showTitle);
        intent.putExtra("show_save", showSave);
        intent.putExtra("show_select", showSelect);
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_preview_image);
        Intent intent = getIntent();
        images = (List<PreviewImageModel>) intent.getSerializableExtra("images");
        // With no extra, the pager has no pages, the title is blank and the right button does
        // nothing.
        if (images == null) {
            images = new ArrayList<PreviewImageModel>();
        }
        mode = intent.getIntExtra("mode", MODE_VIEW);
        showSave = intent.getBooleanExtra("show_save", false);
        showSelect = intent.getBooleanExtra("show_select", false);
        // The title bar shows unless the caller explicitly turns it off.
        titleBarCommon.setVisibility(intent.getBooleanExtra("show_title", true) ? View.VISIBLE : View.GONE);
        titleBarCommon.setRightTextViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });

        pager = (ViewPager) findViewById(R.id.preview_pager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        int position = intent.getIntExtra("position", 0);
        // Clamps the start index to the pages that exist: 7 with five pictures opens at index 4,
        // -2 at 0, and an empty list gives max(0, min(p, -1)) = 0. Passing false skips the scroll
        // animation.
        pager.setCurrentItem(Math.max(0, Math.min(position, images.size() - 1)), false);
        // Called directly because onPageSelected is not guaranteed to fire for the first page.
        updateTitle();
    }

    /**
     * "2/5" and the right button for the mode.
     */
    final void updateTitle() {
        // For a zero-based index of 1 in five pictures, the title reads "2/5".
        int current = pager.getCurrentItem();
        titleBarCommon.setTitle(images.isEmpty() ? "" : (current + 1) + "/" + images.size());
        // Delete comes first, then select, then save. If both showSelect and showSave are set,
        // only select appears.
        if (mode == MODE_DELETE) {
            titleBarCommon.getRightTextView().setText(R.string.photo_delete);
        } else if (showSelect && !images.isEmpty()) {
            // The label tracks the tick, so after each toggle it must be set again.
            titleBarCommon.getRightTextView().setText(images.get(current).isChosen() ? R.string.photo_selected : R.string.photo_select);
        } else if (showSave) {
            titleBarCommon.getRightTextView().setText(R.string.photo_save);
        } else {
            // With no button to offer, the right button is hidden.
            titleBarCommon.getRightTextView().setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same priority as updateTitle. With no pictures, it returns before reading the
     * pager's current index.
     */
    final void onRightClick() {
        if (images.isEmpty()) {
            return;
        }
        int current = pager.getCurrentItem();
        if (mode == MODE_DELETE) {
            // The picture is removed first, so the listener gets the index it had just before
            // removal.
            images.remove(current);
            if (operationListener != null) {
                operationListener.onDelete(current);
            }
            if (images.isEmpty()) {
                // Deleting the last picture closes the preview instead of leaving an empty pager.
                finish();
                return;
            }
            // Because getItemPosition returns POSITION_NONE, every page is rebuilt. The next
            // picture then moves into the deleted one's index.
            pager.getAdapter().notifyDataSetChanged();
            updateTitle();
        } else if (showSelect) {
            PreviewImageModel image = images.get(current);
            // setChosen writes both flags, so isChosen reflects the new state whichever flag was
            // set before.
            image.setChosen(!image.isChosen());
            updateTitle();
        } else if (showSave) {
            saveToGallery(images.get(current).getSource());
        }
    }

    /**
     * Fetches a bitmap of the source through the image loader, then adds it to the system gallery
     * through PhotoController. A load that succeeds with a null bitmap shows neither toast.
     */
    private void saveToGallery(String source) {
        ImageLoader.getInstance().loadImageWithParams(getApplicationContext(), source, new ImageLoadParams(), new AbstractImageLoader.onCallBack() {
            @Override
            public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... extend) {
                if (bitmap != null) {
                    // The application context is used here because the load can finish after this
                    // activity is gone.
                    PhotoController.getInstance(getApplicationContext()).saveToAlbum(getApplicationContext(), bitmap);
                    ToastUtils.show(getApplicationContext(), R.string.photo_saved);
                }
            }

            @Override
            public void onFail(String url, Object... extend) {
                ToastUtils.show(getApplicationContext(), R.string.photo_save_failed);
            }

            @Override
            public void onProgress(int progress, int total) {
            }

            @Override
            public void onExtend(Object... extend) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when the activity is really finishing. A destroy caused by a configuration
        // change keeps the listener for the recreated activity.
        if (isFinishing()) {
            operationListener = null;
        }
    }

    /**
     * Each page is a LoaderImageView, and that view is also the key object, which is why
     * isViewFromObject compares them directly.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Declares every page stale, so notifyDataSetChanged rebuilds all of them after a
            // deletion.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LoaderImageView image = new LoaderImageView(PreviewImageActivity.this);
            ImageLoadParams params = new ImageLoadParams();
            // Shows the placeholder color while the picture loads, with no fade-in.
            params.defaultholder = R.color.black_f;
            params.animate = false;
            ImageLoader.getInstance().displayImage(getApplicationContext(), image, images.get(position).getSource(), params, null);
            // Tags the view with the source it shows.
            image.setTag(images.get(position).getSource());
            // Each page fills the pager.
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
