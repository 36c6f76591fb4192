/*
 * Bundles lists of ads keyed by integer with a listener and a count; adMap starts null.
 */
package com.quavolix.ad_sdk.model;

import com.quavolix.ad_sdk.OnAdListener;

import java.util.HashMap;
import java.util.List;

/**
 * TaskModel 任务模型
 */
public class TaskModel {

	public HashMap<Integer, List<ADModel>> adMap;
	public OnAdListener adListener;
	public int count;
}
