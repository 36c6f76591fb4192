/*
 * Callback for the ad request. On success it replaces the activity's adCache with the returned
 * map, keyed by CR_ID values, and fills two slots from it. Sorted BLOCK_TOP ads are copied into
 * topAds and refreshAds runs. The first BLOCK_SIGN ad becomes headerAd and gives signBlockText a
 * sign-in drawable. Errors are only logged.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.quavolix.crsdk.OnCrListener;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CR_ID;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.List;

class CommunityBlockActivity$21 implements OnCrListener {
    final CommunityBlockActivity activity;

    CommunityBlockActivity$21(CommunityBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HashMap<Integer, List<CRModel>> adMap) {
        LogUtils.debug(this.activity.tag, "map.size(): " + (adMap != null ? adMap.size() : 0));
        // A null or empty map leaves the previous adCache, topAds and headerAd untouched, so an
        // empty result keeps the last ads.
        if(adMap != null && adMap.size() > 0) {
            // Calling clear and then putAll replaces the whole cache, dropping any slot that the
            // new map does not contain.
            this.activity.adCache.clear();
            this.activity.adCache.putAll(adMap);
            LogUtils.debug(this.activity.tag, "mADModels.size(): " + this.activity.adCache.size());
            // topAds changes only when the top slot has ads; otherwise it keeps its old content,
            // even though adCache was replaced.
            List topAdList = (List)this.activity.adCache.get(CR_ID.BLOCK_TOP.value());
            if(topAdList != null && topAdList.size() > 0) {
                CommunityCacheManager.getInstance().sortCrModels(topAdList);
                this.activity.topAds.clear();
                this.activity.topAds.addAll(topAdList);
                this.activity.refreshAds();
            }

            List signAdList = (List)this.activity.adCache.get(CR_ID.BLOCK_SIGN.value());
            if(signAdList != null && signAdList.size() > 0) {
                this.activity.headerAd = (CRModel)signAdList.get(0);
                StringUtil.setTextViewDrawables(this.activity.signBlockText, null, null, SkinManager.getInstance().getDrawable(R.drawable.community_block_sign_in_selector), null);
                // The 3 dp padding is converted to pixels for the device's screen density.
                this.activity.signBlockText.setCompoundDrawablePadding(DeviceUtils.dp2px(this.activity.appContext, 3.0F));
            }
        }

    }

    @Override
    public void onError(String message) {
        LogUtils.error(this.activity.tag, "获取广告报错：" + message);
    }
}
