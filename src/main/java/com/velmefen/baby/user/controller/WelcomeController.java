/*
 * Fetches server-side app settings on a network task and writes each recognised entry into
 * AppConfigurationManager, the behavior-statistics page list or the patch manager. loadAppSettings
 * gets the raw result from WelcomeManager and parses it as a JSON array of objects. Each object
 * has a "type" key, a "status" flag and an optional "data" object, and the loop dispatches on the
 * type. A patch entry can start a second network task through processPatch to fetch the patch.
 * cleanPatch and getBabyInfo hand their calls straight to the patch manager and WelcomeManager.
 */
package com.velmefen.baby.user.controller;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.manager.AppConfigurationManager;
import com.velmefen.baby.user.manager.WelcomeManager;
import com.oblatia.app.common.behaviorstatistics.BehaviorController;
import com.oblatia.app.common.behaviorstatistics.BehaviorPageModel;
import com.oblatia.framework.biz.common.BizResult;
import com.oblatia.framework.biz.patch.PatchApkManager;
import com.oblatia.framework.biz.patch.PatchInfo;
import com.oblatia.framework.biz.util.PackageUtil;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App初始化设置和环境准备，为APP Splash业务
 */
public class WelcomeController extends BabyUserController {
    @Inject
    WelcomeManager welcomeManager;
    @Inject
    AppConfigurationManager appConfigurationManager;

    @Inject
    public WelcomeController() {

    }

