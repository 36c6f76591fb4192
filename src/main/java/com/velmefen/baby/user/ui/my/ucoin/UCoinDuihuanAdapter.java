/*
 * Renders exchange records as rows with an icon, a name, a date line, a status line, a tag image
 * for type 5 and an optional action button. getView picks the labels from ucddo.type. Types 1, 3
 * and 4 use getStatusText for the status, type 2 shows validity and coupon number, and type 5 maps
 * its own status codes. bindAction then works out the URL for the item and attaches click
 * listeners to the button and the whole row, each of which opens that URL in WebViewActivity.
 */
package com.velmefen.baby.user.ui.my.ucoin;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.app.IconHolder;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.data.UCoinDuihuanDO;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

public class UCoinDuihuanAdapter extends BaseAdapter {

    Activity activity;
    private List<UCoinDuihuanDO> dataList;

    public UCoinDuihuanAdapter(Activity activity, List<UCoinDuihuanDO> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UCoinDuihuanDO ucddo = (UCoinDuihuanDO) getItem(position);
        ViewHolder holder;
        // New rows are inflated and their views found once; recycled rows reuse the holder stored
        // in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_coin_duihuan, parent, false);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows keep their layout params, so both branches set the top margin and the
        // background. requestLayout is needed because the params are changed in place. The first
        // row gets a DeviceUtils.dip2px(activity, 12f) margin and the selector background.
        if (position == 0) {
            ((RelativeLayout.LayoutParams) holder.container.getLayoutParams()).topMargin = DeviceUtils.dip2px(activity, 12f);
            holder.container.requestLayout();
            holder.container.setBackgroundResource(R.drawable.apk_all_white_selector);
        } else {
            ((RelativeLayout.LayoutParams) holder.container.getLayoutParams()).topMargin = 0;
            holder.container.requestLayout();
            holder.container.setBackgroundResource(R.drawable.apk_all_white);
        }

        //图标
        ImageLoadParams params = new ImageLoadParams();
        // The same drawable is used while loading, on failure and on retry.
        params.defaultholder = params.failholder = params.retryholder = R.drawable.apk_quavolix_two;
        params.round = false;
        ImageLoader.getInstance().loadImageToViewWithParams(BabyApplication.getContext(), holder.iconView, ucddo.images, params, null);
        //标题
        holder.nameView.setText(ucddo.name);

        // Button and tag are hidden on every bind, so a recycled row does not keep them from a
        // previous item; bindAction and the type 5 case turn them back on where needed. Types
        // outside 1 to 5 match no case and leave both hidden.
        holder.actionButton.setVisibility(View.GONE);
        holder.tagView.setVisibility(View.GONE);
        //根据类型，状态，显示不同的文案
        switch (ucddo.type) {
            case 1://试用
                // Label strings are concatenated with the raw field values. For types 1, 3 and 4
                // the status text comes from getStatusText, which returns an empty string for
                // unlisted codes.
                holder.dateView.setText(activity.getString(R.string.apply_time) + ucddo.time);
                holder.stateView.setText((activity.getString(R.string.status)) + getStatusText(ucddo.status, ucddo.star));
                bindAction(holder, holder.actionButton, ucddo);
                break;

            case 2://优惠卷，类型为2时表示是优惠券，不用显示状态
                // Coupons show the validity and coupon number in place of the time and status.
                holder.dateView.setText(activity.getString(R.string.validate_time) + ucddo.validity);
                holder.stateView.setText(activity.getString(R.string.serial_number) + ucddo.coupon);
                bindAction(holder, holder.actionButton, ucddo);
                break;
            case 3:
                holder.dateView.setText(activity.getString(R.string.apply_time) + ucddo.time);
                holder.stateView.setText(activity.getString(R.string.status) + getStatusText(ucddo.status, ucddo.star));
                bindAction(holder, holder.actionButton, ucddo);
                break;
            case 4:
                holder.dateView.setText(activity.getString(R.string.lottery_time) + ucddo.time);
                holder.stateView.setText(activity.getString(R.string.status) + getStatusText(ucddo.status, ucddo.star));
                bindAction(holder, holder.actionButton, ucddo);
                break;
            case 5: //抽奖
                holder.tagView.setVisibility(View.VISIBLE);
                holder.dateView.setText(activity.getString(R.string.lottery_opentime) + ucddo.time);
                // A type 5 status other than these three leaves stateView's text unchanged.
                switch (ucddo.status) {//5001:未开奖,5002:未中奖,5003:已中奖
                    case 5001:
                        holder.stateView.setText(activity.getString(R.string.status_wkj));
                        break;
                    case 5002:
                        holder.stateView.setText(activity.getString(R.string.status_wzj));
                        break;
                    case 5003:
                        holder.stateView.setText(activity.getString(R.string.status_yzj));
                        break;
                    default:
                        break;
                }
                bindAction(holder, holder.actionButton, ucddo);
                break;


        }

        return convertView;
    }

