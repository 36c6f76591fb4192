/*
 * Loads PNG pictures from the local test server through ImageLoader and FrescoPainter. Each test
 * starts the server, stores one 24 by 16 PNG under three names and builds an Activity to host the
 * views. While waiting for a result, the tests idle the main looper so that work posted there can
 * run. They cover loading into a LoaderImageView, fetching a bare bitmap, a failing url with
 * rounding params, and a synchronous load whose file later appears in the disk cache.
 */
package com.oblatia.sdk.common.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.quavolix.frescopainter.FrescoPainter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import localserver.LocalServer;

/**
 * ImageLoader over Fresco as the Application started it, with pictures the local server keeps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    /**
     * Url prefix of the server's imageloader folder, set in setUp.
     */
    private String base;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        LocalServer server = LocalServer.start();
        // One picture serves all three names; its width of 24 and height of 16 are what the
        // assertions check later.
        byte[] png = png(24, 16);
        for (String name : new String[]{"photo.png", "other.png", "sync.png"}) {
            server.store().files().put("imageloader/" + name, png);
        }
        base = server.url() + "/imageloader";
        // setup() takes the Activity through its creation steps, so its content view can hold the
        // test views.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static byte[] png(int width, int height) throws Exception {
        // A blank RGB image encoded as PNG in memory, so no picture file is needed.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Lets the main looper run until the callback has reported, up to ten seconds.
     */
    private static void waitFor(AtomicReference<?> reported) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (reported.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle after the result is set lets anything posted along with the callback run
        // before the assertions. On timeout the reference stays null, and the caller's assertion
        // then fails.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records the view and the bitmap on success, or "failed " plus the error text on failure;
     * progress and extend calls are ignored. The view is set before the bitmap, so once waitFor
     * sees a result, the view is visible too.
     */
    private static AbstractImageLoader.onCallBack recorder(final AtomicReference<Object> result, final AtomicReference<ImageView> view) {
        return new AbstractImageLoader.onCallBack() {
            @Override
            public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... extras) {
                view.set(imageView);
                result.set(bitmap);
            }

            @Override
            public void onFail(String errors, Object... extras) {
                result.set("failed " + errors);
            }

            @Override
            public void onProgress(int progress, int total) {
            }

            @Override
            public void onExtend(Object... extras) {
            }
        };
    }

    @Test
    public void loadsIntoAViewAndIntoABitmapCallback() throws Exception {
        LoaderImageView view = new LoaderImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        // The view gets a 48 by 32 size inside a content root, so the picture is loaded into a
        // laid-out view.
        root.addView(view, new FrameLayout.LayoutParams(48, 32));
        activity.setContentView(root);

        ImageLoadParams params = new ImageLoadParams();
        // Placeholder shown until the picture arrives.
        params.defaultholder = android.R.color.black;
        AtomicReference<Object> shown = new AtomicReference<Object>();
        AtomicReference<ImageView> shownIn = new AtomicReference<ImageView>();
        ImageLoader.getInstance().loadImageToViewWithParams(activity, view, base + "/photo.png", params, recorder(shown, shownIn));
        waitFor(shown);
        // The callback gets the decoded bitmap at the served width of 24 and the same view that
        // was passed in, and the view's hierarchy now has a drawable.
        assertTrue("got " + shown.get(), shown.get() instanceof Bitmap);
        assertEquals(24, ((Bitmap) shown.get()).getWidth());
        assertSame(view, shownIn.get());
        assertNotNull(view.getHierarchy().getTopLevelDrawable());

        final AtomicReference<Object> fetched = new AtomicReference<Object>();
        // Width and height are given as 0 here, and the bitmap still comes back at the served
        // height of 16.
        ImageLoader.getInstance().loadImageWithSize(activity, base + "/other.png", 0, 0, new ImageLoader.onCallBack() {
            @Override
            public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... extras) {
                fetched.set(bitmap);
            }

            @Override
            public void onFail(String errors, Object... extras) {
                fetched.set("failed");
            }

            @Override
            public void onProgress(int progress, int total) {
            }

            @Override
            public void onExtend(Object... extras) {
            }
        });
        waitFor(fetched);
        assertTrue("got " + fetched.get(), fetched.get() instanceof Bitmap);
        assertEquals(16, ((Bitmap) fetched.get()).getHeight());
    }

    @Test
    public void aMissingPictureFailsWithItsUrlAndParamsShapeTheView() throws Exception {
        LoaderImageView view = new LoaderImageView(activity);
        activity.setContentView(view);
        ImageLoadParams params = new ImageLoadParams();
        // width, height, round and failholder shape the view; only the rounding is checked, and
        // round=true turns it into a circle.
        params.width = 40;
        params.height = 30;
        params.round = true;
        params.failholder = android.R.color.white;
        AtomicReference<Object> result = new AtomicReference<Object>();
        ImageLoader.getInstance().loadImageToViewWithParams(activity, view, base + "/missing.png", params,
                recorder(result, new AtomicReference<ImageView>()));
        waitFor(result);
        // The failure text is the url that failed, so the recorder stores "failed " plus that url.
        assertEquals("failed " + base + "/missing.png", result.get());
        assertTrue(view.getHierarchy().getRoundingParams().getRoundAsCircle());
    }

    @Test
    public void loadsABitmapSynchronouslyAndKeepsItOnDisk() throws Exception {
        String url = base + "/sync.png";
        // loadBitmap returns the bitmap directly, with no callback and no looper idling.
        Bitmap bitmap = FrescoPainter.getInstance().loadBitmap(url);
        assertNotNull(bitmap);
        assertEquals(24, bitmap.getWidth());
        // The disk cache is written in the background.
        File cached = null;
        // Polls every 20 ms for up to five seconds; if the file never appears, cached stays null
        // and the assertion below fails.
        long end = System.currentTimeMillis() + 5000;
        while (cached == null && System.currentTimeMillis() < end) {
            cached = FrescoPainter.getInstance().getCachedFile(url);
            Thread.sleep(20);
        }
        assertNotNull(cached);
        assertTrue(cached.length() > 0);
    }
}
