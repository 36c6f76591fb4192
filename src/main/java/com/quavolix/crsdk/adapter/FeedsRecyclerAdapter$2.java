package com.quavolix.crsdk.adapter;

import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.model.CRDataModel;

import java.util.Comparator;

/**
 * Orders ads by ordinal. While the adapter has a manager, topic items are shifted by topicOffset:
 * with offset 5, topic ordinal 2 ranks as 7, after a plain ordinal 6.
 */
class FeedsRecyclerAdapter$2 implements Comparator {

    final int topicOffset;

    final FeedsRecyclerAdapter adapter;

    FeedsRecyclerAdapter$2(FeedsRecyclerAdapter feedsrecycleradapter, int i) {
        adapter = feedsrecycleradapter;
        topicOffset = i;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareModels((CRDataModel) obj, (CRDataModel) obj1);
    }

    public int compareModels(CRDataModel crdatamodel, CRDataModel crdatamodel1) {
        int i;
        int j;
        if (crdatamodel.getModel().getPosition() == CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value() && null != adapter.manager) {
            i = topicOffset + crdatamodel.getModel().ordinal.intValue();
        } else {
            i = crdatamodel.getModel().ordinal.intValue();
        }
        if (crdatamodel1.getModel().getPosition() == CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value() && null != adapter.manager) {
            j = topicOffset + crdatamodel1.getModel().ordinal.intValue();
        } else {
            j = crdatamodel1.getModel().ordinal.intValue();
        }
        if (i > j) {
            return 1;
        }
        return i < j ? -1 : 0;
    }
}
