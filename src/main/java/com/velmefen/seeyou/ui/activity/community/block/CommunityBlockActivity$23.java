/*
 * Background task that merges top ads into the pinned topic list. onExcute rebuilds topTopics
 * through CommunityBlockActivity.access$5000 and copies it into a new list. It then inserts one
 * TopicModel wrapper per BLOCK_TOP ad, flagged is_ontop, at that ad's ordinal. onFinish swaps the
 * merged list into topTopics and refills the header.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CR_ID;
import com.oblatia.sdk.common.taskold.ThreadUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CommunityBlockActivity$23 implements ThreadUtil.ITasker {
    final CommunityBlockActivity activity;

    CommunityBlockActivity$23(CommunityBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object onExcute() {
        List result = new ArrayList();
        List topAdList = (List)this.activity.adCache.get(CR_ID.BLOCK_TOP.value());
        // With no top ads the result stays empty, and onFinish then leaves topTopics as it was.
        if(topAdList != null && topAdList.size() > 0) {
            this.activity.topTopics = CommunityBlockActivity.access$5000(this.activity, this.activity.topTopics);
            result.addAll(this.activity.topTopics);
            List adTopics = new ArrayList();
            // Ads are inserted in the order sortCrModels leaves them, and each insert shifts the
            // items after it, so that order affects where each ad ends up.
            CommunityCacheManager.getInstance().sortCrModels(topAdList);
            int insertedCount = 0;
            int topCount = this.activity.topTopics.size();
            Iterator iterator = topAdList.iterator();

            // Each ad is inserted at its 1-based ordinal, clamped to the end of the list
            while(iterator.hasNext()) {
                CRModel crModel = (CRModel)iterator.next();
                // An ad is placed only if its slot, ordinal - 1, is no larger than the topics plus
                // the ads already inserted. Ads out of reach are skipped, but later ones are still
                // checked. Example: 2 topics and no ads placed yet accept ordinals up to 3.
                if(topCount + insertedCount >= crModel.ordinal.intValue() - 1) {
                    ++insertedCount;
                    int size = result.size();
                    TopicModel topicModel = new TopicModel();
                    topicModel.crModel = crModel;
                    topicModel.is_ontop = true;
                    adTopics.add(topicModel);
                    // Example: topics A and B with ads of ordinal 1 and 3 give ad1 at index 0,
                    // then ad3 at index 2, producing ad1, A, ad3, B.
                    result.add(crModel.ordinal.intValue() - 1 > size ? size : crModel.ordinal.intValue() - 1, topicModel);
                }
            }
        }

        return result;
    }

    @Override
    public void onFinish(Object result) {
        List mergedTopics = (List)result;
        // An empty merge result leaves the current topTopics in place, but fillTopHeader still
        // runs.
        if(mergedTopics != null && mergedTopics.size() > 0) {
            this.activity.topTopics.clear();
            this.activity.topTopics.addAll(mergedTopics);
        }

        this.activity.fillTopHeader();
    }
}
