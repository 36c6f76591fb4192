/*
 * Loads feed ads for a slot from the Taobao newxp SDK and hands the result to an
 * OnEachSDKLoadListener under the source "taobao". Each loadAd overload maps the request's
 * position id to a slot id, registers and incubates that slot, and reads its Feed; if none is
 * ready it tries once more after 1000 ms. showFeed checks the feed, reports its promoters, and
 * passes either a TaobaoModel or null to the listener. On its first pass it also registers a
 * lazy-data callback that removes the placed item and runs showFeed again. The two overloads
 * differ only in how the adapter removes that item. onPromoterClick forwards a click to the SDK
 * and reports a CLICK action.
 */
package com.quavolix.crsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.model.AdapterModel;
import com.quavolix.crsdk.adapter.model.RecyclerAdapterModel;
import com.quavolix.crsdk.listener.OnEachSDKLoadListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.quavolix.crsdk.view.model.TaobaoModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.UrlUtil;
import com.taobao.newxp.Promoter;
import com.taobao.newxp.view.feed.Feed;
import com.taobao.newxp.view.feed.FeedsManager;

import java.util.List;

public class TaobaoManager extends BaseManager {

    private static final String logTag = "TaobaoManager";

    /**
     * Created once in the constructor and shared by every loadAd call, so slots registered through
     * addMaterial build up on this one instance.
     */
    FeedsManager feedsManager;


    public TaobaoManager(Context context, CRGlobalConfig config) {
        super(context, config);
        initFeedsManager();
    }

