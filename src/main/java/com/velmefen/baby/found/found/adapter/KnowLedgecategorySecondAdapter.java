/*
 * Lists second-level knowledge categories, each row showing a title above a nested grid of its
 * third-level entries. Every bind builds a fresh KnowledgeCategoryGvAdapter and passes it the
 * current type, the item's id and the statistics listener, so the grid's clicks can report which
 * parent they came from. setType changes only the type given to grids built afterwards; refresh
 * triggers that rebuild.
 */
package com.velmefen.baby.found.found.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.controller.KnowledgeController;
import com.velmefen.baby.found.found.data.KnowLedgeCategoryDo;
import com.oblatia.framework.ui.views.GridViewEx;

import java.util.List;

/**
 * 二级小百科
 * 
 */
public class KnowLedgecategorySecondAdapter extends BaseAdapter {

	private List<KnowLedgeCategoryDo> categories;
	private Context context;
	private LayoutInflater inflater;
	private int type;
	private KnowledgeController.KnowledgeCategoryTongjiListener tongjiListener;

	public KnowLedgecategorySecondAdapter(Context context,
			List<KnowLedgeCategoryDo> list,int type,KnowledgeController.KnowledgeCategoryTongjiListener tongjiListener) {
		this.context = context;
		categories = list;
		this.type = type;
		this.tongjiListener = tongjiListener;
		// The inflater is fetched once, here, and reused for every row.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return (categories == null ? 0 : categories.size());
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is made on every call, but on reuse it is replaced by the one stored in the
		// tag, so it is only initialised for newly inflated rows.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.layout_knowledge_category_second_item, null);
			holder.initViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final KnowLedgeCategoryDo item = (KnowLedgeCategoryDo) getItem(position);
		// A null name sets no text, so a recycled row keeps its previous title.
		if (item.getName() != null) {
			holder.title.setText(item.getName());
		}

		// A null or empty word list hides the grid entirely rather than showing an empty grid.
		if (item.getWords_list() != null && item.getWords_list().size() > 0) {
			holder.grid.setVisibility(View.VISIBLE);
			// The item's id becomes the grid's tongjiId, which its clicks pass to the statistics
			// listener.
			KnowledgeCategoryGvAdapter kcga = new KnowledgeCategoryGvAdapter(
					context, item.getWords_list(),type,item.getId(),tongjiListener);
			holder.grid.setAdapter(kcga);
		} else {
			holder.grid.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView title;
		public GridViewEx grid;

		public void initViews(View v) {
			title = (TextView) v.findViewById(R.id.tv_second_category_title);
			grid = (GridViewEx) v.findViewById(R.id.gv_second_category);
		}
	}

	/**
	 * Affects only grids created in later getView calls; call refresh so that visible rows rebuild
	 * their grids with the new type.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 刷新
	 */
	public void refresh() {
		notifyDataSetChanged();
	}
}
