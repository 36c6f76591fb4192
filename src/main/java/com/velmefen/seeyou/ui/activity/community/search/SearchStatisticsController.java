/*
 * Reports search analytics to the server as JSON payloads. Each statistic method gathers ids,
 * words or names from search models into JSONArrays, and a post method wraps them with a func code
 * for the kind of event: 1 for suggestion ids, 3 for typed-word suggestions, 5 for a search and 4
 * for a click on a result. Every payload goes through postStatistic, which runs the upload on a
 * network task through CommunityHttpManager, so callers return at once. Any error while building a
 * payload is printed and that event is not sent.
 */
package com.velmefen.seeyou.ui.activity.community.search;

import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleInstantModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultForumModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultGoodsModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultTopicModel;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.controller.SeeyouController;
import com.oblatia.framework.ui.views.mark.BlockMarkModel;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索统计
 */
public class SearchStatisticsController extends SeeyouController {

    private static final int FUNC_QUESTION = 1;//问答联想关键词
    private static final int FUNC_WORDS = 3;//单词联想关键词
    private static final int FUNC_SEARCH = 5;//点击搜索
    private static final int FUNC_RESULT = 4;//点击搜索结果

    /**
     * pos_id values for postQuestionStatistic: statisticQuestions passes POS_QUESTION and
     * statisticWords passes POS_WORDS.
     */
    public static final int POS_QUESTION = 1;//发问答
    public static final int POS_WORDS = 2;//发单词

    private static SearchStatisticsController instance;
    private final String TAG = "SearchStatisticsController";
    /**
     * Built per instance from the app Context held by BeanManager and used only inside the posted
     * network task.
     */
    CommunityHttpManager httpManager;

    public SearchStatisticsController() {
        super();
        httpManager = new CommunityHttpManager(BeanManager.getUtilSaver().getContext());
    }

    /**
     * Creates the shared instance on first use; synchronized so that first calls from two threads
     * get the same object.
     */
    public static synchronized SearchStatisticsController getInstance() {
        if (instance == null) {
            instance = new SearchStatisticsController();
        }
        return instance;
    }

