/*
 * Supplies the pages of a ViewPager over the categories in SpecialTopicModel.cate: each page is a
 * new SpecialTopicFragment given the shared special id and that category's catid as arguments, and
 * page titles are the category names.
 */
package com.velmefen.seeyou.ui.activity.community.special_topic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class SpecialTopicViewPagerAdapter extends FragmentStatePagerAdapter {
    private SpecialTopicModel model;
    private int specialId;

    public SpecialTopicViewPagerAdapter(FragmentManager fm, SpecialTopicModel model, int specialId) {
        super(fm);
        this.model = model;
        this.specialId = specialId;
    }
    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public int getCount() {
        // With a null model or category list the count is 0, so the pager shows no pages.
        if(model == null || model.cate == null) {
            return 0;
        }
        return model.cate.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return model.cate.get(position).name;
    }

    /**
     * The argument keys match the ones SpecialTopicFragment reads in initViews.
     */
    private Fragment createFragment(int position) {
        Fragment fragment = new SpecialTopicFragment();
        Bundle args = new Bundle();
        args.putInt("specialId", specialId);
        args.putInt("catId", model.cate.get(position).catid);
        fragment.setArguments(args);
        return fragment;
    }

}
