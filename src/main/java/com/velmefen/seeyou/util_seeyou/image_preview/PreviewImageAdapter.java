/*
 * Supplies the pages of a pager, one zoomable image per PreviewImageModel. instantiateItem
 * inflates a page and bindItem wires taps and long presses to the listener, then loads the image.
 * It tries the local path first, falls back to the network URL when the local load fails, and
 * shows a placeholder when both fail or are empty. Each finished load stores its bitmap in bitmaps
 * at the page's position and marks matching models as loaded. The long-press callback later reads
 * that stored bitmap.
 */
package com.velmefen.seeyou.util_seeyou.image_preview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblatia.framework.ui.views.LoadingSmallView;
import com.velmefen.seeyou.ui.view.photoview.PhotoView;
import com.velmefen.seeyou.ui.view.photoview.PhotoViewAttacher;
import com.velmefen.seeyou.util.Contants;
import com.oblatia.sdk.core.DeviceUtils;
import com.velmefen.seeyou.util.R;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.util.Use;
import com.velmefen.seeyou.util_seeyou.BitmapUtil;
import com.velmefen.seeyou.util_seeyou.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class PreviewImageAdapter extends PagerAdapter implements View.OnClickListener {

	private String tag = "PreviewImageAdapter";
	private Activity activity;
	OnPreviewActionListener listener;
	private int screenWidth;
	public List<PreviewImageModel> previewImages;
	/**
	 * One slot per model, filled by the load callbacks; a slot stays null until its page finishes
	 * loading.
	 */
	public Bitmap[] bitmaps;

	/**
	 * stopAnimations stops every drawable held here and then empties the list.
	 */
	private List<AnimationDrawable> animationDrawables = new ArrayList<AnimationDrawable>();

	public PreviewImageAdapter(Activity activity, List<PreviewImageModel> previewImages) {
		this.activity = activity;
		this.previewImages = previewImages;
		// The length is fixed at the list size at construction, so positions beyond it have no
		// slot; the callbacks check bounds for this reason.
		bitmaps = new Bitmap[previewImages.size()];
		screenWidth = DeviceUtils.getScreenWidth(activity);
	}

	@Override
	public int getCount() {
		return previewImages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so identity comparison is
		// enough.
		return view == (View) object;
	}
	
    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged destroys and rebuilds all pages
        // through instantiateItem.
        return POSITION_NONE;
    }

	@Override
	public Object instantiateItem(View container, int position) {
		// The page is inflated without a parent and then added to the container by hand.
		LayoutInflater inflater = LayoutInflater.from(activity);
		// 找出xml中该条目的布局
		View itemView = inflater.inflate(R.layout.layout_image_preview_item, null);

		bindItem(position, itemView);
		((ViewGroup) container).addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView((View) object);
	}

	// 释放动画
	public void stopAnimations() {
		for (AnimationDrawable drawable : animationDrawables) {
			if (drawable != null) {
				drawable.stop();
			}
		}
		animationDrawables.clear();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	// 绑定数据
	private void bindItem(final int position, final View itemView) {

		try {
			final PhotoView zoomImage = (PhotoView) itemView.findViewById(R.id.zoomImage);
			//表示当不允许缩小了之后是否允许父view拦截事件，
			 //true 允许
			zoomImage.setAllowParentInterceptOnEdge(true);
			final LoadingSmallView loadingView = (LoadingSmallView) itemView.findViewById(R.id.loadingView);
			loadingView.hide();
			// 这里监听 各种事件
			PhotoViewAttacher mAttacher = zoomImage.attacher;
			mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View view, float x, float y) {
					try {
						if (listener != null) {
							listener.onPreviewClick(position, previewImages.get(position).networkUrl);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			mAttacher.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View view) {
					try {
						if (listener != null) {
							// A position without an array slot passes a null bitmap instead of
							// throwing.
							if (position >= bitmaps.length) {
								listener.onPreviewLongClick(position, previewImages.get(position).networkUrl, null);
							} else {
								listener.onPreviewLongClick(position, previewImages.get(position).networkUrl, bitmaps[position]);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			// 是本地图片？
			final String localPath = previewImages.get(position).localPath;
			final String networkUrl = previewImages.get(position).networkUrl;
			if (Contants.DEBUG) {
				Use.log(tag, "本地地址：" + localPath + "-->网络地址：" + networkUrl + "-->position:" + position);
			}
			// Reads the size from the local path first; if that gives null or not exactly two
			// values, it reads from the network URL.
			int[] wh = BitmapUtil.getImageSize(localPath);
			if (wh != null && wh.length == 2) {
				Use.log("获取图片宽高为：" + wh[0] + "<-->" + wh[1]);
				// Used only for the log line below. For example, a 1080 screen and a 2000x3000
				// image give 1080*3000/2000 = 1620. A zero width throws, and the outer catch then
				// skips the load.
				int mh = screenWidth * wh[1] / wh[0];
				Use.log("转换后图片宽高为：" + screenWidth + "<-->" + mh);
				// && binds tighter than ||, so a width over 2000 alone selects a software layer,
				// while a height over 2000 needs SDK above FROYO too. So 2500x1000 always
				// switches, and 1000x2500 switches only on newer SDKs.
				if (wh[0] > 2000 || wh[1] > 2000 && Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
					zoomImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			} else {
				int[] wh2 = BitmapUtil.getImageSize(networkUrl);
				if (wh2 != null && wh2.length == 2) {
					Use.log("获取图片宽高2为：" + wh2[0] + "<-->" + wh2[1]);
					if (wh2[0] > 2000 || wh2[1] > 2000 && Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
						zoomImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					}
				}
			}

			loadingView.setStatus(1);
			// A non-empty local path wins, and remote is tried only when the local load fails.
			if (!StringUtil.isEmpty(localPath)) {
				loadLocalImage(position, networkUrl, localPath, zoomImage, loadingView);
			} else {
				loadRemoteImage(position, networkUrl, localPath, zoomImage, loadingView);
			}
			itemView.setTag(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载本地图片
	 */
	private void loadLocalImage(final int position, final String networkUrl, final String localPath, final PhotoView zoomImage,
			final LoadingSmallView loadingView) {
		if (!StringUtil.isEmpty(localPath)) {
			// The decode is requested at screen width and height.
			ImageLoader.getInstance().loadImage2(activity, localPath, DeviceUtils.getScreenWidth(activity), DeviceUtils.getScreenHeight(activity), new ImageLoader.onCallBack() {

				@Override
				public void onStart(Object... parem) {
				}

				@Override
				public void onProgress(int currentSize, int totalSize) {
				}

				@Override
				public void onComplete(ImageView iv, Bitmap bitmap, String url, Object... parem) {
					zoomImage.setImageBitmap(bitmap);
					markLoaded(localPath);
					if (position < bitmaps.length) {
						bitmaps[position] = bitmap;
					}
					loadingView.hide();
				}

				@Override
				public void onFailed(String errorMsg, Object... parem) {
					// A failed local load retries with the network URL, using the same views.
					loadRemoteImage(position, networkUrl, localPath, zoomImage, loadingView);
				}
			});
		} else {
			loadingView.hide();
			// Empty local path: hide the spinner and show the placeholder image.
			zoomImage.setImageResource(R.drawable.apk_remind_noimage);
		}
	}

	/**
	 * 加载网络图片
	 */
	final void loadRemoteImage(final int position, final String networkUrl, final String localPath, final PhotoView zoomImage,
			final LoadingSmallView loadingView) {
		// 没任何图
		if (!StringUtil.isEmpty(networkUrl)) {
			ImageLoader.getInstance().loadImage2(activity, networkUrl, DeviceUtils.getScreenWidth(activity), DeviceUtils.getScreenHeight(activity), new ImageLoader.onCallBack() {

				@Override
				public void onStart(Object... parem) {
				}

				@Override
				public void onProgress(int currentSize, int totalSize) {
				}

				@Override
				public void onComplete(ImageView iv, Bitmap bitmap, String url, Object... parem) {
					zoomImage.setImageBitmap(bitmap);
					// Marks by localPath, not URL, so a remote-only model with an empty local path
					// is never flagged as loaded.
					markLoaded(localPath);
					if (position < bitmaps.length) {
						bitmaps[position] = bitmap;
					}
					loadingView.hide();
				}

				@Override
				public void onFailed(String errorMsg, Object... parem) {
					// A remote failure is final and shows the placeholder.
					loadingView.hide();
					zoomImage.setImageResource(R.drawable.apk_remind_noimage);
				}
			});
		} else {
			loadingView.hide();
			zoomImage.setImageResource(R.drawable.apk_remind_noimage);
		}
	}

	/**
	 * Sets loaded on every model whose localPath equals path, including duplicates; an empty path
	 * marks nothing.
	 */
	private void markLoaded(String path) {
		try {
			if (!StringUtil.isEmpty(path)) {
				for (PreviewImageModel imgModel : previewImages) {
					if (path.equals(imgModel.localPath)) {
						imgModel.loaded = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callbacks for page taps and long presses; the long press also gets the cached bitmap, or
	 * null.
	 */
	public interface OnPreviewActionListener {

		void onPreviewLongClick(int position, String networkUrl, Bitmap iconBitmap);

		void onPreviewClick(int position, String networkUrl);

	}

	public void setOnPreviewActionListener(OnPreviewActionListener listener) {
		this.listener = listener;
	}

	@Override
	public Parcelable saveState() {
		// No state is kept, so pages are rebuilt from previewImages after a restore.
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void onClick(View v) {
	}
}
