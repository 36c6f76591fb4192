/*
 * Opens the promotion when the pregnancy-home banner is tapped. It passes the chosen promoter, the
 * feed, the model and the config's activity to the model's TaobaoManager.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.model.CRRequestConfig;
import com.taobao.newxp.Promoter;

class PregnancyTipsCardClickListener implements View.OnClickListener {
        final TaobaoModel model;
        final CRRequestConfig config;

        PregnancyTipsCardClickListener(TaobaoModel model, CRRequestConfig config) {
            this.model = model;
            this.config = config;
        }

        @Override
        public void onClick(View view) {
            try {
                Promoter pro;
                // Chooses the first extra promoter when any exist, otherwise the first main one.
                // Any exception, for example from an empty list, is printed and the click does
                // nothing else.
                if (model.getExtraPromoters() != null && model.getExtraPromoters().size() > 0) {
                    pro = model.getExtraPromoters().get(0);
                } else {
                    pro = model.getPromoters().get(0);
                }
                model.taobaoManager.onPromoterClick(config.getActivity(), model.model, config, model.getFeed(), pro);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
