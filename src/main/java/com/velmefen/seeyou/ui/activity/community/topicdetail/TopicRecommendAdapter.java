/*
 * Adapts a list of recommendation models into rows of three kinds. getItemViewType marks a row as
 * goods when its type is 1, as picture when it has images, and as text otherwise. getView inflates
 * a fresh layout for that kind, binds its fields and a click handler, and hides the divider on the
 * last row. Each click opens the row's target and then calls trackClick. trackClick reports
 * source, item id, 1-based position and the joined parameters of the whole list through
 * TopicDetailController. One itemWidth, computed once, sets the size of every square image.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.model.TopicRecommendModel;
import com.velmefen.seeyou.ui.activity.community.protocolshadow.IEcoTaeStub;
import com.velmefen.seeyou.ui.activity.community.views.IconTextSpan;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.ui.webview.WebViewParams;
import com.oblatia.framework.biz.ui.webview.WebViewParser;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class TopicRecommendAdapter extends BaseAdapter {
    private static final String TAG = "TopicRecommendAdapter";
    private static final int VIEW_TYPE_TEXT = 0;
    private static final int VIEW_TYPE_PICTURE = 1;
    private static final int VIEW_TYPE_GOODS = 2;//商品
    /**
     * getViewTypeCount returns this array's length, 3, so getItemViewType must return only values
     * from 0 to 2.
     */
    private static final int[] VIEW_TYPES = new int[]{VIEW_TYPE_TEXT, VIEW_TYPE_PICTURE, VIEW_TYPE_GOODS};
    /**
     * A third of the screen width once 20dp of padding and 12dp of spacing are taken off. Example:
     * at 1080px and density 3, this is (1080 - 60 - 36) / 3 = 328px.
     */
    private final int itemWidth;
    Context context;
    private List<TopicRecommendModel> topics;
    /**
     * Passed through unchanged to reportRecommendClick.
     */
    private int source;

    public TopicRecommendAdapter(Context context, List<TopicRecommendModel> topics, int source) {
        this.context = context;
        this.topics = topics;
        this.source = source;
        int screenWidth = DeviceUtils.getScreenWidth(context.getApplicationContext());
        int leftRightPadding = DeviceUtils.dip2px(context, 20);
        int spcing = DeviceUtils.dip2px(context, 12);
        itemWidth = (screenWidth - leftRightPadding - spcing) / 3;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPES.length;
    }

    @Override
    public int getItemViewType(int position) {
        TopicRecommendModel topic = topics.get(position);
        // The goods type wins even when images are present. Otherwise a null or empty image list
        // gives text, so a type 0 topic with two images is a picture row.
        if (topic.type == 1) {
            return VIEW_TYPE_GOODS;
        }
        return topic.images == null || topic.images.size() == 0 ? VIEW_TYPE_TEXT : VIEW_TYPE_PICTURE;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows. The other methods index topics without a null check.
        return topics == null ? 0 : topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TopicRecommendModel model = topics.get(position);
        View v;
        // convertView is not reused for the three types that getItemViewType returns. Each call
        // inflates a new view for the row.
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_GOODS) {
            v = createGoodsView(model, position);
        } else if (type == VIEW_TYPE_TEXT || type == VIEW_TYPE_PICTURE) {
            v = createTopicView(model, type, position);
        } else {
            v = convertView;
        }
        // Every inflated layout must contain R.id.divider. findViewById returns null otherwise,
        // and bindDivider would throw.
        bindDivider(v, position);

        return v;
    }

    /**
     * 创建商品view
     */
    private View createGoodsView(final TopicRecommendModel model, final int position) {
        View v = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.item_topic_bottom_goods, null);
        TextView goodsTitle = (TextView) v.findViewById(R.id.tv_goods_title);

        // The leading space is a placeholder that IconTextSpan draws over with the tag, covering
        // index 0 to 1. The goods name starts at index 1.
        SpannableString ssb = new SpannableString(" " + model.name);
        IconTextSpan iconTextSpan = new IconTextSpan(context, R.color.tag_buy, "购");
        iconTextSpan.setSpacing(5);
        ssb.setSpan(iconTextSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        goodsTitle.setText(ssb);

        TextView subPrice = (TextView) v.findViewById(R.id.tv_goods_price);
        subPrice.setText(model.vip_price);

        TextView originalPrice = (TextView) v.findViewById(R.id.tv_ori_price);
        // setFlags replaces all existing paint flags with just strike-through and anti-aliasing.
        originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线,抗锯齿
        originalPrice.setText(model.original_price);

        TextView buyCount = (TextView) v.findViewById(R.id.tv_customer_count);
        buyCount.setText(model.purchase_btn);

        TextView promotionTag = (TextView) v.findViewById(R.id.tv_promotion_tag);
        // The tag is hidden whenever StringUtils.isNull reports the text as absent. It is set back
        // to visible in the other branch.
        if (StringUtils.isNull(model.promotion_text)) {
            promotionTag.setVisibility(View.GONE);
        } else {
            promotionTag.setVisibility(View.VISIBLE);
            promotionTag.setText(model.promotion_text);
        }

        LoaderImageView imageView = (LoaderImageView) v.findViewById(R.id.iv_goods_img);
        // Loads the image at itemWidth by itemWidth and shows a solid color until it arrives.
        ImageLoadParams params = new ImageLoadParams();
        params.height = itemWidth;
        params.width = itemWidth;
        params.defaultholder = R.color.black_f;
        ImageLoader.getInstance().loadImageToViewWithParams(context.getApplicationContext(), imageView, model.picture, params, null);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewParser webViewParser = WebViewParser.getInstance(context);
                // A parse failure is caught and printed, so the click is still tracked and the
                // data below still sent.
                try {
                    webViewParser.parseUri(model.redirect_url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                trackClick(model, position);
                // Sends two fixed code strings and the redirect URL through the IEcoTaeStub
                // implementation that ProtocolInterpreter resolves.
                ProtocolInterpreter.getDefault().create(IEcoTaeStub.class).sendEcoTaeData("015", "008000", model.redirect_url, 0);
            }
        });

        return v;
    }

    /**
     * 创建帖子view
     */
    private View createTopicView(final TopicRecommendModel model, int type, final int position) {
        View v;
        if (type == VIEW_TYPE_TEXT) {
            v = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.item_topic_bottom_text, null);
        } else if (type == VIEW_TYPE_PICTURE) {
            v = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.item_topic_bottom_picture, null);
            LoaderImageView imageView = (LoaderImageView) v.findViewById(R.id.iv_topic_img);
            // The existing layout params are changed in place, and requestLayout applies the
            // square itemWidth size before the image loads.
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemWidth;
            v.requestLayout();
            ImageLoadParams params = new ImageLoadParams();
            params.width = itemWidth;
            params.height = itemWidth;
            params.defaultholder = R.color.black_f;
            // Only the first image is shown. The list is non-empty here because a picture row
            // requires at least one image.
            ImageLoader.getInstance().loadImageToViewWithParams(context.getApplicationContext(), imageView, model.images.get(0), params, null);
        } else {
            v = new View(context);
        }

        TextView topicTitle = (TextView) v.findViewById(R.id.tv_topic_title);
        // Hot topics get the same placeholder-space trick as goods rows, with the tag drawn at
        // index 0.
        if (model.is_hot) {
            SpannableString ssb = new SpannableString(" " + model.title);
            IconTextSpan iconTextSpan = new IconTextSpan(context.getApplicationContext(), R.color.tag_hot, "热");
            iconTextSpan.setSpacing(5);
            ssb.setSpan(iconTextSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            topicTitle.setText(ssb);
        } else {
            topicTitle.setText(model.title);
        }

        ImageView commentIcon = (ImageView) v.findViewById(R.id.iv_comment_icon);
        commentIcon.setImageResource(R.drawable.apk_tata_comment_gray);

        TextView publisherName = (TextView) v.findViewById(R.id.tv_user_name);
        // model.publisher here, and model.link in the click handler, are dereferenced without
        // checks, so every topic row needs both.
        publisherName.setText(model.publisher.screen_name);

        TextView commentCount = (TextView) v.findViewById(R.id.tv_comment_count);
        commentCount.setText(String.valueOf(model.total_review));

        TextView time = (TextView) v.findViewById(R.id.tv_time);
        // The time is shown only when a review date is present, and it is formatted by
        // CalendarUtil.
        if (!StringUtils.isNull(model.reviewed_date)) {
            time.setVisibility(View.VISIBLE);
            time.setText(CalendarUtil.formatTime(model.reviewed_date));
        } else {
            time.setVisibility(View.GONE);
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only link types 1 to 4 navigate. Any other value does nothing here, but the
                // event below is still sent and the click still tracked.
                switch (model.link.type) {
                    case 1://外部浏览器打开
                        WebViewActivity.enterActivityOutside(context, model.link.url);
                        break;
                    case 2://内置浏览器打开
                        WebViewParams params = WebViewParams.newBuilder().withUrl(model.link.url).build();
                        WebViewActivity.enterActivity(context, params);
                        break;
                    case 3://跳转帖子详情
                        // The string ids are converted with StringUtils.toInt before opening the
                        // detail or forum screen.
                        TopicDetailActivity.open(context, StringUtils.toInt(model.id));
                        break;
                    case 4://跳转圈子详情
                        CommunityBlockActivity.start(context, StringUtils.toInt(model.forum_id));
                        break;
                }
                YouMentEventUtils.getInstance().sendUmengEvent(context.getApplicationContext(), "htxq-tjtdj", -334, null);
                trackClick(model, position);
            }
        });

        return v;
    }

    /**
     * 点击事件上报
     */
    final void trackClick(TopicRecommendModel model, int position) {
        // The item id is the string id for type 0 and item_id as text for type 1. Any other type
        // reports an empty string.
        String itemId = "";
        if (model.type == 0) {
            itemId = model.id;
        } else if (model.type == 1) {
            itemId = String.valueOf(model.item_id);
        }
        // Positions are reported 1-based, so the first row goes out as 1. The parameters are
        // joined over the whole list again on every click.
        TopicDetailController.getInstance().reportRecommendClick(source, itemId, position + 1, model.algorithm, TopicDetailController.joinRecommendParams(topics), model.cust, model.type);
    }

    /**
     * Holds only the divider of the most recently bound row and is overwritten on each getView.
     */
    private View divider;

    private void bindDivider(View v, int position) {
        divider = v.findViewById(R.id.divider);
        // Only the final row hides its divider. With five topics, position 4 hides it and
        // positions 0 to 3 show it.
        if (position == topics.size() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }
}
