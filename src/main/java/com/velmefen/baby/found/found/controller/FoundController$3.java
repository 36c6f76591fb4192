package com.velmefen.baby.found.found.controller;

import com.velmefen.baby.common.utils.YuerJSONUtil;
import com.velmefen.baby.found.found.data.YuerTableItemModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

class FoundController$3 extends HttpRunnable {
    final FoundController controller;

    FoundController$3(FoundController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void run() {
        List tabs = null;
        HttpResult httpResult = this.controller.foundManager.fetchYuerTabs(this.getHttpHelper());
        if (httpResult != null && httpResult.isSuccess()) {
            tabs = YuerJSONUtil.getInstance().parseArrayResult(YuerTableItemModel.class, httpResult);
        }
        // The cache is written before the everyday entry is added, so the local tab is never
        // stored and is added again on every read.
        if (tabs != null) {
            String json = YuerJSONUtil.getInstance().toJson(tabs);
            if (!StringUtils.isEmpty(json)) {
                this.controller.foundManager.setCache(json);
            }
        }
        // On failure tabs is null. The event still carries the raw result so receivers can check
        // the error.
        FoundController.applyEverydayEntry(this.controller, tabs);
        EventBus.getDefault().post(new FoundController.GetYuerDataFromNetEvent(httpResult, tabs));
    }
}
