/*
 * Shows search results for one keyword in a ViewPager whose tabs come from a PagerSlidingTabStrip,
 * with the keyword as the title. The static start helpers put the keyword, id and type, plus an
 * optional fromFaq flag or 1-based tab, into extras that onCreate reads before it builds the
 * views. The opening page is page 0 when fromFaq is set, or tab minus one when a tab above 0 was
 * given. Otherwise it is the search_type minus one returned by a background
 * SearchCircleController.searchResults call. Selecting a page recolours the tab labels so that
 * only the selected one is red.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.base.BaseActivity;
import com.velmefen.seeyou.ui.activity.community.model.SearchResultModel;
import com.oblatia.framework.ui.views.PagerSlidingTabStrip;
import com.velmefen.seeyou.util.ThreadUtil;
import com.oblatia.app.common.skin.SkinEngine;

public class SearchCircleResultFragmentActivity extends BaseActivity {
    /**
     * Static and shared by all instances; each onCreate overwrites them, and the background task
     * reads both.
     */
    static Context appContext;
    static String keyword;
    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    LinearLayout tabContainer;
    private SearchCirclePagerAdapter pagerAdapter;
    private boolean fromFaq;
    /**
     * 1-based tab taken from the tab extra; 0 means no tab was given.
     */
    private int initialTab = 0;
    int searchType;
    int circleId;
    /**
     * Index of the page selected last, whether by the user or from the search result.
     */
    int currentTab;

    /**
     * Builds the same intent as start without launching it; FLAG_ACTIVITY_NEW_TASK lets a
     * non-activity context start it.
     */
    public static Intent createIntent(Context context, String prm, int id, int type) {
        Intent intent = new Intent(context, SearchCircleResultFragmentActivity.class);
        intent.putExtra("keyword", prm);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void start(Context context, String prm, int id, int type) {
        Intent intent = new Intent(context, SearchCircleResultFragmentActivity.class);
        intent.putExtra("keyword", prm);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startFromFaq(Context context, String prm, boolean isFromFaq, int id, int type) {
        Intent intent = new Intent(context, SearchCircleResultFragmentActivity.class);
        intent.putExtra("keyword", prm);
        intent.putExtra("fromFaq", isFromFaq);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * tab is 1-based: initViews selects page tab - 1, and 0 leaves the choice to the search
     * result.
     */
    public static void startWithTab(Context context, String prm, int tab, int id, int type) {
        Intent intent = new Intent(context, SearchCircleResultFragmentActivity.class);
        intent.putExtra("keyword", prm);
        intent.putExtra("tab", tab);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_circle_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras must be read and appContext set before initViews, which uses keyword,
        // fromFaq, initialTab and appContext. bindTabClicks needs the tabContainer that initViews
        // finds.
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initAppContext();
        initViews();
        applySkin8();
        bindTabClicks();
    }

    private void bindTabClicks() {
        // Expects the strip to hold at least three tab views; a tap jumps straight to that page
        // without animation.
        tabContainer.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0, false);
            }
        });

        tabContainer.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1, false);
            }
        });

        tabContainer.getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2, false);
            }
        });
    }

    private void readIntentExtras() {
        keyword = getIntent().getStringExtra("keyword");
        // Missing extras give fromFaq false, tab 0, id 0 and type 0.
        fromFaq = getIntent().getBooleanExtra("fromFaq", false);
        initialTab = getIntent().getIntExtra("tab", 0);
        circleId = getIntent().getIntExtra("id", 0);
        searchType = getIntent().getIntExtra("type", 0);
    }

    private void initAppContext() {
        appContext = getApplicationContext();
    }

    private void initViews() {
        // String.valueOf shows "null" when no keyword extra was passed.
        getTitleBar().setTitle(String.valueOf(keyword));
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // The strip's first child holds the tab views that onPageSelected, bindTabClicks and the
        // colour setup index by position.
        tabContainer = (LinearLayout) tabStrip.getChildAt(0);

        viewPager = (ViewPager) findViewById(R.id.pager);

        // Keeps two pages on each side of the current one alive, so page changes do not rebuild
        // the nearby pages.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new SearchCirclePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Converts 4dp to pixels for the screen density; for example, density 2.0 gives 8 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        // The listener is set on the strip, and setViewPager below links the strip to the pager so
        // that page changes reach it.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                // Every label is reset on each selection, so exactly one tab is red afterwards.
                for (int i = 0; i < tabContainer.getChildCount(); i++) {
                    if (i == position) {
                        SkinEngine.getInstance().setTextColor(appContext, ((TextView) tabContainer.getChildAt(i)), R.color.xiyou_red);
                    } else {
                        SkinEngine.getInstance().setTextColor(appContext, ((TextView) tabContainer.getChildAt(i)), R.color.xiyou_black);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabStrip.setViewPager(viewPager);
        tabStrip.setTextSize(15);
        tabStrip.setTextColorResource(R.color.xiyou_black);

        // The fromFaq and explicit-tab branches colour the tab right away; the search branch
        // colours it only when the result arrives.
        if (fromFaq) {
            tabStrip.setIsShowLine(true);
            viewPager.setCurrentItem(0, false);
            SkinEngine.getInstance().setTextColor(appContext, ((TextView) tabContainer.getChildAt(0)), R.color.xiyou_red);
        } else if (initialTab > 0) {
            tabStrip.setIsShowLine(true);
            // For example, tab 2 selects page 1, which is the second tab.
            viewPager.setCurrentItem(initialTab - 1, false);
            SkinEngine.getInstance().setTextColor(appContext, ((TextView) tabContainer.getChildAt(initialTab - 1)), R.color.xiyou_red);
        } else {
            // 根据control 返回的 search_type 来选择显示 相应结果
            loadSearchResult();
        }
    }

    private void loadSearchResult() {
        // searchResults runs away from the calling thread through ThreadUtil, and onResult applies
        // its result to the views.
        ThreadUtil.addTask(appContext, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object execute() {
                return SearchCircleController.getInstance(appContext).searchResults(keyword, 0, 1, "docs", circleId, searchType);
            }

            @Override
            public void onResult(Object result) {
                // A null result, from being offline or from a failed search, leaves the pager on
                // its default page with no tab turned red.
                if (result == null) {
                    return;
                }
                int resultType = ((SearchResultModel) result).search_type;
                // search_type is 1-based; for example, 3 selects page 2.
                currentTab = resultType - 1;
                tabStrip.setIsShowLine(true);
                viewPager.setCurrentItem(currentTab, false);
                SkinEngine.getInstance().setTextColor(appContext, ((TextView) tabContainer.getChildAt(currentTab)), R.color.xiyou_red);
            }
        });
    }

    private void applySkin8() {
        // Gives the strip the skin's white background and an indicator in the same red as the
        // selected tab text.
        SkinEngine.getInstance().setBackground(appContext, tabStrip, R.drawable.apk_all_white);
        tabStrip.setIndicatorColor(SkinEngine.getInstance().getColor(appContext, R.color.xiyou_red));
    }
}
