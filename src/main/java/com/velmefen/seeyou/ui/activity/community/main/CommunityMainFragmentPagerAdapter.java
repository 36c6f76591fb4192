/*
 * Feeds the community home pager from a list of fragments that the caller owns and may rebuild.
 * getItem and getCount read that list directly.
 */
package com.velmefen.seeyou.ui.activity.community.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 社区首页的两页："我的圈"和"更多圈子"
 */
public class CommunityMainFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public CommunityMainFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * 重建后的页面类型可能不同，按对象区分，旧的页面不再复用
     */
    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter looks up an attached fragment by this id. A new fragment object at
        // the same position therefore gets a new id and is created through getItem.
        return System.identityHashCode(fragments.get(position));
    }
}
