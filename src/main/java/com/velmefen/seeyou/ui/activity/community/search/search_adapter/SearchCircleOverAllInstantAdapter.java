/*
 * Shows suggestion entries as rows with their titles. The adapter keeps the caller's list
 * reference, so changes the caller makes to that list show up on the next redraw. Each row view is
 * inflated once, and its ViewHolder is stored in the view's tag so recycled rows skip view
 * lookups.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleInstantModel;
import com.oblatia.framework.biz.skin.ViewFactory;

import java.util.List;

/**
 * 快速准确搜索，适配器
 */
public class SearchCircleOverAllInstantAdapter extends BaseAdapter {

	private Context context;
	private List<SearchCircleInstantModel.AssociateModel> associateList;

	public SearchCircleOverAllInstantAdapter(Context context, List<SearchCircleInstantModel.AssociateModel> instantList) {
		this.context = context;
		this.associateList = instantList;
	}

	@Override
	public int getCount() {
		// The list must be non-null; there is no null guard here.
		return this.associateList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.associateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null){
			// A recycled view carries the ViewHolder set on it when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}else{
			// 布局
			convertView = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.item_search_circle_instant, null);
			holder = new ViewHolder();
			holder.bindViews(convertView);
			convertView.setTag(holder);
		}
		SearchCircleInstantModel.AssociateModel model = associateList.get(position);
		// Only the title is bound, so this call fully resets a recycled row.
		holder.titleView.setText(model.title);
		return convertView;
	}

	static class ViewHolder {
		private TextView titleView;

		private void bindViews(View convertView) {
			titleView = (TextView) convertView.findViewById(R.id.tv_title);
		}
	}

	
}
