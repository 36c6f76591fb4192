/*
 * Parses a nutrition string once, at construction, into name/value pairs and shows each pair on
 * its own text row. The string uses "|" to separate entries and "#" to separate the name from the
 * value within an entry. The adapter has no setter, so new data means building a new adapter.
 */
package com.velmefen.baby.found.found.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.baby.found.R;
import com.oblatia.framework.biz.util.StringToolUtils;

import java.util.ArrayList;
import java.util.List;

public class CanEatDetailNutritionalAdapter extends BaseAdapter {

    private Context context;

    public CanEatDetailNutritionalAdapter(Context mContext, String nutrition) {
        this.context = mContext;
        parseNutrition(nutrition);
    }

    /**
     * Stays null only when the split yields no parts; getCount maps that case to zero rows.
     */
    List<NutritionalIngredient> nutritionals = null;

    /**
     * 解析营养信息
     *
     * @param nutritional
     */
    private void parseNutrition(String nutritional) {

        // The input must be non-null. For example, "Protein#3.2g|Fat#1g" splits into two entries,
        // which become the pairs (Protein, 3.2g) and (Fat, 1g).
        String[] nutritionalArray = nutritional.split("\\|");
        int length = nutritionalArray.length;
        // A string such as "|" gives zero parts, because String.split drops trailing empty
        // strings, so the list is never created.
        if (length > 0) {
            nutritionals = new ArrayList<NutritionalIngredient>();
            for (String nutrition : nutritionalArray) {
                String[] nutric = nutrition.split("#");
                int length1 = nutric.length;
                // An entry with no "#", such as "Calcium", is skipped. For "a#b#c", only a and b
                // are kept.
                if (length1 > 1) {
                    NutritionalIngredient nutritionalIngredient = new NutritionalIngredient(nutric[0], nutric[1]);
                    nutritionals.add(nutritionalIngredient);
                }
            }

        }


    }

    @Override
    public int getCount() {
        return null == nutritionals ? 0 : nutritionals.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder = null;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.layout_caneat_detial_nutritional_item, null);
            holder = new HolderView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        NutritionalIngredient nutritionalIngredient = nutritionals.get(position);
        // The name, a space and the value are handed to StringToolUtils.buildString to form the
        // single line of text.
        holder.nameView.setText(StringToolUtils.buildString(nutritionalIngredient.name, " ", nutritionalIngredient.value));
        return convertView;
    }

    class HolderView {

        private TextView nameView;

        HolderView(View view) {
            nameView =  (TextView) view.findViewById(R.id.nutritional_name);
        }

    }

    class NutritionalIngredient {
        String name;
        String value;

        public NutritionalIngredient(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

}
