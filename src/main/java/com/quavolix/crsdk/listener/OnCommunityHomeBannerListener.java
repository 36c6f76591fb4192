/*
 * Callbacks for a banner being shown or clicked, each passing the model and its position.
 */
package com.quavolix.crsdk.listener;

import com.quavolix.crsdk.model.CRModel;

public interface OnCommunityHomeBannerListener {
    /**
     * 广告展示
     */
    public void onBannerShow(CRModel model, int position);

    /**
     * 广告被点击
     */
    public void onBannerClick(CRModel model, int position);
}
