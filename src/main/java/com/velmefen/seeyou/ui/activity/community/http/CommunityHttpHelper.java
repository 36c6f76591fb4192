/*
 * Wraps the community and feed endpoints of the server in one blocking method per request, each
 * returning the HttpResult from a request helper inherited from HttpBase. Most methods collect
 * query parameters in a TreeMap, turn them into a string with buildQueryString and pass it to
 * doGet or doDelete. The rest build a JSONObject and post its text with doPostJson or doPost, and
 * a few first join ids into a comma list. The class holds no fields, so calls share no state and
 * need no set order, and several methods catch any exception and hand back an empty HttpResult
 * instead of throwing.
 */
package com.velmefen.seeyou.ui.activity.community.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velmefen.seeyou.ui.activity.community.mytopic.collect.CollectDynamicModel;
import com.velmefen.seeyou.util.HttpConfigures;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.util.http.HttpBase;
import com.velmefen.seeyou.util.http.HttpResult;
import com.velmefen.supportlib.BeanManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method stands alone. It picks an endpoint constant, builds parameters, and leaves
 * transport, headers and response handling to the HttpBase helpers. Because params is a TreeMap,
 * its keys are kept in ascending order, and putting the same key twice keeps only the last value.
 */
public class CommunityHttpHelper extends HttpBase {
    /**
     * Sends only forum_id. An id of 12 yields the single pair forum_id=12, which is handed to
     * buildQueryString.
     */
    public HttpResult getForumInfo(Context context,int id){
        String url = CommunityHttpConfigures.FORUM_INFO_URL;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("forum_id",id+"");
        String query = buildQueryString(params);
        HttpResult result = doGet(context,url,query);
        return result;
    }

    /**
     * forum_id, is_checkin and is_joined are always present. When isOnleFirst is true, mode and
     * source=home are added to the same query. The request runs on the application context, not on
     * the context passed in.
     */
    public HttpResult getForumStatus(Context context,int id,boolean isOnleFirst){
        String url = CommunityHttpConfigures.FORUM_DETAIL_URL;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("forum_id",id+"");
        params.put("is_checkin",id+"");
        params.put("is_joined",id+"");
        if (isOnleFirst){
            // The mode is read from BeanManager through the application context, only in the
            // isOnleFirst branch.
            int mode = BeanManager.getInstance().getMode(context.getApplicationContext());
            params.put("mode",mode+"");
            params.put("source","home");
        }
        String query = buildQueryString(params);
        HttpResult result = doGet(context.getApplicationContext(),url,query);
        return  result;
    }

    // 获取某一圈子下帖子列表
    public HttpResult getForumTopics(Context context, String forum_id, String order_by, String filter_by, int size, String last, int priorityid){
        // Pages the topics of one forum. order_by and filter_by are optional, while forum_id, size
        // and last are always sent.
        String url = CommunityHttpConfigures.TOPIC_LIST_URL;
        TreeMap<String, String> params = new TreeMap<>();
        // order_by and filter_by are added only when non-empty. A null or "" value leaves the key
        // out of the query entirely.
        if(!TextUtils.isEmpty(order_by)){
            params.put("order_by",order_by);
        }
        if(!TextUtils.isEmpty(filter_by)){
            params.put("filter_by",filter_by);
        }

        // String.valueOf on a null forum_id gives the text null rather than failing, so the key is
        // always present.
        params.put("forum_id",String.valueOf(forum_id));
        params.put("size", String.valueOf(size));
        // last is put without a check, so a null cursor reaches buildQueryString as a null value.
        params.put("last", last);
        // priorityid is added only when it is positive, so 0 or a negative value leaves it out.
        // getPriorityTopics below differs on exactly this point.
        if (priorityid>0){
            params.put("priorityid",priorityid+"");
        }
        String query = buildQueryString(params);
        HttpResult result = doGet(context,url,query);
        return result;
    }

    /**
     * Builds the same parameters as getForumTopics but sends them to TOPIC_LIST_ALT_URL. Here
     * priorityid is put unconditionally, so a value of 0 is sent as priorityid=0.
     */
    public HttpResult getPriorityTopics(Context context, String forum_id, String order_by, String filter_by, int size, String last, int priorityid){
        String url = CommunityHttpConfigures.TOPIC_LIST_ALT_URL;
        TreeMap<String, String> params = new TreeMap<>();
        if(!TextUtils.isEmpty(order_by)){
            params.put("order_by",order_by);
        }
        if(!TextUtils.isEmpty(filter_by)){
            params.put("filter_by",filter_by);
        }

        params.put("forum_id",String.valueOf(forum_id));
        params.put("size", String.valueOf(size));
        params.put("last", last);
        params.put("priorityid",priorityid+"");

        String query = buildQueryString(params);
        HttpResult result = doGet(context,url,query);
        return result;
    }

    // 获取某一版块下标签帖子列表
    public HttpResult getTagTopics(Context context, int forum_id, int tag_id, int size, String last,String filter_by,String order_by){
        // Pages topics under one tag of a forum. forum_id, tag_id, size and last always go out,
        // and filter_by and order_by join only when non-empty.
        String url = CommunityHttpConfigures.TOPIC_LIST_ALT2_URL;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("forum_id",forum_id+"");
        params.put("tag_id",tag_id+"");
        params.put("size", String.valueOf(size));
        params.put("last", last);
        if(!TextUtils.isEmpty(filter_by)){
            params.put("filter_by",filter_by);
        }
        if(!TextUtils.isEmpty(order_by)){
            params.put("order_by",order_by);
        }

        String query = buildQueryString(params);
        HttpResult result = doGet(context,url,query);
        return result;
    }

