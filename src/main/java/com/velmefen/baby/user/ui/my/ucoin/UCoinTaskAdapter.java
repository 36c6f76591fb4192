/*
 * Binds UCoinTaskDO tasks to rows inflated from cp_lvitem_ucoin, showing icon, name, award and a
 * completion/total progress string. Rows are reused through a ViewHolder kept in the view tag.
 * Each bind resets the container's top margin and background and loads the icon with placeholder
 * drawables. A successful image load resizes the icon wrapper to 16dp square, and the last row
 * hides its divider.
 */
package com.velmefen.baby.user.ui.my.ucoin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.app.IconHolder;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.data.UCoinTaskDO;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

public class UCoinTaskAdapter extends BaseAdapter {
    Activity activity;
    private List<UCoinTaskDO> tasks;


    public UCoinTaskAdapter(Activity activity, List<UCoinTaskDO> tasks) {
        this.activity = activity;
        this.tasks = tasks;

    }


    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports ID 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem returns Object, so the task is cast back to UCoinTaskDO.
        UCoinTaskDO task = (UCoinTaskDO) getItem(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.cp_lvitem_ucoin, parent, false);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ((RelativeLayout.LayoutParams) holder.container.getLayoutParams()).topMargin = 0;
        // Applies the top margin set to 0 just before this, so a recycled row does not keep an
        // earlier margin.
        holder.container.requestLayout();
        // The background is reset on every bind. The last-row branch below sets the same drawable
        // again.
        holder.container.setBackgroundResource(R.drawable.apk_all_white_selector);
        ImageLoadParams params = new ImageLoadParams();
        params.defaultholder = R.drawable.apk_quavolix_two;
        params.failholder = R.drawable.apk_quavolix_two;
        params.retryholder = R.drawable.apk_quavolix_two;
        // Disables the load animation for the icon.
        params.animate = false;
        // The image load uses the application context; the activity is used only for the dp
        // conversion in the callback.
        ImageLoader.getInstance().loadImageToViewWithParams(BabyApplication.getContext(), holder.iconView, task.getIcon(), params ,new AbstractImageLoader.onCallBack(){

            @Override
            public void onFail(String s, Object... objects) {

            }

            @Override
            public void onSuccess(ImageView imageView, Bitmap bitmap, String s, Object... objects) {
                // The wrapper keeps its layout size until an icon actually loads. The fail,
                // progress and extend callbacks leave it unchanged.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageWrapper.getLayoutParams();
                // The chained assignment gives height and width the same value: 16dp, for example
                // 48px at density 3.
                layoutParams.height = layoutParams.width = DeviceUtils.dip2px(activity, 16.0F);
                holder.imageWrapper.requestLayout();


            }

            @Override
            public void onProgress(int progress, int total) {

            }

            @Override
            public void onExtend(Object... objects) {

            }
        });
        // Prefixing an empty string turns the value into a String, so setText takes the
        // CharSequence overload, and a null name shows as the text null.
        holder.nameView.setText("" + task.getName());
        holder.rewardView.setText("" + task.getAward());
        // Example: 3 completions out of 5 times reads 3/5.
        String progress = task.getTotal_completion() + "/" + task.getTotal_times();
        holder.progressView.setText(progress);
        // The last row hides its divider. Every other row shows it, which also undoes the hiding
        // on a recycled row.
        if (position == getCount() - 1) {
            holder.dividerView.setVisibility(View.GONE);
            holder.container.setBackgroundResource(R.drawable.apk_all_white_selector);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder extends IconHolder {
        private RelativeLayout container;
        RelativeLayout imageWrapper;
        private LoaderImageView iconView;
        private TextView nameView;
        private TextView rewardView;
        private TextView progressView;
        private View dividerView;

        private void bindViews(View v) {
            container = (RelativeLayout) v.findViewById(R.id.rlContainer);
            imageWrapper = (RelativeLayout) v.findViewById(R.id.image_wrapper);
            iconView = (LoaderImageView) v.findViewById(R.id.cp_lvitem_ucoin_iv_tsk);
            nameView = (TextView) v.findViewById(R.id.cp_lvitem_ucoin_tv_tskname);
            rewardView = (TextView) v.findViewById(R.id.cp_lvitem_ucoin_tv_reward);
            progressView = (TextView) v.findViewById(R.id.cp_lvitem_ucoin_tv_progress);
            dividerView = v.findViewById(R.id.cp_lvitem_ucoin_iv_divider);
        }
    }
}
