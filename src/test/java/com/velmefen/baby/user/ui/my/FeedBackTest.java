package com.velmefen.baby.user.ui.my;

import static com.velmefen.baby.StartTestEnv.await;
import static com.velmefen.baby.StartTestEnv.awaitStarted;
import static com.velmefen.baby.user.ui.MineFragmentTest.mineTab;
import static com.velmefen.baby.user.ui.MineFragmentTest.open;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.framework.biz.ui.photo.PhotoActivity;
import com.oblatia.framework.biz.ui.photo.model.PhotoModel;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.ui.main.timeaxis.DeviceGallery;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.UserTestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The /mine tab's feedback row opens the feedback page, which lists the user's earlier
 * feedback with the contact they gave last, refuses a feedback without a type, and sends one with
 * its type; the server keeps it and it heads the list. A feedback's pictures are drawn in the list
 * from the server's addresses, and the next feedback carries none of them.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {
    private UserTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = UserTestEnv.start();
    }

    private void earlier(Map<String, Object> user, String content, String qq, String telephone, String at) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("id", env.server.store().nextId());
        item.put("user_id", user.get("user_id"));
        item.put("type", 1);
        item.put("tag_id", 2);
        item.put("content", content);
        item.put("qq", qq);
        item.put("telephone", telephone);
        item.put("created_at", at);
        item.put("images", new ArrayList<Object>());
        env.server.store().table("feedback").add(item);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listsAndSendsFeedback() throws Exception {
        Map<String, Object> user = env.serverAccount(env.newPhone(), "feedbk1", "反馈妈");
        env.signIn(user);
        earlier(user, "上传照片很慢", "12345", "", "2016-01-02 10:00:00");
        earlier(user, "照片顺序不对", "", "13900001111", "2016-02-03 10:00:00");

        final FeedBackActivity feedback = open(mineTab().findViewById(R.id.set_tv_feedback), FeedBackActivity.class);
        await(() -> feedback.feedbackList.size() == 2);
        assertEquals("", ((EditText) feedback.findViewById(R.id.et_qq)).getText().toString());
        assertEquals("13900001111", ((EditText) feedback.findViewById(R.id.et_phone)).getText().toString());

        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望可以给照片加滤镜");
        feedback.findViewById(R.id.btn_fankui).performClick();
        assertEquals(feedback.getString(R.string.please_select_type), ShadowToast.getTextOfLatestToast());

        feedback.findViewById(R.id.rl_tags).performClick();
        // the picker draws on a white ground, not see-through over the dimmed screen
        Bitmap sheet = StartTestEnv.drawnDialog();
        assertEquals(Color.WHITE, sheet.getPixel(1, 1));
        assertEquals(Color.WHITE, sheet.getPixel(1, sheet.getHeight() - 2));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnOk).performClick();
        assertEquals("功能建议", ((TextView) feedback.findViewById(R.id.tv_tags)).getText().toString());
        feedback.findViewById(R.id.btn_fankui).performClick();
        await(() -> feedback.feedbackList.size() == 3);
        assertEquals("希望可以给照片加滤镜", feedback.feedbackList.get(0).content);
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> kept = env.server.store().table("feedback");
        Map<String, Object> sent = kept.get(kept.size() - 1);
        assertEquals("希望可以给照片加滤镜", sent.get("content"));
        assertEquals(1, sent.get("tag_id"));
        assertEquals("13900001111", sent.get("telephone"));
        assertEquals(user.get("user_id"), sent.get("user_id"));
    }

    /** signs in, picks count of the device's pictures on the feedback page and sends them with a text */
    private FeedBackActivity sentWithPictures(int count) throws Exception {
        StartTestEnv.signIn(StartTestEnv.newServerAccount("晒图反馈妈"));
        DeviceGallery.install();
        for (int i = 0; i < count; i++) {
            DeviceGallery.addPhoto(StartTestEnv.app(), "IMG_fb" + i + ".jpg", 1500000000L - i * 86400L);
        }
        final FeedBackActivity feedback = open(mineTab().findViewById(R.id.set_tv_feedback), FeedBackActivity.class);
        sendPicked(feedback, count);
        await(() -> feedback.feedbackList.size() == 1);
        return feedback;
    }

    /**
     * once the feedback page's first page has come (with the tags, filling the contact fields),
     * picks the newest count of the device's pictures and sends them with a text; the picked ones
     */
    public static List<PhotoModel> sendPicked(final FeedBackActivity feedback, int count) throws Exception {
        await(() -> !feedback.tagNames.isEmpty());
        feedback.findViewById(R.id.publish_iv1).performClick();
        PhotoActivity picker = Robolectric.buildActivity(PhotoActivity.class, awaitStarted(PhotoActivity.class))
                .setup().get();
        GridView grid = (GridView) picker.findViewById(com.oblatia.framework.biz.R.id.photo_grid);
        List<PhotoModel> picked = new ArrayList<PhotoModel>();
        for (int i = 0; i < count; i++) {
            picked.add((PhotoModel) grid.getAdapter().getItem(i));
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        picker.getTitleBarCommon().getRightTextView().performClick();
        await(() -> picked.stream().allMatch(p -> p.compressPath != null));
        // the first slot shows the picture alone, nothing of the add button behind it
        await(() -> feedback.findViewById(R.id.publish_iv1).getBackground() == null);
        ((EditText) feedback.findViewById(R.id.et_content)).setText("照片上传以后看不清楚");
        ((EditText) feedback.findViewById(R.id.et_qq)).setText("12345");
        feedback.findViewById(R.id.rl_tags).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnOk).performClick();
        feedback.findViewById(R.id.btn_fankui).performClick();
        return picked;
    }

    @Test
    public void picturesAreDrawnFromTheServersAddresses() throws Exception {
        FeedBackActivity feedback = sentWithPictures(2);
        List<String> images = feedback.feedbackList.get(0).images;
        assertEquals(2, images.size());
        // scrolled down to the list below the form
        ((ListView) feedback.findViewById(R.id.listView)).setSelection(1);
        for (String image : images) {
            await(() -> env.server.store().lastCall(new URL(image).getPath()) != null);
            StartTestEnv.served(image);
        }
    }

    @Test
    public void theNextFeedbackCarriesNoneOfTheLastOnesPictures() throws Exception {
        final FeedBackActivity feedback = sentWithPictures(1);
        ((EditText) feedback.findViewById(R.id.et_content)).setText("这次没有照片要反馈");
        feedback.findViewById(R.id.btn_fankui).performClick();
        await(() -> feedback.feedbackList.size() == 2);
        List<Map<String, Object>> kept = env.server.store().table("feedback");
        assertEquals(0, ((List<?>) kept.get(kept.size() - 1).get("images")).size());
    }
}
