/*
 * Shows a full-screen dialog for editing the story text of the day identified by takenTime. The
 * text is limited by its GB2312 byte length: typing past 180 bytes cuts the text, the counter
 * shows 80 minus half the byte count, and saving is refused above 160 bytes. Saving hands the text
 * to TimeMomentController.updateDayTitle, and the dialog closes when an updateDatTitleEvent
 * reaches onEventMainThread. Cancel and Back ask for confirmation only when the text differs from
 * the starting story.
 */
package com.velmefen.baby.ui.main.timeaxis.story;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.baby.common.base.BabyDlgFragment;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.common.widget.BabyXiuAlertDialog;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.main.timeaxis.moment.TimeMomentController;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.io.UnsupportedEncodingException;

import javax.inject.Inject;

/**
 * 时间轴故事编辑对话框
 */
public class TimeStoryEditDlgFragment extends BabyDlgFragment {

	private long takenTime;
	String storyText;
	/**
	 * Shared by every show() call; it holds the last fragment that was shown.
	 */
	private static TimeStoryEditDlgFragment instance;
	LinearLayout replyContainer;
	TextView sendView;
	EditText editText;
	TextView cancelView;
	TextView countView;

	@Inject
	TimeMomentController timeMomentController;

	public static TimeStoryEditDlgFragment newInstance(long takenTime,
			String storyStr) {
		TimeStoryEditDlgFragment fragment = new TimeStoryEditDlgFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("time_taken", takenTime);
		bundle.putString("storyStr", storyStr);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static void show(FragmentManager fragmentManager, long takenTime,
			String storyStr) {
		// A fragment already registered under TAG is reused with its original arguments, so the
		// takenTime and storyStr passed here are ignored in that case.
		if (instance == null || !instance.isAdded()) {
			instance = (TimeStoryEditDlgFragment) fragmentManager
					.findFragmentByTag(TAG);
			if (instance == null) {
				instance = newInstance(takenTime, storyStr);
			}
			instance.show(fragmentManager, TAG);
		}
	}

	@Override
	protected void readArguments() {
		takenTime = getArguments().getLong("time_taken");
		storyText = getArguments().getString("storyStr");
	}

	@Override
	protected void initData() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.moment_type_dlg;
	}

