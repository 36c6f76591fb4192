package com.velmefen.baby.found.found.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.data.SerializableMap;
import com.velmefen.baby.found.found.data.CanEatCategoryDo;
import com.velmefen.baby.found.found.data.CanEatCategoryListDo;
import com.velmefen.baby.found.found.data.CanEatDetailDO;
import com.velmefen.baby.found.found.data.CanEatDetailRestrictionDO;
import com.velmefen.baby.found.found.manager.CanEatManager;
import com.velmefen.baby.found.found.ui.CanEatDetailActivity;
import com.velmefen.baby.found.found.widget.ShareDialog;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.data.BaseShareInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * Loads food lists and details on background tasks and reports results by posting events. The
 * LOAD_TYPE values tag those events.
 */
public class CanEatController extends BabyFoundController {
    /**
     * The tasks post 2, 3 and 4 as literals instead of these constants, so renumbering them puts
     * senders and receivers out of step.
     */
    public static final int LOAD_TYPE_REFRESH = 1;
    public static final int LOAD_TYPE_MORE = 2;
    public static final int LOAD_TYPE_LOCAL = 3;
    public static final int LOAD_TYPE_DETAIL = 4;

    @Inject
    CanEatManager manager;

    @Inject
    public CanEatController() {
    }

    public void refreshList() {
        this.submitNetworkTask("refreshList", new CanEatController$1(this));
    }

    public void loadCachedList() {
        this.submitLocalTask("getCacheList", (Runnable) new CanEatController$2(this));
    }

    /**
     * mContext is not used. Results are cached only when saveToCache is set and page is 0.
     * categoryId -1 is posted as LOAD_TYPE_MORE, and any other id as LOAD_TYPE_LOCAL.
     */
    public void requestCanEatList(final Context mContext, final boolean saveToCache, final String keyword, final int page, final int categoryId) {
        this.submitNetworkTask("requestCanEatListData", new CanEatController$3(this, page, categoryId, keyword, saveToCache));
    }

    public void loadCacheForCategory(final int categoryId) {
        this.submitLocalTask("getCacheForCategory", (Runnable) new CanEatController$4(this, categoryId));
    }

    public void requestCanEatDetail(final int id) {
        this.submitNetworkTask("canEatDetailRequest", new CanEatController$5(this, id));
    }

    /**
     * 高亮查询字段
     */
    private String highlightKeywords(String content) {
        // Replaces the <em> search markers with a colored font tag so matches show highlighted
        // when rendered as HTML. content must not be null.
        if (content.contains("<em>")) {
            String ss = content.replace("<em>", "<font color='#ff7aa2'>").replace("</em>", "</font>");
            return ss;
        } else {
            return content;
        }
    }

    /**
     * Returns null for null or "[]" input, since an empty array would not parse as an object. Each
     * key of the object becomes the title of one restriction. If parsing fails, whatever was
     * collected so far is returned, possibly an empty list.
     */
    public List<CanEatDetailRestrictionDO> parseRestrictions(String json) {
        List<CanEatDetailRestrictionDO> retList = null;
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
        // Only the WX_FRIENDS entry of the map seeds the dialog. The listener rewrites the info
        // for whichever target is chosen.
        Map map = sm.getMap();

        ShareDialog shareDialog = new ShareDialog(context, (BaseShareInfo) map.get(ShareType.WX_FRIENDS.name()), new CanEatController$6(this, ceddo));
        SocialService.getInstance().prepare(context).showShareDialog(shareDialog);
    }

    /**
     * One constructor carries categories, the other a food list tagged with its load type.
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
}
