/*
 * Stacks an image, a message, a loading label and a button vertically, and shows one of several
 * placeholder states in them. Every setStatus-style overload funnels into setStatus(Context, int,
 * String), which maps a numeric status code to a STATE_* value and calls showState. showState
 * stores the caller's text in a per-state field, calls updateState to apply it, then clears the
 * fields. In the loading state updateState starts a Timer whose ticks post frame swaps through an
 * Activity. The other states cancel that timer and set a fixed image and text, and hide() cancels
 * it and sets the view GONE.
 */
package com.oblatia.framework.ui.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Placeholder that switches among loading, empty, no-network and message states. Each state sets
 * the image, the text and whether the button shows.
 */
public class LoadingView extends LinearLayout {
    //默认状态
    public final static int STATE_LOADING = 1;
    //空数据状态
    public final static int STATE_EMPTY = 2;
    //无网状态
    public final static int STATE_NO_NETWORK = 3;

    /**
     * Status codes never lead to this state or the two setting states below; they are reached only
     * through showState, showStateWithButton or updateState.
     */
    public final static int STATE_SETTING_REMINDER = 4;

    public final static int STATE_SETTING_DELETE = 5;

    public final static int STATE_SETTING_TEXT = 6;

    /**
     * The only state that shows the button. Its message is kept in emptyText, and showState
     * ignores the message for it, since the default branch stores nothing.
     */
    public final static int STATE_EMPTY_WITH_BUTTON = 7;

    /**
     * Public, so code outside can restyle or attach listeners to the children directly; they are
     * added in the order image, messageView, loadingLabel, button.
     */
    public ImageView image;
    public TextView messageView;
    public TextView loadingLabel;
    public Button button;
    //用于实现轮播效果
    int frameIndex = 0;

    /**
     * At most one live timer. A cancelled Timer cannot be rescheduled, so startTimer always
     * creates a new one. The cancelled instance is kept until then.
     */
    private Timer timer;

    /**
     * After construction the image is GONE, the label INVISIBLE and the button GONE. The view
     * itself stays visible with an empty message even though status starts at STATUS_HIDE.
     */
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        image = new ImageView(context);
        image.setImageResource(R.drawable.apk_loadingone);
        image.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(image, lp);

        messageView = new TextView(context);
        messageView.setTextColor(getResources().getColor(R.color.xiyou_black));
        // Padding is in raw pixels, not dp.
        messageView.setPadding(10, 10, 10, 10);
        messageView.setTextSize(14f);

        messageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams paramsMessage = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // In a vertical layout this child gravity overrides the parent's centring on the
        // horizontal axis, so the message sits at the right edge whenever it is narrower than the
        // view.
        paramsMessage.gravity = Gravity.RIGHT;

        addView(messageView, paramsMessage);


        loadingLabel = new TextView(context);
        loadingLabel.setText(getResources().getString(R.string.loading));
        loadingLabel.setTextColor(getResources().getColor(R.color.xiyou_gray));
        loadingLabel.setTextSize(14f);
        loadingLabel.setGravity(Gravity.CENTER);
        loadingLabel.setVisibility(View.INVISIBLE);
        // lp is the same object given to image, so this margin applies to both views.
        lp.topMargin = 3;
        addView(loadingLabel, lp);


        button = new Button(context);
        button.setText(getResources().getString(R.string.favorites_shop_no_data));
        button.setBackgroundResource(R.drawable.btn_red_selector);
        // Horizontal padding of 20 dp and vertical padding of 10 dp, each converted to pixels.
        button.setPadding(DeviceUtils.dip2px(context, 20), DeviceUtils.dip2px(context, 10), DeviceUtils.dip2px(context, 20), DeviceUtils.dip2px(context, 10));
        button.setTextSize(16f);
        button.setTextColor(getResources().getColor(R.color.xiyou_white));
        button.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 20 dp gap above the button, converted to pixels.
        lp2.topMargin = DeviceUtils.dip2px(context, 20);

        addView(button, lp2);

