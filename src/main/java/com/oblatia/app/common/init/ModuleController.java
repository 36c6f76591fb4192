/*
 * Holds one lazily created instance that starts the QA test controller by posting device details
 * with the application context.
 */
package com.oblatia.app.common.init;

import android.content.Context;

import com.oblatia.framework.biz.VelmefenApplication;
import com.oblatia.framework.biz.test.QaTestController;

/**
 * @Description 单例中控
 */
public class ModuleController {

    private static ModuleController instance;

    public static ModuleController getInstance() {
        // The instance is built on the first call, and later calls return that same one.
        if (instance == null)
            instance = new ModuleController();
        return instance;
    }


    /**
     * 初始化测试中控
     */
    public void initTestController() {
        Context mContext = VelmefenApplication.getContext();
        QaTestController.getInstance().postDevice(mContext);

    }

}
