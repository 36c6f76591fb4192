/*
 * Hosts any Fragment chosen by class name. start puts the class name and any extra bundle into the
 * intent, and onCreate instantiates that class by reflection and adds it to the content container.
 * A hosted fragment can read the launching extras back through getIntentExtras.
 */
package com.velmefen.seeyou.ui.activity.community.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.app.common.base.PeriodBaseActivity;
import com.oblatia.sdk.core.StringUtils;

/**
 * 简单Fragment容器
 *
 * @类名: SimpleFragmentContainerActivity
 */
public class SimpleFragmentContainerActivity extends PeriodBaseActivity {
    private static final String EXTRA_CLASS_NAME = "className";


    public static void start(Context context, Class fragmentClass, Bundle bundle) {
        Intent intent = new Intent(context, SimpleFragmentContainerActivity.class);
        intent.putExtra(EXTRA_CLASS_NAME, fragmentClass.getName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // NEW_TASK lets start be called with a non-Activity context, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setCustomTitleBar(-1);
        String className = getIntent().getStringExtra(EXTRA_CLASS_NAME);
        if (!StringUtils.isEmpty(className)) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment fragment = null;
            try {
                // The class needs a public no-argument constructor. Any failure to load,
                // instantiate or cast it is printed and leaves the container empty.
                fragment = (Fragment) Class.forName(className).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fragment != null) {
                ft.add(R.id.fl_content, fragment);
            }
            // Allowing state loss avoids an exception if the state was already saved. The
            // transaction is committed even when no fragment was added.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_simple_container;
    }

    public Bundle getIntentExtras() {
        return getIntent().getExtras();
    }
}
