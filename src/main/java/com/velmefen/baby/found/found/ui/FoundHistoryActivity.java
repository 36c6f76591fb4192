/*
 * Shows a baby's weight or height history in one list, with a radio group switching between the
 * two. The starting tab comes from the "tab" extra (1 weight, 2 height). Choosing a tab shows that
 * tab's list if one has already arrived; otherwise it asks the controller to load it. Replies come
 * through onEventMainThread keyed by ComeFromType. Each list is stored on arrival but drawn only
 * when its tab is current, and one adapter serves both tabs through showList.
 */
package com.velmefen.baby.found.found.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.adapter.FoundHisAdapter;
import com.velmefen.baby.found.found.app.ComeFromType;
import com.velmefen.baby.found.found.controller.FoundHisController;
import com.velmefen.baby.found.found.data.FoundHisDo;
import com.oblatia.framework.ui.views.LoadingView;

import java.util.List;

import javax.inject.Inject;

/**
 * 历史记录
 *
 */
public class FoundHistoryActivity extends BabyActivity {
    LinearLayout contentLayout;

    private RadioGroup tabGroup;
    private RadioButton weightRadio, heightRadio;
    @Inject
    FoundHisController controller;

    private ImageView backButton;
    private ImageView historyImage;
    TextView titleText;
    LoadingView loadingView;
    private ListView listView;
    private FoundHisAdapter adapter;

    /**
     * Null until the first reply of that type. It is kept so that switching back to a tab redraws
     * without loading again.
     */
    List<FoundHisDo> weightList;
    List<FoundHisDo> heightList;

    /**
     * 1 selects weight and 2 height. loadData and the event handler check it, and with any other
     * value loadData requests nothing.
     */
    int tab = 1;

    /**
     * Builds the same intent as start() but returns it for the caller to launch.
     */
    public static Intent createIntent(Context context, int tab) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, FoundHistoryActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra("tab", tab);
        return mIntent;
    }

    public static void start(Context context, int tab) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, FoundHistoryActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra("tab", tab);
        context.startActivity(mIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.found_history_activity);
        // initTitleBar attaches the tab listener that initData then triggers, so it must come
        // first.
        initTitleBar();
        initData();
        loadData();
    }

    /**
     * 初始化顶部栏
     */
    private void initTitleBar() {
        titleBarCommon.setCustomTitleBar(R.layout.layout_rb_title_his);
        tabGroup = (RadioGroup) findViewById(R.id.radioGroup);
        weightRadio = (RadioButton) findViewById(R.id.radioW);
        heightRadio = (RadioButton) findViewById(R.id.radioH);
        findViewById(R.id.imgHistory).setVisibility(View.GONE);
        // A tab with no stored rows hides the content and reloads; the reply then shows rows or
        // the empty-history message.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioW) {
                    titleText.setText(getResources().getString(
                            com.velmefen.baby.found.R.string.baby_weight));
                    tab = 1;
                    if (weightList != null && weightList.size() > 0) {
                        loadingView.hide();
                        contentLayout.setVisibility(View.VISIBLE);
                        showList(weightList);
                    } else {
                        contentLayout.setVisibility(View.GONE);
                        loadData();
                    }
                } else if (checkedId == R.id.radioH) {
                    titleText.setText(getResources().getString(
                            com.velmefen.baby.found.R.string.baby_height));
                    tab = 2;
                    if (heightList != null && heightList.size() > 0) {
                        loadingView.hide();
                        contentLayout.setVisibility(View.VISIBLE);
                        showList(heightList);
                    } else {
                        contentLayout.setVisibility(View.GONE);
                        loadData();
                    }
                }
            }
        });

        backButton = (ImageView) findViewById(R.id.baselayout_iv_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // The intent must carry an int "tab" extra, as createIntent and start put there; without
        // it this line throws.
        tab = (Integer) this.getIntent().getExtras().get("tab");
        contentLayout = (LinearLayout) findViewById(R.id.llContent);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        titleText = (TextView) findViewById(R.id.tvWH);
        listView = (ListView) findViewById(R.id.foundHisListView);
        adapter = new FoundHisAdapter(FoundHistoryActivity.this, weightList,
                tab);
        listView.setAdapter(adapter);
        // performClick checks the radio and runs the listener set in initTitleBar, which sets the
        // title and tab and then shows stored rows or starts a load. The views that listener
        // touches are looked up above, so these calls must stay after them.
        if (tab == 1) {
            weightRadio.performClick();
            titleText.setText(getResources().getString(
                    com.velmefen.baby.found.R.string.baby_weight));
        } else {
            heightRadio.performClick();
            titleText.setText(getResources().getString(
                    com.velmefen.baby.found.R.string.baby_height));
        }
    }

    final void loadData() {
        // The loading view stays up until the reply for this tab reaches onEventMainThread.
        loadingView.showStatus(this, 111101);
        if (tab == 1) {
            controller.loadDateList(tab,
                    ComeFromType.WEIGHT_HISTORY, false);
        } else if (tab == 2) {
            controller.loadDateList(tab,
                    ComeFromType.HEIGHT_HISTORY, false);
        }
    }

    public void onEventMainThread(FoundHisController.FoundHisListEvent event) {
        // The list is stored before the tab check, so a reply for the other tab is ready when the
        // user switches.
        if (event.type == ComeFromType.WEIGHT_HISTORY) {
            weightList = event.hisList;
            if (tab != 1) {
                return;
            }
            if (weightList != null && weightList.size() > 0) {
                loadingView.hide();
                contentLayout.setVisibility(View.VISIBLE);
                showList(weightList);
            } else {
                contentLayout.setVisibility(View.GONE);
                loadingView.showMessage(20200001,"还没有历史记录哦");
            }
        } else if (event.type == ComeFromType.HEIGHT_HISTORY) {
            heightList = event.hisList;
            if (tab != 2) {
                return;
            }
            if (heightList != null && heightList.size() > 0) {
                loadingView.hide();
                contentLayout.setVisibility(View.VISIBLE);
                showList(heightList);
            } else {
                contentLayout.setVisibility(View.GONE);
                loadingView.showMessage(20200001,"还没有历史记录哦");
            }
        }
        // Runs after every history event for the current tab, whether or not rows were shown.
        scrollToTop();
    }

    /**
     * Hands the list and the current tab to the shared adapter, then redraws it.
     */
    final void showList(List<FoundHisDo> list) {
        adapter.setData(list, tab);
        adapter.notifyDataSetChanged();
    }

    protected void scrollToTop() {
        listView.setSelection(0);
    }
}
