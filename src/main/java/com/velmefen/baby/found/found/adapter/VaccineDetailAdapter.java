/*
 * Shows a list of string maps as title/content rows, setting the title from each map's key and the
 * content from its value. setMaps replaces the list and refreshes the view; getCount treats a null
 * list as empty.
 */
package com.velmefen.baby.found.found.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.found.R;

import java.util.List;
import java.util.Map;

public class VaccineDetailAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> maps = null;

	public VaccineDetailAdapter(Context context, List<Map<String, String>> maps) {
		this.context = context;
		this.maps = maps;
	}

	@Override
	public int getCount() {
		return maps == null ? 0 : maps.size();
	}

	@Override
	public Object getItem(int position) {
		return maps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(BabyApplication.getContext(), R.layout.vaccine_detail, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Each entry overwrites both texts, so a map with several entries shows only the last one
		// its iteration order yields, and an empty map leaves a recycled row's old texts.
		for (Map.Entry<String, String> e : maps.get(position).entrySet()) {
			holder.titleText.setText(e.getKey());
			holder.contentText.setText(e.getValue());
		}

		// Both branches set the color, because recycled rows may have been either the first row or
		// another: the first row's padding view gets black_f, and the others get white.
		if (position == 0) {
			holder.paddingView.setBackgroundColor(context.getResources().getColor(R.color.black_f));
		} else {
			holder.paddingView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}

		return convertView;
	}

	/**
	 * Replaces the data and redraws at once, so callers need no separate refresh.
	 */
	public void setMaps(List<Map<String, String>> maps) {
		this.maps = maps;
		notifyDataSetChanged();
	}

	class Holder {
		public TextView titleText;
		public TextView contentText;
		public View paddingView;

		public Holder(View parent) {
			titleText = (TextView) parent.findViewById(R.id.title);
			contentText = (TextView) parent.findViewById(R.id.content);
			paddingView = parent.findViewById(R.id.viewPading);
		}
	}

}
