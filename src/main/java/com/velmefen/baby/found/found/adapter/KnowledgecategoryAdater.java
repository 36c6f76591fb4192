/*
 * Binds a list of KnowLedgeCategoryDo items to list rows, each showing an icon, a name and an
 * arrow. getView reuses recycled rows through a ViewHolder kept in the row's tag. setCategoryIcon
 * picks the icon pair from the category id and whether the item is current (getCurrent() == 1),
 * and the same flag sets the title color and arrow visibility. getCount treats a null list as
 * empty, but getItem and getView index the list directly.
 */
package com.velmefen.baby.found.found.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.data.KnowLedgeCategoryDo;

import java.util.List;

public class KnowledgecategoryAdater extends BaseAdapter {

	private Context context;
	private List<KnowLedgeCategoryDo> categories;
	/**
	 * Looked up once from the context's system service in the constructor and reused for every row
	 * inflation.
	 */
	private LayoutInflater inflater;

	public KnowledgecategoryAdater(Context context, List<KnowLedgeCategoryDo> categories) {
		this.context = context;
		this.categories = categories;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return categories == null ? 0 : categories.size();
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
		// A fresh holder is created on every call, but on reuse it is replaced by the holder
		// stored in the recycled row's tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			// Inflated with a null root, so the layout's root layout params are not taken from the
			// parent list.
			convertView = inflater.inflate(R.layout.layout_knowledge_category_item, null);
			holder.bindViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		KnowLedgeCategoryDo klcd = categories.get(position);

		setCategoryIcon(klcd.getId(), holder.image, klcd.getCurrent());
		holder.title.setText(klcd.getName());

		// Only the value 1 counts as current; any other value, such as 0 or 2, gets the plain
		// color and an INVISIBLE arrow, which keeps its space so the row layout does not shift.
		if (klcd.getCurrent() == 1) {
			holder.title.setTextColor(context.getResources().getColor(R.color.wheelview_text_selected_color));
			holder.arrow.setVisibility(View.VISIBLE);
		} else {
			holder.title.setTextColor(context.getResources().getColor(R.color.black_a));
			holder.arrow.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views, found once when the row is inflated, so recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder {
		public TextView title;
		public ImageView image;
		public ImageView arrow;
		public ImageView arrowBg;

		public void bindViews(View view) {
			title = (TextView) view.findViewById(R.id.item_category_title);
			image = (ImageView) view.findViewById(R.id.item_category_img);
			arrow = (ImageView) view.findViewById(R.id.ivArrow);
			arrowBg = (ImageView) view.findViewById(R.id.ivArrowBg);
		}
	}

	/**
	 * Ids 1 to 6 each map to a plain and an "_up" drawable, with "_up" used when current is 1. Any
	 * other id, including 0 or a negative one, takes the default branch, which reuses the id 5
	 * pair. Each case returns, so there is no fall-through. For example, id 3 with current 1 sets
	 * apk_wikipedia_01year_up as the background.
	 */
	private void setCategoryIcon(int categoryId, ImageView image, int current) {
		switch (categoryId) {
		case 1:
			if (current == 1) {
				image.setBackgroundResource(R.drawable.apk_month_wikipedia_up);
			} else {
				image.setBackgroundResource(R.drawable.apk_month_wikipedia);
			}
			return;
		case 2:
			if (current == 1) {
				image.setBackgroundResource(R.drawable.apk_wikipedia_newborn_up);
			} else {
				image.setBackgroundResource(R.drawable.apk_wikipedia_newborn);
			}
			return;
		case 3:
			if (current == 1) {
				image.setBackgroundResource(R.drawable.apk_wikipedia_01year_up);
			} else {
				image.setBackgroundResource(R.drawable.apk_wikipedia_01year);
			}
			return;
		case 4:
			if (current == 1) {
				image.setBackgroundResource(R.drawable.apk_wikipedia_13year_up);
			} else {
				image.setBackgroundResource(R.drawable.apk_wikipedia_13year);
			}
			return;
		case 5:
			if (current == 1) {
				image.setBackgroundResource(R.drawable.apk_wikipedia_36year_up);
			} else {
				image.setBackgroundResource(R.drawable.apk_wikipedia_36year);
			}
			return;
		case 6:
			if (current == 1) {
				image.setBackgroundResource(R.drawable.apk_baby_supplies_up);
			} else {
				image.setBackgroundResource(R.drawable.apk_baby_supplies);
			}
			return;
		default:
			if (current == 1) {
				image.setBackgroundResource(R.drawable.apk_wikipedia_36year_up);
			} else {
				image.setBackgroundResource(R.drawable.apk_wikipedia_36year);
			}
		}
	}
}
