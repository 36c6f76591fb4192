/*
 * Shows home-page tool entries as rows with an icon, a title and texts, and opens a page or search
 * chosen by the entry's numeric type when a row is tapped. bindHolder fills the holder from the
 * model and sets a click listener on the row. That listener ignores repeat taps within half a
 * second and taps while offline, then hands the model to onItemAction. onItemAction routes the tap
 * by type. Types 105 and 106 go through openWebPage, which needs a baby set in the shared
 * infoController and adds baby fields to the URL. Type 104 starts a keyword search, and type 102
 * opens its data URL directly.
 */
package com.velmefen.baby.feeds.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.app.UrlConstant;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.utils.BabyUrlUtil;
import com.velmefen.baby.common.utils.ClickUtil;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.feeds.BabyFeedsDispatcher;
import com.velmefen.baby.feeds.R;
import com.velmefen.baby.feeds.base.FeedsBaseListAdapter;
import com.velmefen.baby.feeds.data.BabyFeedsPageYuerModelType;
import com.velmefen.baby.found.found.BabyFoundJumpDispatcher;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.List;

public class HomeBabyToolsAdapter extends FeedsBaseListAdapter<BabyFeedsPageYuerModelType, HomeBabyToolViewHolder> {


    /**
     * Supplies the baby info and the hasBaby check for openWebPage and openAgeUrl; it is used
     * without a null check, so the constructor needs a non-null controller.
     */
    BabyFeedsInfoController infoController;

    public HomeBabyToolsAdapter(Context context, List<BabyFeedsPageYuerModelType> items, BabyFeedsInfoController infoController) {
        super(context);
        this.infoController = infoController;
        // Items are copied into the base class's data list at construction; nothing here adds or
        // removes them later.
        this.data.addAll(items);
    }

    @Override
    protected View inflateItemView() {
        return View.inflate(context, R.layout.baby_home_lv_item_tools, null);
    }

    @Override
    protected HomeBabyToolViewHolder createHolder(View view) {
        HomeBabyToolViewHolder holder = new HomeBabyToolViewHolder();
        holder.bindViews(view);
        return holder;
    }

    @Override
    protected void bindHolder(View view, HomeBabyToolViewHolder viewHolder, final BabyFeedsPageYuerModelType feedsPageYuerModelType, int position) {
        viewHolder.title.setText(feedsPageYuerModelType.getTitle());
        String url = "";
        // The icon is shown only when the data has a picture URL; otherwise it is hidden, but the
        // load below still runs with an empty url.
        if (feedsPageYuerModelType.getData() != null && feedsPageYuerModelType.getData().getPicture_url() != null) {
            url = feedsPageYuerModelType.getData().getPicture_url();
            viewHolder.icon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.GONE);
        }
        //加载图片
        ImageLoadParams img_loader = new ImageLoadParams();
        img_loader.defaultholder = R.color.bg_default_loading;
        img_loader.failholder = R.color.bg_default_loading;
        img_loader.defaultholder = R.color.bg_default_loading;
        img_loader.radius = 4;
        // 60dp in pixels for the current screen, e.g. 180 px at density 3; the same value is used
        // for the height and for all three size arguments of buildUrl.
        img_loader.width = DeviceUtils.dip2px(context, 60.0F);
        img_loader.height = img_loader.width;
        // Only a non-empty URL is rewritten with size parameters; an empty one goes to the loader
        // unchanged.
        if (!TextUtils.isEmpty(url)) {
            url = BabyUrlUtil.buildUrl(context, url, img_loader.width, img_loader.width, img_loader.width);
        }
        ImageLoader.getInstance().loadImageWithCallback(context, viewHolder.icon, url, img_loader, null);


        viewHolder.setStyle(feedsPageYuerModelType.getType());

