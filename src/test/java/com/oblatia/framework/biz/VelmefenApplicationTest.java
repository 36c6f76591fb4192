package com.oblatia.framework.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.oblatia.framework.biz.http.DefaultInterceptor;
import com.oblatia.framework.biz.tinker.TinkerManager;
import com.oblatia.framework.biz.util.CrashManager;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpHelper;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The application base: an Application of the tests hosts a VelmefenApplication as the Tinker
 * loader would, and its setup runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VelmefenApplicationTest.TestApp.class)
public class VelmefenApplicationTest {

    public static class TestLike extends VelmefenApplication {
        public TestLike(Application application) {
            // the loader hands over its result: no patch installed yet
            super(application, 0, false, 0L, 0L, noPatch(), null, null, null);
        }

        static Intent noPatch() {
            Intent result = new Intent();
            ShareIntentUtil.setIntentReturnCode(result, ShareConstants.ERROR_LOAD_PATCH_INFO_NOT_EXIST);
            return result;
        }

        @Override
        public boolean isProduct() {
            return false;
        }
    }

    public static class TestApp extends Application {
        TestLike like;

        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            like = new TestLike(this);
            like.onBaseContextAttached(base);
        }

        @Override
        public void onCreate() {
            super.onCreate();
            SoLoader.setInTestMode();
            like.onCreate();
        }
    }

    @Test
    public void setupRunsEveryPartOfTheMainProcess() {
        TestApp app = (TestApp) RuntimeEnvironment.getApplication();
        for (int i = 0; i < 6; i++) {
            assertTrue(app.like.configSwitch.isEnabled(i));
        }
        assertSame(app, VelmefenApplication.getContext());
        assertTrue(HttpHelper.getInterceptor(DefaultInterceptor.NAME) instanceof DefaultInterceptor);
        new HttpHelper(); // throws unless HttpHelper.init ran
        assertTrue(TinkerManager.isInstalled());
        assertTrue(Fresco.hasBeenInitialized());
        FileStoreProxy.setString("k", "v");
        assertEquals("v", FileStoreProxy.getString("k"));
        // not a debug build: the crash handler is on
        assertSame(CrashManager.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void isProductMustBeOverridden() {
        VelmefenApplication base = new VelmefenApplication(RuntimeEnvironment.getApplication(), 0, false, 0L, 0L,
                null, null, null, null);
        try {
            base.isProduct();
            fail("the base has no answer");
        } catch (RuntimeException expected) {
            assertEquals("need  override!", expected.getMessage());
        }
        assertFalse(((TestApp) RuntimeEnvironment.getApplication()).like.isProduct());
    }

    @Test
    public void miniProcessStartsQuickWithTheFirstFiveSwitchesOff() {
        TestApp app = (TestApp) RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo mini = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":mini", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(mini));
        assertTrue(app.like.quickStart());
        app.like.initConfigSwitch();
        for (int i = 0; i < 5; i++) {
            assertFalse(app.like.configSwitch.isEnabled(i));
        }
        assertTrue(app.like.configSwitch.isEnabled(5));
    }
}
