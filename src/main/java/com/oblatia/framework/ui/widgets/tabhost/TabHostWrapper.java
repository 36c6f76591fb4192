/*
 * Drives a TabHost whose own tab contents are empty placeholders. The real pages are Fragments in
 * the tabcontent container, found again by their tab tag. initTabs must run first to register each
 * TabType with its fragment class. Taps then go through selectTab, which reports to the
 * TabClickListener. Switching itself happens in showFragment, reached either from the TabHost
 * change callback or called directly. currentTag tracks the fragment now shown.
 */
package com.oblatia.framework.ui.widgets.tabhost;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 把 TabHost 的各标签接到 Fragment 上：每个标签一个 Fragment，放在 android.R.id.tabcontent 里，
 * 切换标签时显示对应的 Fragment、隐藏其他的；标签的点击（包括再点当前标签）报给 TabClickListener。
 */
public class TabHostWrapper {
    private final Context context;
    private final TabHost tabHost;
    private final FragmentManager fragmentManager;
    /**
     * Both maps are keyed by tag and keep insertion order, which sets the order in which
     * showFragment hides fragments.
     */
    private final Map<String, TabType> tabTypes = new LinkedHashMap<String, TabType>();
    private final Map<String, Class> fragmentClasses = new LinkedHashMap<String, Class>();
    private TabClickListener tabClickListener;
    /**
     * Tag of the fragment last shown. It is null until the first showFragment, so the first
     * TabClickListener call gets a null formerTag.
     */
    private String currentTag;

    public TabHostWrapper(Context context, TabHost tabHost, FragmentManager fragmentManager) {
        this.context = context;
        this.tabHost = tabHost;
        this.fragmentManager = fragmentManager;
        // TabHost needs setup() before tabs can be added.
        tabHost.setup();
    }

    /**
     * 按下标配对标签和 Fragment 类
     */
    public void initTabs(TabType[] types, Class[] fragments) {
        // Pairs types and fragments by index, so fragments must be at least as long as types, or
        // an ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < types.length; i++) {
            final TabType type = types[i];
            TabView tabView = new TabView(context, type);
            type.setTabView(tabView);
            tabTypes.put(type.getTag(), type);
            fragmentClasses.put(type.getTag(), fragments[i]);
            tabHost.addTab(tabHost.newTabSpec(type.getTag()).setIndicator(tabView)
                    .setContent(new TabHost.TabContentFactory() {
                        @Override
                        public View createTabContent(String tag) {
                            View view = new View(context);
                            view.setMinimumWidth(0);
                            view.setMinimumHeight(0);
                            return view;
                        }
                    }));
            // Handling the click on the indicator itself sends every tap through selectTab, so a
            // tap on the current tab is still reported.
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(type.getTag());
                }
            });
        }
        // Any change of the current tab, including one made by setCurrentTabByTag, shows the
        // matching fragment.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                showFragment(tabId);
            }
        });
    }

    public boolean hasTab(String tag) {
        // Accepts a tag with or without the leading slash.
        return tag != null && tabTypes.containsKey(tagOf(tag));
    }

    /**
     * 标签名；调用方给的 tab_key 可以不带开头的 "/"（"home" 即 "/home"）
     */
    private String tagOf(String tag) {
        // An exact match wins. Otherwise a slash is prepended, and the result may still be
        // unregistered, which is why selectTab checks hasTab first.
        return tabTypes.containsKey(tag) ? tag : "/" + tag;
    }

    /**
     * 选中标签；再选当前标签时只报点击
     */
    public void selectTab(String tag) {
        if (!hasTab(tag)) {
            return;
        }
        tag = tagOf(tag);
        String former = currentTag;
        // Selecting the tab already shown changes nothing and reports the same tag as both former
        // and current.
        if (tag.equals(former)) {
            if (tabClickListener != null) {
                tabClickListener.onTabChanged(former, tag);
            }
            return;
        }
        if (tag.equals(tabHost.getCurrentTabTag())) {
            // TabHost 已停在这个标签（第一个标签是默认的），不会再回调
            showFragment(tag);
        } else {
            // This fires the OnTabChangeListener, which shows the fragment before the tap is
            // reported below.
            tabHost.setCurrentTabByTag(tag);
        }
        if (tabClickListener != null) {
            tabClickListener.onTabChanged(former, tag);
        }
    }

    private void showFragment(String tag) {
        // Null tags, and the tag already shown, are ignored. So the direct call and the TabHost
        // callback can both reach here without doing the work twice.
        if (tag == null || tag.equals(currentTag)) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hides every other fragment already added. Tabs never shown yet have no fragment to find.
        for (String other : fragmentClasses.keySet()) {
            Fragment fragment = fragmentManager.findFragmentByTag(other);
            if (fragment != null && !other.equals(tag)) {
                transaction.hide(fragment);
            }
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // Fragments are created on first show by class name, so each class needs a public
        // no-argument constructor. Each is added under its tab tag so later lookups by tag find
        // it.
        if (fragment == null) {
            fragment = Fragment.instantiate(context, fragmentClasses.get(tag).getName());
            transaction.add(android.R.id.tabcontent, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        // commitAllowingStateLoss lets a switch happen even after state has been saved.
        // executePendingTransactions applies it at once, so the fragment is attached by the time
        // currentTag changes.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        currentTag = tag;
    }

    public String getCurrentTag() {
        return currentTag;
    }

    public void setTabClickListener(TabClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * 标签右上角的数字角标；count 不大于 0 时隐藏
     */
    public void updateTabCount(String tag, int count) {
        // Unlike selectTab, this and updateTabPrompt take the exact registered tag, with no slash
        // added. Unknown tags, or tabs without a view, are ignored.
        TabType type = tabTypes.get(tag);
        if (type != null && type.getTabView() != null) {
            type.getTabView().setCount(count);
        }
    }

    /**
     * 标签右上角的小红点；count 不大于 0 时隐藏
     */
    public void updateTabPrompt(String tag, int count) {
        TabType type = tabTypes.get(tag);
        if (type != null && type.getTabView() != null) {
            type.getTabView().setPrompt(count);
        }
    }
}
