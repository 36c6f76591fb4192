/*
 * Turns the activity's shared list of MyCountryCodeDO into list rows, drawing type 1 entries as
 * letter headers and all others as a name plus "+code" row. Rows are recycled through a ViewHolder
 * kept in the view's tag. Each code row also looks at the next entry to decide whether to draw its
 * bottom divider.
 */
package com.velmefen.baby.user.ui.my.myprofile;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.user.R;
import com.velmefen.baby.user.data.MyCountryCodeDO;

import java.util.List;

public class CountryCodeAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * This is the same list object the activity clears and fills; the adapter keeps no copy, so
     * notifyDataSetChanged is what makes changes show.
     */
    private List<MyCountryCodeDO> countryCodes;

    CountryCodeAdapter(Activity activity, List<MyCountryCodeDO> leMenus) {
        super();
        this.activity = activity;
        this.countryCodes = leMenus;
    }

    @Override
    public int getCount() {
        return countryCodes.size();
    }

    @Override
    public Object getItem(int position) {
        return countryCodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled view carries its ViewHolder in its tag, so findViewById runs only when a row
        // is first inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_country_code, parent, false);
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Row 0 keeps the tag view's current top margin; every later row has its top margin set to
        // 0.
        if (position == 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.tagView
                    .getLayoutParams();
            viewHolder.tagView.requestLayout();
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.tagView
                    .getLayoutParams();
            layoutParams.topMargin = 0;
            viewHolder.tagView.requestLayout();
        }
        MyCountryCodeDO myCityDO = countryCodes.get(position);
        // Each branch sets the visibility of the container, tag, code and divider views, because a
        // recycled view may last have shown the other kind of row.
        if (myCityDO.country_code_type == 1) {
            viewHolder.tagView.setText(myCityDO.country_code_zh_name);
            viewHolder.container.setVisibility(View.GONE);
            viewHolder.tagView.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.GONE);
            viewHolder.codeView.setVisibility(View.GONE);
        } else {
            viewHolder.codeView.setVisibility(View.VISIBLE);
            viewHolder.container.setVisibility(View.VISIBLE);
            viewHolder.tagView.setVisibility(View.GONE);
            viewHolder.titleView.setText(myCityDO.country_code_zh_name);
            viewHolder.codeView.setText("+" + myCityDO.country_code);
            // The divider shows only when the next entry is another code row. For example, with
            // [header A, Angola, Argentina, header B], Angola gets a divider and Argentina does
            // not. On the last row get(position + 1) throws, the catch shows the divider, and the
            // block below then hides it.
            try {
                if (countryCodes.get(position + 1).country_code_type == 1) {
                    viewHolder.divider.setVisibility(View.GONE);
                } else {
                    viewHolder.divider.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.divider.setVisibility(View.VISIBLE);
            }

            // Runs after the try, so the last row ends with no divider even though the catch
            // showed one; the last row also gets the white selector background.
            if (position == countryCodes.size() - 1) {
                viewHolder.container.setBackgroundResource(R.drawable.apk_all_white_selector);
                viewHolder.divider.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout container;
        private TextView tagView;
        private TextView titleView;
        private TextView codeView;
        private View divider;

        private void bindViews(View v) {
            container = (RelativeLayout) v.findViewById(R.id.rl_city);
            codeView = (TextView) v.findViewById(R.id.tv_city_code);
            tagView = (TextView) v.findViewById(R.id.tv_city_tag);
            titleView = (TextView) v.findViewById(R.id.tv_city_title);
            divider = v.findViewById(R.id.line2);
        }

    }
}
