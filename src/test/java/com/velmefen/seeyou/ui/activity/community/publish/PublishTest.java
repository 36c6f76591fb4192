package com.velmefen.seeyou.ui.activity.community.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.oblatia.framework.biz.ui.photo.PhotoActivity;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.CommunityTestEnv;
import com.velmefen.seeyou.ui.activity.community.event.PublishTopicSuccessEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * J31: a topic is published in a circle with a text and a picked picture (uploaded to the image
 * server first); an empty title or body is refused before anything is sent; a draft left on the
 * way out is restored when the screen opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /** the device's media store: the pictures in rows */
    public static class MediaStore extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<Object[]>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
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

    /** what the circle screens hear of a new topic */
    public static class Published {
        final List<PublishTopicSuccessEvent> events = new ArrayList<PublishTopicSuccessEvent>();

        public void onEventMainThread(PublishTopicSuccessEvent event) {
            events.add(event);
        }
    }

    static PublishActivity open(CommunityTestEnv env, int forumId) {
        PublishActivity.start(env.app, forumId, "晒娃圈", null, false, 9, false, false, false, 0, false);
        Intent started = shadowOf(env.app).getNextStartedActivity();
        return Robolectric.buildActivity(PublishActivity.class, started).setup().get();
    }

    static String text(PublishActivity publish, int id) {
        return ((TextView) publish.findViewById(id)).getText().toString();
    }

    static List<Map<String, Object>> topicsOf(CommunityTestEnv env, int forumId) {
        List<Map<String, Object>> topics = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> topic : env.table("community_topics")) {
            if (String.valueOf(forumId).equals(String.valueOf(topic.get("forum_id")))) {
                topics.add(topic);
            }
        }
        return topics;
    }

    /** one picture in the device's media store */
    static File pictureOnDevice(CommunityTestEnv env) throws Exception {
        File dir = new File(env.app.getFilesDir(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, "IMG_31.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        MediaStore.rows.clear();
        long taken = 1500000000000L;
        MediaStore.rows.add(new Object[]{1, file.getAbsolutePath(), taken, taken / 1000, 9L, "Camera"});
        Robolectric.setupContentProvider(MediaStore.class, android.provider.MediaStore.AUTHORITY);
        return file;
    }

    @Test
    public void aTopicWithAPickedPictureIsPublished() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.start("tok-j31", 7031);
        env.addForum(810, "晒娃圈", "");
        env.join(810);
        File picture = pictureOnDevice(env);
        Published listener = new Published();
        final List<PublishTopicSuccessEvent> published = listener.events;
        EventBus.getDefault().register(listener);
        try {
            final PublishActivity publish = open(env, 810);
            ((EditText) publish.findViewById(R.id.editTitle)).setText("宝宝第一次翻身");
            ((EditText) publish.findViewById(R.id.editContent)).setText("今天下午自己翻过去了，好开心");

            // the add cell of the picture grid opens the picker; the picked picture comes back
            GridView grid = (GridView) publish.findViewById(R.id.gv_photo);
            int add = grid.getChildCount() - 1;
            grid.performItemClick(grid.getChildAt(add), add, add);
            PhotoActivity picker = Robolectric.buildActivity(PhotoActivity.class,
                    shadowOf(env.app).getNextStartedActivity()).setup().get();
            GridView photos = (GridView) picker.findViewById(com.oblatia.framework.biz.R.id.photo_grid);
            photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
            picker.getTitleBarCommon().getRightTextView().performClick();
            assertEquals(2, grid.getAdapter().getCount());

            // sending uploads the picture, then publishes the topic with its address
            publish.findViewById(R.id.publish_tv_right).performClick();
            CommunityTestEnv.await(() -> topicsOf(env, 810).size() == 1 && published.size() == 1);
            Map<String, Object> topic = topicsOf(env, 810).get(0);
            assertEquals("宝宝第一次翻身", topic.get("title"));
            assertEquals("今天下午自己翻过去了，好开心", topic.get("content"));
            assertEquals(Arrays.asList("http://images.example/IMG_31.png"), new ArrayList<Object>((List<?>) topic.get("images")));
            assertArrayEquals(Files.readAllBytes(picture.toPath()), env.server.store().files().get("IMG_31.png"));
            assertEquals(7031L, ((Number) topic.get("publisher_id")).longValue());

            // the circle screens hear of the new topic, and the screen closes
            assertEquals(810, published.get(0).forumId);
            assertEquals(String.valueOf(topic.get("id")), published.get(0).topicModel.id);
            assertEquals("宝宝第一次翻身", published.get(0).topicModel.title);
            CommunityTestEnv.await(publish::isFinishing);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void anEmptyTitleOrBodyIsRefused() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.start("tok-j31b", 7032);
        env.addForum(811, "辅食圈", "");
        env.join(811);
        PublishActivity publish = open(env, 811);

        publish.findViewById(R.id.publish_tv_right).performClick();
        assertEquals("写个响亮的标题吧~", ShadowToast.getTextOfLatestToast());

        ((EditText) publish.findViewById(R.id.editTitle)).setText("南瓜泥怎么做");
        publish.findViewById(R.id.publish_tv_right).performClick();
        assertEquals("您还没有输入任何内容", ShadowToast.getTextOfLatestToast());

        // nothing was sent, and the screen stays
        CommunityTestEnv.await(() -> true);
        assertTrue(topicsOf(env, 811).isEmpty());
        assertTrue(!publish.isFinishing());
    }

    @Test
    public void aDraftIsKeptAndRestored() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.start("tok-j31c", 7033);
        env.addForum(812, "早教圈", "");
        env.join(812);
        PublishActivity publish = open(env, 812);
        ((EditText) publish.findViewById(R.id.editTitle)).setText("绘本推荐");
        ((EditText) publish.findViewById(R.id.editContent)).setText("一岁半适合看什么绘本");

        // leaving asks whether to keep the draft; keeping it saves it
        publish.findViewById(R.id.publish_iv_left).performClick();
        View keep = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存");
        while (!keep.hasOnClickListeners()) {
            keep = (View) keep.getParent();
        }
        keep.performClick();

        // the next time the screen opens for that circle, the draft is back
        PublishActivity again = open(env, 812);
        assertEquals("绘本推荐", text(again, R.id.editTitle));
        assertEquals("一岁半适合看什么绘本", text(again, R.id.editContent));

        // another circle starts empty
        env.addForum(813, "睡眠圈", "");
        PublishActivity other = open(env, 813);
        assertEquals("", text(other, R.id.editTitle));
        assertEquals("", text(other, R.id.editContent));
    }

    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
