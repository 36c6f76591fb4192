package com.oblatia.framework.biz.ui.photo.model;

import java.io.Serializable;

/**
 * One picture of the preview: url, a file when isLocal, else an address; or given as imagePath
 * (a file) or imageUrl (an address). selected (or isSelected): ticked for use.
 */
public class PreviewImageModel implements Serializable {
    public String url;
    public boolean isLocal;
    public String imagePath;
    public String imageUrl;
    public boolean selected;
    public boolean isSelected;

    /**
     * What to show: imagePath, else imageUrl, else url.
     */
    public String getSource() {
        if (imagePath != null && imagePath.length() > 0) {
            return imagePath;
        }
        if (imageUrl != null && imageUrl.length() > 0) {
            return imageUrl;
        }
        return url;
    }

    public boolean isChosen() {
        return selected || isSelected;
    }

    public void setChosen(boolean chosen) {
        selected = chosen;
        isSelected = chosen;
    }
}
