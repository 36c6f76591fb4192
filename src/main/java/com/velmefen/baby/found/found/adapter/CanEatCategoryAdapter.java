/*
 * Binds a list of food categories to rows that each show an icon and a title. Rows are inflated
 * once and then reused, with their child views cached in a Holder stored as the view's tag. Each
 * icon is loaded through the shared ImageLoader, which shows a plain color while loading and on
 * failure.
 */
package com.velmefen.baby.found.found.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.data.CanEatCategoryDo;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

import java.util.List;

public class CanEatCategoryAdapter extends BaseAdapter {

    private List<CanEatCategoryDo> categories;
    private Context context;

    public CanEatCategoryAdapter(Context context, List<CanEatCategoryDo> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the view asks for no rows and getView is never
        // called on it.
        return null == categories ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already carries the Holder set in its tag, so findViewById runs
        // only once per inflated row.
        Holder holder = null;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.layout_caneat_category_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // New load parameters are built for every bind, and the same color serves as both the
        // loading placeholder and the failure image.
        ImageLoadParams params = new ImageLoadParams();
        // 加载图片的时候显示的图片
        params.defaultholder = R.color.black_f;
        // 加载图片失败的时候显示的图片
        params.failholder = R.color.black_f;

        // The list is indexed again here, so it must not shrink between getCount and getView
        // without a notifyDataSetChanged call.
        ImageLoader.getInstance().loadImageToViewWithParams(context, holder.icon, categories.get(position).getIcon(), params, null);
        holder.title.setText(categories.get(position).getTitle());
        return convertView;
    }

    private class Holder {
        LoaderImageView icon;
        TextView title;

        Holder(View v) {
            icon = (LoaderImageView) v.findViewById(R.id.category_img);
            title = (TextView) v.findViewById(R.id.category_text);
        }
    }
}
