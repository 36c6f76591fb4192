/*
 * Flattens sections into one range of adapter positions: each section takes an optional header
 * slot followed by its rows. The position lookups walk the sections from the start to find the
 * section and the row within it. getView, getItem, getItemViewType and click handling all go
 * through these lookups to the subclass's per-section methods. Headers get their own view type
 * after the row types and are disabled for clicks.
 */
package com.oblatia.framework.ui.views.SearchStickHeader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * 分组列表的适配器：列表位置 = 各组依次排列，每组先是组头（isSectionHeaderVisible 为 true 时）
 * 再是该组的各行。子类按组和行提供数据和视图。
 */
public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public abstract int getSectionCount();

    public abstract int getItemCount(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract Object getItem(int section, int position);

    /**
     * 该组是否显示组头
     */
    public boolean isSectionHeaderVisible(int section) {
        return false;
    }

    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        return null;
    }

    public int getRowViewTypeCount() {
        return 1;
    }

    /**
     * 行的视图类型，0 到 getRowViewTypeCount()-1
     */
    public int getRowViewType(int section) {
        return 0;
    }

    /**
     * 点击了某组的某行
     */
    public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
    }

    public boolean hasSectionHeaderView(int section) {
        return section >= 0 && section < getSectionCount() && isSectionHeaderVisible(section);
    }

    public int getRowCount(int section) {
        return getItemCount(section);
    }

    /**
     * Slots a section takes in the flat list: its rows, plus one if its header is shown.
     */
    private int getSectionSize(int section) {
        return getItemCount(section) + (hasSectionHeaderView(section) ? 1 : 0);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            count += getSectionSize(i);
        }
        return count;
    }

    /**
     * 列表位置所在的组
     */
    public int getSectionForPosition(int position) {
        // A linear scan, so each lookup calls getItemCount once for every earlier section.
        // Example: section 0 with a header and 2 rows, and section 1 with 3 rows and no header,
        // give sizes 3 and 3; position 4 falls in section 1. A negative position maps to section 0
        // whenever a section exists, and a position past the end returns -1.
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int size = getSectionSize(i);
            if (position < start + size) {
                return i;
            }
            start += size;
        }
        return -1;
    }

    /**
     * 列表位置在组内的行号；组头返回 -1
     */
    public int getRowInSection(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int size = getSectionSize(i);
            if (position < start + size) {
                // Same example: section 1 starts at 3, so position 4 is row 1, and with no header
                // the row stays 1. Position 0 is section 0's header: row 0 minus 1 gives -1.
                int row = position - start;
                return hasSectionHeaderView(i) ? row - 1 : row;
            }
            start += size;
        }
        return -1;
    }

    public boolean isSectionHeader(int position) {
        int section = getSectionForPosition(position);
        return section >= 0 && hasSectionHeaderView(section) && getRowInSection(position) == -1;
    }

    @Override
    public Object getItem(int position) {
        int section = getSectionForPosition(position);
        int row = getRowInSection(position);
        return section < 0 || row < 0 ? null : getItem(section, row);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // 行的各类型之后是组头的类型
        return getRowViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isSectionHeader(position)) {
            // Example: with 2 row types, rows report 0 or 1 and headers report 2, which fits the 3
            // types getViewTypeCount reports.
            return getRowViewTypeCount();
        }
        return getRowViewType(getSectionForPosition(position));
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSectionHeader(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getRowInSection(position), convertView, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView 的头部视图占在前面的位置
        if (parent instanceof android.widget.ListView) {
            // Example: with one list header view, a click at list position 3 is adapter position
            // 2.
            position -= ((android.widget.ListView) parent).getHeaderViewsCount();
        }
        // Clicks on footers past getCount, and on header slots, are dropped before the section
        // lookup.
        if (position < 0 || position >= getCount() || isSectionHeader(position)) {
            return;
        }
        onItemClick(parent, view, getSectionForPosition(position), getRowInSection(position), id);
    }
}
