/*
 * Lists the device's gallery pictures from MediaStore (newest first), groups them into albums, and
 * keeps the picker's selection, all in one shared instance. The first getAllPhotos call scans, and
 * the result is cached until clearSearch. getPhotosByBucket and getBuckets work from copies of
 * that cache, and a scan also fills the album names getBuckets reads. The selection list is
 * guarded by its own lock rather than the instance lock. Separately, bitmaps can be inserted into
 * the gallery or written to a JPEG file.
 */
package com.oblatia.framework.biz.ui.photo.controller;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.oblatia.framework.biz.ui.photo.listener.OnSaveBitmapListener;
import com.oblatia.framework.biz.ui.photo.model.BucketModel;
import com.oblatia.framework.biz.ui.photo.model.PhotoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's pictures (from MediaStore, newest first), grouped into albums, and the pictures a
 * picker has selected. One instance per process.
 */
public class PhotoController {
    /** the album id that stands for all pictures */
    public static final long ALL_BUCKET_ID = -1;

    /**
     * Created on first use by getInstance.
     */
    private static PhotoController instance;

    /**
     * Always an application context, so no Activity is held. Null until some caller supplies one.
     */
    private Context context;
    /**
     * Null means not scanned yet.
     */
    private List<PhotoModel> allPhotos;
    /**
     * Uses equals on PhotoModel, which compares Url, so two models of the same file count as one.
     */
    private final List<PhotoModel> selectedPhotos = new ArrayList<PhotoModel>();
    /**
     * Volatile so a setCancelled call from another thread is seen by a running scan loop.
     */
    private volatile boolean cancelled;

    private PhotoController(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * The first non-null context is kept; a null context is allowed once init is called.
     */
    public static synchronized PhotoController getInstance(Context context) {
        // A null context on the first call creates an instance that scans to an empty list until a
        // context arrives.
        if (instance == null) {
            instance = new PhotoController(context);
        } else if (instance.context == null && context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * Stops a scan that is running; the next scan starts afresh.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Forgets the scanned pictures and the selection.
     */
    public synchronized void clearSearch() {
        allPhotos = null;
        selectedPhotos.clear();
    }

    /**
     * All pictures, newest first (scanned once, then kept until clearSearch).
     */
    public synchronized List<PhotoModel> getAllPhotos() {
        if (allPhotos == null) {
            // A scan that is cancelled, fails or has no context still caches whatever it read,
            // until clearSearch is called.
            allPhotos = scan();
        }
        // Hands out a copy, so callers cannot change the cached list.
        return new ArrayList<PhotoModel>(allPhotos);
    }

    public List<PhotoModel> getPhotosByBucket(long bucketId) {
        // A linear pass over a copy of the cache, keeping the order of newest first.
        List<PhotoModel> list = new ArrayList<PhotoModel>();
        for (PhotoModel photo : getAllPhotos()) {
            if (photo.BucketId == bucketId) {
                list.add(photo);
            }
        }
        return list;
    }

    /**
     * The albums in the order of their newest picture.
     */
    public List<BucketModel> getBuckets() {
        // Keeps the order of first sight. Since pictures arrive newest first, each album's cover
        // is its newest picture and albums are ordered by it. Example: pictures in albums A, B, A
        // give [A (count 2), B (count 1)] with A's cover being the first A picture.
        Map<Long, BucketModel> buckets = new LinkedHashMap<Long, BucketModel>();
        for (PhotoModel photo : getAllPhotos()) {
            BucketModel bucket = buckets.get(photo.BucketId);
            if (bucket == null) {
                bucket = new BucketModel();
                bucket.Id = photo.BucketId;
                bucket.Name = bucketNames.get(photo.BucketId);
                bucket.Cover = photo.UrlThumbnail;
                buckets.put(photo.BucketId, bucket);
            }
            bucket.PhotoCount++;
        }
        return new ArrayList<BucketModel>(buckets.values());
    }

    /**
     * Album id to display name, filled during a scan. A later row with the same id overwrites the
     * name.
     */
    private final Map<Long, String> bucketNames = new LinkedHashMap<Long, String>();

    private List<PhotoModel> scan() {
        // Clears any earlier cancel, so a setCancelled(true) made before the scan starts has no
        // effect.
        cancelled = false;
        List<PhotoModel> list = new ArrayList<PhotoModel>();
        if (context == null) {
            return list;
        }
        // The column order fixes the indices read below: 0 id, 1 path, 2 taken, 3 added, 4 album
        // id, 5 album name.
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            while (cursor != null && cursor.moveToNext() && !cancelled) {
                String path = cursor.getString(1);
                // Skips rows with no path or whose file no longer exists.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                PhotoModel photo = new PhotoModel();
                photo.Id = cursor.getLong(0);
                photo.Url = path;
                // Grids show the full file itself.
                photo.UrlThumbnail = path;
                // DATE_TAKEN is in milliseconds: 1234567000 becomes 1234567 seconds. When it is 0
                // or missing, DATE_ADDED, already in seconds, is used instead.
                long taken = cursor.getLong(2) / 1000;
                photo.setTime(taken > 0 ? taken : cursor.getLong(3));
                photo.BucketId = cursor.getLong(4);
                bucketNames.put(photo.BucketId, cursor.getString(5));
                list.add(photo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public boolean isSelected(PhotoModel photo) {
        synchronized (selectedPhotos) {
            return selectedPhotos.contains(photo);
        }
    }

    /**
     * Selects the picture, or unselects it when it is selected.
     */
    public void toggleSelect(PhotoModel photo) {
        synchronized (selectedPhotos) {
            // remove returns false when the picture was not selected, and only then is it added,
            // at the end.
            if (!selectedPhotos.remove(photo)) {
                selectedPhotos.add(photo);
            }
        }
    }

    /**
     * The selection itself (not a copy), in the order of selecting.
     */
    public List<PhotoModel> getSelectedPhotos() {
        // Returned without a lock, so callers see later toggles and can change the list
        // themselves.
        return selectedPhotos;
    }

    /**
     * Adds the bitmap to the gallery.
     */
    public void saveToAlbum(Context context, Bitmap bitmap) {
        // The current time in milliseconds becomes the gallery item's title.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                String.valueOf(System.currentTimeMillis()), null);
    }

    /**
     * Writes the bitmap as a JPEG to filePath and tells the listener (when there is one).
     */
    public void saveBitmap(Activity activity, Bitmap bitmap, String filePath, OnSaveBitmapListener listener) {
        // success becomes true only when compress reports success and nothing throws. Missing
        // parent folders are created first. The listener is called on the calling thread, after
        // the stream is closed.
        boolean success = false;
        FileOutputStream out = null;
        try {
            File file = new File(filePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            success = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (listener != null) {
            listener.onSaveBitmap(success, filePath);
        }
    }
}