    public HttpResult getTagTopicsPage(Context context, int forum_id, int tag_id, int size, String last,String filter_by,String order_by){
        // Builds exactly the same query as getTagTopics; only the endpoint constant differs.
        String url = CommunityHttpConfigures.TOPIC_LIST_ALT3_URL;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("forum_id",forum_id+"");
        params.put("tag_id",tag_id+"");
        params.put("size", String.valueOf(size));
        params.put("last", last);
        if(!TextUtils.isEmpty(filter_by)){
            params.put("filter_by",filter_by);
        }
        if(!TextUtils.isEmpty(order_by)){
            params.put("order_by",order_by);
        }

        String query = buildQueryString(params);
        HttpResult result = doGet(context,url,query);
        return result;
    }

    public HttpResult getCategoryInfo(Context context, int category_id)
    {
        String url = CommunityHttpConfigures.FORUM_URL;
        // The query is assembled by hand instead of through buildQueryString. Category 5 gives the
        // literal string category_id=5.
        String params ="category_id="+category_id;
        HttpResult result = doGet(context, url, params);
        return result;
    }

    public HttpResult getCommunityList(Context context)
    {
        String url = CommunityHttpConfigures.FORUM_CATEGORY_URL;
        // A null query string is handed to doGet, so this request adds no parameters of its own.
        String params = null;
        HttpResult result = doGet(context, url,params);
        return result;
    }

    /**
     * Joins the ids into one comma list and passes it to doDeleteWithPath. For example, ids "3",
     * "7", "9" become 3,7,9, and a call with no ids gives an empty string. Any exception is
     * printed and replaced by an empty HttpResult.
     */
    public HttpResult getDataByIds(Context context, String... ids){
        HttpResult result;
        try {
            String url = CommunityHttpConfigures.MY_FORUMS_URL;
            String idStr = "";
            // The comma is appended only when another element follows, so the list has no trailing
            // separator. A null element is concatenated as the text null.
            for (int i = 0; i < ids.length; i++) {
                idStr += ids[i];
                if(i < ids.length-1){
                    idStr += ",";
                }
            }

            result = doDeleteWithPath(context, url, idStr);
        }catch (Exception e){
            e.printStackTrace();
            result = new HttpResult();
        }
        return result;
    }

    /**
     * 批量添加圈子
     * @param context
     * @param ids
     * @return
     */
    public HttpResult postDataByIds(Context context, String... ids){
        HttpResult result;
        try {
            // Uses the same comma joining as getDataByIds. Here the list is sent as a single form
            // field named ids through doPostForm, and a failure again yields an empty HttpResult.
            String url = CommunityHttpConfigures.JOIN_FORUM_URL;
            String idStr = "";
            for (int i = 0; i < ids.length; i++) {
                idStr += ids[i];
                if(i < ids.length-1){
                    idStr += ",";
                }
            }
            List<BasicNameValuePair> reqEntity = new ArrayList<BasicNameValuePair>();
            reqEntity.add(new BasicNameValuePair("ids", idStr));
            result = doPostForm(context, url, reqEntity);
        }catch (Exception e){
            e.printStackTrace();
            result = new HttpResult();
        }
        return result;
    }

    /**
     * Fetches the recommended list. Which date, if any, goes with the request depends on the mode
     * stored in BeanManager.
     */
    public HttpResult getRecommendList(Context context){
        HttpResult result;
        try {
            String url = CommunityHttpConfigures.COMMUNITY_URL;
            TreeMap<String, String> params = new TreeMap<>();
            // The current time in milliseconds is added on every call, so the query changes from
            // one call to the next.
            params.put("timestamp", "" + System.currentTimeMillis());
            int mode = BeanManager.getInstance().getMode(context);
            params.put("mode",""+mode);
            // The date source depends on mode. Mode 3 always adds getDate. Mode 1 adds the
            // substance date only when it is non-empty. Any other mode adds getDate only when the
            // environment string equals 5. For example, mode 2 with environment 4 sends just
            // timestamp and mode.
            if (mode==3){
                params.put("date",BeanManager.getInstance().getDate(context));
            }else if (mode==1){
                String substanceDate = BeanManager.getInstance().getSubstanceDate(context);
                if(!StringUtil.isEmpty(substanceDate)){
                    params.put("date",substanceDate);
                }
            }else {
                // If getEnvironment returned null, calling equals would throw, and the surrounding
                // catch would turn that into an empty HttpResult.
                if(BeanManager.getInstance().getEnvironment().equals("5")){
                    params.put("date",BeanManager.getInstance().getDate(context));
                }
            }

            String query = buildQueryString(params);
            result = doGet(context, url, query);
        }catch (Exception e){
            e.printStackTrace();
            result = new HttpResult();
        }
        return result;
    }

    /**
     * 圈子签到
     * @param context
     * @param forum_id
     * @return
     */
    public HttpResult checkForum(Context context,int forum_id){
        // Performs a forum check-in by POST. The forum id travels twice: once in the URL and once
        // in the body.
        String url = CommunityHttpConfigures.CHECKIN_URL;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("check",String.valueOf(forum_id));
        // The id is appended to the URL as forum_id. It also sits under the key check in params.
        url += "?forum_id="+forum_id;
        String query = buildQueryString(params);
        // The body is the string from buildQueryString, not a JSON object, even though it goes out
        // through doPostJson.
        HttpResult result = doPostJson(context,url,query);
        return result;
    }

    // 统计接口
    public String getDynamicValue(Context context, int type, int position,int dy_id){
        // Reports a click with type, position and dy_id. Unlike most methods here, it returns the
        // response field of the HttpResult, not the HttpResult itself.
        String url = CommunityHttpConfigures.CLICK_STAT_URL;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("type", String.valueOf(type));
        params.put("position", String.valueOf(position));
        params.put("dy_id",String.valueOf(dy_id));

        String query = buildQueryString(params);
        HttpResult result = doGet(context, url, query);
        return result.response;
    }


