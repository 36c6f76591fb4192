package com.oblatia.framework.biz.event;

/**
 * A fragment (a tab, a page) became visible.
 */
public class FragmentVisibleEvent {
    private String fragmentName;

    public FragmentVisibleEvent(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    public String getFragmentName() {
        return fragmentName;
    }
}
