/*
 * Tests the launcher screen against the local server. Each test seeds the server's app_settings
 * table through setting(), may plant an older baby.db through olderDatabase(), and builds
 * SplashActivity. It then uses StartTestEnv's await and awaitStarted to wait for the stored
 * settings and the next started screen. setUp saves the server's own settings and empties the
 * table, and tearDown puts them back, so each test sees only the records it seeds.
 */
package com.velmefen.baby;

import static com.velmefen.baby.StartTestEnv.app;
import static com.velmefen.baby.StartTestEnv.await;
import static com.velmefen.baby.StartTestEnv.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.velmefen.baby.common.app.Constant;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.velmefen.baby.user.ui.guide.UserGuideActivity;
import com.oblatia.sdk.common.database.BaseContentResolver;
import com.oblatia.sdk.common.database.table.TableUtils;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.velmefen.supportlib.BeanManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

/**
 * The launcher screen fetches the app settings, has the database of an older version migrated
 * and goes on to the guide or the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The running server that LocalServer.start() returns; the tests read and write its store.
     */
    private LocalServer server;
    /** the server's own settings, put back after each test (the server serves the whole run) */
    private final List<Map<String, Object>> seeded = new ArrayList<Map<String, Object>>();

    @Before
    public void setUp() {
        server = LocalServer.start();
        // The records are copied before the clear, since clearing first would lose them for
        // tearDown.
        seeded.addAll(server.store().table("app_settings"));
        server.store().table("app_settings").clear();
    }

    @After
    public void tearDown() {
        // Clearing first drops whatever the test added, so that only the saved records come back.
        server.store().table("app_settings").clear();
        server.store().table("app_settings").addAll(seeded);
    }

    /**
     * Builds one app_settings record. The data key is left out when data is null, as for
     * modeYq_handover_ymforum, which carries only its status.
     */
    private void setting(String type, boolean status, Map<String, Object> data) {
        Map<String, Object> record = new HashMap<String, Object>();
        record.put("type", type);
        record.put("status", status);
        if (data != null) {
            record.put("data", data);
        }
        server.store().table("app_settings").add(record);
    }

    /**
     * Reads the arguments as key, value pairs: map("status", true, "times", 3) gives {status=true,
     * times=3}. An odd count fails at i + 1, and a non-String key fails the cast.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** a baby.db of an older version: the baby table without the later columns, two babies and a photo */
    private static void olderDatabase(int version) {
        // Uses the app's own database path, so the app opens this file when it starts.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app().getDatabasePath("baby.db"), null);
        String babies = TableUtils.getTableName(BabyInfoDO.class);
        // Takes the table name from TableUtils so it matches the name the app's resolver queries;
        // this table has no is_own or identity_name column.
        db.execSQL("CREATE TABLE " + babies + " (columnId INTEGER PRIMARY KEY AUTOINCREMENT, loaal_count INTEGER,"
                + " userId INTEGER, nickname TEXT, avatar TEXT, gender INTEGER, baby_sn TEXT, babyWeight REAL,"
                + " message TEXT, birthday TEXT, picture_count INTEGER, is_new INTEGER, code INTEGER)");
        // Both rows share userId 7; after the rebuild the migration test expects only the second
        // row.
        db.execSQL("INSERT INTO " + babies + " (userId, nickname, gender, baby_sn, birthday, picture_count)"
                + " VALUES (7, '旧名字', 1, 'sn-old', '2014-01-01', 0)");
        db.execSQL("INSERT INTO " + babies + " (userId, nickname, gender, baby_sn, birthday, picture_count)"
                + " VALUES (7, '豆豆', 2, 'sn-7', '2015-03-01', 12)");
        String photos = TableUtils.getTableName(TimeLineModel.class);
        db.execSQL("CREATE TABLE " + photos + " (columnId INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, userId INTEGER,"
                + " baby_sn TEXT, picture_url TEXT, needSync INTEGER)");
        // The photo row belongs to sn-7; the version-3 test expects it still there after the
        // update.
        db.execSQL("INSERT INTO " + photos + " (id, userId, baby_sn, picture_url, needSync) VALUES (31, 7, 'sn-7', 'http://p/1.jpg', 0)");
        // Sets the database's user_version; the tests pass 2 or 3 to choose which upgrade the app
        // runs.
        db.setVersion(version);
        db.close();
    }

    private static List<BabyInfoDO> babies() {
        // Reads through the app's content resolver under the app's package, so it sees the rows as
        // the app stored them.
        return new BaseContentResolver(app(), Constant.packageName).queryAll(BabyInfoDO.class);
    }

    @Test
    public void anUpdateFetchesTheSettingsMigratesTheBabyAndShowsTheUpdateGuide() throws Exception {
        setting("EBMyCart", true, map("url", "http://shop.example/cart"));
        setting("user_delete_topic_review", true, map("del_topic", map("status", true, "times", 3)));
        olderDatabase(2);

        // setup() runs the screen to resumed; the settings fetch and the next screen come later,
        // hence the awaits below.
        Robolectric.buildActivity(SplashActivity.class).setup();

        // what AppConfigurationManager keeps: the shop's cart page, the delete-topic switch
        await(() -> "http://shop.example/cart".equals(FileStoreProxy.getString("eb_cart_url"))
                && FileStoreProxy.getInt("del_topic_times", 0) == 3);
        // Checked only after the await has seen the other two keys, so this key is read after the
        // settings have been stored.
        assertTrue(FileStoreProxy.getBoolean("del_topic_status", false));

        // Takes the first screen the launcher starts.
        Intent next = awaitStarted();
        assertEquals(UserGuideActivity.class.getName(), next.getComponent().getClassName());
        // An update expects welcome type 2, where a first run (next test) expects 1.
        assertEquals(2, next.getIntExtra("key_welcome_type", 0));
        // the rebuilt baby table keeps the latest baby with the columns of today's version
        List<BabyInfoDO> babies = babies();
        assertEquals(1, babies.size());
        assertEquals("豆豆", babies.get(0).getNickname());
        assertEquals("2015-03-01", babies.get(0).getBirthday());
        // No column for these in the old table, so these values come from the rebuild.
        assertEquals(1, babies.get(0).getIs_own());
        assertEquals("妈妈", babies.get(0).getIdentity_name());
        assertEquals(110, VersionCodeUtil.getInstance().getLastVersionCode());
    }

    @Test
    public void theFirstRunShowsTheGuideAndLaterRunsOpenTheMainScreenWithTheLink() throws Exception {
        // No older database and no jump_welcome flag yet, so this launch is a first run.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent first = awaitStarted();
        assertEquals(UserGuideActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(1, first.getIntExtra("key_welcome_type", 0));
        // A first run leaves no recorded last version.
        assertFalse(VersionCodeUtil.getInstance().hasLastVersion());

        // Set before the second launch, which the test then expects to go to MainActivity instead
        // of the guide.
        FileStoreProxy.setBoolean("jump_welcome", true);
        // The link comes in on the launch intent and is expected back unchanged in MainActivity's
        // URL extra, with the /home tab.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("oblatia.yuer:///invite/inputCode"));
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        Intent next = awaitStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/home", next.getStringExtra(MainActivity.TAB_KEY));
        assertEquals("oblatia.yuer:///invite/inputCode", next.getStringExtra(MainActivity.URL));
    }

    @Test
    public void leftWithBackBeforeItsDelayItOpensNoOtherScreen() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back is pressed and the screen is destroyed before the looper runs past its delay.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Ten seconds of looper time lies well past the launcher's delay, so any pending step
        // would have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void anUpdateFromVersionThreeKeepsTheBabiesAndPhotosAsTheyAre() throws Exception {
        // Version 3 is outside both upgrade paths named below, so nothing should change.
        olderDatabase(3);
        Robolectric.buildActivity(SplashActivity.class).setup();
        awaitStarted();
        // only updates from 1 or 2 rebuild the baby table, and only updates to 4 or 5 empty the
        // photos
        assertEquals(1, new BaseContentResolver(app(), Constant.packageName).queryAll(TimeLineModel.class).size());
        assertEquals(2, babies().size());
    }

    @Test
    public void eachSettingLandsWhereTheAppReadsIt() throws Exception {
        // A status of false is expected to leave an empty URL, not the one sent.
        setting("EBMyOrder", false, map("url", "http://shop.example/order"));
        setting("image_upload", true, map("type", 2));
        // Push type 2 is expected to turn useTcpPush off.
        setting("msg_push_type", true, map("type", 2));
        setting("modeYq_handover_ymforum", true, null);
        setting("special_sell_point", true, map("start_time", "2016-11-11 00:00", "end_time", "2016-11-12 00:00"));
        Robolectric.buildActivity(SplashActivity.class).setup();

        // Waits on the end time only; the other settings are checked after it arrives.
        await(() -> FileStoreProxy.getString("eb_reddot_endtime") != null);
        // a switched-off shop page is emptied; the upload engine, push type and community mode
        // follow the server
        assertEquals("", FileStoreProxy.getString("eb_order_url"));
        assertEquals(2, BeanManager.getUtilSaver().getUploadImageWay());
        assertFalse(FileStoreProxy.getBoolean("useTcpPush", true));
        assertTrue(FileStoreProxy.getBoolean("mode_yq_transform_community", false));
        assertEquals("2016-11-11 00:00", FileStoreProxy.getString("eb_reddot_starttime"));
    }
}
