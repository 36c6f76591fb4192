/*
 * Singleton that starts community network work and answers circle-membership questions. Its
 * numbered HttpRunnable helpers call the shared CommunityHttpManager through the package-private
 * httpManager field. Most public methods just bundle their arguments into such a runnable and pass
 * it to runCommunityTask, or to runTaskWithDialog when an Activity shows progress; the
 * block-detail and check-in runnables post results on EventBus instead of returning them. Other
 * methods answer at once from the circle list CommunityCacheManager loads, or edit feed lists in
 * place. A per-instance stack of entered block ids and per-user Pref flags hold the remaining
 * state.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.common.CommunityBaseController;
import com.velmefen.seeyou.ui.activity.community.event.CheckCircleJoinedEvent;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityBlockHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.ModeCommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.model.ModeCommunityHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.MyPraiseModel;
import com.velmefen.seeyou.ui.activity.community.model.MyPraiseRemixModel;
import com.velmefen.seeyou.ui.activity.community.model.RecForumConfig;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.mytopic.collect.CollectDynamicModel;
import com.velmefen.seeyou.ui.activity.community.rank.RankModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.model.ToolsTipModel;
import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIPath;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 圈子业务类
 */
public class CommunityController extends CommunityBaseController {
    /**
     * Package-private so the CommunityController$N runnables, which receive this controller in
     * their constructors, can call the HTTP layer directly.
     */
    CommunityHttpManager httpManager;
    private final String TAG = CommunityController.class.getSimpleName();
    private static CommunityController instance;
    /**
     * Used as a stack of entered block ids: pushBlockId appends, popBlockId drops the last entry
     * and containsBlockId scans all of them. Duplicates are kept, so entering the same block twice
     * needs two pops before containsBlockId turns false.
     */
    private List<Integer> blockIdStack = new ArrayList<>();

    /**
     * Private, so instances come only from getInstance; the HTTP manager is built on the context
     * held by BeanManager's util saver, not on any caller's context.
     */
    private CommunityController() {
        httpManager = new CommunityHttpManager(BeanManager.getUtilSaver().getContext());
    }

    public static CommunityController getInstance() {
        // The null test is repeated under the class lock so that a thread which waited for the
        // lock does not create a second controller.
        if (instance == null) {
            synchronized (CommunityController.class) {
                if (instance == null) {
                    instance = new CommunityController();
                }
            }
        }
        return instance;
    }

