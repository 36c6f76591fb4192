/*
 * Grid adapter that shows one page of EmojiModel cells, as built by EmojiConversionUtil, reusing a
 * ViewHolder for each recycled cell. Each cell is drawn in one of three ways: as the delete key,
 * as a blank 40dp placeholder for padding models that have no code, or as the emoji bitmap from
 * the shared EmojiConversionUtil cache.
 */
package com.oblatia.framework.ui.widgets.emoji;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

public class EmojiAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private int count = 0;
    private List<EmojiModel> models;
    private Context context;

    public EmojiAdapter(Context context, List<EmojiModel> models) {
        inflater = LayoutInflater.from(context);
        this.models = models;
        // The count is fixed at construction, so items added to or removed from the list later do
        // not change getCount.
        count = models.size();
        this.context = context;
    }

    @Override
    public int getCount() {
        return count;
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
        EmojiModel model = models.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout_ attributes on the XML root are not
            // applied.
            convertView = inflater.inflate(R.layout.item_emoji, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_iv_emoji);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The delete key is recognised by its drawable id, which buildPage gives to the last cell
        // of every page.
        if (model.getResId() == R.drawable.btn_emoji_del_selector) {
            convertView.setBackgroundDrawable(null);
            holder.icon.setImageDrawable(context.getResources().getDrawable(model.getResId()));
        } else if (TextUtils.isEmpty(model.getCode())) {
            convertView.setBackgroundDrawable(null);
            holder.icon.setImageDrawable(null);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
            params.height = DeviceUtils.dpToPx(context, 40);
            params.width = DeviceUtils.dpToPx(context, 40);
            holder.icon.requestFocus();
        } else {
            holder.icon.setTag(model);
            // Bitmaps come from the singleton's soft cache, so every cell showing the same emoji
            // shares one decoded bitmap while it stays reachable.
            holder.icon.setImageBitmap(EmojiConversionUtil.getInstance().getBitmap(context,
                    model.getResId()));
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView icon;
    }

}
