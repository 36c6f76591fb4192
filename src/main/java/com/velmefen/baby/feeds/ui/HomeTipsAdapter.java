/*
 * Shows "mom learns daily" tips as rows with a title, an introduction, an image and up to three
 * tag labels, and opens web pages from them. bindHolder colours the title by the item's read flag,
 * loads either a local drawable or the first picture URL, and sets the tags. A tap on the row
 * marks the item read in the view, the model and infoController, then opens its URL with
 * imycache_off=1. A tap on a tag opens the tag search page with a tag parameter.
 * appendImycacheParam and appendTagParam both add a query pair only when its key is absent.
 */
package com.velmefen.baby.feeds.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velmefen.baby.common.app.UrlConstant;
import com.velmefen.baby.common.utils.BabyUrlUtil;
import com.velmefen.baby.common.utils.ClickUtil;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.feeds.R;
import com.velmefen.baby.feeds.base.FeedsBaseListAdapter;
import com.velmefen.baby.feeds.data.BabyFeedsPageTipsModelType;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

public class HomeTipsAdapter extends FeedsBaseListAdapter<BabyFeedsPageTipsModelType, TipsViewHolder> {


    public BabyFeedsInfoController infoController;
    /**
     * Both title colours are read once here, so each bind only picks between them.
     */
    private int unreadColor;
    int readColor;

    public HomeTipsAdapter(Context context, List<BabyFeedsPageTipsModelType> videos, BabyFeedsInfoController infoController) {
        super(context);
        this.infoController = infoController;
        this.data.addAll(videos);
        unreadColor = context.getResources().getColor(R.color.black_A);
        readColor = context.getResources().getColor(R.color.black_b);
    }


    @Override
    protected View inflateItemView() {
        return View.inflate(context, R.layout.baby_home_lv_item_tips, null);
    }

    @Override
    protected TipsViewHolder createHolder(View view) {
        TipsViewHolder holder = new TipsViewHolder();
        holder.bindViews(view);
        return holder;
    }


