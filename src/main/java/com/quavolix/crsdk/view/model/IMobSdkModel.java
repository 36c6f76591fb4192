/*
 * Reports the "SDK get" statistic for one InMobi native strand in a list of items. reportStatics
 * builds a new CRModel from this item's model and gives it an ads list, with one entry when a
 * strand is held and none otherwise. It fills a missing forum or topic id from the request config
 * and hands the result to the CRController singleton. Any exception during this is caught and
 * printed, so a failed report never reaches the caller.
 */
package com.quavolix.crsdk.view.model;

import com.inmobi.ads.InMobiNativeStrand;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CrsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * InMobi 原生广告（strand）的一条：展示和点击由 InMobi 的回调上报，这里上报获取情况。
 */
public class IMobSdkModel extends CRDataModel {
    /**
     * Only whether this is null affects the report; a null strand sends the report with an empty
     * ads list.
     */
    private InMobiNativeStrand strand;

    public IMobSdkModel(CRModel model, int position, InMobiNativeStrand strand) {
        super(model, position);
        this.strand = strand;
    }

    public InMobiNativeStrand getStrand() {
        return strand;
    }

    @Override
    public void reportStatics(CRRequestConfig config, boolean isIgnore, boolean isFeed) {
        try {
            List<CrsModel> ads = new ArrayList<>();
            if (strand != null) {
                CrsModel ad = new CrsModel();
                // The id joins a fixed prefix, the plan id and a fixed suffix; planid 12 gives
                // "inmobisdk-12-abcd-efgh-hijk".
                ad.ad_id = "inmobisdk-" + model.planid + "-abcd-efgh-hijk";
                ad.ordinal = model.ordinal;
                ad.pos_id = model.position;
                ad.is_sdk = 1;
                ad.is_ignore = isIgnore ? 1 : 0;
                ads.add(ad);
            }
            // Ads, source and ids below are set on this new object, not on the item's model field.
            CRModel report = new CRModel(model);
            report.setAds(ads);
            report.setSource("inmobisdk");
            // An id of 0 or below counts as unset and takes the config's value; a positive id from
            // the model is kept.
            if (report.getForum_id() <= 0) {
                report.setForum_id(config.getForumId());
            }
            if (report.getTopic_id() <= 0) {
                report.setTopic_id(config.getTopicId());
            }
            CRController.getInstance().reportThirdStatics(report, ACTION.SDK_GET, isFeed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
