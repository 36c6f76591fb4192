/*
 * Feeds push JSON through the message receiver and counts the notifications in the shadow
 * NotificationManager. The test registers itself on EventBus, and each ShouldRefreshMsgCountEvent
 * bumps a counter. The deliver helper waits for that counter to rise, which is how a test knows
 * the push has been processed. setUp builds the environment and registers; tearDown unregisters so
 * later events do not reach this instance. The three tests cover the notify switch, the no-notice
 * and no-save kinds, and the message list being open.
 */
package com.velmefen.seeyou.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.velmefen.seeyou.message.event.ShouldRefreshMsgCountEvent;
import com.velmefen.seeyou.message.processor.PushMsgProcessorNoSave;
import com.velmefen.seeyou.message.receiver.QuavolixMessageReceiver;
import com.velmefen.seeyou.message.ui.MyMsgActivity;
import com.oblatia.framework.biz.push.socket.model.PushMsgModel;
import com.oblatia.sdk.common.filestore.FileStoreProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

import de.greenrobot.event.EventBus;

/**
 * When a stored push shows in the notification bar: the notify switch of the settings, the
 * processor kinds (no notice, no save) and the message list being on top.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyRulesTest {
    /**
     * A push of type 503 with push_type 5000 and a title, used as the plain notice in every test.
     */
    private static final String NOTICE = "{\"type\":503,\"push_type\":5000,\"message\":{\"push_title\":\"通知\"}}";
    private final AtomicInteger processed = new AtomicInteger();
    private MsgTestEnv env;
    private NotificationManager nm;

    /**
     * EventBus finds this handler by its onEvent name when the test registers itself.
     */
    public void onEvent(ShouldRefreshMsgCountEvent event) {
        processed.incrementAndGet();
    }

    @Before
    public void setUp() throws Exception {
        env = new MsgTestEnv();
        nm = (NotificationManager) env.app.getSystemService(Context.NOTIFICATION_SERVICE);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** Delivers the push and waits until its processor is done; returns the notifications shown. */
    private int deliver(String json) throws Exception {
        // Snapshot taken before delivery, so the wait only ends on this push's event.
        final int before = processed.get();
        new QuavolixMessageReceiver().onReceive(env.app, MsgTestEnv.pushIntent(json));
        MsgTestEnv.await(() -> processed.get() > before);
        // Returns the total shown so far, not only the notifications added by this push.
        return shadowOf(nm).getAllNotifications().size();
    }

    @Test
    public void theNotifySwitchDecidesTheNotification() throws Exception {
        FileStoreProxy.setBoolean("notify_open", false);
        // With the switch off, the stored push shows no notification.
        assertEquals(0, deliver(NOTICE));

        FileStoreProxy.setBoolean("notify_open", true);
        // With the switch on, the second push brings the total to one.
        assertEquals(1, deliver(NOTICE));
        // every push is stored, shown or not
        assertEquals(2, env.stored().size());
    }

    @Test
    public void noNoticeStoresOnlyAndNoSaveNotifiesOnly() throws Exception {
        // With leap_type 3 the push shows nothing but is still stored.
        assertEquals(0, deliver("{\"type\":503,\"leap_type\":3,\"push_type\":5000,\"message\":{}}"));
        assertEquals(1, env.stored().size());

        PushMsgModel model = new PushMsgModel(NOTICE);
        // Run directly, without the receiver or a wait; it shows one notification while the stored
        // count stays at one.
        new PushMsgProcessorNoSave(model).process();
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(1, env.stored().size());
    }

    @Test
    public void noNotificationWhileTheMessageListIsOnTop() throws Exception {
        ActivityController<MyMsgActivity> list = Robolectric.buildActivity(MyMsgActivity.class, new Intent()).setup();
        // While the message list is open, the push is stored but shows no notification.
        assertEquals(0, deliver(NOTICE));
        assertEquals(1, env.stored().size());
        list.pause().stop().destroy();
        // Once the list is destroyed, the next push shows.
        assertEquals(1, deliver(NOTICE));
    }
}
