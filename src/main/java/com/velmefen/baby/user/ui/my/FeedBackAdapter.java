/*
 * Feeds a ListView with feedback entries, one row per item of the list passed in, and reuses row
 * views through a ViewHolder kept in each view's tag. getView fills the text fields and turns the
 * entry's image URLs into preview models, so each of the three thumbnails opens an image preview
 * at its own index. It then styles the row by the entry's type. Type 1 shows the user's own label
 * and icon plus up to three thumbnails through bindPhotos. Type 2 shows the app's reply label and
 * hides the photo area.
 */
package com.velmefen.baby.user.ui.my;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.baby.user.R;
import com.velmefen.baby.user.data.QuestionReportDO;
import com.oblatia.framework.biz.ui.photo.PreviewImageActivity;
import com.oblatia.framework.biz.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈列表适配器
 */
public class FeedBackAdapter extends BaseAdapter {
	/**
	 * Entries shown, held by reference; a null list counts as empty in getCount.
	 */
	private List<QuestionReportDO.DataDO> dataList;
	Activity activity;

	FeedBackAdapter(Activity activity,List<QuestionReportDO.DataDO> dataList) {
		this.dataList = dataList;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// run only once per inflated row.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_feedback, parent, false);
			holder = new ViewHolder();
			holder.bindViews(convertView);
			convertView.setTag(holder);
		}
		QuestionReportDO.DataDO data = dataList.get(position);
		holder.contentText.setText(data.content);
		holder.timeText.setText(data.created_at);
		// Each image URL becomes a remote preview model in list order, so indexes 0 to 2 line up
		// with the three thumbnails; with null images the list stays empty.
		final List<PreviewImageModel> pivImage = new ArrayList<PreviewImageModel>();
		if (data.images != null) {
			for (int i = 0; i < data.images.size(); i++) {
				PreviewImageModel mode = new PreviewImageModel();
				mode.isLocal = false;
				mode.url = data.images.get(i);
				pivImage.add(mode);
			}
		}
		// Every bind sets fresh listeners that capture this list, so a recycled row opens the
		// images of the entry it now shows.
		final List<PreviewImageModel> piList=new ArrayList<PreviewImageModel>();
		piList.addAll(pivImage);
		// The last argument is the start index: the first thumbnail opens at image 0, the second
		// at 1 and the third at 2.
		holder.photoView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			PreviewImageActivity.start(activity, true, true, false, 1, piList, 0);		}
		});
		holder.photoView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreviewImageActivity.start(activity, true, true, false, 1, piList, 1);		}
		});
		holder.photoView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreviewImageActivity.start(activity, true, true, false, 1, piList, 2);		
			}
		});
		// Type 1 is the user's own feedback and may carry photos; type 2 is a reply and always
		// hides the photo area.
		if (data.type == 1) {
			holder.whoText.setText("我的反馈");
			holder.whoText.setTextColor(activity.getResources().getColor(R.color.colour_e));
			holder.iconImage.setImageResource(R.drawable.apk_set_myadvice);
			bindPhotos(holder, data);
		} else if (data.type == 2) {
			holder.photoLayout.setVisibility(View.GONE);
			holder.whoText.setText(StringToolUtils.buildString(new Object[]{activity.getString(R.string.app_name),"回复"}));
			holder.whoText.setTextColor(activity.getResources().getColor(R.color.red_a));
			holder.iconImage.setImageResource(R.drawable.apk_set_quavolix);
		}
		return convertView;
	}

	/**
	 * A null or empty images list hides the photo area.
	 */
	private void bindPhotos(ViewHolder holder, QuestionReportDO.DataDO data) {
		// Starts hidden on every bind because the row may be recycled from an entry whose photos
		// were visible.
		holder.photoLayout.setVisibility(View.GONE);
		if (data.images != null) {
			if (data.images.size() > 0) {
				holder.photoLayout.setVisibility(View.VISIBLE);
				// All thumbnails are hidden first so that a row reused from a three-photo entry
				// does not keep stale ones when this entry has fewer.
				holder.photoView1.setVisibility(View.GONE);
				holder.photoView2.setVisibility(View.GONE);
				holder.photoView3.setVisibility(View.GONE);
				ImageLoadParams load = new ImageLoadParams();
				load.defaultholder = load.failholder=R.color.bg_default_loading;
				// Target size is 40 dp in pixels; at a density of 3.0 that is 120 by 120.
				load.width = load.height = (int) (DeviceUtils.getDensity(activity) * 40);
				// The cases have no break until case 1, so N images fill the first N views. For
				// example, with two images case 2 shows photoView2 with image 1, then falls into
				// case 1, which shows photoView1 with image 0.
				switch (data.images.size()) {
				case 3:
					holder.photoView3.setVisibility(View.VISIBLE);
					ImageLoader
							.getInstance()
							.loadImageToViewWithParams(activity,
									holder.photoView3, data.images.get(2), load,
									null);
				case 2:
					holder.photoView2.setVisibility(View.VISIBLE);
					ImageLoader
							.getInstance()
							.loadImageToViewWithParams(activity,
									holder.photoView2, data.images.get(1), load,
									null);
				case 1:
					holder.photoView1.setVisibility(View.VISIBLE);
					ImageLoader
							.getInstance()
							.loadImageToViewWithParams(activity,
									holder.photoView1, data.images.get(0), load,
									null);
					break;
				// With more than three images the photo area stays visible but every thumbnail
				// stays hidden, and only a debug log is written.
				default:
					LogUtils.d("more than 3 pics");
					break;
				}
			} else {
				holder.photoLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Caches the row's child views, found once at inflation by the layout's ids.
	 */
	static class ViewHolder {
		private TextView contentText;
		private TextView timeText;
		private TextView whoText;
		private ImageView iconImage;
		private LinearLayout photoLayout;
		private LoaderImageView photoView1;
		private LoaderImageView photoView2;
		private LoaderImageView photoView3;

		public void bindViews(View view) {
			contentText = (TextView) view.findViewById(R.id.tvContent);
			timeText = (TextView) view.findViewById(R.id.tvTime);
			whoText = (TextView) view.findViewById(R.id.tvWho);
			iconImage = (ImageView) view.findViewById(R.id.ivIcon);
			photoLayout = (LinearLayout) view.findViewById(R.id.ll_photo);
			photoView1 = (LoaderImageView) view.findViewById(R.id.iv1);
			photoView2 = (LoaderImageView) view.findViewById(R.id.iv2);
			photoView3 = (LoaderImageView) view.findViewById(R.id.iv3);
		}
	}
}
