/*
 * Supplies address data from two sources: a local region table and the server's address endpoints.
 * copyAddressFile writes the bundled raw region resource into a file. The region lookups take an
 * already opened SQLiteDatabase and read the my_region table by pid, with pid 0 for the top level
 * and codenum as each row's id. postAddress and getAddress go through the inherited request
 * helpers and return null when a request or its parsing throws.
 */
package com.velmefen.baby.user.manager.my;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.data.AddressDO;
import com.velmefen.baby.user.data.ReceiverInfoDO;
import com.velmefen.baby.user.manager.BabyUserManager;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactWayManager extends BabyUserManager {
    private static final String TAG = "ContactWayManager";

    @Inject
    public ContactWayManager() {

    }

    /**
     * 拷贝地址
     *
     * @param context
     * @param file
     * @return
     */
    public boolean copyAddressFile(Context context, File file) {

        try {
            // There is no existence check here, and FileOutputStream truncates an existing file,
            // so any earlier copy is overwritten; any failure is printed and reported as false.
            LogUtils.debug(TAG, "地址文件不存在，进行拷贝");
            InputStream is = context.getResources().openRawResource(R.raw.china_address);
            FileOutputStream fs = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            // Copies in chunks of up to 1024 bytes; read returns -1 at the end of the stream, and
            // only the bytes actually read are written, so a short final chunk is not padded.
            while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取
                fs.write(buffer, 0, byteCount);
            }
            LogUtils.debug(TAG, "拷贝成功");
            fs.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public List<AddressDO> getProvinces(SQLiteDatabase db) {
        List<AddressDO> provinces = new ArrayList<AddressDO>();
        // A null database yields an empty list, the same result as a query with no rows.
        if (db == null) {
            return new ArrayList<AddressDO>();
        }
        Cursor cursor = db.rawQuery("select * from my_region where pid=0", null);
        // moveToFirst is false for an empty result, so no rows leaves the list empty; the do-while
        // reads the first row before it advances.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                AddressDO item = new AddressDO();
                item.id = cursor.getInt(cursor.getColumnIndex("codenum"));
                item.name = cursor.getString(cursor.getColumnIndex("name"));
                provinces.add(item);
            }
            while (cursor.moveToNext());
        }
        return provinces;
    }

    /**
     * Returns the rows whose pid column equals the given pid; the int is concatenated directly
     * into the SQL text.
     */
    public List<AddressDO> getCities(int pid, SQLiteDatabase db) {
        List<AddressDO> cities = new ArrayList<AddressDO>();
        if (db == null)
            return new ArrayList<AddressDO>();
        Cursor cursor = db.rawQuery("select * from my_region where pid=" + pid, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                AddressDO item = new AddressDO();
                item.id = cursor.getInt(cursor.getColumnIndex("codenum"));
                item.name = cursor.getString(cursor.getColumnIndex("name"));
                cities.add(item);
            }
            while (cursor.moveToNext());
        }
        return cities;
    }

    /**
     * Runs the same query and mapping as getCities, so both return the rows one level below pid.
     */
    public List<AddressDO> getSubRegions(int pid, SQLiteDatabase db) {
        List<AddressDO> cities = new ArrayList<AddressDO>();
        if (db == null)
            return new ArrayList<AddressDO>();
        Cursor cursor = db.rawQuery("select * from my_region where pid=" + pid, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                AddressDO item = new AddressDO();
                item.id = cursor.getInt(cursor.getColumnIndex("codenum"));
                item.name = cursor.getString(cursor.getColumnIndex("name"));
                cities.add(item);
            }
            while (cursor.moveToNext());
        }
        return cities;
    }

    public String getRegionName(int regionId, SQLiteDatabase db) {
        try {
            if (db == null)
                return "";
            // Only the first matching row is used; no match, a null database or any exception all
            // give an empty string.
            Cursor cursor = db.rawQuery("select * from my_region where codenum=" + regionId, null);
            if (cursor != null && cursor.moveToFirst()) {
                AddressDO item = new AddressDO();
                item.id = cursor.getInt(cursor.getColumnIndex("codenum"));
                item.name = cursor.getString(cursor.getColumnIndex("name"));
                return item.name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * post 地址
     *
     * @param httpHelper
     * @param id
     * @param name
     * @param address
     * @param zipCode
     * @param phone
     * @param province
     * @param city
     * @param area
     * @return
     */
    public HttpResult<ReceiverInfoDO> postAddress(HttpHelper httpHelper, String id, String name, String address, String zipCode, String phone, int province, int city, int area) {

        try {
            JSONObject json = new JSONObject();
            json.put("recipient", name);
            json.put("phone_number", phone);
            json.put("postcode", zipCode);
            json.put("detail", address);
            json.put("province", province);
            json.put("city", city);
            json.put("area", area);
            // An empty id posts to the base address URL; otherwise the id is appended as a path
            // segment, so id 42 gives the base URL plus /42, using the same HTTP method both
            // times.
            String url = StringUtils.isEmpty(id) ? API.POST_USER_ADDRESS.getUrl() : API.POST_USER_ADDRESS.getUrl() + "/" + id;

            // The JSON body is sent with no extra URL parameters.
            JsonRequestParams jsonRequestParams = new JsonRequestParams(json.toString(), null);
            return requestObject(httpHelper, url, API.POST_USER_ADDRESS.getMethod(), jsonRequestParams, ReceiverInfoDO.class);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions, so callers must treat null as a
        // failure.
        return null;
    }

    /**
     * @param helper
     * @return
     */
    public HttpResult getAddress(HttpHelper helper) {
        try {
            // Passes null params, so this call adds no body or query data to the GET_USER_ADDRESS
            // request.
            return requestSimple(helper, API.GET_USER_ADDRESS.getUrl(), API.GET_USER_ADDRESS.getMethod(), null);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return null;
    }

}
