/*
 * Runs the first-launch or post-update guide: the intent's welcome type picks which image set the
 * pager shows, and the buttons under it lead either to the home screen or to login. initListeners
 * reads the type and then builds the pager. initData wires the page listener and the two buttons.
 * The start button records in FileStoreProxy that this guide was seen, so the flag it writes
 * depends on the same welcome type.
 */
package com.velmefen.baby.user.ui.guide;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.baby.common.event.ClosePreviousEvent;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.app.BabyUserJumpDispatcher;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.velmefen.baby.user.ui.login.LoginActivity;
import com.oblatia.framework.ui.views.YiPageIndicator;
import com.oblatia.sdk.common.filestore.FileStoreProxy;

import javax.inject.Inject;

/**
 * 初次引导页
 *
 */
public class UserGuideActivity extends BaseUserActivity {

    /**
     * Intent extra key carrying TYPE_NEW_USER or TYPE_UPDATE. Any other value, including the
     * missing-extra default of 0, leaves the adapter with no pages.
     */
    public static final String welcomeTypeKey = "key_welcome_type";
    public static final int TYPE_NEW_USER = 1;
    public static final int TYPE_UPDATE = 2;

    private ViewPager viewPager;
    YiPageIndicator pageIndicator;
    private ImageView startButton;
    private TextView loginNowView;

    private UserGuideAdapter adapter;

    /**
     * Set from the intent before the adapter is built, and read again on the start-button click to
     * choose which "seen" flag to store.
     */
    int welcomeType;

    @Inject
    UserGuideController userGuideController;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_guide;
    }

    @Override
    protected void initViews() {
        titleBarCommon.setCustomTitleBar(-1);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pageIndicator = (YiPageIndicator) findViewById(R.id.indicator);
        startButton = (ImageView) findViewById(R.id.iv_start);
        loginNowView = (TextView) findViewById(R.id.tv_login_now);
    }

    @Override
    protected void initListeners() {
        // The type must be read before setupPager, because the adapter picks its image arrays in
        // its constructor.
        readWelcomeType();
        setupPager();
    }

    private void readWelcomeType() {
        welcomeType = getIntent().getIntExtra(welcomeTypeKey, 0);
    }

    /**
     * Needs viewPager and pageIndicator to be found already. The indicator gets the adapter's page
     * count, which is 4 for both known types and 0 otherwise.
     */
    private void setupPager() {
        adapter = new UserGuideAdapter(this, welcomeType);
        viewPager.setAdapter(adapter);
        pageIndicator.setTotalPage(adapter.getCount());
        pageIndicator.setIndicatorOptions(false, false);
        pageIndicator.setCurrentPage(0);
        updateButtons();
    }

    /**
     * The start button is always shown. "Login now" is shown only while the controller reports no
     * logged-in user.
     */
    private void updateButtons() {
        startButton.setVisibility(View.VISIBLE);
        if (userGuideController.isLoggedIn()) {
            loginNowView.setVisibility(View.GONE);
        } else {
            loginNowView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                pageIndicator.setCurrentPage(pos);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // nothing to do
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // nothing to do
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Any type other than TYPE_NEW_USER stores the update flag. For example, a missing
                // extra (type 0) sets "jump_update_welcome".
                if (welcomeType == TYPE_NEW_USER) {
                    FileStoreProxy.setBoolean("jump_welcome", true);
                } else {
                    FileStoreProxy.setBoolean("jump_update_welcome", true);
                }
                // Opens home and then closes the guide so that back does not return to it.
                BabyUserJumpDispatcher.getInstance().openHome(UserGuideActivity.this, "home");
                finish();
            }
        });
        // 立即登录
        loginNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts login without finishing the guide. The guide closes only when it receives
                // a ClosePreviousEvent.
                Intent intent = new Intent(UserGuideActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Finishes this guide when a ClosePreviousEvent is delivered on the main thread.
     */
    public void onEventMainThread(ClosePreviousEvent event) {
        finish();
    }
}
