/*
 * Fills a GridView with one text cell per category, reusing recycled cells through a holder kept
 * in each view's tag. The cell whose catid equals the id given to setSelectedCatId is drawn
 * pressed as the highlight. The adapter keeps the caller's list reference rather than a copy, so
 * the caller must call notifyDataSetChanged after changing that list or the selection.
 */
package com.velmefen.seeyou.ui.activity.community.special_topic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.framework.biz.skin.ViewFactory;

import java.util.List;

public class SpecialCategoryAdapter extends BaseAdapter {
    private Context context;
    private List<SpecialCategoryModel> categories;

    /**
     * Stays 0 until setSelectedCatId is called, so before that any category with catid 0 would be
     * highlighted.
     */
    private int selectedCatId;

    public SpecialCategoryAdapter(Context context, List<SpecialCategoryModel> categories) {
        this.context = context;
        this.categories = categories;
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
        // Ids are list positions, not catids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflate and bind only when no recycled view is offered; otherwise the holder stored in
        // the tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.item_search_tags,
                    parent, false);
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SpecialCategoryModel category = categories.get(position);
        viewHolder.nameText.setText(category.name);
        // Both branches are needed because a recycled cell keeps the pressed state of the category
        // it showed before.
        if (category.catid == selectedCatId) {
            viewHolder.nameText.setPressed(true);
        } else {
            viewHolder.nameText.setPressed(false);
        }
        return convertView;
    }

    public void setSelectedCatId(int selectedCatId) {
        this.selectedCatId = selectedCatId;
    }

    class ViewHolder {
        public TextView nameText;

        public void bindViews(View view) {
            nameText = (TextView) view.findViewById(R.id.tags_name);
        }
    }
}
