/*
 * Fills a one-line LinearGrid with square goods cells that are sized from the width supplied by
 * the caller. setGoods copies the given list into the adapter's own list and asks the grid to
 * refresh. The grid then calls getView for each index, and getView inflates a fresh cell each
 * time. Each cell shows the title, the price with a currency sign, an optional promotion, an
 * optional struck-through original price, the purchase text and a square picture.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_result;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultGoodsModel;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门商品
 */
public class SearchResultBestGoodsAdapter implements LinearGrid.GridAdapter {

    private Activity activity;
    private ArrayList<SearchResultGoodsModel> goods;
    private int itemSize;
    private LinearGrid gridView;
    private ImageLoadParams imageParams;

    public SearchResultBestGoodsAdapter(Activity activity, LinearGrid gridView, float w) {
        super();
        this.activity = activity;
        itemSize = DeviceUtils.dip2px(activity, 50);
        //商品项大小 1：1 正方形
        itemSize = (int) w;
        goods = new ArrayList<SearchResultGoodsModel>();
        this.gridView = gridView;
        // Sets the grid to one line before any data arrives, so every goods item sits in a single
        // row.
        this.gridView.setLine(1);
        //图片展示
        imageParams = new ImageLoadParams();
        imageParams.height = (int) w;
        imageParams.width = (int) w;
        // The image request uses the same square size as the cell, so the picture fills it.
        imageParams.defaultholder = R.color.black_f;
    }

    //设置数据
    public void setGoods(List<SearchResultGoodsModel> goods) {
        if (goods != null) {
            SearchResultBestGoodsAdapter.this.goods.clear();
            SearchResultBestGoodsAdapter.this.goods.addAll(goods);
            // Refresh is only triggered for a non-null list; a null argument keeps the old goods
            // displayed.
            gridView.refresh(0);
        }
    }

    @Override
    public int getCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public View getView(int position, View convertView) {
        //将xml文件转化为View对象
        View itemView = ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.layout_search_bestgoods_item, null);
        //父控件------itemRoot   子控件title，price，priceold，topayment，pay
        View itemRoot = itemView.findViewById(R.id.search_bestgoods_content_root_v);
        TextView title = (TextView) itemView.findViewById(R.id.search_bestgoods_title_tv);
        TextView price = (TextView) itemView.findViewById(R.id.search_bestgoods_money_tv);
        TextView topayment = (TextView) itemView.findViewById(R.id.search_bestgoods_post_tv);
        TextView priceold = (TextView) itemView.findViewById(R.id.search_bestgoods_oldmoney_tv);
        TextView pay = (TextView) itemView.findViewById(R.id.search_bestgoods_buynum_tv);
        LoaderImageView headImg = (LoaderImageView) itemView.findViewById(R.id.search_bestgoods_head_iv);

        //itemRoot父控件的宽高设置  ==同样一样宽高
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemRoot.getLayoutParams();
        // Width 0 with weight 1 makes every cell take an equal share of the row, while the height
        // is fixed to the square size.
        params.weight = 1;
        params.width = 0;
        params.height = itemSize;
        itemRoot.setLayoutParams(params);

        //headImg宽高设置
        params = (LinearLayout.LayoutParams) headImg.getLayoutParams();
        params.height = itemSize;
        params.width = itemSize;
        headImg.setLayoutParams(params);

        // setFlags replaces the paint's flags, so strike-through and anti-aliasing are the only
        // flags left on the old price.
        priceold.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG);
        //最后一个隐藏 layout_search_bestgoods_item.xml 底部的小线条
        if (position + 1 == getCount())
            itemView.findViewById(R.id.line_bestgoods_iv).setVisibility(View.GONE);

        SearchResultGoodsModel model = goods.get(position);
        title.setText(model.name);//标题
        price.setText("￥" + model.vip_price);//商品价格
        // TextUtils.isEmpty treats both null and "" as missing, so the promotion and the old price
        // are hidden in either case.
        if (TextUtils.isEmpty(model.promotion_text)) {
            topayment.setVisibility(View.GONE);//商品上的满减
        } else {
            topayment.setText(model.promotion_text);
        }
        if (TextUtils.isEmpty(model.original_price)) {
            priceold.setVisibility(View.GONE); //原价
        } else {
            priceold.setText("￥" + model.original_price);
        }
        pay.setText(model.purchase_btn);//几千付款
        // The loader takes its context from convertView, so the grid must pass a non-null view to
        // this method.
        ImageLoader.getInstance().loadImageToViewWithParams(convertView.getContext(), headImg, model.picture, imageParams, null);//商品图片
        return itemView;
    }

}
