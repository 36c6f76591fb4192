package com.velmefen.baby.user.ui.my;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velmefen.baby.user.R;
import com.velmefen.baby.user.UserTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * J39: the feedback page lists the user's earlier feedback with the contact they gave, refuses a
 * feedback without a type, and sends one with its type; the server keeps it and it heads the list.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {
    private UserTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = UserTestEnv.start();
    }

    @After
    public void tearDown() throws Exception {
        env.finish();
    }

    @Test
    public void listsAndSendsFeedback() throws Exception {
        Map<String, Object> user = env.serverAccount(env.newPhone(), "feedbk1", "反馈妈");
        env.signIn(user);
        Map<String, Object> earlier = new LinkedHashMap<String, Object>();
        earlier.put("id", env.server.store().nextId());
        earlier.put("user_id", user.get("user_id"));
        earlier.put("type", 1);
        earlier.put("tag_id", 2);
        earlier.put("content", "上传照片很慢");
        earlier.put("qq", "12345");
        earlier.put("telephone", "");
        earlier.put("created_at", "2016-01-02 10:00:00");
        earlier.put("images", new ArrayList<Object>());
        env.server.store().table("feedback").add(earlier);

        final FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                new Intent(env.app, FeedBackActivity.class)).setup().get();
        UserTestEnv.await(() -> feedback.feedbackList.size() == 1);
        assertEquals("12345", ((EditText) feedback.findViewById(R.id.et_qq)).getText().toString());

        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望可以给照片加滤镜");
        feedback.findViewById(R.id.btn_fankui).performClick();
        assertEquals(feedback.getString(R.string.please_select_type), ShadowToast.getTextOfLatestToast());

        feedback.findViewById(R.id.rl_tags).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnOk).performClick();
        assertEquals("功能建议", ((TextView) feedback.findViewById(R.id.tv_tags)).getText().toString());
        feedback.findViewById(R.id.btn_fankui).performClick();
        UserTestEnv.await(() -> feedback.feedbackList.size() == 2);
        assertEquals("希望可以给照片加滤镜", feedback.feedbackList.get(0).content);
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> kept = env.server.store().table("feedback");
        Map<String, Object> sent = kept.get(kept.size() - 1);
        assertEquals("希望可以给照片加滤镜", sent.get("content"));
        assertEquals(1, sent.get("tag_id"));
        assertEquals(user.get("user_id"), sent.get("user_id"));
    }
}
