/*
 * Opens the community row's promotion when the card is tapped. It hands the config's activity, the
 * model, the feed and one chosen promoter to the model's TaobaoManager.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.model.CRRequestConfig;
import com.taobao.newxp.Promoter;

class CommunityCardClickListener implements View.OnClickListener {
        final TaobaoModel model;
        final CRRequestConfig config;

        CommunityCardClickListener(TaobaoModel model, CRRequestConfig config) {
            this.model = model;
            this.config = config;
        }

        @Override
        public void onClick(View view) {
            try {
                Promoter pro;
                // Uses the first extra promoter when that list is non-empty, otherwise the first
                // main promoter. An empty main list or a null config throws, and the click only
                // prints the trace.
                if (model.getExtraPromoters() != null && model.getExtraPromoters().size() > 0) {
                    pro = model.getExtraPromoters().get(0);
                } else {
                    pro = model.getPromoters().get(0);
                }
                model.taobaoManager.onPromoterClick(config.getActivity(), model.model, config, model.feed, pro);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