    /**
     * @Description 获取母婴品牌、版块名称
     */
    public static String getCommunityName(Context context) {
        String mommyName = "";
        // Picks the label from the platform app id string. Ids "0" and "1" also depend on the
        // user, and when those conditions fail they get the same label as any id not listed.
        if (BeanManager.getUtilSaver().getPlatFormAppId().equals("0") || BeanManager.getUtilSaver().getPlatFormAppId().equals("1")) {
            // The first label needs a non-null context, a user identity of 1 from the util saver
            // and more than 0 pregnancy days from the dispatcher; a null context falls to the
            // other label.
            if (null != context && (BeanManager.getUtilSaver().getUserIdentify(context) == 1 && CommunityEventDispatcher.getInstance().getPregnancyDays() > 0)) {
                mommyName = "孕妈圈";
            } else {
                mommyName = "她她圈";
            }
        } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals("2") || BeanManager.getUtilSaver().getPlatFormAppId().equals("8")) {
            mommyName = "孕妈圈";
        } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals("4")) {
            mommyName = "瘦身圈";
        } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals("5")) {
            mommyName = "宝妈圈";
        } else {
            mommyName = "她她圈";
        }
        return mommyName;
    }


    /**
     * 版块详情页
     *
     * @param blockId
     */
    public void loadBlockDetail(final int blockId) {
        // Fire-and-forget: the detail arrives later as a GetBlockDetailEvent from
        // CommunityController$1, and its model is null when the request fails.
        runCommunityTask("getBlockDetail", new CommunityController$1(this, blockId));
    }

    /**
     * 详情
     */
    public void loadBlockInfo(final Context context, final int blockId, final int urlType, final boolean blnForce, final long pageIndex) {

        runCommunityTask("getBlockInfo", new CommunityController$2(this, blockId, blnForce, urlType, pageIndex, context));
    }

    /**
     * 加载版块数据
     */
    public void loadBlockInfoById(final Context context, final int blockId) {
        // The block id is appended to the task name, so loads for different blocks run under
        // different names, unlike loadBlockInfo's fixed "getBlockInfo".
        runCommunityTask("getBlockInfo" + blockId, new CommunityController$3(this, context, blockId));
    }

    /**
     * 加载所有圈子
     */
    public void loadCommunityHome(final Context context, final boolean blnForce) {

        loadCommunityHomeInfo(context, blnForce, false);
    }

    /**
     * 加载所有圈子
     */
    public void loadCommunityHomeInfo(final Context context, final boolean blnForce, final boolean isPub) {
        runCommunityTask("getCommunityHomeInfo", new CommunityController$4(this, isPub, blnForce, context));
    }

    /**
     * 检查圈子是否已加入
     */
    public void checkCircleJoined(final Context context, final int circleId, final int userId) {
        // A non-positive userId answers false at once, without touching the cache or the network.
        if (userId <= 0) {
            EventBus.getDefault().post(new CheckCircleJoinedEvent(false, circleId));
            return;
        }
        List<BlockModel> list = CommunityCacheManager.getInstance().loadCommunityHome(context);
        // When the cached circle list is non-empty, the answer comes from it alone; only a null or
        // empty cache falls through to the checkCircleIsJoined network task.
        if (null != list && list.size() > 0) {
            for (BlockModel blockModel : list) {
                if (blockModel.id == circleId) {
                    // A match counts as joined only if the user id stored for the context is
                    // positive, which is checked separately from the userId argument.
                    if (BeanManager.getUtilSaver().getUserId(context) > 0){
                        EventBus.getDefault().post(new CheckCircleJoinedEvent(true, circleId));
                        return;
                    }
                }
            }
            // Reached when no cached circle matched, or when one matched but the stored user id is
            // not positive.
            EventBus.getDefault().post(new CheckCircleJoinedEvent(false, circleId));
            return;
        } else {
            runCommunityTask("checkCircleIsJoined", new CommunityController$5(this, circleId, userId, context));
        }
    }

    /**
     * 检查圈子是否已加入
     *
     * @param circleId
     */
    public boolean isCircleJoined(final Context context, final int circleId) {

        // Synchronous counterpart of checkCircleJoined's cache path: a circle counts as joined
        // when its id is in the cached list and the stored user id is positive. A null list gives
        // false, and there is no network fallback.
        List<BlockModel> list = CommunityCacheManager.getInstance().loadCommunityHome(context);
        if (null == list)
            return false;
        for (BlockModel blockModel : list) {
            if (blockModel.id == circleId) {
                if (BeanManager.getUtilSaver().getUserId(context) > 0)
                    return true;
            }
        }
        return false;
    }

    /**
     * 获取zhe版块当前用户的专家类型
     *
     * @return 0:普通，无权限 1:圈主 2: 大V 3:圈主＋大V
     */
    public int getBlockExpertType(final Context context, final int circleId) {
        List<BlockModel> list = CommunityCacheManager.getInstance().loadCommunityHome(context);
        if (null == list)
            return 0;
        BlockModel curBlockModel = null;
        // The loop does not break, so if the cached list holds the same id more than once, the
        // last match wins.
        for (BlockModel blockModel : list) {
            if (blockModel.id == circleId) {
                if (BeanManager.getUtilSaver().getUserId(context) > 0)
                    curBlockModel = blockModel;
            }
        }

        // Both flags set gives 3, only has_expert gives 1, only is_help_expert gives 2 and neither
        // gives 0. No match, or no logged-in user, also gives 0.
        if (curBlockModel != null) {
            if (curBlockModel.has_expert && curBlockModel.is_help_expert) {
                return 3;
            } else if (!curBlockModel.has_expert && !curBlockModel.is_help_expert) {
                return 0;
            } else {
                if (curBlockModel.has_expert) {
                    return 1;
                }
                if (curBlockModel.is_help_expert) {
                    return 2;
                }
            }
        }
        return 0;
    }

    /**
     * 是否需要登录，如果未登录，跳转到登录页面
     */
    public boolean requireLogin(Context context) {
        boolean isLogin = true;
        // Shows the login prompt string and opens login through the dispatcher before returning
        // false; a logged-in user sees nothing.
        if (!isLogin(context)) {
            isLogin = false;
            ToastUtils.showToast(context, context.getResources().getString(R.string.login_if_youwant_something));
            CommunityEventDispatcher.getInstance().jumpToLogin(context, false);
        }
        return isLogin;
    }

    /**
     * 判断用户是否登录
     */
    public boolean isLogin(Context context) {
        // Logged in means the user id stored for this context is greater than 0.
        return BeanManager.getUtilSaver().getUserId(context) > 0;
    }

    /**
     * 校验登录,如果未登录，跳转到登录页面
     */
    public boolean checkLoginAndNickName(Context context, String loginTipsContent, String nickNameTipsContent) {
        // Toasts use the application context, while the navigation calls still get the caller's
        // context.
        Context appContext = context.getApplicationContext();
        boolean isPass = true;
        // Login is checked first, and when it fails the nickname is not examined, so each call
        // gives at most one toast and one jump.
        if (BeanManager.getUtilSaver().getUserId(context) <= 0) {
            isPass = false;
            ToastUtils.showToast(appContext, loginTipsContent);
            CommunityEventDispatcher.getInstance().jumpToLogin(context, false);
        } else if (StringUtils.isEmpty(BeanManager.getUtilSaver().getUserCircleNickName(appContext))) {
            isPass = false;
            ToastUtils.showToast(appContext, nickNameTipsContent);
            CommunityEventDispatcher.getInstance().jumpToNickNameActivity(context);
        }
        return isPass;
    }

    /**
     * 检查是否设置nick_name 未校验login
     *
     * @param nickNameTipsContent
     */
    public boolean checkNickName(Context context, String nickNameTipsContent) {
        boolean isPass = true;
        // Unlike checkLoginAndNickName, this ignores login state, and the toast uses the context
        // exactly as passed.
        if (StringUtils.isEmpty(BeanManager.getUtilSaver().getUserCircleNickName(context))) {
            isPass = false;
            ToastUtils.showToast(context, nickNameTipsContent);
            CommunityEventDispatcher.getInstance().jumpToNickNameActivity(context);
        }
        return isPass;
    }

    /**
     * 更新圈子列表排序
     *
     * @param orderModels
     */
    public void sortCommunityHome(Activity activity, final List<BlockModel> orderModels) {
        // The current time is appended to the second task name, so every call gets a distinct
        // name.
        runTaskWithDialog(activity, "正在加载", "sortCommunityHome",
                "sortCommunityHome" + System.currentTimeMillis(), new CommunityController$6(this, orderModels));
    }

    /**
     * 根据圈子分类ID去查询版块下面所有的内容
     *
     * @param blockId
     * @param cursor
     * @param count
     */
    public void loadBlockTopicList(final boolean isFristLoad, final String blockId,
                                   final String cursor, final String urlType, final int pageIndex, final String topicType, final int count,
                                   final boolean blnForceNews, final long mRefreshCook) {

        runCommunityTask("queryBlockTopicListById", new CommunityController$7(this, blockId, cursor, urlType, pageIndex,
                topicType, count, isFristLoad, blnForceNews, mRefreshCook));
    }

    /**
     * Removes topics flagged is_ontop in place and returns the same list; null or empty input
     * comes back unchanged.
     */
    private List<TopicModel> removeTopTopics(List<TopicModel> topicModels) {
        if (null == topicModels || topicModels.size() == 0)
            return topicModels;
        Iterator<TopicModel> it = topicModels.iterator();
        while (it.hasNext()) {
            if (it.next().is_ontop) {
                it.remove();
            }
        }
        return topicModels;
    }

    public void loadBlockTopicListDefault(final boolean isFristLoad, final String blockId,
                                          final String cursor, final String urlType, final int pageIndex, final String topicType,
                                          final int indexTag, final int count) {
        // Passes false for blnForceNews and -1 for mRefreshCook.
        loadBlockTopicList(isFristLoad, blockId, cursor, urlType, pageIndex,
                topicType, count, false, -1);
    }

    /**
     * 退出圈子
     *
     * @param circleKeyDelete 必须回调传过来的
     */
    public void exitCircle(Activity activity, final String circleKeyDelete, final int circleId, final Callback callback) {
        // Exit and join pass the same final task name, "community_load_all_circle", with different
        // first names.
        runTaskWithDialog(activity, "正在退出圈子", "community_load_all_circle_delete",
                "community_load_all_circle", new CommunityController$8(this, circleId, callback, circleKeyDelete, activity));
    }

    public void exitCircleDefault(Activity activity, final String circleKeyDelete, final int circleId) {
        exitCircle(activity, circleKeyDelete, circleId, null);
    }

    /**
     * 加入圈子
     */
    public void joinCircle(Activity activity, final String circlePost, final int circleId, final Callback callback) {
        runTaskWithDialog(activity, "正在加入圈子", "community_load_all_circle_post",
                "community_load_all_circle", new CommunityController$9(this, circleId, callback, circlePost, activity));
    }

    public void joinCircleDefault(Activity activity, final String circlePost, final int circleId) {
        joinCircle(activity, circlePost, circleId, null);
    }

    /**
     * Looks in the cached circle list first and stops at the first id match. Otherwise it requests
     * the block home on the calling thread with the given HttpHelper and a false flag, and takes
     * the response's data field.
     */
    public BlockModel getBlockModel(Context context, HttpHelper httpHelper, int block_id) {
        BlockModel model = null;
        List<BlockModel> list = CommunityCacheManager.getInstance().loadCommunityHome(context.getApplicationContext());
        boolean isFind = false;
        if (null != list && list.size() > 0) {
            for (BlockModel blockModel : list) {
                if (blockModel.id == block_id) {
                    isFind = true;
                    model = blockModel;
                    break;
                }
            }
            // The same request runs both when the cache lacks the id and when the cache is null or
            // empty, as in the else branch below.
            if (!isFind) {
                HttpResult httpResult = httpManager.getBlockHome(httpHelper, block_id, false);
                if (null != httpResult && httpResult.isSuccess()) {
                    CommunityBlockHomeModel homeModel = (CommunityBlockHomeModel) httpResult.getResult();
                    if (null != homeModel) {
                        model = homeModel.data;
                    }
                }
            }
        } else {
            HttpResult httpResult = httpManager.getBlockHome(httpHelper, block_id, false);
            if (null != httpResult && httpResult.isSuccess()) {
                CommunityBlockHomeModel homeModel = (CommunityBlockHomeModel) httpResult.getResult();
                if (null != homeModel) {
                    model = homeModel.data;
                }
            }
        }
        // Null when the id is not cached and the request fails, yields no model, or its data is
        // null.
        return model;
    }

    /**
     * 发送打卡请求
     *
     * @param block_id
     */
    public void postCheckin(Context context, final int block_id) {
        // The outcome arrives as a ForumCheckInEvent from CommunityController$10, which is posted
        // for success and failure alike.
        runCommunityTask("postCheckin", new CommunityController$10(this, block_id));
    }

    /**
     * 上报运营位点击
     */
    public void reportItaoClick(final String communityKey) {
        runCommunityTask("community_ITao_click", new CommunityController$11(this, communityKey));
    }

    /**
     * 为帖子设置不接受push
     */
    public void getTopicPushBlacklistId(Context context) {
        runCommunityTask("handleGetTopicPushBlacklistId", new CommunityController$12(this, context));
    }

    /**
     * 取消帖子的推送
     */
    public void closeTopicPush(final Activity activity, final int topicId, final int position) {
        // Any exception thrown while starting the task is printed and swallowed, so the caller
        // gets no sign that nothing ran.
        try {
            runTaskWithDialog(activity, "正在取消通知", "closeTopicPush",
                    "closeTopicPush_Post", new CommunityController$13(this, topicId, position, activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新开启帖子推送
     */
    public void openTopicPush(final Activity activity, final int topicId) {
        try {
            runTaskWithDialog(activity, "正在重新开启通知", "openTopicPush",
                    "openTopicPush_delete", new CommunityController$14(this, topicId, activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除帖子
     */
    public void deleteTopic(final Activity activity, final String topicId) {
        runTaskWithDialog(activity, "正在删除", "delete-topic",
                "delete-topic", new CommunityController$15(this, topicId, activity));
    }

    /**
     * 删除评论
     */
    public void deleteReview(final Activity activity, final int topicId, final int reviewId,
                             final int position, final long userId) {
        runTaskWithDialog(activity, "正在删除", "delete-review",
                "delete-review", new CommunityController$16(this, topicId, reviewId, position, activity, userId));
    }

    /**
     * 删除帖子下授权浏览的全部用户授权
     *
     * @param topicId  帖子id
     * @param position 帖子位于列表里的位置
     */
    public void deleteTopicRecords(Activity activity, String topicId, int position) {
        runTaskWithDialog(activity, "正在删除", "delTopicRecords",
                "delTopicRecords", new CommunityController$17(this, position, topicId));
    }

    /**
     * 加载排行榜数据
     */
    public void loadRankModel(final Activity activity, final int blockId, final int offset, final int page) {
        // Being offline only shows a toast; the rank task is still submitted.
        if (!NetWorkStatusUtil.isNetworkAvailable(activity.getApplicationContext())) {
            ToastUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.sync_network_broken));
        }
        runCommunityTask("getRankModel", new CommunityController$18(this, blockId, offset, page));
    }

    /**
     * 加载名人堂数据
     */
    public void loadBangbangModel(final Activity activity, final int blockId, final int offset, final int page) {
        // Same as loadRankModel, except the network check and the toast use the Activity itself
        // rather than its application context.
        if (!NetWorkStatusUtil.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, activity.getString(R.string.sync_network_broken));
        }
        runCommunityTask("getBangbangModel", new CommunityController$19(this, blockId, offset, page));
    }


    /**
     * 查询我的收藏
     */
    public void queryMyCollect(final String tag_name, String page_data, String page_token, final boolean need_refresh) {
        runCommunityTask("queryMyCollect", new CommunityController$20(this, tag_name, page_data, page_token, need_refresh));
    }

    /**
     * 删除我收藏的贴子
     */
    public void deleteMyCollect(Activity context,
                                final List<CollectDynamicModel> deleteModelList) {
        runTaskWithDialog(context, "正在删除...", "deleteMyCollect",
                "deleteMyCollectDelete", new CommunityController$21(this, deleteModelList));
    }

    /**
     * 查询我的帖子
     */
    public void queryMyTopicList(final Context context, final int page,
                                 final String page_token) {
        runCommunityTask("queryMyTopicList", new CommunityController$22(this, page, page_token, context));
    }

    /**
     * 查询我回复过的的贴子
     */
    public void queryMyReplyTopicList(final Context context, final int cursor,
                                      final int pageCounts) {
        runCommunityTask("queryMyReplyTopicList", new CommunityController$23(this, cursor, pageCounts, context));
    }

    /**
     * 获取全部二级菜单的第一页数据
     */
    public void loadSpecialTopicData(final int blockId, final int cursor, final int pageCounts, final String extra) {
        runCommunityTask("loadSpecialTopicData", new CommunityController$24(this, blockId, cursor, pageCounts, extra));
    }

    /**
     * 搜索圈子
     */
    public void searchCircle(final String strKey, final boolean blnForceNews) {

        runCommunityTask("searchCircle", new CommunityController$25(this, strKey, blnForceNews));
    }

    /**
     * 搜索圈子下一页
     *
     * @param strKey
     */
    public void loadMoreSearchCircle(final String strKey, final int offset) {

        runCommunityTask("load-more-search-circle", new CommunityController$26(this, strKey, offset));
    }

    /**
     * 添加关注好友
     *
     * @param rankType 1为排行榜，0名人堂
     */
    public void addFollowFriend(final Activity activity, final int rankType,
                                final int userId, final int position, final RankModel rankModel,
                                final TextView tvFollowRank, final ImageView ivFollowRank) {
        // The task names include the followed user id, so follows for different users get
        // different names.
        runTaskWithDialog(activity, "正在关注", "addFollowFriendID" + userId,
                "addFollowFriendID" + userId, new CommunityController$27(this, rankType, userId, position,
                        rankModel, tvFollowRank, ivFollowRank));
    }

    /**
     * 发表主贴
     */
    public void postShareMyTalk(final Activity activity, final String forumId, final String title,
                                final String content, final int is_feed, final ToolsTipModel toolsTipModel) {

        runTaskWithDialog(activity, "正在分享...", "postShareMyTalk",
                "postShareMyTalkPost", new CommunityController$28(this, forumId, title, content, is_feed, toolsTipModel));
    }

    /**
     * 发表主贴
     */
    public void postShareMyTalkWithImages(final Activity activity, final String forumId, final String title,
                                          final String content, final String image1, final String image2,
                                          final String image3, final String image4, final String image5,
                                          final int is_feed) {


        runTaskWithDialog(activity, "正在分享...", "postShareMyTalk",
                "postShareMyTalkPost", new CommunityController$29(this, forumId, title, content,
                        image1, image2, image3, image4, image5, is_feed));
    }

    /**
     * 实时联想搜索
     *
     * @param firstWord
     * @param keywordId
     */
    public void requestSearchInstantResultList(final String firstWord, final long keywordId) {
        runCommunityTask("requestSearchInstantResultList", new CommunityController$30(this, firstWord, keywordId));
    }

    public void loadSearchOverAllResult(Context context, final int limit,
                                        SearchConfigModel comprehensiveSearchModel,
                                        long keyword_id, String scene) {
        // The keyword id is appended to the task name, giving each keyword its own name.
        runCommunityTask("loadSearchOverAllResult" + keyword_id,
                new CommunityController$31(this, comprehensiveSearchModel, limit, scene, context, keyword_id));
    }

    /**
     * @param blnForceNews
     */
    public void getSearchCircleHomeResult(final Context context, final boolean isLoadAll, final int offset, final boolean blnForceNews) {

        // The task name carries a timestamp, so each call is distinct.
        runCommunityTask("getSearchCircleHomeResult" + System.currentTimeMillis(),
                new CommunityController$32(this, isLoadAll, context, offset, blnForceNews));
    }

    /**
     * Makes the request on the calling thread and builds the model by parsing the result's string
     * form as a JSON object.
     */
    public SearchCircleHomeModel getSearchCircleHome(HttpHelper httpHelper) {
        SearchCircleHomeModel searchCircleHomeModel = null;
        try {
            HttpResult result = httpManager.getSearchCircleHome(httpHelper);
            if (result.isSuccess()) {
                // An empty string leaves the model null. A parse error, or any other exception
                // including one from a null result, is printed and also yields null.
                String jsonString = result.getResult().toString();
                if (!StringUtils.isEmpty(jsonString)) {
                    // 解析json字符串
                    JSONObject json = new JSONObject(jsonString);
                    searchCircleHomeModel = new SearchCircleHomeModel(json);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return searchCircleHomeModel;
    }

    /**
     * 跳转浏览器
     *
     * @param context
     * @param url
     */
    public void openUrlWithTataquan(Context context, String url, int status) {
        // Adds istataquan with '&' when the url already has a '?', and with '?' otherwise; e.g.
        // "page?id=5" with status 1 becomes "page?id=5&istataquan=1". A null url throws.
        if (url.contains("?"))
            url += "&istataquan=" + status;
        else
            url += "?istataquan=" + status;
        CommunityEventDispatcher.getInstance().jumpToWebview(context, url, "", true, null);
    }


//    对外接口
    public void loadCommunityHomeWithKeys(Context context, boolean blnForce, String request_key, String requestType) {
        // The arguments shift by name: request_key goes in as requestType and requestType as
        // urlType, and blnIsPub is always false.
        loadCommunityHomeInfoWithKeys(context, blnForce, request_key, requestType, false);
    }

    public void loadCommunityHomeInfoWithKeys(Context context, boolean blnForce, String requestType, String urlType, boolean blnIsPub) {
        runCommunityTask("getCommunityHomeInfo", new CommunityController$33(this, requestType, urlType, blnIsPub, blnForce, context));
    }


    /**
     * 标注已经加入的圈子
     * @param feedModels
     * @param myAddedCircles
     */
    public void markAddedCircles(final List<ModeCommunityFeedModel> feedModels, final List<BlockModel> myAddedCircles) {
        // Null or empty inputs leave the feeds untouched.
        if(null == feedModels || null == myAddedCircles)
            return;
        if(feedModels.size() == 0 || myAddedCircles.size() == 0)
            return;
        // Sets hasAddedCircle to true on each feed whose forum_id matches any joined circle's id.
        // It never sets the flag back to false, so an earlier true survives.
        for (ModeCommunityFeedModel model : feedModels) {
            for(BlockModel myCircle :myAddedCircles){
                if(model.forum_id == myCircle.id) {
                    model.hasAddedCircle = true;
                    break;
                }
            }
        }
    }

    /**
     * 在首页插入推荐的圈子
     * @param residualFeedModels
     * @param recommendCircles
     * @param mRecForumConfig
     */
    public void insertRecommendForums(final List<ModeCommunityFeedModel> residualFeedModels, final List<BlockModel> recommendCircles, final RecForumConfig mRecForumConfig) {
        // Any earlier recommendation entry is removed first, so repeated calls keep a single one;
        // only the first flagged entry is removed.
        removeRecommendInfo(residualFeedModels);
        if (mRecForumConfig.show_rec_forums) {
            // A result of -1, from a null list, a null config or a missing or non-positive
            // position setting, inserts nothing.
            int pos = getRecForumPosition(residualFeedModels, mRecForumConfig);
            if (pos > -1) {
                // The new entry holds the given circles and config and is flagged isRecommendInfo,
                // the marker removeRecommendInfo looks for.
                ModeCommunityFeedModel modelRecInfo = new ModeCommunityFeedModel();
                modelRecInfo.recommendForums = recommendCircles;
                modelRecInfo.mRecForumConfig = mRecForumConfig;
                modelRecInfo.isRecommendInfo = true;
                // Keeps the index within 0..size for add(); e.g. a position of 5 on a list of 5
                // appends, and an empty list always inserts at 0.
                int insertPos = pos > residualFeedModels.size() ? residualFeedModels.size() : pos;
                residualFeedModels.add(residualFeedModels.size() == 0 ? 0 : insertPos, modelRecInfo);
            }
        }
    }

    /**
     * 找到“推荐的圈子”在余下的feeds中的排列位置
     * @param restFeedModels 剩余的feeds
     * @param recInfo 推荐的圈子的配置信息
     * @return  小于0： 表示请求无效或者服务器通知不显示; 等于0:表示需要添加在最顶部;大于0：表示添加的位置
     */
    public int getRecForumPosition(List<ModeCommunityFeedModel> restFeedModels, RecForumConfig recInfo){
        // -1 means do not insert; it stays -1 when either argument is null, display is off, or the
        // parsed position is not positive.
        int pos = -1;
        if (null == restFeedModels || null == recInfo)
            return pos;
        if(!recInfo.show_rec_forums)
            return pos;
        int freq = StringUtils.toInt(recInfo.rec_forum_position);
        // The setting is 1-based: "3" gives index 2 on a list of 10. An empty list gives 0
        // whenever the setting is positive.
        if(freq > 0)
            pos = restFeedModels.size() ==0 ? 0 : freq-1 ;
        // Caps the index at the list size, so "20" on a list of 5 gives 5, an append.
        if(pos > restFeedModels.size())
            pos = restFeedModels.size();
        return pos;
    }
    /**
     * 缓存：已加入+热帖+推荐帖
     *
     * @param context
     * @param cacheModel
     */
    public synchronized void saveCommunityCache(final Context context, final ModeCommunityHomeModel cacheModel, final List<BlockModel> myAddedCircles,
                                                final List<ModeCommunityFeedModel> feedModels) {
        // The lock covers only the submit call; the caching itself runs later in
        // CommunityController$34 under the TaskManager name "save_mode_community_cache", outside
        // this lock.
        TaskManager.getInstance().submit("save_mode_community_cache",
                new CommunityController$34(this, feedModels, cacheModel, context, myAddedCircles));
    }

    /**
     * Removes only the first entry flagged isRecommendInfo and stops there; a null list throws.
     */
    private void removeRecommendInfo(List<ModeCommunityFeedModel> pullRefreshModels) {
        Iterator<ModeCommunityFeedModel> iterator = pullRefreshModels.iterator();
        while (iterator.hasNext()){
            ModeCommunityFeedModel model = iterator.next();
            if(model.isRecommendInfo){
                iterator.remove();
                break;
            }

        }
    }

    /**
     * 社区首页"更多圈子"tab 的新手引导是否还要显示(每个用户一个开关，默认显示)
     */
    private static final String SHOW_TAB_GUIDE_KEY = "show_community_tab_guide";
    public boolean isShowTabGuide(Context context) {
        // The key is the constant followed by the current user id, so each user has a separate
        // flag, which defaults to true.
        return Pref.getBoolean2(context, SHOW_TAB_GUIDE_KEY + BeanManager.getUtilSaver().getUserId(context), true);
    }
    public void setShowTabGuide(Context context, boolean show) {
        Pref.putBoolean(context, SHOW_TAB_GUIDE_KEY + BeanManager.getUtilSaver().getUserId(context), show);
    }

    /**
     * 设置是否首次加载更多圈子下的tab
     * @param context
     * @param firstSwitchTab true表示首次加载
     */
    private static final String FIRST_SWITCH_TAB_KEY = "first_switch_more_circles_tab";
    public void setFirstSwitchMoreCirclesTab(Context context, boolean firstSwitchTab) {
        // Uses the same per-user keying as the tab-guide flag; isFirstSwitchMoreCirclesTab reads
        // it with true as the default.
        Pref.putBoolean(context, FIRST_SWITCH_TAB_KEY + BeanManager.getUtilSaver().getUserId(context), firstSwitchTab);
    }
    public boolean isFirstSwitchMoreCirclesTab(Context context) {
        return Pref.getBoolean2(context, FIRST_SWITCH_TAB_KEY + BeanManager.getUtilSaver().getUserId(context), true);
    }

    /**
     * 移除已屏蔽的圈子的帖子
     *
     * @param sendBackEndModels
     * @param blindForumIdList  已屏蔽的圈子
     */
    public void removeBlockedFeeds(List<ModeCommunityFeedModel> sendBackEndModels, List<Integer> blindForumIdList) {
        // A null or empty list on either side returns without changes.
        if(null == sendBackEndModels || sendBackEndModels.size() == 0 )
            return;
        if (null == blindForumIdList || blindForumIdList.size() == 0)
            return;

        // Each feed is removed through the iterator at most once, at its first matching forum id.
        Iterator<ModeCommunityFeedModel> iterator = sendBackEndModels.iterator();
        while (iterator.hasNext()) {
            ModeCommunityFeedModel resultBean = iterator.next();
            for (int i = 0; i <= blindForumIdList.size() - 1; i++) {
                // Compares each feed's forum id with the listed ids and removes matches in place
                // through the iterator.
                if (resultBean.forum_id == blindForumIdList.get(i)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    // 记录进入的小版块
    public void pushBlockId(int block_d) {
        if (blockIdStack != null) {
            blockIdStack.add(block_d);
        }
    }

    // 退出最近进入的小版块
    public void popBlockId() {
        // Removes the most recently pushed id; popping an empty stack does nothing.
        if (blockIdStack != null && blockIdStack.size() > 0) {
            blockIdStack.remove(blockIdStack.size() - 1);
        }
    }

    // 是否之前打开过该小版块
    public boolean containsBlockId(int blockId) {
        if (blockIdStack != null && blockIdStack.size() > 0) {
            for (Integer id : blockIdStack) {
                // The boxed id is unboxed for the comparison, so values match by number.
                if (id == blockId) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isLongImage(int[] arr) {
        boolean isLongImage = false;
        // Needs at least two entries, both positive, or the result is false; the ratio is the
        // second entry divided by the first, as a float.
        if (null != arr && arr.length > 1 && arr[0] > 0 && arr[1] > 0) {
            float rate = arr[1] * 1.0f / arr[0];
            // The test is strictly greater than 3: {100, 400} gives 4.0 and true, while {100, 300}
            // gives 3.0 and false.
            if (rate > 3) {
                isLongImage = true;
            }
        }
        return isLongImage;
    }

    /**
     * 获取list中排序后第一个帖子的ordinal
     *
     * @param mList
     * @return
     */
    public int getTopOrdinal(List<TopicModel> mList) {
        // Sorts a copy, so the caller's list order is kept; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        List<TopicModel> list = new ArrayList<>();
        list.addAll(mList);
        sortTopicsDescending(list);
        return list.get(0).ordianl;
    }

    /**
     * 获取list中排序后第一个帖子的published_date
     *
     * @param mList
     * @return
     */
    public String getTopPublishedDate(List<TopicModel> mList) {
        List<TopicModel> list = new ArrayList<>();
        list.addAll(mList);
        sortTopicsAscending(list);
        // Sorts a copy with sortTopicsAscending and takes the first element's published_date;
        // empty input throws as in getTopOrdinal.
        return list.get(0).published_date;
    }

    /**
     * 对置顶帖按发布时间排序
     */
    public List<TopicModel> sortTopicsAscending(List<TopicModel> list) {
        // Sorts the passed list in place with the CommunityController$35 comparator and returns
        // that same list.
        Collections.sort(list, new CommunityController$35(this));
        return list;
    }

    /**
     * 对置顶帖按照置顶排序排列
     */
    public List<TopicModel> sortTopicsDescending(List<TopicModel> list) {
        // Sorts in place with the CommunityController$36 comparator and returns the same list.
        Collections.sort(list, new CommunityController$36(this));
        return list;
    }

    /**
     * 加载所有帖子
     *
     * @param user_id
     */
    public void loadMyFollowupTopics(final int user_id) {

        runCommunityTask("get-my-followup-topic-data", new CommunityController$37(this, user_id));
    }

    public void onFeedListsUpdated(List<ModeCommunityFeedModel> mergedFeedModels, List<ModeCommunityFeedModel> pullRefreshModels) {
    }



    /**
     * 查询我的回应
     */
    public void loadMyPraiseData(final String cursor) {

        runCommunityTask("get-my-praise-data", new CommunityController$38(this, cursor));
    }

    /**
     * Builds one MyPraiseModel per praise_list entry, copying the entry's own fields and joining
     * details from the topics and reviews lists. Null input, or input whose isEmpty() is true,
     * gives a new empty list.
     */
    List<MyPraiseModel> convertPraiseList(MyPraiseRemixModel result) {
        List<MyPraiseModel> list = new ArrayList<>();
        if (null == result || result.isEmpty()) {
            return list;
        }
        MyPraiseModel model;
        for (MyPraiseRemixModel.PraiseModel bean : result.praise_list) {
            model = new MyPraiseModel();
            model._id = bean._id;
            model.topic_id = bean.topic_id;
            // Title, images and forum_id come from the first topic with the same topic_id; with no
            // match or a null topics list, they keep their defaults.
            if (null != result.topics) {
                for (MyPraiseRemixModel.PraiseTopicModel topicModel : result.topics) {
                    if (topicModel.topic_id == bean.topic_id) {
                        model.title = topicModel.title;
                        model.images = topicModel.images;
                        model.forum_id = topicModel.forum_id;
                        break;
                    }
                }
            }
            model.review_id = bean.review_id;
            // Content comes from the first review whose id equals the entry's review_id, under the
            // same no-match rule.
            if (null != result.reviews) {
                for (MyPraiseRemixModel.PraiseReviewModel reviewModel : result.reviews) {
                    if (reviewModel.id == bean.review_id) {
                        model.content = reviewModel.content;
                        break;
                    }
                }
            }
            model.user_id = bean.user_id;
            model.user_screen_name = bean.user_screen_name;
            model.avatar = bean.avatar;
            model.created_at = bean.created_at;
            list.add(model);
        }
        return list;
    }

    public static boolean isSpecialTopicUrl(String strProtocal) {
        // An empty or null string gives false; otherwise the result is true when the string
        // contains the path registered in UIInterpreterParam.pathMap for COMMUNITY_SPECIAL_TOPIC.
        return !StringUtils.isEmpty(strProtocal) && strProtocal.contains(UIInterpreterParam.pathMap.get(UIPath.COMMUNITY_SPECIAL_TOPIC));
    }
}
