/*
 * Dialog shown for daily check-in coins. The constructor inflates the layout and fills the title,
 * the coin amount, the streak line and the rule text from its arguments. show() then animates the
 * coin text, and the confirm and close buttons route through onClick to an optional listener.
 */
package com.velmefen.baby.user.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.velmefen.baby.user.R;
import com.oblatia.framework.biz.ui.VelmefenDialog;

/**
 * 签到得U币的弹窗：report 为 true 时是本次签到的结果(得到的U币和连续天数)，
 * 否则只介绍签到规则。U币数字放大淡入。
 */
public class AddCoinAnimationDialog extends VelmefenDialog implements View.OnClickListener {

	private onDialogClickListener listener;
	private TextView coinText;

	/**
	 * @param report          是否是签到结果
	 * @param continuous      已连续签到天数
	 * @param continuousCheck 连续签到多少天有额外奖励
	 * @param extraCoin       连续签到的额外奖励
	 * @param normalCheckCoin 每天签到得的U币
	 */
	public AddCoinAnimationDialog(Activity context, boolean report, int continuous, int continuousCheck,
			int extraCoin, int normalCheckCoin) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_add_coin);
		// A transparent window background lets the layout's own shape show without the default
		// dialog background.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView titleText = (TextView) findViewById(R.id.tv_title);
		coinText = (TextView) findViewById(R.id.tv_add_coin);
		TextView continuousText = (TextView) findViewById(R.id.tv_continuous);
		TextView ruleText = (TextView) findViewById(R.id.tv_rule);

		titleText.setText(report ? R.string.sign_in_success : R.string.sign_in_every_day);
		// Shows only the daily amount, e.g. a normalCheckCoin of 5 displays "+5"; the extra streak
		// reward appears only in the rule text.
		coinText.setText("+" + normalCheckCoin);
		if (report) {
			continuousText.setVisibility(View.VISIBLE);
			continuousText.setText(context.getString(R.string.continuous_sign_in, continuous));
		} else {
			continuousText.setVisibility(View.GONE);
		}
		ruleText.setText(context.getString(R.string.sign_in_rule, normalCheckCoin, continuousCheck, extraCoin));

		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.iv_close).setOnClickListener(this);
	}

	public void setOnDialogClickListener(onDialogClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		// Runs after super.show() so the animation starts once the dialog is on screen. A scale
		// from 0.3 to 1 around the centre and a fade from 0 to 1 share one interpolator over 600
		// ms.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(0.3f, 1f, 0.3f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.setDuration(600);
		coinText.startAnimation(set);
	}

	@Override
	public void onClick(View v) {
		// When a listener is set, confirm leaves dismissal to it, so the dialog stays open unless
		// onClickConfirm closes it; with no listener it just dismisses.
		if (v.getId() == R.id.btn_confirm) {
			if (listener != null) {
				listener.onClickConfirm();
			} else {
				dismiss();
			}
		} else {
			// Any other clicked view, which is the close icon, dismisses the dialog first and then
			// notifies onClickCancel.
			dismiss();
			if (listener != null) {
				listener.onClickCancel();
			}
		}
	}

	public interface onDialogClickListener {
		void onClickConfirm();

		void onClickCancel();
	}
}
