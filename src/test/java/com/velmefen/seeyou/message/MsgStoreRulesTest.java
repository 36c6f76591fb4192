/*
 * Checks how MsgManager stores notifications and how MyMsgController merges them into list rows,
 * with each test building its own MsgTestEnv and signed-in user. The helper builds a stored row
 * for that user with a given kind, title and time. The first test saves 501 rows and expects the
 * oldest to be dropped, and another user id to see none. The second test saves two notices of one
 * kind and a reply, then merges them into rows. It checks that marking the merged row read marks
 * every stored notice of that kind.
 */
package com.velmefen.seeyou.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velmefen.seeyou.message.app.MyMsgController;
import com.velmefen.seeyou.message.data.BaseNotifyDO;
import com.velmefen.seeyou.message.data.MsgModel;
import com.velmefen.seeyou.message.manager.MsgManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How stored messages are kept and listed: at most the app's limit per user (the oldest go), replies
 * one row each, other kinds one row per kind whose read mark covers the whole kind.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgStoreRulesTest {

    private MsgTestEnv env;

    /**
     * Reads env.userId, so env must be set first; the JSON type is the kind plus 500, e.g. kind 1
     * gives 501, with the title under "message".
     */
    private BaseNotifyDO notify(int type, String title, long time) {
        BaseNotifyDO notify = new BaseNotifyDO();
        notify.type = type;
        notify.userId = env.userId;
        notify.created_at = time;
        notify.josnStr = "{\"type\":" + (type + 500) + ",\"message\":{\"title\":\"" + title + "\"}}";
        return notify;
    }

    @Test
    public void onlyTheNewestUpToTheLimitAreKept() throws Exception {
        env = new MsgTestEnv();
        MsgManager manager = env.msgManager();
        // the app keeps 500 a user
        List<BaseNotifyDO> many = new ArrayList<BaseNotifyDO>();
        // 500 rows with times 1000 to 500000.
        for (int i = 1; i <= 500; i++) {
            many.add(notify(1, "m" + i, 1000 * i));
        }
        manager.saveNotifies(many);
        // One more row at 501000 takes the user past the limit.
        manager.saveNotifies(Arrays.asList(notify(1, "newest", 1000 * 501)));

        List<BaseNotifyDO> kept = manager.getNotifyList(env.userId);
        assertEquals(500, kept.size());
        // The list comes newest first: index 0 is 501000, the last is 2000, so the row at 1000 was
        // dropped.
        assertEquals(501000, kept.get(0).created_at);
        assertEquals(2000, kept.get(499).created_at);
        // Another user id has no rows at all.
        assertEquals(0, manager.getNotifyList(env.userId + 1).size());
    }

    @Test
    public void repliesStaySeparateAndNoticesMergeIntoOneRow() throws Exception {
        env = new MsgTestEnv();
        MsgManager manager = env.msgManager();
        BaseNotifyDO readNotice = notify(3, "old", 1000);
        // One notice is already read, so only the newer notice counts as unread.
        readNotice.is_read = true;
        manager.saveNotifies(Arrays.asList(readNotice, notify(3, "new", 2000), notify(1, "reply", 3000)));
        MyMsgController controller = new MyMsgController(manager);

        List<MsgModel> all = new ArrayList<MsgModel>();
        // Rebuilds the models from the stored rows by parsing the JSON and copying the id, kind
        // and read mark.
        for (BaseNotifyDO stored : manager.getNotifyList(env.userId)) {
            MsgModel model = MsgModel.create(stored.josnStr);
            model.id = stored.id;
            model.type = stored.type;
            model.is_read = stored.is_read;
            all.add(model);
        }
        List<MsgModel> rows = controller.mergeMessages(all);
        // Two rows: the reply, and the two notices merged into one row at index 1 that carries the
        // newest title.
        assertEquals(2, rows.size());
        MsgModel noticeRow = rows.get(1);
        assertEquals("new", noticeRow.message.title);
        assertEquals(1, noticeRow.unread_count);
        assertFalse(noticeRow.is_read);
        // Two unread in all: the reply plus the merged notice row.
        assertEquals(2, controller.countUnread(rows));

        controller.markRead(noticeRow);
        // Polled until the unread count falls from 2 to 1, leaving the reply alone unread.
        MsgTestEnv.await(() -> manager.getUnreadCount(env.userId) == 1);
        for (BaseNotifyDO stored : manager.getNotifyList(env.userId)) {
            // Every stored notice is now read and the reply is not.
            assertEquals(stored.type == 3, stored.is_read);
        }
        // Newest first again: the reply at 3000 heads the list.
        assertTrue(manager.getNotifyList(env.userId).get(0).type == 1);
    }
}
