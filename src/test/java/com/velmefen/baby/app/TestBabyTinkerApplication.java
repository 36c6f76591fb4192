package com.velmefen.baby.app;

import com.facebook.soloader.SoLoader;

/**
 * The manifest's Application as Robolectric runs it (Robolectric takes "Test" + the Application's
 * name in its package): Fresco, which the framework's image loader starts, needs SoLoader in test
 * mode first.
 */
public class TestBabyTinkerApplication extends BabyTinkerApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
