/*
 * Shows an interstitial ad and limits how often each ad can appear. showInsertAd asks
 * shouldSkipShow, which also records the show when it allows it, then starts the interstitial
 * activity with a listener. That listener sends confirm, cancel and close to analytics, to the
 * controller's reporting and to the request's own listener. Show counts and last-show times are
 * stored per ad id in the "insert_screen_file" SharedPreferences. A separate preference flag,
 * reached through isSkipInsertAd and setSkipInsertAd, records whether interstitials should be
 * skipped altogether.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.OnInsertCRListener;
import com.quavolix.crsdk.TranscultInsertCRActivity;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.core.LogUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class InsertCRManager extends BaseManager {

    private static final String TAG = "InsertCRManager";

    public InsertCRManager(Context context, CRGlobalConfig config) {
        super(context, config);
    }

    /**
     * 插屏广告
     *
     * @param crRequestConfig
     * @param model
     */
    public void showInsertAd(final CRRequestConfig crRequestConfig, final CRModel model) {
        try {
            // A missing model is only logged; nothing is shown and no listener is called.
            if (model == null) {
                LogUtils.d(TAG, "缓存里找不到插屏广告: " + crRequestConfig.getPositionIdValue());
            } else {
                //检查是否需要跳过
                if (shouldSkipShow(model)) {
                    LogUtils.d(TAG, "显示过了,或者超过显示次数,不进行处理");
                    return;
                }

                // 点击确定
                OnInsertCRListener onInsertCRListener = new OnInsertCRListener() {
                    // Confirming counts as a click in the controller's reporting before the
                    // request's listener hears of it.
                    @Override
                    public void onConfirm(CRModel crModel) {
                        try {
                            MobclickAgent.onEvent(context.getApplicationContext(), "cpad-tz");
                            CRController.getInstance().reportAction(crModel, ACTION.CLICK);
                            if (crRequestConfig.getInsertCRListener() != null) {
                                crRequestConfig.getInsertCRListener().onConfirm(crModel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // 点击取消
                    @Override
                    public void onCancel(CRModel crModel) {
                        try {
                            // Cancel and close share one path: reportClose, then onClose on the
                            // request's listener, so that listener cannot tell them apart.
                            MobclickAgent.onEvent(context.getApplicationContext(), "cpad-qx");
                            CRController.getInstance().reportClose(crModel, crRequestConfig);
                            if (crRequestConfig.getInsertCRListener() != null) {
                                crRequestConfig.getInsertCRListener().onClose(crModel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onClose(CRModel crModel) {
                        try {
                            MobclickAgent.onEvent(context.getApplicationContext(), "cpad-qx");
                            CRController.getInstance().reportClose(crModel, crRequestConfig);
                            if (crRequestConfig.getInsertCRListener() != null) {
                                crRequestConfig.getInsertCRListener().onClose(crModel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // Interstitials are shown through TranscultInsertCRActivity.start, which receives
                // the model and the listener built above.
                TranscultInsertCRActivity.start(context, model, onInsertCRListener);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 满足缓存条件后，可以弹出广告
     *
     * @param model
     * @return
     */
    private boolean shouldSkipShow(CRModel model) {
        // times_type 1 caps shows per calendar day and times_type 2 caps them for all time; any
        // other type never skips and records nothing.
        try {
            if (model == null) {
                return false;
            }
            int showTime = getShowCount(model.getId());
            long showValueTime = getShowTime(model.getId());
            // 每天重新计数
            if (model.getTimes_type() == 1) {
                // The last-show time defaults to 0, so an ad never shown before falls on a
                // different day from today and takes the reset path.
                Calendar c1 = (Calendar) Calendar.getInstance().clone();
                c1.setTimeInMillis(showValueTime);
                if (!DateUtils.isSameDay(c1, Calendar.getInstance())) {
                    // Only the stored count is reset; the local showTime keeps its old value, but
                    // the same-day test below fails, so the show is allowed; with a cap of 3 and 3
                    // shows yesterday, the count restarts and becomes 1.
                    setShowCount(model.id, 0);   //跨天的话显示次数等于 0
                }
                if (DateUtils.isSameDay(c1, Calendar.getInstance()) && showTime >= model.show_times) { //同一天且显示次数满了
                    return true;
                }
                recordShow(model.getId()); //没有满的话，自己加 1
                return false;
            } else if (model.getTimes_type() == 2) {  //日历不更新
                // With show_times 2, the first two calls record shows and the third and every
                // later call skips.
                if (showTime >= model.show_times) { //显示次数满了
                    return true;
                }
                recordShow(model.getId()); //没有满的话，自己加 1
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 插屏广告显示的次数
     *
     * @param key
     * @return
     */
    public int getShowCount(String key) {
        // The count is stored under a fixed prefix plus the ad id, and an ad with no stored count
        // reads as 0.
        return context.getSharedPreferences("insert_screen_file", Context.MODE_PRIVATE).getInt("insert_screen_show_time_" + key, 0);
    }

    /**
     * 设置插屏广告显示的次数
     *
     * @param key
     * @param count
     */
    public void setShowCount(String key, int count) {
        SharedPreferences sp1 = context.getSharedPreferences("insert_screen_file", Context.MODE_PRIVATE);
        sp1.edit().putInt("insert_screen_show_time_" + key, count).commit();
    }

    /**
     * 上次显示的时间
     *
     * @param key
     * @return
     */
    public long getShowTime(String key) {
        // The timestamp key adds "value" to the count prefix, so the two values never share a key.
        return context.getSharedPreferences("insert_screen_file", Context.MODE_PRIVATE).getLong("insert_screen_show_time_value" + key, 0l);
    }

    /**
     * 记录显示次数
     *
     * @param key
     */
    public void recordShow(String key) {
        // Increments the count and stamps the current time, each written synchronously with
        // commit, so a check made right after sees both.
        int showTime = getShowCount(key);
        showTime++;
        SharedPreferences sp1 = context.getSharedPreferences("insert_screen_file", Context.MODE_PRIVATE);
        sp1.edit().putInt("insert_screen_show_time_" + key, showTime).commit();
        long curentTimeInMills = System.currentTimeMillis();
        SharedPreferences sp2 = context.getSharedPreferences("insert_screen_file", Context.MODE_PRIVATE);
        sp2.edit().putLong("insert_screen_show_time_value" + key, curentTimeInMills).commit();
    }

    /**
     * returns true if ads should be skipped
     * 
     * @return
     */
    public boolean isSkipInsertAd() {
        // The flag lives in Pref rather than in "insert_screen_file"; it reads as false when unset
        // or when the read throws, and showInsertAd does not consult it.
        boolean result = false;
        try {
            result = Pref.getBoolean2(context, "is_skip_insert_ad", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setSkipInsertAd(boolean skip) {
        try {
            // Failures while writing the flag are only printed, so the caller is not told if the
            // write failed.
            Pref.putBoolean(context, "is_skip_insert_ad", skip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
