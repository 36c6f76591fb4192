/*
 * Builds one ranking page per title, choosing the fragment by comparing the title with the
 * bangbang string resource. It keeps the last created fragment of each kind so the rank screen can
 * reach them.
 */
package com.velmefen.seeyou.ui.activity.community.rank;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.app.common.base.PeriodBaseFragment;

import java.util.List;

/**
 * 排行榜的页：每个标签一页，达人榜标签为 DaRenFragment，帮帮榜标签为 BangbangFragment
 */
public class RankPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private String forumId;
    private boolean darenEnabled;
    private List<String> titles;
    private DaRenFragment darenFragment;
    private BangbangFragment bangbangFragment;

    public RankPagerAdapter(Context context, FragmentManager fm, String forumId, boolean darenEnabled, List<String> titles) {
        super(fm);
        this.context = context;
        this.forumId = forumId;
        this.darenEnabled = darenEnabled;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Any title other than the bangbang string gets a DaRenFragment, so page order follows the
        // titles list.
        if (context.getResources().getString(R.string.bangbang_rank_list).equals(titles.get(position))) {
            // darenEnabled is passed on as the fragment's isJoinCommunity argument.
            bangbangFragment = BangbangFragment.newInstance(forumId, darenEnabled);
            return bangbangFragment;
        }
        darenFragment = DaRenFragment.newInstance(forumId, darenEnabled);
        return darenFragment;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Null until getItem has created that page; FragmentPagerAdapter calls getItem only when it
     * holds no fragment for a position.
     */
    public PeriodBaseFragment getDarenFragment() {
        return darenFragment;
    }

    public PeriodBaseFragment getBangbangFragment() {
        return bangbangFragment;
    }
}
