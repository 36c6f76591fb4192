/*
 * Shows one centred, single-line TextView per BlockMarkModel, coloured by its isSelect flag. The
 * list reference is kept as passed, so changes to that list appear once the adapter is notified.
 */
package com.oblatia.framework.ui.views.mark;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.framework.ui.R;

import java.util.List;

/**
 * MarkLayout 一页里的标签：显示名称，选中的标签高亮
 */
public class MarkAdapter extends BaseAdapter {
    private final Context context;
    private final List<BlockMarkModel> models;

    public MarkAdapter(Context context, List<BlockMarkModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Only a recycled TextView is reused; anything else is replaced, and the fixed setup of
        // gravity, single line and 6dp padding runs only for new views.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                    context.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
        }
        BlockMarkModel model = models.get(position);
        // Text and colours are set on every call, since a reused view still carries the previous
        // model's values.
        textView.setText(model.name);
        textView.setBackgroundColor(context.getResources().getColor(model.isSelect ? R.color.red_b : R.color.white_a));
        textView.setTextColor(context.getResources().getColor(model.isSelect ? R.color.white_a : R.color.black_b));
        return textView;
    }
}
