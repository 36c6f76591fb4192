/*
 * Checks how DefaultBaseDAO turns a model class into a table on the first write. Each instance
 * field becomes a column, including inherited ones, except the static, @Transient and List fields
 * of Item; @Column renames a column, and execAfterTableCreated runs once the table exists. A row
 * with an equal @Unique value, or with equal values in every @MultiUnique field, replaces the
 * older row. A table that already exists without some fields' columns gets those columns added.
 * Each test gets its own in-memory database.
 */
package com.oblatia.sdk.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblatia.sdk.common.database.annotation.Column;
import com.oblatia.sdk.common.database.annotation.Id;
import com.oblatia.sdk.common.database.annotation.MultiUnique;
import com.oblatia.sdk.common.database.annotation.Table;
import com.oblatia.sdk.common.database.annotation.Transient;
import com.oblatia.sdk.common.database.annotation.Unique;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.table.TableUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tables made from the model classes' fields and annotations.
 */
@RunWith(RobolectricTestRunner.class)
public class TableRulesTest {

    public static class BaseItem {
        @Id(column = "columnId")
        public int columnId;
        public String inherited;
    }

    /**
     * The index statement names rule_item, the table this annotation creates, and the first test
     * checks that the index exists after the first insert.
     */
    @Table(name = "rule_item", execAfterTableCreated = "CREATE INDEX rule_item_code ON rule_item (code)")
    public static class Item extends BaseItem {
        public static int COUNTER;
        @Unique
        public String code;
        @Column(column = "orderId")
        public int order;
        @Transient
        public String skipped;
        public List<String> unsupported = new ArrayList<String>();
        public Integer amount;
    }

    /**
     * userId and day together form the unique key: a row with the same pair replaces the old one,
     * while a different day adds a row.
     */
    @Table(name = "rule_pair")
    public static class Pair extends BaseDO {
        @MultiUnique
        public long userId;
        @MultiUnique
        public String day;
        public String info;
    }

    private SQLiteDatabase db;
    private DefaultBaseDAO dao;

    @Before
    public void setUp() {
        db = SQLiteDatabase.create(null);
        dao = new DefaultBaseDAO(db);
    }

    @After
    public void tearDown() {
        db.close();
    }

    private Set<String> columns(String table) {
        Set<String> names = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return names;
    }

    private Item item(String code, int order) {
        Item item = new Item();
        item.code = code;
        item.order = order;
        item.inherited = "from base";
        return item;
    }

    @Test
    public void columnsComeFromFieldsAndAnnotations() {
        // The first insert creates rule_item and returns a positive id.
        assertTrue(dao.insert(item("a", 1)) > 0);

        assertEquals(new HashSet<String>(Arrays.asList("columnId", "inherited", "code", "orderId", "amount")),
                columns("rule_item"));
        Cursor index = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'index' AND name = 'rule_item_code'", null);
        assertEquals("execAfterTableCreated ran", 1, index.getCount());
        index.close();

        Item stored = dao.queryAll(Item.class).get(0);
        assertEquals(1, stored.order);
        assertEquals("from base", stored.inherited);
        // A class without @Table takes its table name from its full class name, with the dots
        // turned into underscores.
        assertEquals("com_oblatia_sdk_common_database_BaseDO", TableUtils.getTableName(BaseDO.class));
    }

    @Test
    public void uniqueColumnsReplaceTheOlderRow() {
        dao.insert(item("a", 1));
        dao.insert(item("b", 2));
        // code "a" is @Unique, so this row replaces the first one. Ordered by orderId ascending,
        // "b" (order 2) then comes before the new "a" (order 3).
        dao.insert(item("a", 3));
        List<Item> items = dao.query(Item.class, Selector.from(Item.class).orderBy("orderId", false));
        assertEquals(2, items.size());
        assertEquals(Arrays.asList("b", "a"), Arrays.asList(items.get(0).code, items.get(1).code));

        Pair first = new Pair();
        first.userId = 1;
        first.day = "d1";
        first.info = "old";
        Pair otherDay = new Pair();
        otherDay.userId = 1;
        otherDay.day = "d2";
        Pair sameKeys = new Pair();
        sameKeys.userId = 1;
        sameKeys.day = "d1";
        sameKeys.info = "new";
        // insertAll counts three inserts even though the third replaced the first, so the table
        // holds 2 rows and the d1 row has info "new".
        assertEquals(3, dao.insertAll(Arrays.asList(first, otherDay, sameKeys)));
        assertEquals(2, dao.count(Pair.class, null));
        assertEquals("new", dao.findFirst(Pair.class, Selector.from(Pair.class).where("day", "=", "d1")).info);
    }

    @Test
    public void anOlderTableGetsTheColumnsItLacks() {
        // Makes an older rule_pair with only columnId and userId. The insert below adds the day
        // and info columns instead of failing, and the stored info comes back.
        db.execSQL("CREATE TABLE rule_pair (columnId INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER)");
        Pair pair = new Pair();
        pair.userId = 5;
        pair.day = "d1";
        pair.info = "kept";
        assertTrue(dao.insert(pair) > 0);
        assertEquals(new HashSet<String>(Arrays.asList("columnId", "userId", "day", "info")), columns("rule_pair"));
        assertEquals("kept", dao.queryAll(Pair.class).get(0).info);
    }
}
