/*
 * Keeps the logged-in user's profile in step with the server. fetchProfile reads the screen name,
 * birthday, height and location into the stored account and then posts UpdateProfileEvent.
 * updateProfile sends edited values and posts nothing, so a caller that needs fresh data must
 * fetch again. Both tasks are submitted under the same name, "update-user-info".
 */
package com.velmefen.baby.user.controller.my;

import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.user.app.BabyUserJumpDispatcher;
import com.velmefen.baby.user.manager.my.MyProfileManager;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileController extends BabyUserAvatarController {

    @Inject
    MyProfileManager myProfileManager;

    public void fetchProfile() {
        submitTask("update-user-info", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = myProfileManager.getProfile(getHttpHelper());
                // Only a successful result is parsed. Otherwise the account is left as it was and
                // no event is posted.
                if(result.isSuccess()){
                    parseUserInfo(result);
                }
            }

        });
    }

    public void updateProfile(final String username, final String userbirthday, final float height, final String address) {
        submitTask("update-user-info", new HttpRunnable() {
            @Override
            public void run() {
                myProfileManager.updateProfile(getHttpHelper(), username, userbirthday, height, address);
            }

        });
    }
        
    private void parseUserInfo(HttpResult val) {
        // The result object is turned into JSON text with toString before parsing.
        String receiveJson = val.getResult().toString();
        if(!StringToolUtils.isEmpty(receiveJson)){
            try {
                JSONObject o = new JSONObject(receiveJson);
                // A missing key gives an empty string from optString, and a missing height gives
                // NaN from optDouble, which is then stored as it is.
                String screen_name = o.optString("screen_name");
                String birthday = o.optString("birthday");
                float height = (float) o.optDouble("height");
                String location = o.optString("location");
                // getAccount and setAccount are inherited. The account is written back before the
                // event, so subscribers read the new values.
                AccountDO account = getAccount();
                account.setScreenName(screen_name);
                account.setBirthday(birthday);
                account.setHeight(height);
                account.setLocation(location);
                setAccount(account);
                EventBus.getDefault().post(new UpdateProfileEvent());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void notifyMineAccountChanged() {
        EventBus.getDefault().post(new UpdateMineFragmentAccountInfoEvent());
    }

    /**
     * Returns the dispatcher's isBabyFollowed answer for userId. No navigation happens in this
     * method.
     */
    public boolean jumpToUser(long userId) {
        BabyUserJumpDispatcher jumpDispatcher = BabyUserJumpDispatcher.getInstance();
        return jumpDispatcher.isBabyFollowed(userId);
    }

    public static class UpdateMineFragmentAccountInfoEvent {

    }


    public static class UpdateProfileEvent {

    }

    /**
     * True if any field differs. Height uses exact float comparison: 170.0f against 170.0f counts
     * as unchanged, but 170.0f against 170.5f counts as changed, and a NaN height always counts as
     * changed. Each old string must be non-null, or equals throws.
     */
    public boolean isProfileChanged(String oldUserName, String username, String oldUserBirthday, String userbirthday, float oldHeight, float height, String oldAddress, String address) {
        return !oldUserName.equals(username)
                || !oldUserBirthday.equals(userbirthday)
                || oldHeight != height
                || !oldAddress.equals(address);
    }
}
