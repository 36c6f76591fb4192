/*
 * Builds and searches a city list for selection. loadCities returns the cities already stored
 * through baseDAO. If there are none, it parses the bundled cities asset, a JSON object whose
 * sorted keys become header rows (city_type 1), each followed by its city rows (city_type 2) with
 * initials and pinyin, and then saves that list. searchCities matches a typed key against the
 * Chinese name, pinyin or initials of type-2 entries. PinyinBiao converts Han characters with
 * pinyin4j using a lazily built uppercase, toneless format.
 */
package com.velmefen.baby.user.manager.my;

import android.content.Context;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.user.data.MyCityDO;
import com.velmefen.baby.user.manager.BabyUserManager;
import com.oblatia.sdk.core.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCityManager extends BabyUserManager {

    /**
     * Taken from the application when the manager is constructed; loadCities uses it to reach the
     * assets.
     */
    private Context context = BabyApplication.getContext();
    List<MyCityDO> cityCache = new ArrayList<MyCityDO>();
    List<MyCityDO> cityList = new ArrayList<MyCityDO>();

    @Inject
    public MyCityManager() {
    }

    public List<MyCityDO> loadCities() {
        List<MyCityDO> list = queryCities();
        // The asset is parsed only when the stored table is null or empty, so after a successful
        // save later calls read the database instead.
        if (list == null || list.size() <= 0) {
            try {
                list = new ArrayList<MyCityDO>();
                InputStream is = context.getResources().getAssets().open("cities");
                // available() is treated as the full length of the asset, and a single read fills
                // the buffer, which is then decoded as UTF-8.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                String json = new String(buffer, "utf-8");
                JSONObject jsonObject = new JSONObject(json);
                // Keys are sorted by String.compareTo, so header rows appear in code-point order,
                // each followed by its cities in array order; a key with two cities adds three
                // rows.
                for (String key : toSortedList(jsonObject.keys())) {
                    MyCityDO mcdo = new MyCityDO();
                    mcdo.city_type = 1;
                    mcdo.city_zh_name = key;
                    list.add(mcdo);
                    JSONArray array = jsonObject.getJSONArray(key);
                    for (int i = 0; i < array.length(); i++) {
                        MyCityDO mcdo1 = new MyCityDO();
                        mcdo1.city_zh_name = array.getString(i);
                        mcdo1.city_type = 2;
                        // These five names bypass PinyinBiao, which takes only the first reading
                        // pinyin4j returns for each character; their first characters have more
                        // than one reading.
                        if (mcdo1.city_zh_name.equals("厦门")) {
                            mcdo1.city_initial_name = "XM";
                            mcdo1.city_py_name = "XIAMEN";
                        } else if (mcdo1.city_zh_name.equals("长春")) {
                            mcdo1.city_initial_name = "CC";
                            mcdo1.city_py_name = "CHANGCHUN";
                        } else if (mcdo1.city_zh_name.equals("长沙")) {
                            mcdo1.city_initial_name = "CS";
                            mcdo1.city_py_name = "CHANGSHA";
                        } else if (mcdo1.city_zh_name.equals("长治")) {
                            mcdo1.city_initial_name = "CZ";
                            mcdo1.city_py_name = "CHANGZHI";
                        } else if (mcdo1.city_zh_name.equals("重庆")) {
                            mcdo1.city_initial_name = "CQ";
                            mcdo1.city_py_name = "CHONGQING";
                        }else {
                            // For an all-Han name the initials are one uppercase letter per
                            // character and the full pinyin has no spaces, so a two-character name
                            // gives two letters and one joined word.
                            mcdo1.city_initial_name = PinyinBiao.toPinyin(mcdo1.city_zh_name);
                            mcdo1.city_py_name = PinyinBiao.toSpacedPinyin(mcdo1.city_zh_name);
                        }
                        list.add(mcdo1);
                    }
                }
                // Saving happens only after the whole asset has been parsed; an exception before
                // this point skips the save and returns whatever rows were built so far.
                saveCities(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public List<String> toSortedList(Iterator<String> iter) {
        List<String> result = new ArrayList<String>();
        while (iter.hasNext()) {
            result.add(iter.next());
        }
        // Sorts in place and returns the same list instance.
        return sortStrings(result);
    }

    private static List<String> sortStrings(List<String> array) {
        Collections.sort(array, new Comparator() {
            @Override
            public int compare(Object o, Object o1) {
                return ((String) o).compareTo((String) o1);
            }
        });
        return array;
    }

    private void clearCache() {
        try {
            cityCache.clear();
            cityList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<MyCityDO> queryCities() {
        return baseDAO.queryAll(MyCityDO.class);
    }

    private int saveCities(List<MyCityDO> list) {
        return baseDAO.insertAll(list);
    }

    /**
     * 搜索城市名
     *
     * @param key
     * @return
     */
    public List<MyCityDO> searchCities(String key, List<MyCityDO> cities) {
        List<MyCityDO> searchCities = new ArrayList<MyCityDO>();
        if (!StringUtils.isEmpty(key)) {
            // Builds a pattern in which each key character must start a later space-separated
            // word: for key BJ the loop yields B.*\sJ.*\s, and trimming the last two characters
            // leaves B.*\sJ.*.
            StringBuilder myRegex = new StringBuilder();
            for (int i = 0; i < key.length(); i++) {
                myRegex.append(key.charAt(i) == '*' ? "\\*" : key.charAt(i)).append(".*\\s");
            }
            myRegex.delete(myRegex.length() - 2, myRegex.length());
            // Escapes * for the substring patterns regex1, regex4 and regex5, as the loop above
            // already did for myRegex.
            key = key.replace("*", "\\*");
            // regex1 finds the key anywhere; regex2 and regex3 match the key letters as word
            // starts, from the beginning or after any space; regex4 and regex5 match the key at
            // the start of the whole string or at the start of any later word.
            String regex1 = ".*" + key + ".*";
            String regex2 = "^" + myRegex.toString();
            String regex3 = ".*\\s" + myRegex.toString();
            String regex4 = "^" + key + ".*";
            String regex5 = ".*\\s" + key + ".*";
            boolean canAdd = false;
            // Scanning starts at index 11, so the first eleven entries of cities are never
            // matched.
            for (int i = 11;i < cities.size();i++) {
                // A failure on one entry, such as a null name field, is printed and only that
                // entry is skipped.
                try {
                    MyCityDO object = cities.get(i);
                    // Header rows are never added. The chain stops at the first pattern that
                    // matches, and the Chinese name is uppercased before matching while pinyin and
                    // initials are matched as stored.
                    if (object.getCity_type()==2) {
                        if (object.getCity_zh_name().toUpperCase().matches(regex1)) {
                            canAdd = true;
                        } else if (object.getCity_py_name().matches(regex2)) {
                            canAdd = true;
                        } else if (object.getCity_py_name().matches(regex3)) {
                            canAdd = true;
                        } else if (object.getCity_py_name().matches(regex4)) {
                            canAdd = true;
                        } else if (object.getCity_py_name().matches(regex5)) {
                            canAdd = true;
                        } else if (object.getCity_initial_name().matches(regex4)) {
                            canAdd = true;
                        }
                    }
                    if (canAdd) {
                        searchCities.add(cities.get(i));
                        canAdd = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return searchCities;
    }

    public static class PinyinBiao {

        /**
         * Built on first use by initFormat with uppercase letters and no tone marks, and shared by
         * both converters.
         */
        private static HanyuPinyinOutputFormat format = null;

        private static void initFormat() {
            format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        }

        public static String toPinyin(String str) {
            String value = str;
            if (str == null || "".equals(str)) {
                return value;
            }
            if (format == null) {
                initFormat();
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < str.length(); i++) {
                // Characters above 128 go through pinyin4j and contribute the first letter of
                // their first reading, so a character whose first reading is BEI adds B. Other
                // characters, and any character whose lookup throws, are copied as they are.
                if (str.charAt(i) > 128) {
                    try {
                        sb.append(PinyinHelper.toHanyuPinyinStringArray(str.charAt(i), format)[0].charAt(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                        sb.append(str.charAt(i));
                    }
                } else {
                    sb.append(str.charAt(i));
                }
            }
            value = sb.toString();
            return value;
        }

        public static String toSpacedPinyin(String str) {
            String value = str;
            // When the byte length equals the char count, as it does for ASCII text in UTF-8, the
            // string is returned unchanged.
            if (str == null || "".equals(str) || str.getBytes().length == str.length()) {
                return value;
            }
            if (format == null) {
                initFormat();
            }
            StringBuilder sb = new StringBuilder();
            boolean isHan = false;
            // The first character is handled outside the loop; if it is not Han it is dropped and
            // isHan stays false.
            if (str.charAt(0) > 128) {
                isHan = true;
                try {
                    sb.append(PinyinHelper.toHanyuPinyinStringArray(str.charAt(0), format)[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // For two Han characters, then one ASCII letter, then one Han character, with readings
            // P1, P2 and P3, the result is P1P2, a space, then P3.
            for (int i = 1; i < str.length(); i++) {
                if (str.charAt(i) > 128) {
                    isHan = true;
                    try {
                        sb.append(PinyinHelper.toHanyuPinyinStringArray(str.charAt(i), format)[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // non-Han characters are not copied; only a separator follows a Han run
                    if (isHan) {
                        sb.append(" ");
                    }
                    isHan = false;
                }
            }
            value = sb.toString();
            return value;
        }

    }
}
