/*
 * Runs a prioritised load of third-party ad sources for each group of a sorted map and hands each
 * group's first displayable result to a binding callback. loadGroups walks the groups in ascending
 * key order and calls loadOver for each non-empty group. loadOver either replays an already loaded
 * first entry or starts loadEach with a stateful listener. loadEach asks the Taobao manager to
 * load "taobao" entries when the config flag is set, and answers every other unloaded entry at
 * once as failed. The listener shares the LoadCRModel list as state, locked on the list itself,
 * and picks the earliest entry in list order that has data and is not SDK-rendered.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.model.RecyclerAdapterModel;
import com.quavolix.crsdk.listener.OnEachSDKLoadListener;
import com.quavolix.crsdk.listener.OnSDKLoadOverListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CrsModel;
import com.quavolix.crsdk.model.LoadCRModel;
import com.quavolix.crsdk.view.model.CRDataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LoadRecycleSDKManager extends BaseManager {
    public LoadRecycleSDKManager(Context context, CRGlobalConfig crGlobalConfig) {
        super(context, crGlobalConfig);
    }

    /**
     * Reports an SDK_GET statistic for an entry that came back ready but with no data model. It
     * works on a copy whose ads list is replaced by an empty one, so the caller's CRModel keeps
     * its ads. A forum or topic id of zero or less is filled from the request config. isRequest is
     * true when the entry counts as shown. Any exception is printed and swallowed.
     */
    private void requestSdk(final CRModel crModel, CRRequestConfig requestConfig, boolean isRequest) {
        try {
            ArrayList<CrsModel> advertis = new ArrayList<>();
            //复制一份不带ads数据的CRModel
            CRModel adCRModel = new CRModel(crModel);
            adCRModel.setAds(advertis);
            if (adCRModel.getForum_id() <= 0) {
                adCRModel.setForum_id(requestConfig.getForumId());
            }
            if (adCRModel.getTopic_id() <= 0) {
                adCRModel.setTopic_id(requestConfig.getTopicId());
            }
            //汇报sdk广告
            CRController.getInstance().reportThirdStatics(adCRModel, ACTION.SDK_GET, isRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 载入每个sdk
     */
    private void loadEach(List<LoadCRModel> loadModels, final CRRequestConfig requestConfig, RecyclerAdapterModel adapterModel, final OnEachSDKLoadListener loadListener) {
        try {
            for (LoadCRModel loadModel : loadModels) {
                // Entries already marked loaded are not requested again, so a repeated call only
                // starts the outstanding sources.
                if (!loadModel.isLoaded()) {
                    if (requestConfig.isFlagS() &&
                            loadModel.getCRModel().source.equals("taobao")) {
                        CRController.getInstance().getTaobaoManager().loadAd(loadModel.getCRModel(),
                                requestConfig,
                                adapterModel, loadListener);
                    } else {
                        // Any other source is answered synchronously as not ready, not
                        // SDK-rendered and with no data, which marks it loaded without waiting on
                        // it.
                        loadListener.onEachSdkLoad(loadModel.getCRModel().source, false, false, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 所有平台加载结束
     */
    private void loadOver(final List<LoadCRModel> loadModels, final CRRequestConfig requestConfig, RecyclerAdapterModel adapterModel, final OnSDKLoadOverListener listener) {
        try {
            // When the first, highest-priority entry is already loaded, the group counts as
            // decided. Its data is delivered only if present and not SDK-rendered, and nothing is
            // reloaded even if later entries are still unloaded.
            if (loadModels.size() >= 1) {
                LoadCRModel loadModel = loadModels.get(0);
                if (loadModel.isLoaded()) {
                    if (loadModel.getDataModel() != null && !loadModel.isSdkRender()) {
                        listener.onSdkLoadOver(loadModel.getDataModel());
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadEach(loadModels, requestConfig, adapterModel, new OnEachSDKLoadListener() {
            //在多次回调之间保存首个可展示的平台
            boolean hasPre;
            int preIndex;
            String preSource;

            @Override
            public void onEachSdkLoad(String source, boolean isReady, boolean isSdkRender, CRDataModel crDataModel) {
                // Callbacks can come from the Taobao manager as well as synchronously from
                // loadEach, so updates and the winner choice are serialised on the list.
                synchronized (loadModels) {
                    try {

                        for (LoadCRModel loadCrsqbModel2 : loadModels) {
                            if (loadCrsqbModel2.getCRModel().source.equals(source)) {
                                // Entries are matched by source, and only the first match is
                                // updated. A null data model never overwrites a stored one, while
                                // the loaded, ready and render flags are always replaced.
                                if (loadCrsqbModel2.getDataModel() == null || crDataModel != null) {
                                    loadCrsqbModel2.setDataModel(crDataModel);
                                }
                                loadCrsqbModel2.setLoaded(true);
                                loadCrsqbModel2.setReady(isReady);
                                loadCrsqbModel2.setSdkRender(isSdkRender);
                                break;
                            }
                        }
                        // Once a winner exists, only the entry that just reported is handled. Its
                        // data is delivered only if it is the winner and not SDK-rendered, and it
                        // counts as shown only when its source equals the winner's.
                        if (hasPre) {
                            for (LoadCRModel loadCrsqbModel2 : loadModels) {
                                if (loadCrsqbModel2.getCRModel().source.equals(source)) {
                                    if (loadCrsqbModel2.isReady()) {
                                        if (loadCrsqbModel2.getDataModel() != null) {
                                            if (source.equals(preSource) && !loadCrsqbModel2.isSdkRender()) {
                                                listener.onSdkLoadOver(loadCrsqbModel2.getDataModel());
                                            }
                                            loadCrsqbModel2.getDataModel().reportStatics(requestConfig, loadCrsqbModel2.isSdkRender(), source.equals(preSource));
                                        } else {
                                            requestSdk(loadCrsqbModel2.getCRModel(), requestConfig, source.equals(preSource));
                                        }
                                    }
                                    break;
                                }
                            }
                            return;
                        }
                        boolean isContinue = true;
                        for (LoadCRModel loadCrsqbModel2 : loadModels) {
                            if (!loadCrsqbModel2.isLoaded()) {
                                isContinue = false;
                                break;
                            }
                        }
                        // The scan stops at the first unloaded entry, so a lower-priority result
                        // never wins while a higher one is pending. Example with entries A, B, C:
                        // if B returns data first, A is unloaded and nothing is chosen. When A
                        // then fails, B at index 1 wins.
                        for (int i = 0; i < loadModels.size(); i++) {
                            LoadCRModel model = loadModels.get(i);
                            if (model.isLoaded()) {
                                if (model.getDataModel() != null && !model.isSdkRender()) {
                                    preSource = model.getCRModel().source;
                                    hasPre = true;
                                    preIndex = i;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                        // Statistics are sent only once the group is decided, either because a
                        // winner exists or because every entry has loaded.
                        if (isContinue || hasPre) {
                            if (hasPre) {
                                for (int i = 0; i < loadModels.size(); i++) {
                                    LoadCRModel loadCRModel = loadModels.get(i);
                                    if (i == preIndex && !loadCRModel.isSdkRender()) {
                                        listener.onSdkLoadOver(loadCRModel.getDataModel());
                                    }
                                    if (loadCRModel.isReady()) {
                                        if (loadCRModel.getDataModel() != null) {
                                            // Entries at or before the winner count as shown. With
                                            // the winner at index 1, entries 0 and 1 get true and
                                            // entry 2 gets false. Entries whose ready flag is
                                            // false are skipped here.
                                            loadCRModel.getDataModel().reportStatics(requestConfig, loadCRModel.isSdkRender(), i <= preIndex);
                                        } else {
                                            requestSdk(loadCRModel.getCRModel(), requestConfig, i <= preIndex);
                                        }
                                    }
                                }
                            } else {
                                // Every entry has loaded and none is displayable. preIndex is
                                // still 0, so only the entry at index 0 is reported as shown.
                                for (int i = 0; i < loadModels.size(); i++) {
                                    LoadCRModel loadCRModel = loadModels.get(i);
                                    if (loadCRModel.isReady()) {
                                        if (loadCRModel.getDataModel() != null) {
                                            loadCRModel.getDataModel().reportStatics(requestConfig, loadCRModel.isSdkRender(), i <= preIndex);
                                        } else {
                                            requestSdk(loadCRModel.getCRModel(), requestConfig, i <= preIndex);
                                        }
                                    }
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Each non-empty group is loaded independently. Each winning data model goes, with the request
     * config and adapter, to bindWelfareItem.
     */
    public void loadGroups(TreeMap<Integer, List<LoadCRModel>> map, final CRRequestConfig requestConfig, final RecyclerAdapterModel adapter) {
        for (Map.Entry<Integer, List<LoadCRModel>> entry : map.entrySet()) {
            List<LoadCRModel> loadModels = entry.getValue();
            if (loadModels.size() > 0) {
                loadOver(loadModels, requestConfig, adapter, new OnSDKLoadOverListener() {
                    @Override
                    public void onSdkLoadOver(CRDataModel sdkItemModel) {
                        CRController.getInstance().getPregnancyHomeCRManager().bindWelfareItem(sdkItemModel, requestConfig, adapter);
                    }
                });
            }
        }
    }

}
