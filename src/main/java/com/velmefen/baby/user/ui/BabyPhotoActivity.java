/*
 * Applies the dialog_bottom_come and dialog_bottom_go transitions whenever the inherited photo
 * screen finishes.
 */
package com.velmefen.baby.user.ui;

import com.velmefen.baby.user.R;
import com.oblatia.framework.biz.ui.photo.PhotoActivity;

public class BabyPhotoActivity extends PhotoActivity {
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.dialog_bottom_come, R.anim.dialog_bottom_go);
    }


}
