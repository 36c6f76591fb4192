/*
 * Feeds an auto-scrolling banner gallery. With more than one banner it reports Integer.MAX_VALUE
 * items so the gallery seems endless, and getRealPosition maps each position back to a banner by
 * modulo. Each item is sized to the screen width and the given height, and shows a thumbnail of
 * the banner image through ImageLoader.
 */
package com.velmefen.seeyou.ui.activity.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.oblatia.framework.ui.model.CommunityBannerModel;
import com.velmefen.seeyou.ui.view.AutoScrollGallery;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.velmefen.seeyou.util.R;
import com.velmefen.seeyou.util_seeyou.BitmapUtil;
import com.velmefen.seeyou.util_seeyou.ImageLoader;

import java.util.List;

public class GalleryAdapter extends BaseAdapter implements AutoScrollGallery.CycleAdapter {
	private List<CommunityBannerModel> bannerList = null;
	private LayoutInflater mInflater;
	private Context context;
	private int itemWidth = -1;
	private int itemHeight = -1;

	private class ViewHolder {
		public LoaderImageView image;
	}

	/**
	 * Passing -1 as the height makes getItemHeight use a quarter of the screen height.
	 */
	public GalleryAdapter(Context context, List<CommunityBannerModel> banners, int height) {
		this.itemHeight = height;
		bannerList = banners;
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// 0 banners give 0 and 1 banner gives 1; for example 3 banners give Integer.MAX_VALUE.
		return (bannerList.size() > 1 ? Integer.MAX_VALUE : bannerList.size());
	}

	public Object getItem(int position) {
		CommunityBannerModel result = null;
		try {
			int realPosition = getRealPosition(position);
			// A mapped position past the list, or an exception, yields an empty model instead of
			// failing.
			if (realPosition < bannerList.size())
				result = bannerList.get(realPosition);
			else
				result = new CommunityBannerModel();
		} catch (Exception e) {
			e.printStackTrace();
			result = new CommunityBannerModel();
		}
		return result;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// The new holder is replaced by the tag when a view is recycled.
		ViewHolder holder = new ViewHolder();
		if (view == null) {
			view = mInflater.inflate(R.layout.item_community_gallery, null);
			// Size is set only when a view is first inflated; recycled views keep it.
			view.setLayoutParams(new Gallery.LayoutParams(getItemWidth(), getItemHeight()));
			holder.image = (LoaderImageView) view.findViewById(R.id.image);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		CommunityBannerModel banner = (CommunityBannerModel) getItem(position);
		String hImageUrl = banner.image;
		String image = BitmapUtil.getThumbnailUrl(context.getApplicationContext(), hImageUrl, DeviceUtils.getScreenWidth(context), itemHeight,
				DeviceUtils.getScreenWidth(context));
		ImageLoader.getInstance().display(context.getApplicationContext(), holder.image, image,
				R.drawable.apk_quavolix_two, R.drawable.apk_remind_noimage, R.drawable.apk_quavolix_two,
				R.color.dynamic_image_bg, false, getItemWidth(), getItemHeight(), null);
		return view;
	}

	private int getItemWidth() {
		// -1 means not yet computed; the screen width is read once and cached.
		if (itemWidth == -1)
			itemWidth = context.getResources().getDisplayMetrics().widthPixels;
		return itemWidth;
	}

	private int getItemHeight() {
		if (itemHeight == -1)
			itemHeight = DeviceUtils.getScreenHeight(context) / 4;
		return itemHeight;
	}

	@Override
	public int getCount2() {
		return bannerList.size();
	}

	@Override
	public int getRealPosition(int position) {
		int result = position;
		try {
			if (bannerList.size() > 1) {
				if (getCount2() == 0) {
					result = 0;
				} else {
					result = position % getCount2();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		}
		return result;
	}
}
