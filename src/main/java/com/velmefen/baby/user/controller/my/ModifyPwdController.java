/*
 * Interprets a callback URL from the password-change flow. A URL containing the "xiyou::" prefix
 * is split on "::" into a status and a URL-encoded payload. On "success" it shows a single-button
 * dialog whose OK handler either posts ForgetPswdEvent (mode 0) or stores a new authentication
 * token from the payload and posts a LoginEvent; both paths then finish the activity. On "failure"
 * the server's message is shown as a toast.
 */
package com.velmefen.baby.user.controller.my;

import android.app.Activity;
import android.text.TextUtils;

import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.widget.BabyXiuAlertDialog;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.BabyUserController;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.framework.biz.config.ConfigManager;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdController extends BabyUserController {
    public static final String PREFIX = "xiyou::";
    
	@Inject
    ConfigManager configManager;
    
    @Inject
    public ModifyPwdController() {
    }
    
    /**
     * Returns true only when the success dialog has been shown. Failure, a missing prefix or any
     * exception returns false. Example: "xiyou::failure::%7B%22message%22%3A%22bad%22%7D" splits
     * into "failure" and a payload that decodes to {"message":"bad"}. It toasts "bad" and returns
     * false.
     */
    public boolean handleModifyResult(final Activity activity, final String url, final int mode){
        boolean result = false;
        try {
            int index = url.indexOf(PREFIX);
            if (index != -1){
                // The substring starts at PREFIX.length(), which strips the prefix when the URL
                // begins with it.
                String init = url.substring(PREFIX.length(), url.length());
                final String[] parts = init.split("::");
                if (parts != null){
                    if (parts[0].equals("success")){
                        BabyXiuAlertDialog alertDialog = new BabyXiuAlertDialog(activity,activity.getString(R.string.prompt),activity.getString(R.string.pwd_modify_success));
                        // The dialog cannot be cancelled, so OK is the only way out, and both
                        // modes finish the activity there.
                        alertDialog.setCancelable(false);
                        alertDialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {
                            @Override
                            public void onOk() {
                                if (mode == 0) {// 忘记密码
                                    try {
                                        String accountData = URLDecoder.decode(parts[1], "UTF-8");
                                        EventBus.getDefault().post(new ForgetPswdEvent());
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    activity.finish();
                                } else {// 主动修改密码
                                    try {
                                        String accountData = URLDecoder.decode(parts[1], "UTF-8");
                                        // The stored token is replaced only when the payload has
                                        // authentication_token. Without it the OK button just
                                        // closes the activity.
                                        JSONObject json = new JSONObject(accountData);
                                        if (json.has("authentication_token")) {
                                            String authentication_token = json.getString("authentication_token");
                                            saveAuthToken(authentication_token);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    activity.finish();
                                }
                            }
                            @Override
                            public void onCancle() {
                            }
                        });
                        alertDialog.showSingleButton();
                        result = true;
                    }else if (parts[0].equals("failure")){
                        // If there is no payload after the status, parts[1] throws
                        // ArrayIndexOutOfBoundsException, which the outer catch absorbs.
                        String initJson = URLDecoder.decode(parts[1], "UTF-8");
                        JSONObject failureJson = new JSONObject(initJson);
                        int code = 0;
                        if (failureJson.has("code")) {
                            code = failureJson.getInt("code");
                        }
                        if (failureJson.has("message")) {
                            String message = failureJson.getString("message");
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtils.showToast(activity, message);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    // 保存新的令牌并登录
    private void saveAuthToken(String authentication_token) {
        // The account comes from the inherited accountManager. It is updated in place and saved,
        // then a successful LoginEvent tells listeners it is a fresh login.
        AccountDO account = accountManager.getAccount();
        account.setAuthToken(authentication_token);
        accountManager.saveAccount(account);
        EventBus.getDefault().post(new LoginEvent<AccountDO>(true,account));
    }
    
    public class ForgetPswdEvent {

    }

    /**
     * Reads the "version-name" entry from ConfigManager.
     */
    public String getAppVersionName(){
        return configManager.getValue("version-name");
    }
}
