/*
 * Renders the shared list of MyCityDO as rows, drawing type 1 entries as section headers and the
 * rest as city-name rows, with each recycled view holding a ViewHolder in its tag. Besides the row
 * type, each row's look depends on its position. The first row sets the header margin, the next
 * entry decides the divider, and the last row gets its own background.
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
import com.velmefen.baby.user.data.MyCityDO;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

public class MyCityAdapter extends BaseAdapter {
    private Activity activity;
    private List<MyCityDO> cityList;

    public MyCityAdapter(Activity activity, List<MyCityDO> leMenus) {
        this.activity = activity;
        this.cityList = leMenus;
    }

    @Override
    public int getCount() {
        return cityList.size();
    }

    @Override
    public Object getItem(int position) {
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_city, parent, false);
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyCityDO myCityDO = cityList.get(position);
        // Row 0 gets a top margin of 3 dp when it is a header and 5 dp when it is a city. Every
        // other row is set to 0, which also clears a margin left on a recycled view.
        if (position == 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.tagView.getLayoutParams();
            if (myCityDO.getCity_type() == 1) {
                layoutParams.topMargin = DeviceUtils.dip2px(activity.getApplicationContext(), 3.0F);
            } else {
                layoutParams.topMargin = DeviceUtils.dip2px(activity.getApplicationContext(), 5.0F);
            }
            viewHolder.tagView.requestLayout();
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.tagView.getLayoutParams();
            layoutParams.topMargin = 0;
            viewHolder.tagView.requestLayout();
        }
        if (myCityDO.getCity_type() == 1) {
            // The header named "#" is shown with the fixed hot-cities label instead of its raw
            // name.
            if (myCityDO.getCity_zh_name().equals("#")) {
                viewHolder.tagView.setText("热门城市");
            } else {
                viewHolder.tagView.setText(myCityDO.getCity_zh_name());
            }

            viewHolder.container.setVisibility(View.GONE);
            viewHolder.tagView.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            // Each branch sets the visibility of the container, tag and divider views, since a
            // recycled view may have shown the other kind of row.
            viewHolder.container.setVisibility(View.VISIBLE);
            viewHolder.tagView.setVisibility(View.GONE);
            viewHolder.titleView.setText(myCityDO.getCity_zh_name());
            // The divider shows only when the next entry is another city, so [header A, Anqing,
            // Anshan, header B] gives Anqing a divider and Anshan none. Past the end of the list,
            // get throws and the catch shows the divider.
            try {
                if (cityList.get(position + 1).getCity_type() == 1) {
                    viewHolder.divider.setVisibility(View.GONE);
                } else {
                    viewHolder.divider.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            // Checked after the try, so the last row's divider ends hidden even though the catch
            // showed it; the last row also gets the white selector background.
            if (position == cityList.size() - 1) {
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
        private View divider;

        private void bindViews(View v) {
            container = (RelativeLayout) v.findViewById(R.id.rl_city);
            tagView = (TextView) v.findViewById(R.id.tv_city_tag);
            titleView = (TextView) v.findViewById(R.id.tv_city_title);
            divider = v.findViewById(R.id.line2);
        }

    }
}
