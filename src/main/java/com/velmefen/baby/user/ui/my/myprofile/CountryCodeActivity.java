/*
 * Lets the user pick a country calling code from a sectioned list, filter it by typed text, and
 * jump to a letter section from the side bar. onCreate starts loading through the controller.
 * Results come back as LoadCountryCodeDataEvent on the main thread and are copied into
 * countryCodes, the list the adapter wraps. Results that are not from a search are also appended
 * to the controller's own countryCodes list, which is restored when the search box is cleared and
 * is scanned for side-bar jumps. Tapping a code row publishes the selection through the controller
 * and closes the screen.
 */
package com.velmefen.baby.user.ui.my.myprofile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.login.CountryCodeController;
import com.velmefen.baby.user.data.MyCountryCodeDO;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.SideBar;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CountryCodeActivity extends BabyActivity implements SideBar.OnTouchingLetterChangedListener {
    private Activity activity;
    private EditText searchEditText;
    private ListView listView;
    SideBar sideBar;
    private LoadingView loadingView;
    private TextView notFoundView;
    CountryCodeAdapter adapter;
    @Inject
    CountryCodeController mCountryCodeController;
    /**
     * Shared by reference with the adapter and refilled in place before notifyDataSetChanged, so
     * replacing it with a new list would leave the adapter showing the old one.
     */
    public List<MyCountryCodeDO> countryCodes = new ArrayList<MyCountryCodeDO>();

    private TextWatcher searchWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // A blank or whitespace-only query restores the full list from the controller without a
        // new request; other text is upper-cased and sent as a search whose results arrive later
        // in onEventMainThread.
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() == 0) {
                searching = false;
                listView.setVisibility(View.VISIBLE);
                notFoundView.setVisibility(View.GONE);
                sideBar.setVisibility(View.VISIBLE);
                sideBar.invalidate();
                countryCodes.clear();
                countryCodes.addAll(mCountryCodeController.countryCodes);
                adapter.notifyDataSetChanged();
            } else {
                searching = true;
                mCountryCodeController.searchCountryCodes(s.toString().toUpperCase(), searching);
            }
        }

    };
    boolean searching = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, CountryCodeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);
        titleBarCommon.setTitle("选择国家或地区");
        activity = this;
        initViews();
        bindListeners();
        // Must come after initViews, because sideBar is only assigned there.
        sideBar.setOnTouchingLetterChangedListener(this);
        initData();
    }

    private void initViews() {
        titleBarCommon.setTitle("选择国家或地区");
        searchEditText = (EditText) findViewById(R.id.search_et_search);
        listView = (ListView) findViewById(R.id.listview);
        sideBar = (SideBar) findViewById(R.id.myview);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        notFoundView = (TextView) findViewById(R.id.tv_not_find);
        searchEditText.setHint("请输入国家或地区名称或拼音、区号");
        listView.setFastScrollEnabled(false);
        sideBar.setPainColor(R.color.red_b);
    }

    private void bindListeners() {
        searchEditText.addTextChangedListener(searchWatcher);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only type 2 rows are selectable codes; type 1 rows are letter headers, so
                // tapping one does nothing.
                MyCountryCodeDO cc = (MyCountryCodeDO) parent.getItemAtPosition(position);
                if (cc.country_code_type == 2) {
                    mCountryCodeController.publishCountryCodeSelected(cc.country_code, cc.country_code_zh_name);
                    finish();
                }
            }
        });
    }

    /**
     * The adapter is created before the load request, so onEventMainThread finds a non-null
     * adapter when the results arrive.
     */
    private void initData() {
        adapter = new CountryCodeAdapter(activity, countryCodes);
        listView.setAdapter(adapter);
        loadingView.setStatus(111101);
        mCountryCodeController.loadCountryCodes(this);
    }


    @Override
    public void onTouchingLetterChanged(String letter) {
        // Finds the first header row whose name equals the touched letter, so touching "B" scrolls
        // to the index of the "B" header. The index is taken from the controller's full list, and
        // a letter with no header leaves the list where it is.
        int positionFirstHit = -1;
        for (int i = 0, size = mCountryCodeController.countryCodes.size(); i < size; i++) {
            MyCountryCodeDO cityDO = mCountryCodeController.countryCodes.get(i);
            if (cityDO.country_code_type == 1 && cityDO.country_code_zh_name.equals(letter)) {
                positionFirstHit = i;
                break;
            }
        }
        if (positionFirstHit >= 0)
            listView.setSelection(positionFirstHit);
    }

    public void onEventMainThread(CountryCodeController.LoadCountryCodeDataEvent event) {
        if (event != null && event.countryCodes != null) {
            if (event.countryCodes.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                sideBar.setVisibility(View.VISIBLE);
                notFoundView.setVisibility(View.GONE);
                countryCodes.clear();
                countryCodes.addAll(event.countryCodes);
                // Search results hide the side bar. Only a full load is copied into the
                // controller's list, which becomes the copy restored after a search.
                if (event.fromSearch) {
                    sideBar.setVisibility(View.GONE);
                } else {
                    mCountryCodeController.countryCodes.addAll(event.countryCodes);
                }
                adapter.notifyDataSetChanged();
                loadingView.setStatus(0);
            } else {
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                sideBar.setVisibility(View.GONE);
                notFoundView.setVisibility(View.VISIBLE);
            }
        }
    }
}
