package com.oblatia.framework.share.data;

import java.util.List;

/**
 * A share whose picture is set on it directly (it is kept as its ShareImage).
 */
public class ShareInfoDO extends BaseShareInfo {

    private ShareImage image() {
        if (getShareMediaInfo() == null) {
            setShareMediaInfo(new ShareImage());
        }
        return getShareMediaInfo();
    }

    public String getImageUrl() {
        return getShareMediaInfo() == null ? null : getShareMediaInfo().getImageSource();
    }

    public void setImageUrl(String imageUrl) {
        image().setImageUrl(imageUrl);
    }

    public void setImage(List<String> images) {
        image().setImage(images);
    }

    public void setLocalImage(int localImage) {
        image().setLocalImage(localImage);
    }
}
