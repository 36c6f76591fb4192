package com.velmefen.baby.app;

import com.velmefen.baby.StartTestEnv;
import com.facebook.soloader.SoLoader;
import com.quavolix.crsdk.CRController;

import localserver.LocalServer;

/**
 * The manifest's Application as Robolectric runs it (Robolectric takes "Test" + the Application's
 * name in its package): Fresco, which the framework's image loader starts, needs SoLoader in test
 * mode first; each test's Application gets a fresh ad SDK, as a new process has, and finds the
 * local server up. Robolectric terminates it after each test, which then ends what the test
 * started (StartTestEnv.end).
 */
public class TestBabyTinkerApplication extends BabyTinkerApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        registerActivityLifecycleCallbacks(StartTestEnv.TRACKER);
        // a fresh process: the ad SDK's controller is made anew for this Application; and the
        // app's server is there from the start, as a device's is
        CRController.instance = null;
        LocalServer.start();
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        StartTestEnv.end();
        super.onTerminate();
    }
}
