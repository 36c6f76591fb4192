/*
 * Fetches special-topic pages through CommunityHttpHelper and parses them with fastjson into
 * SpecialTopicModel, falling back to a file cache for the page where start_date is 0. saveToCache
 * and readFromCache build the same file key from the file name, special id, page count and current
 * user id, so fetchTopics writes and reads the same entry. The sorting helpers reorder TopicModel
 * lists in place, and getFirstOrdinal and getEarliestPublishedDate read element 0 after sorting.
 */
package com.velmefen.seeyou.ui.activity.community.special_topic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velmefen.seeyou.ui.activity.community.http.CommunityHttpHelper;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.FileUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.util.http.HttpResult;
import com.velmefen.supportlib.BeanManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;


/**
 * Singleton that fetches special-topic lists and keeps a per-user file cache of each list's first
 * page.
 */
public class SpecialTopicController {
    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static SpecialTopicController instance;
    public static final String listFileName = "special_list_file";

    public static SpecialTopicController getInstance() {
        if (instance == null) {
            instance = new SpecialTopicController();
        }
        return instance;
    }

    /**
     * Tries the network first: a successful, non-empty response is parsed and returned, and cached
     * when start_date is 0.
     * The cache is read only when start_date is 0; otherwise a failure, an empty body or no
     * network returns null. A parse exception also returns null.
     */
    public SpecialTopicModel fetchTopics(Context context, int special_id, int page_count,
                                         int start_date, String date) {
        try {
            SpecialTopicModel model = null;
            if (NetWorkStatusUtil.isNetworkAvailable(context.getApplicationContext())) {// 网络正常
                HttpResult rst = new CommunityHttpHelper().getSpecialList(context
                                .getApplicationContext(), special_id, page_count,
                        start_date, date);
                if (rst.isSuccess()) {// 请求成功
                    String obj_string = rst.content;
                    if (!StringUtil.isNull(obj_string)) {
                        model = JSON.parseObject(obj_string, SpecialTopicModel.class);
                        // Only the start_date 0 page is written. Later pages are returned without
                        // being cached, so no cache entry exists for them.
                        if (start_date == 0) {
                            saveToCache(context, model, listFileName,
                                    special_id, page_count);
                        }
                        return model;
                    } else {
                        if (start_date == 0) {
                            return readFromCache(context,
                                    listFileName, special_id, page_count);
                        }
                    }

                } else {// 请求失败
                    if (start_date == 0) {
                        return readFromCache(context,
                                listFileName, special_id, page_count);
                    }
                }
            } else {// 无网络
                if (start_date == 0) {
                    return readFromCache(context,
                            listFileName, special_id, page_count);
                }
            }
            // Reached only when start_date is non-zero and the network path did not return. model
            // is still null at this point.
            return model;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存缓存
     */
    public void saveToCache(Context mContext, SpecialTopicModel model,
                            String fileName, int special_id, int page_count) {
        try {
            // The key is a plain concatenation. For example, fileName "special_list_file",
            // special_id 12 and page_count 20 give "special_list_file1220" followed by the user
            // id, so each user gets a separate cache.
            FileUtil.saveObject(mContext, model, fileName + special_id + page_count
                    + BeanManager.getInstance().getUserId(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取缓存
     */
    public SpecialTopicModel readFromCache(Context mContext, String fileName,
                                           int special_id, int page_count) {
        SpecialTopicModel obj = null;
        try {
            // Uses the same key as saveToCache. A missing or unreadable file ends up as null,
            // either from readObject or from the caught exception.
            obj = (SpecialTopicModel) FileUtil.readObject(mContext, fileName
                    + special_id + page_count + BeanManager.getInstance().getUserId(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 按序号排序后返回第一个话题的序号
     */
    public int getFirstOrdinal(List<TopicModel> list) {
        // Sorts the caller's list in place. An empty list makes list.get(0) throw
        // IndexOutOfBoundsException.
        list = sortByOrdinal(list);
        int oridnal = list.get(0).ordianl;
        return oridnal;
    }

    /**
     * 获取第一个话题的发布时间
     */
    public String getEarliestPublishedDate(List<TopicModel> list) {
        // After the ascending date sort, element 0 holds the earliest published date. An empty
        // list throws on get(0).
        list = sortByCalendar(list);
        String date = list.get(0).published_date;
        return date;
    }

    /**
     * 按照publish date进行排序
     */
    public List<TopicModel> sortByCalendar(List<TopicModel> list) {

        // Each comparison parses both published_date strings again, and the order is ascending by
        // the parsed Calendar.
        Collections.sort(list, new Comparator() {// 匿名类写排序方法
            public int compare(Object o1, Object o2) {
                Calendar c1 = CalendarUtil.parseCalendar(((TopicModel) o1).published_date);
                Calendar c2 = CalendarUtil.parseCalendar(((TopicModel) o2).published_date);
                return c1.compareTo(c2);
            }
        });
        return list;
    }

    /**
     * 按照序号循序序列排序
     */
    public List<TopicModel> sortByOrdinal(List<TopicModel> list) {
        // Sorts ascending by ordianl, boxing each value to Integer for compareTo.
        Collections.sort(list, new Comparator() {// 匿名类写排序方法
            public int compare(Object o1, Object o2) {
                Integer i1 = ((TopicModel) o1).ordianl;
                Integer i2 = ((TopicModel) o2).ordianl;
                return i1.compareTo(i2);
            }
        });
        return list;
    }
}
