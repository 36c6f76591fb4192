package com.velmefen.seeyou.photoutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.facebook.soloader.SoLoader;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.velmefen.seeyou.util.R;
import com.velmefen.supportlib.BeanFactory;
import com.velmefen.supportlib.UtilSaver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * J5: a picked picture opens in the clip screen; OK crops the square under the frame, saves it to
 * the cache folder and hands its path to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipImageJobTest {

    @Test
    public void okReturnsTheCroppedFile() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        FileStoreProxy.init(app);
        final UtilSaver saver = (UtilSaver) Proxy.newProxyInstance(UtilSaver.class.getClassLoader(),
                new Class<?>[]{UtilSaver.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return method.getName().equals("getContext") ? app
                            : type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
                });
        BeanFactory.init(new BeanFactory.BeanCreateStrategy() {
            {
                getBeanMap().put(UtilSaver.class, saver);
            }

            @Override
            public Map<Class<?>, String> config() {
                return null;
            }
        });
        File picked = new File(app.getCacheDir(), "picked.png");
        Bitmap source = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(200, 40, 90));
        FileOutputStream out = new FileOutputStream(picked);
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        final AtomicReference<String> clipped = new AtomicReference<String>();
        ClipImageActivity.start(app, picked.getAbsolutePath(), true, 0.8, new ClipImageActivity.OnClipListener() {
            @Override
            public void onClipped(String path) {
                clipped.set(path);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onCancel() {
            }
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ClipImageActivity.class.getName(), intent.getComponent().getClassName());
        ClipImageActivity activity = Robolectric.buildActivity(ClipImageActivity.class, intent).setup().get();
        final ImageView photo = (ImageView) activity.findViewById(R.id.photoView);
        await(() -> photo.getDrawable() instanceof BitmapDrawable);
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);

        activity.findViewById(R.id.btnOK).performClick();
        await(() -> clipped.get() != null);

        File file = new File(clipped.get());
        assertTrue(file.exists());
        java.io.FileInputStream in = new java.io.FileInputStream(file);
        Bitmap crop = BitmapFactory.decodeStream(in);
        in.close();
        assertNotNull(crop);
        assertEquals(crop.getWidth(), crop.getHeight());
        assertTrue(activity.isFinishing());
    }

    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
