/*
 * Loads, uploads and records avatars for the user and the baby. uploadAvatar hands the file to
 * uploadBabyAvatar; on success with type 2, the current baby record gets a URL built by prefixing
 * the returned fileUrl and is saved under the current account. Every success then marks that
 * type's avatar stale and posts UploadAvatarEvent(true), and every failure posts
 * UploadAvatarEvent(false). The getter and setter pairs store the user avatar name and the baby
 * avatar name in userAvatarManager.
 */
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

    public void updateAvatar(Context context, LoaderImageView imageView) {
        // The session id from accountManager is passed as the avatar key, so this shows the
        // signed-in user's avatar.
        loadUserAvatar(context, imageView, accountManager.getSessionId());
    }

    public void displayAvatar(Context context, LoaderImageView imageView, String path, int type) {
        userAvatarManager.displayAvatar(context, imageView, path, type);
    }

    public void uploadAvatar(final String path, final int type) {

        uploadBabyAvatar(path, type, new BabyController.uploadAvatarListener() {

            @Override
            public void onUploadSuccess(String fileId, String fileUrl) {

                // Only type 2 rewrites and saves the baby record; other types go straight to
                // marking the avatar stale.
                if (type == 2) {
                    String url = "http://images.example/" + fileUrl;
                    BabyInfoDO babyInfoDO = getBabyInfo();
                    babyInfoDO.setAvatar(url);
                    setBabyInfo(getAccountId(), babyInfoDO);
                }

                // Runs for every type after any record update, and the event is posted last.
                userAvatarManager.setAvatarStale(true, type);
                EventBus.getDefault().post(new UploadAvatarEvent(true));

            }

            @Override
            public void onUploadProcess(String fileId, int progress, String status) {

            }

            @Override
            public void onUploadFail(String fileId, String fileUrl, String error) {
                EventBus.getDefault().post(new UploadAvatarEvent(false));

            }

        });
    }

    public void resetAvatar(String avatarUrl) {

    }

    public String getAvatarUrl() {
        return userAvatarManager.getUserAvatarName();
    }

    public void saveAvatarUrl(String avatarUrl) {
        userAvatarManager.setUserAvatarName(avatarUrl);
    }

    /**
     * Despite the name, this reads the baby avatar name that saveAvatarPath stores.
     */
    public String getAvatarPath() {
        return userAvatarManager.getBabyAvatarName();
    }

    public void saveAvatarPath(String avatarUrl) {
        userAvatarManager.setBabyAvatarName(avatarUrl);

    }
}