        // Shown only in STATE_EMPTY_WITH_BUTTON.
        button.setVisibility(GONE);
    }

    /**
     * 状态码：0 隐藏，111101 加载中，20200001 没有数据（或加载失败），30300001 没有网络
     */
    public final static int STATUS_HIDE = 0;
    public final static int STATUS_LOADING = 111101;
    public final static int STATUS_NODATA = 20200001;
    public final static int STATUS_NONETWORK = 30300001;

    /**
     * Holds the last code passed to setStatus, including unknown ones. showState, updateState and
     * hide do not change it, so getStatus can differ from what is shown if those are called
     * directly.
     */
    private int status = STATUS_HIDE;

    public int getStatus() {
        return status;
    }

    /**
     * Null when the view was created with a context that is not an Activity, such as a wrapper.
     * The loading state then cannot post its frame swaps.
     */
    private Activity hostActivity() {
        return getContext() instanceof Activity ? (Activity) getContext() : null;
    }

    /**
     * 按状态码显示；message 为空时用默认文案
     */
    public void setStatus(Context context, int status, String message) {
        this.status = status;
        // An Activity passed in takes priority; any other context falls back to the view's own
        // context.
        Activity activity = context instanceof Activity ? (Activity) context : hostActivity();
        // Only three codes map to states. STATUS_HIDE and any unrecognised code, such as 5, fall
        // through to hide().
        switch (status) {
            case STATUS_LOADING:
                showState(activity, STATE_LOADING, message);
                break;
            case STATUS_NODATA:
                showState(activity, STATE_EMPTY, message);
                break;
            case STATUS_NONETWORK:
                showState(activity, STATE_NO_NETWORK, message);
                break;
            case STATUS_HIDE:
            default:
                hide();
                break;
        }
    }

    /**
     * Each overload from here to setContent delegates to setStatus(Context, int, String). Those
     * without a context use the view's own, and those given a string resource id look the text up
     * first.
     */
    public void setStatus(int status) {
        setStatus(getContext(), status, null);
    }

    public void setStatus(Context context, int status) {
        setStatus(context, status, null);
    }

    public void setStatus(int status, String message) {
        setStatus(getContext(), status, message);
    }

    public void showStatus(Context context, int status) {
        setStatus(context, status, null);
    }

    public void showLoading(Context context, int status) {
        setStatus(context, status, null);
    }

    public void setStatusWithText(int status, String message) {
        setStatus(getContext(), status, message);
    }

    /**
     * An id that cannot be resolved throws from getString before status or visibility changes.
     */
    public void setStatusWithText(int status, int messageRes) {
        setStatus(getContext(), status, getResources().getString(messageRes));
    }

    public void setStatusWithText(Context context, int status, String message) {
        setStatus(context, status, message);
    }

    public void showStatusWithText(Context context, int status, String message) {
        setStatus(context, status, message);
    }

    public void showStatusWithTip(Context context, int status, String message) {
        setStatus(context, status, message);
    }

    public void setStatusWithMessage(Context context, int status, String message) {
        setStatus(context, status, message);
    }

    public void setStatusText(int status, String message) {
        setStatus(getContext(), status, message);
    }

    public void showMessage(int status, String message) {
        setStatus(getContext(), status, message);
    }

    public void setContent(int status, int messageRes) {
        setStatus(getContext(), status, getResources().getString(messageRes));
    }

    public void setContent(int status, String message) {
        setStatus(getContext(), status, message);
    }

    /**
     * This clears only a view Animation on the image. The loading frames come from the Timer, so
     * they keep changing until hide() or a non-loading state cancels it.
     */
    public void stopAnimation() {
        image.clearAnimation();
    }

    /**
     * 获取一个旋转动画
     *
     * @return RotateAnimation对象
     */
    private RotateAnimation getRotateAnimation() {
        // Builds a spin of one full turn per second around the image centre, repeating at constant
        // speed.
        RotateAnimation animation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000l);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatMode(Animation.RESTART);
        return animation;
    }

    /**
     * 开始定时器
     */
    private void startTimer(final Activity activity) {
        try {
            // Overwrites the field, so the caller must cancel any earlier timer first or it keeps
            // ticking unreachable. The first tick fires at once and then every 150 ms on the
            // timer's own thread.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // The task runs on the timer's own thread, so image changes are posted to
                        // the UI thread. A null activity throws here on each tick, and the
                        // exception is caught and printed.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // state is checked on the UI thread, so a tick posted before a
                                // state change does not overwrite the new state's image.
                                if (state == STATE_LOADING) {
                                    // Alternates two frames on even and odd ticks: each shows for
                                    // 150 ms, a 300 ms cycle.
                                    if (frameIndex % 2 == 0) {
                                        image.setImageResource(R.drawable.apk_loadingone);
                                    } else {
                                        image.setImageResource(R.drawable.apk_loadingtwo);
                                    }
                                    // Never reset, so a restarted loading state resumes from
                                    // whichever frame its parity points to rather than always from
                                    // the first.
                                    frameIndex++;
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0, 150);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 加载过程中显示的文字
     */
    private String loadingText = null;

    /**
     * 空数据时显示的文字 emptyText
     */
    private String emptyText = null;

    private String buttonText = null;

    /**
     * 无网络的文字
     */
    private String noNetworkText = null;

    private String reminderText = null;

    private String deleteText = null;

    private String settingText = null;


    /**
     * Package visible, and read by the timer's UI runnable to decide whether frames still change.
     */
    int state = STATE_LOADING;

    /**
     * 显示某种状态，并自定义其文本
     *
     * @param state   状态
     * @param message 自定义文本，为空时显示默认文案
     */
    public void showState(final Activity activity, int state, String message) {
        // The message goes only into the field for that state; updateState reads it, and a null or
        // empty message falls back to the default text.
        switch (state) {
            case STATE_LOADING:
                loadingText = message;
                break;
            case STATE_EMPTY:
                emptyText = message;
                break;
            case STATE_NO_NETWORK:
                noNetworkText = message;
                break;
            case STATE_SETTING_REMINDER:
                reminderText = message;
                break;
            case STATE_SETTING_DELETE:
                deleteText = message;
                break;
            case STATE_SETTING_TEXT:
                settingText = message;
                break;
            default:
                break;
        }
        // updateState reads the fields set above, so the assignment must come before this call and
        // the clearing after it.
        updateState(activity, state);
        // The texts cleared here are reset after use, so a later updateState shows the default
        // text.
        emptyText = null;
        loadingText = null;
        noNetworkText = null;
        reminderText = null;
        deleteText = null;
    }


    /**
     * Same as showState, but STATE_EMPTY_WITH_BUTTON also takes a custom button label.
     */
    public void showStateWithButton(final Activity activity, int state, String message, String buttonText) {
        // The buttonText argument is used only for STATE_EMPTY_WITH_BUTTON; every other state
        // ignores it.
        switch (state) {
            case STATE_LOADING:
                loadingText = message;
                break;
            case STATE_EMPTY:
                emptyText = message;
                break;
            case STATE_NO_NETWORK:
                noNetworkText = message;
                break;
            case STATE_SETTING_REMINDER:
                reminderText = message;
                break;
            case STATE_SETTING_DELETE:
                deleteText = message;
                break;
            case STATE_SETTING_TEXT:
                settingText = message;
                break;
            case STATE_EMPTY_WITH_BUTTON:
                emptyText = message;
                this.buttonText = buttonText;
                break;
            default:
                break;
        }
        // Both emptyText and buttonText are read inside updateState and then cleared, so the next
        // call starts from the default label and text.
        updateState(activity, state);
        emptyText = null;
        this.buttonText = null;
        this.loadingText = null;
        noNetworkText = null;
        reminderText = null;
        deleteText = null;
    }

    public void updateState(final Activity activity, int state) {
        // Recorded before the switch so pending frame ticks stop swapping images as soon as the
        // state changes.
        this.state = state;
        // Runs before the switch, so every state, even an unknown one, makes the outer view
        // visible.
        show();
        switch (state) {
            case STATE_LOADING:
                // The image shows loadingone or loadingtwo from the first tick onward, depending
                // on where frameIndex was left.
                image.setVisibility(View.VISIBLE);
                // Any earlier timer is cancelled before a new one starts, so only one swaps
                // frames.
                if (timer == null) {
                    startTimer(activity);
                } else {
                    timer.cancel();
                    startTimer(activity);
                }
                // A null or empty loadingText falls back to the same string resource the
                // constructor set.
                loadingLabel.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(loadingText)) {
                    loadingLabel.setText(getResources().getString(R.string.loading));
                } else {
                    loadingLabel.setText(loadingText);
                }
                // Loading shows the label and hides the message and button. Every other state does
                // the reverse: label GONE and message VISIBLE.
                messageView.setVisibility(View.GONE);
                button.setVisibility(GONE);
                break;
            case STATE_EMPTY:
                // Stops frame ticks so they cannot replace the state image below.
                if (timer != null) {
                    timer.cancel();
                }
                image.setVisibility(View.VISIBLE);
                // STATE_EMPTY, STATE_SETTING_REMINDER and STATE_EMPTY_WITH_BUTTON share this
                // image. The three setting states differ only in image and fallback text.
                image.setImageResource(R.drawable.apk_girltwo);
                loadingLabel.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(emptyText)) {
                    messageView.setText(getResources().getString(R.string.no_record));
                } else {
                    messageView.setText(emptyText);
                }
                button.setVisibility(GONE);
                break;
            // Same layout as STATE_EMPTY; only the image and the fallback text differ.
            case STATE_NO_NETWORK:
            	if (timer != null) {
                    timer.cancel();
                }
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.apk_girlone);
                loadingLabel.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(noNetworkText)) {
                    messageView.setText(getResources().getString(R.string.no_internet_for_loading));
                } else {
                    messageView.setText(noNetworkText);
                }
                button.setVisibility(GONE);
                break;
            case STATE_SETTING_REMINDER:
                if (timer != null) {
                    timer.cancel();
                }
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.apk_girltwo);
                loadingLabel.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(reminderText)) {
                    // Placeholder texts shown when the caller gives no text for these setting
                    // states.
                    messageView.setText("你忘记设置提示文案了哦");
                } else {
                    messageView.setText(reminderText);
                }
                button.setVisibility(GONE);
                break;
            case STATE_SETTING_DELETE:
                if (timer != null) {
                    timer.cancel();
                }
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.apk_girlfour);
                loadingLabel.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(deleteText)) {
                    messageView.setText("你忘记设置删除文案了哦");
                } else {
                    messageView.setText(deleteText);
                }
                button.setVisibility(GONE);
                break;
            case STATE_SETTING_TEXT:
                if (timer != null) {
                    timer.cancel();
                }
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.apk_girlthree_two);
                loadingLabel.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(settingText)) {
                    messageView.setText("你忘记设置文案了哦");
                } else {
                    messageView.setText(settingText);
                }
                button.setVisibility(GONE);
                break;
            case STATE_EMPTY_WITH_BUTTON:
                if (timer != null) {
                    timer.cancel();
                }
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.apk_girltwo);
                loadingLabel.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(emptyText)) {
                    messageView.setText(getResources().getString(R.string.no_record));
                } else {
                    messageView.setText(emptyText);
                }
                // The label falls back to the same string resource the constructor used when
                // buttonText is null or empty.
                button.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(buttonText)) {
                    button.setText(getResources().getString(R.string.favorites_shop_no_data));
                } else {
                    button.setText(buttonText);
                }
                break;
            // An unknown state is still recorded and made visible, but the children keep their
            // previous setup.
            default:
                break;
        }
    }

    /**
     * 暂时没有记录哦
     */
    public void setNoComment(Activity activity) {
        // Calls updateState directly, so it shows whatever emptyText holds. That is null after any
        // showState call, giving the default text, and the status field is left unchanged.
        updateState(activity, STATE_EMPTY);
    }

    /**
     * 显示加载视图
     */
    public void show() {
        // Changes only the outer visibility; each child keeps the visibility its last state gave
        // it.
        setVisibility(VISIBLE);
    }

    /**
     * 获得 button
     */
    public Button getmButton() {
        return button;
    }

    /**
     * 隐藏 加载视图
     */
    public void hide() {
        // The timer is cancelled but kept; the next LOADING state replaces it.
        if (timer != null) {
            // The state field is left as it was, so a frame swap already posted before the cancel
            // can still change the image once, out of sight.
            timer.cancel();
        }
        setVisibility(GONE);
    }
}
