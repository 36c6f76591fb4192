package com.oblatia.framework.biz.ui.photo;

import static com.velmefen.baby.StartTestEnv.await;
import static com.velmefen.baby.StartTestEnv.awaitStarted;
import static com.velmefen.baby.user.ui.MineFragmentTest.mineTab;
import static com.velmefen.baby.user.ui.MineFragmentTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.oblatia.framework.biz.R;
import com.oblatia.framework.biz.ui.photo.model.PhotoModel;
import com.oblatia.framework.biz.util.imageuploader.ImageUploaderUtil;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.ui.main.timeaxis.DeviceGallery;
import com.velmefen.baby.user.ui.my.FeedBackActivity;
import com.velmefen.baby.user.ui.my.FeedBackTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import localserver.LocalServer;

/**
 * The photo picker as the feedback page opens it (at most 3 pictures): it lists the device's
 * pictures, refuses a tick past the limit, previews the ticked ones page by page and hands them
 * back, so that the page's three slots hold them; a picked picture goes up as its compressed copy.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    @Test
    public void picksUpToTheLimitPreviewsAndHandsThemBack() throws Exception {
        StartTestEnv.signIn(StartTestEnv.newServerAccount("晒图妈妈"));
        DeviceGallery.install();
        for (int i = 0; i < 4; i++) {
            DeviceGallery.addPhoto(StartTestEnv.app(), "IMG_" + i + ".jpg", 1500000000L - i * 86400L);
        }
        FeedBackActivity feedback = open(mineTab().findViewById(com.velmefen.baby.user.R.id.set_tv_feedback),
                FeedBackActivity.class);
        feedback.findViewById(com.velmefen.baby.user.R.id.publish_iv1).performClick();
        PhotoActivity picker = Robolectric.buildActivity(PhotoActivity.class, awaitStarted(PhotoActivity.class))
                .setup().get();

        GridView grid = (GridView) picker.findViewById(R.id.photo_grid);
        assertEquals(4, grid.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        assertEquals("最多只能选择3张图片", ShadowToast.getTextOfLatestToast());

        // the preview pages through the three ticked pictures
        picker.findViewById(R.id.photo_preview).performClick();
        Intent previewIntent = shadowOf(picker).getNextStartedActivity();
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, previewIntent).setup().get();
        ViewPager pager = (ViewPager) preview.findViewById(R.id.preview_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("1/3", preview.getTitleBarCommon().getTitle().getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", preview.getTitleBarCommon().getTitle().getText().toString());

        // handed back: each of the page's three slots shows one, the last one too (no add slot)
        picker.getTitleBarCommon().getRightTextView().performClick();
        assertTrue(picker.isFinishing());
        View third = feedback.findViewById(com.velmefen.baby.user.R.id.publish_iv3);
        assertEquals(View.VISIBLE, third.getVisibility());
        assertNull(shadowOf(StartTestEnv.app()).getNextStartedActivity());
        third.performClick();
        awaitStarted(PreviewImageActivity.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPictureGoesUpAsItsCompressedCopy() throws Exception {
        StartTestEnv.signIn(StartTestEnv.newServerAccount("大图妈妈"));
        DeviceGallery.install();
        FileOutputStream out = new FileOutputStream(DeviceGallery.addPhoto(StartTestEnv.app(), "IMG_big.png", 1500000000L));
        Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        final FeedBackActivity feedback = open(mineTab().findViewById(com.velmefen.baby.user.R.id.set_tv_feedback),
                FeedBackActivity.class);
        // the feedback sends the JPEG copy in the upload folder, its longer side cut to MAX_SIDE
        PhotoModel picked = FeedBackTest.sendPicked(feedback, 1).get(0);
        final Map<String, byte[]> files = LocalServer.start().store().files();
        File copy = new File(picked.compressPath);
        await(() -> files.containsKey(copy.getName()));
        assertEquals(ImageUploaderUtil.getFile(StartTestEnv.app(), "upload"), copy.getParentFile());
        BitmapFactory.Options sent = new BitmapFactory.Options();
        sent.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(files.get(copy.getName()), 0, files.get(copy.getName()).length, sent);
        assertEquals("image/jpeg", sent.outMimeType);
        assertEquals(PhotoActivity.MAX_SIDE, sent.outWidth);
    }
}
