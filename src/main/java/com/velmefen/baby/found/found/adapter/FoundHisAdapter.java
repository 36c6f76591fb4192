/*
 * Lists earlier lookup records, one row per record. Each row shows the date reformatted with dots,
 * an age in months, a measured value with a unit chosen by type, and a status colored by whether
 * it equals "正常". setData swaps the list and the type but does not call notifyDataSetChanged, so
 * the caller has to call it for the list to redraw.
 */
package com.velmefen.baby.found.found.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.data.FoundHisDo;

import java.util.List;

/**
 * 收录查询的历史纪录
 * 
 */
public class FoundHisAdapter extends BaseAdapter {

	private List<FoundHisDo> records;
	private Context context;
	private int type;

	public FoundHisAdapter(Context c, List<FoundHisDo> records, int type) {
		this.context = c;
		this.records = records;
		this.type = type;
	}

	/**
	 * Only replaces the fields; the view picks up the change after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setData(List<FoundHisDo> records, int type) {
		this.records = records;
		this.type = type;
	}

	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			// Rows are inflated with the application context from BabyApplication, while colors
			// are read through the context passed to the constructor.
			convertView = View.inflate(BabyApplication.getContext(),
					R.layout.layout_foundhis_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		FoundHisDo record = records.get(position);
		// 日期
		if (record.date != null && !record.date.equals("")) {
			// A string like "yyyy-MM-dd" becomes "yyyy.MM.dd". Parts after the third are dropped,
			// and fewer than three parts, null or empty clear the text.
			String[] date = record.date.split("-");
			if (date != null && date.length > 2) {
				holder.date.setText(date[0] + "." + date[1] + "." + date[2]);
			}else {
				holder.date.setText("");
			}
		}else{
			holder.date.setText("");
		}

		// 月份
		holder.month.setText(record.month + "个月");
		// 体重或身高
		if (record.value != null && !record.value.equals("")) {
			// Type 1 appends "kg" and type 2 appends "cm", so "8.5" shows as "8.5kg" or "8.5cm".
			// Any other type, or an empty value, sets no text.
			if (type != 0) {
				if (type == 1) {
					holder.value.setText(record.value + "kg");
				} else if (type == 2) {
					holder.value.setText(record.value + "cm");
				}
			}
		}
		// 状态
		if (record.status != null) {
			// Exactly "正常" is shown in gray and any other status in red. A null status skips both
			// the text and the color.
			holder.status.setText(record.status);
			if(!record.status.equals("正常")){
				holder.status.setTextColor(context.getResources().getColor(R.color.red_b));
			}else{
				holder.status.setTextColor(context.getResources().getColor(R.color.xiyou_gray));
			}
		}

		return convertView;
	}

	class Holder {

		public Holder(View v) {
			date = (TextView) v.findViewById(R.id.tvFoundHisDate);
			month = (TextView) v.findViewById(R.id.tvFoundHisMonth);
			value = (TextView) v.findViewById(R.id.tvFoundHisWH);
			status = (TextView) v.findViewById(R.id.tvFoundHisStats);
			divider = (ImageView) v.findViewById(R.id.imgDiv);
		}

		public TextView date;
		public TextView month;
		public TextView value;
		public TextView status;
		public ImageView divider;
	}

}
