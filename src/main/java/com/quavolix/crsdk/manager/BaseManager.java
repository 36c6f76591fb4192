/*
 * Common base for the ad managers: it holds the Context and CRGlobalConfig given at construction.
 * Its shared helpers report through the CRController singleton. reportShow and reportPromoter
 * forward show and validation reports, and removeItem drops an ad from an adapter's data map and
 * refreshes the list. Every helper catches and prints its own exceptions instead of throwing them.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.model.AdapterModel;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.taobao.newxp.Promoter;

import java.util.List;

/*************************************************************************
 * 应用模块内，不同的管理类，继承的基类
 * 只封装了一些基本属性.
 *
 *************************************************************************/

public abstract class BaseManager {

    protected Context context;
    protected CRGlobalConfig config;

    public BaseManager(Context context, CRGlobalConfig config) {
        this.context = context;
        this.config = config;
    }

    public Context getContext2() {
        return context;
    }

    /**
     * Sdk方给到第三方(淘宝)上报
     *
     * @param model
     * @param promoterList
     * @param clickLocWeb
     * @return
     */
    public boolean reportPromoter(CRModel model, List<Promoter> promoterList,
                                  String clickLocWeb) {
        boolean flag = false;
        try {
            if (promoterList == null || promoterList.size() == 0)
                return flag;
            // Only the first Promoter's URL and JSON are sent. validateAd's result is returned,
            // and false is kept when the list is null or empty or when the call throws.
            flag = CRController.getInstance().validateAd(model,  clickLocWeb, promoterList.get(0).url, promoterList.get(0).toJson()
                    .toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public void reportShow(CRModel reportCrModel, CRRequestConfig config) {
        try {
            // Missing IDs are filled on a new CRModel built from the argument, not on the argument
            // itself; for example, forum_id 0 with a config forum ID of 12 is reported as 12.
            CRModel oRrModel = new CRModel(reportCrModel);
            if (oRrModel.getForum_id() <= 0) {
                oRrModel.setForum_id(config.getForumId());
            }
            if (oRrModel.getTopic_id() <= 0) {
                oRrModel.setTopic_id(config.getTopicId());
            }
            CRController.getInstance().reportAction(oRrModel, ACTION.SHOW);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除元素
     *
     * @param adapterModel
     * @param model
     */
    public void removeItem(AdapterModel adapterModel, CRModel model) {
        try {
            // 去掉广告位置
            adapterModel.getDataMap().remove(model.ordinal - 1);
            adapterModel.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
