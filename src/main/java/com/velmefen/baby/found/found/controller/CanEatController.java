/*
 * Drives the can-eat food feature by queueing background tasks through the base class's network
 * and local submit methods. Each task calls CanEatManager and posts its result on the default
 * EventBus as a CanEatListEvent or CanEatDetailEvent, even when the result is null. The listType
 * or eventType in each event tells subscribers which load produced it. A category refresh writes
 * fresh non-empty results back to the cache, and a search writes its first page when asked to. The
 * controller also turns restriction JSON into a list and builds a share dialog whose listener
 * fills the share info from one detail record.
 */
package com.velmefen.baby.found.found.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.app.UrlConstant;
import com.velmefen.baby.common.data.SerializableMap;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.found.found.data.CanEatCategoryDo;
import com.velmefen.baby.found.found.data.CanEatCategoryListDo;
import com.velmefen.baby.found.found.data.CanEatDetailDO;
import com.velmefen.baby.found.found.data.CanEatDetailRestrictionDO;
import com.velmefen.baby.found.found.manager.CanEatManager;
import com.velmefen.baby.found.found.ui.CanEatDetailActivity;
import com.velmefen.baby.found.found.widget.ShareDialog;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.data.ShareImage;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONObject;

public class CanEatController extends BabyFoundController {
    /**
     * These load-type codes are stored in events so subscribers can tell results apart; the tasks
     * below pass the literal numbers 2, 3 and 4, which match LOAD_TYPE_MORE, LOAD_TYPE_LOCAL and
     * LOAD_TYPE_DETAIL.
     */
    public static final int LOAD_TYPE_REFRESH = 1;
    public static final int LOAD_TYPE_MORE = 2;
    public static final int LOAD_TYPE_LOCAL = 3;
    public static final int LOAD_TYPE_DETAIL = 4;

    /**
     * The tasks are static and reach this manager through their controller reference.
     */
    @Inject
    CanEatManager manager;

    @Inject
    public CanEatController() {
    }

    public void refreshList() {
        this.submitNetworkTask("refreshList", new RefreshCategoriesTask(this));
    }

    public void loadCachedList() {
        this.submitLocalTask("getCacheList", new LoadCachedCategoriesTask(this));
    }

    /**
     * A categoryId of -1 makes the result event carry type 2, and any other id makes it carry type
     * 3, the same type the cache loader posts.
     */
    public void requestCanEatList(final Context mContext, final boolean saveToCache, final String keyword, final int page, final int categoryId) {
        this.submitNetworkTask("requestCanEatListData", new SearchCanEatListTask(this, page, categoryId, keyword, saveToCache));
    }

    public void loadCacheForCategory(final int categoryId) {
        this.submitLocalTask("getCacheForCategory", new LoadCachedCanEatListTask(this, categoryId));
    }

    public void requestCanEatDetail(final int id) {
        this.submitNetworkTask("canEatDetailRequest", new CanEatDetailTask(this, id));
    }

    /**
     * 高亮查询字段
     */
    private String highlightKeywords(String content) {
        // Each em pair becomes a colored font tag, so 'a<em>b</em>' turns into 'a<font
        // color='#ff7aa2'>b</font>'; content without em is returned unchanged, and content must
        // not be null.
        if (content.contains("<em>")) {
            String ss = content.replace("<em>", "<font color='#ff7aa2'>").replace("</em>", "</font>");
            return ss;
        } else {
            return content;
        }
    }

