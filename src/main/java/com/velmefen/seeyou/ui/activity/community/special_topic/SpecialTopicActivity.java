/*
 * Shows a topic's posts split into category tabs, with a drop-down grid for picking a category.
 * Intent extras, overridden by URI protocol params, give the topic id and starting category.
 * onCreate fires one request, and its SpecialTopicsEvent builds the pager and tabs, puts an "all"
 * entry with catid -1 first, and jumps to the requested category. The categories list and catId
 * are shared by the tabs, the pager and the grid adapter. Grid taps and selectCategory go through
 * ViewPager.setCurrentItem, so onPageSelected updates catId, tab colours and the grid highlight.
 */
package com.velmefen.seeyou.ui.activity.community.special_topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.SpecialTopicsEvent;
import com.oblatia.app.common.base.PeriodBaseActivity;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.PagerSlidingTabStrip;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.sdk.core.ColorUtils;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:专题帖子页，支持多分类
 */
public class SpecialTopicActivity extends PeriodBaseActivity {
    private Activity activity;
    private SpecialTopicModel topicModel;
    private int specialId;
    private String specialName;

    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;

    private LoadingView loadingView;
    private View gradientView;
    private RelativeLayout categoryLayout;
    private ImageView arrowView;
    TextView switchCategoryView;

    LinearLayout categoryContent;
    private GridView categoryGrid;
    private SpecialCategoryAdapter categoryAdapter;

    /**
     * -1 marks the "all" entry; readIntentParams turns any value of 0 or below into -1.
     */
    int catId = -1;
    /**
     * The grid adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    public List<SpecialCategoryModel> categories = new ArrayList<>();
    // 分类布局距离顶部的边距
    private int categoryTopMargin = 0;

    /**
     * Set by requestCategories and cleared when the event arrives, so only one request is in
     * flight at a time.
     */
    private boolean loading = false;
    private boolean categoryShown = false; // 分类面板是否正在展示

