/*
 * Routes feed-screen navigation and data requests through one shared instance. Page jumps become a
 * path string, sometimes with an extras map, passed to the inherited dispatch. Calls that need
 * code outside this module go to an IBabyFeedsJumpListener set through setJumpListener. Until a
 * listener is set, those forwarding calls do nothing and getTimeLineModels returns null.
 */
package com.velmefen.baby.feeds;

import android.content.Context;

import com.velmefen.baby.common.base.BaseDispatcher;
import com.velmefen.baby.common.data.BaseTimeLineModel;
import com.oblatia.framework.ui.listener.OnMsgCountListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * feeds控制类
 */
public class BabyFeedsDispatcher extends BaseDispatcher {

    /**
     * Created on the first getInstance call; because getInstance is synchronized on the class,
     * concurrent first calls still share one instance.
     */
    private static BabyFeedsDispatcher instance;
    /**
     * Null until setJumpListener runs, and replaced by each later call; every forwarding method
     * checks it before use.
     */
    IBabyFeedsJumpListener jumpListener;

    public synchronized static BabyFeedsDispatcher getInstance() {
        if (instance == null) {
            instance = new BabyFeedsDispatcher();
        }
        return instance;
    }

    public void setJumpListener(IBabyFeedsJumpListener jumpListener) {
        this.jumpListener = jumpListener;
    }

    /**
     * 跳转登录页
     */
    public void jumpToLogin() {
        dispatch("/login");
    }

    /**
     * 跳转消息
     */
    public void jumpToMessage() {
        dispatch("/msg/message");
    }

    /**
     * 跳转快速设置页
     */
    public void jumpToQuickSet() {
        dispatch("/baby/quickSet");
    }

    /**
     * 跳转到孕期或者待产-时光轴-宝宝信息
     */
    public void jumpToTimeAxisBabyInfo() {
        dispatch("/baby/timeaixsbabyinfo");
    }

    /**
     * 跳转查看详情 孕期，宝宝出生后-今日宝宝 详情
     */
    public void jumpToTodayBabyDetail(String url, String title, String icon) {
        Map<String, Object> map = new HashMap<>();
        // The three values travel as one JSON string under the "data" key, so the receiving page
        // must parse that string rather than read separate extras.
        JSONObject object = new JSONObject();
        try {
            // With org.json a null value removes the key, so a null url, title or icon is left out
            // of the JSON rather than written as null.
            object.put("url", url);
            object.put("title", title);
            object.put("icon", icon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("data", object.toString());
        dispatch("/baby/todaybabyDetail", map);
    }

    /**
     * 获取消息数量
     */
    public void requestMsgCount(OnMsgCountListener listener) {
        if (jumpListener != null)
            jumpListener.requestMsgCount(listener);
    }

    /**
     * @param feedsNumId: feedsnum_id
     * @功能: 跳转到Feeds信息页面
     * @type: TYPE_FIRST=10 第一个计数器
     * @type: TYPE_SECOND=11  第二个计数器
     */
    public void jumpToFeedsPage(Context context, String feedsNumId, int type) {
        if (jumpListener != null)
            jumpListener.jumpToFeedsPage(context, feedsNumId, type);
    }

    /**
     * Passes the listener's list straight back; with no listener it returns null, so callers must
     * handle null.
     */
    public List<BaseTimeLineModel> getTimeLineModels(long babyId, String burthday, String ExpectedBurthday, int type) {
        if (jumpListener != null)
            return jumpListener.getTimeLineModels(babyId, burthday, ExpectedBurthday, type);
        else
            return null;
    }

    /**
     * 跳转首页-登录页登录后跳转快速设置页面
     */
    public void jumpToLoginWithQuickSet() {
        Map<String, Object> map = new HashMap<>();
        // The same two flags, both true, are sent by jumpToQuickSetWithJump; the two methods
        // differ only in the target path.
        map.put("need_to_jump_quick_set", true);
        map.put("QUICKSET_NEED_JUMP_PUBLISH", true);
        dispatch("/login", map);
    }

    /**
     * 跳转快速设置中-宝宝设置成功跳转发布页
     */
    public void jumpToQuickSetWithJump() {
        Map<String, Object> map = new HashMap<>();
        map.put("need_to_jump_quick_set", true);
        map.put("QUICKSET_NEED_JUMP_PUBLISH", true);
        dispatch("/baby/quickSet", map);
    }

    /**
     * 跳转发布页
     */
    public void jumpToPublish() {
        dispatch("/baby/publish");
    }

    /**
     * 将时光轴列表数据传给监听者
     */
    public void notifyTimeLineData(List<BaseTimeLineModel> timeLineModelList, long babyId, String babySn) {
        if (jumpListener != null)
            jumpListener.notifyTimeLineData(timeLineModelList, babyId, babySn);
    }

    /**
     * 跳转吃个搜索页
     */
    public void jumpToCanEatSearch(String keyword) {
        Map<String, Object> map = new HashMap<>();
        // The keyword goes into the map unchanged, including a null value, which HashMap accepts.
        map.put("keyword", keyword);
        dispatch("/baby/caneatSearch", map);
    }


}
