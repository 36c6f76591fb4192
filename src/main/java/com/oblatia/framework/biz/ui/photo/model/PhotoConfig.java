package com.oblatia.framework.biz.ui.photo.model;

import com.oblatia.framework.biz.ui.photo.listener.PhotoAlbumListener;

/**
 * How the photo picker runs: how many pictures may be picked, whether the picture is cut to a
 * square (an avatar), whose pictures they are (their compressed copies are named after the user),
 * and an extra album of the caller's at the top of the albums.
 */
public class PhotoConfig {
    public int count = 1;
    public boolean isCrop;
    public long userId;
    public String albumTitle;
    public PhotoAlbumListener albumListener;

    public PhotoConfig() {
    }

    public PhotoConfig(int count, boolean isCrop, long userId) {
        this.count = count;
        this.isCrop = isCrop;
        this.userId = userId;
    }
}
