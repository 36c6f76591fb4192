/*
 * Lists VaccineDO entries grouped under month headers, each with a checkbox that marks the vaccine
 * as given. setVaccines must be called before the list asks for rows: getCount handles null, but
 * the other methods index the list. A checkbox click toggles the mark on the shared VaccineDO and
 * records it in markedVaccines, keyed by vid string, which getMarkedVaccines exposes.
 * updateVaccine copies mark and times from another object onto matching entries and records them
 * the same way. Marking works only when editable is true and mode is 1.
 */
package com.velmefen.baby.found.found.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.data.VaccineDO;
import com.velmefen.baby.found.found.widget.VaccineHintDialog;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VaccineAdapter extends BaseAdapter {

	Context context;
	/**
	 * Compared with a vaccine's month when it is marked, to choose between the hint dialog and the
	 * toast.
	 */
	int month;
	List<VaccineDO> vaccines;
	boolean editable;
	int mode;
	/**
	 * Resolved once in the constructor from color resources, so getView does not look them up for
	 * every row.
	 */
	int grayColor = 0;
	int blackColor = 0;
	/**
	 * Keyed by the vid as a decimal string, so each vaccine appears once. Entries are added when
	 * marked or unmarked and never removed, so the map holds every vaccine changed here, whatever
	 * its current state.
	 */
	Map<String, VaccineDO> markedVaccines = new HashMap<String, VaccineDO>();
	/**
	 * Created once in the constructor and reused for every marking that needs a hint.
	 */
	VaccineHintDialog hintDialog;


	public VaccineAdapter(Context context, int month, int mode, boolean editable) {
		this.context = context;
		this.month = month;
		this.mode = mode;
		this.editable = editable;
		grayColor = context.getResources().getColor(R.color.xiyou_gray);
		blackColor = context.getResources().getColor(R.color.xiyou_black);
		hintDialog = new VaccineHintDialog(context);

	}

	public Map<String, VaccineDO> getMarkedVaccines() {
		return markedVaccines;
	}

	/**
	 * Every entry with an equal vid takes the mark, notice time and vaccination time from vdo and
	 * replaces its map entry. The list is then redrawn. The vaccines list must already be set.
	 */
	public void updateVaccine(VaccineDO vdo) {
		for (VaccineDO vdo1 : vaccines) {
			if (vdo1.getVid() == vdo.getVid()) {
				vdo1.setIs_mark(vdo.getIs_mark());
				vdo1.setNotice_time(vdo.getNotice_time());
				vdo1.setVaccinate_time(vdo.getVaccinate_time());
				markedVaccines.put("" + vdo1.getVid(), vdo1);
			}
		}
		notifyDataSetChanged();
	}	

	/**
	 * Unlike VaccineDetailAdapter.setMaps, this does not call notifyDataSetChanged, so the caller
	 * must refresh the list.
	 */
	public void setVaccines(List<VaccineDO> vaccines) {
		this.vaccines = vaccines;

	}

	@Override
	public int getCount() {
		return vaccines == null ? 0 : vaccines.size();
	}

	@Override
	public Object getItem(int position) {

		return getVaccine(position);
	}

	public VaccineDO getVaccine(int position) {
		return vaccines.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reset at the start of getView and set true partway through. It stays true after getView
	 * returns, so a click after any row is bound sees true and may show the hint or toast.
	 */
	boolean inGetView = false;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		inGetView = false;
		Holder holder;
		if (convertView == null) {

			// Rows are inflated with the application context rather than the adapter's context.
			convertView = View.inflate(BabyApplication.getContext(), R.layout.vaccine_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final VaccineDO vdo = vaccines.get(position);
		if (vdo.getIs_useful()) {
			holder.noticeIcon.setVisibility(View.VISIBLE);
		} else {
			holder.noticeIcon.setVisibility(View.GONE);
		}
		inGetView = true;

		if (vdo.getIs_mark()) {
			holder.checkBox.setChecked(true);
			holder.nameText.setTextColor(grayColor);
			holder.orderText.setTextColor(grayColor);
		} else {
			holder.checkBox.setChecked(false);
			holder.orderText.setTextColor(blackColor);
			holder.nameText.setTextColor(blackColor);
		}

		// In edit mode (editable and mode 1), the checkbox is visible and clickable. Otherwise it
		// is shown only for marked vaccines and is made non-clickable and disabled.
		if (editable && mode == 1) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setClickable(true);
		} else {
			if (vdo.getIs_mark()) {
				holder.checkBox.setChecked(true);
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
			holder.checkBox.setClickable(false);
			holder.checkBox.setEnabled(false);
		}
		// A new listener is set on every bind and captures this position's vdo, so a recycled
		// checkbox acts on the item it now shows.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editable && mode == 1) {
					// Toggles the mark in place on the shared list object; the statistics event
					// fires only when the item becomes marked.
					vdo.setIs_mark(vdo.getIs_mark() ? false : true);
					if (vdo.getIs_mark()) TongJi.onEvent("bbym-bjwc");
					if (markedVaccines.get("" + vdo.getVid()) == null) {
						markedVaccines.put("" + vdo.getVid(), vdo);
					}
					if (inGetView) {
						// With an adapter month of 6, marking a month-4 vaccine shows the hint
						// dialog, while marking a month-8 vaccine shows a toast; unmarking shows
						// neither.
						if (vdo.getMonth() <= month) {
							if (vdo.getIs_mark()) {
								hintDialog.show();
							}
						} else {
							if (vdo.getIs_mark()) {
								ToastUtils.show(context, "是不是一次打太多了");
							}
						}
					}
					// Redraws rows so the checkbox and text colors follow the new mark.
					notifyDataSetChanged();
				}
			}
		});
		// An order of 0 hides the dose label; an order of 2 shows 第2针.
		if (vdo.getOrder() == 0) {
			holder.orderText.setVisibility(View.GONE);
		} else {
			holder.orderText.setVisibility(View.VISIBLE);
			holder.orderText.setText(StringToolUtils.buildString("第", vdo.getOrder(), "针"));
		}
		holder.nameText.setText(vdo.getName());
		holder.introText.setText(vdo.getIntroduction());
		int vaccineMonth = vdo.getMonth();
		// The month header shows only when a row's month differs from the row above, so the list
		// is expected to be sorted by month. For months [0, 0, 1], row 0 shows a header without a
		// space line, row 1 hides both, and row 2 shows both.
		if (position > 0) {
			int prevMonth = vaccines.get(position - 1).getMonth();
			if (vaccineMonth == prevMonth) {
				holder.spaceLine.setVisibility(View.GONE);
				holder.timeLayout.setVisibility(View.GONE);
			} else {
				holder.spaceLine.setVisibility(View.VISIBLE);
				holder.timeLayout.setVisibility(View.VISIBLE);
			}
		} else {
			holder.timeLayout.setVisibility(View.VISIBLE);
			holder.spaceLine.setVisibility(View.GONE);
		}
		// The empty listener makes the header clickable, so taps on it are consumed instead of
		// reaching the row.
		holder.timeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		holder.monthDesc.setText(vdo.getMonth_desc());
		String vaccinTime = vdo.getVaccinateTimeByFormat();
		holder.monthText.setText(vaccinTime);

		return convertView;
	}

	class Holder {
		public TextView monthText;
		public TextView nameText;
		public TextView orderText;
		public TextView introText;
		public TextView monthDesc;
		public ImageView noticeIcon;
		public ImageView spaceLine;
		public CheckBox checkBox;
		public LinearLayout timeLayout;

		public Holder(View parent) {
			monthDesc = (TextView) parent.findViewById(R.id.monthDesc);
			monthText = (TextView) parent.findViewById(R.id.month);
			nameText = (TextView) parent.findViewById(R.id.name);
			orderText = (TextView) parent.findViewById(R.id.order);
			introText = (TextView) parent.findViewById(R.id.decrible);
			noticeIcon = (ImageView) parent.findViewById(R.id.notice);
			spaceLine = (ImageView) parent.findViewById(R.id.space);
			checkBox = (CheckBox) parent.findViewById(R.id.checkBox);
			timeLayout = (LinearLayout) parent.findViewById(R.id.time_layout);
		}
	}
}
