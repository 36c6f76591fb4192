/*
 * Feeds a sticky-header photo grid in which each item is a local photo and each header is a
 * section, so the user can pick photos to publish. Photos come from a LocalPhotoTotalModel as a
 * flat list plus a section-to-photos map. getView and getHeaderView bind them, and clicks go
 * through toggleSelection or the header's select-all listener. Selection itself lives in the
 * PhotoController singleton. This adapter keeps per-section counts and an all-selected flag so
 * headers can show the right label. After a change it notifies registered observers through its
 * own DataSetObservable and reports the controller's selected list to the OnSelectedPhotoListener.
 */
package com.velmefen.baby.ui.main.timeaxis.publish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.database.Observable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.utils.BabyBronDayUtil;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.views.stickyGrid.StickyGridHeadersSimpleAdapter;
import com.oblatia.framework.biz.ui.photo.controller.PhotoController;
import com.oblatia.framework.biz.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.views.CheckableView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimeAxisPublishAdapter implements StickyGridHeadersSimpleAdapter {
    private static final String className = TimeAxisPublishAdapter.class.getName();

    /**
     * Parsed as a dash-separated date in getHeaderView to compute the baby's age at each photo's
     * date.
     */
    String babyBirthday = "";/* 宝宝生日 */
    private List<PhotoModel> photos;
    /**
     * Section number to that section's photos; replaced in the constructor by the model's map and
     * used for section sizes and select-all.
     */
    private HashMap<Integer, List<PhotoModel>> sectionPhotos = new HashMap<Integer, List<PhotoModel>>();
    /**
     * Section number to how many of its photos this adapter has counted as selected; a missing key
     * means zero.
     */
    private HashMap<Integer, Integer> sectionSelectedCounts = new HashMap<Integer, Integer>();
    /**
     * Adapter-owned observable; notifyDataChanged and notifyDataInvalidated reach only the
     * observers registered through it.
     */
    private final DataSetObservable dataSetObservable = new DataSetObservable();
    /**
     * 某个section的所有图片已选中
     */
    HashMap<Integer, Integer> sectionAllSelected = new HashMap<Integer, Integer>();
    private Context context;
    /**
     * Passed to CheckableView.setViewSize on every bind.
     */
    private int thumbnailSize;
    /**
     * Optional; when null, selection changes are not reported.
     */
    OnSelectedPhotoListener selectListener;
    /**
     * Same value as thumbnailSize; used as the image load size and for the item views' layout
     * params.
     */
    private int imageSize;


    /**
     * Constructor
     *
     * @param context The current context.
     * @param localPhotoTotalModel The photos to show and their grouping by section.
     * @param babyBirthday The baby's birthday, used for the section headers.
     * @param listener Notified when the selected photos change.
     */
    public TimeAxisPublishAdapter(Context context, LocalPhotoTotalModel localPhotoTotalModel, String babyBirthday, OnSelectedPhotoListener listener) {
        this.context = context;
        // A quarter of the screen width minus 5dp, so four tiles fit per row; e.g. 1080px wide at
        // density 3 gives (1080 - 15) / 4 = 266 by integer division.
        this.thumbnailSize = (DeviceUtils.getScreenWidth(this.context) - DeviceUtils.dip2px(this.context, 5.0F)) / 4;
        this.photos = localPhotoTotalModel.getmIndexList();
        this.sectionPhotos = localPhotoTotalModel.getAllMap();
        imageSize = (DeviceUtils.getScreenWidth(this.context) - DeviceUtils.dip2px(this.context, 5.0F)) / 4;
        this.babyBirthday = babyBirthday;
        this.selectListener = listener;

    }

    /**
     * Replaces the list's contents in place, keeping the same list object; it does not notify
     * observers by itself.
     */
    public void setPhotos(List<PhotoModel> photos) {
        this.photos.clear();
        this.photos.addAll(photos);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);

    }

    public void notifyDataChanged() {
        dataSetObservable.notifyChanged();
    }

    public void notifyDataInvalidated() {
        dataSetObservable.notifyInvalidated();
    }

    @Override
    public int getCount() {
        // A null list yields zero items.
        return photos != null ? photos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return photos != null ? photos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are not used: hasStableIds reports false, and every item returns 0.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Views are recycled: a view is inflated and its holder stored as the tag only when none
        // is offered.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.time_axis_publish_item, parent, false);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PhotoModel model = photos.get(position);
        // status -1: not uploaded yet, so the photo can be selected
        if (model.getStatus() != -1) {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.selectIcon.setVisibility(View.INVISIBLE);
            // Status 2 and 3 each get their own label, and any other status except -1 gets a
            // third; the select icon is hidden so a processed photo shows text in its place.
            if (model.getStatus() == 2) {
                holder.statusText.setText("已上传");
            } else if (model.getStatus() == 3) {
                holder.statusText.setText("同步中");
            } else {
                holder.statusText.setText("上传中");
            }
        } else {
            holder.statusText.setVisibility(View.INVISIBLE);
            holder.selectIcon.setVisibility(View.VISIBLE);
        }

        ImageLoadParams imageLoadParams = new ImageLoadParams();
        imageLoadParams.height = imageSize;
        imageLoadParams.width = imageSize;
        imageLoadParams.defaultholder = R.color.black_f;
        // The thumbnail URL is preferred; the full Url is loaded only when no thumbnail exists, at
        // the same square size.
        if (model.UrlThumbnail != null) {
            ImageLoader.getInstance().loadImageToViewWithParams(context,
                    holder.photoCheckView, model.UrlThumbnail, imageLoadParams,
                    null);
        } else {
            ImageLoader.getInstance().loadImageToViewWithParams(context,
                    holder.photoCheckView, model.Url, imageLoadParams, null);
        }
        holder.photoCheckView.setViewSize(this.thumbnailSize);
        // Returning false leaves touch events unconsumed, so the click listener below still fires.
        holder.selectIcon.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Listeners are reattached on each bind so a recycled view acts on the model now at this
        // position; the icon and the photo both toggle the same way.
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(model, holder);
            }
        });
        holder.photoCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(model, holder);
            }
        });
        // Checked state, icon and mask are restored from the controller on every bind, because a
        // recycled view still shows the previous item's state.
        if (PhotoController.getInstance(context).isSelected(model)) {
            holder.photoCheckView.setCheckedWithoutNotify(true);
            holder.selectIcon.setImageResource(R.drawable.apk_all_choice);
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.photoCheckView.setCheckedWithoutNotify(false);
            holder.selectIcon.setImageResource(R.drawable.apk_photo_nochoice);
            holder.maskView.setVisibility(View.INVISIBLE);
        }

        return convertView;

    }

    /**
     * Holds an item's child views, looked up once per inflated view; bindViews also sizes the
     * photo and the mask to a square of imageSize.
     */
    public class ViewHolder {
        public CheckableView photoCheckView;
        public ImageView selectIcon;
        public ImageView maskView;
        TextView statusText;


        /**
         * 绑定控件
         */
        public void bindViews(View convertView) {
            selectIcon = (ImageView) convertView.findViewById(R.id.iv);
            photoCheckView = (CheckableView) convertView.findViewById(R.id.chk);
            maskView = (ImageView) convertView.findViewById(R.id.menban_bg);
            statusText = (TextView) convertView.findViewById(R.id.tv_describe);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoCheckView
                    .getLayoutParams();
            params.width = TimeAxisPublishAdapter.this.imageSize;
            params.height = TimeAxisPublishAdapter.this.imageSize;
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) maskView
                    .getLayoutParams();
            params1.width = TimeAxisPublishAdapter.this.imageSize;
            params1.height = TimeAxisPublishAdapter.this.imageSize;
            // The layout params were changed in place, so a layout pass is requested for the new
            // size to take effect.
            photoCheckView.requestLayout();
        }
    }

    /**
     * Flips one photo's selection. A photo whose status is not -1 is refused with a toast.
     * Otherwise the view's current checked state decides the direction and the section count is
     * adjusted. The view and controller are then toggled and the listener gets the controller's
     * selected list. Observers are notified only when the section's all-selected flag changed.
     */
    private void toggleSelection(PhotoModel model, ViewHolder holder) {
        if (model.getStatus() != -1) {
            ToastUtils.showToast(context, R.string.photo_can_not_choose);
            return;
        }
        // An unchecked view means this click selects: show the checked icon and mask, play a short
        // bounce, and add one to the section's count.
        if (!holder.photoCheckView.getChecked()) {
            // spring 动画
            holder.selectIcon.setImageResource(R.drawable.apk_all_choice);
            holder.maskView.setVisibility(View.VISIBLE);
            AnimatorSet set = new AnimatorSet();
            // Both axes scale 1 to 1.25 to 1 to 1.1 to 1 over 550 ms with deceleration.
            set.playTogether(
                    ObjectAnimator.ofFloat(holder.selectIcon, "scaleX",
                            new float[]{1.0F, 1.25F, 1.0F, 1.1F, 1.F}),
                    ObjectAnimator.ofFloat(holder.selectIcon, "scaleY",
                            new float[]{1.0F, 1.25F, 1.0F, 1.1F, 1.F}));
            set.setInterpolator(new DecelerateInterpolator());
            set.setDuration(550L).start();

            // The first selection in a section creates its entry with 1.
            int section = model.getSection();
            if (sectionSelectedCounts.containsKey(section)) {
                int count = sectionSelectedCounts.get(section);
                sectionSelectedCounts.put(section, count + 1);
            } else {
                sectionSelectedCounts.put(section, 1);
            }
        } else {
            holder.selectIcon.setImageResource(R.drawable.apk_photo_nochoice);
            holder.maskView.setVisibility(View.INVISIBLE);
            // On deselect, a positive count drops by one; a count already at 0 has its key removed
            // instead.
            if (sectionSelectedCounts.containsKey(model.getSection())) {
                int section = model.getSection();
                int count = sectionSelectedCounts.get(section);
                if (count > 0) {
                    sectionSelectedCounts.put(section, count - 1);
                } else {
                    sectionSelectedCounts.remove(section);
                }

            }
        }
        // The view is flipped only after the count update, because the branch above read the state
        // from before the flip.
        holder.photoCheckView.setChecked(!holder.photoCheckView.getChecked());
        PhotoController.getInstance(context).toggleSelect(model);
        if (selectListener != null) {
            selectListener.onSelectionChanged(PhotoController.getInstance(BabyApplication
                    .getContext()).getSelectedPhotos());
        }
        // Example: a section of 4 photos has 3 counted; selecting the fourth gives 4 == 4, sets
        // the flag and returns true, so headers rebind and show the other label.
        if (updateSectionAllState(model.getSection())) {
            this.notifyDataChanged();
        }
    }

    /**
     * 判断是否超过选择的最大数量限制
     */
    public boolean isOverSelectionLimit(List<PhotoModel> list,
                                        boolean showSystemCamera) {
        // A null list counts as under the limit.
        if (list == null) {
            return false;
        }
        // The limits are 50 on Wi-Fi and 30 otherwise, each raised by one when showSystemCamera is
        // set; the toast text is the same either way.
        int maxSelectNum = 50;
        int offMaxSelectNum = 30;

        if (showSystemCamera) {
            maxSelectNum = 51;
            offMaxSelectNum = 31;
        }

        if (NetWorkStatusUtil.isWifi(BabyApplication.getContext())) {

            // Reaching the limit counts as over: on Wi-Fi without the camera, a list of 50 returns
            // true and shows the toast.
            if (list.size() >= maxSelectNum) {
                ToastUtils.showToast(context, "最多可选50张照片哦！");
                return true;
            }
        } else {
            if (list.size() >= offMaxSelectNum) {
                ToastUtils.showToast(context, "最多可选30张照片哦！");
                return true;
            }
        }
        return false;
    }

    /* ******************** sticky---grid ********************** */

    public static class HeaderViewHolder {
        public TextView headerText;
        public TextView selectAllText;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item shares one view type.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return photos != null ? photos.size() : 0;
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty even when there are no photos.
        return false;
    }

    @Override
    public long getHeaderId(int position) {
        // The section number serves as the header id, so photos are grouped under headers by
        // section.
        return photos.get(position).getSection();
    }

    /**
     * Compares the section's counted selections with its photo count from sectionPhotos. Returns
     * true only when the all-selected flag is added or removed, so callers refresh just on a
     * change. A section with no counted selections never counts as all selected, even an empty
     * one.
     */
    private boolean updateSectionAllState(int section) {
        boolean bRefresh = false;
        int selCount = 0;
        if (sectionSelectedCounts.containsKey(section)) {
            selCount = sectionSelectedCounts.get(section);
        }

        int allCount = 0;
        List<PhotoModel> sections;
        if (sectionPhotos.containsKey(section)) {
            sections = sectionPhotos.get(section);
            if (sections != null) {
                allCount = sections.size();
            }
        }
        if (selCount == allCount && selCount > 0) {
            // The value 1 is stored, but only the presence of the key is read.
            if (sectionAllSelected.get(section) == null) {
                sectionAllSelected.put(section, 1);
                bRefresh = true;
            }
        } else {
            if (sectionAllSelected.containsKey(section)) {
                sectionAllSelected.remove(section);
                bRefresh = true;
            }
        }
        return bRefresh;
    }

    private boolean isSectionAllSelected(int section) {
        return sectionAllSelected.get(section) != null;
    }

    /**
     * Sets the section's count to the given size, replacing any earlier value, and marks the
     * section as all selected.
     */
    private void updateSectionCount(int size, int section) {
        if (sectionSelectedCounts.containsKey(section)) {
            sectionSelectedCounts.put(section, size);
        } else {
            sectionSelectedCounts.put(section, size);
        }

        if (sectionAllSelected.get(section) == null) {
            sectionAllSelected.put(section, 1);
        }
    }

    /**
     * Drops the section's count and all-selected flag; the controller's selection is left
     * unchanged.
     */
    final void clearSection(int section) {
        if (sectionSelectedCounts.containsKey(section)) {
            sectionSelectedCounts.remove(section);
        }
        if (sectionAllSelected.get(section) != null) {
            sectionAllSelected.remove(section);
        }
    }

    /**
     * Collects, in list order, the section's photos that are selectable (status -1) and not yet
     * selected in the controller; an absent or empty section gives an empty list.
     */
    final List<PhotoModel> getUnselectedPhotos(int section) {
        List<PhotoModel> s = sectionPhotos.get(section);
        List<PhotoModel> unSelectModels = new ArrayList<PhotoModel>();
        if (s == null || s.size() <= 0) {
            return unSelectModels;
        }
        int size = s.size();
        for (int i = 0; i < size; i++) {
            PhotoModel model = s.get(i);
            if (PhotoController.getInstance(context).isSelected(model)) {
                continue;
            }

            // The section check skips map entries whose photos carry a different section number.
            if (model.getSection() == section
                    && model.getStatus() == -1) {
                unSelectModels.add(model);
            }
        }

        return unSelectModels;
    }

    /**
     * Toggles the controller selection of each selectable photo in the section, so each such photo
     * flips from its current state; an absent or empty section does nothing.
     */
    final void selectAllInSection(int section) {
        List<PhotoModel> s = sectionPhotos.get(section);
        if (s == null || s.size() <= 0) {
            return;
        }
        int size = s.size();
        for (int i = 0; i < size; i++) {
            PhotoModel model = s.get(i);
            if (model.getSection() == section
                    && model.getStatus() == -1) {
                PhotoController.getInstance(context).toggleSelect(model);
            }
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.time_axis_publish_item_header, parent, false);
            holder.headerText = (TextView) convertView.findViewById(R.id.header);
            holder.selectAllText = (TextView) convertView
                    .findViewById(R.id.all_select);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The header takes its date and section from the photo at the given position.
        final PhotoModel model = photos.get(position);
        // Header text is the age from the birthday to the photo's date, a space, then that date
        // string.
        holder.headerText.setText(BabyBronDayUtil.getInstance().formatAge(
                BabyBronDayUtil.parseDashDate(babyBirthday),
                BabyBronDayUtil.parseChineseDate(model.getChinaTime()))
                + " "
                + model.getChinaTime());
        holder.selectAllText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records an analytics event on every click, before either branch runs.
                TongJi.onEvent("sczpy-qx");
                // The branch follows the label now shown, which the end of this method sets from
                // isSectionAllSelected.
                if (holder.selectAllText.getText().toString().equals("全选")) {
                    // Only photos not yet selected are added; if none remain, nothing changes, the
                    // label included.
                    List<PhotoModel> unSelectItems = getUnselectedPhotos(model
                            .getSection());
                    if (unSelectItems != null && unSelectItems.size() > 0) {
                        holder.selectAllText.setText("取消");
                        // The count is set to the number of photos added here, and the section is
                        // flagged as all selected.
                        updateSectionCount(unSelectItems.size(),
                                model.getSection());
                        // The photos are appended to the list that getSelectedPhotos returns,
                        // rather than toggled one by one.
                        PhotoController.getInstance(BabyApplication.getContext()).getSelectedPhotos()
                                .addAll(unSelectItems);
                        notifyDataChanged();
                        if (selectListener != null) {
                            selectListener
                                    .onSelectionChanged(PhotoController.getInstance(
                                            BabyApplication.getContext())
                                            .getSelectedPhotos());
                        }
                    }
                } else {
                    // The section's count and flag are cleared first, then each selectable photo
                    // in the section is toggled in the controller.
                    holder.selectAllText.setText("全选");
                    clearSection(model.getSection());
                    selectAllInSection(model.getSection());
                    notifyDataChanged();
                    if (selectListener != null) {
                        selectListener.onSelectionChanged(PhotoController.getInstance(
                                BabyApplication.getContext()).getSelectedPhotos());
                    }
                }
            }
        });

        // The label is set after the listener so a recycled header always matches the current
        // section's flag.
        if (isSectionAllSelected(model.getSection())) {
            holder.selectAllText.setText("取消");
        } else {
            holder.selectAllText.setText("全选");
        }
        return convertView;
    }

    /**
     * Observers are called in registration order while the lock on the observer list is held, the
     * same list that registerObserver adds to.
     */
    public class DataSetObservable extends Observable<DataSetObserver> {

        /**
         * Invokes {@link DataSetObserver#onChanged} on each observer.
         * Called when the contents of the data set have changed. The recipient
         * will obtain the new contents the next time it queries the data set.
         */
        public void notifyChanged() {
            synchronized (mObservers) {
                for (DataSetObserver observer : mObservers) {
                    observer.onChanged();
                }

            }
        }

        /**
         * Invokes {@link DataSetObserver#onInvalidated} on each observer.
         * Called when the data set is no longer valid and cannot be queried
         * again, such as when the data set has been closed.
         */
        public void notifyInvalidated() {
            synchronized (mObservers) {
                for (DataSetObserver observer : mObservers) {
                    observer.onInvalidated();
                }
            }
        }
    }

    /**
     * Receives the controller's selected list after each toggle or header action.
     */
    public interface OnSelectedPhotoListener {
        /**
         * 选中图片回调
         */
        void onSelectionChanged(List<PhotoModel> photoModel);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Items report disabled, so the grid dispatches no item clicks of its own; selection goes
        // only through the views' click listeners.
        return false;
    }

}
