/*
 * Publishes topics through PublishActivity under Robolectric against the fake community server,
 * covering a picked picture, a chosen tag, and a resend after the server refuses a topic. A
 * picture is put on the device by writing a PNG into the app's files and registering the nested
 * MediaStore provider under the platform media authority, so a query on that authority returns the
 * rows in MediaStore.rows. Each test opens the publish screen from the circle's right title
 * button, fills title and content, sends, then polls the server's community_topics table and call
 * log through StartTestEnv.await. The row helper finds a topic in the circle's list so tests can
 * wait for it and open its row.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.biz.ui.photo.PhotoActivity;
import com.oblatia.sdk.core.StringUtils;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.CommunityTestEnv;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * From a circle's publish button a topic with a text and a picked picture is published (the
 * picture's compressed copy uploaded first) under the account's name, and the circle shows it with
 * its reply count and opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /** the device's media store: one picture */
    public static class MediaStore extends ContentProvider {
        /**
         * Rows returned by every query; static so pictureOnDevice can fill it before the provider
         * instance exists, and cleared there so a row from an earlier test does not remain.
         */
        static final List<Object[]> rows = new ArrayList<Object[]>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns come from the caller's projection, so each row needs exactly as many values
            // as the projection has columns, in that order; selection, arguments and sort order
            // are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The write operations do nothing and return null or 0, so any insert, delete or update
         * reports no change.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a blank 1600 by 1200 PNG under the app's files directory and lists it as the only
     * media row; the upload test expects the compressed copy at 1280 by 960, the same 4:3 shape
     * with the long side at 1280.
     */
    static File pictureOnDevice(CommunityTestEnv env) throws Exception {
        File dir = new File(env.app.getFilesDir(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, "IMG_31.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        MediaStore.rows.clear();
        // The same value goes in once as given and once divided by 1000, for example 1500000000000
        // and 1500000000.
        long taken = 1500000000000L;
        MediaStore.rows.add(new Object[]{1, file.getAbsolutePath(), taken, taken / 1000, 9L, "Camera"});
        // Registering under android.provider.MediaStore.AUTHORITY sends content queries for that
        // authority to this class.
        Robolectric.setupContentProvider(MediaStore.class, android.provider.MediaStore.AUTHORITY);
        return file;
    }

    /** the position of the topic's row in the circle's list, -1 when it shows none */
    static int row(ListView list, String title) {
        ListAdapter topics = list.getAdapter();
        for (int i = 0; i < topics.getCount(); i++) {
            // The instanceof check skips headers and other non-topic items; the first row with a
            // matching title wins.
            if (topics.getItem(i) instanceof TopicModel && title.equals(((TopicModel) topics.getItem(i)).title)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTopicWithAPickedPictureIsPublishedUnderTheAccountsName() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.signIn("晒娃妈妈");
        final long forum = env.addForum("晒娃圈", "");
        env.addTopic(forum, "晒晒满月照", "2016-07-01 10:00:00");
        env.join(forum);
        pictureOnDevice(env);
        final CommunityBlockActivity circle = env.openCircle("晒娃圈");
        final ListView list = (ListView) circle.findViewById(android.R.id.list);
        // Waiting for the seeded topic and a shown publish button makes sure the circle has loaded
        // before the button is clicked.
        StartTestEnv.await(() -> row(list, "晒晒满月照") >= 0 && circle.findViewById(R.id.ivRight).isShown());
        circle.findViewById(R.id.ivRight).performClick();
        final PublishActivity publish = env.next(PublishActivity.class);
        ((EditText) publish.findViewById(R.id.editTitle)).setText("宝宝第一次翻身");
        ((EditText) publish.findViewById(R.id.editContent)).setText("今天下午自己翻过去了，好开心");

        // the add cell of the picture grid shows its picture and opens the picker; the picked
        // picture comes back
        GridView grid = (GridView) publish.findViewById(R.id.gv_photo);
        // The add cell is the grid's last child; the count of 2 after one pick below is one
        // picture cell plus this one.
        int add = grid.getChildCount() - 1;
        View cell = grid.getChildAt(add);
        // Drawing the cell into an offscreen bitmap and reading its centre pixel checks the add
        // cell draws something, with alpha above zero, rather than nothing.
        Bitmap drawn = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(drawn));
        assertTrue(Color.alpha(drawn.getPixel(cell.getWidth() / 2, cell.getHeight() / 2)) > 0);
        grid.performItemClick(grid.getChildAt(add), add, add);
        PhotoActivity picker = env.next(PhotoActivity.class);
        GridView photos = (GridView) picker.findViewById(com.oblatia.framework.biz.R.id.photo_grid);
        // The first photo is picked by clicking a freshly made view for position 0, then the
        // picker's right title text confirms the choice.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        picker.getTitleBarCommon().getRightTextView().performClick();
        assertEquals(2, grid.getAdapter().getCount());
        // picturePaths fills after the picker returns without blocking, so it is polled rather
        // than read at once.
        StartTestEnv.await(() -> publish.picturePaths.size() == 1);
        // the picture (a clear one) shows in the first cell, nothing of the add cell behind it
        StartTestEnv.await(() -> Color.alpha(TopicDetailTest.middle(grid.getChildAt(0))) == 0);

        // sending uploads the picture, then publishes the topic, which the circle shows first
        publish.findViewById(R.id.publish_tv_right).performClick();
        // A one-element array lets the lambda hand back the last topic found in this forum, since
        // a local variable cannot be reassigned inside a lambda.
        final Map<String, Object>[] kept = new Map[1];
        StartTestEnv.await(() -> {
            for (Map<String, Object> topic : env.table("community_topics")) {
                if (String.valueOf(forum).equals(String.valueOf(topic.get("forum_id")))) {
                    kept[0] = topic;
                }
            }
            // Also waiting for isFinishing puts the checks after the screen has closed.
            return kept[0] != null && publish.isFinishing();
        });
        assertEquals("宝宝第一次翻身", kept[0].get("title"));
        assertEquals("今天下午自己翻过去了，好开心", kept[0].get("content"));
        assertEquals("晒娃妈妈", kept[0].get("publisher_name"));
        // publisher_id can come back as any Number type, hence longValue before comparing with the
        // account's id.
        assertEquals(env.userId(), ((Number) kept[0].get("publisher_id")).longValue());
        // the picture goes up as its compressed copy: a JPEG named with the size it was written at
        final String name = StringUtils.getFileName(String.valueOf(((List<?>) kept[0].get("images")).get(0)));
        byte[] uploaded = env.server.store().files().get(name);
        BitmapFactory.Options copy = new BitmapFactory.Options();
        copy.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outMimeType, outWidth and outHeight are filled; no bitmap
        // is built.
        BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length, copy);
        assertEquals("image/jpeg", copy.outMimeType);
        // A 1600 by 1200 original scaled by 0.8 gives 1280 by 960, so the name must end in
        // _1280_960.jpg and the decoded bounds must agree with it.
        assertTrue(name, name.endsWith("_1280_960.jpg") && copy.outWidth == 1280 && copy.outHeight == 960);
        StartTestEnv.await(() -> row(list, "宝宝第一次翻身") >= 0);
        // its row draws the picture from the server that keeps it
        StartTestEnv.await(() -> env.server.store().lastCall("/" + name) != null);

        // its row counts its replies and opens it
        View mine = list.getAdapter().getView(row(list, "宝宝第一次翻身"), null, list);
        // The new topic has no replies, so its count reads 0 once spaces are trimmed.
        assertEquals("0", ((TextView) mine.findViewById(R.id.tvCommentCount)).getText().toString().trim());
        mine.performClick();
        // The row's click must start TopicDetailActivity with the topic's id as an int extra; the
        // default 0 for a missing extra would not match.
        assertEquals(CommunityTestEnv.id(kept[0]), StartTestEnv.awaitStarted(TopicDetailActivity.class).getIntExtra("topic_id", 0));
    }

    @Test
    public void aTagChosenFromTheCirclesTagsIsSentWithTheTopic() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.signIn("求助妈妈");
        long forum = env.addForum("好孕妈妈圈", "");
        // The forum just added is the last row of community_forums; its tags get two entries, ids
        // 31 and 32.
        env.table("community_forums").get(env.table("community_forums").size() - 1).put("tags",
                JSON.parseArray("[{\"id\":31,\"name\":\"经验\"},{\"id\":32,\"name\":\"求助\"}]"));
        env.join(forum);
        final CommunityBlockActivity circle = env.openCircle("好孕妈妈圈");
        StartTestEnv.await(() -> circle.findViewById(R.id.ivRight).isShown());
        circle.findViewById(R.id.ivRight).performClick();
        final PublishActivity publish = env.next(PublishActivity.class);
        // the circle's tags come with it, or from the circle's info when it had none yet
        StartTestEnv.await(() -> publish.markList.size() == 2);
        ((EditText) publish.findViewById(R.id.editTitle)).setText("宝宝发烧怎么办求助");
        ((EditText) publish.findViewById(R.id.editContent)).setText("三十八度五，要不要去医院");

        // the sheet shows the circle's tags; tapping 求助 closes it and shows it on the screen
        publish.findViewById(R.id.linearMark).performClick();
        // Idling the main looper runs the posted work that shows the tag sheet, so getLatestDialog
        // returns it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(StartTestEnv.withText(sheet.getWindow().getDecorView(), "经验"));
        TextView help = (TextView) StartTestEnv.withText(sheet.getWindow().getDecorView(), "求助");
        // The tag's TextView sits directly in the grid, so its parent is the grid and
        // getPositionForView gives its position there.
        GridView tags = (GridView) help.getParent();
        tags.performItemClick(help, tags.getPositionForView(help), 0);
        assertFalse(sheet.isShowing());
        assertEquals("求助", ((TextView) publish.findViewById(R.id.tvMark)).getText().toString());

        // the topic goes out with that tag's id, and the circle's topic keeps it
        publish.findViewById(R.id.publish_tv_right).performClick();
        final String path = "/community/forums/" + forum + "/topics";
        StartTestEnv.await(() -> env.server.store().lastCall(path) != null);
        // param with an empty default reads the tag_id the request carried; choosing the second
        // tag must send 32.
        assertEquals("32", env.server.store().lastCall(path).param("tag_id", ""));
        StartTestEnv.await(() -> publish.isFinishing());
        List<Object> kept = new ArrayList<Object>();
        for (Map<String, Object> topic : env.table("community_topics")) {
            if (String.valueOf(forum).equals(String.valueOf(topic.get("forum_id")))) {
                kept.add(topic.get("tag_id"));
            }
        }
        // Exactly one topic exists in this forum, and it keeps tag_id 32 as a string.
        assertEquals(Arrays.asList("32"), kept);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTopicTheServerRefusedGoesOutWithItsPictureWhenSentAgain() throws Exception {
        // A blank title with a picture makes the server refuse the topic after the upload; a
        // resend with a real title must keep exactly one image whose file the server holds.
        final CommunityTestEnv env = CommunityTestEnv.signIn("重发妈妈");
        final long forum = env.addForum("重发圈", "");
        env.join(forum);
        pictureOnDevice(env);
        final CommunityBlockActivity circle = env.openCircle("重发圈");
        StartTestEnv.await(() -> circle.findViewById(R.id.ivRight).isShown());
        circle.findViewById(R.id.ivRight).performClick();
        final PublishActivity publish = env.next(PublishActivity.class);
        GridView grid = (GridView) publish.findViewById(R.id.gv_photo);
        int add = grid.getChildCount() - 1;
        grid.performItemClick(grid.getChildAt(add), add, add);
        PhotoActivity picker = env.next(PhotoActivity.class);
        GridView photos = (GridView) picker.findViewById(com.oblatia.framework.biz.R.id.photo_grid);
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        picker.getTitleBarCommon().getRightTextView().performClick();
        StartTestEnv.await(() -> publish.picturePaths.size() == 1);

        // a title of blanks passes the screen's count; the server refuses it once the picture is up
        ((EditText) publish.findViewById(R.id.editTitle)).setText("    ");
        ((EditText) publish.findViewById(R.id.editContent)).setText("宝宝今天自己坐起来了");
        publish.findViewById(R.id.publish_tv_right).performClick();
        final String path = "/community/forums/" + forum + "/topics";
        // Waiting for the refused call and for publishing to clear means the second send starts
        // only after the first attempt is over.
        StartTestEnv.await(() -> env.server.store().lastCall(path) != null && !publish.publishing);

        // with a real title the topic goes out, with the picture that went up the first time
        ((EditText) publish.findViewById(R.id.editTitle)).setText("宝宝会坐了");
        publish.findViewById(R.id.publish_tv_right).performClick();
        final List<?>[] images = new List[1];
        StartTestEnv.await(() -> {
            for (Map<String, Object> topic : env.table("community_topics")) {
                if (String.valueOf(forum).equals(String.valueOf(topic.get("forum_id")))) {
                    images[0] = (List<?>) topic.get("images");
                }
            }
            return images[0] != null;
        });
        assertEquals(1, images[0].size());
        // The image's file name must be a key in the server's file store, so the resent topic
        // points at an uploaded file.
        assertNotNull(env.server.store().files().get(StringUtils.getFileName(String.valueOf(images[0].get(0)))));
    }
}
