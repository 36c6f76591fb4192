package com.oblatia.framework.biz.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.facebook.soloader.SoLoader;
import com.oblatia.framework.biz.R;
import com.oblatia.framework.biz.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.biz.ui.photo.model.PhotoConfig;
import com.oblatia.framework.biz.ui.photo.model.PhotoModel;
import com.oblatia.framework.biz.util.imageuploader.ImageUploaderUtil;
import com.oblatia.sdk.common.image.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker lists the pictures of the device's media store, lets the user tick up to the
 * limit, previews the ticked ones page by page and hands them and their compressed copies back.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {
    /** the media store: three pictures, newest first */
    public static class MediaStoreProvider extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<Object[]>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;
    private final List<String> files = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        ImageLoader.init(app, false);
        MediaStoreProvider.rows.clear();
        File dir = new File(app.getFilesDir(), "DCIM");
        dir.mkdirs();
        for (int i = 0; i < 3; i++) {
            File file = new File(dir, "IMG_" + i + ".png");
            FileOutputStream out = new FileOutputStream(file);
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            files.add(file.getAbsolutePath());
            long taken = (1500000000L - i * 86400L) * 1000L;
            MediaStoreProvider.rows.add(new Object[]{i + 1, file.getAbsolutePath(), taken, taken / 1000, 9L, "Camera"});
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Test
    public void picksUpToTheLimitPreviewsAndHandsBackThePaths() throws Exception {
        final List<PhotoModel> picked = new ArrayList<PhotoModel>();
        final List<String> compressed = new ArrayList<String>();
        PhotoActivity.enterActivity(app, new ArrayList<PhotoModel>(), new PhotoConfig(2, false, 7), new OnSelectPhotoListener() {
            @Override
            public void onResultSelect(List<PhotoModel> listModel) {
                picked.addAll(listModel);
            }

            @Override
            public void onResultSelectCompressPath(List<String> listModel) {
                compressed.addAll(listModel);
            }
        });
        Intent started = shadowOf(app).getNextStartedActivity();
        PhotoActivity picker = Robolectric.buildActivity(PhotoActivity.class, started).setup().get();

        GridView grid = (GridView) picker.findViewById(R.id.photo_grid);
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            grid.performItemClick(cell, i, i);
        }
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());

        // the preview pages through the two ticked pictures
        picker.findViewById(R.id.photo_preview).performClick();
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) preview.findViewById(R.id.preview_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1/2", preview.getTitleBarCommon().getTitle().getText().toString());
        pager.setCurrentItem(1);
        assertEquals("2/2", preview.getTitleBarCommon().getTitle().getText().toString());

        picker.getTitleBarCommon().getRightTextView().performClick();
        assertTrue(picker.isFinishing());
        assertEquals(2, picked.size());
        assertEquals(files.get(0), picked.get(0).Url);
        assertEquals(files.get(1), picked.get(1).Url);

        long end = System.currentTimeMillis() + 10000;
        while (compressed.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, compressed.size());
        for (String path : compressed) {
            assertTrue(path, new File(path).equals(ImageUploaderUtil.getUploadFile(app, new File(path).getName())) && new File(path).isFile());
        }
    }
}
