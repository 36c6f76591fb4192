package com.velmefen.baby.found.found.controller;

import com.velmefen.baby.common.utils.YuerJSONUtil;
import com.velmefen.baby.found.found.data.YuerTableItemModel;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.util.List;

class FoundController$2 extends HttpRunnable {
    final FoundController controller;
    final boolean refresh;

    FoundController$2(FoundController controller, boolean z) {
        super();
        this.controller = controller;
        this.refresh = z;
    }

    @Override
    public void run() {
        List tabs = null;
        String data = this.controller.foundManager.getCache();
        if (!StringToolUtils.isNull(data)) {
            tabs = YuerJSONUtil.getInstance().parseArray(YuerTableItemModel.class, data);
        }
        // The everyday entry is added after parsing, so it never reaches the stored cache. A
        // missing cache posts null tabs.
        FoundController.applyEverydayEntry(this.controller, tabs);
        EventBus.getDefault().post(new FoundController.GetYuerCacheDataEvent(tabs, this.refresh));
    }
}
