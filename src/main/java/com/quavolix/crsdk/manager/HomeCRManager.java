/*
 * Places extra ad models into a home list adapter at chosen positions. loadExtraAds attaches an
 * optional first item right away, then registers a callback on the request config. When extra
 * models arrive, each one gets a fixed source, is moved by calcInsertPosition to an ordinal the
 * list does not already use, and is put into the adapter model's data map under a 0-based position
 * before the adapter is notified.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;

import com.quavolix.crsdk.adapter.model.AdapterModel;
import com.quavolix.crsdk.listener.OnAttachExtraDataListener;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeCRManager extends BaseManager {
    private static final String TAG = "HomeCRManager";
    /**
     * Holds the latest batch from the callback; each call empties it first, so a null batch leaves
     * it empty and inserts nothing.
     */
    List<CRModel> models = new ArrayList<CRModel>();

    public HomeCRManager(
            Context context, CRGlobalConfig config) {
        super(context, config);
    }

    public void loadExtraAds(final CRDataModel originTask, final List<CRModel> adapterList, final CRRequestConfig crRequestConfig, final AdapterModel adapterModel) {
        try {
            if (originTask != null) {
                attachAdModel(originTask, crRequestConfig, adapterModel);
            }
            // The callback holds adapterList, crRequestConfig and adapterModel, so later batches
            // are placed against that same list and adapter.
            crRequestConfig.addAttachExtraDataListener(new OnAttachExtraDataListener() {
                @Override
                public void onAttachExtraData(List<CRModel> crModels) {
                    try {
                        models.clear();
                        if (crModels != null) {
                            for (CRModel crModel : crModels) { //需要设置一下广告的来源
                                // The incoming source fields are overwritten, so every extra model
                                // is marked "myad" with source_type 1.
                                crModel.source = "myad";
                                crModel.source_type = 1;
                            }
                            models.addAll(crModels);
                        }
                        for (CRModel crModel : models) {
                            insertExtraAd(crModel, adapterList, crRequestConfig, adapterModel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a target above 0 is inserted; the ordinal is 1-based and the map key is ordinal minus
     * 1, so ordinal 4 lands under key 3.
     */
    private void insertExtraAd(CRModel crModel, List<CRModel> adapterList, CRRequestConfig crRequestConfig, AdapterModel adapterModel) {
        try {
            int targetOrdinal = calcInsertPosition(crModel, adapterList); // 找到设置的 ordinal 要插入的位置
            if (targetOrdinal > 0) {
                crModel.setOrdinal(targetOrdinal); //设置新的 ordinal
                crModel.isExtraADModel = true; // 是外接的广告
                CRDataModel originTask = new CRDataModel(crModel, crModel.ordinal - 1);
                attachAdModel(originTask, crRequestConfig, adapterModel); //attach 到 dataMap 里面去
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * extra 广告 插入到
     *
     * @param originTask
     * @param crRequestConfig
     * @param adapterModel
     */
    private void attachAdModel(CRDataModel originTask, CRRequestConfig crRequestConfig, AdapterModel adapterModel) {
        try {
            // A put on an existing position replaces the entry already there, and
            // notifyDataSetChanged redraws the list with the new map.
            adapterModel.getDataMap().put(originTask.position, originTask); //attach 到 data map 中
            adapterModel.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算位置
     *
     * @param crModel
     * @param listModels
     */
    private int calcInsertPosition(CRModel crModel, List<CRModel> listModels) {
        // Keeps the model's ordinal when no list model uses it; otherwise it probes the next ten
        // values, so ordinal 3 against a list using 3, 4 and 5 becomes 6.
        int result = -1;
        try {
            int newPosition = crModel.getOrdinal(); //首先取得新的位置
            int relativefind = findOrdinalMatch(crModel.getOrdinal(), listModels);
            // findOrdinalMatch returns the matched ordinal itself, so a clash on an ordinal of 0
            // or below is treated as no clash.
            if (relativefind > 0) {
                boolean marketed = false;
                int nearValue = newPosition + 1; //先从加 1 开始尝试寻找
                for (int i = 0; i < 10; i++) { //疲劳查询
                    relativefind = findOrdinalMatch(nearValue, listModels);
                    if (relativefind < 0) {
                        marketed = true; //寻找到合位。
                        newPosition = nearValue;
                        break;
                    }
                    nearValue++;
                }
                // When ordinal+1 through ordinal+10 are all taken, the original ordinal is used
                // even though it clashes.
                if (!marketed) {
                    // 尝试10次以后还没有找到合适的位置
                    newPosition = crModel.getOrdinal();
                }
            } else {
                newPosition = crModel.getOrdinal();
            }
            LogUtils.d(TAG, "位置:" + crModel.getOrdinal() + "-->转换为位置:" + newPosition);
            result = newPosition;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 寻找永远是相对位置的
     *
     * @param startPosition
     * @param listModels
     */
    private int findOrdinalMatch(int startPosition, List<CRModel> listModels) {
        try {
            for (int i = 0; i < listModels.size(); i++) {
                CRModel crModel = listModels.get(i);
                if (startPosition == crModel.getOrdinal()) {
                    return crModel.getOrdinal();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
