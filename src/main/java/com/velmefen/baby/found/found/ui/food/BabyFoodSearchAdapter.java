/*
 * Adapts a list of BabyFoodModel records into ListView rows, each with a remotely loaded picture,
 * an HTML-rendered name and introduction, and an age header that appears only where the age
 * differs from the row above. getView inflates a row layout once, keeps its child views in a
 * Holder stored in the view's tag, and rebinds that Holder whenever the row is recycled. Because
 * rows are reused, getView sets each visibility it touches both ways. Three status drawables are
 * loaded and sized once in the constructor and shared by every row through bindNoticeIcons.
 */
package com.velmefen.baby.found.found.ui.food;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.data.BabyFoodModel;
import com.velmefen.baby.found.found.data.CanEatCategoryListDo;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

import java.util.List;

public class BabyFoodSearchAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds the caller's list reference, so the fragment adds rows to that same list and then
	 * calls notifyDataSetChanged.
	 */
	private List<BabyFoodModel> foods;
    private Drawable canEatDrawable;
    private Drawable forbidDrawable;
    private Drawable noticeDrawable;
	
    public BabyFoodSearchAdapter(Context context, List<BabyFoodModel> cecsl) {
    	this.context = context;
    	this.foods = cecsl;
		Resources res = context.getResources();
		canEatDrawable = res.getDrawable(R.drawable.apk_tool_candu);
		forbidDrawable = res.getDrawable(R.drawable.apk_tool_forbit);
		noticeDrawable = res.getDrawable(R.drawable.apk_tool_notice);
		// setCompoundDrawables draws a drawable only inside its bounds, so each icon is given its
		// minimum size here; without bounds the icons would not appear.
		canEatDrawable.setBounds(0, 0,  canEatDrawable.getMinimumWidth(),  canEatDrawable.getMinimumHeight());
		forbidDrawable.setBounds(0, 0,  forbidDrawable.getMinimumWidth(),  forbidDrawable.getMinimumHeight());
		noticeDrawable.setBounds(0, 0,  noticeDrawable.getMinimumWidth(),  noticeDrawable.getMinimumHeight());
	}
    
	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView asks for no rows from it.
		return foods == null ? 0 : foods.size();
	}

	@Override
	public Object getItem(int position) {
		return foods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a new row is inflated and given a Holder; a recycled row takes the Holder from its
		// tag, so the tag must always hold a Holder.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_babyfood_search_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The last row hides its divider. The else branch is needed because a recycled row may
		// come from the last position with its divider hidden.
		if(position == foods.size() - 1){
			holder.divider.setVisibility(View.GONE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
		}

		BabyFoodModel model = foods.get(position);
	    ImageLoadParams params = new ImageLoadParams();
	    // The same color is used while loading and after a failed load, so the icon shows it in
	    // both cases.
	    params.defaultholder = R.color.black_f;
	    params.failholder = R.color.black_f;
	    ImageLoader.getInstance().loadImageToViewWithParams(context, holder.icon, model.getPicture_url(), params, null);
		// Name and introduction are parsed as HTML, so markup in them renders as styling instead
		// of literal tags.
		holder.title.setText(Html.fromHtml(model.getName()));
		holder.shortTitle.setText(Html.fromHtml(model.getIntroduction()));
		
		int currentAge = model.getAge();
		// The first row is compared against -1, so it gets a header unless its age is -1. Example:
		// ages 6, 6, 8 give headers on rows 0 and 2 only, so each age gets one header only when
		// equal ages are adjacent.
		int prevAge = (position - 1) >= 0 ? foods.get(position - 1).getAge() : -1;
		if(currentAge != prevAge){
			holder.ageTitle.setVisibility(View.VISIBLE);
			holder.ageTitle.setText(formatAge(currentAge));
		}
		else{
			holder.ageTitle.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Turns a month count into text: zero or below gives 0个月, under 12 gives months alone, and
	 * anything else gives years plus any leftover months. Example: 27 gives 27 / 12 = 2 and 27 %
	 * 12 = 3, so 2岁3个月, while 24 gives just 2岁.
	 */
	private String formatAge(int age) {
		String contentStr = "";
		if (age <= 0) {
			contentStr = "0个月";
		} else if (age < 12) {
			contentStr = age + "个月";
		} else {
			int month = age % 12;
			int year = age / 12;

			if (month == 0) {
				contentStr = year + "岁";
			} else {
				contentStr = year + "岁" + month + "个月";
			}
		}
		return contentStr;
	}
	
	
	/**
	 * Sets each of four labels from its notice code. 0 hides the label, and 1, 2 and 3 show it
	 * with the can-eat, forbid or notice icon. Any other value leaves the label's visibility and
	 * icon unchanged.
	 */
	private void bindNoticeIcons(Holder holder,CanEatCategoryListDo cecld){
		
		//宝宝
		switch (cecld.getBaby_notice()) {
		case 0:
			holder.babyText.setVisibility(View.GONE);
			break;
		case 1:
			holder.babyText.setVisibility(View.VISIBLE);
			holder.babyText.setCompoundDrawables(canEatDrawable, null,null,null);
			
			break;
		case 2:
			holder.babyText.setVisibility(View.VISIBLE);
			holder.babyText.setCompoundDrawables(forbidDrawable, null,null,null);
			break;
		case 3:
			holder.babyText.setVisibility(View.VISIBLE);
			holder.babyText.setCompoundDrawables(noticeDrawable, null,null,null);
			break;
		default:
			break;
		}
		
		//哺乳
		switch (cecld.getLactation_notice()) {
		case 0:
			holder.pregnantText.setVisibility(View.GONE);
			break;
		case 1:
			holder.pregnantText.setVisibility(View.VISIBLE);
			holder.pregnantText.setCompoundDrawables(canEatDrawable, null,null,null);
			
			break;
		case 2:
			holder.pregnantText.setVisibility(View.VISIBLE);
			holder.pregnantText.setCompoundDrawables(forbidDrawable, null,null,null);
			break;
		case 3:
			holder.pregnantText.setVisibility(View.VISIBLE);
			holder.pregnantText.setCompoundDrawables(noticeDrawable, null,null,null);
			break;
		default:
			break;
		}
		//坐月子
		switch (cecld.getPuerpera_notice()) {
		case 0:
			holder.lactationText.setVisibility(View.GONE);
			break;
		case 1:
			holder.lactationText.setVisibility(View.VISIBLE);
			holder.lactationText.setCompoundDrawables(canEatDrawable, null,null,null);
			
			break;
		case 2:
			holder.lactationText.setVisibility(View.VISIBLE);
			holder.lactationText.setCompoundDrawables(forbidDrawable, null,null,null);
			break;
		case 3:
			holder.lactationText.setVisibility(View.VISIBLE);
			holder.lactationText.setCompoundDrawables(noticeDrawable, null,null,null);
			break;
		default:
			break;
		}
		//怀孕
		switch (cecld.getPregnant_notice()) {
		case 0:
			holder.puerperaText.setVisibility(View.GONE);
			break;
		case 1:
			holder.puerperaText.setVisibility(View.VISIBLE);
			holder.puerperaText.setCompoundDrawables(canEatDrawable, null,null,null);
			
			break;
		case 2:
			holder.puerperaText.setVisibility(View.VISIBLE);
			holder.puerperaText.setCompoundDrawables(forbidDrawable, null,null,null);
			break;
		case 3:
			holder.puerperaText.setVisibility(View.VISIBLE);
			holder.puerperaText.setCompoundDrawables(noticeDrawable, null,null,null);
			break;
		default:
			break;
		}
	}

	/**
	 * Caches a row's child views so that findViewById runs once per inflated row, not on every
	 * bind.
	 */
	private class Holder {

		LoaderImageView icon;
		TextView title;
		TextView shortTitle;
		TextView puerperaText;
		TextView lactationText;
		TextView babyText;
		TextView pregnantText;
		TextView ageTitle;
		View divider;

		private Holder(View view) {
			icon = (LoaderImageView) view.findViewById(R.id.icon);
			ageTitle = (TextView) view.findViewById(R.id.age_title);
			title = (TextView) view.findViewById(R.id.title);
			shortTitle = (TextView) view.findViewById(R.id.short_title);
			puerperaText = (TextView) view.findViewById(R.id.yunfu);
			lactationText = (TextView) view.findViewById(R.id.zuoyuezi);
			babyText = (TextView) view.findViewById(R.id.baobao);
			pregnantText = (TextView) view.findViewById(R.id.fulu);
			divider = view.findViewById(R.id.divider);
		}
	}
}
