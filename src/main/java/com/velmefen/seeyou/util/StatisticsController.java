/*
 * Base class that keeps a stack of StatisticsModel objects, sets the action and params of the top
 * one, and leaves storage to subclasses through persist, transformKey and getPadWidth. The list is
 * static, so every instance shares it, and each constructor replaces it with an empty one. Add a
 * model with addModel before calling putParam or currentModel, because those read the last
 * element.
 */
package com.velmefen.seeyou.util;

import android.content.Context;

import com.oblatia.app.common.otherstatistics.StatisticsModel;
import com.oblatia.app.common.otherstatistics.StatisticsModel.ActionModel;

import java.util.ArrayList;

public abstract class StatisticsController {
    /**
     * Shared by all instances; constructing any controller discards the models already held.
     */
    protected static ArrayList<StatisticsModel> models;

    public StatisticsController(){
        models=new ArrayList<StatisticsModel>();
    }
    public StatisticsModel popModel() {
        // Returns null rather than throwing when the stack is empty.
        return models.size() != 0 ? models.remove(models.size() - 1) : null;

    }
    public void addModel(StatisticsModel model) {
        models.add(model);
    }

    public static final String emptyValue = "";


    protected abstract void persist(Context ctx, String version);
    public void recordEvent(String event) {
        String key = event;
        String value = emptyValue;
        String value2 = emptyValue;
        setAction(key, value, value2);

    }

    public void recordSequencedEvent(String event, int sequencedindex) {
        event = formatSequence(event, sequencedindex, getPadWidth());
        recordEvent(event);
    }


    public void setAction(String action, String param, String value) {

        // Replaces the action on the top model, so only the last setAction before an upload
        // remains.
        StatisticsModel statisticsModel = models.size() == 0 ? new StatisticsModel("") : currentModel();
        statisticsModel.action = new ActionModel(action, param, value);

    }

    public void setSequencedAction(String event, int sequencedindex, String param, String value) {
        setAction(formatSequence(event, sequencedindex, getPadWidth()), param, value);
    }

    public void setActionValue(String action, String param, int value) {
        setAction(action, param, String.valueOf(value));
    }


    public void setSequencedActionValue(String event, int sequencedindex, String param, int value) {
        setSequencedAction(event, sequencedindex, param, String.valueOf(value));
    }

    protected abstract int getPadWidth();

    // Adds step + 1 to the numeric base and left-pads the result with zeros to the given width.
    public String formatSequence(String base, int step, int pading) {
        // Throws NumberFormatException for a non-numeric base. For base "3", step 1 and width 3,
        // the sum is 5 and two zeros are added, giving "005"; a result longer than the width gets
        // no padding.
        int start = Integer.parseInt(base);
        String sstart = String.valueOf(start + step + 1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= pading - sstart.length() - 1; i++) {
            sb.append("0");
        }
        sb.append(sstart);

        return sb.toString();
    }

    public void uploadAll(Context ctx) {
        String key = emptyValue;
        upload(ctx, key);
    }

    protected abstract String transformKey(String key);

    public void upload(Context ctx, String keyvalue) {
        // Does nothing when no model is held; otherwise the subclass transforms the key, and the
        // result reaches persist as its second argument.
        if (models.size() > 0) {
            String key = transformKey(keyvalue);
            persist(ctx, key);
        }
    }
    public StatisticsModel currentModel() {
        // On an empty list, ArrayList.get(-1) throws IndexOutOfBoundsException.
        return models.get(models.size() - 1);
    }
    public void putParam(String key ,String value){
        // Writes into the current action of the top model, so call setAction first.
        ActionModel actionModel=currentModel().action;
        actionModel.params.put(key,value);
    }
    public void putIntParam(String key ,int value){
        ActionModel actionModel=currentModel().action;
        // The int is stored as its decimal string.
        actionModel.params.put(key,value+"");
    }
}
