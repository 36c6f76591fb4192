/*
 * Loads prioritised groups of third-party ad sources against an AdapterModel and gives each
 * group's winning data model to a per-screen manager. Every public entry point walks a TreeMap in
 * ascending key order and calls loadOver for each non-empty group it accepts. loadOver either
 * replays an already loaded first entry or starts loadEach with a listener kept per group. That
 * listener records each source's result under a lock on the group's list, picks the earliest
 * loaded entry that has data and is not SDK-rendered, and reports statistics for ready entries.
 * The two limited variants first read the list adapter's count and stop taking groups once
 * insertion positions pass the end of the list.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.model.AdapterModel;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LoadSDKManager extends BaseManager {
    public LoadSDKManager(Context context, CRGlobalConfig crGlobalConfig) {
        super(context, crGlobalConfig);
    }

    /**
     * Reports an SDK_GET statistic for an entry that was ready but came back without a data model.
     * A copy with an empty ads list is sent, and a forum or topic id of zero or less is taken from
     * the request config. isRequest marks whether the entry counts as shown, and exceptions are
     * printed and swallowed.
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
    private void loadEach(List<LoadCRModel> loadModels, final CRRequestConfig requestConfig, AdapterModel adapterModel, final OnEachSDKLoadListener loadListener) {
        try {
            for (LoadCRModel loadModel : loadModels) {
                // Only entries not yet loaded are started. Apart from "taobao" with the flag set,
                // each one is answered at once as not ready, with no data.
                if (!loadModel.isLoaded()) {
                    if (requestConfig.isFlagS() &&
                            loadModel.getCRModel().source.equals("taobao")) {
                        CRController.getInstance().getTaobaoManager().loadAd(loadModel.getCRModel(), requestConfig, adapterModel, loadListener);
                    } else {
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
    private void loadOver(final List<LoadCRModel> loadModels, final CRRequestConfig requestConfig, final AdapterModel adapterModel, final OnSDKLoadOverListener listener) {
        try {
            // If the highest-priority first entry is already loaded, its stored result is reused.
            // Data is delivered only when present and not SDK-rendered, and no source is reloaded.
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
                // Results may come back from the Taobao manager and from loadEach, so each
                // callback runs under a lock on the shared list.
                synchronized (loadModels) {
                    try {
                        for (LoadCRModel loadCrsqbModel : loadModels) {
                            if (loadCrsqbModel.getCRModel().source.equals(source)) {
                                // Only the first entry with the reported source is updated. An
                                // existing data model is kept when the new one is null.
                                if (loadCrsqbModel.getDataModel() == null || crDataModel != null) {
                                    loadCrsqbModel.setDataModel(crDataModel);
                                }
                                loadCrsqbModel.setLoaded(true);
                                loadCrsqbModel.setReady(isReady);
                                loadCrsqbModel.setSdkRender(isSdkRender);
                                break;
                            }
                        }
                        // After a winner is chosen, each later callback touches only its own
                        // entry. That entry is reported as shown only if it is the winner.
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
                        // Takes the first loaded entry with data that is not SDK-rendered, but
                        // gives up at the first still-unloaded entry. Example: if index 0 is
                        // pending and index 1 has data, nothing is chosen until index 0 reports.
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
                        // Nothing is delivered or reported while the group is undecided, meaning
                        // no winner and at least one entry still loading.
                        if (isContinue || hasPre) {
                            if (hasPre) {
                                for (int i = 0; i < loadModels.size(); i++) {
                                    LoadCRModel loadCRModel = loadModels.get(i);
                                    if (i == preIndex && !loadCRModel.isSdkRender()) {
                                        listener.onSdkLoadOver(loadCRModel.getDataModel());
                                    }
                                    if (loadCRModel.isReady()) {
                                        if (loadCRModel.getDataModel() != null) {
                                            // For entries at index up to preIndex the shown flag
                                            // is true. With preIndex 2, indices 0 to 2 get true
                                            // and index 3 gets false.
                                            loadCRModel.getDataModel().reportStatics(requestConfig, loadCRModel.isSdkRender(), i <= preIndex);
                                        } else {
                                            requestSdk(loadCRModel.getCRModel(), requestConfig, i <= preIndex);
                                        }
                                    }
                                }
                            } else {
                                // All entries loaded and none displayable: every ready entry is
                                // reported with the shown flag set to true.
                                for (int i = 0; i < loadModels.size(); i++) {
                                    LoadCRModel loadCRModel = loadModels.get(i);
                                    if (loadCRModel.isReady()) {
                                        if (loadCRModel.getDataModel() != null) {
                                            loadCRModel.getDataModel().reportStatics(requestConfig, loadCRModel.isSdkRender(), true);
                                        } else {
                                            requestSdk(loadCRModel.getCRModel(), requestConfig, true);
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
     * Each non-empty group's winner is passed, together with modelList, to loadExtraAds on the
     * home manager.
     */
    public void loadWithModels(TreeMap<Integer, List<LoadCRModel>> map, final List<CRModel> modelList, final CRRequestConfig requestConfig, final AdapterModel adapterModel) {
        for (Map.Entry<Integer, List<LoadCRModel>> entry : map.entrySet()) {
            List<LoadCRModel> loadModels = entry.getValue();
            if (loadModels.size() > 0) {
                loadOver(loadModels, requestConfig, adapterModel, new OnSDKLoadOverListener() {
                    @Override
                    public void onSdkLoadOver(CRDataModel sdkItemModel) {
                        CRController.getInstance().getHomeCRManager().loadExtraAds(sdkItemModel, modelList, requestConfig, adapterModel);
                    }
                });
            }
        }
    }


    /**
     * Same per-group loading; each winner goes to insertSdkAd on the topic manager.
     */
    public void loadAll(TreeMap<Integer, List<LoadCRModel>> map, final CRRequestConfig requestConfig, final AdapterModel adapterModel) {
        for (Map.Entry<Integer, List<LoadCRModel>> entry : map.entrySet()) {
            List<LoadCRModel> loadModels = entry.getValue();
            if (loadModels.size() > 0) {
                loadOver(loadModels, requestConfig, adapterModel, new OnSDKLoadOverListener() {
                    @Override
                    public void onSdkLoadOver(CRDataModel sdkItemModel) {
                        CRController.getInstance().getTopicCRManager().insertSdkAd(sdkItemModel, adapterModel);
                    }
                });
            }
        }
    }

    /**
     * Same per-group loading; each winner goes to insertSdkAd on the community home manager,
     * together with the request config.
     */
    public void loadPlatformGroups(TreeMap<Integer, List<LoadCRModel>> map, final CRRequestConfig requestConfig, final AdapterModel adapterModel) {
        for (Map.Entry<Integer, List<LoadCRModel>> entry : map.entrySet()) {
            List<LoadCRModel> loadModels = entry.getValue();
            if (loadModels.size() > 0) {
                loadOver(loadModels, requestConfig, adapterModel, new OnSDKLoadOverListener() {
                    @Override
                    public void onSdkLoadOver(CRDataModel sdkItemModel) {
                        CRController.getInstance().getCommunityHomeCRManager().insertSdkAd(sdkItemModel, requestConfig, adapterModel);
                    }
                });
            }
        }
    }

    /**
     * Only groups whose insertion position fits in the list are loaded. Each loaded group shifts
     * later positions by one. Example with adCount 5 and keys 2, 7, 9: key 2 gives jd 1, and 5 >=
     * 1 loads it. Key 7 gives jd 6, and 5+1 == 6 loads it as the last one. Key 9 is never reached.
     */
    public void loadLimitedGroups(TreeMap<Integer, List<LoadCRModel>> map, final CRRequestConfig requestConfig, final AdapterModel adapterModel) {
        Iterator<Map.Entry<Integer, List<LoadCRModel>>> sIterator = map.entrySet().iterator();
        // The iterator is created before the guard, but nothing is consumed if the method returns
        // early.
        final int adCount = requestConfig.getListAdapter().getCount(); //当前列表条目的个数
        // Returns without loading anything when the list has fewer than 5 items or the AW flag is
        // off.
        if (adCount < 5 || !requestConfig.isFlagAW()) return;
        boolean isReachLast = false;
        int advertisCRModelIndex = 0; //广告序号的累积递加数据
        while (sIterator.hasNext()) {
            Map.Entry<Integer, List<LoadCRModel>> entry = sIterator.next();
            List<LoadCRModel> loadModels = entry.getValue();
            //这里为了将插入的广告序号是从0开始，就把循环中的key值都-1
            final int jd = entry.getKey().intValue() - 1;
            //利用了key递增的特性，如果之前最大的key超过广告个数的话，再加载后面插入的广告是没有意义的，
            //适当地添加break控制，防止创建不必要的广告加载.
            if (isReachLast) {
                break;
            }
            //仅加载adCount在记录范围之内的广告，以防插入位置超过列表本身的
            if ((adCount + advertisCRModelIndex >= jd) && loadModels.size() > 0) {
                // Equality means this group sits exactly at the end of the grown list, so the loop
                // stops on its next pass.
                if (adCount + advertisCRModelIndex == jd) { //正在加载最后一个广告.
                    isReachLast = true;
                }
                // Empty or out-of-range groups do not advance this counter; only groups actually
                // loaded do.
                advertisCRModelIndex++;
                loadOver(loadModels, requestConfig, adapterModel, new OnSDKLoadOverListener() {
                    @Override
                    public void onSdkLoadOver(CRDataModel sdkItemModel) {
                        CRController.getInstance().getTopicDetailCRManager().putDataModel(sdkItemModel, requestConfig, adapterModel);
                    }
                });
            }
        }
    }

    /**
     * Same per-group loading; each winner goes to addToAdapter on the today-tips manager.
     */
    public void loadRankedGroups(TreeMap<Integer, List<LoadCRModel>> map, final CRRequestConfig requestConfig, final AdapterModel adapterModel) {
        for (Map.Entry<Integer, List<LoadCRModel>> entry : map.entrySet()) {
            List<LoadCRModel> loadModels = entry.getValue();
            if (loadModels.size() > 0) {
                loadOver(loadModels, requestConfig, adapterModel, new OnSDKLoadOverListener() {
                    @Override
                    public void onSdkLoadOver(CRDataModel sdkItemModel) {
                        CRController.getInstance().getTodayTipsCRManager().addToAdapter(sdkItemModel, requestConfig, adapterModel);
                    }
                });
            }
        }
    }

    /**
     * Same per-group loading; each winner goes to insertSdkAd on the search-words manager.
     */
    public void loadFeedGroups(TreeMap<Integer, List<LoadCRModel>> map, final CRRequestConfig requestConfig, final AdapterModel adapterModel) {
        for (Map.Entry<Integer, List<LoadCRModel>> entry : map.entrySet()) {
            List<LoadCRModel> loadModels = entry.getValue();
            if (loadModels.size() > 0) {
                loadOver(loadModels, requestConfig, adapterModel, new OnSDKLoadOverListener() {
                    @Override
                    public void onSdkLoadOver(CRDataModel sdkItemModel) {
                        CRController.getInstance().getSearchWordsCRManager().insertSdkAd(sdkItemModel, requestConfig, adapterModel);
                    }
                });
            }
        }
    }

    /**
     * Same bounded walk as loadLimitedGroups but without the minimum-count and flag guard. With
     * adCount 0 and keys 1 and 2: key 1 gives jd 0, which loads and is the last, so key 2 is
     * skipped.
     */
    public void loadLimitedFeed(TreeMap<Integer, List<LoadCRModel>> map, final CRRequestConfig requestConfig, final AdapterModel adapterModel) {
        Iterator<Map.Entry<Integer, List<LoadCRModel>>> sIterator = map.entrySet().iterator();
        final int adCount = requestConfig.getListAdapter().getCount(); //当前列表条目的个数
        boolean isReachLast = false;
        int advertisCRModelIndex = 0; //广告序号的累积递加数据
        while (sIterator.hasNext()) {
            Map.Entry<Integer, List<LoadCRModel>> entry = sIterator.next();
            List<LoadCRModel> loadModels = entry.getValue();
            //这里为了将插入的广告序号是从0开始，就把循环中的key值都-1
            final int jd = entry.getKey().intValue() - 1;
            //利用了key递增的特性，如果之前最大的key超过广告个数的话，再加载后面插入的广告是没有意义的，
            //适当地添加break控制，防止创建不必要的广告加载.
            if (isReachLast) {
                break;
            }
            //仅加载adCount在记录范围之内的广告，以防插入位置超过列表本身的
            if ((adCount + advertisCRModelIndex >= jd) && loadModels.size() > 0) {
                if (adCount + advertisCRModelIndex == jd) { //正在加载最后一个广告.
                    isReachLast = true;
                }
                advertisCRModelIndex++;
                loadOver(loadModels, requestConfig, adapterModel, new OnSDKLoadOverListener() {
                    @Override
                    public void onSdkLoadOver(CRDataModel sdkItemModel) {
                        CRController.getInstance().getSearchResultsCRManager().insertSdkAd(sdkItemModel, requestConfig, adapterModel);
                    }
                });
            }
        }
    }
}
