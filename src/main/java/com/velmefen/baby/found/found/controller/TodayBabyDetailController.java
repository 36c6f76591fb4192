/*
 * Handles adding a daily tip to the user's collection or removing it. uploadCollect sends the
 * change to the server through the manager and reports the outcome as a TipsDetailEvent on the
 * default EventBus. collectTip only updates the locally cached tip, so keeping server and local
 * state in step takes a call to each. The nested event class carries either an upload result code
 * or a map of collection states, each with a flag.
 */
package com.velmefen.baby.found.found.controller;

import com.velmefen.baby.found.found.data.TodayBabyManager;
import com.velmefen.baby.found.found.data.TodayBabyTipDo;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import java.util.HashMap;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * 今日小荳 Detail控制器 （主要用于逻辑处理）
 */
public class TodayBabyDetailController extends BabyFoundController {
    @Inject
    TodayBabyManager manager;

	@Inject
	public TodayBabyDetailController(){
		
	}

    public boolean isLogin() {
        return accountManager.isLogin();
    }


    /*请求服务器添加或删除每日一折贴士收藏*/
    public void uploadCollect(final boolean collect, final int position) {
        // The collect argument chooses between add and delete; position is passed unchanged to the
        // manager to pick the tip.
        submitTask("uploadCollect", new HttpRunnable() {
            @Override
            public void run() {
                // Starts at -1, the same value as NONE, but each of the four branches below
                // overwrites it before the post.
                int result = -1;
                if (collect) {
                    if (manager.addTipToServer(getHttpHelper(), position).isSuccess()) {
                        result = TipsDetailEvent.ADD_SUCCESS;
                    } else {
                        result = TipsDetailEvent.ADD_FAILED;
                    }
                } else {
                    if (manager.deleteTipFromServer(getHttpHelper(), position).isSuccess()) {
                        result = TipsDetailEvent.DELETE_SUCCESS;
                    } else {
                        result = TipsDetailEvent.DELETE_FAILED;
                    }
                }
                // Posted for success and failure alike, so subscribers must branch on the result
                // code rather than on the arrival of the event.
                EventBus.getDefault().post(new TipsDetailEvent(result,1));
            }
        });
    }

    /*改变本地缓存的每日一折收藏状态*/
    public void collectTip(TodayBabyTipDo tip){
        manager.updateFavoriteTip(tip);
    }
    /**
     * Event posted on the default EventBus; one constructor sets a result code, the other a map,
     * and each leaves the other field at its default.
     */
    public static class TipsDetailEvent {
        //上传服务器结果
        public static final int NONE = -1;
        /**
         * The four codes 0 to 3 cover add and delete, each with success or failure, and are
         * distinct from NONE (-1).
         */
        public static final int ADD_SUCCESS = 0;
        public static final int ADD_FAILED = 1;
        public static final int DELETE_SUCCESS = 2;
        public static final int DELETE_FAILED = 3;
        public int result = NONE;

        //收藏/取消操作（1）
        public int flag;
        public int type;
        public HashMap<Integer, Integer> collectMap;

        public TipsDetailEvent(int result, int flag) {
            this.result = result;
            this.flag = flag;
        }

        /**
         * This constructor leaves result at NONE, so a subscriber can use NONE to recognise a
         * map-carrying event.
         */
        public TipsDetailEvent(HashMap<Integer, Integer> collectMap, int flag) {
                this.collectMap = collectMap;
                this.flag = flag;
            }
        }
}
