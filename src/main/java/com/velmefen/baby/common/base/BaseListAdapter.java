/*
 * Base list adapter that keeps its items in a public list and recycles row views through a holder
 * stored in each view's tag. A new view is made by createView and createHolder, while a recycled
 * view reuses its tag. bindHolder then fills either kind with the row's item. H is the holder type
 * and B the item type.
 */
package com.velmefen.baby.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<H, B> extends BaseAdapter {
    public List<B> data = new ArrayList<B>();
    protected LayoutInflater inflater;
    public Context context;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Only calls the subclass's initData; the list is neither cleared nor refreshed here.
     */
    public void reload() {
        initData();
    }

    public void addData(List<B> list) {
        data.addAll(list);
        this.notifyDataSetChanged();
    }

    protected abstract void initData();

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public B getItem(int position) {
        // Returns null for a position at or past the end instead of throwing, so bindHolder can
        // receive a null item.
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            convertView = createView(position);

            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (H) convertView.getTag();
        bindHolder(convertView, holder, getItem(position), position);
        return convertView;
    }

    /**
     * 生成view
     *
     * @param pos
     */
    protected View createView(int pos) {
        return inflateItemView();
    }

    /**
     * 返回列表项布局视图
     *
     * @return View
     */
    protected abstract View inflateItemView();

    /**
     * 创建Holder
     *
     * @param view 布局view
     * @return H
     */
    protected abstract H createHolder(View view);

    /**
     * 绑定Holder
     *
     * @param view     布局view
     * @param holder   Holder
     * @param b        Data
     * @param position 索引
     */
    protected abstract void bindHolder(View view, H holder, B b, int position);

    /**
     * Empties the list but, unlike addData, does not call notifyDataSetChanged.
     */
    public void clearData() {

        if (data != null) {
            data.clear();
        }
    }
}
