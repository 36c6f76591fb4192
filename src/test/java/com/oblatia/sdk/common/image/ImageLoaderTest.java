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

import com.facebook.soloader.SoLoader;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.quavolix.frescopainter.FrescoPainter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/**
 * ImageLoader over Fresco, with images served from 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    private HttpServer server;
    private String base;
    private volatile String lastQuery;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        final byte[] png = png(24, 16);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    lastQuery = exchange.getRequestURI().getRawQuery();
                    boolean found = exchange.getRequestURI().getPath().endsWith(".png");
                    exchange.getResponseHeaders().set("Content-Type", "image/png");
                    exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
                    if (found) {
                        OutputStream os = exchange.getResponseBody();
                        os.write(png);
                        os.close();
                    }
                    exchange.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SoLoader.setInTestMode();
        ImageLoader.init(activity.getApplicationContext(), false);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static byte[] png(int width, int height) throws Exception {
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
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        root.addView(view, new FrameLayout.LayoutParams(48, 32));
        activity.setContentView(root);

        ImageLoadParams params = new ImageLoadParams();
        params.defaultholder = android.R.color.black;
        AtomicReference<Object> shown = new AtomicReference<Object>();
        AtomicReference<ImageView> shownIn = new AtomicReference<ImageView>();
        ImageLoader.getInstance().loadImageToViewWithParams(activity, view, base + "/photo.png", params, recorder(shown, shownIn));
        waitFor(shown);
        assertTrue("got " + shown.get(), shown.get() instanceof Bitmap);
        assertEquals(24, ((Bitmap) shown.get()).getWidth());
        assertSame(view, shownIn.get());
        assertNotNull(view.getHierarchy().getTopLevelDrawable());

        final AtomicReference<Object> fetched = new AtomicReference<Object>();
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
    public void interceptorGetsTheSizeAndParamsShapeTheView() throws Exception {
        ImageLoader.getInstance().setInterceptor(new HttpInterceptor() {
            @Override
            public String getName() {
                return "size";
            }

            @Override
            public InterceptorData intercept(InterceptorData data) {
                data.url = data.url + "?w=" + data.requestParams.getExtras().get("width")
                        + "&h=" + data.requestParams.getExtras().get("height");
                return data;
            }
        });
        LoaderImageView view = new LoaderImageView(activity);
        activity.setContentView(view);
        ImageLoadParams params = new ImageLoadParams();
        params.width = 40;
        params.height = 30;
        params.round = true;
        params.failholder = android.R.color.white;
        AtomicReference<Object> result = new AtomicReference<Object>();
        ImageLoader.getInstance().loadImageToViewWithParams(activity, view, base + "/missing", params,
                recorder(result, new AtomicReference<ImageView>()));
        waitFor(result);
        assertEquals("w=40&h=30", lastQuery);
        assertEquals("failed " + base + "/missing?w=40&h=30", result.get());
        assertTrue(view.getHierarchy().getRoundingParams().getRoundAsCircle());
    }

    @Test
    public void loadsABitmapSynchronouslyAndKeepsItOnDisk() throws Exception {
        String url = base + "/sync.png";
        Bitmap bitmap = FrescoPainter.getInstance().loadBitmap(url);
        assertNotNull(bitmap);
        assertEquals(24, bitmap.getWidth());
        // The disk cache is written in the background.
        File cached = null;
        long end = System.currentTimeMillis() + 5000;
        while (cached == null && System.currentTimeMillis() < end) {
            cached = FrescoPainter.getInstance().getCachedFile(url);
            Thread.sleep(20);
        }
        assertNotNull(cached);
        assertTrue(cached.length() > 0);
    }
}
