/*
 * Backs the baby feeds screen on top of BabyCommonController, reading the current baby through the
 * inherited getBabyInfo and getBabyKey. It turns that record into a birth date, an album URL
 * carrying the baby's details as query parameters, completeness and ownership checks, and square
 * round avatar loads. Each call reads the baby record afresh.
 */
package com.velmefen.baby.feeds.ui;

import android.content.Context;
import android.widget.ImageView;

import com.velmefen.baby.common.app.UrlConstant;
import com.velmefen.baby.common.controller.BabyCommonController;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.utils.BabyBronDayUtil;
import com.velmefen.baby.feeds.R;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

public class BabyFeedsController extends BabyCommonController {
    @Inject
    public BabyFeedsController() {
    }

    /**
     * 上报数据
     */
    public void loadFeedsTab() {
        this.uploadBabyData(4);
    }

    /**
     * 获取生日日期
     */
    public Calendar getBirthCalendar() {
        Date birth_date = null;
        String birth = this.getBabyKey();
        birth_date = BabyBronDayUtil.parseDashDate(birth);
        Calendar birthCalendar = Calendar.getInstance();
        // When the key does not parse as a dash date, the calendar keeps the current time instead
        // of a birth date.
        if (birth_date != null) {
            birthCalendar.setTime(birth_date);
        }
        return birthCalendar;
    }

    public String buildFeedsUrl(long taken_date) {
        String url = UrlConstant.getInstance().getAlbumUrl();
        // Parameters are added only when baby info exists; otherwise the bare album URL is
        // returned.
        url = this.appendBabyParams(this.getBabyInfo(), url, taken_date);

        return url;
    }

    /**
     * 判断当前宝宝信息是否完整。
     *
     * @return true：完整 false：不完整
     */
    public boolean hasCompleteBabyInfo() {
        BabyInfoDO babyInfoDO = this.getBabyInfo();
        if (babyInfoDO == null) {
            return false;
        }
        // A gender of 0 counts as unset, so a baby with a name and birthday but gender 0 is
        // incomplete.
        return !(StringToolUtils.isEmpty(babyInfoDO.getNickname()) || StringToolUtils.isEmpty(babyInfoDO.getBirthday()) || babyInfoDO.getGender() == 0);
    }

    public boolean isCompleteBabyInfo(BabyInfoDO babyInfo) {
        // Same test as hasCompleteBabyInfo but without its null guard, so babyInfo must be
        // non-null.
        return !(StringToolUtils.isEmpty(babyInfo.getNickname()) || StringToolUtils.isEmpty(babyInfo.getBirthday()) || babyInfo.getGender() == 0);
    }

    public boolean isOwnBaby() {
        BabyInfoDO babyInfoDO = this.getBabyInfo();
        // Only an is_own value of exactly 1 counts as the user's own baby.
        return babyInfoDO != null && babyInfoDO.getIs_own() == 1;
    }

    private String appendBabyParams(BabyInfoDO babyInfoDO, String url, long taken_date) {
        if (babyInfoDO != null) {
            String operation = StringToolUtils.buildString("baby_name=", babyInfoDO.getNickname(), "&baby_gender=", babyInfoDO.getGender(), "&baby_birthday=", babyInfoDO.getBirthday(), "&baby_sn=", babyInfoDO.getBaby_sn(),
                    "&is_own=", babyInfoDO.getIs_own(), "&taken_date=", taken_date, "&baby_id=", 0);
            // If the URL already holds any of these keys, it is returned unchanged, so calling
            // twice does not append a second set.
            if (!(url.contains("baby_name=") || url.contains("&baby_gender=") || url.contains("&baby_birthday=") || url.contains("&baby_sn="))) {
                // A URL with an existing query gets "&" before the parameters; one without gets
                // "?".
                if (url.contains("?")) {
                    url = url + "&" + operation;
                } else url = url + "?" + operation;
            }

        }
        return url;
    }

    public String getBabyAvatar() {
        if (this.getBabyInfo() != null) {
            return this.getBabyInfo().getAvatar();
        }
        // Callers get an empty string rather than null when no baby is loaded.
        return "";
    }

    public void loadAvatarImage(Context context, LoaderImageView imageView, String url, int size, int corner) {
        //图片尺寸计算
        int targetWidth = (int) (DeviceUtils.getDensity(context) * size);

        // Width and height are both density times size, so the image is square, e.g. density 2 and
        // size 64 give 128 pixels.
        ImageLoadParams imageLoadParam = new ImageLoadParams();
        imageLoadParam.defaultholder = imageLoadParam.failholder = R.drawable.apk_all_usericon;
        imageLoadParam.scaleType = ImageView.ScaleType.CENTER_CROP;
        imageLoadParam.width = targetWidth;
        imageLoadParam.height = targetWidth;
        imageLoadParam.round = true;
        String avatar = url;
        // A null URL is passed to the loader as the literal "fail".
        if (avatar == null) {
            avatar = "fail";
        }
        ImageLoader.getInstance().loadImageToViewWithParams(context, imageView,
            avatar, imageLoadParam,
            null);
    }

    public void loadSmallAvatar(Context context, LoaderImageView imageView, String url) {
        // Requests a 64-unit square avatar, 128 pixels at density 2.
        this.loadAvatarImage(context, imageView, url, 64, 2);
    }

    public boolean hasBaby() {
        return getBabyInfo() != null;
    }
}
