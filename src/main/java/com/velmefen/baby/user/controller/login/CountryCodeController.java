/*
 * Loads and filters country codes on background tasks and hands results to the UI through EventBus
 * events instead of return values. Loads post a LoadCountryCodeDataEvent with fromSearch false and
 * searches post one with true, so one subscriber can tell them apart. Searches filter the public
 * countryCodes list, which this class never fills. A caller must set it, for example from a load
 * event, before searching, or the filter runs over an empty list.
 */
package com.velmefen.baby.user.controller.login;

import android.content.Context;

import com.velmefen.baby.user.controller.BabyUserController;
import com.velmefen.baby.user.data.MyCountryCodeDO;
import com.velmefen.baby.user.manager.login.CountryCodeManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CountryCodeController extends BabyUserController {
	@Inject
	CountryCodeManager mCountryCodeManager;

	/**
	 * Source list for searchCountryCodes. It starts empty and is read on the search task's thread.
	 */
	public List<MyCountryCodeDO> countryCodes = new ArrayList<MyCountryCodeDO>();

	public void loadCountryCodes(final Context context) {
		submitTask("rd-country-code", new Runnable() {
			@Override
			public void run() {
				List<MyCountryCodeDO> mCountrys = mCountryCodeManager.loadCountryCodes(context);
				EventBus.getDefault().post(new LoadCountryCodeDataEvent(mCountrys,false));
			}
		});
	}

	public void searchCountryCodes(final String keyword, final boolean fromSearch) {
		submitTask("rd-country-search", new Runnable() {
			@Override
			public void run() {
				// keyword and fromSearch are passed on to the manager, but the posted event is
				// always marked as a search.
				List<MyCountryCodeDO> mDatas = mCountryCodeManager.filterCountryCodes(keyword, countryCodes, fromSearch);
				EventBus.getDefault().post(new LoadCountryCodeDataEvent(mDatas,true));
			}
		});
	}

	public void publishCountryCodeSelected(String countryCodes, String countryName) {
		// The selection is posted on the caller's thread, unlike loads and searches.
		// CountryCodeSelectedEvent is an inner class, so each event holds a reference to this
		// controller.
		EventBus.getDefault().post(new CountryCodeSelectedEvent(countryCodes, countryName));
	}

	/**
	 * 选择中的国家码数据
	 */
	public class CountryCodeSelectedEvent {
		public String countryCode;
		public String countryName;

		public CountryCodeSelectedEvent(String code, String name) {
			countryCode = code;
			countryName = name;
		}
	}

	/**
	 * 修改国家编码，用于界面跟数据源的更新
	 */
	public static class UpdateCountryCodeEvent {
		public String countryCode;
		public int position;

		public UpdateCountryCodeEvent(String countryCode, int position) {
			this.countryCode = countryCode;
			this.position = position;
		}
	}

	/**
	 * 加载国家码数据
	 */
	public static class LoadCountryCodeDataEvent {
		public List<MyCountryCodeDO> countryCodes;
		public boolean fromSearch = false;

		public LoadCountryCodeDataEvent(List<MyCountryCodeDO> countryCodes, boolean isSearch) {
			this.countryCodes = countryCodes;
			this.fromSearch = isSearch;
		}
	}
}
