/*
 * Loads growth reference tables from four JSON assets: weight and height, each for boys and for
 * girls. Each getter returns its public list field when that field is non-null. Otherwise it reads
 * the asset text with readAsset and converts it with parseWeightHeightList. A single lazily
 * created instance is shared by callers such as DayUtil.
 */
package com.velmefen.baby.found.found.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.velmefen.baby.found.found.data.FoundBabyWHDo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoundBabyWHDate
{
  private static FoundBabyWHDate instance = null;
  /**
   * Cached tables: when one of these is non-null, the matching getter returns it instead of
   * reading the asset.
   */
  public List<FoundBabyWHDo> weightMaleList;
  public List<FoundBabyWHDo> weightFemaleList;
  public List<FoundBabyWHDo> heightMaleList;
  public List<FoundBabyWHDo> heightFemaleList;

  private FoundBabyWHDate() {}

  public static FoundBabyWHDate getInstance()
  {
    if (instance == null) {
      instance = new FoundBabyWHDate();
    }
    return instance;
  }

  public List<FoundBabyWHDo> getHeightFemaleList(Context context) {
    if (this.heightFemaleList != null) {
      return this.heightFemaleList;
    }
    String data = readAsset(context, "babyheight-female.json");
    return parseWeightHeightList(data);
  }

  public List<FoundBabyWHDo> getHeightMaleList(Context context) {
    if (this.heightMaleList != null) {
      return this.heightMaleList;
    }
    String data = readAsset(context, "babyheight-male.json");
    return parseWeightHeightList(data);
  }

  public List<FoundBabyWHDo> getWeightFemaleList(Context context) {
    if (this.weightFemaleList != null) {
      return this.weightFemaleList;
    }
    String data = readAsset(context, "babyweight-female.json");
    return parseWeightHeightList(data);
  }

  public List<FoundBabyWHDo> getWeightMaleList(Context context) {
    if (this.weightMaleList != null) {
      return this.weightMaleList;
    }
    String data = readAsset(context, "babyweight-male.json");
    return parseWeightHeightList(data);
  }

  /**
   * Joins all lines with no separator, which JSON tolerates. If opening or reading fails, the
   * stack trace is printed and whatever was read so far is returned, possibly an empty string.
   */
  public static String readAsset(Context context, String fileName) {
    StringBuilder buf = new StringBuilder();
    try {
      AssetManager assetManager = context.getAssets();
      BufferedReader in = new BufferedReader(
        new InputStreamReader(assetManager.open(fileName)));
      String line;
      while ((line = in.readLine()) != null) {
        buf.append(line);
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

    return buf.toString();
  }

  /**
   * Expects a JSON array of objects whose max1, min1, max2, min2, max3, min3, month and normal
   * values parse as numbers. A JSONException, including one caused by empty or malformed text, is
   * printed, and the rows built before it are returned, so the list can be empty. A non-numeric
   * value throws NumberFormatException, which is not caught here.
   */
  public static List<FoundBabyWHDo> parseWeightHeightList(String data) {
    List<FoundBabyWHDo> dataList = new ArrayList<>();
    try {
      JSONArray jsonArray = new JSONArray(data);
      int size = jsonArray.length();
      for (int i = 0; i < size; i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        FoundBabyWHDo aboutModel = new FoundBabyWHDo();
        aboutModel.max1 = Float.parseFloat(jsonObject.getString("max1"));
        aboutModel.min1 = Float.parseFloat(jsonObject.getString("min1"));
        aboutModel.max2 = Float.parseFloat(jsonObject.getString("max2"));
        aboutModel.min2 = Float.parseFloat(jsonObject.getString("min2"));
        aboutModel.max3 = Float.parseFloat(jsonObject.getString("max3"));
        aboutModel.min3 = Float.parseFloat(jsonObject.getString("min3"));
        aboutModel.month = Integer.parseInt(jsonObject.getString("month"));
        aboutModel.normal = Float.parseFloat(jsonObject.getString("normal"));
        dataList.add(aboutModel);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return dataList;
  }
}
