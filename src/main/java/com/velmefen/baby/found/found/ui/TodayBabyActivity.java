/*
 * Shows the daily parenting screen: a list header with the baby's age and the day's parenting
 * word, then the day's tips. The controller first posts the cached result as an event with index
 * 0; that event always starts a network load, whose result comes back with index 1. The tips list
 * is shared with the adapter and refilled in place, so every update is a clear, addAll and notify.
 * Tapping a tip opens the detail screen with a copy of the list, and collection changes made there
 * come back through an event that updates the matching tips.
 */
package com.velmefen.baby.found.found.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.adapter.TodayBabyAdapter;
import com.velmefen.baby.found.found.controller.TodayBabyController;
import com.velmefen.baby.found.found.controller.TodayBabyDetailController;
import com.velmefen.baby.found.found.data.FoundConstant;
import com.velmefen.baby.found.found.data.SerializableList;
import com.velmefen.baby.found.found.data.TodayBabyDo;
import com.velmefen.baby.found.found.data.TodayBabyTipDo;
import com.velmefen.baby.found.found.event.TodayBabyTipEvent;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * 每日育儿（今日宝宝）：宝宝的年龄、当天的育儿一句话和当天的贴士列表。先显示本地缓存的当天贴士，再向服务器取新的；
 * 点一条贴士进入贴士详情，可左右翻看当天的全部贴士并收藏。
 */
public class TodayBabyActivity extends BabyActivity {

    @Inject
    TodayBabyController controller;

    private ListView listView;
    private TextView ageView;
    private TextView wordView;
    private LoadingView loadingView;
    private TodayBabyAdapter adapter;
    /** 适配器持有的同一个列表，只原地修改 */
    final List<TodayBabyTipDo> tips = new ArrayList<TodayBabyTipDo>();

    public static void start(Context context) {
        Intent intent = new Intent(context, TodayBabyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_baby);
        titleBarCommon.setTitle(R.string.today_baby_title);
        initViews();
        loadingView.setStatus(111101);
        controller.loadCachedData();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lvTodayBaby);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        View header = View.inflate(this, R.layout.layout_today_baby_head, null);
        ageView = (TextView) header.findViewById(R.id.tvBabyAge);
        wordView = (TextView) header.findViewById(R.id.tvParentingWord);
        listView.addHeaderView(header);
        adapter = new TodayBabyAdapter(this, tips);
        listView.setAdapter(adapter);
        // A failing birthday lookup only leaves the age text empty; the rest of the screen still
        // loads.
        try {
            ageView.setText(controller.getBirthdayDescription());
        } catch (Exception e) {
            e.printStackTrace();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第0行是头部
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < tips.size()) {
                    TongJi.onEvent("mrye-ts");
                    // The detail screen gets a copy, so later refills of tips do not change the
                    // list it pages through, and the tapped index travels as a string tag.
                    SerializableList<TodayBabyTipDo> list = new SerializableList<TodayBabyTipDo>(new ArrayList<TodayBabyTipDo>(tips));
                    list.setTag(String.valueOf(index));
                    TodayBabyDetailActivity.startWithList(TodayBabyActivity.this, list, FoundConstant.TIPS_FROM_TODAY_BABY);
                }
            }
        });
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the loading view retries straight from the network rather than from the
                // cache.
                loadingView.setStatus(111101);
                controller.loadNetData();
            }
        });
    }

    /**
     * index 0 为本地缓存的结果（随后向服务器请求），1 为服务器的结果
     */
    public void onEventMainThread(TodayBabyTipEvent event) {
        // Events that carry a tips list are not meant for this screen and are dropped.
        if (event.tips != null) {
            return;
        }
        TodayBabyDo todayBaby = event.todayBaby;
        if (todayBaby != null && todayBaby.everyday_tips != null && todayBaby.everyday_tips.size() > 0) {
            showTodayBaby(todayBaby);
        } else if (event.index == 1 && tips.size() == 0) {
            if (NetWorkStatusUtil.isNetworkAvailable(this)) {
                loadingView.setStatus(20200001);
            } else {
                loadingView.setStatus(30300001);
            }
        }
        // The cached answer always starts the network request, even when the cache filled the
        // list.
        if (event.index == 0) {
            controller.loadNetData();
        }
    }

    private void showTodayBaby(TodayBabyDo todayBaby) {
        // Tips are replaced in place rather than by a new list because the adapter holds this
        // exact list object.
        loadingView.setStatus(0);
        wordView.setText(todayBaby.parenting_word);
        tips.clear();
        tips.addAll(todayBaby.everyday_tips);
        adapter.notifyDataSetChanged();
    }

    /**
     * 详情页关闭时带回的收藏状态（贴士id → favorite_tips）
     */
    public void onEventMainThread(TodayBabyDetailController.TipsDetailEvent event) {
        // Only flag 0 is applied; each entry sets favorite_tips on every tip whose id equals the
        // key.
        if (event.flag == 0 && event.collectMap != null) {
            for (Map.Entry<Integer, Integer> entry : event.collectMap.entrySet()) {
                for (TodayBabyTipDo tip : tips) {
                    if (tip.getId() == entry.getKey()) {
                        tip.setFavorite_tips(entry.getValue());
                    }
                }
            }
        }
    }
}
