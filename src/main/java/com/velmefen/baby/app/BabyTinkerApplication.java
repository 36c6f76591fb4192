package com.velmefen.baby.app;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The manifest's Application: Tinker's loader, which loads an installed patch and then hands every
 * call to the app's ApplicationLike, BabyApp.
 */
public class BabyTinkerApplication extends TinkerApplication {

    public BabyTinkerApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.velmefen.baby.app.BabyApp",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