	@Override
	protected void initViews(View contentView) {
		replyContainer = (LinearLayout) contentView
				.findViewById(R.id.llReplyContainer);
		replyContainer.getLayoutParams().width = DeviceUtils
				.getScreenWidth(getContext());
		replyContainer.getLayoutParams().height = DeviceUtils
				.getScreenHeight(getContext());
		// 保存按钮
		sendView = (TextView) contentView.findViewById(R.id.tvSend);
		cancelView = (TextView) contentView.findViewById(R.id.cancel_tv);
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!confirmDiscard()) {
					dismissDialog();
				}
			}
		});

		editText = (EditText) contentView.findViewById(R.id.editReply);
		// Looks up the same id as sendView; the save listener is attached through this reference.
		TextView tvSend = (TextView) contentView.findViewById(R.id.tvSend);
		countView = (TextView) contentView.findViewById(R.id.count_tv);
		if (!StringUtils.isNull(storyText)) {
			editText.setText(storyText);
			editText.setSelection(storyText.length());
			updateCountText(storyText);
			sendView.setTextColor(getResources().getColor(R.color.red_b));
		} else {
			sendView.setTextColor(getResources().getColor(R.color.half_red_b));
			updateCountText(storyText);
		}

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the text from the widget rather than from s, so it sees the whole current
				// content.
				String commentText = editText.getText().toString();
				if (!StringUtils.isNull(commentText)) {
					// GB2312 编码超过 180 字节时截断
					try {
						int length = commentText.getBytes("GB2312").length;
						if (length > 180) {
							byte[] arr = null;
							// Worked example: 91 Chinese characters take 182 bytes, an even
							// length, so the first 180 bytes (90 characters) are kept; a 183-byte
							// text is cut to 179 bytes.
							if (length % 2 == 1) {
								arr = new byte[179];
								System.arraycopy(commentText.getBytes("GB2312"),
										0, arr, 0, 179);
							} else {
								arr = new byte[180];
								System.arraycopy(commentText.getBytes("GB2312"),
										0, arr, 0, 180);
							}
							commentText = new String(arr, "GB2312");
							// Setting the text here fires this watcher again with the shorter
							// text.
							editText.setText(commentText);
							editText.setSelection(commentText.length());
						} 
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				updateCountText(commentText);
			}
		});

		tvSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TongJi.onEvent("bjgs-bc");
				String contextText = editText.getText().toString();
				try {
					if (!StringUtils.isNull(contextText)) {
						// Text between 161 and 180 bytes can be typed but not saved. If GB2312 is
						// unsupported, the check is skipped and the save goes ahead.
						if (contextText.getBytes("GB2312").length > 160) {
							ToastUtils.show(getActivity(),
									getString(R.string.input_tip));
							return;
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				saveStory(contextText, true);
			}

		});

		// Focus and the keyboard request are delayed by 500 ms through focusHandler.
		focusHandler.sendEmptyMessageDelayed(0, 500);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// On Back ACTION_DOWN, returning true consumes the key while the discard prompt is
				// shown; returning false lets the dialog close as usual.
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						return confirmDiscard();
					}
					break;
				}
				return false;
			}
		});
	}

	public void updateCountText(String commentText) {
		try {
			if (!StringUtils.isNull(commentText)) {
				// Integer division rounds down: 170 bytes gives 80 − 85 = −5, which turns the
				// counter red and shows a toast, while 161 bytes gives 0 yet saving still refuses
				// it.
				int count = 80 - commentText.getBytes("GB2312").length / 2;
				countView.setText("" + count);
				if (count >= 0) {
					sendView.setTextColor(getResources().getColor(R.color.red_b));
					countView.setTextColor(getResources().getColor(
							R.color.black_b));
				} else {
					countView.setTextColor(getResources().getColor(
							R.color.red_b));
					sendView.setTextColor(getResources().getColor(
							R.color.half_red_b));
					// While the text stays over the limit, the toast appears again on every edit.
					ToastUtils.show(getContext(),
							getString(R.string.input_tip));
				}
			} else {
				// For null or empty text, the counter is reset to 80 and the send button is
				// dimmed.
				countView.setText("80");
				sendView.setTextColor(getResources().getColor(R.color.half_red_b));
				countView.setTextColor(getResources().getColor(R.color.black_b));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	Handler focusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			focusInput();
		};
	};

	/**
	 * Makes the edit box focusable and focused, then asks the input method manager to hide the
	 * soft keyboard and then toggle it.
	 */
	final void focusInput() {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) editText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void saveStory(String storyStr, boolean sourFromDlg) {
		timeMomentController.updateDayTitle(storyStr, takenTime, sourFromDlg);
	}

	@Override
	protected void onDialogDismiss(DialogInterface arg0) {

	}

	/**
	 * A positive position counts as success and shows the success toast; any other value shows the
	 * failure toast. The dialog closes in both cases.
	 */
	public void onEventMainThread(TimeMomentController.updateDatTitleEvent event) {
		if (event.position > 0) {
			ToastUtils.show(getContext(),
					getString(R.string.save_success));
		} else {
			ToastUtils.show(getContext(), getString(R.string.save_fail));
		}
		dismissDialog();
	}

	BabyXiuAlertDialog cancelDialog;

	/**
	 * null and empty are treated alike. For example, null against "" is unchanged, "a" against "a"
	 * is unchanged, and "a" against "b" is a change.
	 */
	public boolean hasChanges() {
		String commentText = editText.getText().toString();
		if ((StringUtils.isEmpty(commentText) && StringUtils.isEmpty(storyText))
				|| (!StringUtils.isEmpty(commentText) && !StringUtils
						.isEmpty(storyText) && storyText.equals(commentText))) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true only when the discard prompt was shown, which tells the cancel button not to
	 * close the dialog and the Back key to be consumed.
	 */
	public boolean confirmDiscard() {
		if (!hasChanges()) {
			return false;
		} else {
			showDiscardDialog();
			return true;
		}
	}

	public void showDiscardDialog() {
		// The prompt is built once and reused. OK keeps editing and closes only the prompt; cancel
		// closes both the prompt and this dialog.
		if (cancelDialog == null) {
			cancelDialog = new BabyXiuAlertDialog(getActivity(), "提示",
					getString(R.string.cancel_edit_baby_story));
			cancelDialog.setOkText(getString(R.string.continue_edit));
			cancelDialog.setCancelText(getString(R.string.cancel_edit));
			cancelDialog
					.setClickListener(new XiuAlertDialog.onDialogClickListener() {
						@Override
						public void onOk() {
							TongJi.onEvent("bjqx-jx");
							cancelDialog.dismiss();
						}

						@Override
						public void onCancle() {
							TongJi.onEvent("bjqx-fqbj");
							cancelDialog.dismiss();
							dismissDialog();
						}
					});
		}
		// Checking isShowing keeps repeated Back or cancel presses from showing the prompt again
		// while it is already open.
		if (!cancelDialog.isShowing()) {
			cancelDialog.show();
		}
	}
}
