/*
 * Shows food search results. Each row holds a rounded icon, a title and a nutrition line, both
 * rendered from HTML, plus four notice labels for baby, lactation, postpartum and pregnancy. Every
 * label's visibility and left-hand icon come from an integer code on the item. Three shared
 * drawables are loaded and sized once in the constructor, and getView reuses them on every row.
 * Rows are recycled through a tag-stored Holder, so each bind must reset any state a previous item
 * may have left behind.
 */
package com.velmefen.baby.found.found.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.data.CanEatCategoryListDo;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

import java.util.List;

/**
 * 搜索食物
 */
public class CanEatSearchAdapter extends BaseAdapter {

    private List<CanEatCategoryListDo> categories;
    private Context context;
    /**
     * One drawable instance per notice kind is shared by all rows and labels rather than loaded
     * for each bind.
     */
    private Drawable noticeDrawable;
    private Drawable forbidDrawable;
    private Drawable canEatDrawable;

    /**
     * The context must be non-null, because loadDrawables reads its resources right away.
     */
    public CanEatSearchAdapter(Context context, List<CanEatCategoryListDo> categories) {
        this.context = context;
        this.categories = categories;
        loadDrawables();
    }

    /**
     * setCompoundDrawables draws a drawable only within bounds already set on it, so each one is
     * given bounds from 0,0 to its minimum width and height. For example, a 24×24 minimum gives
     * bounds (0, 0, 24, 24).
     */
    private void loadDrawables() {
        Resources resources = context.getResources();
        canEatDrawable = resources.getDrawable(R.drawable.apk_tool_candu);
        forbidDrawable = resources.getDrawable(R.drawable.apk_tool_forbit);
        noticeDrawable = resources.getDrawable(R.drawable.apk_tool_notice);
        canEatDrawable.setBounds(0, 0, canEatDrawable.getMinimumWidth(), canEatDrawable.getMinimumHeight());
        forbidDrawable.setBounds(0, 0, forbidDrawable.getMinimumWidth(), forbidDrawable.getMinimumHeight());
        noticeDrawable.setBounds(0, 0, noticeDrawable.getMinimumWidth(), noticeDrawable.getMinimumHeight());
    }