    private void initFeedsManager() {
        // Uses the application context rather than the context passed in, so the SDK manager is
        // not tied to an activity's lifetime.
        feedsManager = new FeedsManager(context.getApplicationContext());
        // The listener only logs: code 0 means the slot failed to load, 1 means live data is ready
        // and 2 means cached data is ready. Other codes and clicks are ignored.
        feedsManager.setIncubatedListener(new FeedsManager.IncubatedListener() {
            @Override
            public void onComplete(int code, String slotId) {
                try {
                    if (code == 0) {
                        LogUtils.log(logTag, String.format("推广位[%s]获取数据失败，将无法获取Feed.", slotId));
                    } else if (1 == code) {
                        LogUtils.log(logTag, String.format("推广位[%s]的实时数据已经准备好", slotId));
                    } else if (2 == code) {
                        LogUtils.log(logTag, String.format("推广位[%s]的缓存数据已经准备好", slotId));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }

            @Override
            public void onClick() {

            }
        });
    }

    /**
     * Returns nothing; the outcome arrives only through listener.onEachSdkLoad, either right away
     * or from the delayed retry. If an exception is thrown before the listener is called, it is
     * only printed and the listener is not called.
     */
    public void loadAd(final CRModel clickModel, final CRRequestConfig requestConfig, AdapterModel adapterModel, final OnEachSDKLoadListener listener) {
        try {
            String slotId = getSlotId(requestConfig.getPositionIdValue());
            // The slot id is passed as both arguments, so the slot is registered under its own id.
            feedsManager.addMaterial(slotId, slotId);
            /** 一定要调用该方法请求推广位数据 **/
            feedsManager.incubate();
            // Right after incubate the product may not be ready yet, so a null here leads to one
            // delayed retry instead of an immediate failure.
            Feed feed = feedsManager.getProduct(getSlotId(requestConfig.getPositionIdValue()));
            if (feed == null) {
                LogUtils.log(logTag, "获取不到淘宝广告,等待一秒");
                // new Handler() binds to the calling thread's Looper, so this method must run on a
                // thread that has one. The retry runs once; if it misses again, the listener gets
                // a failure with a null model and an analytics event "tbwzs" with value -334 is
                // sent.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Feed feedSec = feedsManager.getProduct(getSlotId(requestConfig.getPositionIdValue()));
                        if (feedSec == null) {
                            listener.onEachSdkLoad("taobao", true, false, null);
                            YouMentEventUtils.getInstance().sendUmengEvent(context, "tbwzs", -334, null);
                            LogUtils.log(logTag, "等待一秒后仍然获取不到广告");
                        } else {
                            showFeed(feedSec, clickModel, requestConfig, adapterModel, true, listener);
                        }
                    }
                }, 1000);
            } else {
                LogUtils.log(logTag, "获取到淘宝广告了");
                showFeed(feed, clickModel, requestConfig, adapterModel, true, listener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each rejection calls the listener with the source "taobao", true, a result flag and a null
     * model. The checks run in this order: null inputs, empty promoters, unknown style, no
     * promoter image. Only a feed that passes all of them yields a TaobaoModel.
     */
    private void showFeed(Feed feed, final CRModel clickModel, CRRequestConfig requestConfig, AdapterModel adapterModel, boolean isMain, final OnEachSDKLoadListener listener) {
        try {
            if (clickModel == null || feed == null) {
                listener.onEachSdkLoad("taobao", true, false, null);
                return;
            }

            // 如果获取到的Feed不是实时的，我们要等待数据更新完毕再显示（如果你想先使用Feed缓存的数据，这里可以省略代码）
            if (isMain) {
                feed.setLazyDataCallback(new Feed.LazyDataCallback() {
                    @Override
                    public void onReviced(Feed feed) {
                        try {
                            if(feed != null){
                                feed.reflushData();
                                LogUtils.log(logTag, "-->收到setLazyDataCallback回调了");
                                // Removes the item placed on the first pass before the refreshed
                                // feed is delivered again. For example, ordinal 3 removes index 2,
                                // the same position the new TaobaoModel will use.
                                adapterModel.getAdapter().removeItemAt("taobao", clickModel.ordinal - 1);
                                showFeed(feed, clickModel, requestConfig, adapterModel, false, listener);
                            }else{
                                listener.onEachSdkLoad("taobao", true, false, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            List<Promoter> promoters = feed.getPromoters();
            List<Promoter> extraPromters = feed.getExtraPromoters();
            // Promoters are required and extra promoters are optional; a null or empty promoter
            // list fails before anything is reported.
            if (promoters == null || promoters.size() == 0) {
                listener.onEachSdkLoad("taobao", true, false, null);
                return;
            }
            // The reported title is the first extra promoter's title when that list is non-empty,
            // otherwise the first promoter's title. bResult is passed on even when no model is
            // shown.
            boolean bResult = reportPromoter(clickModel, promoters, extraPromters != null && extraPromters.size() != 0 ? extraPromters.get(0).title : promoters.get(0).title);


            // A feed with an unknown style is still reported through bResult but is not shown.
            if (feed.getStyle() == Feed.STYLE.UNKNOW) {
                listener.onEachSdkLoad("taobao", true, bResult, null);
                return;
            }
            // only show the ad when at least one promoter has an image
            boolean flag = false;
            // Stops at the first promoter with a non-empty img. If none has one, the feed is
            // dropped.
            for (Promoter promoter : promoters) {
                if (StringUtils.isEmpty(promoter.img)) continue;
                flag = true;
                break;
            }
            if (!flag) {
                listener.onEachSdkLoad("taobao", true, bResult, null);
                return;
            }
            // Converts the 1-based ordinal to a 0-based adapter position; for example, ordinal 5
            // gives 4.
            int position = clickModel.ordinal - 1;
            listener.onEachSdkLoad("taobao", true, bResult, new TaobaoModel(clickModel, position, this, feed, promoters, extraPromters));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as the AdapterModel overload; only the removal of the stale item in
     * showFeed differs.
     */
    public void loadAd(CRModel clickModel, CRRequestConfig requestConfig, RecyclerAdapterModel adapterModel, final OnEachSDKLoadListener listener) {
        try {
            String slotId = getSlotId(requestConfig.getPositionIdValue());
            feedsManager.addMaterial(slotId, slotId);
            /** 一定要调用该方法请求推广位数据 **/
            feedsManager.incubate();
            Feed feed = feedsManager.getProduct(getSlotId(requestConfig.getPositionIdValue()));
            if (feed == null) {
                LogUtils.log(logTag, "获取不到淘宝广告,等待一秒");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Feed feedSec = feedsManager.getProduct(getSlotId(requestConfig.getPositionIdValue()));
                        if (feedSec == null) {
                            listener.onEachSdkLoad("taobao", true, false, null);
                            YouMentEventUtils.getInstance().sendUmengEvent(context, "tbwzs", -334, null);
                            LogUtils.log(logTag, "等待一秒后仍然获取不到广告");
                        } else {
                            showFeed(feedSec, clickModel, requestConfig, adapterModel, true, listener);
                        }
                    }
                }, 1000);
            } else {
                LogUtils.log(logTag, "获取到淘宝广告了");
                showFeed(feed, clickModel, requestConfig, adapterModel, true, listener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void showFeed(Feed feed, final CRModel clickModel, CRRequestConfig requestConfig, RecyclerAdapterModel adapterModel, boolean isMain, final OnEachSDKLoadListener listener) {
        try {
            if (clickModel == null || feed == null) {
                listener.onEachSdkLoad("taobao", true, false, null);
                return;
            }

            // 如果获取到的Feed不是实时的，我们要等待数据更新完毕再显示（如果你想先使用Feed缓存的数据，这里可以省略代码）
            if (isMain) {
                feed.setLazyDataCallback(new Feed.LazyDataCallback() {
                    @Override
                    public void onReviced(Feed feed) {
                        try {
                            if(feed != null){
                                feed.reflushData();
                                LogUtils.log(logTag, "-->收到setLazyDataCallback回调了");
                                // The recycler adapter removes by both the model's position and
                                // its ordinal, not by a single index.
                                adapterModel.getAdapter().removeItem("taobao", clickModel.position, clickModel.ordinal);
                                showFeed(feed, clickModel, requestConfig, adapterModel, false, listener);
                            }else{
                                listener.onEachSdkLoad("taobao", true, false, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            List<Promoter> promoters = feed.getPromoters();
            List<Promoter> extraPromters = feed.getExtraPromoters();
            if (promoters == null || promoters.size() == 0) {
                listener.onEachSdkLoad("taobao", true, false, null);
                return;
            }
            boolean bResult = reportPromoter(clickModel, promoters, extraPromters != null && extraPromters.size() != 0 ? extraPromters.get(0).title : promoters.get(0).title);

            if (feed.getStyle() == Feed.STYLE.UNKNOW) {
                listener.onEachSdkLoad("taobao", true, bResult, null);
                return;
            }
            // only show the ad when at least one promoter has an image
            boolean flag = false;
            for (Promoter promoter : promoters) {
                if (StringUtils.isEmpty(promoter.img)) continue;
                flag = true;
                break;
            }
            if (!flag) {
                listener.onEachSdkLoad("taobao", true, bResult, null);
                return;
            }
            int position = clickModel.ordinal - 1;
            listener.onEachSdkLoad("taobao", true, bResult, new TaobaoModel(clickModel, position, this, feed, promoters, extraPromters));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing when the feed or the promoter is null. The SDK click runs first, then the CLICK
     * report is built on a new CRModel made from model, so the caller's model is not filled in
     * here.
     */
    public void onPromoterClick(Activity activity, CRModel model, CRRequestConfig requestConfig, Feed feed, Promoter promoter) {
        if (feed == null || promoter == null) {
            return;
        }
        try {
            feed.getDataService(context).clickOnPromoter(activity, promoter);
            CRModel cloneMode = new CRModel(model);
            // Forum and topic ids of zero or below are replaced by the request config's values;
            // positive ids are kept.
            if(cloneMode.getForum_id() <= 0){
                cloneMode.setForum_id(requestConfig.getForumId());
            }
            if(cloneMode.getTopic_id() <= 0){
                cloneMode.setTopic_id(requestConfig.getTopicId());
            }
            cloneMode.source = "taobao";
            cloneMode.title = promoter.title;
            cloneMode.image = promoter.img;
            // The id joins the promoter field with the psid query value; see buildPromoterId.
            cloneMode.id = buildPromoterId(promoter);
            cloneMode.price = promoter.price;

            CRController.getInstance().reportAction(cloneMode, ACTION.CLICK);
            LogUtils.log(logTag, "-->reportClick title:" + cloneMode.title + "-->image:" + cloneMode.image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取淘宝广告位ID
     */
    private String getSlotId(int positionId) {
        // The mode is parsed from the global config. Modes up to 1 map three kinds of position,
        // mode 2 maps two, and any other mode or position falls through.
        if (StringUtils.parseInt(config.getMode()) <= 1) {
            if (positionId == CR_ID.HOME.value()) {
                return "63685";
            } else if (positionId == CR_ID.BLOCK_HOME.value()) {
                return "67181";
            } else if (positionId == CR_ID.COMUNITY_HOME.value() || positionId == CR_ID.PREGNANCY_HOME.value()) {
                return "67196";
            }
        } else if (StringUtils.parseInt(config.getMode()) == 2) {
            if (positionId == CR_ID.BLOCK_HOME.value()) {
                return "67232";
            } else if (positionId == CR_ID.COMUNITY_HOME.value() || positionId == CR_ID.PREGNANCY_HOME.value()) {
                return "67233";
            }
        }

        // An unmatched position shows a toast and returns an empty slot id instead of throwing.
        Toast.makeText(context, "获取淘宝广告位Slot为空", Toast.LENGTH_SHORT).show();
        return "";
    }

    /**
     * Appends prom_act_pams as a query string to a fixed URL so that UrlUtil can read its psid
     * parameter, then concatenates it after promoter.promoter. For example, promoter "123" and
     * psid "9" give "1239". If parsing throws, the result stays "0".
     */
    public String buildPromoterId(Promoter promoter) {
        String tempId = "0";
        try {
            String psid = UrlUtil.getParameter("http://www.baidu.com?" + promoter.prom_act_pams, "psid");
            tempId = promoter.promoter + psid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempId;
    }

}
