/*
 * Feeds keyword strings into a grid, one text cell per keyword. The parent category adapter
 * supplies the list.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.framework.biz.skin.ViewFactory;

import java.util.List;

/**
 * 搜索页面 --分类下的关键词
 */
public class SearchCircleOverAllTagItemAdapter extends BaseAdapter {

	private Context context;
	private List<String> keywords;
	private LayoutInflater inflater;
	public SearchCircleOverAllTagItemAdapter(Context context,List<String> keywords){
		this.context = context;
		this.keywords = keywords;
		inflater = ViewFactory.from(context).getLayoutInflater();
	}
	@Override
	public int getCount() {
		// A null list shows no cells.
		return keywords==null?0:keywords.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the String that getView casts back.
		return keywords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String str =  (String) getItem(position);
		// Inflates a new cell on every call and ignores convertView, so cells are never recycled.
		View view = inflater.inflate(R.layout.layout_search_category_gv_item,
				null);
		TextView tv = (TextView) view.findViewById(R.id.tvItem);
		tv.setText(str);
		return view;
	}

}
