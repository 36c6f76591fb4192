/*
 * Shows a fixed array of search-history strings as rows inflated from item_search_history, keeping
 * each row's views in a ViewHolder stored in the view tag so recycled rows skip the lookups.
 */
package com.velmefen.seeyou.ui.activity.community.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.framework.biz.skin.ViewFactory;

@SuppressLint("ResourceAsColor")
public class SearchHistoryAdapter extends BaseAdapter {
    String[] items;
    private Context context;

    public SearchHistoryAdapter(Context context, String[] items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // items must be non-null; the row count is exactly the array length.
        return items.length;
    }

    @Override
    public Object getItem(int pos) {
        // Positions at or past the end of the array return a fixed label instead of throwing,
        // though getCount never reports such a position.
        if (pos >= items.length)
            return "清空搜索记录";
        return items[pos];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        public TextView text;
        public View divider;
        public View dividerTop;

        public void bindViews(View root) {
            text = (TextView) root.findViewById(R.id.item_text);
            divider = root.findViewById(R.id.divider);
            dividerTop = root.findViewById(R.id.dividerTop);
        }

        public void setup() {
        }
    }

    @Override
    public View getView(int pos, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.item_search_history, parent, false);
            holder.bindViews(convertView);
            holder.setup();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the first row shows the top divider; the else branch resets it because a recycled
        // row may have been the first one before.
        if (pos == 0) {
            holder.dividerTop.setVisibility(View.VISIBLE);
        } else {
            holder.dividerTop.setVisibility(View.GONE);
        }
        String text = (String) getItem(pos);
        holder.text.setText(text);
        return convertView;
    }
}
