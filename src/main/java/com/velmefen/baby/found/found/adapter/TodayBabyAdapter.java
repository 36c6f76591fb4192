/*
 * Binds TodayBabyTipDo items to list rows showing a thumbnail, title, introduction and category
 * label. getView reuses rows through a ViewHolder stored in the tag and shows the top layout only
 * on the first row. It loads the thumbnail through ImageLoader at a 94 dp square size and picks
 * the label background from the tip's category_id.
 */
package com.velmefen.baby.found.found.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.data.TodayBabyTipDo;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

/**
 * 今日宝宝listView 的数据适配器 TodayBabyAdapter.java
 */
public class TodayBabyAdapter extends BaseAdapter {
	private Context context;
	private List<TodayBabyTipDo> tips;

	public TodayBabyAdapter(Context context, List<TodayBabyTipDo> tips) {
		this.context = context;
		this.tips = tips;
	}

	@Override
	public int getCount() {
		return tips == null ? 0 : tips.size();
	}

	@Override
	public Object getItem(int position) {
		return tips.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up only when a row is first inflated; recycled rows take the holder
		// from their tag.
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_todaybaby_item, null);
			holder = new ViewHolder();
			holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.llItemTop);
			holder.thumbnail = (LoaderImageView) convertView.findViewById(R.id.ivTip);
			holder.titleText = (TextView) convertView.findViewById(R.id.tvTipTitle);
			holder.contentText = (TextView) convertView.findViewById(R.id.tvTipContent);
			holder.fromText = (TextView) convertView.findViewById(R.id.tvTipFrom);
			holder.line = (ImageView) convertView.findViewById(R.id.imgLine);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TodayBabyTipDo item = (TodayBabyTipDo) getItem(position);
		// Both branches set visibility, because a recycled row may come from either case; only
		// position 0 shows the top layout.
		if (position != 0) {
			holder.topLayout.setVisibility(View.GONE);
		} else {
			holder.topLayout.setVisibility(View.VISIBLE);
		}
		holder.thumbnail.setBackgroundColor(context.getResources().getColor(R.color.black_f));
		ImageLoadParams params = new ImageLoadParams();
		params.defaultholder = R.color.black_f;
		params.failholder = R.color.black_f;
		// The size is 94 dp converted to pixels and truncated by the cast: density 2.0 gives 188
		// px, and 1.5 gives 141 px.
		params.width = (int) (94 * DeviceUtils.getDensity(context));
		params.height = (int) (94 * DeviceUtils.getDensity(context));
		params.bgholder = R.color.xiyou_white;
		ImageLoader.getInstance().loadImageToViewWithParams(context, holder.thumbnail, item.getThumbnails(), params, null);
		// When the title, introduction or category is null, the TextView keeps whatever a recycled
		// row last showed.
		if (item.getTitle() != null) {
			holder.titleText.setText(item.getTitle());
		}

		if (item.getIntroduction() != null) {
			holder.contentText.setText(item.getIntroduction());
		}

		// Category ids are paired to four label backgrounds: 26/27, 28/33, 29/34 and 31/32. Any
		// other id also gets apk_todaybaby_four, so id 30 looks the same as 31.
		if (item.getCategory() != null) {
			holder.fromText.setText(item.getCategory());
			if (item.getCategory_id() == 26 || item.getCategory_id() == 27) {
				holder.fromText.setBackgroundResource(R.drawable.apk_todaybaby_one);
			} else if (item.getCategory_id() == 28 || item.getCategory_id() == 33) {
				holder.fromText.setBackgroundResource(R.drawable.apk_todaybaby_two);
			} else if (item.getCategory_id() == 29 || item.getCategory_id() == 34) {
				holder.fromText.setBackgroundResource(R.drawable.apk_todaybaby_three);
			} else if (item.getCategory_id() == 31 || item.getCategory_id() == 32) {
				holder.fromText.setBackgroundResource(R.drawable.apk_todaybaby_four);
			} else {
				holder.fromText.setBackgroundResource(R.drawable.apk_todaybaby_four);
			}
		}
		return convertView;
	}

	/**
	 * Filled once per inflated row in getView and stored in the row's tag; line is looked up but
	 * never set in getView.
	 */
	class ViewHolder {
		RelativeLayout topLayout;
		LoaderImageView thumbnail;
		TextView titleText;
		TextView contentText;
		TextView fromText;
		ImageView line;
	}

}
