/*
 * Lets the user choose a city for the account location from a sectioned list that can be filtered
 * by typed text and jumped through by letter from a side bar. The controller sends default cities
 * and search results as events handled on the main thread, and both are written into the single
 * cityList the adapter shows. Picking a city only changes the AccountDO taken from the controller;
 * onPause hands it back and publishes a profile update. Search results are applied only while the
 * search box holds text.
 */
package com.velmefen.baby.user.ui.my.myprofile;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.login.MyCityController;
import com.velmefen.baby.user.data.MyCityDO;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.SideBar;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MyCityActivity extends BaseUserActivity implements SideBar.OnTouchingLetterChangedListener {
    private EditText searchEditText;
    ListView listView;
    TextView emptyView;
    MyCityAdapter adapter;
    Activity activity;
    /**
     * Filled in place by both event handlers and shared with whichever MyCityAdapter is current.
     * The side-bar lookup scans this list, so after a search it finds only headers that are in the
     * results.
     */
    List<MyCityDO> cityList;
    SideBar sideBar;
    private LoadingView loadingView;
    @Inject
    MyCityController myCityController;
    AccountDO account;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_city;
    }

    @Override
    protected void styleTitleBar() {
        super.styleTitleBar();
        titleBarCommon.setTitle(R.string.choose_city);
    }

    @Override
    protected void initViews() {
        searchEditText = (EditText) findViewById(R.id.et_search);
        listView = (ListView) findViewById(R.id.lv);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        searchEditText.setHint(R.string.please_input_city_name_or_pinyin);
        emptyView.setText(R.string.sorry_not_found_city);
        emptyView.setVisibility(View.GONE);
        listView.setFastScrollEnabled(false);
        sideBar.setPainColor(R.color.red_b);
    }

    @Override
    protected void initListeners() {
        // cityList and account are created here, so the search watcher, the event handlers and the
        // click handler depend on initListeners having run.
        activity = this;
        cityList = new ArrayList<MyCityDO>();
        account = myCityController.getAccount();
        searchEditText.addTextChangedListener(searchWatcher);
        if (cityList.size() > 0) {
            adapter = new MyCityAdapter(activity, cityList);
            listView.setAdapter(adapter);
        } else {
            loadingView.setStatus(111101);
        }
        myCityController.loadDefaultCities();
        sideBar.setOnTouchingLetterChangedListener(this);

    }

    @Override
    protected void initData() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long arg3) {
                // Only type 2 rows are cities; tapping a type 1 letter header does nothing. The
                // new location goes onto the local account and reaches the controller in onPause.
                MyCityDO cityDO = (MyCityDO) parent.getItemAtPosition(position);
                if (cityDO.getCity_type() == 2) {
                    account.setLocation(cityDO.city_zh_name);
                    finish();
                }
            }
        });
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
            // A blank query resets the search counters, binds a fresh adapter over the emptied
            // list and reloads the default cities.
            if (s.toString().trim().length() == 0) {
                requestCount = 0;
                handledRequestCount = 0;
                searching = false;
                emptyView.setVisibility(View.GONE);
                sideBar.setVisibility(View.VISIBLE);
                sideBar.invalidate();
                cityList.clear();
                // The new adapter wraps the same list object, so the default-cities handler takes
                // its notify branch instead of creating another adapter.
                adapter = new MyCityAdapter(activity, cityList);
                listView.setAdapter(adapter);
                emptyView.setVisibility(View.GONE);
                myCityController.loadDefaultCities();
            } else {
                searching = true;
                searchCities(s.toString());
            }
        }

    };
    /**
     * searching decides whether search events are applied. The two counters hold the number of
     * search events received and the last one applied, and a blank query resets both to 0.
     */
    boolean searching = false;
    int requestCount = 0;
    int handledRequestCount = 0;

    @Override
    public void onTouchingLetterChanged(String letter) {
        int positionFirstHit = -1;
        for (int i = 0, size = cityList.size(); i < size; i++) {
            MyCityDO cityDO = cityList.get(i);
            // Returns the index of the first header whose name matches the letter; with cityList
            // [header A, Anqing, header B], touching "B" selects index 2.
            if (cityDO.city_type == 1 && cityDO.city_zh_name.equals(letter)) {
                positionFirstHit = i;
                break;
            }
        }
        if (positionFirstHit >= 0)
            listView.setSelection(positionFirstHit);
    }

    final void searchCities(String query) {
        myCityController.filterCities(query.toUpperCase());
    }

    public void onEventMainThread(MyCityController.GetDefaultCityListEvent event) {
        // Replaces the displayed list with the default cities. An adapter is created on the first
        // non-empty result and reused after that; an empty result clears the list but does not
        // notify the adapter.
        loadingView.hide();
        cityList.clear();
        cityList.addAll(event.cities);
        if (event.cities.size() > 0) {
            if (adapter == null) {
                adapter = new MyCityAdapter(activity, cityList);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }


    public void onEventMainThread(MyCityController.GetFillSearchCityDataEvent event) {
        // After a blank query both counters are 0, so the first event raises requestCount to 1,
        // which exceeds handledRequestCount; the event is applied and handledRequestCount becomes
        // 1.
        requestCount++;
        // Only apply results while searching and not already handled
        if (!searching || requestCount <= handledRequestCount) {
            return;
        }
        handledRequestCount = requestCount;
        sideBar.setVisibility(View.GONE);
        if (adapter == null) {
            adapter = new MyCityAdapter(activity, cityList);
            listView.setAdapter(adapter);
        }
        cityList.clear();
        // An empty result still notifies the adapter so the cleared list is redrawn, then shows
        // the not-found text.
        if (event.cities.size() > 0) {
            emptyView.setVisibility(View.GONE);
            cityList.addAll(event.cities);
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        // Runs on every pause, including the one that follows finish() in the click handler, so
        // the chosen location is handed back and published then.
        super.onPause();
        myCityController.setAccount(account);
        myCityController.publishProfileUpdate();
    }
}
