/*
 * Shows timeline pictures as a grid of square cells, four across the screen, and tracks which of
 * them the user has picked for management. Rows come from the adapter's own list and selection
 * lives in the shared SelectedController, so getView rebuilds each recycled cell's checked look
 * from the controller rather than from the view. Outside edit mode, tapping a picture opens the
 * detail screen. In edit mode, tapping toggles selection only for items of type -1 that the
 * current user may manage, and each toggle reports the full selected list to the listener.
 */
package com.velmefen.baby.ui.main.timeaxis.moment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.baby.common.utils.BabyUrlUtil;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.velmefen.baby.ui.main.timeaxis.moment.detail.SelectedController;
import com.velmefen.baby.ui.main.timeaxis.moment.detail.TimeAxisDetailActivity;
import com.oblatia.framework.ui.views.CheckableView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝时刻adapter
 */
public class TimeMomentAdapter extends BaseAdapter {

	/**
	 * Receives the controller's whole selected list after every toggle, not just the item that
	 * changed.
	 */
	public interface OnSelectedListener {
		public void onSelectionChanged(List<TimeLineModel> mSelectedImages);
	}

	/**
	 * The adapter keeps its own list and copies entries into it, so later changes to a caller's
	 * list don't reach the grid.
	 */
	List<TimeLineModel> items = new ArrayList<TimeLineModel>();
	Context context;
	private int itemWidth;
	private int spacing;
	OnSelectedListener listener;

	/**
	 * A null items list gives an empty adapter.
	 */
	public TimeMomentAdapter(Context context, List<TimeLineModel> items,
			String mSourceTag, int mUserId, boolean brm,
			OnSelectedListener listener) {
		if (items != null)
			this.items.addAll(items);
		init(context, mSourceTag, mUserId, brm, listener);
	}

	public TimeMomentAdapter(Context context, String mSourceTag, int mUserId,
			boolean brm, OnSelectedListener listener) {
		init(context, mSourceTag, mUserId, brm, listener);
	}

