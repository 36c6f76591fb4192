/*
 * Lists the baby's vaccines. The baby's age in months is computed from the birthday (or today),
 * the controller is asked to load vaccines for that age, and the result arrives as a
 * VaccineListEvent. The adapter is then filled and the list jumps to the entry nearest the current
 * age. While scrolling, a floating header shows the month and description of the first visible
 * row. Vaccines marked in the adapter are uploaded and saved locally on each pause.
 */
package com.velmefen.baby.found.found.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.adapter.VaccineAdapter;
import com.velmefen.baby.found.found.controller.VaccineController;
import com.velmefen.baby.found.found.controller.VaccineController.VaccineListEvent;
import com.velmefen.baby.found.found.data.VaccineDO;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshAndLoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshAndLoadingView.ViewType;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class VaccineActivity extends BabyActivity {
    private PullToRefreshAndLoadingView loadingView;

    private PullToRefreshListView pullListView;
    ListView listView;
    @Inject
    VaccineController controller;

    TextView monthDescView;
    TextView monthView;
    LinearLayout floatLayout;

    VaccineAdapter adapter;

    List<VaccineDO> vaccines;

    private int currentMonth;
    /**
     * Maps month number to its description, keeping the first description seen for each month.
     */
    Map<Integer, String> monthDescs = new HashMap<Integer, String>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccine);
        titleBarCommon.setTitle(controller.getBabyNickname() + getString(R.string.vaccine_list));
        setupViews();
        bindListeners();
        loadVaccines();
    }

    private void setupViews() {
        // 获取当前月
        controller.setName(controller.getBirthdayOrToday());
        Calendar cal = (Calendar) Calendar.getInstance().clone();
        int month = cal.get(Calendar.MONTH) + 1;
        // The month is zero-padded and the day is not, so month 3 becomes "03" and day 5 stays
        // "5".
        String monthStr = month < 10 ? "0" + month : "" + month;
        String dayStr = cal.get(Calendar.YEAR) + "-" + monthStr + "-"
                + cal.get(Calendar.DAY_OF_MONTH);
        // The age in whole months between birthday and today; it drives the adapter, the load
        // request and the jump target.
        currentMonth = DateUtils.monthsBetween(
                DateUtils.parseDate(controller.getBirthdayOrToday()),
                DateUtils.parseDate(dayStr));
        // 设置加载列表样式
        loadingView = (PullToRefreshAndLoadingView) findViewById(R.id.pullToFreshAndLoadingView);
        // 设置加载样式为列表样式
        loadingView.initView(this, ViewType.listViewType, null);
        // 获取刷新列表对象
        pullListView = loadingView.getPullToRefreshListView();
        // 关闭下拉刷新
        pullListView.setPullToRefreshEnabled(false);
        // 获取控件
        listView = pullListView.getRefreshableView();
        listView.setDivider(null);        
        // Built before any data arrives; the vaccines are set later in onEventMainThread.
        adapter = new VaccineAdapter(this, currentMonth, controller.getBabyInfo().getIs_own(), controller.isLogin());
        listView.setAdapter(adapter);
        monthDescView = (TextView) findViewById(R.id.monthDesc);
        monthView = (TextView) findViewById(R.id.month);
        floatLayout = (LinearLayout) findViewById(R.id.float_layout);
    }

    private void loadVaccines() {
        controller.loadVaccines(this, currentMonth);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                TongJi.onEvent("bbym-ymxq");
                VaccineDO vdo = adapter.getVaccine(position);
                VaccineDetailAcitivity.start(VaccineActivity.this, vdo, true);
            }
        });
        listView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // The floating header shows once the first row starts to scroll off the top or the
                // list is past it, and hides when the first row is fully in view.
                if (firstVisibleItem == 0) {
                    View header = listView.getChildAt(0);
                    if (header != null) {
                        if (header.getY() < 0) {
                            floatLayout.setVisibility(View.VISIBLE);
                        } else {
                            floatLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    floatLayout.setVisibility(View.VISIBLE);
                }

                // The header text follows the first visible row; monthView is only refreshed while
                // it is visible.
                if (vaccines != null && firstVisibleItem < vaccines.size()) {
                    monthDescView.setText(monthDescs.get(vaccines.get(firstVisibleItem)
                            .getMonth()));
                    if (monthView.getVisibility() == View.VISIBLE) {
                        monthView.setText(vaccines.get(firstVisibleItem)
                                .getVaccinateTimeByFormat());
                    }
                }
            }

        });
    }
    
    /**
     * Status 0 delivers the full list; any other status carries one changed vaccine, which is
     * passed to the adapter and saved through the controller.
     */
    public void onEventMainThread(VaccineListEvent event) {
        if (event.status == 0) {
            vaccines = event.vaccines;
            loadingView.setRefreshComplete(true);
            adapter.setVaccines(vaccines);
            adapter.notifyDataSetChanged();
            for (VaccineDO v : vaccines) {
                if (!monthDescs.containsKey(v.getMonth())) {
                    monthDescs.put(v.getMonth(), v.getMonth_desc());
                }
            }
            int nearestIndex = findNearestMonthIndex();
            updateFloatHeader(nearestIndex);
        } else {
            adapter.updateVaccine(event.vaccine);
            controller.updateVaccine(this, event.vaccine);
        }
    }

    /**
     * Picks the jump target. It first looks for a vaccine whose month equals currentMonth;
     * otherwise it takes the smallest month above currentMonth, the earliest index on ties; if
     * there is none above, it takes the last index. With months [0,1,2,4,6]: currentMonth 3 gives
     * index 3 (month 4), and currentMonth 8 gives index 4.
     */
    private int findNearestMonthIndex() {
        int i = 0;
        if (vaccines != null && vaccines.size() > 0) {
            for (i = 0; i < vaccines.size(); i++) {
                if (vaccines.get(i).getMonth() == currentMonth)
                    break;
            }
            // 没有完全匹配的月份
            if (i == vaccines.size()) {
                i = 0;
            }
        }
        // Skipped when currentMonth is 0, so a newborn gets the exact match or index 0.
        if (currentMonth != 0 && i == 0) {
            int k = 0;
            int temp = 0;
            while (i < vaccines.size()) {
                if (vaccines.get(i).getMonth() > currentMonth) {
                    if (temp != 0) {
                        if (vaccines.get(i).getMonth() - currentMonth < temp) {
                            temp = vaccines.get(i).getMonth() - currentMonth;
                            k = i;
                        }
                    } else {
                        temp = vaccines.get(i).getMonth() - currentMonth;
                        k = i;
                    }
                }
                i++;
            }
            // temp still 0 means no vaccine month lies after currentMonth.
            if (temp == 0) {
                // 表示当前宝宝已经超过疫苗所有月份了
                k = vaccines.size() - 1;
            }
            return k;
        }
        return i;
     
    }

    protected void updateFloatHeader(int position) {
        // Position 0 leaves the header as it is; the list is scrolled to the position in every
        // case.
        if (position > 0) {
            floatLayout.setVisibility(View.VISIBLE);
            monthView.setText(vaccines.get(position).getVaccinateTimeByFormat());
            String monthStr = vaccines.get(position).getMonth_desc();
            monthDescView.setText(monthStr);
        }
        listView.setSelection(position); 
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Map<String, VaccineDO> marked = adapter.getMarkedVaccines();
        // Runs on every pause, but only when the adapter has marked vaccines; they are uploaded
        // and also saved locally.
        if (marked.size() > 0) {
            controller.uploadVaccines(marked);
            controller.saveUserVaccines(getApplicationContext(), marked);
        }
    }
}
