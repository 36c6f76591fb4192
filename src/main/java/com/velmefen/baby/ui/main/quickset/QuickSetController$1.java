package com.velmefen.baby.ui.main.quickset;

import com.oblatia.sdk.common.filestore.FileStoreProxy;

class QuickSetController$1 implements Runnable {
    final String name;
    final String birthday;
    final int gender;
    final QuickSetController controller;

    QuickSetController$1(QuickSetController controller, String name, String birthday, int gender) {
        this.controller = controller;
        this.name = name;
        this.birthday = birthday;
        this.gender = gender;
    }

    /**
     * Writes the three keys one by one with no validation. Gender keeps its 0, 1 or 2 code.
     */
    @Override
    public void run() {
        FileStoreProxy.setString("temp_baby_name", this.name);
        FileStoreProxy.setString("temp_baby_birthday", birthday);
        FileStoreProxy.setInt("temp_baby_gender", this.gender);
    }
}
