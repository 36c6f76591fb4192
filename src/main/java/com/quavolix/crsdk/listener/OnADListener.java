package com.quavolix.crsdk.listener;

import com.quavolix.crsdk.OnCrListener;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRModelDO;

import java.util.HashMap;
import java.util.List;

/**
 * A load listener that hears of the first ad of an answer; an answer without ads or an error is
 * not passed on.
 */
public abstract class OnADListener implements OnCrListener {

    public abstract void onAdLoadSuccess(CRModelDO crModelDO);

    @Override
    public void onSuccess(HashMap<Integer, List<CRModel>> result) {
        if (result == null) {
            return;
        }
        for (List<CRModel> models : result.values()) {
            if (models != null && !models.isEmpty()) {
                onAdLoadSuccess(new CRModelDO(models.get(0)));
                return;
            }
        }
    }

    @Override
    public void onError(String msg) {
    }
}
