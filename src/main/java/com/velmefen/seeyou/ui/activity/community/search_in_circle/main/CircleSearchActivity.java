/*
 * The search entry screen for circles: initBox sets a custom title bar, finds the back area,
 * search field, search button and clear area, and wires their listeners. A search starts from the
 * keyboard's search action or from the button. If the field holds text, it hides the keyboard and
 * opens CircleSearchResultActivity with that text under "keyword". If the field is empty, it shows
 * a toast instead. The clear area only empties the field.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.base.BaseActivity;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.util.Use;
import com.oblatia.app.common.skin.SkinEngine;

/**
 * 搜索的首页
 */
public class CircleSearchActivity extends BaseActivity implements OnClickListener {

	private EditText searchEditText;

	private LinearLayout closeLayout;
	private ImageView backImage;
	@Override
	protected int getLayoutId() {
		return R.layout.layout_search_circle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBox();
	}

	private void initBox() {
		// The custom header is set before the findViewById calls below that look up the search
		// views.
		getTitleBar().setCustomTitleBar(R.layout.layout_community_search_header);

		findViewById(R.id.rlLeft).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				CircleSearchActivity.this.finish();
			}});

		backImage = (ImageView) findViewById(R.id.imgBack);
		searchEditText = (EditText) findViewById(R.id.editSearch);
		Drawable searchDr = getResources().getDrawable(R.drawable.apk_search_icon);
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set here to
		// the icon's minimum size; otherwise the icon would not be drawn.
		searchDr.setBounds(0, 0, searchDr.getMinimumWidth(), searchDr.getMinimumHeight());
		searchEditText.setCompoundDrawables(searchDr, null, null, null);
		searchEditText.setHint("找圈子");
		searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action runs a search and returns true to consume it. Any other
				// action returns false, so the default editor handling still applies.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					search();
					return true;
				}
				return false;
			}
		});

		searchButton = (TextView) findViewById(R.id.btnSearch);
		searchButton.setOnClickListener(this);
		
		closeLayout = (LinearLayout) findViewById(R.id.linearClose);
		closeLayout.setOnClickListener(this);
		// This runs last because applySkin6 uses backImage, searchEditText and searchButton, which
		// are all assigned above.
		applySkin6();
	}

	TextView searchButton;

	private void applySkin6() {
		SkinEngine.getInstance().setImageDrawable(getApplicationContext(), backImage, R.drawable.back_layout);
		SkinEngine.getInstance().setViewBackground(getApplicationContext(), (View) searchEditText, R.drawable.apk_input_whitebg);
		SkinEngine.getInstance().setTextColor(getApplicationContext(), searchEditText, R.color.search_edit_white);
		SkinEngine.getInstance().setTextColor(getApplicationContext(), searchButton, R.color.top_tab_text_color_nor);

		/*
		 * 字体颜色的设置
		 */
		SkinEngine.getInstance().setHintTextColor(getApplicationContext(), searchEditText, R.color.xiyou_white_50_percent_transparency);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// One handler serves both views registered with this: the button searches, and the close
		// area only clears the field without searching.
		if (id== R.id.btnSearch) {
			search();

		} else if (id== R.id.linearClose) {
			searchEditText.setText("");
		}

	}

	/**
	 * 按关键字搜索
	 */
	private void search() {
		// The text is trimmed, so input such as "  " counts as empty and leads to the toast.
		String key = searchEditText.getText().toString().trim();
		if (!StringUtil.isEmpty(key)) {
			DeviceUtils.hideKeyboard(this);
			Intent intent = new Intent(this, CircleSearchResultActivity.class);
			// The "keyword" key must match the one CircleSearchResultActivity reads in initBox.
			intent.putExtra("keyword", key);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			Use.showToast(this, "输入关键字开始搜索");
		}
	}

}