        viewHolder.canEatTitle.setText(feedsPageYuerModelType.getTitle());
        // Type 102 shows the post title and other types show the copywriting. Type 105 shows the
        // data title, and other types show a "can baby eat <keyword>?" question. Without data
        // both texts stay empty.
        viewHolder.content.setText("");
        viewHolder.canEatContent.setText("");
        if (feedsPageYuerModelType.getData() != null) {
            if (feedsPageYuerModelType.getType() == 102) {
                viewHolder.content.setText(feedsPageYuerModelType.getData().getPost_title());
            } else {
                viewHolder.content.setText(feedsPageYuerModelType.getData().getCopywriting());
            }
            if (feedsPageYuerModelType.getType() == 105) {
                viewHolder.canEatContent.setText(feedsPageYuerModelType.getData().getTitle());
            } else {
                viewHolder.canEatContent.setText("宝宝能不能吃" + feedsPageYuerModelType.getData().getKeyword() + "?");
            }
        }
        // A new listener is set on each bind and captures the model bound here, so a tap acts on
        // the item last bound to this view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Within half a second of a previous tap this one is ignored, which keeps a double
                // tap from opening two pages.
                if (ClickUtil.isQuickClickHalfSecond())
                    return;
                if (!NetWorkStatusUtil.isConnected(BabyApplication.getContext())) {
                    ToastUtils.showRes(BabyApplication.getContext(), R.string.network_error_no_network);
                    return;
                }
                onItemAction(feedsPageYuerModelType);
            }
        });
    }

    private void onItemAction(final BabyFeedsPageYuerModelType feedsPageYuerModelType) {
        // Only types 102, 104, 105 and 106 do anything; any other type logs no event and opens
        // nothing. Type 102 does not check the URL for null and needs no baby, unlike 105 and 106.
        switch (feedsPageYuerModelType.getType()) {
            case 102:
                TongJi.onEvent("home-bbfs");
                if (feedsPageYuerModelType.getData() != null)
                    WebViewActivity.enterActivity(context, feedsPageYuerModelType.getData().getUrl(), "宝宝辅食", true, true, true);
                break;
            case 105://潜能测评
                TongJi.onEvent("home-qnpc");
                if (feedsPageYuerModelType.getData() != null && feedsPageYuerModelType.getData().getUrl() != null) {
                    openWebPage(feedsPageYuerModelType.getData().getUrl(), "潜能测评");
                }
                break;
            case 104://宝宝能不能吃
                TongJi.onEvent("home-nbnc");
                if (feedsPageYuerModelType.getData() != null && feedsPageYuerModelType.getData().getKeyword() != null)
                    openBabyFeeds(feedsPageYuerModelType.getData().getKeyword());
                break;
            case 106://育儿
                if (feedsPageYuerModelType.getData() != null && feedsPageYuerModelType.getData().getHelper_url() != null)
                    openWebPage(feedsPageYuerModelType.getData().getHelper_url(), "育儿");
                break;
        }
    }


    /**
     * An empty URL does nothing. Without a baby the user gets a toast and is sent to quick setup
     * instead of the page. bido is read before that check but used only after it.
     */
    public void openWebPage(String url, String title) {
        if (!StringUtils.isEmpty(url)) {
            BabyInfoDO bido = infoController.getBabyInfo();
            if (!infoController.hasBaby()) {
                ToastUtils.show(context, context.getResources().getString(R.string.need_set_babyinfo));
                BabyFoundJumpDispatcher.getInstance().jumpToQuickSet(context);
                return;
            }
            String appendBabyParams = appendBabyParams(bido, url);
            WebViewActivity.enterActivity(context, appendBabyParams, title, true, true, true);
        }
    }

    private String appendBabyParams(BabyInfoDO bido, String url) {
        if (bido != null) {
            String babyParams = StringToolUtils.concat("baby_name=", bido.getNickname(), "&baby_gender=", bido.getGender(), "&baby_birthday=", bido.getBirthday(), "&baby_sn=", bido.getBaby_sn());
            if (!url.contains("baby_name=") && !url.contains("&baby_gender=") && !url.contains("&baby_birthday=") && !url.contains("&baby_sn=")) {
                if (url.contains("?")) {
                    url += "&" + babyParams;
                } else {
                    url += "?" + babyParams;
                }
            }
        }
        return url;
    }

    /**
     * 打开宝宝吃这里
     */
    private void openBabyFeeds(String key) {
        // Passes the keyword to the can-eat search screen.
        BabyFeedsDispatcher.getInstance().jumpToCanEatSearch(key);
    }


    /**
     * 打开宝宝辅食页面
     */
    private void openAgeUrl() {
        // The birthday comes from getBabyKey and has its dashes replaced with slashes before the
        // day count is taken. The count is appended as "age=N" straight after the configured URL,
        // with no "?" or "&" added. If parsing throws, day stays 0 and "age=0" is sent. Without
        // baby info or a birthday, the bare URL opens.
        String baby_birthday=infoController.getBabyKey();
        if (infoController.getBabyInfo()!=null&&!StringUtils.isEmpty(baby_birthday)) {
            String url = UrlConstant.getInstance().getCfoodsUrl();
            int day=0;
            try {
                day = CalendarUtil.getDaysFromToday(baby_birthday.replaceAll("-","/"));
            }catch (Exception e){
                e.printStackTrace();
            }
            url += "age=" + day;
            WebViewActivity.enterActivity(context, url, "宝宝辅食", true, true, true);
        } else {
            String url = UrlConstant.getInstance().getCfoodsUrl();
            WebViewActivity.enterActivity(context, url, "宝宝辅食", true, true, true);
        }

    }


    /**
     * Empty because all rows come from the list given to the constructor.
     */
    @Override
    protected void initData() {

    }

}
