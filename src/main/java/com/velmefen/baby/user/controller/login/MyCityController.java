/*
 * Loads the default city list and filters it by keyword on background tasks, posting each result
 * as an EventBus event. loadDefaultCities keeps a copy in cities, and filterCities searches that
 * copy, so a filter is meant to follow a completed load. publishProfileUpdate posts an empty
 * signal event on the caller's thread.
 */
package com.velmefen.baby.user.controller.login;

import com.velmefen.baby.user.controller.BabyUserController;
import com.velmefen.baby.user.data.MyCityDO;
import com.velmefen.baby.user.manager.my.MyCityManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MyCityController extends BabyUserController {
	@Inject
	MyCityManager myCityManager;

	@Inject
	public MyCityController() {
	}

	public void publishProfileUpdate() {
		EventBus.getDefault().post(new UpdateMyProfileActivityEvent());
	}

	public class UpdateMyProfileActivityEvent {
	}

	public void loadDefaultCities() {
		submitTask("get-default-city", new Runnable() {
			@Override
			public void run() {
				List<MyCityDO> mCitys = myCityManager.loadCities();
				// Each load makes a fresh list, so the copy below always runs and replaces any
				// earlier cache.
				cities = new ArrayList<MyCityDO>();
				if (cities.size() <= 0) {
					cities.addAll(mCitys);
				}
				// The event carries the manager's own list, not the cached copy.
				EventBus.getDefault().post(new GetDefaultCityListEvent(mCitys));
			}
		});
	}

	public void filterCities(final String keyword) {
		submitTask("filter-search-city-data", new Runnable() {
			@Override
			public void run() {
				// Reads cities on the task thread. It stays null until a load task has assigned
				// it.
				List<MyCityDO> mDatas = myCityManager.searchCities(keyword, cities);
				EventBus.getDefault().post(new GetFillSearchCityDataEvent(mDatas));
			}
		});
	}

	List<MyCityDO> cities;

	public class GetDefaultCityListEvent {
		public List<MyCityDO> cities;

		public GetDefaultCityListEvent(List<MyCityDO> cities) {
			this.cities = cities;
		}
	}

	public class GetFillSearchCityDataEvent {
		public List<MyCityDO> cities;

		public GetFillSearchCityDataEvent(List<MyCityDO> cities) {
			this.cities = cities;
		}
	}
}
