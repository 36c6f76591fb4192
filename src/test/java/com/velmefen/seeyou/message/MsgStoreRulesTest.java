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
 * How stored messages are kept and listed: at most getMaxCount per user (the oldest go), replies
 * one row each, other kinds one row per kind whose read mark covers the whole kind.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgStoreRulesTest {

    private static BaseNotifyDO notify(int type, String title, long time) {
        BaseNotifyDO notify = new BaseNotifyDO();
        notify.type = type;
        notify.userId = MsgTestEnv.USER_ID;
        notify.created_at = time;
        notify.josnStr = "{\"type\":" + (type + 500) + ",\"message\":{\"title\":\"" + title + "\"}}";
        return notify;
    }

    @Test
    public void onlyTheNewestUpToTheLimitAreKept() {
        MsgManager manager = new MsgTestEnv().msgManager();
        manager.saveNotifies(Arrays.asList(notify(1, "a", 1000), notify(1, "b", 2000)));
        manager.saveNotifies(Arrays.asList(notify(1, "c", 3000), notify(1, "d", 4000)));

        List<BaseNotifyDO> kept = manager.getNotifyList(MsgTestEnv.USER_ID);
        assertEquals(3, kept.size());
        assertEquals(4000, kept.get(0).created_at);
        assertEquals(2000, kept.get(2).created_at);
        assertEquals(0, manager.getNotifyList(MsgTestEnv.USER_ID + 1).size());
    }

    @Test
    public void repliesStaySeparateAndNoticesMergeIntoOneRow() throws Exception {
        final MsgTestEnv env = new MsgTestEnv();
        MsgManager manager = env.msgManager();
        BaseNotifyDO readNotice = notify(3, "old", 1000);
        readNotice.is_read = true;
        manager.saveNotifies(Arrays.asList(readNotice, notify(3, "new", 2000), notify(1, "reply", 3000)));
        MyMsgController controller = env.graph.get(MyMsgController.class);

        List<MsgModel> all = new ArrayList<MsgModel>();
        for (BaseNotifyDO stored : manager.getNotifyList(MsgTestEnv.USER_ID)) {
            MsgModel model = MsgModel.create(stored.josnStr);
            model.id = stored.id;
            model.type = stored.type;
            model.is_read = stored.is_read;
            all.add(model);
        }
        List<MsgModel> rows = controller.mergeMessages(all);
        assertEquals(2, rows.size());
        MsgModel noticeRow = rows.get(1);
        assertEquals("new", noticeRow.message.title);
        assertEquals(1, noticeRow.unread_count);
        assertFalse(noticeRow.is_read);
        assertEquals(2, controller.countUnread(rows));

        controller.markRead(noticeRow);
        MsgTestEnv.await(() -> manager.getUnreadCount(MsgTestEnv.USER_ID) == 1);
        for (BaseNotifyDO stored : manager.getNotifyList(MsgTestEnv.USER_ID)) {
            assertEquals(stored.type == 3, stored.is_read);
        }
        assertTrue(manager.getNotifyList(MsgTestEnv.USER_ID).get(0).type == 1);
    }
}
