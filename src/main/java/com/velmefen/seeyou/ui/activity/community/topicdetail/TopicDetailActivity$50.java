/*
 * Receives the outcome of a CR request but ignores both paths: the error message and the
 * Integer-keyed map of model lists are dropped, so this listener changes nothing.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import com.quavolix.crsdk.OnCrListener;
import com.quavolix.crsdk.model.CRModel;

import java.util.HashMap;
import java.util.List;

class TopicDetailActivity$50 implements OnCrListener
{
    final TopicDetailActivity detailActivity;


    TopicDetailActivity$50( TopicDetailActivity detailActivity )
    {
        this.detailActivity = detailActivity;
    }


    @Override
    public void onError( String errorMessage )
    {
    }


    @Override
    public void onSuccess( HashMap<Integer, List<CRModel>> successHashMap )
    {
    }
}