    @Override
    protected void bindHolder(View view, final TipsViewHolder viewHolder, final BabyFeedsPageTipsModelType item, final int i) {
        viewHolder.title.setText(item.getTitle());
        // The colour is set in both branches, so a row always shows the read state of the item
        // bound last.
        if (item.isHasRead()) {
            viewHolder.title.setTextColor(readColor);
        } else {
            viewHolder.title.setTextColor(unreadColor);
        }
        viewHolder.content.setText(item.getIntroduction());
        String url = "";
        // Only the first picture is used; a null or empty list leaves the url empty.
        if (item.getPicture() != null && item.getPicture().size() > 0)
            url = item.getPicture().get(0);
        //加载图片
        ImageLoadParams img_loader = new ImageLoadParams();
        img_loader.defaultholder = R.color.bg_default_loading;
        img_loader.failholder = R.color.bg_default_loading;
        img_loader.defaultholder = R.color.bg_default_loading;
        img_loader.radius = 4;
        img_loader.width = DeviceUtils.dip2px(context, 60.0F);
        img_loader.height = img_loader.width;
        if (!TextUtils.isEmpty(url)) {
            url = BabyUrlUtil.buildUrl(context, url, img_loader.width, img_loader.width, img_loader.width);
        }

        // Type -1 items load a local drawable from getDrawableId and ignore the url; all other
        // types load the url.
        if (item.getType() == -1) {
            ImageLoader.getInstance().loadResIdToView(context, viewHolder.icon, item.getDrawableId(), img_loader, null);
        } else {
            ImageLoader.getInstance().loadImageWithCallback(context, viewHolder.icon, url, img_loader, null);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isQuickClickHalfSecond()) return;

                // A tap on an item without data does nothing: no event, no read mark and no page.
                // infoController is public and may be null, so it is checked before use.
                if (item.getData() != null) {

                    TongJi.onEvent("home-mmttx", -323, i + "");
                    viewHolder.title.setTextColor(readColor);
                    item.setHasRead(true);
                    if (infoController != null) {
                        infoController.markTipRead(item.getId());
                    }
                    String url = appendImycacheParam(item.getData().getUrl(), "1");
                    WebViewActivity.enterActivity(context, url, "妈妈天天学", true, true, true);
                }
            }
        });
        //标签
        if (item.getTag() != null && item.getTag().size() > 0) {
            //有标签
            final int tagNum = item.getTag().size();
            // The tag count chooses how many of the three slots show. For example, five tags fill
            // all three with the first three, and two tags fill two and hide the third. Hidden
            // slots use INVISIBLE, so they keep their space in the layout.
            if (tagNum > 2) {
                viewHolder.firstTag.setText(item.getTag().get(0));
                viewHolder.secondTag.setText(item.getTag().get(1));
                viewHolder.thirdTag.setText(item.getTag().get(2));
                viewHolder.firstTag.setVisibility(View.VISIBLE);
                viewHolder.secondTag.setVisibility(View.VISIBLE);
                viewHolder.thirdTag.setVisibility(View.VISIBLE);
            } else if (tagNum > 1) {
                viewHolder.firstTag.setText(item.getTag().get(0));
                viewHolder.secondTag.setText(item.getTag().get(1));
                viewHolder.firstTag.setVisibility(View.VISIBLE);
                viewHolder.secondTag.setVisibility(View.VISIBLE);
                viewHolder.thirdTag.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.firstTag.setText(item.getTag().get(0));
                viewHolder.firstTag.setVisibility(View.VISIBLE);
                viewHolder.secondTag.setVisibility(View.INVISIBLE);
                viewHolder.thirdTag.setVisibility(View.INVISIBLE);
            }
        } else {
            //没有标签
            viewHolder.firstTag.setVisibility(View.INVISIBLE);
            viewHolder.secondTag.setVisibility(View.INVISIBLE);
            viewHolder.thirdTag.setVisibility(View.INVISIBLE);
        }

        // Each tag listener checks the list size again at tap time, so a slot with no matching tag
        // opens nothing.
        viewHolder.firstTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getTag() != null && item.getTag().size() > 0) {
                    openTagSearch(item.getTag().get(0));
                }
            }
        });
        viewHolder.secondTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getTag() != null && item.getTag().size() > 1) {
                    openTagSearch(item.getTag().get(1));
                }
            }
        });
        viewHolder.thirdTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getTag() != null && item.getTag().size() > 2) {
                    openTagSearch(item.getTag().get(2));
                }
            }
        });
    }


    private void openTagSearch(String tag) {
        // The tag is added to the configured tag search URL before the page opens.
        String url = appendTagParam(UrlConstant.getInstance().getTipsTagSearchUrl(), tag);
        WebViewActivity.enterActivity(context, url, "标签搜索", true, true, true);
    }

    final String appendImycacheParam(String url, String pos) {
        String imycache_off = StringToolUtils.concat("imycache_off=", pos);
        if (!url.contains("imycache_off=")) {
            if (url.contains("?")) {
                url += "&" + imycache_off;
            } else {
                url += "?" + imycache_off;
            }
        }
        return url;
    }

    /**
     * 拼接跳转url中的tag参数
     */
    private String appendTagParam(String url, String tagName) {
        // Works the same way as appendImycacheParam, with the tag name not encoded. Any existing
        // "tag=" text in the URL stops the pair from being added.
        String tag = StringToolUtils.concat("tag=", tagName);
        String tiaozhuan = url;
        if (!tiaozhuan.contains("tag=")) {
            if (tiaozhuan.contains("?")) {
                tiaozhuan += "&" + tag;
            } else {
                tiaozhuan += "?" + tag;
            }
        }
        return tiaozhuan;
    }

    @Override
    protected void initData() {

    }

}
