package com.velmefen.seeyou.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.velmefen.seeyou.message.data.BaseNotifyDO;
import com.velmefen.seeyou.message.receiver.QuavolixMessageReceiver;
import com.velmefen.seeyou.message.ui.MyMsgActivity;
import com.velmefen.seeyou.message.ui.MyNotifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


/**
 * A push reaches the receiver, goes through the processor its type picks, is stored for the
 * user, raises a notification that opens the screen its push type names, shows in the message
 * list, and tapping the row opens the screen of its kind.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageJobTest {

    @Test
    public void pushIsStoredNotifiedListedAndOpened() throws Exception {
        final MsgTestEnv env = new MsgTestEnv();
        final NotificationManager nm = (NotificationManager) env.app.getSystemService(Context.NOTIFICATION_SERVICE);

        new QuavolixMessageReceiver().onReceive(env.app, MsgTestEnv.pushIntent(
                "{\"type\":503,\"push_type\":5000,\"message\":{\"title\":\"系统通知\",\"push_title\":\"你有一条新通知\"}}"));
        MsgTestEnv.await(() -> env.stored().size() == 1 && shadowOf(nm).getAllNotifications().size() == 1);

        BaseNotifyDO stored = env.stored().get(0);
        assertEquals(3, stored.type);
        assertEquals(5000, stored.push_type);
        assertFalse(stored.is_read);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("你有一条新通知", shadowOf(notification).getContentText().toString());
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MyMsgActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("is_from_notify", false));

        ActivityController<MyMsgActivity> controller = Robolectric.buildActivity(MyMsgActivity.class, opened).setup();
        MyMsgActivity activity = controller.get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pulllistview)).getRefreshableView();
        MsgTestEnv.await(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.ll_msg_content).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyNotifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("msg_type", 0));
        MsgTestEnv.await(() -> env.stored().get(0).is_read);
        controller.pause().stop().destroy();
    }
}
