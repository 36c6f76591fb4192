package com.oblatia.framework.biz.ui.photo.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A picture of the device's gallery: its file (Url, and UrlThumbnail, the file shown in grids),
 * its album, when it was taken (seconds) and, for pickers that group by day, its section and the
 * publish status of the file.
 */
public class PhotoModel implements Serializable {
    public long Id;
    public long BucketId;
    public String Url;
    public String UrlThumbnail;
    /** the compressed copy the photo picker made of it; null before */
    public String compressPath;

    private long time;
    private int status = -1;
    private int section;
    private String path;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The day it was taken, e.g. "2016年01月31日".
     */
    public String getChinaTime() {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(new Date(time * 1000L));
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public String getOriginalPath() {
        return Url;
    }

    public String getPath() {
        return path != null ? path : Url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        if (Url == null) {
            return null;
        }
        int slash = Url.lastIndexOf('/');
        return slash >= 0 ? Url.substring(slash + 1) : Url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PhotoModel && Url != null && Url.equals(((PhotoModel) o).Url);
    }

    @Override
    public int hashCode() {
        return Url != null ? Url.hashCode() : 0;
    }

    @Override
    public String toString() {
        return Url;
    }
}
