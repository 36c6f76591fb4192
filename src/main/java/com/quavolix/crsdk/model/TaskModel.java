package com.quavolix.crsdk.model;

import com.quavolix.crsdk.OnCrListener;

import java.util.HashMap;
import java.util.List;

/**
 * The outcome of an ad request, handed from the request thread to the main thread: the ads by
 * position, and the request they answer.
 */
public class TaskModel {
    public HashMap<Integer, List<CRModel>> adMap;
    public OnCrListener listener;
    public int positionId;
    public CRRequestConfig config;
}
