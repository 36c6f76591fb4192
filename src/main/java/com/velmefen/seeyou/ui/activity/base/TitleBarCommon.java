/*
 * Binds the views of a shared title bar, looked up by fixed ids in an Activity or a given parent
 * view, and changes them through chainable setters that each return this. Most int setters treat
 * -1 as "hide this part"; otherwise the int is passed on as a string, drawable or color value.
 * Drawables and colors can be routed through SkinEngine so the current skin supplies them. The
 * left image finishes the Activity until a caller replaces that listener. The optional
 * OnWaveSetListener is told when the bar is being hidden or a negative height is reported.
 */
package com.velmefen.seeyou.ui.activity.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.util.R;
import com.velmefen.seeyou.util.Use;
import com.oblatia.app.common.skin.SkinEngine;

public class TitleBarCommon {
    private TextView titleView;
    private ImageView leftImage;
    private ImageView rightImage;
    private RelativeLayout titleContainer;
    private TextView leftText;
    private TextView rightText;
    /**
     * Used both as the target of finish() for the default back action and as the Context for
     * SkinEngine and LayoutInflater.
     */
    Activity activity;
    /**
     * May be null; every call site checks it before calling onWaveSet().
     */
    private OnWaveSetListener waveSetListener;

    /**
     * Looks the views up in the Activity's content, so the layout must already be set; leftImage
     * must be found, since initEvents() uses it right away.
     */
    public TitleBarCommon(Activity activity, OnWaveSetListener waveSetListener) {
        this.activity = activity;
        this.waveSetListener = waveSetListener;
        titleView = (TextView) activity.findViewById(R.id.baselayout_tv_title);
        leftImage = (ImageView) activity.findViewById(R.id.baselayout_iv_left);
        leftText = (TextView) activity.findViewById(R.id.baselayout_tv_left);
        rightImage = (ImageView) activity.findViewById(R.id.baselayout_iv_right);
        rightText = (TextView) activity.findViewById(R.id.baselayout_tv_right);
        titleContainer = (RelativeLayout) activity.findViewById(R.id.title_container);

        // Must run after the lookups above, because it attaches a listener to leftImage.
        initEvents();
    }

    /**
     * Same lookups, but scoped to parentView, for a title bar inside an inflated layout; activity
     * is still the one finished by the back action.
     */
    public TitleBarCommon(Activity activity, View parentView, OnWaveSetListener waveSetListener) {
        this.activity = activity;
        this.waveSetListener = waveSetListener;
        titleView = (TextView) parentView.findViewById(R.id.baselayout_tv_title);
        leftImage = (ImageView) parentView.findViewById(R.id.baselayout_iv_left);
        leftText = (TextView) parentView.findViewById(R.id.baselayout_tv_left);
        rightImage = (ImageView) parentView.findViewById(R.id.baselayout_iv_right);
        rightText = (TextView) parentView.findViewById(R.id.baselayout_tv_right);
        titleContainer = (RelativeLayout) parentView.findViewById(R.id.title_container);
        initEvents();
        // Only logs whether the container was found; a null container is kept and will fail later
        // in the container setters.
        if (titleContainer == null) {
            Use.log("mTitleContainer", "mTitleContainer NULL");
        } else {
            Use.log("mTitleContainer", "mTitleContainer NOT NULL");
        }
    }

