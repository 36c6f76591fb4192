package com.velmefen.baby.app;

import com.velmefen.baby.StartTestEnv;
import com.facebook.soloader.SoLoader;

/**
 * The manifest's Application as Robolectric runs it (Robolectric takes "Test" + the Application's
 * name in its package): Fresco, which the framework's image loader starts, needs SoLoader in test
 * mode first. Robolectric terminates it after each test, which then ends what the test started
 * (StartTestEnv.end).
 */
public class TestBabyTinkerApplication extends BabyTinkerApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        registerActivityLifecycleCallbacks(StartTestEnv.TRACKER);
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        StartTestEnv.end();
        super.onTerminate();
    }
}
