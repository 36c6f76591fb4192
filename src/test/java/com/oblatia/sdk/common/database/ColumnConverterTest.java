/*
 * Round-trips one row of a class with boolean, integer, long, short, float, double and text fields
 * through an in-memory SQLite database. It checks the raw stored values with SQL, then the fields
 * read back, and parses text with the boolean and long converters directly.
 */
package com.oblatia.sdk.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblatia.sdk.common.database.annotation.Table;
import com.oblatia.sdk.common.database.converter.BooleanColumnConverter;
import com.oblatia.sdk.common.database.converter.LongColumnConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Field values through the column converters: what is stored and what is read back.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnConverterTest {

    @Table(name = "typed")
    public static class Typed extends BaseDO {
        public boolean flag;
        public Boolean boxedFlag;
        public Integer boxedInt;
        public int plainInt = 9;
        public long plainLong;
        public Long boxedLong;
        public short plainShort;
        public float plainFloat;
        public double plainDouble;
        public String text;
    }

    @Test
    public void valuesAreStoredAndReadBack() {
        // A null path gives an in-memory database that is gone once it is closed.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        BaseDAO dao = new DefaultBaseDAO(db);
        Typed typed = new Typed();
        typed.flag = true;
        typed.plainLong = 1L << 40;
        typed.boxedLong = -3L;
        typed.plainShort = 12;
        typed.plainFloat = 1.5f;
        typed.plainDouble = 2.25;
        typed.text = "文本";
        dao.insert(typed);

        // The test creates no table itself, so the insert must have created typed before this raw
        // query.
        Cursor cursor = db.rawQuery("SELECT flag, boxedFlag, typeof(plainFloat) FROM typed", null);
        cursor.moveToFirst();
        assertEquals("true is stored as 1", 1, cursor.getInt(0));
        // boxedFlag was never set, so its null is stored as SQL NULL, not as false.
        assertTrue(cursor.isNull(1));
        assertEquals("real", cursor.getString(2));
        cursor.close();

        // Forcing NULL into a primitive column shows what a read does when the value is missing.
        db.execSQL("UPDATE typed SET plainInt = NULL");
        Typed read = dao.queryAll(Typed.class).get(0);
        assertTrue(read.flag);
        assertNull(read.boxedFlag);
        assertNull(read.boxedInt);
        assertEquals("a NULL column leaves a primitive field as constructed", 9, read.plainInt);
        // 1L << 40 is 1099511627776, beyond int range, so a read that truncated to int would fail
        // here.
        assertEquals(1L << 40, read.plainLong);
        assertEquals(Long.valueOf(-3), read.boxedLong);
        assertEquals(12, read.plainShort);
        // A delta of 0 is enough because 1.5 and 2.25 are exact binary fractions.
        assertEquals(1.5f, read.plainFloat, 0f);
        assertEquals(2.25, read.plainDouble, 0);
        assertEquals("文本", read.text);
        db.close();
    }

    @Test
    public void textIsParsedPerType() {
        BooleanColumnConverter booleans = new BooleanColumnConverter();
        assertTrue(booleans.parseString("1"));
        // 1 and TRUE read as true, t reads as false, and the empty string gives null rather than
        // false.
        assertFalse(booleans.parseString("t"));
        assertTrue(booleans.parseString("TRUE"));
        assertNull(booleans.parseString(""));
        LongColumnConverter longs = new LongColumnConverter();
        assertEquals(Long.valueOf(42), longs.parseString("42"));
        assertNull(longs.parseString(null));
    }
}
