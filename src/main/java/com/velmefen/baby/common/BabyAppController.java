/*
 * Resolves the baby's birthday, the stored avatar and account identity from the login and
 * simple-mode state of the common controller. In simple mode the birthday and avatar are plain
 * strings in the file store under fixed keys. Account fields fall back to 0 or an empty string
 * when nobody is logged in.
 */
package com.velmefen.baby.common;

import com.velmefen.baby.common.controller.BabyCommonController;
import com.oblatia.sdk.common.filestore.FileStoreProxy;

public class BabyAppController extends BabyCommonController {
    private final String birthdayKey;
    private final String avatarKey;

    public BabyAppController() {
        this.birthdayKey = "key_simple_birthday";
        this.avatarKey = "key_simple_avatar";
    }

    public String getBirthday() {
        return this.isLogin() ? this.getAccountBirthday() : this.getLocalBirthday();
    }

    @Override
    public String getBabyBirthday() {
        // In simple mode the value is the one written by setStoredBirthday; otherwise
        // babyInfoManager supplies it.
        return this.isSimpleMode() ? this.getStoredBirthday() : this.babyInfoManager.getBirthday();
    }

    public String getStoredBirthday() {
        return FileStoreProxy.getString("key_simple_birthday");
    }

    public void setStoredBirthday(String str) {
        FileStoreProxy.putString("key_simple_birthday", str);
    }

    public String getStoredAvatar() {
        return FileStoreProxy.getString("key_simple_avatar");
    }

    public void setStoredAvatar(String str) {
        FileStoreProxy.putString("key_simple_avatar", str);
    }

    @Override
    public long getUserId() {
        // A logged-out caller gets 0 without the account manager being queried.
        return !this.isLogin() ? 0L : this.accountManager.getUserId();
    }

    public String getAccountName() {
        return !this.isLogin() ? "" : this.accountManager.getAccountName();
    }
}
