/*
 * Records navigation trails as a stack of page-code models and reports them as event-click
 * requests to the URL given to init. Callers replace the top model's action with an indexed page
 * code, attach parameters to that top model, and then flush. buildUrl joins the code and action
 * name of each model, from the last 016 or 020 entry to the top, into a path, and adds the merged
 * parameters. sendUrl then sends the request on a background task through StatisticsManager. init
 * must run first, because sending and recordParam depend on the base URL, context and manager it
 * stores.
 */
package com.oblatia.app.common.otherstatistics;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.oblatia.app.common.util.PathUtil;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 应用级统计，行程统计
 * <p/>
 * models为统计路径
 * pathCodes为path对应的code
 * <p/>
 * 行程所使用参数在Action.params里面
 */
public class AppStatisticsController extends StatisticsController {

    /**
     * path-code
     */
    protected Map<String, Integer> pathCodes = new HashMap<String, Integer>();
    /**
     * Width that computeNextCode pads indexed page codes to for this controller, returned by
     * getCodeLength.
     */
    public static final int CODE_LENGTH = 6;
    /**
     * An event code of exactly this length is used unchanged as the path suffix in recordParam;
     * shorter codes go through PathUtil.codeOf first.
     */
    public static final int FULL_CODE_LENGTH = 9;
    public static final String SEPARATOR = "|";
    /**
     * extras
     */
    public static final String CLICK_ID_KEY = "click_id";
    public static final String BRAND_AREA_ID_KEY = "brand_area_id";
    public static final String ACTIVITY_ID_KEY = "activity_id";
    public static final String SUBJECT_ID_KEY = "subject_id";
    public static final String ITEM_ID_KEY = "item_id";
    public static final String CATEGORY_ID_KEY = "category_id";
    public static final String PATH_KEY = "path";
    private static final String TAG = "AppStatisticsController";
    /**
     * Static count of models pushed by pushWithDepth that popDepth may still remove; popDepth
     * keeps it from going below zero.
     */
    public static int depth = 0;
    private static AppStatisticsController instance;
    /**
     * Created in init; while it is null, sendUrl's background task skips the request without any
     * error.
     */
    static StatisticsManager statisticsManager;

    private AppStatisticsController() {
    }

    private Context context;
    private String baseUrl = "";

