/*
 * Adapts TabCategoryModel entries to a category column in which the selected entry is drawn in red
 * with an arrow. An entry with id -1 is drawn as a transparent row whose title is replaced by an
 * indent. Rows are reused through a ViewHolder kept in the view tag, and item ids come from the
 * model ids rather than from positions.
 */
package com.velmefen.seeyou.ui.activity.community.block_category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.TabCategoryModel;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.biz.skin.ViewFactory;

import java.util.List;

public class TabCategoryAdapter extends BaseAdapter {

    private Context context;
    private List<TabCategoryModel> categories;
    private LayoutInflater inflater;

    /**
     * The number of ideographic spaces that getIndent emits; with 2, the indent is two full-width
     * spaces.
     */
    private int indentCount = 2;

    private class ViewHolder {
        public View container;
        public TextView titleView;
        public ImageView arrowIcon;
        public ImageView arrowBgIcon;

        public void bindViews(View view) {
            container = view.findViewById(R.id.item_container);
            titleView = (TextView) view.findViewById(R.id.item_circle_title);
            arrowIcon = (ImageView) view.findViewById(R.id.ivArrow);
            arrowBgIcon = (ImageView) view.findViewById(R.id.ivArrowBg);
        }

        /**
         * Overwrites the name set in getView with the indent string.
         */
        private void showIndentTitle() {
            titleView.setText(getIndent());
            arrowBgIcon.setVisibility(View.VISIBLE);
        }
    }

    public TabCategoryAdapter(Context context, List<TabCategoryModel> categories) {
        this.context = context;
        this.categories = categories;
        inflater = ViewFactory.from(context).getLayoutInflater();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A filler entry yields id -1.
        return categories.get(position).id;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.item_circlecategory_new, null);
            holder.bindViews(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        TabCategoryModel category = categories.get(position);

        holder.titleView.setText(category.name);
        // Both branches make arrowBgIcon visible. The arrow hidden here is set again by the
        // selection check below, so a selected id -1 row still shows it.
        if (category.id == -1) {
            // 隐藏三角形图标
            holder.arrowIcon.setVisibility(View.INVISIBLE);
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.bg_transparent));
            holder.showIndentTitle();// 设置缩进
        } else {
            // 显示箭头背景图标
            holder.arrowBgIcon.setVisibility(View.VISIBLE);
        }

        // This check runs last, so it decides the final text colour and arrow visibility. Colours
        // go through SkinManager so that they follow the active skin.
        if (category.bSelected) {
            SkinManager.getInstance().setTextColor(holder.titleView, R.color.red_b);
            holder.arrowIcon.setVisibility(View.VISIBLE);
        } else {
            SkinManager.getInstance().setTextColor(holder.titleView, R.color.black_a);
            holder.arrowIcon.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Builds indentCount copies of U+3000. With a count of 0, it returns an empty string.
     */
    public String getIndent() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < indentCount; i++) {
            sb.append("\u3000");
        }
        return sb.toString();
    }
}
