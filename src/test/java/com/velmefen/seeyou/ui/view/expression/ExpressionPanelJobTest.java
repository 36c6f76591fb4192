package com.velmefen.seeyou.ui.view.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.oblatia.framework.ui.widgets.emoji.EmojiLayout;
import com.oblatia.framework.ui.widgets.emoji.EmojiModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * J4: the expression panel under a text box, wired as the reply and publish screens wire it: the
 * chosen expression goes into the box at the cursor (shown as its image), the delete key takes it
 * out again.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionPanelJobTest {

    @Test
    public void chosenExpressionGoesIntoTheTextBoxAndDeleteTakesItOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText box = new EditText(activity);
        EmojiLayout panel = new EmojiLayout(activity);
        root.addView(box);
        root.addView(panel);
        activity.setContentView(root);
        panel.setEtContent(box);
        panel.setActivity(activity);
        box.setText("宝宝好棒");
        box.setSelection(2);

        panel.showEmoji(true);
        ShadowLooper.idleMainLooper();
        assertTrue(panel.isEmojiShowing());
        ViewPager pager = findPager(panel);
        GridView page = (GridView) pager.getChildAt(0);
        EmojiModel first = (EmojiModel) page.getAdapter().getItem(0);
        page.performItemClick(null, 0, 0);

        String code = first.getCode();
        assertEquals("宝宝" + code + "好棒", box.getText().toString());
        ImageSpan[] spans = box.getText().getSpans(0, box.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, box.getText().getSpanStart(spans[0]));
        assertEquals(2 + code.length(), ((Spanned) box.getText()).getSpanEnd(spans[0]));

        int delete = page.getAdapter().getCount() - 1;
        page.performItemClick(null, delete, delete);
        assertEquals("宝宝好棒", box.getText().toString());
    }

    private static ViewPager findPager(EmojiLayout panel) {
        LinearLayout emojiView = (LinearLayout) panel.getEmojiView();
        return (ViewPager) emojiView.getChildAt(0);
    }
}