    /**
     * Resets the stack and reloads the path-to-code table, so calling it again clears any trail
     * recorded so far.
     */
    public void init(Context context, String baseUrl) {
        this.baseUrl = baseUrl;
        // baseUrl is stored before this check, so a failed init still leaves the null or empty
        // value in the field.
        if (StringUtils.isNull(baseUrl)) {
            throw new RuntimeException("statistics url is null!");
        }
        try {
            if (models != null) {
                models.clear();
            }
            this.context = context;
            statisticsManager = new StatisticsManager(context);
            pathCodes = new HashMap<String, Integer>();
            // A missing or unreadable asset is caught below and only logged, which leaves
            // pathCodes empty, so every getPathCodeValue lookup returns -1.
            InputStream in = context.getAssets().open("path-code.conf");
            Properties p = new Properties();
            p.load(in);
            Enumeration enum1 = p.keys();
            while (enum1.hasMoreElements()) {
                String strKey = (String) enum1.nextElement();
                String strValue = p.getProperty(strKey);
                // Values that are not numeric are dropped, so such a path never yields a code.
                if (StringUtils.isNumber(strValue)) {
                    pathCodes.put(strKey, Integer.valueOf(strValue));
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.getLocalizedMessage());
        }
    }

    /**
     * Lazily creates the single shared instance; synchronized so that concurrent first calls
     * cannot build two controllers with separate stacks.
     */
    public synchronized static AppStatisticsController getInstance() {
        if (instance == null) {
            instance = new AppStatisticsController();
        }
        return instance;
    }

    /**
     * 判断当前深度，如果是0，保存该统计，同时深度+1。 否则，先弹出顶层，再次调用该方法。
     */
    public boolean pushWithDepth(StatisticsModel statModel) {
        // With depth 0 the model is pushed and depth becomes 1, returning true. With depth 2 it
        // pops twice through the recursion and then pushes, leaving depth 1 and returning false.
        // The recursion ends because every popDepth call lowers depth by one until it reaches
        // zero.
        if (depth <= 0) {
            push(statModel);
            depth++;
            return true;
        } else {
            popDepth();
            pushWithDepth(statModel);
            return false;
        }
    }

    /**
     * 弹出深度
     */
    public StatisticsModel popDepth() {
        // Clamps at zero but still pops the top model, so a call made at depth 0 removes a model
        // that pushWithDepth did not push.
        depth = depth - 1 < 0 ? 0 : depth - 1;
        return popTop();
    }

    /**
     * 弹出所有深度
     */
    public void popAllDepth() {
        // The depth is copied first because each popDepth call lowers the static depth, which
        // would shorten the loop bound while it runs.
        int sDepth = depth;
        for (int i = 1; i <= sDepth; i++) {
            popDepth();
        }
    }

    /**
     * 判断顶层code是否为015且符合路径一
     */
    public boolean isTopPathOne() {
        // Each isTopPath method checks the same two things: the top model's code equals one fixed
        // code, and the matching PathUtil predicate accepts its action name. An empty stack or a
        // null action returns false.
        if (models.size() != 0) {
            StatisticsModel statModel = models.get(models.size() - 1);
            if (statModel.code.equals("015") && statModel.action != null) {
                if (PathUtil.isPathOne(statModel.action.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断顶层code是否为014且符合路径二
     */
    public boolean isTopPathTwo() {
        if (models.size() != 0) {
            StatisticsModel statModel = models.get(models.size() - 1);
            if (statModel.code.equals("014") && statModel.action != null) {
                if (PathUtil.isPathTwo(statModel.action.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断顶层code是否为016且符合路径三
     */
    public boolean isTopPathThree() {
        if (models.size() != 0) {
            StatisticsModel statModel = models.get(models.size() - 1);
            if (statModel.code.equals("016") && statModel.action != null) {
                if (PathUtil.isPathThree(statModel.action.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断顶层code是否为001且符合路径四
     */
    public boolean isTopPathFour() {
        if (models.size() != 0) {
            StatisticsModel statModel = models.get(models.size() - 1);
            if (statModel.code.equals("001") && statModel.action != null) {
                if (PathUtil.isPathFour(statModel.action.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 弹出top,如果符合
     *
     * @param newPageCode
     */
    public void popIfTopIs(String newPageCode) {
        // Removes at most one model, and only when the top code matches exactly; a matching code
        // lower in the stack is left in place.
        if (models.size() != 0) {
            StatisticsModel statModel = models.get(models.size() - 1);
            if (statModel.code.equals(newPageCode)) {
                popTop();
            }
        }
    }

    /**
     * 判断顶层是否为newPageCode
     *
     * @param newPageCode
     */
    public boolean isTopCodeIs(String newPageCode) {
        if (models.size() != 0) {
            StatisticsModel statModel = models.get(models.size() - 1);
            if (statModel.code.equals(newPageCode)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 进home
     */
    public void enterHome() {
        // Unwinds the detail-page codes first, so that a 001 model they were covering becomes the
        // top and can then be popped.
        pushPageCodes(true);
        popIfTopIs("001");
    }

    /**
     * 依次弹出顶层的页面code
     */
    public void pushPageCodes(boolean needPop) {
        // Each step pops only if that code is on top at that moment, so the order decides which
        // nestings unwind. A 014 above a 015 is removed, but a 015 above a 014 stays after the 014
        // check, and when needPop is false every model under a top 015 is kept.
        popIfTopIs("002");
        if (needPop) {
            popIfTopIs("015");
        }
        popIfTopIs("014");
        popIfTopIs("020");
        popIfTopIs("016");
        popIfTopIs("017");
        popIfTopIs("018");
        popIfTopIs("019");
    }

    /**
     * 选择（点击）事件统计
     *
     * @param clickId
     * @param clickPageCode 页面code
     */
    public void sendEventClick(Context context, String clickPageCode, String clickId) {
        try {
            String code;
            // Without a click id the path is the page code followed by 001001, so page code 002000
            // gives 002000001001.
            if (StringUtils.isNull(clickId)) {
                code = clickPageCode + "001" + "001";
            } else {
                code = clickPageCode + clickId;
            }
            StringBuilder sb = new StringBuilder(baseUrl);
            sb.append("?").append("action=" + "eventClick");
            sb.append("&").append("path=" + URLEncoder.encode(code));
            sendUrl(context, sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String buildUrl(String suffix) {
        // Accumulates the separator-joined trail that becomes the path parameter.
        StringBuilder sb = new StringBuilder("");// 最终的行程路径

        StringBuilder sbUrl = new StringBuilder(baseUrl);
        sbUrl.append("?");
        sbUrl.append("action=" + "eventClick");

        StatisticsModel statModel = null;
        try {
            HashMap<String, String> pairs = new HashMap<String, String>();
            // Defaults to the bottom of the stack, so the trail covers the whole stack when no 016
            // or 020 model is present.
            int topAction = 0;

            /**查出最后一个016或020的位置，行程从这里开始**/
            for (int i = 0; i < models.size(); i++) {
                statModel = models.get(i);
                if (statModel.code.equals("016") || statModel.code.equals("020")) {
                    topAction = i;
                }
            }

            // For codes 001, 016, 014 with action names 000001, 002003, 000004, topAction is 1 and
            // the trail is 016002003|014000004.
            for (int i = topAction; i < models.size(); i++) {
                statModel = models.get(i);
                String code = statModel.code + (statModel.action.name);
                if (i == topAction) {//第一次进入不需要分割符
                    sb.append(code);
                } else {
                    sb.append(SEPARATOR + code);
                }
                // Parameters from all models in the trail merge into one map, so a key set on a
                // higher model overwrites the same key from a lower one.
                for (Map.Entry<String, String> entry : statModel.action.params.entrySet()) {
                    if (statModel.action != null && entry.getKey() != null && entry.getValue() != null) {
                        pairs.put(entry.getKey().toString(), entry.getValue().toString());
                    }
                }
            }

            // The suffix becomes the final segment of the trail, with a separator added only when
            // the trail does not already end in one.
            if (!StringUtils.isNull(suffix)) {
                if (!sb.toString().endsWith("|")) {
                    sb.append(SEPARATOR + suffix);
                } else {
                    sb.append(suffix);
                }
            }

            // The current path is the first segment joined to the last, so
            // 016002003|014000004|000063 gives 016002003000063.
            String[] mCurrentPaths = sb.toString().split("\\" + SEPARATOR);
            if (mCurrentPaths.length >= 2) {
                String firstPath = mCurrentPaths[0];
                String lastPath = mCurrentPaths[mCurrentPaths.length - 1];
                EcoUtil.mCurrentPath = firstPath + lastPath;
            } else if (mCurrentPaths.length == 1) {
                String firstPath = mCurrentPaths[0];
                EcoUtil.mCurrentPath = firstPath + "000000000";
            } else {
                // Only reached when the trail consists of nothing but separators, because
                // splitting an empty string still yields one empty segment.
                EcoUtil.mCurrentPath = "000000000000000000";
            }

            sbUrl.append("&").append("path=" + URLEncoder.encode(sb.toString()));


            // Each merged parameter becomes its own query pair after the path.
            for (Map.Entry<String, String> entry : pairs.entrySet()) {
                sbUrl.append("&").append(entry.getKey()).append("=").append(entry.getValue());
            }

            LogUtils.debug(TAG, "eco staticstic final url：" + sbUrl.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sbUrl.toString();
    }

    @Override
    protected void sendUrl(final Context context, final String url) {
        // Runs the request on a background task so that network I/O stays off the caller's thread.
        // The request is skipped when there is no connection, and failures are only printed.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LogUtils.debug(TAG, "statistic url = " + url);
        ThreadUtil.runSaleTask(context, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                try {
                    if (NetWorkStatusUtil.isConnected(context)) {
                        if (statisticsManager != null) {
                            statisticsManager.requestStatistics(new HttpHelper(), context, url, "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFinish(Object result) {
            }
        });
    }

    @Override
    protected int getCodeLength() {
        return CODE_LENGTH;
    }

    /**
     * Stores the value under one of the extra keys in the top model's parameters. Codes that are
     * not listed are ignored, and nothing happens when the stack is empty.
     */
    public void putExtraByCode(int code, String extraValue) {
        switch (code) {
            case 63:
            case 73:
            case 3029:
            case 10007:
                this.putTopParam(BRAND_AREA_ID_KEY, extraValue);
                break;
            case 65:
            case 77:
            case 3030:
            case 10008:
                this.putTopParam(ITEM_ID_KEY, extraValue);
                break;
            case 74:
            case 3031:
            case 20001:
                this.putTopParam(ACTIVITY_ID_KEY, extraValue);
                break;
            case 75:
            case 3032:
            case 20002:
                this.putTopParam(CATEGORY_ID_KEY, extraValue);
                break;
            case 78:
            case 3033:
            case 20003:
                this.putTopParam(SUBJECT_ID_KEY, extraValue);
                break;
        }
    }

    /**
     * For the item codes it stores the click id rather than the value; codes that are not listed
     * leave the shared fields unchanged.
     */
    public void setEcoFieldByCode(int code, String value, String clickId) {
        switch (code) {
            case 63:
            case 73:
            case 10007:
                EcoUtil.mCurrentBrandAreaId = value;
                break;
            case 65:
            case 77:
            case 10008:
                EcoUtil.mProductId = clickId;
                break;
            case 74:
            case 20001:
                EcoUtil.mCurrentActivityId = value;
                break;
        }
    }


    /**
     * 读取path对应的code值
     *
     * @param path
     * @return
     */
    public int getPathCodeValue(String path) {
        // Returns the configured code for the path part of a URL string, or -1 when the path is
        // empty, not in the table, or parsing fails.
        int result = -1;
        try {
            // On success, path is replaced by the decoded string, and the lookup below uses that
            // decoded form.
            path = URLDecoder.decode(path, "utf-8");
            Uri uri = Uri.parse(path);
            String destPath = uri.getPath();
            if (StringUtil.isNull(destPath)) {
                return result;
            }
            String url = Function.getWebUrl(uri);
            if (!StringUtil.isNull(url)) {
                if (url.contains(".taobao.") || url.contains(".tmall.")) {
                    destPath = "/tae/web";
                }
                if (url.contains(".oblatia.com") && url.contains("item_detail")) {
                    destPath = "/tae/web";
                }
            }

            Integer value = pathCodes.get(destPath);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The returned value comes from this lookup of the path component in the table loaded by
        // init.
        try {
            Uri uri = Uri.parse(path);
            String destPath = uri.getPath();
            if (!StringUtils.isNull(destPath)) {
                Integer value = pathCodes.get(destPath);

                if (value == null) {
                    return -1;
                } else {
                    return value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The order matters: addIndexedPage replaces the top model's action and its parameters, so the
     * click id and extras must be added after it, and flushing last sends them in this event.
     */
    public void recordEvent(Context context, int fromCode, String carrier, int position, String clickId, String path, String fromValue) {

        AppStatisticsController.getInstance().addIndexedPage(carrier, position);
        AppStatisticsController.getInstance().putTopParam(AppStatisticsController.CLICK_ID_KEY, clickId);
        AppStatisticsController.getInstance().putExtraByCode(fromCode, "" + fromValue);
        // A value that is not numeric is passed on as 0.
        AppStatisticsController.getInstance().setEcoFieldByCode(fromCode, StringUtils.isNumber(fromValue) ? fromValue : "0", clickId);

        // A subject path always ends the trail with the code for 20003, whatever fromCode is.
        if (!StringUtils.isNull(path) && PathUtil.isSubjectPath(path)) {
            AppStatisticsController.getInstance().flushWithSuffix(context, PathUtil.codeOf(20003));
        } else {
            AppStatisticsController.getInstance().flushWithSuffix(context, PathUtil.codeOf(fromCode));
        }
    }

    public void recordEventWithInts(Context context, int fromCode, String carrier, int position, int clickId, String path, int fromValue) {
        recordEvent(context, fromCode, carrier, position, "" + clickId, path, "" + fromValue);
    }

    /**
     * 路径命中统计
     *
     * @param path
     */
    public void recordMatchedPath(String path) {
        // Negative results, including a path with no configured code, record nothing.
        int eventCode = getPathCodeValue(path);
        if (eventCode >= 0) {
            StatisticsParam statsParam = StatisticsParam.builder()
                    .setClickId("0")
                    .setJumpPageCode("005000")
                    .setEventCode(eventCode + "")
                    .setPosition(0).build();
            AppStatisticsController.getInstance().recordParam(statsParam);
        }
    }

    /**
     * Uses the context saved by init for flushing, so it needs init to have run. A non-numeric
     * event code that is not of full length makes Integer.valueOf throw, and the catch means
     * nothing is sent.
     */
    public void recordParam(StatisticsParam statsParam) {
        try {
            AppStatisticsController.getInstance().addIndexedPage(statsParam.getJumpPageCode(), statsParam.getPosition());
            if (!StringUtils.isNull(statsParam.getClickId())) {
                AppStatisticsController.getInstance().putTopParam(AppStatisticsController.CLICK_ID_KEY, statsParam.getClickId());
            }
            HashMap<Integer, String> extraMap = statsParam.getExtraMap();
            for (Map.Entry<Integer, String> extraEntry : extraMap.entrySet()) {
                int fromCode = extraEntry.getKey();
                String fromValue = extraEntry.getValue();
                AppStatisticsController.getInstance().putExtraByCode(fromCode, fromValue);
                AppStatisticsController.getInstance().setEcoFieldByCode(fromCode, StringUtils.isNumber(fromValue) ? fromValue : "0", statsParam.getClickId());
            }
            // The suffix is chosen in this order: a subject path code gives the code for 20003, no
            // event code flushes without a suffix, a full-length code is used as it is, and any
            // other code is converted through PathUtil.codeOf.
            if (!StringUtils.isNull(statsParam.getPathCode()) && PathUtil.isSubjectPath(statsParam.getPathCode())) {
                AppStatisticsController.getInstance().flushWithSuffix(context, PathUtil.codeOf(20003));
            } else if (StringUtils.isNull(statsParam.getEventCode())) {
                AppStatisticsController.getInstance().flush(context);
            } else if (statsParam.getEventCode().length() == FULL_CODE_LENGTH) {
                // 完整长度的eventCode直接作为后缀
                AppStatisticsController.getInstance().flushWithSuffix(context, statsParam.getEventCode());
            } else {
                String majorCode = PathUtil.codeOf(Integer.valueOf(statsParam.getEventCode()));
                AppStatisticsController.getInstance().flushWithSuffix(context, majorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