	private void init(Context context, String mSourceTag, int mUserId,
			boolean brm, OnSelectedListener listener) {
		this.context = context;
		// The same 5dp is taken from the screen width before it is split into four columns. On a
		// 1080px screen at density 3, 5dp is 15px, so itemWidth is (1080 - 15) / 4 = 266 after
		// integer division.
		this.spacing = DeviceUtils.dip2px(context, 5);
		// four columns across the screen width
		this.itemWidth = (DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 5)) / 4;
		this.listener = listener;
		this.mSourceTag = mSourceTag;
		this.mUserId = mUserId;
		this.mBRm = brm;
	}

	/**
	 * The list is cleared before adding, so a null argument leaves the adapter empty.
	 */
	public void setItems(List<TimeLineModel> items) {
		this.items.clear();
		addItems(items);
		notifyDataSetChanged();
	}

	public List<TimeLineModel> getItems() {
		return items;
	}

	public void addItems(List<TimeLineModel> items) {
		if (items != null) {

			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	/**
	 * An index outside the list is ignored, but the grid is still refreshed.
	 */
	public void removeItem(int index) {
		if (index >= 0 && index < items.size()) {
			items.remove(index);
		}
		notifyDataSetChanged();
	}

	public void replaceItem(int index, TimeLineModel item) {
		if (index >= 0 && index < items.size()) {
			items.set(index, item);
		}
		notifyDataSetChanged();
	}

	/**
	 * Each entry removes its first equal element from the list. A null list throws inside the try,
	 * which is caught, so no refresh happens.
	 */
	public void removeItems(List<TimeLineModel> datas) {
		try {
			
			int len = datas.size();
			for (int i = 0; i < len; i++) {
				items.remove(datas.get(i));
			}
			notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Rows never take list item clicks; taps are handled by the listeners that getView sets on
	 * each cell's child views.
	 */
	@Override
	public boolean isEnabled(int position) {

		return false;
	}

	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public TimeLineModel getModel(int index) {
		return items.get(index);
	}

	@Override
	public Object getItem(int position) {
		return getModel(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * An item whose id equals this value is drawn invisible but still fills its grid slot.
	 */
	private final int placeholderId = 1001;
	int mUserId;
	/**
	 * When true, the user may manage items whatever their identity id.
	 */
	boolean mBRm;

	@Override
	public boolean hasStableIds() {
		return false;
	}

	String mSourceTag = "";

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		MomentViewHolder holder;
		// A recycled cell reuses the holder stored in its tag; a new cell is inflated and gets a
		// holder attached.
		if (convertView != null) {
			view = convertView;
			holder = (MomentViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.moment_item, parent, false);
			holder = new MomentViewHolder();
			holder.bindViews(view);
			view.setTag(holder);
		}

		// An out-of-range position returns the view without binding data to it.
		if (position < 0 || position + 1 > getCount()) {
			return view;
		}

		final TimeLineModel item = getModel(position);

		// Cells are square, itemWidth on each side.
		bindPicture(itemWidth, itemWidth, holder.checkView, item, position);
		holder.checkView.setViewSize(itemWidth);

		final MomentViewHolder holderf = holder;
		holderf.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				toggleSelection(item, holderf);

			}
		});
		holderf.checkView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Edit mode toggles selection, subject to the same owner and type -1 checks used
				// for display; otherwise the tap opens detail.
				if (isEditMode) {

					if (mUserId == item.getIdentity_id() || mBRm) {
						if (item.getType() == -1) {
							toggleSelection(item, holderf);
						} else {
							ToastUtils.show(context, R.string.publishing_can_not_edit);

						}
					}
				} else {

					// The detail screen gets the list's first item together with the tapped
					// position.
					TimeAxisDetailActivity.start(context, items.get(0),
							position);
				}
			}
		});

		// Recycled views may carry another item's state, so checked state, badge and mask are
		// always reset from the controller.
		if (SelectedController.getInstance().isSelected(item)) {
			holderf.checkView.setCheckedWithoutNotify(true);
			holderf.imageView.setImageResource(R.drawable.apk_all_choice);
			holderf.maskView.setVisibility(View.VISIBLE);
		} else {
			holderf.checkView.setCheckedWithoutNotify(false);
			holderf.imageView.setImageResource(R.drawable.apk_photo_nochoice);
			holderf.maskView.setVisibility(View.INVISIBLE);
		}

		if (item.getId() == placeholderId) {
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
		}

		// In edit mode, items not of type -1 hide the badge and show "sync now" for type 3 or
		// "publishing" for other types. Type -1 items show the badge only to users with management
		// rights, and show the unsupported notice to everyone else.
		if (isEditMode) {

			if (item.getType() != -1) {
				holderf.imageView.setVisibility(View.INVISIBLE);
				if (item.getType() == 3) {
					holderf.managerText.setText(R.string.sync_now);
					holderf.managerText.setVisibility(View.VISIBLE);
				} else {
					holderf.managerText.setText(R.string.publishing);
					holderf.managerText.setVisibility(View.VISIBLE);
				}
			} else {
				holderf.managerText
						.setText(R.string.unsupper_manager);

				if (mUserId == item.getIdentity_id() || mBRm) {
					holderf.managerText.setVisibility(View.INVISIBLE);
					holderf.imageView.setVisibility(View.VISIBLE);
				} else {
					holderf.managerText.setVisibility(View.VISIBLE);
					holderf.imageView.setVisibility(View.INVISIBLE);
				}
			}
			holderf.describeText.setVisibility(View.INVISIBLE);

		} else {

			if (StringUtils.isNull(item.getTag_name())) {
				holderf.describeText.setVisibility(View.INVISIBLE);
			} else {
				holderf.describeText.setVisibility(View.INVISIBLE);
				holderf.describeText.setText(item.getTag_name());
			}
			// Outside edit mode the badge and status text are hidden.
			holderf.imageView.setVisibility(View.INVISIBLE);
			holderf.managerText.setVisibility(View.INVISIBLE);

		}

		return view;
	}

	/**
	 * Uses the check view's state before the flip to choose the badge image: unchecked becomes
	 * selected, with the mask shown and a 550 ms bounce to 1.25x and then 1.1x scale.
	 */
	private void toggleSelection(final TimeLineModel item,
			final MomentViewHolder holderf) {

		if (!holderf.checkView.getChecked()) {
			holderf.imageView.setImageResource(R.drawable.apk_all_choice);
			holderf.maskView.setVisibility(View.VISIBLE);
			AnimatorSet set = new AnimatorSet();

			set.playTogether(
					ObjectAnimator.ofFloat(holderf.imageView,
							"scaleX", 1.0f, 1.25f, 1.0f, 1.1f, 1.0f),
					ObjectAnimator.ofFloat(holderf.imageView,
							"scaleY", 1.0f, 1.25f, 1.0f, 1.1f, 1.0f));

			set.setInterpolator(new DecelerateInterpolator());
			set.setDuration(550).start();
		} else {
			holderf.imageView.setImageResource(R.drawable.apk_photo_nochoice);
			holderf.maskView.setVisibility(View.INVISIBLE);
		}
		// The flip comes after the visuals, which were chosen from the old state. The controller
		// is toggled in the same step so it stays in step with the check view.
		holderf.checkView.setChecked(!holderf.checkView.getChecked());
		SelectedController.getInstance().toggleSelected(item);
		if (listener != null) {
			listener.onSelectionChanged(SelectedController.getInstance()
					.getSelectedList());
		}
	}

	/**
	 * Sizes the cell and its parent to the given size, then loads the picture through a URL sized
	 * at half the cell.
	 */
	public void bindPicture(int widh, int height, LoaderImageView imageView,
			final TimeLineModel pic, int position) {
		String file_path = pic.getPicture_url();
		int iwidth = widh;
		int iheigth = height;

		// The parent container is resized too, so the grid cell matches the picture.
		if (imageView.getParent() != null) {
			((ViewGroup) imageView.getParent()).getLayoutParams().width = iwidth;
			((ViewGroup) imageView.getParent()).getLayoutParams().height = iheigth;
			imageView.getParent().requestLayout();
		}
		imageView.getLayoutParams().width = iwidth;
		imageView.getLayoutParams().height = iheigth;
		imageView.requestLayout();

		// With a 266px cell, the URL asks for 133 by 133 with 133 as the third value, while the
		// loader still targets 266 by 266.
		file_path = BabyUrlUtil.buildUrl(context, file_path, iwidth/2, iheigth/2,
				iwidth/2);
		ImageLoader loader = ImageLoader.getInstance();
		ImageLoadParams params = new ImageLoadParams();
		params.failholder = R.color.black_f;
		params.width = iwidth;
		params.height = iheigth;
		loader.loadImageToViewWithParams(context.getApplicationContext(),
				imageView, file_path, params, null);

	}

	/**
	 * Caches the cell's child views so recycled cells need no repeated lookups.
	 */
	static class MomentViewHolder {
		private ImageView imageView;
		private CheckableView checkView;
		private TextView describeText;
		private TextView managerText;
		public ImageView maskView;

		public void bindViews(View view) {
			imageView = (ImageView) view.findViewById(R.id.iv);
			checkView = (CheckableView) view.findViewById(R.id.chk);
			describeText = (TextView) view.findViewById(R.id.discribe_tv);
			managerText = (TextView) view.findViewById(R.id.manager_tv);
			maskView = (ImageView) view.findViewById(R.id.menban_bg);
		}
	}

	boolean isEditMode = false;

	/**
	 * Always reports non-empty, so the hosting list never switches to its empty view, even when it
	 * has no items.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}

}