    /**
     * Posts {"id": n} as JSON on the application context; id 8 gives {"id":8}. A failure while
     * building or sending is printed and turned into an empty HttpResult.
     */
    public HttpResult getObjectById(Context context, int id) {
        HttpResult result;
        try {
            String url = HttpConfigures.OBJECT_BY_ID_URL;

            JSONObject jo = new JSONObject();
            jo.put("id", id);

            result = doPostJson(context.getApplicationContext(), url, jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
            result = new HttpResult();
        }
        return result;
    }

    public String buildAuthQuery(Context context, String authStr)
    {
        // Performs a GET with authStr sent under aitao_id as given, and returns the response field
        // of the result.
        String url = CommunityHttpConfigures.AITAO_CLICK_URL;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("aitao_id",authStr);
        String query = buildQueryString(params);
        HttpResult result = doGet(context, url, query);
        return result.response;
    }

    /**
     * 获取精华版帖子数据
     *
     * @param context
     * @return
     */
    public HttpResult getForumDetailById(Context context, String id)
    {
        HttpResult result;
        try {
            // Issues a GET with forum_id. submitTopicResult posts to the same ELITE_AUDIT_URL, so
            // reading and submitting share one endpoint and differ only by HTTP method.
            String url = CommunityHttpConfigures.ELITE_AUDIT_URL;
            TreeMap<String, String> params = new TreeMap<>();
            params.put("forum_id", String.valueOf(id));
            String query = buildQueryString(params);
            result = doGet(context, url,query);
        }catch (Exception e){
            e.printStackTrace();
            result = new HttpResult();
        }
        return result;
    }

    /**
     * 获取精华版单个帖子回帖数据
     * @param context
     * @return
     */
    public HttpResult getTopicPage(Context context, int topic_id, int tag_id, int size, int last){
        HttpResult result;
        try {
            // The argument named tag_id is sent under the key forum_id. size and last are numbers
            // and are always present.
            String url = CommunityHttpConfigures.ELITE_REVIEW_URL;
            TreeMap<String, String> params = new TreeMap<>();
            params.put("topic_id", String.valueOf(topic_id));
            params.put("forum_id", String.valueOf(tag_id));
            params.put("size", String.valueOf(size));
            params.put("last", String.valueOf(last));
            String query = buildQueryString(params);
            result = doGet(context, url,query);
        }catch (Exception e){
            e.printStackTrace();
            result = new HttpResult();
        }
        return result;
    }

    /**
     * 精华版批量选题结果提交
     * @param context
     * @return
     */
    public HttpResult submitTopicResult(Context context, int result, int forum_id, int topicId,int tagId){
        HttpResult r;
        try {
            // A JSONException while filling the body is only printed, so the post still goes out
            // with whatever keys were set before the failure. Any other exception ends in an empty
            // HttpResult.
            String url = CommunityHttpConfigures.ELITE_AUDIT_URL;
            JSONObject js = new JSONObject();
            try {
                js.put("result", result);
                js.put("forum_id", forum_id);
                js.put("topic_id", topicId);
                js.put("tag_id", tagId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            r = doPostJson(context, url, js.toString());
        }catch (Exception e){
            e.printStackTrace();
            r = new HttpResult();
        }
        return r;
    }


    /**
     * 获取话题管理置顶全部内容
     * @param context
     * @return
     */
    public HttpResult getTopicSummary(Context context){
        // An empty TreeMap is passed, so the query carries no parameters. TOPIC_BLACKLIST_URL is
        // also the target of postTopicAction (POST) and getTopicDetail (DELETE).
        String url = CommunityHttpConfigures.TOPIC_BLACKLIST_URL;
        TreeMap<String, String> params = new TreeMap<>();
        String query = buildQueryString(params);
        HttpResult result = doGet(context,url,query);
        return result;
    }

    /**
     * 置顶话题
     * @param context
     * @param forum_id
     * @param topic_id
     * @return
     */
    public HttpResult postTopicAction(Context context,int forum_id,int topic_id){
        // Posts {forum_id, topic_id} as JSON to the same endpoint that getTopicSummary reads. An
        // exception yields an empty HttpResult.
        String url = CommunityHttpConfigures.TOPIC_BLACKLIST_URL;
        HttpResult result;
        try {
            JSONObject js = new JSONObject();
            js.put("forum_id", forum_id);
            js.put("topic_id", topic_id);

            result = doPostJson(context, url, js.toString());
        }catch (Exception e){
            e.printStackTrace();
            result = new HttpResult();
        }
        return result;
    }

    /**
     * 删除置顶话题
     * @param context
     * @param topic_id
     * @return
     */
    public HttpResult getTopicDetail(Context context,int topic_id){
        // Despite the name, this issues doDelete with topic_id as the query, which matches the
        // removal described in the doc comment.
        String url = CommunityHttpConfigures.TOPIC_BLACKLIST_URL;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("topic_id",topic_id+"");
        String query = buildQueryString(params);
        HttpResult result = doDelete(context,url,query);
        return result;
    }

    public HttpResult searchTopic(Context context,int topic_id,boolean isDuYiDu,String q){
        // Loads one topic by id. An optional search term q is added, and so are mode and source
        // when isDuYiDu is set.
        String url = CommunityHttpConfigures.TOPIC_DETAIL_URL;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("topic_id",topic_id+"");
        // q is added only when non-empty. Appending "" leaves a non-null string unchanged.
        if (!StringUtil.isEmpty(q)) {
            params.put("q", q + "");
        }

        if (isDuYiDu) {
            // The value sent under "mode" comes from getMode. It and source are
            // added only when isDuYiDu is true.
            int mode = BeanManager.getInstance().getMode(context);
            params.put("mode", mode + "");
            params.put("source", "home");
        }
        String query = buildQueryString(params);
        HttpResult result = doGet(context,url,query);
        return result;
    }

    /**
     * 获取话题下回复列表
     * @param context
     * @param topic_id
     * @param size
     * @param last
     * @return
     */
    public HttpResult getTopicReviewList(Context context, int topic_id,int size,int last,String filter_by,String order_by){
        // The topic id is placed in the path, so topic 42 gives TOPIC_LIST_BY_ID_URL/42/reviews.
        // The same id is repeated further down as a topic_id query parameter.
        String url = CommunityHttpConfigures.TOPIC_LIST_BY_ID_URL+"/"+topic_id+"/reviews";
        TreeMap<String, String> params = new TreeMap<>();
        params.put("size",String.valueOf(size));
        // last is sent only when positive, so passing 0 asks for the list without a cursor.
        if (last>0){
            params.put("last", String.valueOf(last));
        }
        if(!TextUtils.isEmpty(filter_by)){
            params.put("filter_by",filter_by);
        }

        if(!TextUtils.isEmpty(order_by)){
            params.put("order_by",order_by);
        }
        params.put("topic_id",""+topic_id);
        String query = buildQueryString(params);
        HttpResult result = doGet(context,url,query);
        return result;
    }

    /**
     * 某一帖子下回复
     * @param context
     * @param topic_id
     * @param size
     * @param last
     * @param floor_no 加载楼层
     * @return
     */
    public HttpResult getReviewsByFloor(Context context,String topic_id, int size, int last, int floor_no){
        // Uses the same path form as getTopicReviewList. Here the last argument is sent under
        // goto, not last.
        String url = CommunityHttpConfigures.TOPIC_LIST_BY_ID_URL+"/"+topic_id+"/reviews";
        TreeMap<String, String> params = new TreeMap<>();
        params.put("size", String.valueOf(size));

        if (last>0){
            params.put("goto", String.valueOf(last));
        }
        // floor_no is added only when positive. Together with the goto check above, passing 0 for
        // both sends just size and topic_id.
        if (floor_no>0){
            params.put("floor_no", String.valueOf(floor_no));
        }

        params.put("topic_id", "" + topic_id);

        String query = buildQueryString(params);
        HttpResult result = doGet(context, url,query);
        return result;
    }

    //下拉刷新
    public HttpResult getPreviousReviews(Context context,String topic_id, int size, int last){
        // Loads replies before a cursor for pull-to-refresh. The parameters are identical to
        // getNextReviews except for load_direction.
        String url = CommunityHttpConfigures.TOPIC_LIST_BY_ID_URL+"/"+topic_id+"/reviews";
        TreeMap<String, String> params = new TreeMap<>();
        params.put("size", String.valueOf(size));

        // String.valueOf of an int is never empty, so this test always passes and last is sent
        // even when it is 0.
        if (!TextUtils.isEmpty(String.valueOf(last))){
            params.put("last", last + "");
        }

        // prev here and next in getNextReviews are the only difference between the two requests.
        params.put("load_direction", "prev");

        params.put("topic_id", "" + topic_id);

        String query = buildQueryString(params);
        HttpResult result = doGet(context, url,query);
        return result;
    }

    //上拉加载
    public HttpResult getNextReviews(Context context,String topic_id, int size, int last){
        // Loads replies after a cursor. As in getPreviousReviews, last is always sent, including
        // the value 0.
        String url = CommunityHttpConfigures.TOPIC_LIST_BY_ID_URL+"/"+topic_id+"/reviews";//话题下回复
        TreeMap<String, String> params = new TreeMap<>();
        params.put("size", String.valueOf(size));

        if (!TextUtils.isEmpty(String.valueOf(last))){
            params.put("last", last + "");
        }

        params.put("load_direction", "next");

        params.put("topic_id", "" + topic_id);

        String query = buildQueryString(params);
        HttpResult result = doGet(context, url,query);
        return result;
    }

    //发表回复
    public HttpResult postReview(Context context,String signStr, int topic_id,
                                 String content, int referenced_id, String images,
                                 int upload_img_platform, int loadDirection){
        // All body keys are filled inside one try block. A JSONException is printed and the post
        // proceeds with only the keys set so far.
        JSONObject js = new JSONObject();
        try {
            js.put("content",content);
            // image is included only when images is non-empty. The same images string still feeds
            // the signature below.
            if(!TextUtils.isEmpty(images)){
                js.put("image",images);
            }
            js.put("referenced_id",referenced_id);
            js.put("upload_img_platform",upload_img_platform);
            js.put("verify",signStr);
            // The loadDirection argument is sent under the key last.
            js.put("last",loadDirection);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The signature covers content and images. For topic 42 the URL becomes TOPICS_URL
        // followed by 42/reviews?sign= and the value from getSign.
        String sign = topic_id+"/reviews?sign="+ StringUtil.getSign(content,images);
        String url = CommunityHttpConfigures.TOPICS_URL + sign;
        HttpResult result = doPostJson(context, url,js.toString());
        return result;
    }

    //提交二级回复
    public HttpResult postReviewReply(Context context,String signStr,int topic_id,
                                      String content,int referenced_id,int upload_img_platform,String last){
        // Builds the reply body the same way as postReview, but without images. Here last is a
        // string and is optional.
        JSONObject js = new JSONObject();
        try {
            js.put("content",content);
            js.put("referenced_id",referenced_id);
            js.put("upload_img_platform",upload_img_platform);
            js.put("verify",signStr);
            // last is put only when non-empty, so a null or "" leaves the key out.
            if(!StringUtil.isEmpty(last)){
                js.put("last",last);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String sign = topic_id+"/reviews?sign="+ StringUtil.getSign(content,"");//二级评论不带图片
        String url = CommunityHttpConfigures.TOPICS_URL + sign;
        HttpResult result = doPostJson(context, url,js.toString());
        return result;
    }
    /**
     * 发表新帖子
     * @param activity
     * @param title
     * @param content
     * @param isShareMood
     * @param images
     * @return
     */
    public HttpResult publishTopic(Activity activity,String signStr,int top_subject_id,int tag_id, String title, String content,boolean isShareMood,List<String> images,int upload_img_platform,int isAsk) {
        // result starts as null and stays null if anything in either try block throws. Callers can
        // therefore receive null here, unlike from the methods that return a fresh HttpResult on
        // failure.
        HttpResult result = null;
        JSONArray imgs;
        try {
            // toJsonArray always returns an array, so a null or empty images list simply leaves
            // the images key out of the body.
            imgs = toJsonArray(images);
            try {
                JSONObject js = new JSONObject();
                js.put("title",title);
                js.put("content", content);
                js.put("upload_img_platform",upload_img_platform);
                // The boolean isShareMood is sent as 1 or 0.
                js.put("is_share_mood",isShareMood?1:0);
                js.put("verify",signStr);
                js.put("is_ask",isAsk);
                if(null != imgs && imgs.length()>0){
                    js.put("images", imgs);
                }
                // tag_id is added only when positive, and it is sent as a string, not a number.
                if(tag_id > 0){
                    js.put("tag_id", tag_id+"");
                }
                // The path uses top_subject_id and the signature covers only the title. Subject 7
                // gives FORUMS_URL followed by 7/topics?sign= and the signature.
                String sign = top_subject_id+"/topics?sign="+ StringUtil.getSign(title,"");

                // The post runs on the application context of the activity, not on the activity
                // itself.
                result = doPostJson(activity.getApplicationContext(), CommunityHttpConfigures.FORUMS_URL + sign, js.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The image urls as a JSON array; null gives an empty array.
     */
    private JSONArray toJsonArray(List<String> images) {
        JSONArray array = new JSONArray();
        if (images != null) {
            for (String image : images) {
                array.put(image);
            }
        }
        return array;
    }

    public HttpResult getTopicQueryById(Context context,int topic_id){
        // topic_id travels only in the URL, and the posted body is an empty string.
        String url = CommunityHttpConfigures.PRAISE_POST_URL+"?topic_id="+topic_id;
        String s  = "";
        HttpResult result = doPostJson(context,url,s);
        return result;
    }
    /**
     * 批量收藏
     * @param context
     * @param ids
     * @return
     */
    public HttpResult getBatchData(Context context, String... ids) {
        // Uses the same comma joining as above. The joined list is the whole body of a doPut to
        // FAVORITE_TOPICS_URL, with no key name around it.
        String url = CommunityHttpConfigures.FAVORITE_TOPICS_URL;
        String idStr = "";
        for (int i = 0; i < ids.length; i++) {
            idStr += ids[i];
            if(i < ids.length-1){
                idStr += ",";
            }
        }

        HttpResult result = doPut (context, url,idStr);
        return result;

    }

    /**
     * 批量取消方法
     * @param context
     * @param ids
     * @return
     */
    public HttpResult fetchBatchData(Context context, String... ids){
        // Joins the ids the same way and passes the list to doDelete as its query argument. The
        // request therefore carries bare ids, not key=value pairs.
        String url = CommunityHttpConfigures.FAVORITE_TOPICS_URL;
        String idStr = "";
        for (int i = 0; i < ids.length; i++) {
            idStr += ids[i];
            if(i < ids.length-1){
                idStr += ",";
            }
        }

        HttpResult result = doDelete(context,url,idStr);
        return result;

    }

    /**
     * Unlike fetchBatchData, the joined ids go under id alongside type. Type 2 with ids 5 and 6
     * puts id=5,6 and type=2 into the map before buildQueryString.
     */
    public HttpResult getBatchDataByType(Context context,int type,String... ids){
        String url = CommunityHttpConfigures.FAVORITE_TOPICS_URL;
        String idStr = "";
        for (int i = 0; i < ids.length; i++) {
            idStr += ids[i];
            if(i < ids.length-1){
                idStr += ",";
            }
        }

        TreeMap<String, String> params = new TreeMap<>();
        params.put("id", idStr);
        params.put("type", StringUtil.intToString(type));

        String query = buildQueryString(params);
        HttpResult result = doDelete(context, url,query);
        return result;
    }

    /**
     * @param context
     * @param post_id
     * @param type
     * @param reasonid
     * @return
     */
    public HttpResult reportPost(Context context,String post_id,String type,int reasonid){
        String url = CommunityHttpConfigures.POST_COMPLAINT_URL;
        JSONObject js = new JSONObject();
        try {
            // post_id is optional. type and reasonid are always put.
            if(!TextUtils.isEmpty(post_id)){
                js.put("post_id",post_id);
            }
            js.put("type",type);
            js.put("reasonid",reasonid);

            // user_id is included when getUserId returns zero or more; a negative value leaves it
            // out.
            int user_id = BeanManager.getInstance().getUserId(context.getApplicationContext());
            if (user_id >= 0)
                js.put("user_id", user_id);
        }catch (Exception e){
        }
        // The empty catch above swallows any failure without output, so the post may go out with
        // fewer keys than intended.
        HttpResult result = doPostJson(context, url, js.toString());
        return result;
    }

    /**
     * 专家详情-圈子帖子最新
     * @param context
     * @param forum_id
     * @param last
     * @return
     */
    public HttpResult getForumLatestTopics(Context context,int forum_id,int last){
        // The page size is fixed at 20 and last is always sent. getForumHotTopics builds the same
        // query for a different endpoint.
        String url = CommunityHttpConfigures.EXPERT_RANKING_URL;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("forum_id",String.valueOf(forum_id));
        params.put("last",String.valueOf(last));
        params.put("size",String.valueOf(20));
        String query = buildQueryString(params);
        HttpResult result = doGet(context, url, query);
        return result;
    }

    /**
     * 专家详情-圈子帖子最热
     * @param context
     * @param forum_id
     * @param last
     * @return
     */
    public HttpResult getForumHotTopics(Context context,int forum_id,int last){
        // Same query as getForumLatestTopics: forum_id, last and a fixed size of 20.
        String url = CommunityHttpConfigures.RANKING_LIST_URL;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("forum_id",String.valueOf(forum_id));
        params.put("last",String.valueOf(last));
        params.put("size",String.valueOf(20));
        String query = buildQueryString(params);
        HttpResult result = doGet(context, url,query);
        return result;
    }

    /**
     * 专家详情-圈子帖子
     * @param context
     * @param user_id
     * @param forum_id
     * @param size
     * @param last
     * @return
     */
    public HttpResult getUserTopics(Context context,int user_id,int forum_id,int size,String last){
        // last is passed through as a string, so a null cursor reaches buildQueryString unchanged.
        String url = CommunityHttpConfigures.EXPERT_PROFILE_URL;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("user_id", String.valueOf(user_id));
        params.put("forum_id", String.valueOf(forum_id));
        params.put("last", last);
        params.put("size",String.valueOf(size));
        String query = buildQueryString(params);
        HttpResult result = doGet(context, url,query);
        return result;
    }

    /**
     * 图片批量上传
     * @param jsonArray
     * @return
     */
    public HttpResult uploadImages(final Context context, JSONArray jsonArray) {
        // hr is set to an empty HttpResult first, so an exception from doPostJson still returns a
        // non-null result. A null array posts an empty body.
        HttpResult hr=new HttpResult();
        try {
            String url = HttpConfigures.UPLOAD_IMAGES_URL;
            hr=doPostJson(context,url,jsonArray == null ? "" : jsonArray.toString());
            return hr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hr;
    }

    public HttpResult getSignedResult(final Context context, int f1, int f2){
        // The signed text and the body are the same f1:f2 string. For example, 4 and 9 give 4:9,
        // which is passed to getContentSign and also posted as the body.
        String content = f1 + ":" + f2;
        String sign = StringUtil.getContentSign(content);
        String url = HttpConfigures.SIGNED_CONTENT_URL;
        url += "?sign=" + sign;
        String l = f1 + ":" + f2;
        HttpResult result = doPostJson(context, url, l);
        return result;
    }

    public HttpResult getLastTips(final Context context, String lastTip, String flag, String date){
        try {
            String url = HttpConfigures.TIPS_URL;
            TreeMap<String, String> params = new TreeMap<>();
            // Appending "" turns a null argument into the literal text null, so all three keys are
            // always present.
            params.put("lasttip", lastTip + "");
            params.put("lastf", flag + "");
            params.put("lastd", date + "");
            String query = buildQueryString(params);
            HttpResult result = doGet(context, url, query);
            return result;
        }catch(Exception e){
            e.printStackTrace();
        }
        return new HttpResult();
    }

    public HttpResult getCollectStatus(final Context context, List<CollectDynamicModel> items){
        try {
            // A null list returns an empty HttpResult before any request is made.
            if(items == null){
                return new HttpResult();
            }

            StringBuilder sb = new StringBuilder();
            for(CollectDynamicModel model : items){
                // Each item adds type:cid followed by a comma, so two items give 1:10,2:20, with a
                // trailing comma. An empty list sends an empty fuids value. An item whose content
                // is null throws, and the catch turns that into an empty HttpResult.
                sb.append(model.type).append(":").append(model.content.cid).append(",");
            }
            String url = HttpConfigures.TIPS_URL;
            TreeMap<String, String> params = new TreeMap<>();
            params.put("fuids", sb.toString() + "");
            String query = buildQueryString(params);
            // The list is sent through doDelete to TIPS_URL, the same endpoint that getLastTips
            // reads with doGet.
            HttpResult result = doDelete(context, url, query);
            return result;
        }catch(Exception e){
            e.printStackTrace();
        }
        return new HttpResult();
    }

    /**
     * 动态列表
     * @param context
     * @param size
     * @param last
     * @return
     */
    public HttpResult getFeedList(Context context, int size, String last, int type){
        String url = HttpConfigures.FEED_LIST_URL;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("size", String.valueOf(size));
        params.put("type", String.valueOf(type));
        // last is optional here and is left out when null or empty, unlike the cursors that other
        // methods always send.
        if(!StringUtil.isEmpty(last)){
            params.put("last", last);
        }
        // A fresh millisecond timestamp is added on every call, as in getRecommendList.
        params.put("timestamp", "" + System.currentTimeMillis());
        String query = buildQueryString(params);
        HttpResult result = doGet(context, url, query);
        return result;
    }

    public HttpResult getRecentList(Context context, int size, int last){
        String url = HttpConfigures.RECENT_LIST_URL;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("size", String.valueOf(size));
        // last is sent only when positive, so 0 requests the list without a cursor.
        if(last > 0){
            params.put("last", String.valueOf(last));
        }
        String query = buildQueryString(params);
        HttpResult result = doGet(context, url, query);
        return result;
    }

    /**
     * 获取特辑列表
     * @param context
     * @param specialid
     * @param catid
     * @param ordinal
     * @param last_time
     * @return
     */
    public HttpResult getSpecialList(Context context, int specialid, int catid, int ordinal, String last_time){
        String url = HttpConfigures.SPECIAL_LIST_URL;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("specialid", specialid + "");
        params.put("catid", catid + "");
        // ordinal is added under the key ordianl only when positive, and last_time under Last_time
        // only when non-empty. specialid and catid are always sent.
        if(ordinal > 0){
            params.put("ordianl", ordinal + "");
        }
        if(!StringUtil.isEmpty(last_time)){
            params.put("Last_time", last_time);
        }
        String query = buildQueryString(params);
        HttpResult result = doGet(context, url, query);
        return result;
    }

    /**
     * 提交联想词
     * @param context
     * @return
     */
    public HttpResult getNameSuggest(Context context,String key){
        HttpResult result;
        try {
            String url = HttpConfigures.NAME_SUGGEST_URL;
            JSONObject js = new JSONObject();
            try {
                // An empty or null key posts an empty JSON object {}, not a name field.
                if (!TextUtils.isEmpty(key)) {
                    js.put("name", key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result = doPostJson(context,  url, js.toString());
        }catch (Exception e){
            e.printStackTrace();
            result = new HttpResult();
        }
        return result;
    }

    public HttpResult searchKeyword(Context context,String key,int target,int size,int type){
        HttpResult result;
        try {
            String url = HttpConfigures.KEYWORD_SEARCH_URL;
            JSONObject js = new JSONObject();
            try {
                if (!TextUtils.isEmpty(key)) {
                    js.put("keyword", key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Paging travels in the URL, with target sent as last. Target 40 and size 20 append
            // ?last=40&size=20, while the keyword goes in the JSON body.
            url+="?last="+target+"&size="+size;
            result = doPostJson(context,  url, js.toString());
        }catch (Exception e){
            e.printStackTrace();
            result = new HttpResult();
        }
        return result;
    }
    /**
     * 发表新的帖子
     * @param context
     * @return
     */
    public HttpResult publishPost(Context context,String sign, int type, String content,
                                  String images, String words,int original_id,String tip_url,String verify){
        JSONObject js = null;
        try {
            js = new JSONObject();
            js.put("type",type);
            js.put("content",content);
            if(!StringUtil.isEmpty(images)){
                js.put("images",images);
            }
            if(!StringUtil.isEmpty(words)){
                js.put("words",words);
            }
            // The sign argument goes in as verify, and the separate verify argument as
            // verify_original.
            js.put("verify",sign);
            js.put("original_id",original_id);
            js.put("tip_url",tip_url);
            if(!StringUtil.isEmpty(verify)){
                js.put("verify_original",verify);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String sign_content = content;
        // The signature covers content and images. The body goes out through doPost, not
        // doPostJson.
        String url = HttpConfigures.PUBLISH_POST_URL + "?sign="+StringUtil.getSign(sign_content,images);
        HttpResult result = doPost(context, url, js == null ? "" : js.toString());
        return result;
    }

    /**
     * 圈子里发帖
     * @param context
     */
    public HttpResult publishForumPost(Context context, String sign, String original_id,
                                       String content, String images, String words,
                                       String verify_original, String publisher, String forum_id, int type){
        JSONObject js = null;
        try {
            js = new JSONObject();
            js.put("content", content);
            if(!StringUtil.isEmpty(images)){
                js.put("images",images);
            }
            if(!StringUtil.isEmpty(words)){
                js.put("words",words);
            }
            js.put("verify", sign);
            if(!StringUtil.isEmpty(verify_original)){
                js.put("verify_original", verify_original);
            }
            if(!StringUtil.isEmpty(publisher)) {
                js.put("publisher", publisher);
            }
            // Integer.parseInt throws NumberFormatException for a null or non-numeric forum_id or
            // original_id. The catch only takes JSONException, so that exception leaves the
            // method.
            js.put("forum_id", Integer.parseInt(forum_id));
            js.put("original_id", Integer.parseInt(original_id));
            js.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String sign_content = content;
        // Posts to the same signed PUBLISH_POST_URL as publishPost, signing content together with
        // images.
        String url = HttpConfigures.PUBLISH_POST_URL + "?sign="+StringUtil.getSign(sign_content,images);
        HttpResult result = doPost(context, url, js == null ? "" : js.toString());
        return result;

    }

    /**
     * Uses the same body layout as publishForumPost, with tool_url in place of forum_id and
     * original_id. It is posted to the same signed PUBLISH_POST_URL.
     */
    public HttpResult publishToolPost(Context context, String sign, String content,
                                         String images, String words,
                                         String verify_original, String publisher, String tool_url, int type){
        JSONObject js = null;
        try {
            js = new JSONObject();
            js.put("content", content);
            if(!StringUtil.isEmpty(images)){
                js.put("images",images);
            }
            if(!StringUtil.isEmpty(words)){
                js.put("words",words);
            }
            js.put("verify", sign);
            if(!StringUtil.isEmpty(verify_original)){
                js.put("verify_original", verify_original);
            }
            if(!StringUtil.isEmpty(publisher)) {
                js.put("publisher", publisher);
            }

            js.put("tool_url", tool_url);
            js.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String sign_content = content;
        String url = HttpConfigures.PUBLISH_POST_URL + "?sign="+StringUtil.getSign(sign_content,images);
        HttpResult result = doPost(context, url, js == null ? "" : js.toString());
        return result;
    }

    /**
     * @param context
     * @param position
     * @param banner_id
     * @return
     */
    public HttpResult reportBanner(Context context,int position,String banner_id)
    {
        JSONObject js = null;
        try {
            js = new JSONObject();
            // banner_id is put as a string and position as a number. The body goes out through
            // doPost.
            js.put("banner_id", banner_id);
            js.put("position",position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = HttpConfigures.BANNER_URL;
        HttpResult result = doPost(context, url, js == null ? "" : js.toString());
        return result;
    }

    /**
     * 社区特殊配置请求
     * @param context
     */
    public HttpResult getCommunitySettings(Context context){
        String url = HttpConfigures.COMMUNITY_SETTINGS_URL;
        TreeMap<String, String> params = new TreeMap<>();
        // An empty map is passed, so the settings request carries no parameters.
        String query = buildQueryString(params);
        HttpResult result = doGet(context, url, query);
        return result;
    }

    /**
     * 最新发布列表
     * @param context
     */
    public HttpResult getPublishedList(Context context,int type,int last){
        String url = CommunityHttpConfigures.TOPIC_LIST_ALT4_URL;
        TreeMap<String, String> params = new TreeMap<>();
        // order_by is fixed to publish_date_desc, and the last argument is sent as page.
        params.put("order_by", "publish_date_desc");
        params.put("page", String.valueOf(last));

        String query = buildQueryString(params);
        HttpResult result = doGet(context, url, query);
        return result;
    }

    /**
     * 评论回复
     * @param context
     */
    public HttpResult getReferencedReviews(Context context,int topic_id,int review_id ,int last){
        String url = HttpConfigures.REFERENCED_REVIEWS_URL;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("topic_id",topic_id+"");
        params.put("referenced_id",review_id+"");
        // The argument named last is sent under size. getReferencedReviewsPage and
        // getReferencedReviewsGoto start from this same base query.
        params.put("size",last+"");

        String query = buildQueryString(params);
        HttpResult result = doGet(context, url, query);
        return result;
    }

    public HttpResult getReferencedReviewsPage(Context context,int topic_id,int review_id ,int last,String paramsF,String paramsT){
        String url = HttpConfigures.REFERENCED_REVIEWS_URL;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("topic_id",topic_id+"");
        params.put("referenced_id",review_id+"");
        params.put("size",last+"");

        // paramsF is put under last unconditionally. paramsT goes under load_direction only when
        // non-empty.
        params.put("last",paramsF);
        if(!StringUtil.isEmpty(paramsT)){
            params.put("load_direction",paramsT);
        }

        String query = buildQueryString(params);
        HttpResult result = doGet(context, url, query);
        return result;
    }

    /**
     * 获取评论下回复
     * @param context
     * @param topic_id
     * @param review_id
     * @param last
     * @param gotoo
     * @return
     */
    public HttpResult getReferencedReviewsGoto(Context context,int topic_id,int review_id ,int last,int gotoo){
        String url = HttpConfigures.REFERENCED_REVIEWS_URL;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("topic_id",topic_id+"");
        params.put("referenced_id",review_id+"");
        params.put("size",last+"");

        // goto is added only when positive, so passing 0 gives the same query as
        // getReferencedReviews.
        if(gotoo>0){
            params.put("goto",gotoo+"");
        }

        String query = buildQueryString(params);
        HttpResult result = doGet(context, url, query);
        return result;
    }


    /**
     * 搜索帖子-联想
     * @param context
     * @param keyword
     * @return
     */
    public HttpResult searchTopics(Context context,String keyword){
        String url = CommunityHttpConfigures.SEARCH_ASSOCIATE_URL;
        JSONObject js = new JSONObject();
        try {
            // An empty or null keyword posts an empty JSON object {}.
            if(!TextUtils.isEmpty(keyword)){
                js.put("keyword", keyword);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpResult result = doPostJson(context,url,js.toString());
        return result;
    }

    /**
     * 搜索帖子
     * @param context
     * @param keyword
     * @param page
     * @return
     */
    public HttpResult searchPage(Context context,String keyword,int tool_id,int page,int target,int type){
        String url = CommunityHttpConfigures.SEARCH_CONTENT_URL;
        JSONObject js = new JSONObject();
        try {
            if(!TextUtils.isEmpty(keyword)){
                js.put("keyword", keyword);
            }

            // search_type is set only for a non-zero tool_id. target is always sent as id,
            // together with type.
            if(tool_id!=0){
                js.put("search_type", tool_id);
            }
            js.put("id", target);
            js.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // page travels in the URL, while the search terms travel in the JSON body.
        url += "?page="+page;
        HttpResult result = doPostJson(context,url,js.toString());
        return result;
    }

    /**
     * 点赞
     * @param context
     * @param topic_id
     * @param review_id
     * @return
     */
    public HttpResult likeReview(Context context,String topic_id,String review_id){
        String url = CommunityHttpConfigures.REVIEW_USEFUL_URL;
        JSONObject js = new JSONObject();
        try {
            // Both ids are put as strings, exactly as the caller passed them.
            js.put("topic_id", topic_id);
            js.put("review_id", review_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpResult result = doPostJson(context,url,js.toString());
        return result;
    }

    /**
     * 动态热议-评论
     * @param context
     * @param topic_id
     * @param review_ids
     * @param last
     * @return
     */
    public HttpResult getReviewsByIds(Context context,int topic_id,String review_ids, int last){
        String url = HttpConfigures.REVIEWS_BY_IDS_URL;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("topic_id",topic_id+"");
        // review_ids is optional, and the argument named last is the page size.
        if(!StringUtil.isEmpty(review_ids)){
            params.put("review_ids",review_ids+"");
        }
        params.put("size",last+"");

        String query = buildQueryString(params);
        HttpResult result = doGet(context, url, query);
        return result;
    }

    public HttpResult getNextReviewPage(Context context,int topic_id,int review_id ,int last){
        String url = HttpConfigures.REVIEWS_BY_IDS_URL;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("topic_id",topic_id+"");
        // Here review_id is the paging cursor, sent under last, and load_direction is fixed to
        // next.
        params.put("last",review_id+"");
        params.put("size",last+"");

        params.put("load_direction","next");

        String query = buildQueryString(params);
        HttpResult result = doGet(context, url, query);
        return result;
    }

    public HttpResult postJsonData(Context context,JSONObject object){
        String url = CommunityHttpConfigures.SEARCH_STATIC_URL;
        // The caller's object is posted as it is. A null object throws NullPointerException from
        // toString, which is not caught here.
        HttpResult result = doPostJson(context, url, object.toString());
        return result;
    }
}
