/*
 * Entry screen of the photo picker. open stores the config and the caller's listener in static
 * fields shared with the other picker screens, adds any passed selection to PhotoController and
 * starts this screen. Back and the extra album entry go through cancelPicking, and the done button
 * goes through finishPicking; both take the listener out of its field and close every picker
 * screen. finishPicking then compresses the picked files on a background thread and posts their
 * paths to the main thread.
 */
package com.oblatia.framework.biz.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.oblatia.framework.biz.R;
import com.oblatia.framework.biz.ui.photo.controller.PhotoController;
import com.oblatia.framework.biz.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.biz.ui.photo.model.PhotoConfig;
import com.oblatia.framework.biz.ui.photo.model.PhotoModel;
import com.oblatia.framework.biz.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.biz.util.imageuploader.ImageUploaderUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker: the device's pictures, newest first, to tick up to PhotoConfig.count of them;
 * the albums; a preview of the ticked ones. "完成" hands the caller the pictures, then the paths of
 * their compressed copies (cut to a square for an avatar); leaving hands back nothing.
 */
public class PhotoActivity extends BasePhotoActivity {
    /** the longer side of a compressed copy, in pixels */
    static final int MAX_SIDE = 1280;
    /** the side of a square (avatar) copy */
    static final int CROP_SIDE = 640;

    /**
     * Static so that every picker screen reads the same limit and crop setting; each open replaces
     * it, and it is never null.
     */
    private static PhotoConfig config = new PhotoConfig();
    private static OnSelectPhotoListener selectListener;

    public static void start(Context context, List<PhotoModel> selected, PhotoConfig photoConfig, OnSelectPhotoListener listener) {
        open(context, selected, photoConfig, listener);
    }

    public static void enterActivity(Context context, List<PhotoModel> selected, PhotoConfig photoConfig, OnSelectPhotoListener listener) {
        open(context, selected, photoConfig, listener);
    }