    /**
     * 获取试用状态
     *
     * @param star
     * @return
     */
    private String getStatusText(int status, int star) {
        // Maps a status code to its text, and codes not listed, for example 8, give an empty
        // string. Code 4 puts the star count between two strings, so star 3 yields tryout_comment
        // + "3" + stars. Code 61 is its own case, separate from 6.
        String s = "";
        switch (status) {
            case -1:
                s = activity.getString(R.string.apply_wtg);
                break;
            case 0:
                s = activity.getString(R.string.apply_shz);
                break;
            case 1:
                s = activity.getString(R.string.apply_tg);
                break;
            case 2:
                s = activity.getString(R.string.wait_for_report);
                break;
            case 3:
                s = activity.getString(R.string.wait_for_comment);
                break;
            case 4:
                s = activity.getString(R.string.tryout_comment) + star + activity.getString(R.string.stars);
                break;
            case 5:
                s = activity.getString(R.string.havent_send);
                break;
            case 6:
                s = activity.getString(R.string.have_send);
                break;
            case 61:
                s = activity.getString(R.string.sending);
                break;
            case 7:
                s = activity.getString(R.string.refund);
                break;
        }
        return s;
    }


    /**
     * 绑定地址，二次业务
     */
    private void bindAction(ViewHolder holder, Button actionButton, final UCoinDuihuanDO ucddo) {
        // url is final and assigned on every branch, so the anonymous listeners below can capture
        // it.
        final String url;
        String actionText = "";
        // Report link prefix; the type suffix is added per status. Example: pid 10, aid 7 and
        // status 3 give the base URL followed by "?id=10&aid=7&type=modify".
        final String pre = API.GET_UCOIN_EXCHANGE_REPORT.getUrl() + "?id=" + ucddo.pid + "&aid=" + ucddo.aid + "&type=";

        // Type 5 always shows the button and uses the item's own url, whatever its status.
        if (ucddo.type == 5) {
            actionText = activity.getString(R.string.have_look);
            url = ucddo.url;
            actionButton.setVisibility(View.VISIBLE);
        } else {
            switch (ucddo.status) {
                case 2:
                    //试用评价
                    actionText = activity.getString(R.string.test_report);
                    url = pre + "submit";
                    actionButton.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    actionText = activity.getString(R.string.modify_report);
                    url = pre + "modify";
                    actionButton.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    actionText = activity.getString(R.string.check_report);
                    url = pre + "view";
                    actionButton.setVisibility(View.VISIBLE);
                    break;
                // Other statuses keep the item's own url, hide the button and leave actionText
                // empty.
                default:
                    url = ucddo.url;
                    actionButton.setVisibility(View.GONE);
                    break;
            }
        }
        actionButton.setText(actionText);


        // Both listeners are set again on each bind, replacing those of the item the recycled row
        // showed before.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.enterActivity(activity, url, null, true, true, true);
            }
        });
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Types 5, 3 and 2 open url on any row tap. Other types open it only for statuses
                // 2, 3 and 4, where url is a report link. For type 2 or 3 with a status outside 2
                // to 4, the tap opens the item's own url.
                if (ucddo.type == 5) {//抽奖的，没中奖或者以获奖
                    WebViewActivity.enterActivity(activity, url, null, true, true, true);
                } else if (ucddo.type == 3) {
                    WebViewActivity.enterActivity(activity, url, null, true, true, true);
                } else if (ucddo.type == 2) {//优惠卷
                    WebViewActivity.enterActivity(activity, url, null, true, true, true);
                } else {
                    if (ucddo.status == 2 || ucddo.status == 3 || ucddo.status == 4) {
                        WebViewActivity.enterActivity(activity, url, null, true, true, true);
                    }
                }
            }
        });
    }


    /**
     * Holds a row's views, looked up once in bindViews when the row is inflated.
     */
    private class ViewHolder extends IconHolder {

        private ImageView tagView;
        private TextView nameView;
        private TextView dateView;
        private TextView stateView;
        private Button actionButton;
        private RelativeLayout container;
        private LoaderImageView iconView;


        private void bindViews(View v) {
            View divider = v.findViewById(R.id.divider);
            container = (RelativeLayout) v.findViewById(R.id.rlContainer);
            iconView = (LoaderImageView) v.findViewById(R.id.ivIcon);
            nameView = (TextView) v.findViewById(R.id.tvName);
            dateView = (TextView) v.findViewById(R.id.tvDate);
            stateView = (TextView) v.findViewById(R.id.tvState);
            actionButton = (Button) v.findViewById(R.id.btnUse);
            tagView=(ImageView)v.findViewById(R.id.ivTag);
        }
    }
}
