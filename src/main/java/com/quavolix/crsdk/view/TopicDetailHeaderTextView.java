/*
 * Renders a text-only ad line in a topic detail header. bindData sets the title and installs a
 * container click handler. A click notifies the config's listener with the bound model, then
 * reports a CLICK. Its forum and topic ids fall back to the config's values, and statistics events
 * are recorded afterwards.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.framework.biz.skin.ViewFactory;

public class TopicDetailHeaderTextView extends BaseView {
    Context context;
    private View rootView;
    private ViewGroup container;
    private TextView titleView;//标题
    //配置信息
    CRRequestConfig requestConfig;
    /**
     * The layout is inflated without a parent, from the config's inflater or, when none is given,
     * from the skin ViewFactory's inflater.
     */
    public TopicDetailHeaderTextView (Context context, CRRequestConfig requestConfig) {
        this.context = context;
        this.requestConfig = requestConfig;
        
        if (requestConfig.getInflater() == null) {
        	ViewFactory viewFactory = ViewFactory.getInstance(this.context);
            rootView = viewFactory.getLayoutInflater(this.context).inflate(R.layout.ad_topic_detail_header_txt, null);
        } else {
            rootView = requestConfig.getInflater().inflate(R.layout.ad_topic_detail_header_txt, null);
        }

        container = (ViewGroup) rootView.findViewById(R.id.rl_ad_container);
        titleView = (TextView) rootView.findViewById(R.id.tvAdTitle);
    }
    public View getRootView() {
        return rootView;
    }

    public void bindData(final CRModel model) {
        try {
            // A null model throws here and the catch only prints it, so no click handler is
            // installed.
            titleView.setText(model.title);
            container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (model != null) {
                        	if (requestConfig.getOnCRClickListener() != null) {
                            	requestConfig.getOnCRClickListener().onCRClick(model);
                            }
                            // Ids are set on a new CRModel built from the model, only where the
                            // model's value is zero or negative. The listener above therefore
                            // received the model without the fallbacks.
                            CRModel setModel = new CRModel(model);
                            if (setModel.getForum_id() <= 0) {
                                setModel.setForum_id(requestConfig.getForumId());
                            }
                            if (setModel.getTopic_id() <= 0) {
                                setModel.setTopic_id(requestConfig.getTopicId());
                            }
                            CRController.getInstance().reportAction(setModel, ACTION.CLICK);
                            // Statistics run after the report. Any exception in the click path is
                            // caught and printed, and the steps after it are skipped.
                            AppStatisticsController.getInstance().popIfTopIs("002");
                            AppStatisticsController.getInstance().recordEvent(context.getApplicationContext(),model.type,"006000", 0, model.id, model.attr_text, model.attr_id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
