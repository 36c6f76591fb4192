/*
 * Shows one album's pictures in the picker grid: the album comes from the "item" extra, its name
 * becomes the title, and its pictures come from PhotoController's cached scan. Selection and the
 * done button are handled by BasePhotoActivity, and this screen hides the bottom bar.
 */
package com.oblatia.framework.biz.ui.photo;

import android.os.Bundle;
import android.widget.GridView;

import com.oblatia.framework.biz.R;
import com.oblatia.framework.biz.ui.photo.controller.PhotoController;
import com.oblatia.framework.biz.ui.photo.model.BucketModel;

/**
 * The pictures of one album (extra "item", the BucketModel), to tick like in PhotoActivity.
 */
public class ThumbnailActivity extends BasePhotoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_photo_activity);
        // The extra must be present, since a null bucket throws at bucket.Name.
        BucketModel bucket = (BucketModel) getIntent().getSerializableExtra("item");
        titleBarCommon.setTitle(bucket.Name);
        setupDoneButton();
        findViewById(R.id.photo_bottom_bar).setVisibility(android.view.View.GONE);
        // Filters the shared scanned list by album id. The first call triggers the full gallery
        // scan.
        setupPhotoGrid((GridView) findViewById(R.id.photo_grid),
                PhotoController.getInstance(getApplicationContext()).getPhotosByBucket(bucket.Id));
    }
}
