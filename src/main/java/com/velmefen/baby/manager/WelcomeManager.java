package com.velmefen.baby.manager;

import android.content.pm.PackageInfo;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.user.manager.BabyUserManager;
import com.oblatia.app.common.behaviorstatistics.BehaviorPageModel;
import com.oblatia.framework.biz.common.BizResult;
import com.oblatia.framework.biz.util.PackageUtil;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.DeviceUtils;

import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WelcomeManager  extends BabyUserManager {
    @Inject
    public WelcomeManager() {
    }

    /**
     * 配置数据
     */
    public BizResult fetchAppSettings(HttpHelper httpHelper) {
        // Starts out unsuccessful. A null response or any caught exception returns it unchanged,
        // so callers must check isSuccess and not null.
        BizResult result = new BizResult();
        // TreeMap keeps the query keys sorted by name, so the order is device_id, platform, v,
        // whatever order they are put in.
        TreeMap<String, String> params = new TreeMap<String, String>();
        PackageInfo packageInfo = PackageUtil.getPackageInfo(BabyApplication.getContext());
        params.put("v", packageInfo.versionName);
        params.put("platform", "android");
        params.put("device_id", DeviceUtils.getDeviceId(BabyApplication.getContext()));
        RequestParams httpParams = new RequestParams(params);

        try {
            HttpResult httpResult = requestSimple(httpHelper, API.GET_APP_SETTINGS.getUrl(),  API.GET_APP_SETTINGS.getMethod(), httpParams);
            if (httpResult != null) {
                if (httpResult.isSuccess()) {
                    result.setSuccess(true);
                    result.setResult(httpResult.getResult());
                } else {
                    result.setErrorCode(httpResult.getErrorCode());
                    result.setErrorMsg(httpResult.getErrorMsg());
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存行为统计页面数据
     */
    public void saveBehaviorPages(List<BehaviorPageModel> behaviorPageModels) {
        // All stored rows are deleted before inserting, so the table always holds exactly the last
        // list passed in. An empty list leaves it empty.
        baseDAO.deleteAll(BehaviorPageModel.class);
        baseDAO.insertAll(behaviorPageModels);
    }

    /**
     * 获取当前宝宝信息
     */
    public BabyInfoDO getCurrentBabyInfo() {
        // The current baby is the row whose status column equals 0.
        return baseDAO.queryEntity(BabyInfoDO.class, Selector.from(BabyInfoDO.class).where("status", "=", 0));
    }

}
