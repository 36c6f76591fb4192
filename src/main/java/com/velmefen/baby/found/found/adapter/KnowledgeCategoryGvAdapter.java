/*
 * Shows third-level knowledge entries as grid cells, each labelled with its name. Clicking a cell
 * reports the type, the parent id, the entry id and the name to an optional statistics listener,
 * fires the "zsbk-gjc" TongJi event and opens KnowledgeTipActivity for that name. The type and
 * parent id are fixed when the adapter is built by its parent row.
 */
package com.velmefen.baby.found.found.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.controller.KnowledgeController;
import com.velmefen.baby.found.found.data.KnowledgeCategorySDo;
import com.velmefen.baby.found.found.ui.KnowledgeTipActivity;

import java.util.List;

/**
 * 
 * 小百科二级分类中的三级分类
 * 
 */
public class KnowledgeCategoryGvAdapter extends BaseAdapter {

	private List<KnowledgeCategorySDo> categories;
	Context context;
	private LayoutInflater inflater;
	int type;
	int tongjiId;
	KnowledgeController.KnowledgeCategoryTongjiListener tongjiListener;

	public KnowledgeCategoryGvAdapter(Context context,
			List<KnowledgeCategorySDo> list,int type,int tongjiId,KnowledgeController.KnowledgeCategoryTongjiListener tongjiListener) {
		this.context = context;
		categories = list;
		this.type = type;
		this.tongjiId = tongjiId;
		this.tongjiListener = tongjiListener;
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
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.layout_knowledge_category_gv_item, null);
			holder.initViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null or empty name makes the label INVISIBLE rather than GONE, so the cell keeps its
		// size in the grid.
		final KnowledgeCategorySDo item = (KnowledgeCategorySDo) getItem(position);
		// 名字
		if (item.getName() != null && !item.getName().equals("")) {
			holder.nameView.setVisibility(View.VISIBLE);
			holder.nameView.setText(item.getName());
		} else {
			holder.nameView.setVisibility(View.INVISIBLE);
		}
		// A final copy lets the anonymous click listener below capture this row's label.
		final TextView nameView = holder.nameView;
		// 点击
		convertView.setOnClickListener(new View.OnClickListener() {
			// A new listener is set on every bind, replacing the old one, so a recycled cell
			// always acts on the item it currently shows.
			@Override
			public void onClick(View v) {
				nameView.setFocusableInTouchMode(true);
				nameView.setFocusable(true);
				// 统计
				if(tongjiListener != null){
					// The listener may be null, in which case only the TongJi event and the
					// navigation happen.
					tongjiListener.onStatistics(type, tongjiId, item.getId(), item.getName());
				}
				TongJi.onEvent("zsbk-gjc");
				// The tip screen is opened with the entry's name as its only input.
				KnowledgeTipActivity.start(context,  item.getName());
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public TextView nameView;

		public void initViews(View v) {
			nameView = (TextView) v.findViewById(R.id.tvName);
		}
	}
}
