/*
 * Opens the promoter for a tapped cell of the topic row's image grid, through the model's
 * TaobaoManager.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;
import android.widget.AdapterView;

import com.quavolix.crsdk.model.CRRequestConfig;

class TopicGridItemClickListener implements AdapterView.OnItemClickListener {
    final TaobaoModel model;
    final CRRequestConfig config;

    TopicGridItemClickListener(TaobaoModel model, CRRequestConfig config) {
        this.model = model;
        this.config = config;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // The position indexes the main promoter list as is; an index beyond it throws and is
            // printed.
            model.taobaoManager.onPromoterClick(config.getActivity(), model.model, config, model.getFeed(), model.getPromoters().get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
