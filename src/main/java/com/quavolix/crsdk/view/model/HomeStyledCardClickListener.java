/*
 * Opens the promotion when the styled home row's card is tapped. One promoter, the feed, the model
 * and the config's activity go to the model's TaobaoManager.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.model.CRRequestConfig;
import com.taobao.newxp.Promoter;

class HomeStyledCardClickListener implements View.OnClickListener {
        final TaobaoModel model;
        final CRRequestConfig config;

        HomeStyledCardClickListener(TaobaoModel model, CRRequestConfig config) {
            this.model = model;
            this.config = config;
        }

        @Override
        public void onClick(View v) {
            try {
                Promoter pro;
                // The extra list wins when non-empty, with its first entry used; otherwise the
                // first main promoter is used. Failures such as an empty list are caught and
                // printed.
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
