/*
 * Keeps a registry of gallery wrappers, each keyed by an integer id plus the identity of the
 * AutoScrollViewPager it serves. obtainModel looks an entry up through findModel. On a miss it
 * builds an ExGalleryAdapter around the caller's pager adapter and a fresh TreeMap, and on a hit
 * it resets the existing entry for the new config. removeModels releases and drops matching
 * entries, and createViewManager turns an id into a gallery view manager.
 */
package com.quavolix.crsdk.adapter.manager;

import android.content.Context;

import com.quavolix.crsdk.adapter.AutoScrollViewPagerAdapter;
import com.quavolix.crsdk.adapter.ExGalleryAdapter;
import com.quavolix.crsdk.adapter.model.GalleryAdapterModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.AutoScrollViewPager;
import com.quavolix.crsdk.view.manager.BaseGalleryViewManager;
import com.quavolix.crsdk.view.manager.CommunityGalleryItemCRManager;
import com.quavolix.crsdk.view.model.CRDataModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * ExGalleryAdapter 的管理类
 */
public class AdapterGalleryManager {
    /**
     * Lookups scan this list in order and compare pagers by reference, so the same id on two
     * different pagers gives two separate entries.
     */
    private List<GalleryAdapterModel> models = new ArrayList<>();
    protected Context context;
    public AdapterGalleryManager(Context context) {
        this.context = context;
    }

    /**
     * On a hit the model is reused after its map and items are cleared and the new config is
     * applied; on a miss a new model is built and registered. The same TreeMap instance goes both
     * into the ExGalleryAdapter and into the model, so clearing it through getDataMap empties the
     * map the adapter reads.
     */
    public GalleryAdapterModel obtainModel(CRRequestConfig config, int crId, int categoryId, AutoScrollViewPager autoScrollViewPager, AutoScrollViewPagerAdapter adapter){
        GalleryAdapterModel galleryModel = findModel(crId,autoScrollViewPager);
        if(galleryModel == null){
            galleryModel = new GalleryAdapterModel();
            TreeMap<Integer, CRDataModel> dataMap = new TreeMap<>();
            // Looping is switched off only when a model is first built; the reuse branch leaves
            // the adapter's loop setting as it is.
            adapter.setLoop(false);
            ExGalleryAdapter exGalleryAdapter = new ExGalleryAdapter(context,adapter,config,dataMap, crId, categoryId);
            galleryModel.setAdapter(exGalleryAdapter);
            galleryModel.setPager(autoScrollViewPager);
            galleryModel.setDataMap(dataMap);
            galleryModel.setId(crId);
            models.add(galleryModel);
        }else{
            // The map is cleared in place rather than replaced, because the adapter holds this
            // same instance.
            galleryModel.getDataMap().clear();
            galleryModel.getAdapter().clearItems();
            galleryModel.getAdapter().updateConfig(config);
        }
        return galleryModel;
    }


    /**
     * The loop keeps going after a match, so every entry with this id and pager is released and
     * removed. Any exception is printed and swallowed, and entries removed before it stay removed;
     * the result is always null.
     */
    public Object removeModels(int crId,AutoScrollViewPager autoScrollViewPager) {
        try {
            Iterator<GalleryAdapterModel> iterator = models.iterator();
            while (iterator.hasNext()){
                GalleryAdapterModel model = iterator.next();
                if(model.getId() == crId && autoScrollViewPager == model.getPager()){
                    model.getAdapter().release();
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns the first entry whose id equals crId and whose pager is the same object, or null
     * when none matches or an exception is caught.
     */
    public GalleryAdapterModel findModel(int crId,AutoScrollViewPager autoScrollViewPager){
        try {
            Iterator<GalleryAdapterModel> iterator = models.iterator();
            while (iterator.hasNext()){
                GalleryAdapterModel model = iterator.next();
                if(model.getId() == crId && autoScrollViewPager == model.getPager()){
                    return model;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 根据传进来的 crId 创建 对应的 manager
     */
    public static BaseGalleryViewManager createViewManager(Context context,int crId,CRRequestConfig crRequestConfig,ExGalleryAdapter adapter) {
        BaseGalleryViewManager baseViewManager = null;
        // Only the community-home id has a gallery manager; any other id returns null, which
        // callers must handle.
        if (crId == CR_ID.COMUNITY_HOME.value()) {
            baseViewManager = new CommunityGalleryItemCRManager(context,crRequestConfig,adapter);
        }
        return baseViewManager;
    }

}
