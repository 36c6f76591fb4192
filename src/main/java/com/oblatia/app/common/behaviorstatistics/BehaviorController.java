/*
 * Turns app usage into one stored BehaviorDO row per session and uploads those rows. EventBus
 * lifecycle events drive it: foreground and login start a new row through addBehavior, and
 * activity or fragment visibility extend the open row through updateBehavior. Background and login
 * trigger a forced upload. The open row is identified by lastSysTime, its start time, which also
 * serves as its mSysId. pageCount and keyPages accumulate per session and are reset when a new row
 * starts. Every database and network step runs inside a Runnable passed to submitTask, so the
 * event handlers themselves only prepare records.
 */
package com.oblatia.app.common.behaviorstatistics;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.controller.SeeyouController;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.VirtualIdEvent;
import com.oblatia.framework.biz.event.AppBackgroundEvent;
import com.oblatia.framework.biz.event.AppForgroundEvent;
import com.oblatia.framework.biz.event.AppVisibleEvent;
import com.oblatia.framework.biz.event.FragmentVisibleEvent;
import com.oblatia.framework.biz.watcher.BehaviorActivityWatcher;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.watcher.WatcherManager;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BehaviorController extends SeeyouController {
    private static BehaviorController instance;
    /**
     * Maps a view id to its view name, filled by setPageModels. While it is empty, key-page
     * tracking is skipped in both addBehavior and updateBehavior.
     */
    private HashMap<Integer, String> pageNames = new HashMap<Integer, String>();
    /**
     * Key-page ids seen in the current session, in first-seen order, without repeats. Each record
     * written carries the whole list.
     */
    public List<Integer> keyPages = new ArrayList<Integer>(); // 记录用户访问过的关键页面
    private static final String TAG = "BehaviorController";
    private boolean active = true;
    private boolean enabled = true;
    public static final String LAST_USER_ID_KEY = "last_userid_for_behavior";

    /**
     * Pages seen in the current session: addBehavior sets it to 1 and each updateBehavior adds
     * one.
     */
    private int pageCount = 0;
    BehaviorManager behaviorManager;
    /**
     * Start time of the open session, used as the row key for updates. The value 0 means no
     * session has started yet.
     */
    long lastSysTime;

    private boolean pending = false;

    /**
     * Returns the single instance, creating it on the first call.
     */
    public synchronized static BehaviorController getInstance() {
        if (null == instance) {
            synchronized (BehaviorController.class) {
                if (null == instance) {
                    instance = new BehaviorController();
                }
            }
        }
        return instance;
    }

    public BehaviorController() {
        behaviorManager = new BehaviorManager(BeanManager.getUtilSaver().getContext());
        // Registering makes the onEventMainThread handlers receive events from the default bus on
        // the main thread, until unregister is called.
        EventBus.getDefault().register(this);
    }

    /**
     * 注销事件
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * app切到后台
     */
    public void onEventMainThread(AppBackgroundEvent event) {
        LogUtils.info(TAG, "onEventMainThread uploadBehavior");
        // force is true, so the newest row, which is the still-open session, is sent as well.
        uploadBehavior(getCurrentUserId(), true);//切到后台之前立即上传最后一条
    }

    /**
     * 登录
     */
    public void onEventMainThread(LoginEvent event) {
        LogUtils.info(TAG, "onEventMainThread loginEvent uploadBehavior");
        // The extras carry the previous user's id under LAST_USER_ID_KEY. That user's rows are all
        // uploaded, then a fresh session is started for the current user.
        if (null != event.getExtras()) {
            uploadBehavior(event.getExtras().getLong(LAST_USER_ID_KEY), true);
            addBehavior();
        }
    }

    /**
     * 监听并处理用户virtualid
     */
    public void onEventMainThread(VirtualIdEvent event) {
        LogUtils.info(TAG, "onEventMainThread VirtualIdEvent ");
        // Once a virtual id exists, rows saved earlier under uid 0 can be moved to it.
        reassignZeroUserBehaviors();
    }

    /**
     * app切到前台
     */
    public void onEventMainThread(AppForgroundEvent event) {
        LogUtils.debug(TAG, "添加behavior becasuse of AppForgroundEvent");
        addBehavior();
    }

    /**
     * 监听activity可见事件
     */
    public void onEventMainThread(AppVisibleEvent event) {
        BehaviorActivityWatcher watcher = (BehaviorActivityWatcher) WatcherManager
                .getInstance().getWatcher("behavior-stack");
        // With no watcher registered under behavior-stack, the name stays empty and is still
        // passed on.
        String currentPageName = "";
        if (null != watcher) {
            currentPageName += watcher.getCurrentActivityName();
        }
        LogUtils.debug(TAG, "AppVisibleEvent update currentPageName:" + currentPageName);
        updateBehavior(currentPageName);
    }

    /**
     * fragment可见事件通知
     */
    public void onEventMainThread(FragmentVisibleEvent event) {
        LogUtils.debug(TAG, "FragmentVisibleEvent update fragment name:" + event.getFragmentName());
        updateBehavior(event.getFragmentName());
    }

    /**
     * 初始化页面名称集合
     *
     * @param pages
     */
    public void setPageModels(List<BehaviorPageModel> pages) {
        // Replaces the contents of the map. A null or empty list leaves the map empty, which turns
        // key-page tracking off. If an entry throws, the map keeps the entries added before it.
        if (null == pageNames) {
            pageNames = new HashMap<Integer, String>();
        }
        pageNames.clear();
        if (null != pages) {
            try {
                for (BehaviorPageModel model : pages) {
                    pageNames.put(model.getView_id(), model.getView_name());
                    LogUtils.info(TAG, "page id:" + model.getView_id() + "<----->page name:" + model.getView_name());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtils.info(TAG, "init uploadBehavior");
    }

    /**
     * Starts a new session row. Start and end both get the current page and time, the counters are
     * reset, lastSysTime moves to the new start time, and the insert is queued.
     */
    private void addBehavior() {
        pageCount = 1;
        keyPages.clear();
        String currentPageName = "";
        BehaviorActivityWatcher watcher = (BehaviorActivityWatcher) WatcherManager.getInstance().getWatcher("behavior-stack");
        if (null != watcher) {
            currentPageName += watcher.getCurrentActivityName();
        }
        final String content = currentPageName;
        final long currentSysTime = System.currentTimeMillis();
        final BehaviorDO bdo = new BehaviorDO();
        bdo.setSysId(currentSysTime);
        int userId = BeanManager.getUtilSaver().getUserId(BeanManager
                .getUtilSaver().getContext());
        int virtualId = BeanManager.getUtilSaver().getUserVirtualId(BeanManager
                .getUtilSaver().getContext());
        // The logged-in id wins when it is positive. For example, userId 0 and virtualId 57 give
        // uid 57.
        bdo.setUid(userId > 0 ? userId : virtualId);
        bdo.setMode(BeanManager.getUtilSaver().getUserIdentify(BeanManager
                .getUtilSaver().getContext()));
        bdo.setStartTime(currentSysTime + "");
        bdo.setStartPage(currentPageName);
        bdo.setEndPage(currentPageName);
        bdo.setEndTime(currentSysTime + "");
        bdo.setPageCount(pageCount);
        // 如果设置了关键页面集合，记录用户经过的关键页面
        if (null != pageNames && pageNames.size() > 0) {
            int pageId = findPageId(currentPageName);
            // findPageId returns 0 for no match, so only positive ids count as key pages.
            if (pageId > 0) {
                keyPages.add(pageId);
                bdo.setKeyPage(keyPages);
            }
        }
        // lastSysTime changes on the main thread before the insert task is submitted. Updates
        // target lastSysTime and run after the insert in the same task group, so they follow the
        // new record from then on.
        lastSysTime = currentSysTime;
        submitTask("behavior_" + System.currentTimeMillis(), new Runnable() {
            @Override
            public void run() {
                if (behaviorManager.saveBehavior(bdo)) {
                    LogUtils.debug(TAG, "添加behavior成功：" + content + "--currentSysTime:" + lastSysTime + "-->content:" + bdo.toString());
                    // The upload is not forced, so the row just inserted stays local while earlier
                    // sessions for this user are sent.
                    uploadBehavior(getCurrentUserId(), false);
                } else {
                    LogUtils.debug(TAG, "添加behavior失败：" + content + "-->content:" + bdo.toString());
                }
            }
        });
    }

    /**
     * Same rule as in addBehavior: the logged-in id if positive, otherwise the virtual id.
     */
    final int getCurrentUserId() {
        int userId = BeanManager.getUtilSaver().getUserId(BeanManager
                .getUtilSaver().getContext());
        int virtualId = BeanManager.getUtilSaver().getUserVirtualId(BeanManager
                .getUtilSaver().getContext());
        return userId > 0 ? userId : virtualId;
    }

    /**
     * Extends the open row keyed by lastSysTime. Only end page, end time, page count, key pages
     * and mode are set, and the DAO update writes only those columns, so start page, start time
     * and uid stay as inserted.
     */
    private void updateBehavior(final String pageName) {
        if (lastSysTime == 0l) {// 还没有当前会话的记录，先新建一条
            LogUtils.debug(TAG, "添加behavior becasuse of 0");
            addBehavior();
        } else {
            // After addBehavior sets 1, two visibility events leave the count at 3.
            pageCount++;
            LogUtils.debug(TAG, "------->updateBehavior mPageCount:" + pageCount);
            final long currentSysTime = System.currentTimeMillis();
            final BehaviorDO bdo = new BehaviorDO();
            bdo.setMode(BeanManager.getUtilSaver().getUserIdentify(BeanManager.getUtilSaver().getContext()));
            bdo.setSysId(lastSysTime);
            bdo.setEndPage(pageName);
            bdo.setEndTime(currentSysTime + "");
            bdo.setPageCount(pageCount);
            if (null != pageNames && pageNames.size() > 0) {
                int pageId = findPageId(pageName);
                // The contains check keeps ids unique. Visiting ids 3, 5 and then 3 again stores
                // 3,5.
                if (pageId > 0 && !keyPages.contains(pageId)) {
                    keyPages.add(pageId);
                }
                // The full list is written even when nothing new was added, so the row always
                // holds every key page of the session.
                bdo.setKeyPage(keyPages);
            }
            submitTask("behavior_" + pageName, new Runnable() {
                @Override
                public void run() {
                    if (behaviorManager.updateBehavior(bdo)) {
                        LogUtils.debug(TAG, "更新behavior成功：" + pageName + "--currentSysTime:" + lastSysTime + "-->content:" + bdo.toString());
                    } else {
                        LogUtils.debug(TAG, "更新behavior失败：" + pageName + "--currentSysTime:" + lastSysTime + "-->content:" + bdo.toString());
                    }
                }
            });
        }
    }

    /**
     * Loads every row with uid 0 and writes the current user id into mUid only. Exceptions are
     * printed, and the rows stay as they were.
     */
    private void reassignZeroUserBehaviors() {// 重新分配id为0的用户行为
        submitTask("behavior_" + System.currentTimeMillis(), new Runnable() {
            @Override
            public void run() {
                try {
                    List<BehaviorDO> bos = behaviorManager.findByUserId(0);
                    if (null == bos || bos.size() == 0) {
                        LogUtils.debug(TAG, "NO 0 USERID behavior");
                        return;
                    }
                    LogUtils.debug(TAG, "0 USERID behavior size:" + bos.size());
                    for (BehaviorDO bdo : bos) {
                        bdo.setUid(getCurrentUserId());
                    }
                    if (behaviorManager.saveBehaviors(bos)) {
                        LogUtils.debug(TAG, "更新behavior list 成功");
                    } else {
                        LogUtils.debug(TAG, "更新behavior list 失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上传用户行为
     *
     * @param userId 用户ID
     * @param force  强制上传标识
     */
    public void uploadBehavior(final long userId, final boolean force) {
        LogUtils.debug(TAG, "uploadBehavior ");
        submitTask("behavior_" + System.currentTimeMillis(), new Runnable() {
            @Override
            public void run() {
                List<BehaviorDO> bos = behaviorManager.findByUserId(userId);
                if (null != bos)
                    LogUtils.debug(TAG, "behavior list 大小为：" + bos.size() + "-->userId:" + userId + "-->currentUserId:" + getCurrentUserId());
                if (null != bos && bos.size() > 0) {
                    if (!force) {
                        // With 3 rows, the first 2 are sent. With 1 row, the list becomes empty
                        // and nothing is sent.
                        bos = bos.subList(0, bos.size() - 1);// 非强制上传时不提交最新一条记录
                        if (bos.size() == 0) {
                            return;
                        }
                    }
                    HttpResult httpResult = behaviorManager.uploadBehaviors(new HttpHelper(), bos);
                    if (httpResult.isSuccess()) {
                        for (BehaviorDO bdo : bos) {
                            // Deletion goes row by row, keyed on the session start time stored as
                            // mSysId.
                            if (behaviorManager.deleteBySysId(bdo.getSysId())) {
                                LogUtils.debug(TAG, "删除成功：" + bdo.getSysId() + "->content:" + bdo.toString());
                            }
                        }
                    }
                }
            }
        });
    }

    private String getPageName(String id) {
        String name = "";
        try {
            name = pageNames.get(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Returns the id of the first entry whose name contains pageName as a substring, or 0 if none
     * does. For example, Home matches HomeActivity. HashMap iteration order is unspecified, so
     * when several names match, which id wins is not fixed.
     */
    private int findPageId(String pageName) {
        Iterator<Map.Entry<Integer, String>> iter = pageNames.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, String> entry = iter.next();
            int id = entry.getKey();
            String name = entry.getValue();
            if (name != null && name.contains(pageName)) {
                return id;
            }
        }
        return 0;
    }
}
