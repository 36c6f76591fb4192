package com.oblatia.framework.share.data;

import java.io.Serializable;
import java.util.List;

/**
 * The picture of a share: an address or file (imageUrl), a list of them (the first is used), or a
 * picture of the app's own (localImage, a drawable id).
 */
public class ShareImage implements Serializable {
    private String imageUrl;
    private List<String> image;
    private int localImage;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public int getLocalImage() {
        return localImage;
    }

    public void setLocalImage(int localImage) {
        this.localImage = localImage;
    }

    /**
     * The address or file to share: imageUrl, else the first of the list; null when neither.
     */
    public String getImageSource() {
        if (imageUrl != null && imageUrl.length() > 0) {
            return imageUrl;
        }
        if (image != null && !image.isEmpty()) {
            return image.get(0);
        }
        return null;
    }
}
