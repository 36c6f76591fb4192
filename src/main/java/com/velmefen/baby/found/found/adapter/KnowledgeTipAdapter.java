/*
 * Lists knowledge tips, each row showing a thumbnail, a title and an introduction, with the latter
 * two rendered from HTML. The top bar and the source label are always hidden, and only the last
 * row hides its bottom line. Rows are recycled through a tag-stored ViewHolder.
 */
package com.velmefen.baby.found.found.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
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
 * 育儿小贴士(小百科)
 * 
 * 
 */
public class KnowledgeTipAdapter extends BaseAdapter {
	private Context context;
	private List<TodayBabyTipDo> tips;

	public KnowledgeTipAdapter(Context c, List<TodayBabyTipDo> tips) {
		this.context = c;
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
		// The item is fetched before the view is inflated; the list must hold this position, or
		// the call throws first.
		final TodayBabyTipDo item = (TodayBabyTipDo) getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_todaybaby_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 图片
		holder.image.setScaleType(ImageView.ScaleType.CENTER);
		// With an empty thumbnail URL no load is started, and the image keeps whatever a recycled
		// row last showed.
		if (!TextUtils.isEmpty(item.getThumbnails())) {
			// The requested size is 94 times the display density in pixels: 188 at density 2.0 and
			// 141 at 1.5, truncated by the int cast.
			ImageLoadParams params = new ImageLoadParams();
			// 加载图片的时候显示的图片
			params.defaultholder = R.color.black_f;
			// 加载图片失败的时候显示的图片
			params.failholder = R.color.black_f;
			// 加载图片的尺寸
			params.width = params.height = (int) (94 * DeviceUtils.getDensity(context));
			// 加载图片的背景色
			params.bgholder = R.color.xiyou_white;
			ImageLoader.getInstance().loadImageToViewWithParams(context,
					holder.image, item.getThumbnails(), params, null);
		}

		// 标题
		if (!TextUtils.isEmpty(item.getTitle())) {
			// Empty titles and introductions are skipped, leaving a recycled row's earlier text in
			// place.
			holder.titleView.setText(Html.fromHtml(item.getTitle()));
		}

		// 内容
		if (!TextUtils.isEmpty(item.getIntroduction())) {
			holder.contentView.setText(Html.fromHtml(item.getIntroduction()));
		}

		// 来源
		holder.topLayout.setVisibility(View.GONE);
		// Both views are hidden on every bind, so no row ever shows a source.
		holder.sourceView.setVisibility(View.GONE);

		// 下划线
		if (position == tips.size() - 1) {
			// With ten tips, only position 9 hides the line; every other row sets it visible
			// again, in case the view was reused from the last row.
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		private RelativeLayout topLayout;
		private LoaderImageView image;
		private TextView titleView;
		private TextView contentView;
		private TextView sourceView;
		private android.widget.ImageView lineView;

		public ViewHolder(View convertView) {
			topLayout = (RelativeLayout) convertView
					.findViewById(R.id.llItemTop);
			image = (LoaderImageView) convertView.findViewById(R.id.ivTip);
			titleView = (TextView) convertView.findViewById(R.id.tvTipTitle);
			contentView = (TextView) convertView.findViewById(R.id.tvTipContent);
			sourceView = (TextView) convertView.findViewById(R.id.tvTipFrom);
			lineView = (android.widget.ImageView) convertView.findViewById(R.id.imgLine);
		}
	}
}
