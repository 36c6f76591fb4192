/*
 * Shows hot tags as rows with their names. Tapping a row opens SearchResultActivity with a tag
 * search: the tag name as keyword, its id, type SEARCH_TAG, position 0, entrance 2, and the source
 * given to the constructor. Row views are recycled through a ViewHolder stored in the tag.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchType;
import com.velmefen.seeyou.ui.activity.community.search.search_result.SearchResultActivity;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.views.mark.BlockMarkModel;

import java.util.List;

/**
 * 搜索页--圈内搜索--热门标签
 */
public class SearchCircleWithinTagAdapter extends BaseAdapter {
	Context context;
	private List<BlockMarkModel> tags;
	/**
	 * Passed unchanged into every search started from this adapter.
	 */
	int source;
	
	public SearchCircleWithinTagAdapter(Context context, List<BlockMarkModel> tags, int source) {
		this.context = context;
		this.tags = tags;
		this.source = source;
	}

	@Override
	public final int getCount() {
		// The tag list must be non-null; there is no null guard.
		return tags.size();
	}

	@Override
	public final Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ViewFactory.from(context).getLayoutInflater()
					.inflate(R.layout.item_search_tags, parent, false);
			holder.bindViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Read on each bind into final locals so a recycled row's listener launches the tag now
		// shown, not an earlier one.
		final String name = ((BlockMarkModel)getItem(position)).name;
		final int tagId = ((BlockMarkModel)getItem(position)).id;
		holder.nameView.setText(name);
		
		// The whole row is clickable, and its listener is replaced on each bind.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				// Starts the activity from the application context, not the adapter's context.
				SearchResultActivity.startActivity(context.getApplicationContext(),
					SearchConfigModel.newBuilder().setKeyword(name).setTagId(tagId).setPosition(0).setSearchType(SearchType.SEARCH_TAG.value())
							.setSource(source).setEntrance(2).build());
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView nameView;
		public void bindViews(View convertView) {
			nameView = (TextView) convertView.findViewById(R.id.tags_name);
		}
	}
	
}
