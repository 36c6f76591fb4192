package com.velmefen.baby.user.controller.my;

import android.content.Context;

import com.velmefen.baby.common.controller.BabyController;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.user.controller.BabyUserController;
import com.oblatia.sdk.common.image.LoaderImageView;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class BabyUserAvatarController extends BabyUserController {

    @Inject
    public BabyUserAvatarController() {
    }

    @Override
    public void updateAvatar(Context context, LoaderImageView imageView) {
        showAvatar(context, imageView, accountManager.getUserAvatar());
    }

    @Override
    public void displayAvatar(Context context, LoaderImageView imageView, String path, int type) {
        userAvatarManager.displayAvatar(context, imageView, path, type);
    }

    @Override
    public void uploadAvatar(final String path, final int type) {

        // The stored baby record is touched only for type 2. Every type sets the uploaded flag and
        // posts an event.
        uploadImage(path, type, new BabyController.uploadAvatarListener() {

            @Override
            public void onSuccess(String fileId, String fileUrl) {

                if (type == 2) {
                    // fileUrl is appended to a fixed prefix to form the stored avatar address.
                    String url = "http://images.example/" + fileUrl;
                    BabyInfoDO babyInfoDO = getBabyInfo();
                    // Assumes getBabyInfo() returns a baby. The updated record is written back
                    // under the current account.
                    babyInfoDO.setAvatar(url);
                    setBabyInfo(getAccountId(), babyInfoDO);
                }

                // Set only after a successful upload. onFailure leaves the flag as it was.
                userAvatarManager.setAvatarUploaded(true, type);
                EventBus.getDefault().post(new UploadAvatarEvent(true));

            }

            @Override
            public void onProgress(String fileId, int progress, String status) {

            }

            @Override
            public void onFailure(String fileId, String fileUrl, String error) {
                // Only a false UploadAvatarEvent is posted. Neither the baby info nor the uploaded
                // flag changes.
                EventBus.getDefault().post(new UploadAvatarEvent(false));

            }

        });
    }

    @Override
    public void resetAvatar(String avatarUrl) {

    }

    @Override
    public String getAvatarUrl() {
        return userAvatarManager.getAvatarUrl();
    }

    @Override
    public void saveAvatarUrl(String avatarUrl) {
        userAvatarManager.saveAvatarUrl(avatarUrl);
    }

    @Override
    public String getAvatarPath() {
        return userAvatarManager.getAvatarPath();
    }

    @Override
    public void saveAvatarPath(String avatarUrl) {
        userAvatarManager.saveAvatarPath(avatarUrl);

    }
}
