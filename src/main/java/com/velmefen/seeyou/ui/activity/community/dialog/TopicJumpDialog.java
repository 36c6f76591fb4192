/*
 * Bottom dialog that lets the user type a floor number on a twelve-key on-screen keypad and then
 * jump to that floor. bindViews finds the views, puts a KeyboardAdapter on the grid and wires the
 * click handlers. Each key press edits inputText, clamps it against maxFloor and shows it through
 * showJumpFloor. The OK button checks inputText against maxFloor and hands a valid floor to the
 * registered OnClickListener, while the cancel button dismisses the dialog. setMaxFloor should be
 * called before the user types, because maxFloor starts at 0 and every entry is clamped or
 * rejected against it.
 */
package com.velmefen.seeyou.ui.activity.community.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BaseBottomDialog;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

/**
 * 帖子详情--跳转楼层弹窗
 */
public class TopicJumpDialog extends BaseBottomDialog  implements View.OnClickListener{

	private LinearLayout containerLayout;
	private RelativeLayout titleLayout;
	private ImageView okButton;
	private ImageView cancelButton;
	private TextView jumpFloorText;
	private TextView totalFloorText;
	private GridView keyboardGrid;

	/**
	 * Upper bound for input. It stays 0 until setMaxFloor is called, and while it is 0 the OK
	 * button always shows the error toast.
	 */
	int maxFloor;

	/**
	 * Digits typed so far, shared by the keypad handler and the OK handler. An empty string means
	 * nothing has been entered.
	 */
	String inputText = "";

	private OnClickListener listener;
	/**
	 * Receives the chosen floor. onClick only calls it with a value from 1 to maxFloor, and it
	 * does not close the dialog itself.
	 */
	public interface OnClickListener {
		void onJump(int floor);
	}
	
	public TopicJumpDialog(Activity activity) {
		super(activity);
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_topic_jump;
	}

	@Override
	public View getRootView() {
		return findViewById(R.id.rootView);
	}

	@Override
	public void bindViews(Object... params) {
		containerLayout = (LinearLayout) this.findViewById(R.id.llContainer);
		titleLayout = (RelativeLayout) this.findViewById(R.id.rlTitle);
		okButton = (ImageView) this.findViewById(R.id.ivOK);
		cancelButton = (ImageView) this.findViewById(R.id.ivCancel);
		jumpFloorText = (TextView) this.findViewById(R.id.tvJumpFloor);
		totalFloorText = (TextView) this.findViewById(R.id.tvTotalFloor);
		keyboardGrid = (GridView) this.findViewById(R.id.gvNumKeyboard);

		// Grid spacing values are in pixels.
		keyboardGrid.setHorizontalSpacing(2);
		keyboardGrid.setVerticalSpacing(2);
		keyboardGrid.setSelector(R.drawable.trans);
		KeyboardAdapter adapter = new KeyboardAdapter(activity);
		keyboardGrid.setAdapter(adapter);
		setClickListeners();
	}
	
	@Override
	public void setData(Object... params) {
	}

	private void setClickListeners(){
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		keyboardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				try {
					// These positions must match the labels that KeyboardAdapter.getView draws:
					// 0-8 are the digits 1-9, 9 is a blank key, 10 is zero and 11 deletes.
					if (position < 9) { // 1~9的数字
						inputText = inputText + String.valueOf(position + 1);
					} else if (position == 9) {
						// 空白键，不处理
					} else if (position == 10) { // 0
						inputText = inputText + "0";
					} else if (position == 11) {
						if (inputText.length() > 0) {
							inputText = inputText.substring(0, inputText.length() - 1); // 去掉最后一个字符
						}
					}
					// The text is parsed again after every key so it can never exceed maxFloor.
					// With maxFloor 25, pressing 3 then 7 gives "37", which is replaced by "25". A
					// value of 0, such as a first press of zero, clears the text instead.
					int jumpFloor = StringUtils.toInt(inputText);
					if (jumpFloor > maxFloor) {
						// 大于最大楼层时设置为最大楼层
						inputText = StringUtils.valueOf(maxFloor);
						showJumpFloor(inputText);
					} else if (jumpFloor == 0) {
						// 否则显示为空
						inputText = "";
						showJumpFloor(inputText);
					} else { // 输入正确
						showJumpFloor(inputText);
					}                              
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ivCancel) {
			closeDialog();
		} else if (id == R.id.ivOK) {
			// Spaces are stripped before parsing. A floor outside 1..maxFloor only shows a toast
			// and leaves the dialog open.
			int jumpFloor = StringUtils.toInt(inputText.replaceAll(" ", ""));
			if (jumpFloor <= 0 || jumpFloor > maxFloor) {
				ToastUtils.show(activity, "您输入的楼层不存在");
			} else {
				if(listener!=null){
					listener.onJump(jumpFloor);
				}
			}
		}
		
	}

	public void closeDialog() {
		try {
			// Exceptions from dismiss are printed and swallowed, so closing never throws to the
			// caller.
			this.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	public void setListener(OnClickListener listener) {
		this.listener = listener;
	}

	public void setMaxFloor(int maxFloor) {
		this.maxFloor = maxFloor;
		// The label is only updated once bindViews has found the view, but the bound is stored
		// either way.
		if(totalFloorText!=null){
			totalFloorText.setText("共" + maxFloor + "楼");
		}
		
	}
	
	/**
	 * Only the label is padded with spaces; inputText keeps the bare digits that the OK handler
	 * parses.
	 */
	private void showJumpFloor(String floor) {
		jumpFloorText.setText("第   " + floor + "   楼");
	}

	class KeyboardAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Fixed at 12 to match the positions handled in onItemClick.
		 */
		private int itemCount = 12; //12个item
		private LayoutInflater inflater;

		public KeyboardAdapter(Context context) {
			inflater = ViewFactory.from(context).getLayoutInflater();
			this.context = context;
		}

		@Override
		public int getCount() {
			return itemCount;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row view is inflated only when there is no recycled one; recycled views get
			// their holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.keyborad_item, null);
				holder.numText = (TextView) convertView.findViewById(R.id.tvNum);
				holder.deleteIcon = (ImageView) convertView.findViewById(R.id.ivDelete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reset first, because a recycled view may come from the delete key and would
			// otherwise keep showing its icon on a digit key.
			holder.deleteIcon.setVisibility(View.GONE);
			if (position < 9) { // 1~9的数字
				holder.numText.setText("" + (position + 1));
			} else if (position == 9) { // 空白键
				holder.numText.setText("");
			} else if (position == 10) { // 0
				holder.numText.setText("0");
			} else if (position == 11) { // 删除键
				holder.numText.setText("");
				holder.deleteIcon.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView numText;
			ImageView deleteIcon;
		}
	}
}