    LinearLayout tabContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_special_topic;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a Context that is not an Activity.
     */
    public static void start(Context context, int specialId, int catid, String specialName) {
        Intent intent = new Intent();
        intent.putExtra("specialid", specialId);
        intent.putExtra("catid", catid);
        intent.putExtra("name", specialName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, SpecialTopicActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as start but returns it instead of launching it.
     */
    public static Intent createIntent(Context context, int specialId, int catid, String specialName) {
        Intent intent = new Intent();
        intent.putExtra("specialid", specialId);
        intent.putExtra("catid", catid);
        intent.putExtra("name", specialName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, SpecialTopicActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;

        // Order matters: initViews reads specialName for the title, and loadData sends specialId
        // and catId. Listeners are bound only after the views they use have been found.
        readIntentParams();
        initViews();
        loadData();
        bindListeners();
    }

    private void readIntentParams() {
        Intent intent = getIntent();
        // Missing extras default to 0, and the name to null.
        specialId = intent.getIntExtra("specialid", 0);
        catId = intent.getIntExtra("catid", 0);
        specialName = intent.getStringExtra("name");
        // URI params replace the extras only when they are non-empty and numeric; anything else
        // leaves the extra's value.
        if (UIInterpreterParam.hasParams(getIntent())) {
            String special_id = UIInterpreterParam.getValue(UIParam.SPECIALID, getIntent());
            String cat_id = UIInterpreterParam.getValue(UIParam.CATID, getIntent());
            if (!StringUtils.isEmpty(special_id) &&StringUtils.isNumeric(special_id)) {
                specialId = StringUtils.toInt(special_id);
            }
            if (!StringUtils.isEmpty(cat_id) && StringUtils.isNumeric(cat_id)) {
                catId = StringUtils.toInt(cat_id);
            }
        }
        // For example, a catid extra of 0 or an absent one gives -1, which selects the "all"
        // entry.
        if (catId <=0) {
            catId = -1;
        }
    }

    private void initViews() {
        categoryTopMargin = DeviceUtils.dip2px(getApplicationContext(), 44);
        if (!StringUtils.isEmpty(specialName)) {
            getTitleBar().setTitle(specialName);
        } else {
            getTitleBar().setTitle("");
        }

        gradientView = findViewById(R.id.view_gradient_trans);
        // The two colours come from the same skin colour with alpha arguments 0 and 1, blended
        // left to right.
        int[] colors = new int[]{ColorUtils.getAlphaColor(SkinManager.getInstance().getColor(R.color.white_an), 0),
                ColorUtils.getAlphaColor(SkinManager.getInstance().getColor(R.color.white_an), 1)};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradientView.setBackgroundDrawable(gradientDrawable);

        switchCategoryView = (TextView) findViewById(R.id.tv_switch_category);
        // The switch label shows only while the category panel is open. The category bar stays
        // invisible until data arrives.
        switchCategoryView.setVisibility(View.GONE);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        categoryLayout = (RelativeLayout) findViewById(R.id.rl_category);
        categoryLayout.setVisibility(View.INVISIBLE);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        initTabStrip();

        loadingView = (LoadingView) findViewById(R.id.loadingview_category);

        categoryContent = (LinearLayout) findViewById(R.id.ll_special_category_content);
        categoryContent.setVisibility(View.GONE);
        categoryGrid = (GridView) findViewById(R.id.special_gridview);
    }

    private void initTabStrip() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tab_strip);
        tabStrip.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
        tabStrip.setIndicatorColor(SkinManager.getInstance().getColor(R.color.red_b));
        tabStrip.setIsShowLine(true);
        // The tab strip's first child holds the tab views. The casts below assume every tab is a
        // TextView.
        tabContainer = (LinearLayout) tabStrip.getChildAt(0);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Closes the panel, takes catId from the chosen category, colours only the
                // selected tab red, and then updates the grid highlight to match.
                hideCategory();
                for (int i = 0; i < tabContainer.getChildCount(); i++) {
                    if ( i == position ) {
                        catId = categories.get(position).catid;
                        SkinManager.getInstance().setTextColor((TextView) tabContainer.getChildAt(i), R.color.red_b);
                    } else {
                        SkinManager.getInstance().setTextColor((TextView) tabContainer.getChildAt(i), R.color.black_b);
                    }
                }
                refreshCategoryGrid();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void loadData() {
        requestCategories();
    }

    private void bindListeners() {
        // Tapping the loading view retries the request; requestCategories ignores the tap while a
        // request is running.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCategories();
            }
        });
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCategory();
            }
        });
        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The panel is open whenever the grid can be tapped, so toggling closes it. Grid
                // positions match page indexes because both come from the same category order, and
                // setCurrentItem then runs onPageSelected to update catId.
                toggleCategory();
                viewPager.setCurrentItem(position);
            }
        });
    }

    public void onEventMainThread(SpecialTopicsEvent event) {
        // Cleared before the checks, so a retry stays possible after a failed load.
        loading = false;
        // Once categories are loaded, later events are ignored and the pager is not rebuilt.
        if (topicModel != null && topicModel.cate != null && topicModel.cate.size() > 0) {
            return;
        }
        if (event.httpResult != null && event.httpResult.isSuccess() && event.data != null && event.data.cate != null && event.data.cate.size() > 0) {
            categoryLayout.setVisibility(View.VISIBLE);
            // Inserting "all" into the event data itself means the pager adapter, built from
            // topicModel, and the categories list both start with it, which keeps page and grid
            // positions aligned.
            event.data.cate.add(0,createAllCategory());
            loadingView.hide();
            if (!StringUtils.isEmpty(event.data.name)) {
                getTitleBar().setTitle(event.data.name);
            }
            topicModel = event.data;
            categories.clear();
            categories.addAll(event.data.cate);
            refreshCategoryGrid();
            SpecialTopicViewPagerAdapter adapter = new SpecialTopicViewPagerAdapter(getSupportFragmentManager(),
                    topicModel, specialId);
            viewPager.setAdapter(adapter);
            tabStrip.setViewPager(viewPager);
            // The first tab is coloured by hand because no page change has happened yet to colour
            // it.
            SkinManager.getInstance().setTextColor((TextView) tabContainer.getChildAt(0), R.color.red_b);
            // With catId -1 the pager stays on "all" at page 0; a positive id is looked up.
            if (catId > 0) {
                selectCategory(catId);
            }
        } else {
            showLoadError();
        }
    }

    /**
     * Finds the first category with this id. If found, moving the pager runs onPageSelected. If
     * not, catId falls back to -1 and the grid highlights "all" instead.
     */
    private void selectCategory(int catId) {
        int pos = -1;
        for (int i = 0; i <= categories.size() - 1; i++) {
            if (categories.get(i).catid == catId) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            viewPager.setCurrentItem(pos);
        } else {
            //-1选中
            this.catId = -1;
            refreshCategoryGrid();
        }
    }

    final void toggleCategory() {
        if (!categoryShown) {
            showCategory();
        } else {
            hideCategory();
        }
    }

    /**
     * Does nothing if the panel is closed. The flag is cleared before the slide-out starts, so
     * repeated calls do not restart it. The tab strip returns when the animation starts, and the
     * panel is hidden only at its end so the slide stays visible.
     */
    final void hideCategory() {
        if (!categoryShown) return;
        categoryShown = false;
        animateArrowUp();
        final RelativeLayout relativeLayout = (RelativeLayout) categoryContent.findViewById(R.id.rl_special_category_list);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.menu_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                switchCategoryView.setVisibility(View.GONE);
                tabStrip.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                categoryContent.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        relativeLayout.startAnimation(animation);
    }

    /**
     * Sends an analytics event and places the panel 44dp below the top by its margin. It swaps the
     * tab strip for the switch label and slides the list in. A tap on the area around the list
     * closes the panel, while the list's own listener takes taps inside it so they do not close
     * it.
     */
    private void showCategory() {
        if (categoryShown) return;
        YouMentEventUtils.getInstance().sendUmengEvent(getApplicationContext(), "ztlb-xl", -334, "");
        categoryShown = true;
        RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams) categoryContent.getLayoutParams();
        contentLp.topMargin = categoryTopMargin;
        categoryContent.requestLayout();
        tabStrip.setVisibility(View.GONE);
        switchCategoryView.setVisibility(View.VISIBLE);
        categoryContent.setVisibility(View.VISIBLE);
        animateArrowDown();
        RelativeLayout categoryListLayout = (RelativeLayout) categoryContent.findViewById(R.id.rl_special_category_list);
        categoryListLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.menu_in));
        categoryContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCategory();
            }
        });
        categoryListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击，避免关闭分类面板
            }
        });
    }

    /**
     * Swaps in the down-arrow drawable, then spins it 0 to 180 degrees around its centre over 500
     * ms and keeps the end pose.
     */
    private void animateArrowDown() {
        SkinManager.getInstance().setImageDrawable(arrowView, R.drawable.ic_tata_arrow_d);
        RotateAnimation ra = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(500);
        ra.setFillAfter(true);
        arrowView.startAnimation(ra);
    }

    /**
     * Same spin as animateArrowDown; only the drawable swapped in first differs.
     */
    private void animateArrowUp() {
        SkinManager.getInstance().setImageDrawable(arrowView, R.drawable.ic_tata_arrow_u);
        RotateAnimation ra = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(500);
        ra.setFillAfter(true);
        arrowView.startAnimation(ra);
    }

    /**
     * Returns at once if a request is already running. Otherwise it marks loading, shows the
     * loading status and asks the controller for this topic and the current catId. The answer
     * comes back through onEventMainThread.
     */
    final void requestCategories() {
        if (!loading) {
            loading = true;
            // 加载中
            loadingView.setStatus(111101);
        } else {
            return;
        }
        CommunityController.getInstance().loadSpecialTopicData(specialId,catId,0,"");
    }

    /**
     * The catid of -1 matches the catId used when no category was asked for, so "all" is
     * highlighted by default.
     */
    public SpecialCategoryModel createAllCategory() {
        SpecialCategoryModel model = new SpecialCategoryModel();
        model.catid = -1;
        model.name = "全部";
        return model;
    }

    /**
     * The first call creates the adapter over the shared list and attaches it to the grid. Later
     * calls only push the current catId and redraw.
     */
    public void refreshCategoryGrid(){
        if (categoryAdapter == null) {
            categoryAdapter = new SpecialCategoryAdapter(getApplicationContext(), categories);
            categoryAdapter.setSelectedCatId(catId);
            categoryGrid.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.setSelectedCatId(catId);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    private void showLoadError() {
        // Content that has already loaded is kept. Otherwise the error status shown depends on
        // whether a network is available.
        if (topicModel != null)
            return;
        if (!NetWorkStatusUtil.isNetworkAvailable(this)) {
            // 无网络
            loadingView.setStatus(30300001);
        } else {
            // 无数据
            loadingView.setStatus(20200001);
        }
    }

}