    /**
     * 敏感词统计  关键词搜索. func = 1
     */
    public void statisticQuestions(List<Integer> sensitiveWords, List<SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel> list) {
        try {
            JSONArray sensitiveWordsArray = new JSONArray();
            JSONArray wordIdsArray = new JSONArray();//键盘联想词

            // Example: sensitive ids [7, 9] and two items whose idList are [1, 2] and [3] give
            // question_ids [7, 9] and words_ids [1, 2, 3].
            for (int i = 0; i < sensitiveWords.size(); i++) {
                sensitiveWordsArray.put(sensitiveWords.get(i));
            }

            for (int i = 0; i < list.size(); i++) {
                SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel itemBodyModel = list.get(i);
                // An item with a null idList throws here, so the catch skips the whole event.
                for (Integer id : itemBodyModel.idList) {
                    wordIdsArray.put(id.intValue());
                }
            }

            postQuestionStatistic(sensitiveWordsArray, wordIdsArray, POS_QUESTION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 敏感词 即时联想. func = 1
     */
    public void statisticWords(List<BlockMarkModel> sensitiveWords) {
        try {
            JSONArray sensitiveWordsArray = new JSONArray();//敏感词
            JSONArray wordIdsArray = new JSONArray();//键盘联想词

            // question_ids is always sent empty from this method; every block-mark id goes into
            // words_ids.
            for (BlockMarkModel item : sensitiveWords) {
                wordIdsArray.put(item.id);
            }

            postQuestionStatistic(sensitiveWordsArray, wordIdsArray, POS_WORDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ‘搜一搜’点击后输入任意文字的即时关键词
     */
    public void statisticAssociate(List<SearchCircleInstantModel.AssociateModel> data, String key, int pos) {
        try {
            StringBuilder words = new StringBuilder();
            words.reverse();
            // Non-empty titles are joined with no separator, so titles "ab", "" and "cd" give the
            // words value "abcd".
            for (SearchCircleInstantModel.AssociateModel associateModel : data) {
                if (!StringUtils.isEmpty(associateModel.title)) {
                    words.append(associateModel.title);
                }
            }

            postWordStatistic(words.toString(), key, pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击这搜索时. func = 5
     */
    public void statisticSearch(ArrayList<SearchResultModel> topics, ArrayList<SearchResultForumModel> forums,
                                ArrayList<SearchResultTopicModel> topTopics, SearchConfigModel searchConfigModel, String search_key) {
        try {
            JSONArray keys = new JSONArray();//搜素结果 返回的 topics 的key值
            JSONArray forumIds = new JSONArray();//搜素结果 返回的 forums 的key值
            JSONArray relevant_Search = new JSONArray();
            JSONArray product = new JSONArray();
            JSONArray hot_topics = new JSONArray();

            // Each result model is sorted by its type string: topics add the topic id, relates add
            // each related word, and any other type adds the names of its goods. A null type
            // throws and drops the whole search event.
            if (topics != null) {
                for (SearchResultModel item : topics) {
                    if (item.getType().equals("topics")) {
                        keys.put(item.getTopicModel().id);
                    } else if (item.getType().equals("relates")) {
                        if (item.getRelates() != null) {
                            for (String str : item.getRelates()) {
                                relevant_Search.put(str);
                            }
                        }
                    } else {
                        // A model whose type is neither topics nor relates is read as a goods
                        // result, so a null goods root throws here.
                        if (item.getGoodsRootModel().goods != null) {
                            for (SearchResultGoodsModel goods : item.getGoodsRootModel().goods) {
                                product.put(goods.name);
                            }
                        }
                    }
                }
            }

            if (forums != null) {
                for (SearchResultForumModel item : forums) {
                    forumIds.put(item.id);
                }
            }

            if (topTopics != null) {
                for (SearchResultTopicModel item : topTopics) {
                    hot_topics.put(item.id);
                }
            }

            // searchConfigModel must be non-null; it supplies the keyword, search type, clicked
            // word id, position and index, while search_key comes straight from the caller.
            postSearchStatistic(searchConfigModel.getKeyword(), keys,
                    searchConfigModel.getSearchType(), searchConfigModel.getClickWordId(),
                    searchConfigModel.getPos_id(), searchConfigModel.getIndex(), forumIds, search_key, relevant_Search,
                    product, hot_topics);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * postStatistic for func = 1
     */
    public void postQuestionStatistic(JSONArray sensitiveWordsArray, JSONArray mIdsArray, int pos) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("question_ids", sensitiveWordsArray);//敏感词
            jsonObject.put("words_ids", mIdsArray);//键盘联想词
            // func stays 1 for both callers; only pos_id tells them apart.
            jsonObject.put("func", FUNC_QUESTION);//联想词来源
            jsonObject.put("pos_id", pos);
            postStatistic(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postWordStatistic(String searchKey, String key, int pos) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("words", searchKey);//关键词 输入

            // Android's JSONObject removes a name whose value is null, so a null key is left out
            // of the payload rather than sent as null.
            jsonObject.put("key", key);
            jsonObject.put("pos_id", pos);
            jsonObject.put("ver_flag", 1);
            jsonObject.put("func", FUNC_WORDS);//联想词来源，这里默认=3
            postStatistic(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postSearchStatistic(String keyword, JSONArray keys, int searchType, int clickWordId,
                                    int pos_id, int index, JSONArray forumIds, String search_key,
                                    JSONArray relevant_Search, JSONArray product, JSONArray hot_topics) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("func", FUNC_SEARCH);
            // key carries the config's keyword and search_key the caller's own string, both in the
            // same payload.
            jsonObject.put("key", keyword);//点击搜索 返回的key
            jsonObject.put("topics", keys);//返回的topics key值

            jsonObject.put("search_key", search_key);
            jsonObject.put("type", searchType);
            jsonObject.put("id", clickWordId);

            jsonObject.put("pos_id", pos_id);
            jsonObject.put("index", index);
            jsonObject.put("forum_ids", forumIds);//返回的forums key值
            jsonObject.put("relevant_Search", relevant_Search);//相关推荐词
            jsonObject.put("product", product);//相关商品
            jsonObject.put("hot_topics", hot_topics);//热门话题

            postStatistic(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击搜索结果
     *
     * @param pageSize   页面请求 结果条数
     * @param pageIndex  页面请求页数
     * @param keyword    点击的关键词
     * @param clickId    点击的关键词ID
     * @param key        点击搜索结果项的key id
     * @param content_id 大于0时才上报
     */
    public void postResultStatistic(int pageSize, int pageIndex, String keyword, String clickId,
                                    String key, int type, int index_page, int index, int response_type,
                                    int pos_id, String cust, int content_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("func", FUNC_RESULT);
            jsonObject.put("page_size", pageSize);//页面请求 结果条数
            jsonObject.put("page_num", pageIndex);//页面请求页数
            jsonObject.put("search_key", keyword);//点击的关键词

            jsonObject.put("click_id", clickId);//点击的关键词ID
            jsonObject.put("key", key);//点击搜索结果项的key id
            jsonObject.put("type", type);
            jsonObject.put("index_by_page", index_page);
            jsonObject.put("index", index);
            jsonObject.put("content_type", response_type);

            jsonObject.put("pos_id", pos_id);
            jsonObject.put("cust", cust);
            // content_id is sent only when positive: 12 is sent, while 0 or a negative value
            // leaves the field out.
            if (content_id > 0) {
                jsonObject.put("content_id", content_id);
            }
            postStatistic(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The upload runs later on a network task named postSearchStatic using the controller's HTTP
     * helper; the JSONObject is captured by reference, not copied.
     */
    public void postStatistic(final JSONObject object) {
        submitNetworkTask("postSearchStatic", new HttpRunnable() {
            @Override
            public void run() {
                httpManager.postSearchStatistic(getHttpHelper(), object);
            }
        });
    }
}
