/*
 * Binds ProductDO items to rows inflated from item_ucoin_list and reuses rows through a ViewHolder
 * stored in each row's tag. The image size is computed once in the constructor as half the screen
 * width minus 10dp, and each bind uses it for both the image height and the load width. The
 * product type string controls three badges. Tapping the item_left area logs a click event and
 * opens the product URL in WebViewActivity.
 */
package com.velmefen.baby.user.ui.my.ucoin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.user.R;
import com.velmefen.baby.user.data.ProductDO;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.util.AnalysisClickAgent;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

public class UCoinListAdapter extends BaseAdapter {
    private List<ProductDO> products;
    Context context;
    /**
     * Bottom padding in pixels added under every row except the last.
     */
    private int spacing;
    private int imageSize;


    public UCoinListAdapter(Context context, List<ProductDO> products) {
        this.context = context;
        this.products = products;
        spacing = this.context.getResources().getDimensionPixelSize(R.dimen.space_xs_new);
        // Example: a 1080px-wide screen at density 3 gives 540 - 30 = 510px.
        imageSize = DeviceUtils.getScreenWidth(this.context) / 2 - DeviceUtils.dip2px(this.context, 10.0F);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already holds its ViewHolder in its tag. A new row is inflated and gets a
        // fresh holder.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ucoin_list, parent, false);
            holder = new ViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }
        final ProductDO pdo = products.get(position);
        // The cast requires the content image's parent to be a RelativeLayout. Only the height is
        // forced here; the width comes from the layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.contentImage.getLayoutParams();
        params.height = imageSize;
        holder.contentImage.setLayoutParams(params);
        ImageLoadParams imageLoadParams = new ImageLoadParams();
        imageLoadParams.width = imageSize;
        imageLoadParams.defaultholder = R.drawable.apk_time_default_s;
        imageLoadParams.failholder = R.drawable.apk_time_default_s;
        ImageLoader.getInstance().loadImageToViewWithParams(context, holder.contentImage, pdo.images, imageLoadParams, null);
        // Each of the three type checks sets its badge to visible or gone on every bind, so a
        // recycled row never keeps a badge from an earlier product. pdo.type must not be null.
        if (pdo.type.equalsIgnoreCase("trial")) {
            holder.trialView.setVisibility(View.VISIBLE);
        } else {
            holder.trialView.setVisibility(View.GONE);
        }

        if (pdo.type.equalsIgnoreCase("new")) {
            holder.newGoodView.setVisibility(View.VISIBLE);
        } else {
            holder.newGoodView.setVisibility(View.GONE);
        }

        if (pdo.type.equalsIgnoreCase("sold_out")) {
            holder.soldOutView.setVisibility(View.VISIBLE);
        } else {
            holder.soldOutView.setVisibility(View.GONE);
        }

        holder.titleView.setText(pdo.name);
        // Appending an empty string makes a String, so setText takes the CharSequence overload.
        holder.priceView.setText(pdo.price + "");
        // A new listener is made on every bind and captures this row's pdo, so a recycled row
        // opens the product it currently shows.
        holder.itemLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisClickAgent.onEvent(context, "wdyb-spxq");
                WebViewActivity.enterActivity(context, pdo.url, null, true, true, true);
            }
        });
        // Only the last row loses its bottom spacing. Every other row gets spacing below it.
        if(position == getCount() - 1) {
            convertView.setPadding(0 , 0, 0, 0);
        } else {
            convertView.setPadding(0, 0, 0, spacing);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    static class ViewHolder {
        private ImageView newGoodView;
        private ImageView trialView;
        private ImageView soldOutView;
        private LoaderImageView contentImage;
        private TextView titleView;
        private TextView priceView;
        private RelativeLayout itemLeft;

        public void bindViews(View view) {
            newGoodView = (ImageView) view.findViewById(R.id.new_good);
            trialView = (ImageView) view.findViewById(R.id.trial);
            soldOutView = (ImageView) view.findViewById(R.id.sold_out);
            contentImage = (LoaderImageView) view.findViewById(R.id.content);
            titleView = (TextView) view.findViewById(R.id.title);
            priceView = (TextView) view.findViewById(R.id.price);
            itemLeft = (RelativeLayout) view.findViewById(R.id.item_left);
        }
    }
}
