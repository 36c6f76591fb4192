package com.oblatia.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The string rules the screens and models lean on: empty versus null-like text, lengths that
 * count a Chinese character as two (nickname limit 16, "less than one han"), numbers read from
 * text, and JSON fields that come as numbers, as text or not at all.
 */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void emptinessLengthsAndNumbers() {
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isEmpty(" "));
        assertTrue(StringUtils.isNull(" null "));
        assertTrue(StringUtils.isNull("  "));
        assertFalse(StringUtils.isNull("0"));

        assertEquals(1, StringUtils.getCharCount("a"));
        assertEquals(2, StringUtils.getCharCount("宝"));
        assertEquals(20, StringUtils.getCharCount("宝宝的名字叫小明明Ab"));

        assertEquals(12, StringUtils.toInt(" 12 "));
        assertEquals(3, StringUtils.toInt("3.9"));
        assertEquals(0, StringUtils.toInt("abc"));
        assertEquals(0, StringUtils.toInt(null));
    }

    @Test
    public void jsonFieldsAsNumberTextOrMissing() throws Exception {
        JSONObject json = new JSONObject("{\"id\":42,\"count\":\"7\",\"name\":null,\"joined\":1,\"off\":\"false\"}");
        assertEquals(42, StringUtils.getJsonInt(json, "id"));
        assertEquals(7, StringUtils.getInt(json, "count"));
        assertEquals(-10000, StringUtils.getIntOrDefault(json, "total_score", -10000));
        assertEquals("", StringUtils.getJsonString(json, "name"));
        assertEquals("42", StringUtils.getJsonString(json, "id"));
        assertTrue(StringUtils.getBoolean(json, "joined"));
        assertFalse(StringUtils.getJsonBoolean(json, "off"));
    }
}