    /**
     * 默认左侧事件：finish Activity
     */
    public void initEvents() {
        // Default back action. A later setLeftIconClickListener or setIconClickListeners replaces
        // it, and hiding the left icon with -1 swaps in a no-op, so showing the icon again does
        // not bring finish() back.
        leftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public TitleBarCommon setTitleColor(int resourceID) {
        if (resourceID != -1) {
            titleView.setTextColor(resourceID);

        }
        return this;
    }

    /**
     * Only a negative height notifies the listener; zero or positive heights do nothing but return
     * this.
     */
    public TitleBarCommon notifyWave(int height){
        if (height < 0 && waveSetListener != null){
            waveSetListener.onWaveSet();
        }
        return this;
    }

    /**
     * -1 clears the background entirely instead of setting a color.
     */
    public TitleBarCommon setTitleContainerBackground(int resourceID) {
        if (resourceID != -1) {
            titleContainer.setBackgroundColor(resourceID);
        } else {
            titleContainer.setBackgroundDrawable(null);
        }
        return this;
    }

	@SuppressLint("ResourceAsColor")
	public void applySkin(){
		// The first SkinEngine call that throws skips every call after it in the block; the error
		// is only printed.
		try {
            SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), titleContainer, R.drawable.apk_default_titlebar_bg);
            SkinEngine.getInstance().setImageDrawable(activity.getApplicationContext(), leftImage, R.drawable.back_layout);
            SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), titleView, R.color.top_tab_text_color_nor);
            SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), rightText, R.color.top_tab_text_color_nor);
            SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), leftText, R.color.top_tab_text_color_nor);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    /**
     * 注意：设置时，-1为隐藏
     *
     * @param left  左侧图标 -1为隐藏
     * @param right 右侧图标 -1为隐藏
     * @return
     */
    public TitleBarCommon setLeftAndRightIcons(int left, int right) {
        // -1 hides the icon; any other value goes to SkinEngine as a drawable id and shows the
        // icon. The right side is handled the same way, independently.
        if (left != -1) {
            SkinEngine.getInstance().setImageDrawable(activity,leftImage,left);
            leftImage.setVisibility(View.VISIBLE);
        } else {
            leftImage.setVisibility(View.GONE);
            // Replaces whatever listener was set, including the default finish() action.
            leftImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        if (right != -1) {
            SkinEngine.getInstance().setImageDrawable(activity,rightImage, right);
            rightImage.setVisibility(View.VISIBLE);
        } else {
            rightImage.setVisibility(View.GONE);
            rightImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        return this;
    }

    /**
     * 左侧为RESOURCEID
     *
     * @param RESOURCEID
     * @return
     */
    public TitleBarCommon setLeftText(int RESOURCEID) {
        // Example: setLeftText(-1) hides the view and keeps its old text; any other value is set
        // as a string resource and shown.
        if (RESOURCEID != -1) {
            leftText.setText(RESOURCEID);
            leftText.setVisibility(View.VISIBLE);
        } else {
            leftText.setVisibility(View.GONE);
        }
        return this;
    }

    public TextView getLeftText() {
        return leftText;
    }

    /**
     * 右侧为RESOURCEID
     *
     * @param RESOURCEID
     * @return
     */
    public TitleBarCommon setRightText(int RESOURCEID) {
        if (RESOURCEID != -1) {
            rightText.setText(RESOURCEID);
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
        }
        return this;
    }

    public TitleBarCommon setLeftTextClickListener(OnClickListener listener) {
        leftText.setOnClickListener(listener);
        return this;
    }

    public TitleBarCommon setRightTextClickListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
        return this;
    }

    public TextView getRightText() {
        return rightText;
    }

    /**
     * 左侧为View
     *
     * @param leftIcon
     */
    public TitleBarCommon setLeftIcon(int leftIcon) {
        // Unlike setLeftAndRightIcons, fetches the drawable from SkinEngine and sets it on the
        // view directly.
        if (leftIcon != -1) {
            leftImage.setVisibility(View.VISIBLE);
            leftImage.setImageDrawable(SkinEngine.getInstance().getDrawable(activity,leftIcon));

        } else {
            leftImage.setVisibility(View.GONE);
            leftImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        return this;
    }

    public TitleBarCommon setRightIcon(int rightIcon) {
        if (rightIcon != -1) {
            rightImage.setVisibility(View.VISIBLE);
            rightImage.setImageDrawable(SkinEngine.getInstance().getDrawable(activity,rightIcon));
            // Showing the right icon hides the right text; a later setRightText with a value other
            // than -1 makes both visible again.
            rightText.setVisibility(View.GONE);
        } else {
            rightImage.setVisibility(View.GONE);
            // When the icon is hidden, it gets a do-nothing listener.
            rightImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        return this;
    }

    public View getRightImage() {
        return rightImage;
    }

    public View getLeftImage() {
        return leftImage;
    }

    /**
     * 设置左侧icon的监听器
     *
     * @param listener
     * @return
     */
    public TitleBarCommon setLeftIconClickListener(OnClickListener listener) {
        leftImage.setOnClickListener(listener);
        return this;
    }

    public TitleBarCommon setRightIconClickListener(OnClickListener listener) {
        rightImage.setOnClickListener(listener);
        return this;
    }

    public TitleBarCommon setIconClickListeners(OnClickListener leftlisener, OnClickListener rightlisener) {
        leftImage.setOnClickListener(leftlisener);
        rightImage.setOnClickListener(rightlisener);
        return this;
    }

    /**
     * 注意：设置时，-1不显示title
     */
    public TitleBarCommon setTitle(int resourceID) {
        // -1 hides the title; the String overload below never changes visibility, so a title
        // hidden here stays hidden after setTitle(String).
        if (resourceID != -1) {
            titleView.setText(resourceID);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        return this;
    }

    public TitleBarCommon setTitle(String title) {
        try {
            titleView.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 自定义titleContainer 的内容
     *
     * @param resourceID
     * @return
     */
    @SuppressLint("InlinedApi")
    public TitleBarCommon setCustomView(int resourceID) {
        // Uses <= 0 rather than -1, so both 0 and -1 notify the listener first and then hide the
        // whole container.
        if (resourceID <= 0) {
            if (waveSetListener != null){
                waveSetListener.onWaveSet();
            }
            titleContainer.setVisibility(View.GONE);
        } else {
            titleContainer.setVisibility(View.VISIBLE);
            // Removes the default title views from the container; the fields still point to those
            // detached views, so later setters change views that are no longer shown.
            titleContainer.removeAllViews();
            // Inflated with a null root, so the root's own layout params from XML are not applied;
            // they are set explicitly below.
            View v = LayoutInflater.from(activity).inflate(resourceID, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // 1 is the value RelativeLayout treats as true for a verb rule, centering the custom
            // view in the container.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
            v.setLayoutParams(layoutParams);
            titleContainer.addView(v);
        }
        return this;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public RelativeLayout getTitleContainer() {
        return titleContainer;
    }

    /**
     * Callback fired by notifyWave() for a negative height and by setCustomView() when the
     * container is hidden.
     */
    public interface OnWaveSetListener{
        public void onWaveSet();
    }
}
