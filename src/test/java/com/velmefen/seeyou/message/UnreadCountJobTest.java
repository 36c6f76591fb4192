package com.velmefen.seeyou.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.velmefen.seeyou.message.data.BaseNotifyDO;
import com.velmefen.seeyou.message.event.MsgCountChangeEvent;
import com.velmefen.seeyou.message.receiver.QuavolixMessageReceiver;
import com.velmefen.seeyou.message.ui.MyMsgActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;

/**
 * The unread count of stored pushes reaches the badge listeners (MsgCountChangeEvent, which the
 * app's ShowMsgController posts); "ignore unread" in the message list marks all read and the count
 * goes back to 0.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreadCountJobTest {
    private final List<Integer> counts = new CopyOnWriteArrayList<Integer>();

    public void onEvent(MsgCountChangeEvent event) {
        counts.add(event.getCount());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void unreadCountReachesBadgesAndMarkingReadClearsIt() throws Exception {
        final MsgTestEnv env = new MsgTestEnv();
        EventBus.getDefault().register(this);
        QuavolixMessageReceiver receiver = new QuavolixMessageReceiver();
        receiver.onReceive(env.app, MsgTestEnv.pushIntent(
                "{\"type\":501,\"push_type\":5009,\"message\":{\"push_title\":\"回复了你\",\"topic_id\":7}}"));
        receiver.onReceive(env.app, MsgTestEnv.pushIntent(
                "{\"type\":503,\"push_type\":5000,\"message\":{\"push_title\":\"通知\"}}"));
        MsgTestEnv.await(() -> env.stored().size() == 2 && !counts.isEmpty() && counts.get(counts.size() - 1) == 2);

        ActivityController<MyMsgActivity> controller = Robolectric.buildActivity(MyMsgActivity.class).setup();
        MyMsgActivity activity = controller.get();
        activity.getTitleBarCommon().getRightTextView().performClick();

        MsgTestEnv.await(() -> counts.get(counts.size() - 1) == 0);
        for (BaseNotifyDO notify : env.stored()) {
            assertTrue(notify.is_read);
        }
        NotificationManager nm = (NotificationManager) env.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        controller.pause().stop().destroy();
    }
}
