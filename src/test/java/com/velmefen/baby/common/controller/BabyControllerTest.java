/*
 * Checks that BabyController sends a baby's data and avatar to the local server. Posting a baby or
 * polling one delivers its result through EventBus to Subscriber. An avatar upload reports through
 * the listener passed in. Both store their result in one shared reference that awaitEvent waits on
 * and clears, so a test's steps must each wait for their own result before the next call.
 */
package com.velmefen.baby.common.controller;

import com.velmefen.baby.StartTestEnv;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.event.PollUpdateBabyEvent;
import com.velmefen.baby.common.manager.BabyManager;
import com.velmefen.baby.common.manager.UserAvatarManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;
import localserver.Call;
import localserver.LocalServer;

/**
 * BabyController sends the baby's data and avatar to the baby server (the local one here) and
 * hands back what the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyControllerTest {
    private LocalServer server;
    private Application app;
    private BabyController controller;
    /**
     * Set from the EventBus subscriber or the upload listener, possibly off the test thread, and
     * read on the test thread. Hence the atomic reference.
     */
    private final AtomicReference<Object> event = new AtomicReference<Object>();

    /**
     * EventBus picks the onEvent method by the parameter's type. Both methods only store the event
     * for awaitEvent.
     */
    public class Subscriber {
        public void onEvent(BabyController.PostBabyInfoSuccessEvent e) {
            event.set(e);
        }

        public void onEvent(PollUpdateBabyEvent e) {
            event.set(e);
        }
    }

    private final Subscriber subscriber = new Subscriber();
    private String token;

    @Before
    public void setUp() {
        server = LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        // Signs in an account created on the server and keeps its token, which the post must send
        // in the Authorization header.
        token = StartTestEnv.signIn(StartTestEnv.newServerAccount("米粒妈")).getAuthToken();
        controller = new BabyController();
        // The controller's managers are set by hand here.
        controller.mBabyManager = new BabyManager();
        controller.userAvatarManager = new UserAvatarManager();
        EventBus.getDefault().register(subscriber);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(subscriber);
    }

    /**
     * Polls for up to 15 seconds, idling the main looper each round so events posted to the main
     * thread are delivered. It returns null if nothing came. getAndSet clears the slot, so the
     * next wait cannot see this result.
     */
    private Object awaitEvent() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (event.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return event.getAndSet(null);
    }

    @Test
    public void postedBabyComesBackWithTheNumberTheServerGaveIt() throws Exception {
        // A null baby number posts a new baby, and the server's reply carries the number it gave.
        controller.postMultiBabyInfo("", "小米粒", "2015-03-08", 2, null);
        BabyController.PostBabyInfoSuccessEvent posted = (BabyController.PostBabyInfoSuccessEvent) awaitEvent();
        assertTrue(posted.success);
        BabyInfoDO baby = posted.babyInfo;
        assertEquals("小米粒", baby.getNickname());
        assertEquals("2015-03-08", baby.getBirthday());
        assertEquals(2, baby.getGender());
        assertNotNull(baby.getBaby_sn());
        Call call = server.store().lastCall("/post_multi_baby_data");
        // The token is sent with the prefix "XDS ".
        assertEquals("XDS " + token, call.header("Authorization"));

        // the same number edits that baby, and the poll reads the edit back
        controller.postMultiBabyInfo("", "米粒", "2015-03-09", 2, baby.getBaby_sn());
        assertEquals("米粒", ((BabyController.PostBabyInfoSuccessEvent) awaitEvent()).babyInfo.getNickname());
        controller.requestMultiBabySn(true, baby.getBaby_sn(), 1, 4);
        BabyInfoDO polled = ((PollUpdateBabyEvent) awaitEvent()).babyInfo;
        assertEquals(baby.getBaby_sn(), polled.getBaby_sn());
        assertEquals("2015-03-09", polled.getBirthday());
        // The polled baby has the same local id, so the edit updated the existing row instead of
        // adding one.
        assertEquals(baby.getId(), polled.getId());
    }

    @Test
    public void babyAvatarIsUploadedUnderItsOwnNameWithTheTokenTheServerIssued() throws Exception {
        byte[] bytes = "baby-avatar-jpeg".getBytes("UTF-8");
        // The file's name is the name the avatar is stored under on the server.
        File file = new File(app.getCacheDir(), "baby_avatar_77.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        controller.uploadBabyAvatar(file.getAbsolutePath(), 2, new BabyController.uploadAvatarListener() {
            @Override
            public void onUploadProcess(String strUrl, int nPercent, String strFilename) {
            }

            @Override
            public void onUploadSuccess(String strUrl, String strFilename) {
                event.set("ok " + strFilename);
            }

            @Override
            public void onUploadFail(String strUrl, String msg, String strFileName) {
                event.set("failed " + msg);
            }
        });
        assertEquals("ok baby_avatar_77.jpg", awaitEvent());
        // The token is requested with the file name as its scope, and the upload is then stored
        // under that name with the same bytes.
        assertEquals("baby_avatar_77.jpg", server.store().lastCall("/get_baby_avatar_token").param("scope", null));
        assertArrayEquals(bytes, server.store().files().get("baby_avatar_77.jpg"));
    }
}
