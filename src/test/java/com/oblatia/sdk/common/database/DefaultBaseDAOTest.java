/*
 * Checks DefaultBaseDAO against a fresh in-memory SQLite database for each test. Reads and deletes
 * on a table that was never created return null or 0, while a table that was created and then
 * emptied reads as an empty list. Inserts fill the entity's columnId, and insertOrUpdate and save
 * use that id to rewrite the existing row. A second insert of the same entity returns 0, and
 * update or delete of an entity whose id was never set return 0 and leave the rows unchanged.
 */
package com.oblatia.sdk.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.oblatia.sdk.common.database.annotation.Table;
import com.oblatia.sdk.common.database.annotation.Unique;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The BaseDAO rules the managers rely on: null for a table not made yet, insert-or-update by id,
 * save replacing by id, and id-based writes doing nothing for an entity without id.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultBaseDAOTest {

    @Table(name = "reminder")
    public static class Reminder extends BaseDO {
        @Unique
        public int type;
        public boolean enable;
        public String content;
    }

    private SQLiteDatabase db;
    private BaseDAO dao;

    @Before
    public void setUp() {
        // create(null) gives an in-memory database, so each test starts with no tables and nothing
        // is left after tearDown closes it.
        db = SQLiteDatabase.create(null);
        dao = new DefaultBaseDAO(db);
    }

    @After
    public void tearDown() {
        db.close();
    }

    private static Reminder reminder(int type, String content) {
        Reminder reminder = new Reminder();
        reminder.type = type;
        reminder.content = content;
        return reminder;
    }

    @Test
    public void readsTellAMissingTableFromAnEmptyOne() {
        // The table only comes into being through a write, so before any insert every read returns
        // null rather than an empty list, and delete returns 0.
        assertNull(dao.queryAll(Reminder.class));
        assertNull(dao.queryFirst(Reminder.class, Selector.from(Reminder.class)));
        assertNull(dao.queryBySql("SELECT * FROM reminder", Reminder.class, new String[0]));
        assertEquals(0, dao.delete(Reminder.class, WhereBuilder.create("type", "=", 1)));

        // This insert creates the table; deleting its one row leaves the table in place but empty,
        // so queryAll now returns an empty list instead of null.
        dao.insert(reminder(1, "x"));
        dao.deleteAll(Reminder.class);
        List<Reminder> empty = dao.queryAll(Reminder.class);
        assertNotNull(empty);
        assertTrue(empty.isEmpty());
    }

    @Test
    public void insertOrUpdateWritesTheRowOfTheId() {
        Reminder reminder = reminder(1, "first");
        // insertOrUpdate returns 1 for the row it wrote, and for an entity without id it stores
        // the new id back into columnId.
        assertEquals(1, dao.insertOrUpdate(reminder));
        assertTrue(reminder.columnId > 0);

        Reminder loaded = dao.queryEntity(Reminder.class, Selector.from(Reminder.class).where("type", "=", 1));
        loaded.enable = true;
        // loaded carries the stored columnId, so this second call updates that row instead of
        // adding one: there is still one row, same id, with enable now true.
        assertEquals(1, dao.insertOrUpdate(loaded));
        List<Reminder> all = dao.queryAll(Reminder.class);
        assertEquals(1, all.size());
        assertTrue(all.get(0).enable);
        assertEquals(loaded.columnId, all.get(0).columnId);
    }

    @Test
    public void saveReplacesByIdWhereInsertFails() {
        Reminder reminder = reminder(1, "old");
        int id = dao.insert(reminder);
        reminder.content = "new";
        // reminder already holds the id from the first insert, so insert refuses it and returns 0,
        // whereas save replaces the row and returns that same id.
        assertEquals(0, dao.insert(reminder));
        assertEquals(id, dao.save(reminder));
        assertEquals("new", dao.queryAll(Reminder.class).get(0).content);

        // noId never went through insert, so its columnId is unset; update and delete by id both
        // return 0, and the stored content stays "new".
        Reminder noId = reminder(1, "none");
        assertEquals(0, dao.update(noId));
        assertEquals(0, dao.delete(noId));
        assertEquals("new", dao.queryAll(Reminder.class).get(0).content);
    }
}
