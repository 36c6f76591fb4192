package com.velmefen.baby.found.found.controller;

import com.velmefen.baby.found.found.data.CanEatCategoryListDo;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.util.List;

class CanEatController$3 extends HttpRunnable {
    final CanEatController controller;
    final String f_keyword;
    final int f_catdId;
    final int f_page;
    final boolean f_saveToCache;

    CanEatController$3(CanEatController controller, int page, int categoryId, String keyword, boolean saveToCache) {
        super();
        this.controller = controller;
        this.f_page = page;
        this.f_catdId = categoryId;
        this.f_keyword = keyword;
        this.f_saveToCache = saveToCache;
    }

    @Override
    public void run() {
        List retList = null;
        try {
            HttpResult httpResult = this.controller.manager.searchCanEat(this.getHttpHelper(), this.f_page, this.f_catdId, this.f_keyword);
            if (httpResult == null || !httpResult.isSuccess()) {
            } else {
                retList = (List) httpResult.getResult();
            }
            // Non-empty title and nutrition go through formatSearchText before caching and
            // posting, so the cache holds the formatted text.
            if (retList != null) {
                if (retList.size() > 0) {
                    int i = 0;
                    while (i < retList.size()) {
                        if (((CanEatCategoryListDo) retList.get(i)).getTitle() != null && !((CanEatCategoryListDo) retList.get(i)).getTitle().equals("")) {
                            ((CanEatCategoryListDo) retList.get(i)).setTitle(StringToolUtils.formatSearchText(((CanEatCategoryListDo) retList.get(i)).getTitle()));
                        }
                        if (((CanEatCategoryListDo) retList.get(i)).getNutrition() != null && !((CanEatCategoryListDo) retList.get(i)).getNutrition().equals("")) {
                            ((CanEatCategoryListDo) retList.get(i)).setNutrition(StringToolUtils.formatSearchText(((CanEatCategoryListDo) retList.get(i)).getNutrition()));
                        }
                        i++;
                    }
                }
                // Only the first page replaces this category's cache, so later pages never
                // overwrite it.
                if (this.f_saveToCache && this.f_page == 0) {
                    this.controller.manager.replaceCanEatList(retList, this.f_catdId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // categoryId -1 is posted as LOAD_TYPE_MORE (2), and any other id as LOAD_TYPE_LOCAL (3).
        if (this.f_catdId == -1) {
            EventBus.getDefault().post(new CanEatController.CanEatListEvent(retList, 2));
        } else {
            EventBus.getDefault().post(new CanEatController.CanEatListEvent(retList, 3));
        }
    }
}
