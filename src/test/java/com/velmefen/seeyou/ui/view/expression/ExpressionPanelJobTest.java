/*
 * Robolectric test of the expression panel on the publish screen, reached by joining a circle and
 * tapping its publish button. The test places the cursor inside existing text and opens the panel.
 * It taps the first expression, then checks that the expression's code is inserted at the cursor
 * and covered by a single ImageSpan. It finally taps the grid's last cell and checks that the
 * whole code is removed again.
 */
package com.velmefen.seeyou.ui.view.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.oblatia.framework.ui.widgets.emoji.EmojiLayout;
import com.oblatia.framework.ui.widgets.emoji.EmojiModel;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.CommunityTestEnv;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.publish.PublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The expression panel under the publish screen's text box (opened from a circle's publish
 * button): its button opens the panel, the chosen expression goes into the box at the cursor
 * (shown as its image), and the delete key takes it out again.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionPanelJobTest {

    @Test
    public void chosenExpressionGoesIntoTheTextBoxAndDeleteTakesItOut() throws Exception {
        CommunityTestEnv env = CommunityTestEnv.signIn("表情妈妈");
        long forum = env.addForum("表情圈", "");
        // Joins the circle before opening it, so the test reaches its publish button as a member.
        env.join(forum);
        final CommunityBlockActivity circle = env.openCircle("表情圈");
        StartTestEnv.await(() -> circle.findViewById(R.id.ivRight).isShown());
        circle.findViewById(R.id.ivRight).performClick();
        PublishActivity publish = env.next(PublishActivity.class);

        EditText box = (EditText) publish.findViewById(R.id.editContent);
        box.setText("宝宝好棒");
        // Puts the cursor between 宝宝 and 好棒, so an insertion lands at index 2 rather than at the
        // end.
        box.setSelection(2);
        publish.findViewById(R.id.ibEmoji).performClick();
        // Runs the posted main-looper work so the panel is actually showing before it is checked.
        ShadowLooper.idleMainLooper();
        EmojiLayout panel = (EmojiLayout) publish.findViewById(R.id.emojiLayout);
        assertTrue(panel.isEmojiShowing());
        assertEquals(View.VISIBLE, publish.findViewById(R.id.ll_emoji_bar).getVisibility());

        // The emoji view's first child is the pager, and its first child is the first page of
        // expressions.
        ViewPager pager = (ViewPager) ((LinearLayout) panel.getEmojiView()).getChildAt(0);
        GridView page = (GridView) pager.getChildAt(0);
        String code = ((EmojiModel) page.getAdapter().getItem(0)).getCode();
        // Clicking with a null view is enough, since only the position is used to pick the
        // expression.
        page.performItemClick(null, 0, 0);
        assertEquals("宝宝" + code + "好棒", box.getText().toString());
        ImageSpan[] spans = box.getText().getSpans(0, box.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // The image span must cover exactly the inserted code, from 2 to 2 plus the code's length,
        // so the code is drawn as one image.
        assertEquals(2, box.getText().getSpanStart(spans[0]));
        assertEquals(2 + code.length(), ((Spanned) box.getText()).getSpanEnd(spans[0]));

        // The grid's last cell is the delete key, not an expression.
        int delete = page.getAdapter().getCount() - 1;
        page.performItemClick(null, delete, delete);
        // One delete removes the whole code, not just its last character, restoring the original
        // text.
        assertEquals("宝宝好棒", box.getText().toString());
    }
}