    /**
     * The input must be a JSON object whose keys are restriction titles and whose values fastjson
     * parses into CanEatDetailRestrictionDO; each key is copied onto its item as the title.
     */
    public List<CanEatDetailRestrictionDO> parseRestrictions(String json) {
        List<CanEatDetailRestrictionDO> retList = null;
        // Null input and an empty JSON array both return null, and the array check also keeps '[]'
        // away from the JSONObject constructor, which would throw on it.
        if (json == null || "[]".equals(json)) {
            return retList;
        }
        retList = new ArrayList<>();
        JSONObject rootObj;
        try {
            rootObj = new JSONObject(json);

            Iterator iterator = rootObj.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                CanEatDetailRestrictionDO ceddr = JSON.parseObject(rootObj.getString(key), CanEatDetailRestrictionDO.class);
                // Values that fastjson turns into null are skipped, so the list can be shorter
                // than the key count.
                if (ceddr != null) {
                    ceddr.setTitle(key);
                    retList.add(ceddr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retList;
    }

    /**
     * 弹出分享对话框
     */
    public void showShareDialog2(final CanEatDetailActivity context, final CanEatDetailDO ceddo, SerializableMap sm) {
        // The map is keyed by ShareType name, and only the WX_FRIENDS entry is used as the base
        // share info; the listener then rewrites it for whichever platform the user picks.
        Map map = sm.getMap();

        ShareDialog shareDialog = new ShareDialog(context, (BaseShareInfo) map.get(ShareType.WX_FRIENDS.name()), new DetailShareListener(this, ceddo));
        SocialService.getInstance().prepare(context).showShareDialog(shareDialog);
    }

    /**
     * The first constructor fills categories and leaves listType at refresh; the second fills
     * categoryLists with the given type. In either case the other list stays null.
     */
    public static class CanEatListEvent {

        public List<CanEatCategoryDo> categories;
        public List<CanEatCategoryListDo> categoryLists;
        public int listType = LOAD_TYPE_REFRESH;

        public CanEatListEvent(List<CanEatCategoryDo> categories) {
            this.categories = categories;
        }

        public CanEatListEvent(List<CanEatCategoryListDo> categoryLists, int listType) {
            this.categoryLists = categoryLists;
            this.listType = listType;
        }

    }

    /**
     * CanEatDetailTask passes the detail id, not a category id, into categoryId.
     */
    public static class CanEatDetailEvent {

        public CanEatDetailDO detail;
        public int eventType = LOAD_TYPE_REFRESH;
        public int categoryId;

        public CanEatDetailEvent(int categoryId, CanEatDetailDO detail, int eventType) {
            this.detail = detail;
            this.eventType = eventType;
            this.categoryId = categoryId;
        }

    }

    private static class RefreshCategoriesTask extends HttpRunnable {
        final CanEatController controller;

        RefreshCategoriesTask(CanEatController controller) {
            super();
            this.controller = controller;
        }

        @Override
        public void run() {
            HttpResult httpResult = this.controller.manager.fetchCategories(this.getHttpHelper());
            List<CanEatCategoryDo> retList = null;
            // A null or failed result leaves retList null.
            if (httpResult == null || !httpResult.isSuccess()) {
            } else {
                retList = (List<CanEatCategoryDo>) httpResult.getResult();
            }
            // Only a non-empty result overwrites the cache, so a failed or empty fetch keeps the
            // older cached categories.
            if (retList != null && retList.size() > 0) {
                this.controller.manager.saveCategories(retList);
            }
            // The event is posted even on failure, with null categories, so subscribers must
            // handle null.
            EventBus.getDefault().post(new CanEatController.CanEatListEvent(retList));
        }
    }

    private static class LoadCachedCategoriesTask extends HttpRunnable {
        final CanEatController controller;

        LoadCachedCategoriesTask(CanEatController controller) {
            super();
            this.controller = controller;
        }

        @Override
        public void run() {
            // Cached categories use the same event constructor as the network refresh, so both
            // carry LOAD_TYPE_REFRESH and look alike to subscribers.
            List<CanEatCategoryDo> retList = this.controller.manager.loadCategories();
            EventBus.getDefault().post(new CanEatController.CanEatListEvent(retList));
        }
    }

    private static class SearchCanEatListTask extends HttpRunnable {
        final CanEatController controller;
        final String keyword;
        final int categoryId;
        final int page;
        final boolean saveToCache;

        SearchCanEatListTask(CanEatController controller, int page, int categoryId, String keyword, boolean saveToCache) {
            super();
            this.controller = controller;
            this.page = page;
            this.categoryId = categoryId;
            this.keyword = keyword;
            this.saveToCache = saveToCache;
        }

        @Override
        public void run() {
            // A raw list is used, and each element is cast to CanEatCategoryListDo where it is
            // read.
            List retList = null;
            try {
                HttpResult httpResult = this.controller.manager.searchCanEat(this.getHttpHelper(), this.page, this.categoryId, this.keyword);
                if (httpResult == null || !httpResult.isSuccess()) {
                } else {
                    retList = (List) httpResult.getResult();
                }
                if (retList != null) {
                    if (retList.size() > 0) {
                        int i = 0;
                        while (i < retList.size()) {
                            // Non-empty titles and nutrition text are passed through
                            // formatSearchText before the list is cached or posted; null or empty
                            // fields are left as they are.
                            if (((CanEatCategoryListDo) retList.get(i)).getTitle() != null && !((CanEatCategoryListDo) retList.get(i)).getTitle().equals("")) {
                                ((CanEatCategoryListDo) retList.get(i)).setTitle(StringToolUtils.formatSearchText(((CanEatCategoryListDo) retList.get(i)).getTitle()));
                            }
                            if (((CanEatCategoryListDo) retList.get(i)).getNutrition() != null && !((CanEatCategoryListDo) retList.get(i)).getNutrition().equals("")) {
                                ((CanEatCategoryListDo) retList.get(i)).setNutrition(StringToolUtils.formatSearchText(((CanEatCategoryListDo) retList.get(i)).getNutrition()));
                            }
                            i++;
                        }
                    }
                    // Only page 0 replaces the cached list for the category, and only when
                    // saveToCache is set, so later pages never overwrite the cache.
                    if (this.saveToCache && this.page == 0) {
                        this.controller.manager.replaceCanEatList(retList, this.categoryId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For example, categoryId -1 posts type 2 (LOAD_TYPE_MORE), and categoryId 7 posts
            // type 3 (LOAD_TYPE_LOCAL).
            if (this.categoryId == -1) {
                EventBus.getDefault().post(new CanEatController.CanEatListEvent(retList, 2));
            } else {
                EventBus.getDefault().post(new CanEatController.CanEatListEvent(retList, 3));
            }
        }
    }

    private static class LoadCachedCanEatListTask extends HttpRunnable {
        final CanEatController controller;
        final int categoryId;

        LoadCachedCanEatListTask(CanEatController controller, int categoryId) {
            super();
            this.controller = controller;
            this.categoryId = categoryId;
        }

        @Override
        public void run() {
            // The cached list for one category is posted with type 3, matching the type a category
            // search posts.
            List<CanEatCategoryListDo> retList = this.controller.manager.loadCanEatList(this.categoryId);
            EventBus.getDefault().post(new CanEatController.CanEatListEvent(retList, 3));
        }
    }

    private static class CanEatDetailTask extends HttpRunnable {
        final CanEatController controller;
        final int id;

        CanEatDetailTask(CanEatController controller, int id) {
            super();
            this.controller = controller;
            this.id = id;
        }

        @Override
        public void run() {
            HttpResult httpResult = this.controller.manager.fetchCanEatDetail(this.getHttpHelper(), this.id);
            CanEatDetailDO ceddo = null;
            // The detail stays null on failure, and the event is posted either way with type 4
            // (LOAD_TYPE_DETAIL).
            if (httpResult != null && httpResult.isSuccess()) {
                ceddo = (CanEatDetailDO) httpResult.getResult();
            }
            EventBus.getDefault().post(new CanEatController.CanEatDetailEvent(this.id, ceddo, 4));
        }
    }

    /**
     * Runs when the user picks a platform, then mutates and returns the same share info object it
     * was given.
     */
    private static class DetailShareListener implements ShareTypeChoseListener {
        final CanEatController controller;
        final CanEatDetailDO ceddo;

        DetailShareListener(CanEatController controller, CanEatDetailDO ceddo) {
            this.controller = controller;
            this.ceddo = ceddo;
        }

        @Override
        public BaseShareInfo onChoose(ShareType shareType, BaseShareInfo baseShareInfo) {
            String statis = "";
            if (baseShareInfo != null) {
                // The title wraps the detail title between a fixed prefix and a fixed suffix.
                baseShareInfo.setTitle("\u5b9d\u5b9d\u80fd\u4e0d\u80fd\u5403" + this.ceddo.getTitle() + "-\u67da\u5b9d\u5b9d\u76f8\u518c");
                // When nutrition is null or empty, a fixed text is used as the content instead.
                if (this.ceddo.getNutrition() == null || this.ceddo.getNutrition().equals("")) {
                    baseShareInfo.setContent("\u5b9d\u5b9d\u80fd\u4e0d\u80fd\u5403");
                } else {
                    baseShareInfo.setContent(this.ceddo.getNutrition());
                }
                // This runs after the content is set, so SINA shares get a fixed mention appended
                // to either the nutrition or the fallback text.
                if (shareType == ShareType.SINA) {
                    baseShareInfo.setContent(baseShareInfo.getContent() + "@\u67da\u5b9d\u5b9d\u76f8\u518c");
                }
                ShareImage shareImage = new ShareImage();
                // A fixed default image is used when the detail has no image.
                if (this.ceddo.getImg() == null || this.ceddo.getImg().equals("")) {
                    shareImage.setImageUrl("http://view.babyalbum.example/h5/img/new_baby_logo.png");
                } else {
                    shareImage.setImageUrl(this.ceddo.getImg());
                }
                baseShareInfo.setShareMediaInfo(shareImage);
                // The link is the eatable detail URL with id and app_id query parameters, so id 12
                // gives '<detail url>?id=12&app_id=05'.
                baseShareInfo.setUrl(StringToolUtils.concat(UrlConstant.getInstance().getEatableDetailUrl(), "?id=", this.ceddo.getId() +
                        "&app_id=05"));
            }
            // The statistics label depends on the platform, and any other type sends an empty
            // label; this part runs even when baseShareInfo is null.
            if (shareType == ShareType.WX_FRIENDS) {
                statis = "微信分享";
            } else if (shareType == ShareType.QQ_FRIENDS) {
                statis = "qq分享";
            } else if (shareType == ShareType.WX_CIRCLES) {
                statis = " 朋友圈分享";
            } else if (shareType == ShareType.QQ_ZONE) {
                statis = "qq空间分享";
            } else if (shareType == ShareType.SINA) {
                statis = "微博分享";
            }
            // Exactly one statistics event is reported per choice, with a fixed event name and
            // number.
            TongJi.onEvent("swxq-fx", -323, statis);
            return baseShareInfo;
        }
    }
}
