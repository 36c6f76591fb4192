/*
 * Shows category rows, each with a title and a grid of that category's keywords filled by
 * SearchCircleOverAllTagItemAdapter. Tapping a keyword sends two analytics events. It then opens
 * SearchResultActivity with a tag search built from that keyword and the tag id at the same index.
 * Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleHomeModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchType;
import com.velmefen.seeyou.ui.activity.community.search.search_result.SearchResultActivity;
import com.velmefen.seeyou.ui.activity.community.views.GridViewExx;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 搜索页面 --分类标题及其关键词列表
 */
@SuppressLint("ResourceAsColor")
public class SearchCircleOverAllPhraseAdapter extends BaseAdapter {
    
	/**
	 * Used to inflate rows, send analytics events and start the result activity.
	 */
	Context context;
	private LayoutInflater inflater ;
	private List<SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel> bodyList;
	
	public SearchCircleOverAllPhraseAdapter(Context context , List<SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel> bodyList){
		this.context = context;
		this.bodyList =bodyList;
		inflater = ViewFactory.from(context).getLayoutInflater();
	}
	
	@Override
	public int getCount() {
		// A null list shows no rows.
		return bodyList==null?0:bodyList.size();
	}

	@Override
	public Object getItem(int position) {
		return bodyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the click listener below can capture this row's model.
		final SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel model = (SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel) getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_search_category_item, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tvCategoryTitle);	
			holder.gridView = (GridViewExx)convertView.findViewById(R.id.gvCategory);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}	
	
		// The title is set only when non-empty, so a recycled row bound to a model with a null or
		// "" title keeps the previous row's text.
		if(model.title != null && !model.title.equals("")){
			holder.titleView.setText(model.title);
		}
		
		// A new keyword adapter is made on every bind, so the grid always shows this row's
		// keywords even on a recycled view.
		SearchCircleOverAllTagItemAdapter adapter = new SearchCircleOverAllTagItemAdapter(context, model.keyList);
		holder.gridView.setAdapter(adapter);
		// Replaced on every bind so the listener uses this row's model and not a recycled row's.
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				YouMentEventUtils.getInstance().sendUmengEvent(context,"ss-djrmctj", -334, null);
				// keyList and idList are parallel: tapping the third cell uses keyList.get(2) and
				// idList.get(2), so idList must be at least as long as keyList. The search uses
				// type SEARCH_TAG, source 0, position 0 and entrance 1.
				SearchResultActivity.startActivity(context, SearchConfigModel.newBuilder().setKeyword(model.keyList.get(position))
								.setTagId(model.idList.get(position).intValue()).setSearchType(SearchType.SEARCH_TAG.value()).setSource(0).setPosition(0).setEntrance(1).build());
				MobclickAgent.onEvent(context, "ss-dy");
			}
		});
		return convertView;
	}

	/**
	 * Caches the row title and grid views so they are looked up once per inflated row.
	 */
	private class ViewHolder{
		private TextView titleView;
		private GridViewExx gridView;
	}

}
