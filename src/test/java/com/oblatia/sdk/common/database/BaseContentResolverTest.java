package com.oblatia.sdk.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oblatia.sdk.common.database.annotation.MultiUnique;
import com.oblatia.sdk.common.database.annotation.Table;
import com.oblatia.sdk.common.database.annotation.Transient;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Job 1: a data object saved, queried, updated and deleted through BaseDAO, as the app's
 * managers use it: a BaseContentResolver on the authority of a BaseContentProvider subclass.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseContentResolverTest {

    static final String AUTHORITY = "com.oblatia.sdk.test";

    @Table(name = "note")
    public static class NoteDO extends BaseDO {
        @MultiUnique
        public long userId;
        @MultiUnique
        public String day;
        public String title;
        public boolean done;
        @Transient
        public String draft;
    }

    /** Like BabyContentProvider: a DaoConfig keyed by the authority, a file name and a version. */
    public static class NoteProvider extends BaseContentProvider {
        @Override
        protected DaoConfig createDaoConfig() {
            DaoConfig config = new DaoConfig(getContext()) {
                @Override
                public String getDbName() {
                    return AUTHORITY;
                }
            };
            config.setDatabaseName("notes.db");
            config.setDatabaseVersion(3);
            return config;
        }
    }

    private BaseDAO dao;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(NoteProvider.class, AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        dao = new BaseContentResolver(context, AUTHORITY);
    }

    private static NoteDO note(long userId, String day, String title) {
        NoteDO note = new NoteDO();
        note.userId = userId;
        note.day = day;
        note.title = title;
        note.draft = "not stored";
        return note;
    }

    @Test
    public void savesQueriesUpdatesAndDeletes() {
        NoteDO note = note(7, "2024-01-01", "first");
        int id = dao.insert(note);
        assertTrue(id > 0);
        assertEquals(id, note.columnId);

        List<NoteDO> found = dao.query(NoteDO.class, Selector.from(NoteDO.class).where("userId", "=", 7L));
        assertEquals(1, found.size());
        assertEquals("first", found.get(0).title);
        assertFalse(found.get(0).done);
        assertNull(found.get(0).draft);

        note.title = "changed";
        note.done = true;
        assertEquals(1, dao.update(note, "title"));
        NoteDO stored = dao.findFirst(NoteDO.class, Selector.from(NoteDO.class).where("columnId", "=", id));
        assertEquals("changed", stored.title);
        assertFalse("only the named column is written", stored.done);

        assertEquals(1, dao.delete(note));
        assertEquals(0, dao.queryAll(NoteDO.class).size());
    }

    @Test
    public void batchesAndCountsGoThroughTheProvider() {
        assertNull("no table yet", dao.queryAll(NoteDO.class));
        assertEquals(0, dao.count(NoteDO.class, null));

        List<NoteDO> notes = Arrays.asList(note(1, "d1", "a"), note(1, "d2", "b"), note(2, "d1", "c"));
        assertEquals(3, dao.insertAll(notes));
        assertEquals(2, dao.count(NoteDO.class, WhereBuilder.create("userId", "=", 1)));

        List<NoteDO> stored = dao.query(NoteDO.class, Selector.from(NoteDO.class).orderBy("title", true).limit(2));
        assertEquals(Arrays.asList("c", "b"), Arrays.asList(stored.get(0).title, stored.get(1).title));

        for (NoteDO n : stored) {
            n.done = true;
        }
        assertEquals(2, dao.updateAll(stored, "done"));
        assertEquals(2, dao.queryBySql("SELECT * FROM note WHERE done = ?", NoteDO.class, new String[]{"1"}).size());

        assertEquals(2, dao.deleteAll(stored));
        assertEquals(1, dao.deleteAll(NoteDO.class));
    }
}