    /**
     * 从后台获取相关业务参数
     */
    public void loadAppSettings() {
        // The work runs as a submitted network task, and nothing is returned to the caller. The
        // settings only take effect through the setters called inside.
        submitNetworkTask("get_app_settings", new HttpRunnable() {
            public void run() {
                BizResult bizResult = welcomeManager.requestAppSettings(getHttpHelper());
                // A failed request leaves getResult() null, so nothing is changed and no error is
                // reported.
                if (bizResult != null && bizResult.getResult() != null) {
                    JSONArray jArray = null;
                    // The catch sits outside the loop, so a JSONException from any entry stops
                    // every later entry from being applied. Settings already written stay in
                    // place.
                    try {
                        // The result is turned into a string and parsed again. A body that is not
                        // a JSON array throws here, and no settings are applied.
                        jArray = new JSONArray(bizResult.getResult().toString());
                        int len = jArray.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject jsonObject = jArray.getJSONObject(i);
                            String type = jsonObject.optString("type");
                            // optBoolean gives false when "status" is missing, so an entry without
                            // it turns off the boolean settings it controls.
                            boolean status = jsonObject.optBoolean("status");
                            if (StringUtils.isEmpty(type))
                                continue;
                            if (type.equals("download")) {

                            } else if (type.equals("push")) {
                                appConfigurationManager.setPushEnabled(status);

                            } else if (type.equals("email_register")) {
                                appConfigurationManager.setShowEmailRegister(status);

                            } else if (type.equals("cycle_day")) {
                                // getJSONObject throws if "data" is present but is not an object.
                                // That ends the whole loop through the outer catch.
                                if (jsonObject.has("data")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    // optInt gives 0 when "day" is missing, and that 0 is stored.
                                    int day = data.optInt("day");
                                    appConfigurationManager.setCycleDay(day);
                                }
                            } else if (type.equals("image_upload")) {
                                if (jsonObject.has("data")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    if (data != null) {
                                        int t = data.optInt("type");
                                        // Only 1 and 2 change the image-upload setting. Any other
                                        // value, including a missing one read as 0, leaves it as
                                        // it was.
                                        if (t == 1) {
                                            appConfigurationManager.setUseQuavolixImageUpload(true);
                                        } else if (t == 2) {
                                            appConfigurationManager.setUseQuavolixImageUpload(false);
                                        }
                                    }
                                }
                            } else if (type.equals("treasure_box")) {
                                appConfigurationManager.setShowBaibaoxiang(status);

                            } else if (type.equals("msg_push_type")) {
                                if (jsonObject.has("data")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    int msgPushType = data.optInt("type");
                                    // A type of 1 sets setUseMiPush to false. Any other value,
                                    // including 0 for a missing type, sets it to true.
                                    boolean isUMeng = msgPushType == 1 ? true : false;
                                    appConfigurationManager.setUseMiPush(!isUMeng);
                                }
                            } else if (type.equals("EBHomeWeb")) {
                                if (jsonObject.has("data")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    appConfigurationManager.setEbHomeUrl(data.optString("url"));
                                }
                            } else if (type.equals("EBMyOrder")) {
                                if (jsonObject.has("data")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    appConfigurationManager.setEbOrderUrl(data.optString("url"));
                                    // The url is stored first and then overwritten with an empty
                                    // string when status is false. A disabled entry therefore ends
                                    // with an empty order url.
                                    if (!status) {
                                        appConfigurationManager.setEbOrderUrl("");
                                    }
                                }
                            } else if (type.equals("EBMyCart")) {
                                if (jsonObject.has("data")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    appConfigurationManager.setEbCartUrl(data.optString("url"));
                                    if (!status) {
                                        appConfigurationManager.setEbCartUrl("");
                                    }
                                }
                            } else if (type.equals("EBMyFavor")) {
                                if (jsonObject.has("data")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    // Unlike the order and cart entries, the favor url is stored
                                    // whatever the status is.
                                    appConfigurationManager.setEbFavorUrl(data.optString("url"));
                                }
                            } else if (type.equals("EBTopTitle")) {
                                if (jsonObject.has("data")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    appConfigurationManager.setEbTopTitle(data.optString("title"));
                                }
                            } else if (type.equals("EBTabTitle")) {
                                if (jsonObject.has("data")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    appConfigurationManager.setEbTabTitle(data.optString("title"));
                                }
                            } else if (type.equals("taobaopid")) {
                                if (jsonObject.has("data")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    appConfigurationManager.setEbTaobaoPid(data.optString("id"));
                                }
                            } else if (type.equals("yunqi_yzj_tab")) {
                                // Reads "status" again. This gives the same value as the status
                                // variable above.
                                appConfigurationManager.setYunqiYzjTabEnabled(jsonObject.optBoolean("status"));
                            } else if (type.equals("special_sell_point")) {
                                if (jsonObject.has("data")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    appConfigurationManager.setEbRedDotStartTime(data.optString("start_time"));
                                    appConfigurationManager.setEbRedDotEndTime(data.optString("end_time"));
                                }
                            } else if (type.equals("statistic_session_page")) {
                                if (jsonObject.has("data")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    JSONArray pageArray = StringUtils.getJsonArray(data, "list");
                                    List<BehaviorPageModel> pageModels = new ArrayList<>();
                                    for (int j = 0; j < pageArray.length(); j++) {
                                        JSONObject pageJson = pageArray.getJSONObject(j);
                                        pageModels.add(new BehaviorPageModel(pageJson));
                                    }
                                    // The page list is set in memory first and then saved.
                                    // saveBehaviorPages replaces every stored page with this list.
                                    BehaviorController.getInstance().setPageModels(pageModels);
                                    welcomeManager.saveBehaviorPages(pageModels);
                                }
                            } else if (type.equals("jspatch")) {
                                // optJSONObject returns null when "data" is missing or is not an
                                // object. This branch skips the entry instead of throwing like the
                                // others.
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data != null) {
                                    String md5 = data.optString("md5file");
                                    String url = data.optString("url");
                                    String version = data.optString("version");
                                    // The patch is cleared when the version is empty or "0", or
                                    // when status is false. For example, version "0" with status
                                    // true still clears it.
                                    if (StringUtils.isEmpty(version) || StringUtils.isEqual(version, "0") || !status) {
                                        PatchApkManager.getInstance().clearPatch(BabyApplication.getContext());
                                    } else {
                                        String nowVersion = PackageUtil.getPackageInfo(BabyApplication.getContext()).versionName;// 获取客户端当前版本号
                                        // The installed app's version name goes into PatchInfo
                                        // together with the server's md5, version and url.
                                        PatchInfo patchInfo = new PatchInfo(md5, version, url, nowVersion);
                                        processPatch(patchInfo);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

            }
        });

    }

    private void processPatch(final PatchInfo info) {
        // The fetch runs as its own submitted task, separate from the settings task that triggered
        // it.
        submitNetworkTask("process-apatch", new HttpRunnable() {
            public void run() {
                PatchApkManager.getInstance().fetchPatch(BabyApplication.getContext(), info);
            }
        });
    }


    public void cleanPatch() {
        PatchApkManager.getInstance().reset();
    }

    public BabyInfoDO getBabyInfo() {
        return welcomeManager.getBabyInfo();
    }
}