    @Override
    public int getCount() {
        // A null list means zero rows.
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
        Holder holder = null;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.layout_caneat_search_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Only the last row hides its divider; with five results, position 4 hides it. The else
        // branch matters because a recycled view that was last before may now sit in the middle.
        if (position == categories.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        CanEatCategoryListDo canEatCategoryListDo = categories.get(position);
        // These are the same placeholder settings the category grid uses, plus round so that the
        // icon is drawn with rounded corners.
        ImageLoadParams params = new ImageLoadParams();
        // 加载图片的时候显示的图片
        params.defaultholder = R.color.black_f;
        // 加载图片失败的时候显示的图片
        params.failholder = R.color.black_f;
        // 加载图片是否显示为圆角
        params.round = true;
        ImageLoader.getInstance().loadImageToViewWithParams(context, holder.icon, canEatCategoryListDo.getIcon(), params, null);
        // Title and nutrition pass through Html.fromHtml, so any markup in them is shown as styled
        // text rather than raw tags.
        holder.title.setText(Html.fromHtml(canEatCategoryListDo.getTitle()));
        holder.shortTitle.setText(Html.fromHtml(canEatCategoryListDo.getNutrition()));

        bindNotices(holder, canEatCategoryListDo);
        return convertView;
    }

    /**
     * Each of the four switches maps a code the same way: 0 hides the label, 1 shows the can-eat
     * icon, 2 the forbid icon and 3 the notice icon. For example, baby_notice 2 makes babyNotice
     * visible with forbidDrawable. Any other code hits default and changes nothing, so the label
     * keeps whatever state the recycled view last had.
     */
    private void bindNotices(Holder holder, CanEatCategoryListDo canEatCategoryListDo) {
        switch (canEatCategoryListDo.getBaby_notice()) {
            case 0:
                holder.babyNotice.setVisibility(View.GONE);
                break;
            case 1:
                holder.babyNotice.setVisibility(View.VISIBLE);
                holder.babyNotice.setCompoundDrawables(canEatDrawable, null, null, null);
                break;
            case 2:
                holder.babyNotice.setVisibility(View.VISIBLE);
                holder.babyNotice.setCompoundDrawables(forbidDrawable, null, null, null);
                break;
            case 3:
                holder.babyNotice.setVisibility(View.VISIBLE);
                holder.babyNotice.setCompoundDrawables(noticeDrawable, null, null, null);
                break;
            default:
                break;
        }

        // Lactation label, using the same code mapping as above.
        switch (canEatCategoryListDo.getLactation_notice()) {
            case 0:
                holder.lactationNotice.setVisibility(View.GONE);
                break;
            case 1:
                holder.lactationNotice.setVisibility(View.VISIBLE);
                holder.lactationNotice.setCompoundDrawables(canEatDrawable, null, null, null);
                break;
            case 2:
                holder.lactationNotice.setVisibility(View.VISIBLE);
                holder.lactationNotice.setCompoundDrawables(forbidDrawable, null, null, null);
                break;
            case 3:
                holder.lactationNotice.setVisibility(View.VISIBLE);
                holder.lactationNotice.setCompoundDrawables(noticeDrawable, null, null, null);
                break;
            default:
                break;
        }

        // Postpartum label, which reads the puerpera code.
        switch (canEatCategoryListDo.getPuerpera_notice()) {
            case 0:
                holder.postpartumNotice.setVisibility(View.GONE);
                break;
            case 1:
                holder.postpartumNotice.setVisibility(View.VISIBLE);
                holder.postpartumNotice.setCompoundDrawables(canEatDrawable, null, null, null);
                break;
            case 2:
                holder.postpartumNotice.setVisibility(View.VISIBLE);
                holder.postpartumNotice.setCompoundDrawables(forbidDrawable, null, null, null);
                break;
            case 3:
                holder.postpartumNotice.setVisibility(View.VISIBLE);
                holder.postpartumNotice.setCompoundDrawables(noticeDrawable, null, null, null);
                break;
            default:
                break;
        }

        // Pregnancy label, which reads the pregnant code.
        switch (canEatCategoryListDo.getPregnant_notice()) {
            case 0:
                holder.pregnancyNotice.setVisibility(View.GONE);
                break;
            case 1:
                holder.pregnancyNotice.setVisibility(View.VISIBLE);
                holder.pregnancyNotice.setCompoundDrawables(canEatDrawable, null, null, null);
                break;
            case 2:
                holder.pregnancyNotice.setVisibility(View.VISIBLE);
                holder.pregnancyNotice.setCompoundDrawables(forbidDrawable, null, null, null);
                break;
            case 3:
                holder.pregnancyNotice.setVisibility(View.VISIBLE);
                holder.pregnancyNotice.setCompoundDrawables(noticeDrawable, null, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * Caches the icon, the two text lines, the four notice labels and the divider, so that a bind
     * does no view lookups.
     */
    private class Holder {
        LoaderImageView icon;
        TextView title;
        TextView shortTitle;
        TextView pregnancyNotice, postpartumNotice, babyNotice, lactationNotice;
        View divider;

        private Holder(View v) {
            icon = (LoaderImageView) v.findViewById(R.id.icon);
            title = (TextView) v.findViewById(R.id.title);
            shortTitle = (TextView) v.findViewById(R.id.short_title);
            pregnancyNotice = (TextView) v.findViewById(R.id.yunfu);
            postpartumNotice = (TextView) v.findViewById(R.id.zuoyuezi);
            babyNotice = (TextView) v.findViewById(R.id.baobao);
            lactationNotice = (TextView) v.findViewById(R.id.fulu);
            divider = v.findViewById(R.id.divider);
        }
    }
}
