/*
 * Shows search-history strings as rows, reusing row views through a ViewHolder in the tag. Only
 * the row at position 0 shows the top divider.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.framework.biz.skin.ViewFactory;

/**
 * 搜索页--圈内搜索--搜索历史
 */
@SuppressLint("ResourceAsColor")
public class SearchCircleWithinHistoryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public so callers can swap the array; the count reads its length on each call.
	 */
	public String[] history;

	public SearchCircleWithinHistoryAdapter(Context context, String[] history) {
		this.context = context;
		this.history = history;
	}

	@Override
	public int getCount() {
		// The array must be non-null; the row count equals its length.
		return history.length;
	}

	@Override
	public Object getItem(int position) {
		// Any position at or past the end returns a fixed string, e.g. position 3 for a 3-entry
		// array.
		if (position >= history.length)
			return "清空搜索记录";
		else
			return history[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ViewFactory.from(context).getLayoutInflater().inflate(
					R.layout.item_search_in_circle_history, parent, false);
			holder.bindViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set both ways because rows are recycled: a view first shown at position 0
		// would otherwise keep its top divider elsewhere.
		if (position == 0) {
			holder.dividerTop.setVisibility(View.VISIBLE);
		} else {
			holder.dividerTop.setVisibility(View.GONE);
		}
		String str = (String) getItem(position);
		holder.textView.setText(str);
		return convertView;
	}

	/**
	 * Caches the row's views, found once when the row is inflated.
	 */
	class ViewHolder {
		public LinearLayout container;
		public TextView textView;
		public View divider;
		public View dividerTop;

		public void bindViews(View convertView) {
			container = (LinearLayout) convertView
					.findViewById(R.id.ll_container);
			textView = (TextView) convertView.findViewById(R.id.item_text);
			divider = convertView.findViewById(R.id.divider);
			dividerTop = convertView.findViewById(R.id.dividerTop);
		}
	}
}
