/*
 * Checks that WhereBuilder and Selector put a ? in the SQL for each non-null value and hand back
 * the values, as strings and in order, as arguments. A null value becomes IS NULL, or IS NOT NULL
 * with !=, and adds no argument. A second test runs such queries on an in-memory database to show
 * that a value containing quotes is matched literally.
 */
package com.oblatia.sdk.common.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.oblatia.sdk.common.database.annotation.Table;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Selector and WhereBuilder: SQL with ? for every value, and the values as arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectorTest {

    @Table(name = "moment")
    public static class Moment extends BaseDO {
        public long userId;
        public String babySn;
        public int isDelete;
        public boolean needSync;
    }

    @Test
    public void valuesBecomeArguments() {
        // Trace of the arguments: 5L gives "5", the two nulls give none, true gives "1" and the
        // string "1" stays "1", so the arguments are 5, 1, 1.
        WhereBuilder where = WhereBuilder.create("userId", "=", 5L).and("babySn", "=", null)
                .and("title", "!=", null).and("needSync", "=", true).and("id", "<", "1");
        assertEquals("userId = ? AND babySn IS NULL AND title IS NOT NULL AND needSync = ? AND id < ?",
                where.getWhereClause());
        assertArrayEquals(new String[]{"5", "1", "1"}, where.getWhereArgs());

        // orderBy with true is written as DESC, and the limit goes into the SQL text as a number,
        // not as an argument.
        Selector selector = Selector.from(Moment.class).where("userId", "=", 5).and("isDelete", "=", 0)
                .orderBy("userId", true).limit(20);
        assertEquals("SELECT * FROM moment WHERE userId = ? AND isDelete = ? ORDER BY userId DESC LIMIT 20",
                selector.toString());
        assertArrayEquals(new String[]{"5", "0"}, selector.getWhereArgs());
    }

    @Test
    public void argumentsMatchByValueNotAsSql() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        BaseDAO dao = new DefaultBaseDAO(db);
        Moment moment = new Moment();
        moment.userId = 5;
        moment.babySn = "it's";
        moment.needSync = true;
        dao.insert(moment);

        // The value holds quotes and OR, but as an argument it is compared as one whole string, so
        // no row matches.
        assertEquals(0, dao.query(Moment.class, Selector.from(Moment.class)
                .where("babySn", "=", "x' OR '1'='1")).size());
        // isDelete given as the string "0" still matches the row's unset isDelete of 0, and
        // needSync true matches the stored true.
        assertEquals(1, dao.query(Moment.class, Selector.from(Moment.class)
                .where("babySn", "=", "it's").and("isDelete", "=", "0").and("needSync", "=", true)).size());
        db.close();
    }
}
