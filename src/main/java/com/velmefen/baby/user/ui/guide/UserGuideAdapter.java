/*
 * Supplies the guide pages to a ViewPager. Each page is one inflated item layout with a large
 * picture and a title image taken from two parallel drawable arrays. The constructor picks the
 * new-user or update pair of arrays from the welcome type. The update set differs from the
 * new-user set only on its first page. An unknown type leaves both arrays null, so the pager has
 * zero pages and never asks for an item.
 */
package com.velmefen.baby.user.ui.guide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velmefen.baby.user.R;

/**
 * 欢迎引导页适配器
 * <p/>
 */
public class UserGuideAdapter extends PagerAdapter {

    //新用户 标题栏图片
    int[] newLoadingImages = {
            R.drawable.apk_start_loading1,
            R.drawable.apk_start_loading2,
            R.drawable.apk_start_loading3,
            R.drawable.apk_start_loading4,
    };

    //新用户 大图
    int[] newImages = {
            R.drawable.apk_image1,
            R.drawable.apk_image2,
            R.drawable.apk_image3,
            R.drawable.apk_image4
    };


    //升级版本  标题栏内容
    int[] updateLoadingImages = {
            R.drawable.apk_ic_popup,
            R.drawable.apk_start_loading2,
            R.drawable.apk_start_loading3,
            R.drawable.apk_start_loading4,
    };

    //升级版本  大图
    int[] updateImages = {
            R.drawable.apk_ic_popup_quavolix,
            R.drawable.apk_image2,
            R.drawable.apk_image3,
            R.drawable.apk_image4
    };

    private Context context;

    private int welcomeType;


    /**
     * Chosen in the constructor. Both arrays must be at least as long as titleImages, because
     * getCount uses titleImages and instantiateItem indexes both.
     */
    int[] titleImages;
    int[] bigImages;

    public UserGuideAdapter(Context context, int welcomeType) {
        this.context = context;
        this.welcomeType = welcomeType;

        switch (welcomeType) {
            case UserGuideActivity.TYPE_NEW_USER:
                titleImages = newLoadingImages;
                bigImages = newImages;
                break;
            case UserGuideActivity.TYPE_UPDATE:
                titleImages = updateLoadingImages;
                bigImages = updateImages;
                break;
            default:
                break;
        }
    }

    @Override
    public int getCount() {
        // Null arrays mean an unknown welcome type, which gives an empty pager rather than an
        // exception.
        return titleImages == null ? 0 : titleImages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent, then attached to the container explicitly below. The same view
        // is also the key removed in destroyItem.
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_guide, null);
        ((ImageView) view.findViewById(R.id.big_pic)).setImageResource(bigImages[position]);
        ((ImageView) view.findViewById(R.id.iv_title)).setImageResource(titleImages[position]);
        container.addView(view);
        return view;
    }
}
