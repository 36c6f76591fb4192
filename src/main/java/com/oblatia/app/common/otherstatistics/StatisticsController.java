/*
 * Keeps a stack of StatisticsModel entries that subclasses turn into a statistics request. Page
 * codes are added by replacing the action of the top model, not by pushing, and computeNextCode
 * derives indexed codes from a base code. flush passes the stack to the subclass's buildUrl and
 * sendUrl, and does nothing when the stack is empty.
 */
package com.oblatia.app.common.otherstatistics;

import android.content.Context;

import java.util.ArrayList;

/**
 * 统计类的抽象工具类,模块级别统计实现统一继承类
 */
public abstract class StatisticsController {
    public static final String EMPTY = "";
    /**
     * The end of the list is the top of the stack.
     */
    protected ArrayList<StatisticsModel>    models    = new ArrayList<StatisticsModel>();

    public StatisticsController() {
        super();
    }

    /**
     * 将顶层的信息从堆栈中移除 如果不可移除，不移除
     */
    public StatisticsModel popIfRemovable() {
        // The top model is removed only when it is flagged removable; otherwise it stays and null
        // is returned.
        if (models.size() == 0) { return null; }
        StatisticsModel sm = models.get(models.size() - 1);
        if (sm.removable) {
            if (models.remove(sm)) {
                return sm;
            }
        }
        return null;
    }

    /**
     * 移除顶层的操作代码和详情
     */
    public StatisticsModel popTop() {
        if (models.size() == 0) { return null; }
        StatisticsModel sm = models.get(models.size() - 1);
        // ArrayList.remove(Object) removes the first matching element, so a model instance pushed
        // twice is taken from its lowest position.
        if (models.remove(sm)) {
            return sm;
        }
        return null;
    }

    public void push(StatisticsModel statisticsModel) {
        models.add(statisticsModel);
    }

    /**
     * 设置模块代码
     */
    public void addPageCode(String code) {
        setTopAction(code, EMPTY, EMPTY);
    }

    /**
     * 设置模块代码,根据index
     */
    public void addIndexedPage(String code, int index) {
        code = computeNextCode(code, index, getCodeLength());
        addPageCode(code);
    }

    /**
     * 加入操作代码和详情
     */
    public void setTopAction(String firstCode, String param, String value) {
        // Replacing the action discards any parameters set earlier on the top model.
        StatisticsModel sm = null;
        if (models.size() == 0) {
            sm = new StatisticsModel(EMPTY);
        } else {
            sm = peekTop();
        }
        if (sm == null) {
            sm = new StatisticsModel(EMPTY);
        }
        sm.action = new StatisticsModel.ActionModel(firstCode, param, value);
    }

    /**
     * 设置操作代码和详情
     */
    public void setTopActionInt(String firstCode, String param, int value) {
        setTopAction(firstCode, param, value + "");
    }
    /**
     * 设置操作代码和详情,根据index
     */
    public void setTopActionIndexed(String code, int index, String param, String value) {
        code = computeNextCode(code, index, getCodeLength());
        setTopAction(code, param, value);
    }

    /**
     * 设置操作代码和详情,根据index
     */
    public void setTopActionIndexedInt(String code, int index, String param, int value) {
        setTopActionIndexed(code, index, param, String.valueOf(value));
    }

    /**
     * 根据元素的位置index计算其position code
     */
    public String computeNextCode(String code,int index,int codeLength){
        // Leading zeros are lost when the code is parsed and restored by padding. Code 002000 with
        // index 2 gives 2003, padded to 002003. A result at or beyond codeLength digits is not
        // padded.
        int temp = Integer.parseInt(code);
        temp = temp +(index+1);
        String tempStr = String.valueOf(temp);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<=codeLength-tempStr.length()-1;i++){
            sb.append("0");
        }
        sb.append(tempStr);
        return sb.toString();
    }

    public void flush(Context context) {
        flushWithSuffix(context, EMPTY);
    }

    /**
     * Nothing is built or sent while the stack is empty.
     */
    public void flushWithSuffix(Context context, String removingSuffix) {
        if (models.size() > 0) {
            sendUrl(context, buildUrl(removingSuffix));
        }
    }

    /**
     * 根据当前路径和后缀生成统计url
     *
     * @return 生成的url
     */
    protected abstract String buildUrl(String removingSuffix);

    protected abstract void sendUrl(Context context, String url);

    protected abstract int getCodeLength();

    public StatisticsModel peekTop() {
        if(models.size() ==0) return null;
        return models.get(models.size() - 1);
    }

    public void putTopParam(String key, String val) {
        StatisticsModel topMode = peekTop();
        // Does nothing when the stack is empty.
        if (topMode != null) {topMode.action.params.put(key, val);}
    }
    public void putTopIntParam(String key, int val) {
        StatisticsModel topMode = peekTop();
        if (topMode != null) {topMode.action.params.put(key, val+"");}
    }
}
