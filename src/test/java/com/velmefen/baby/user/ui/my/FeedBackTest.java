package com.velmefen.baby.user.ui.my;

import static com.velmefen.baby.StartTestEnv.await;
import static com.velmefen.baby.user.ui.MineFragmentTest.mineTab;
import static com.velmefen.baby.user.ui.MineFragmentTest.open;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.UserTestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * J39: the /mine tab's feedback row opens the feedback page, which lists the user's earlier
 * feedback with the contact they gave last, refuses a feedback without a type, and sends one with
 * its type; the server keeps it and it heads the list.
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
}
