package com.oblatia.framework.biz.ui.photo.listener;

/**
 * The extra album a caller puts at the top of the photo picker (PhotoConfig.albumTitle) was
 * tapped.
 */
public interface PhotoAlbumListener {
    void onAlbumClick();
}
