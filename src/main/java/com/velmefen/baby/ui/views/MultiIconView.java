/*
 * Shows a horizontal row of round baby avatars and reports each tap with the item's index and
 * data. setBabyIcons clears the row and works out how many fixed-width items fit across the
 * screen. It then inflates, loads and adds that many items in list order, and babies beyond that
 * count are not shown. All three constructors inflate the same layout and look up the row before
 * setBabyIcons can use it.
 */
package com.velmefen.baby.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.ui.R;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

/**
 * 描述：多图标组合对象，将若干图标组合成水平列表
 *
 */

public class MultiIconView extends LinearLayout {

    /**
     * The row the avatar items are added to; it is cleared at the start of every setBabyIcons
     * call.
     */
    LinearLayout rankListContainer;
    RelativeLayout rankListLayout;
    private final int maxIcons = 4;


    public MultiIconView(Context context) {
        super(context);
        initView(context);
    }


    public MultiIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    @SuppressLint("NewApi")
    public MultiIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 描述：初始化视图
     *
     */
    private void initView(Context context) {
        // Inflates into this view itself, so the looked-up children exist as soon as construction
        // ends.
        inflate(context, R.layout.view_multi_baby_view, this);
        rankListLayout = (RelativeLayout) findViewById(R.id.rl_rank_list);
        rankListContainer = (LinearLayout) findViewById(R.id.ll_rank_list);
    }

    public void setBabyIcons(List<BabyInfoDO> list, int defaultImage, MultiIconClickListener mIconClickListener) {
        try {
            int widthHeight = 42;// 宝宝头像的长宽像框加宝宝头像大小

            // Clearing comes before the empty check, so a null or empty list leaves an empty row.
            rankListContainer.removeAllViews();
            if (null == list || list.size() == 0) {
                return;
            }

            int listsize = list.size();
            int itemWidth = DeviceUtils.dip2px(getContext(), widthHeight);// 每个宝宝头像占据的长度
            int maxWidth = DeviceUtils.getScreenWidth(getContext())
                    - DeviceUtils.dip2px(getContext(), 28);// 宝宝头像可用总长度
            int babyMargin = DeviceUtils.dip2px(getContext(), 5);// 每个item间距
            int babyMargin2 = DeviceUtils.dip2px(getContext(), 5);// 每个item间距
            int avatarSize = DeviceUtils.dip2px(getContext(), 32);
            int totalBabyMargin = babyMargin + babyMargin2;// 左右边距之和
            // Integer division drops partial items: with maxWidth 1000 and itemWidth 126 the
            // result is 7, and with only 3 babies it is then cut to 3.
            int maxNum = maxWidth / itemWidth;
            if (maxNum > listsize) {// 不超过宝宝数量
                maxNum = listsize;
            }

            for (int i = 0; i < maxNum; i++) {
                BabyInfoDO object = list.get(i);
                View view = View.inflate(getContext(),
                        R.layout.view_multi_baby_head_item, null);
                LoaderImageView headIcon = (LoaderImageView) view
                        .findViewById(R.id.ivBlockRankAvatar);
                // An avatar with an empty or null address gets no load call, so that item keeps
                // whatever its layout shows.
                String iconUrl = object.getAvatar();

                // 加载图片
                if (!StringUtils.isEmpty(iconUrl)) {
                    ImageLoadParams ilp = new ImageLoadParams();
                    ilp.failholder = defaultImage;
                    ilp.defaultholder = defaultImage;
                    ilp.width = avatarSize;
                    ilp.height = avatarSize;
                    ilp.round = true;
                    iconUrl = (iconUrl == null ? "fail" : iconUrl);
                    ImageLoader.getInstance().loadImageToViewWithParams(
                            getContext(), headIcon,
                            iconUrl, ilp, null);
                }

                // 获取宝宝头像的布局参数，并设置左右边距
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headIcon
                        .getLayoutParams();
                // The item layout must give the avatar LinearLayout parameters for the cast above;
                // both sides then get the same 5-unit spacing.
                params.leftMargin = babyMargin;
                params.rightMargin = babyMargin2;
                headIcon.requestLayout();
                // 设置点击事件
                final int position = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIconClickListener != null) {
                            mIconClickListener.onIconClick(position, object);
                        }
                    }
                });
                rankListContainer.addView(view);
            }

        } catch (Exception e) {
            // An exception is printed and swallowed, leaving any items already added in the row.
            e.printStackTrace();
        }

    }

    public interface MultiIconClickListener {
        void onIconClick(int index, BabyInfoDO userInfo);
    }


}
