package com.velmefen.baby.found.found.controller;

import com.velmefen.baby.common.app.UrlConstant;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.found.found.data.CanEatDetailDO;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.data.ShareImage;

class CanEatController$6 implements ShareTypeChoseListener {
    final CanEatController controller;
    final CanEatDetailDO ceddo;

    CanEatController$6(CanEatController canEatController, CanEatDetailDO canEatDetailDO) {
        this.controller = canEatController;
        this.ceddo = canEatDetailDO;
    }

    @Override
    public BaseShareInfo onChoose(ShareType shareType, BaseShareInfo baseShareInfo) {
        String statis = "";
        if (baseShareInfo != null) {
            baseShareInfo.setTitle("\u5b9d\u5b9d\u80fd\u4e0d\u80fd\u5403" + this.ceddo.getTitle() + "-\u67da\u5b9d\u5b9d\u76f8\u518c");
            // Without nutrition text, a fixed content string is used.
            if (this.ceddo.getNutrition() == null || this.ceddo.getNutrition().equals("")) {
                baseShareInfo.setContent("\u5b9d\u5b9d\u80fd\u4e0d\u80fd\u5403");
            } else {
                baseShareInfo.setContent(this.ceddo.getNutrition());
            }
            // Only SINA gets an @ mention appended to the content.
            if (shareType == ShareType.SINA) {
                baseShareInfo.setContent(baseShareInfo.getContent() + "@\u67da\u5b9d\u5b9d\u76f8\u518c");
            }
            ShareImage shareImage = new ShareImage();
            // An empty image falls back to a fixed logo URL.
            if (this.ceddo.getImg() == null || this.ceddo.getImg().equals("")) {
                shareImage.setImageUrl("http://view.babyalbum.example/h5/img/new_baby_logo.png");
            } else {
                shareImage.setImageUrl(this.ceddo.getImg());
            }
            baseShareInfo.setShareMediaInfo(shareImage);
            // Example: for id 12 the query is "?id=12&app_id=05".
            baseShareInfo.setUrl(StringToolUtils.concat(UrlConstant.getInstance().getEatableDetailUrl(), "?id=", this.ceddo.getId() +
                    "&app_id=05"));
        }
        if (shareType == ShareType.WX_FRIENDS) {
            statis = "微信分享";
        } else if (shareType == ShareType.QQ_FRIENDS) {
            statis = "qq分享";
        } else if (shareType == ShareType.WX_CIRCLES) {
            statis = " 朋友圈分享";
        } else if (shareType == ShareType.QQ_ZONE) {
            statis = "qq空间分享";
        } else if (shareType == ShareType.SINA) {
            statis = "微博分享";
        }
        // Targets other than the five above record an empty label.
        TongJi.a("swxq-fx", -323, statis);
        return baseShareInfo;
    }
}
