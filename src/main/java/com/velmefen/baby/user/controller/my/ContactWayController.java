/*
 * Loads a bundled region database and serves province, city and district lookups from it, and
 * reads and writes the user's delivery address over HTTP. copyAddressToFile must run first: its
 * task copies the database file once, opens it read-only into the shared database field and posts
 * DataBaseInitFinishedEvent, and the four lookup methods pass that field to contactWayManager, so
 * they depend on it being set. fetchUserAddress parses the server reply into the cached AccountDO
 * and posts UpdateContactWayEvent, while postUserAddress forwards the raw result in
 * PostUserAddressEvent.
 */
package com.velmefen.baby.user.controller.my;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.user.controller.BabyUserController;
import com.velmefen.baby.user.data.AddressDO;
import com.velmefen.baby.user.data.ReceiverInfoDO;
import com.velmefen.baby.user.manager.my.ContactWayManager;
import com.oblatia.framework.biz.util.imageuploader.ImageUploaderUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactWayController extends BabyUserController {
    private static final String LOG_TAG = "ContactWayController";

    @Inject
    ContactWayManager contactWayManager;
    /**
     * Null until copyAddressToFile's task has opened the file; written by that task and read by
     * the lookup methods.
     */
    SQLiteDatabase database;

    /**
     * 拷贝地址数据库文件并以只读方式打开
     */
    public void copyAddressToFile(final Context context) {
        submitTask("copy-address-to-file", new Runnable() {

            @Override
            public void run() {
                try {
                    File directory = ImageUploaderUtil.getFile(context, "temp_address.db");
                    // A fresh copy is opened only if copyAddressFile reports success; an existing
                    // file is reused as it is, so a file left from an earlier run is never copied
                    // again.
                    if(!directory.exists()){
                        if(contactWayManager.copyAddressFile(context, directory)){
                            database = SQLiteDatabase.openDatabase(directory.getAbsolutePath(),null, SQLiteDatabase.OPEN_READONLY);
                        }
                    }else{
                        LogUtils.logWithTag(LOG_TAG, "地址文件已经存在" + directory.getAbsolutePath());
                        database = SQLiteDatabase.openDatabase(directory.getAbsolutePath(),null, SQLiteDatabase.NO_LOCALIZED_COLLATORS|SQLiteDatabase.OPEN_READONLY);
                    }
                    // Reached after either branch unless an exception was thrown; an exception is
                    // only logged, and then no event is posted.
                    EventBus.getDefault().post(new DataBaseInitFinishedEvent());
                } catch ( Exception e) {
                    e.printStackTrace();
                    LogUtils.logWithTag(LOG_TAG, "拷贝失败");
                }
            }
        });
    }

    public List<AddressDO> getAddresses(){
       return  contactWayManager.getProvinces(database);
    }

    public List<AddressDO> getAddressList(int provinceId){
        return contactWayManager.getCities(provinceId,database);
    }

    public List<AddressDO> getSubAddresses(int cityId){
        return contactWayManager.getSubRegions(cityId,database);
    }

    public String getAddressName(int cityId){
        return contactWayManager.getRegionName(cityId,database);
    }
    /**
     * 获取用户地址信息
     */
    public void fetchUserAddress() {
        submitTask("get-user-address", new HttpRunnable() {

            @Override
            public void run() {

                HttpResult result = contactWayManager.getAddress(getHttpHelper());
                if (result != null) {
                    // A null result is dropped here, and parseUserInfo in turn drops unsuccessful
                    // ones, so neither case posts an event.
                    parseUserInfo(result);
                }
            }
        });
    }

    public void postUserAddress(final String receiverName, final String receiverPhone, final String receiverZipcode, final String receiverAddress,final String userAddressId, final int userProvince,final int userCity,final int zoneId){
        submitTask("post-user-address", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult<ReceiverInfoDO> result = contactWayManager.postAddress(getHttpHelper(),receiverName,receiverPhone,receiverZipcode,receiverAddress,userAddressId, userProvince,userCity,zoneId);
                // The result is posted as returned, without a success check, and the cached
                // account is not changed by this method.
                EventBus.getDefault().post(new PostUserAddressEvent(result));
            }
        });
    }
    public void parseUserInfo(HttpResult result) {
        if (result != null && result.isSuccess()) {
            try {
                // Only the first address in the returned array is used; an empty array or a
                // non-array body throws JSONException, which leaves the account untouched and
                // posts no event.
                JSONObject jObject = new JSONArray(String.valueOf(result.getResult()))
                        .getJSONObject(0);
                AccountDO accountDO = getAccount();
                // Missing text keys become empty strings, while missing numeric keys become 0
                // through optInt; for example a reply without "city" stores city id 0.
                accountDO.setUserAddressId(jObject.has("id") ? jObject.getString("id") : "");
                accountDO.setReceiverName(jObject.has("recipient") ? jObject.getString("recipient") : "");
                accountDO.setReceiverAddress(jObject.has("detail") ? jObject.getString("detail") : "");
                accountDO.setReceiverZipCode(jObject.has("postcode") ? jObject.getString("postcode") : "");
                accountDO.setReceiverPhone(jObject.has("phone_number") ? jObject.getString("phone_number") : "");
                accountDO.setUserProvinceId(jObject.optInt("province"));
                accountDO.setUserCityId(jObject.optInt("city"));
                accountDO.setUserZoneId(jObject.optInt("area"));
                setAccount(accountDO);
                EventBus.getDefault().post(new UpdateContactWayEvent());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Carries no data; it only marks that copyAddressToFile's task finished without an exception.
     */
    public static class DataBaseInitFinishedEvent{

    }

    /**
     * 获取更新联系方式事件
     */
    public static class UpdateContactWayEvent{
    }

    public static class PostUserAddressEvent{
        public HttpResult result;

        public PostUserAddressEvent(HttpResult result) {
            this.result = result;
        }
    }

}
