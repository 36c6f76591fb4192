/*
 * Abstract bottom sheet that picks a province, a city and a district from three linked wheels. The
 * base class receives the constructor's arguments: setData keeps the three lists and the
 * controller from them. bindViews moves the wheels to the given ids and reloads cities and
 * districts from the controller for the current province and city. Subclasses receive every change
 * and a final result, and the answered flag keeps a dismissal from reporting a second one.
 */
package com.velmefen.baby.user.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.my.ContactWayController;
import com.velmefen.baby.user.data.AddressDO;
import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择省、市、区的三个滚轮。换省时重新读市，换市时重新读区；每次变化回调 onAddressChanged，
 * 点确定回调 onAddressResult(true, ...)，取消或关闭回调 onAddressResult(false, ...)
 */
public abstract class AddressDialog extends BaseBottomDialog implements View.OnClickListener {

	private ContactWayController controller;
	private List<AddressDO> provinces;
	private List<AddressDO> cities;
	private List<AddressDO> zones;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView zoneWheel;
	/**
	 * Set before any result is reported; once it is true the dismiss listener stays silent, so a
	 * button press followed by dismiss() yields a single callback.
	 */
	private boolean answered;

	public AddressDialog(Activity context, int provinceId, int cityId, int zoneId, List<AddressDO> provinces,
			List<AddressDO> cities, List<AddressDO> zones, ContactWayController controller) {
		super(context, provinceId, cityId, zoneId, provinces, cities, zones, controller);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!answered) {
					answered = true;
					// Any dismissal not caused by a button reports a cancel with zero ids and
					// empty names.
					onAddressResult(false, 0, 0, 0, "", "", "");
				}
			}
		});
	}

	public abstract void onAddressResult(boolean selected, int shengId, int shiId, int quId, String shengName,
			String shiName, String quName);

	public abstract void onAddressChanged(String shengName, String shiName, String quName);

	@Override
	public int getLayoutId() {
		return R.layout.dialog_layout_wheel_3;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setData(Object... objects) {
		// The indexes follow the order of the constructor's arguments after the context: 0 to 2
		// are ids, 3 to 5 are lists and 6 is the controller. Null lists become empty ones.
		provinces = orEmpty((List<AddressDO>) objects[3]);
		cities = orEmpty((List<AddressDO>) objects[4]);
		zones = orEmpty((List<AddressDO>) objects[5]);
		controller = (ContactWayController) objects[6];
	}

	@Override
	public void bindViews(Object... objects) {
		findViewById(R.id.dialog_btnOk).setOnClickListener(this);
		findViewById(R.id.dialog_btnCancel).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.dialog_title);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.select_region);
		provinceWheel = (WheelView) findViewById(R.id.pop_wv_left);
		cityWheel = (WheelView) findViewById(R.id.pop_wv_center);
		zoneWheel = (WheelView) findViewById(R.id.pop_wv_right);
		provinceWheel.setAdapter(names(provinces));
		// indexOf falls back to 0, so an id that is not in the list, such as 0, selects the first
		// entry.
		provinceWheel.setCurrentItem(indexOf(provinces, (Integer) objects[0]));
		// the screen reads the lists for the ids it keeps; with none kept (0) they are the provinces
		// again, so the city and zone wheels are read for the province and city they start on
		cities = orEmpty(controller.getAddressList(idAt(provinces, provinceWheel.getCurrentItem())));
		cityWheel.setAdapter(names(cities));
		cityWheel.setCurrentItem(indexOf(cities, (Integer) objects[1]));
		// Reloads the districts for the chosen city and resets the district wheel to 0; the saved
		// district id is applied on the next line.
		loadZones(cityWheel.getCurrentItem());
		zoneWheel.setCurrentItem(indexOf(zones, (Integer) objects[2]));
		provinceWheel.addChangedListener(new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A new province reloads the cities, puts the city wheel and then the district
				// wheel back on their first entries, and reloads the districts for that first
				// city.
				cities = orEmpty(controller.getAddressList(idAt(provinces, newValue)));
				cityWheel.setAdapter(names(cities));
				cityWheel.setCurrentItem(0);
				loadZones(0);
				notifyChanged();
			}
		});
		cityWheel.addChangedListener(new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				loadZones(newValue);
				notifyChanged();
			}
		});
		zoneWheel.addChangedListener(new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				notifyChanged();
			}
		});
	}

	private void loadZones(int cityIndex) {
		// Districts come from getSubAddresses while cities come from getAddressList; a null reply
		// gives an empty wheel, and idAt returns 0 for a missing city.
		zones = orEmpty(controller.getSubAddresses(idAt(cities, cityIndex)));
		zoneWheel.setAdapter(names(zones));
		zoneWheel.setCurrentItem(0);
	}

	private void notifyChanged() {
		onAddressChanged(nameAt(provinces, provinceWheel.getCurrentItem()), nameAt(cities, cityWheel.getCurrentItem()),
				nameAt(zones, zoneWheel.getCurrentItem()));
	}

	@Override
	public void onClick(View view) {
		// Set first so that the dismiss() below does not trigger the cancel report a second time.
		answered = true;
		if (view.getId() == R.id.dialog_btnOk) {
			int p = provinceWheel.getCurrentItem();
			int c = cityWheel.getCurrentItem();
			int z = zoneWheel.getCurrentItem();
			// Ids and names are read from the current items; e.g. a city with no districts gives a
			// quId of 0 and a quName of "".
			onAddressResult(true, idAt(provinces, p), idAt(cities, c), idAt(zones, z), nameAt(provinces, p),
					nameAt(cities, c), nameAt(zones, z));
		} else {
			onAddressResult(false, 0, 0, 0, "", "", "");
		}
		dismiss();
	}

	private static List<AddressDO> orEmpty(List<AddressDO> list) {
		return list == null ? new ArrayList<AddressDO>() : list;
	}

	private static String[] names(List<AddressDO> list) {
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).name;
		}
		return names;
	}

	private static int indexOf(List<AddressDO> list, int id) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).id == id) {
				return i;
			}
		}
		// No match returns 0, the first position, instead of -1, so the value can go straight into
		// setCurrentItem.
		return 0;
	}

	private static int idAt(List<AddressDO> list, int index) {
		// Out-of-range indexes, including any index into an empty list, give an id of 0.
		return index >= 0 && index < list.size() ? list.get(index).id : 0;
	}

	private static String nameAt(List<AddressDO> list, int index) {
		// Same range guard as idAt, returning "" instead of throwing.
		return index >= 0 && index < list.size() ? list.get(index).name : "";
	}
}
