/*
 * Loads the baby feeds home page and keeps read state for the current account and baby.
 * requestHomePage runs inside a submitted network task and picks a manager request by LOAD_STATUS.
 * It parses the reply into a FeedsHomePageModel, caches full home-page replies by date, passes
 * photos to the dispatcher and flags posts and tips already read. It then notifies an optional
 * Handler and posts a GetHomePagerDataEvent on the default EventBus. Read state is a string of
 * &-wrapped ids stored by the manager, built by appendId and tested by containsId; the nested
 * event classes carry results to EventBus subscribers.
 */
package com.velmefen.baby.feeds.ui;

import android.os.Handler;
import android.os.Message;

import com.velmefen.baby.common.data.BabyAgeDO;
import com.velmefen.baby.common.data.BaseTimeLineModel;
import com.velmefen.baby.common.data.ResponseV2DO;
import com.velmefen.baby.common.utils.BabyBronDayUtil;
import com.velmefen.baby.common.utils.BabyTimeUtil;
import com.velmefen.baby.common.utils.YuerJSONUtil;
import com.velmefen.baby.feeds.BabyFeedsDispatcher;
import com.velmefen.baby.feeds.R;
import com.velmefen.baby.feeds.data.BabyFeedsCacheDO;
import com.velmefen.baby.feeds.data.BabyFeedsCommunityModel;
import com.velmefen.baby.feeds.data.BabyFeedsCommunityTotalModel;
import com.velmefen.baby.feeds.data.BabyFeedsPageTipsModelType;
import com.velmefen.baby.feeds.data.FeedsHomePageModel;
import com.velmefen.baby.feeds.data.HomeDataRequestParam;
import com.velmefen.baby.feeds.data.HomePageTipsDataModel;
import com.velmefen.baby.feeds.manager.BabyFeedsInfoManager;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class BabyFeedsInfoController extends BabyFeedsController {


    @Inject
    BabyFeedsInfoManager babyFeedsInfoManager;
    /**
     * Page index, kept only through setPage and getPage here; it starts at 0.
     */
    int page = 0;

    /**
     * Carries a list position to subscribers; nothing in this class posts it.
     */
    public static class  ShowBabyFeedsBabyPhotoAnimEvent{public int position;public  ShowBabyFeedsBabyPhotoAnimEvent(int position){this.position = position;}}
    /**
     * Posted by submitTask with the raw result, so subscribers can match it by taskId whether or
     * not the request succeeded.
     */
    public static class SubmitTaskFinshEvent {public HttpResult<ResponseV2DO> result; public long  taskId; public SubmitTaskFinshEvent(HttpResult<ResponseV2DO> result, long  taskId) { this.result = result; this.taskId = taskId; } } // 完成任务结果
    public static class ShowNoNetEvent {public boolean show; public ShowNoNetEvent(boolean show) { this.show = show; } }
    /**
     * Posted by requestCacheData; model is null when no cache entry exists for the date.
     */
    public static class GetBabyFeedsCacheDataEvent{public FeedsHomePageModel model;public HomeDataRequestParam param ;public GetBabyFeedsCacheDataEvent(HomeDataRequestParam param,FeedsHomePageModel model){this.model=model;this.param = param;}}
    /**
     * Posted after every home-page request, including failed ones; status and param tell
     * subscribers which request this was.
     */
    public static class GetHomePagerDataEvent{public FeedsHomePageModel model;public HttpResult<ResponseV2DO> result;public GetHomePagerDataEvent(HttpResult<ResponseV2DO> result,FeedsHomePageModel model,HomeDataRequestParam param, LOAD_STATUS status){this.result=result;this.model=model;this.param = param;this.status = status;}public LOAD_STATUS status;public HomeDataRequestParam param ;}

    @Inject
    public BabyFeedsInfoController() {
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }




    /**
     * REFRESH_HOME fetches and caches the full home page, TOPIC_REFRESH fetches the first essence
     * page, and LOADING_MORE fetches further essence items.
     */
    public enum LOAD_STATUS {REFRESH_HOME, LOADING_MORE, TOPIC_REFRESH}


    /**
     * 刷新首页
     */
    public void refresh(long date, HomeDataRequestParam param) {
        // A null handler means no Message is sent; results arrive only through the EventBus event.
        load(date, param, LOAD_STATUS.REFRESH_HOME, null);
    }

    /**
     * Returns the dispatcher's timeline list for the date, topped up from models to five items;
     * for example, 3 stored items and 4 models gives needSize 2, so models[0] and models[1] are
     * added for a total of 5.
     */
    public List<BaseTimeLineModel> fillTimeLineModels(long date, List<BaseTimeLineModel> models) {

        List<BaseTimeLineModel> realList;
        String chindate = BabyTimeUtil.formatChineseDate(date);
        List<BaseTimeLineModel> list = BabyFeedsDispatcher.getInstance().getTimeLineModels(getAccountId(), getBabySn(), chindate, 5);
        // Without a stored list, the caller's models are returned unchanged, even if they hold
        // more than five.
        if(list==null){
            return models;
        }
        if(list.size()>=5){
            realList = list;
        }else{
            int maxSize;
            // realList is the dispatcher's own list object, so the added models go into that list
            // in place.
            realList = list;
            if(models!=null && models.size()>0){
                int needSize = 5 - list.size();
                maxSize = models.size();
                maxSize = Math.min(maxSize, needSize);

                for(int i=0; i<maxSize;i++){
                    realList.add(models.get(i));
                }
            }
        }
        return realList;
    }


    /**
     * 加载更多社区数据
     */
    public void loadMore(long date, HomeDataRequestParam param, int time) {
        // time is passed through to requestEssenceWithIds together with the ids held in param, so
        // param must not be null here.
        requestHomePage(date, param, LOAD_STATUS.LOADING_MORE, null, time);
    }

    /**
     * 请求首页数据
     */
    public void load(long date, HomeDataRequestParam param, LOAD_STATUS status, Handler handler) {
        // Always passes time 1.
        requestHomePage(date, param, status, handler, 1);
    }

    /**
     * date is in seconds, as the multiplication by 1000 shows. Both non-essence statuses take the
     * full home-page branch.
     */
    public void requestHomePage(final long date, final HomeDataRequestParam param, final LOAD_STATUS status, final Handler handler, final int time) {
        submitNetworkTask("request-feeds-homepage", new HttpRunnable() {
            @Override
            public void run() {
                int ageInDay = getBabyAge();
                String babySn = getBabyKey2();
                HttpResult<ResponseV2DO> result = null;
                FeedsHomePageModel homePageModel = null;
                // Both essence branches always produce a non-null model, whose essence is set only
                // when the reply parses.
                if (status == LOAD_STATUS.TOPIC_REFRESH || status == LOAD_STATUS.LOADING_MORE) {
                    if (status == LOAD_STATUS.TOPIC_REFRESH) {
                        result = babyFeedsInfoManager.requestFirstPage(getHttpHelper(), babySn, ageInDay, date);
                    } else {
                        result = babyFeedsInfoManager.requestEssenceWithIds(getHttpHelper(), babySn, ageInDay, date, time, param.getBabySn(), param.getDate(), param.getTips2Id());
                    }
                    homePageModel = new FeedsHomePageModel();
                    BabyFeedsCommunityTotalModel communityTotalModel = (BabyFeedsCommunityTotalModel) YuerJSONUtil.getInstance().parseResponseObject(result, BabyFeedsCommunityTotalModel.class);
                    if (communityTotalModel != null) {
                        homePageModel.setEssence(communityTotalModel);
                    }

                } else {
                    // param is dereferenced here, so a full home-page load needs a non-null param.
                    LogUtils.d("TAG","requestParams.pos:"+param.getBabyId());
                    BabyAgeDO babyAgeDO = null;
                    // The age snapshot is computed only when baby info is complete; otherwise
                    // babyAgeDO stays null and the request goes out without it.
                    if (hasCompleteBabyInfo()) {
                        Calendar fromCalendar = Calendar.getInstance();
                        fromCalendar.setTimeInMillis(date * 1000l);
                        babyAgeDO = BabyBronDayUtil.getInstance().calculateAgeAt(fromCalendar, getBirthCalendar());
                    }
                    result = babyFeedsInfoManager.requestHomePage(getHttpHelper(), babySn, ageInDay, date, babyAgeDO);
                    homePageModel = (FeedsHomePageModel) YuerJSONUtil.getInstance().parseResponseObject(result, FeedsHomePageModel.class);
                    // Only successful replies are cached. The raw data string is stored, which
                    // getCachedHomePage later parses back into a FeedsHomePageModel.
                    if (result.getResult() != null && result.isSuccess()) {
                        long accountId = getAccountId();
                        String data = result.getResult().getData();
                        saveCachedData(accountId, babySn, date, data);
                    }
                }

                if (homePageModel != null) {
                    if (homePageModel.getPhoto() != null && homePageModel.getPhoto().size() > 0) {
                        BabyFeedsDispatcher.getInstance().notifyTimeLineData(homePageModel.getPhoto(), getAccountId(), babySn);
                    }

                    // Read flags are applied to the fresh model before it is delivered, so the UI
                    // receives posts and tips already marked.
                    markEssenceRead(homePageModel);
                    markTipsRead(homePageModel);
                }
                if (handler != null) {
                    Message answerMessage = handler.obtainMessage();
                    answerMessage.what = 953;
                    int size = 0;
                    // arg1 is the number of essence items in this reply; it is 0 when the model,
                    // the essence or its list is missing.
                    if (homePageModel != null && homePageModel.getEssence() != null && homePageModel.getEssence().getList() != null) {
                        size = homePageModel.getEssence().getList().size();
                    }
                    answerMessage.arg1 = size;
                    handler.sendMessage(answerMessage);
                }
                EventBus.getDefault().post(new GetHomePagerDataEvent(result, homePageModel, param, status));
            }
        });
    }


    /**
     * Returns 0 instead of getBabyId when baby info is incomplete, so requests carry a neutral
     * value.
     */
    public int getBabyAge() {
        if (hasCompleteBabyInfo()) {
            return getBabyId();
        } else {
            return 0;
        }
    }

    /**
     * Returns an empty string instead of getBabySn when baby info is incomplete.
     */
    public String getBabyKey2() {
        if (hasCompleteBabyInfo()) {
            return getBabySn();
        } else {
            return "";
        }


    }

    /**
     * Converts seconds to milliseconds and takes the age at that moment from the birth calendar; a
     * null age result counts as false.
     */
    public boolean isUnderSixYears(long startTimeInSeconds) {
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTimeInMillis(startTimeInSeconds * 1000);
        BabyAgeDO babyAgeDO = BabyBronDayUtil.getInstance().calculateAgeAt(fromCalendar, getBirthCalendar());
        return babyAgeDO != null && babyAgeDO.getYear() < 6;
    }

    /**
     * 提交任务,更新未完成任务状态
     */
    public void submitTask(final long taskId, final int operateType) {
        // The result is posted without being checked, so subscribers must handle failure
        // themselves.
        submitNetworkTask("postTaskFinish", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult<ResponseV2DO> result = babyFeedsInfoManager.requestTaskFinish(getHttpHelper(), getBabySn(), getBabyId(), taskId, operateType);
                EventBus.getDefault().post(new SubmitTaskFinshEvent(result, taskId));
            }
        });
    }

    /**
     * 请求本地存储的首页数据
     */
    public void requestCacheData(final long date, final HomeDataRequestParam param) {
        // Reads the local cache inside a submitted task and posts the model, which may be null.
        submitNetworkTask("postTaskFinish", new HttpRunnable() {
            @Override
            public void run() {
                FeedsHomePageModel homePageModel = getCachedHomePage(date);
                EventBus.getDefault().post(new GetBabyFeedsCacheDataEvent(param, homePageModel));
            }
        });
    }

    /**
     * 获取本地存储的首页数据
     */
    public FeedsHomePageModel getCachedHomePage(long date) {
        // Cache entries are keyed by account id, baby sn and date, the same key saveCachedData
        // writes with.
        BabyFeedsCacheDO babyFeedsCacheDO = babyFeedsInfoManager.getCache(getAccountId(), getBabySn(), date);
        if (babyFeedsCacheDO != null) {
            FeedsHomePageModel homePageModel = (FeedsHomePageModel) YuerJSONUtil.getInstance().parseObject(FeedsHomePageModel.class, babyFeedsCacheDO.getInfo());
            return homePageModel;
        } else {
            return null;
        }
    }

    /**
     * 存入本地缓存
     *
     * @param date
     * @param info
     */
    public void saveCachedData(long user, String babySn, long date, String info) {
        // user is the account id, matching the key getCachedHomePage reads with.
        babyFeedsInfoManager.saveCache(user, babySn, date, info);
    }


    private void markEssenceRead(FeedsHomePageModel homePageModel) {
        // Essence posts use the second read-id string; tips use the first.
        String readId = babyFeedsInfoManager.getSecondReadId(getAccountId(), getBabySn());
        if (!StringUtils.isEmpty(readId) && homePageModel.getEssence() != null) {
            List<BabyFeedsCommunityModel> communityModels = homePageModel.getEssence().getList();
            if (communityModels != null) {
                int size = communityModels.size();
                for (int i = 0; i < size; i++) {
                    BabyFeedsCommunityModel communityModel = communityModels.get(i);
                    if (communityModel != null) {
                        // For example, with readId "&200&&209&", post 209 is marked as read and
                        // post 20 is not.
                        boolean isRead = containsId(readId, communityModel.getId());
                        if (isRead) {
                            communityModel.setHasRead(true);
                        }
                    }
                }
            }
        }
    }

    private void markTipsRead(FeedsHomePageModel homePageModel) {
        // Does nothing when no tips have been marked read yet.
        String readId = babyFeedsInfoManager.getFirstReadId(getAccountId(), getBabySn());
        if (!StringUtils.isEmpty(readId) && homePageModel.getTtx() != null) {
            List<BabyFeedsPageTipsModelType> tipsModelTypes = homePageModel.getTtx();
            if (tipsModelTypes != null) {
                int size = tipsModelTypes.size();
                for (int i = 0; i < size; i++) {
                    BabyFeedsPageTipsModelType pageTipsModelType = tipsModelTypes.get(i);
                    if (containsId(readId, pageTipsModelType.getId())) {
                        pageTipsModelType.setHasRead(true);
                    }
                }
            }
        }
    }

    /**
     * "&(\d+)&"
     */
    public boolean containsId(String readIds, int id) {
        // The & on each side stops partial matches: in "&200&&209&", id 200 matches but id 20 does
        // not, because "&20&" is not a substring.
        return readIds.contains("&" + id + "&");
    }

    /**
     * 200|209有记录&200&&209&
     */
    public String appendId(String ids, int id) {
        // Examples: empty ids with id 7 gives "&7&"; "&7&" with id 9 gives "&7&&9&"; appending 9
        // again leaves the string unchanged.
        String str = "&" + id + "&";

        if (StringUtils.isEmpty(ids)) {
            ids = str;
        } else {
            if (!ids.contains(str)) {
                str = StringToolUtils.buildString(new Object[]{ids, str});
                ids = str;
            }
        }
        return ids;
    }

    /**
     * 记录帖子已读状态
     */
    public void markCommunityRead(int postId) {
        // Reads the stored string, appends the post id if it is not already there, and saves the
        // string back for the same account and baby.
        String ids = babyFeedsInfoManager.getSecondReadId(getAccountId(), getBabySn());
        ids = appendId(ids, postId);
        babyFeedsInfoManager.saveSecondReadId(ids, getAccountId(), getBabySn());
    }

    /**
     * 设置已读Tips
     */
    public void markTipRead(int tipId) {
        // Same read, append and save cycle as markCommunityRead, but on the first read-id string
        // used for tips.
        String ids = babyFeedsInfoManager.getFirstReadId(getAccountId(), getBabySn());
        ids = appendId(ids, tipId);
        babyFeedsInfoManager.saveFirstReadId(ids, getAccountId(), getBabySn());
    }

    /**
     * Adds two more copies of the first picture, but only for the item at index 1 and only when
     * its picture list is not null.
     */
    private void padEssencePictures(FeedsHomePageModel homePageModel) {
        if (homePageModel.getEssence() != null) {
            List<BabyFeedsCommunityModel> communityModels = homePageModel.getEssence().getList();
            if (communityModels != null) {
                int size = communityModels.size();
                for (int i = 0; i < size; i++) {
                    BabyFeedsCommunityModel communityModel = communityModels.get(i);
                    if (communityModel.getPicture() == null) {
                        continue;
                    }
                    if (i == 1) {
                        String url = communityModel.getPicture().get(0);
                        communityModel.getPicture().add(url);
                        communityModel.getPicture().add(url);
                    }
                }
            }
        }
    }

    /**
     * Builds a new list of three fixed tips on each call. Each tip has type -1, a bundled
     * drawable, an empty picture list, two tags and a data URL whose tips_id equals its id.
     */
    public List<BabyFeedsPageTipsModelType> getDefaultTips() {

        List<BabyFeedsPageTipsModelType> babyFeedsCommunityTypes = new ArrayList<BabyFeedsPageTipsModelType>();
        BabyFeedsPageTipsModelType model1 = new BabyFeedsPageTipsModelType();
        model1.setType(-1);
        model1.setId(18715);
        model1.setTitle("\u5b9d\u5b9d\u5976\u74f6\u7528\u591a\u4e45\u53ef\u9700\u8981\u6362");
        model1.setIntroduction("\u4efb\u4f55\u7269\u54c1\u6709\u4fdd\u8d28\u671f\uff0c\u5bf9\u4e8e\u5b9d\u5b9d\u5976\u74f6\u7684\u4fdd\u8d28\u671f\u4e5f\u662f\u5b9d\u7238\u5b9d\u5988\u9700\u8981\u5173\u6ce8\u7684\u4e00\u9879\u5185\u5bb9\u3002");
        model1.setDrawableId(R.drawable.baby_ttx_local1);
        model1.setPicture(new ArrayList<String>());
        List<String> list1 = new ArrayList<String>();
        list1.add("\u5976\u74f6\u9009\u62e9");
        list1.add("\u5976\u74f6\u5b89\u5168");
        model1.setTag(list1);
        HomePageTipsDataModel tipsDataModel1 = new HomePageTipsDataModel();
        tipsDataModel1.setUrl("http://tips.example/tips_client?tips_id=18715&keys=TIPS_KEY_PLACEHOLDER");
        model1.setData(tipsDataModel1);

        BabyFeedsPageTipsModelType model2 = new BabyFeedsPageTipsModelType();
        model2.setType(-1);
        model2.setId(30599);
        model2.setTitle("\u8ddf\u5b69\u5b50\u8bf4\u8bdd\u7528\u513f\u8bed\u597d\u5417");
        model2.setIntroduction("\u5f53\u5b9d\u5b9d\u5728\u5b66\u8bf4\u8bdd\u65f6\uff0c\u513f\u8bed\u80fd\u5438\u5f15\u5b69\u5b50\u7684\u5174\u8da3\u548c\u6ce8\u610f\u529b\uff0c\u6709\u52a9\u4e8e\u5b69\u5b50\u7684\u8bed\u8a00\u53d1\u5c55\u3002");
        model2.setDrawableId(R.drawable.baby_ttx_local2);
        model2.setPicture(new ArrayList<String>());
        List<String> list2 = new ArrayList<String>();
        list2.add("\u5b66\u8bf4\u8bdd");
        list2.add("\u5b9d\u5b9d\u8bed\u8a00");
        model2.setTag(list2);
        HomePageTipsDataModel tipsDataModel2 = new HomePageTipsDataModel();
        tipsDataModel2.setUrl("http://tips.example/tips_client?tips_id=30599&keys=TIPS_KEY_PLACEHOLDER");
        model2.setData(tipsDataModel2);

        BabyFeedsPageTipsModelType model3 = new BabyFeedsPageTipsModelType();
        model3.setType(-1);
        model3.setTitle("\u5b9d\u5b9d\u5b89\u5168\u7528\u836f\u7684\u4e09\u5927\u539f\u5219");
        model3.setIntroduction("\u5b9d\u5b9d\u7528\u836f\u8981\u5341\u5206\u8c28\u614e\uff0c\u4e0d\u7136\u4f1a\u5f71\u54cd\u8eab\u4f53\u5065\u5eb7\uff0c\u5b9d\u5b9d\u5403\u836f\u8981\u638c\u63e1\u4ee5\u4e0b\u4e09\u4e2a\u539f\u5219\u5662\u3002");
        model3.setDrawableId(R.drawable.baby_ttx_local3);
        model3.setId(36885);
        model3.setPicture(new ArrayList<String>());
        List<String> list3 = new ArrayList<String>();
        list3.add("\u5b89\u5168\u7528\u836f");
        list3.add("\u513f\u7ae5\u7528\u836f");
        model3.setTag(list3);
        HomePageTipsDataModel tipsDataModel3 = new HomePageTipsDataModel();
        tipsDataModel3.setUrl("http://tips.example/tips_client?tips_id=36885&keys=TIPS_KEY_PLACEHOLDER");
        model3.setData(tipsDataModel3);

        babyFeedsCommunityTypes.add(model1);
        babyFeedsCommunityTypes.add(model2);
        babyFeedsCommunityTypes.add(model3);
        return babyFeedsCommunityTypes;
    }

    /**
     * birthday is a dash-formatted date string; the result is the age text from that date up to
     * now.
     */
    public String formatBirthday(String birthday) {
        Date c2 = BabyBronDayUtil.parseDashDate(birthday);
        return BabyBronDayUtil.getInstance().formatAge(c2, BabyBronDayUtil.now());
    }

    /**
     * Uses getBabyKey as the start date in dash format and the given seconds, converted to
     * milliseconds, as the end date.
     */
    public String formatBabyAge(long dateInSec) {
        Date fromCalendar = BabyBronDayUtil.parseDashDate(getBabyKey());
        Date toCalendar = BabyBronDayUtil.dateFromMillis(dateInSec * 1000);
        return BabyBronDayUtil.getInstance().formatAge(fromCalendar, toCalendar);
    }

    public String getFormattedBirthday() {
        return formatBirthday(getBabyKey());
    }
}
