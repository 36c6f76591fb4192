/*
 * Turns a list of UCoinDetailDO entries into rows of item_coin_detail showing date, remark and
 * score. Each row keeps a ViewHolder in its tag, so recycled rows skip the view lookups. The list
 * is kept by reference, so a caller that changes it only needs to call notifyDataSetChanged.
 */
package com.velmefen.baby.user.ui.my.ucoin;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.baby.common.app.IconHolder;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.data.UCoinDetailDO;

import java.util.List;

public class UCoinDetailAdapter extends BaseAdapter {

    private Activity activity;
    private List<UCoinDetailDO> dataList;

    public UCoinDetailAdapter(Activity activity, List<UCoinDetailDO> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }


    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UCoinDetailDO d = (UCoinDetailDO) getItem(position);
        ViewHolder holder;
        // A null convertView means a new row: it is inflated and its views are looked up once. A
        // recycled row gets its holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_coin_detail, parent, false);
            holder.bindViews(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.dateView.setText(d.getDate());
        holder.remarkView.setText(d.getRemark());
        holder.scoreView.setText(d.getScore());
        // The last row hides its divider. Both branches set visibility because a recycled row may
        // come from either position. Example: with 3 entries, positions 0 and 1 show it and
        // position 2 hides it.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class ViewHolder extends IconHolder {
        private TextView dateView;
        private TextView remarkView;
        private TextView scoreView;
        View divider;

        private void bindViews(View v) {
            dateView = (TextView) v.findViewById(R.id.tvDate);
            remarkView = (TextView) v.findViewById(R.id.tvDes);
            scoreView = (TextView) v.findViewById(R.id.tvScore);
            divider = v.findViewById(R.id.divider);
        }
    }
}
