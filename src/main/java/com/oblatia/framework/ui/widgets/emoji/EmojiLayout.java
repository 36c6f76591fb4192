/*
 * Builds an emoji panel in code: a ViewPager holding one seven-column grid for each page
 * EmojiConversionUtil supplies, with a row of page dots under it, all hidden at first. The button
 * given to setIbEmojiKeyboard toggles between the panel and the soft keyboard of the EditText from
 * setEtContent. showEmojiView keeps the panel's visibility, the button's selected state and the
 * OnEmojiViewShowListener in step. A grid click either sends a delete key press to the EditText or
 * replaces its selection with the emoji span; without an EditText, clicks and showKeyboard do
 * nothing.
 */
package com.oblatia.framework.ui.widgets.emoji;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.expression.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框下方的表情面板：表情按钮在表情面板和软键盘之间切换，点表情把它插到输入框的光标处，
 * 点删除键删掉光标前的一个字或一个表情。
 */
public class EmojiLayout extends LinearLayout implements AdapterView.OnItemClickListener {
    private Activity activity;
    private EditText etContent;
    private View ibEmojiKeyboard;
    private LinearLayout emojiView;
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    /**
     * One dot per emoji page, in page order, so a ViewPager position indexes its dot directly.
     */
    private final List<View> dots = new ArrayList<View>();
    private OnEmojiViewShowListener onEmojiViewShowListener;

    public EmojiLayout(Context context) {
        super(context);
        init(context);
    }

    public EmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        emojiView = new LinearLayout(context);
        emojiView.setOrientation(VERTICAL);
        emojiView.setVisibility(GONE);
        viewPager = new ViewPager(context);
        emojiView.addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (150 * density)));
        dotsLayout = new LinearLayout(context);
        dotsLayout.setGravity(Gravity.CENTER);
        emojiView.addView(dotsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (20 * density)));
        addView(emojiView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        buildPages(context);
    }

    private void buildPages(Context context) {
        List<List<EmojiModel>> pages = EmojiConversionUtil.getInstance().getEmojiPages(context);
        List<View> pageViews = new ArrayList<View>();
        // With no pages the pager is empty and no dots are made, so selectDot(0) changes nothing.
        if (pages != null) {
            int dotSize = (int) (6 * getResources().getDisplayMetrics().density);
            for (List<EmojiModel> page : pages) {
                GridView gridView = new GridView(context);
                gridView.setNumColumns(7);
                gridView.setAdapter(new EmojiAdapter(context, page));
                gridView.setOnItemClickListener(this);
                pageViews.add(gridView);
                View dot = new View(context);
                LayoutParams params = new LayoutParams(dotSize, dotSize);
                // Margins of one dot size on each side put neighbouring dots two dot sizes apart.
                params.leftMargin = dotSize;
                params.rightMargin = dotSize;
                dotsLayout.addView(dot, params);
                dots.add(dot);
            }
        }
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        // Keeps the highlighted dot on the page the user swipes to.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        // The pager starts on page 0, so its dot is highlighted here; the page listener fires only
        // on later page changes.
        selectDot(0);
    }

    private void selectDot(int position) {
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setBackgroundResource(i == position ? R.drawable.apk_sent_dot_up : R.drawable.apk_sent_dot);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setEtContent(EditText etContent) {
        this.etContent = etContent;
    }

    /**
     * 表情/键盘切换按钮
     */
    public void setIbEmojiKeyboard(View button) {
        this.ibEmojiKeyboard = button;
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEmoji();
            }
        });
    }

    public void setOnEmojiViewShowListener(OnEmojiViewShowListener listener) {
        this.onEmojiViewShowListener = listener;
    }

    public View getEmojiView() {
        return emojiView;
    }

    public boolean isEmojiViewShowing() {
        return emojiView.getVisibility() == VISIBLE;
    }

    public boolean isShowEmotionLayout() {
        return isEmojiViewShowing();
    }

    public boolean isEmojiShowing() {
        return isEmojiViewShowing();
    }

    public boolean isShowing() {
        return isEmojiViewShowing();
    }

    /**
     * 显示表情面板时收起软键盘；隐藏表情面板时不动软键盘
     */
    public void showEmojiView(boolean show) {
        if (show) {
            hideKeyboard();
        }
        // Read before the visibility changes so the listener fires only on a real switch; repeated
        // calls with the same value still refresh the button state but do not notify.
        boolean changed = isEmojiViewShowing() != show;
        emojiView.setVisibility(show ? VISIBLE : GONE);
        if (ibEmojiKeyboard != null) {
            ibEmojiKeyboard.setSelected(show);
        }
        if (changed && onEmojiViewShowListener != null) {
            onEmojiViewShowListener.onEmojiViewShow(show);
        }
    }

    public void setShowEmotionLayout(boolean show) {
        showEmojiView(show);
    }

    public void showEmoji(boolean show) {
        showEmojiView(show);
    }

    public void hideEmojiView() {
        showEmojiView(false);
    }

    public void hide() {
        showEmojiView(false);
    }

    /**
     * 回复发出后：清空输入框，收起表情面板，回到第一页
     */
    public void reset() {
        if (etContent != null) {
            etContent.setText("");
        }
        showEmojiView(false);
        // If the pager was on another page, its page change listener moves the highlight back to
        // dot 0.
        viewPager.setCurrentItem(0);
    }

    /**
     * 表情面板开着就换成软键盘，否则打开表情面板
     */
    public void toggleEmoji() {
        // Opening the panel hides the keyboard inside showEmojiView, and closing it here opens the
        // keyboard, so the two alternate.
        if (isEmojiViewShowing()) {
            showEmojiView(false);
            showKeyboard();
        } else {
            showEmojiView(true);
        }
    }

    public void performEmojiKeyboardClick() {
        toggleEmoji();
    }

    public void showKeyboard() {
        if (etContent != null) {
            // Focus is requested first so the soft input goes to this EditText.
            etContent.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etContent, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideKeyboard() {
        // The window token comes from the activity's focused view when an activity is set, and
        // otherwise from the EditText; with no such view, nothing is hidden.
        View focus = activity != null ? activity.getCurrentFocus() : etContent;
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (etContent == null) {
            return;
        }
        // The item comes from the clicked grid's own adapter, so the position is within that page.
        EmojiModel model = (EmojiModel) parent.getAdapter().getItem(position);
        // The delete entry is recognised by its drawable resource id, not by a code.
        if (model.getResId() == R.drawable.btn_emoji_del_selector) {
            // 删除键：删掉光标前的一个字或一个表情
            etContent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            etContent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            return;
        }
        // Entries with no code insert nothing.
        if (TextUtils.isEmpty(model.getCode())) {
            return;
        }
        SpannableString emoji = EmojiConversionUtil.getInstance().buildEmojiSpannable(getContext(), model.getResId(), model.getCode());
        Editable text = etContent.getText();
        // Selection ends are -1 when the EditText has no selection, so they are clamped to 0; min
        // and max order them because a selection can run backwards. Example: a selection from 5 to
        // 2 replaces the range 2..5 with the emoji, and a caret at 4 inserts at 4.
        int start = Math.max(etContent.getSelectionStart(), 0);
        int end = Math.max(etContent.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), emoji);
    }

    public interface OnEmojiViewShowListener {
        void onEmojiViewShow(boolean show);
    }
}