    private static void open(Context context, List<PhotoModel> selected, PhotoConfig photoConfig, OnSelectPhotoListener listener) {
        config = photoConfig != null ? photoConfig : new PhotoConfig();
        selectListener = listener;
        PhotoController controller = PhotoController.getInstance(context);
        controller.clearSearch();
        // Passed photos are added to the controller's selection, so the grid and the button show
        // them as ticked when the screen opens.
        if (selected != null) {
            controller.getSelectedPhotos().addAll(selected);
        }
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * How many pictures may be picked.
     */
    static int getLimit() {
        // Never below 1: a count of 0 or less still lets one photo be picked.
        return Math.max(1, config.count);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_photo_activity);
        titleBarCommon.setTitle(getString(R.string.photo_title));
        setupDoneButton();
        GridView grid = (GridView) findViewById(R.id.photo_grid);
        setupPhotoGrid(grid, PhotoController.getInstance(getApplicationContext()).getAllPhotos());

        findViewById(R.id.photo_bucket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoActivity.this, BucketActivity.class));
            }
        });
        findViewById(R.id.photo_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewSelected();
            }
        });
        TextView album = (TextView) findViewById(R.id.photo_album);
        // The extra album entry appears only when both a title and a listener are set; tapping it
        // runs the listener and then cancels the picking.
        if (config.albumTitle != null && config.albumListener != null) {
            album.setVisibility(View.VISIBLE);
            album.setText(config.albumTitle);
            album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    config.albumListener.onAlbumClick();
                    cancelPicking();
                }
            });
        } else {
            album.setVisibility(View.GONE);
        }
    }

    final void previewSelected() {
        List<PhotoModel> selected = PhotoController.getInstance(getApplicationContext()).getSelectedPhotos();
        // There is nothing to preview when nothing is ticked, so the tap is ignored.
        if (selected.isEmpty()) {
            return;
        }
        List<PreviewImageModel> images = new ArrayList<PreviewImageModel>();
        for (PhotoModel photo : selected) {
            PreviewImageModel image = new PreviewImageModel();
            image.url = photo.Url;
            image.isLocal = true;
            images.add(image);
        }
        PreviewImageActivity.enterActivity(this, true, false, 1, images, 0, null);
    }

    @Override
    public void onBackPressed() {
        // Back cancels the whole picker rather than closing just this screen.
        cancelPicking();
    }

    /**
     * The user left the picker: the caller hears so, and every picker screen closes.
     */
    static void cancelPicking() {
        OnSelectPhotoListener listener = selectListener;
        // The listener is cleared before the screens close, so a second cancel or a later
        // finishPicking reaches no caller.
        selectListener = null;
        finishAll();
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * The picking is done: the caller gets the picked pictures at once and their compressed copies
     * once they are written (off the main thread).
     */
    static void finishPicking(Context context) {
        final Context appContext = context.getApplicationContext();
        // The selection is copied before the screens close, so the background thread works on its
        // own list.
        final List<PhotoModel> picked = new ArrayList<PhotoModel>(PhotoController.getInstance(appContext).getSelectedPhotos());
        final OnSelectPhotoListener listener = selectListener;
        // The config is captured now because a new open could replace the static field while
        // compression runs.
        final PhotoConfig photoConfig = config;
        selectListener = null;
        finishAll();
        if (listener == null) {
            return;
        }
        // The original photos arrive first, on the calling thread; the compressed paths follow
        // later on the main thread, in the same order.
        listener.onResultSelect(picked);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> paths = compress(appContext, picked, photoConfig);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResultSelectCompressPath(paths);
                    }
                });
            }
        }, "photo-compress").start();
    }

    /**
     * The compressed copies of the pictures, in their order: JPEG, the longer side at most
     * MAX_SIDE, or a centred square of CROP_SIDE when the config crops, named ..._<w>_<h>.jpg with
     * the size written (UrlUtil.parseSizeFromName). A picture that cannot be read or written is
     * given as it is.
     */
    static List<String> compress(Context context, List<PhotoModel> photos, PhotoConfig photoConfig) {
        List<String> paths = new ArrayList<String>();
        File dir = ImageUploaderUtil.getFile(context, "upload");
        dir.mkdirs();
        for (int i = 0; i < photos.size(); i++) {
            PhotoModel photo = photos.get(i);
            // Defaults to the original file, which is kept whenever decoding, writing or
            // compressing fails, so the list always holds one path per photo.
            String path = photo.Url;
            try {
                // For a 4000x3000 photo without crop, decode samples by 2 to 2000x1500 and
                // scaleDown gives 1280x960, named ..._1280_960.jpg; with crop, it samples by 4 to
                // 1000x750 and cropSquare gives 640x640.
                Bitmap bitmap = decode(photo.Url, photoConfig.isCrop ? CROP_SIDE : MAX_SIDE);
                if (bitmap != null) {
                    if (photoConfig.isCrop) {
                        bitmap = cropSquare(bitmap, CROP_SIDE);
                    } else {
                        bitmap = scaleDown(bitmap, MAX_SIDE);
                    }
                    // The name carries the user id, the time and the index, which keeps names
                    // within one batch distinct, and ends with the final width and height.
                    File out = new File(dir, photoConfig.userId + "_" + System.currentTimeMillis() + "_" + i
                            + "_" + bitmap.getWidth() + "_" + bitmap.getHeight() + ".jpg");
                    FileOutputStream stream = new FileOutputStream(out);
                    try {
                        // JPEG at quality 80; the path switches to the copy only if compress
                        // reports success, and the stream is closed either way.
                        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)) {
                            path = out.getAbsolutePath();
                        }
                    } finally {
                        stream.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            paths.add(path);
        }
        return paths;
    }

    private static Bitmap decode(String path, int side) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while both sides, halved once more, stay at least side, so the
        // decoded image keeps both sides at least side when the source had them. For 4000x3000 and
        // 1280, sample 2 passes (2000x1500) and sample 4 fails (1000 < 1280).
        while (options.outWidth / (sample * 2) >= side && options.outHeight / (sample * 2) >= side) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static Bitmap scaleDown(Bitmap bitmap, int maxSide) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // An image already within maxSide is returned as it is; otherwise both sides scale by
        // maxSide/longer, keeping the aspect ratio, with at least 1 pixel each.
        if (longer <= maxSide) {
            return bitmap;
        }
        float scale = (float) maxSide / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    private static Bitmap cropSquare(Bitmap bitmap, int side) {
        int shorter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Cuts the centred square of the shorter side; it is scaled down to side only when larger,
        // so a smaller square keeps its size.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - shorter) / 2, (bitmap.getHeight() - shorter) / 2, shorter, shorter);
        return shorter > side ? Bitmap.createScaledBitmap(square, side, side, true) : square;
    }
}
