/*
 * Opens the promoter for a tapped cell in the pregnancy-home card's image grid, via the model's
 * TaobaoManager and the config's activity.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;
import android.widget.AdapterView;

import com.quavolix.crsdk.model.CRRequestConfig;

class PregnancyGridItemClickListener implements AdapterView.OnItemClickListener {
        final TaobaoModel model;
        final CRRequestConfig config;

        PregnancyGridItemClickListener(TaobaoModel model, CRRequestConfig config) {
            this.model = model;
            this.config = config;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                // The clicked position selects from the main promoter list by index. An
                // out-of-range position or a null config throws, and the trace is only printed.
                model.taobaoManager.onPromoterClick(config.getActivity(), model.model, config, model.getFeed(), model.getPromoters().get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
