/*
 * Builds and sends the HTTP requests behind friend invitations and identity management. Each
 * method calls the inherited requestObject or requestSimple with the URL and method of an API
 * endpoint. Every method catches its own exceptions, prints them and returns null, so callers see
 * a failure only as a null result. Responses are EncryptDO objects holding an error_code, a mode
 * and a data string. fetchInviteMessage unpacks one into a FriendInviteMsgModel itself, while the
 * other methods hand the raw HttpResult back for the caller to read.
 */
package com.velmefen.baby.ui.main.timeaxis.babyinfo;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.data.EncryptDO;
import com.velmefen.baby.common.data.IdentityDO;
import com.velmefen.baby.common.utils.BabyHttpUtils;
import com.velmefen.baby.ui.main.timeaxis.common.BabyTimeManager;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendInviteManager extends BabyTimeManager {

    @Inject
    public FriendInviteManager() {
    }


    /**
     * 获取身份，identity_id 不为 0 时单独获取某个身份信息
     */
    public FriendInviteMsgModel fetchInviteMessage(HttpHelper httpHelper,
                                                   String baby_sn, String token, int identity_id)  {
        FriendInviteMsgModel resultModel = null;
        Map<String,String> map = new HashMap<String, String>();
        map.put("baby_sn", baby_sn);
        // The token is sent only when non-empty, and identity_id only when non-zero. For example,
        // serial "S1" with id 3 sends baby_sn=S1 and identity_id=3, while id 0 sends baby_sn
        // alone.
        if (token != null && !token.equals("")) {
            map.put("token", token);
        }
        if(identity_id!=0){
            map.put("identity_id", ""+identity_id);
        }
        try {
            HttpResult<EncryptDO> result = requestObject(httpHelper,
                    API.METHOD_FRIEND_INVITE_IDENTITY.getUrl(), API.METHOD_FRIEND_INVITE_IDENTITY.getMethod(),
                    new RequestParams(map), EncryptDO.class);

            // A non-zero error_code leaves the model null. Mode 1 means the data string is first
            // passed through BabyHttpUtils.sendTcpMessage and its return value is parsed; any
            // other mode parses the data as it is.
            if (result != null && result.getResult().error_code == 0) {
                if(result.getResult().mode == 1) {
                    resultModel = JSON.parseObject(BabyHttpUtils.sendTcpMessage(result.getResult().data),
                            FriendInviteMsgModel.class);
                }else {
                    resultModel = JSON.parseObject(result.getResult().data,FriendInviteMsgModel.class);
                }
            }
        } catch (HttpException e1) {
            e1.printStackTrace();
        } catch (ParseException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return resultModel;
    }

    /**
     * 新增身份
     */
    public HttpResult<EncryptDO> addIdentity(HttpHelper httpHelper, String sn,
                                             String identity_name)  {
        JSONObject jsonObject = new JSONObject();
        HttpResult<EncryptDO> result = null;
        try {
            // Empty fields are left out of the JSON body, but is_follow is always sent as 0. For
            // example, serial "S1" and name "Aunt" give a body with baby_sn "S1", identity_name
            // "Aunt" and is_follow 0.
            if (!StringUtils.isEmpty(sn)) {
                jsonObject.put("baby_sn", sn);
            }
            if (!StringUtils.isEmpty(identity_name)) {
                jsonObject.put("identity_name", identity_name);
            }
            jsonObject.put("is_follow", 0);
            result = this.requestObject(httpHelper, API.METHOD_INVITE_ADD_IDENTITY.getUrl(),
                    API.METHOD_INVITE_ADD_IDENTITY.getMethod(), new JsonRequestParams(jsonObject.toString(),null),
                    EncryptDO.class);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }  catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 邀请码请求
     * invite_code
     */
    public HttpResult<EncryptDO>  getInviteByCode(HttpHelper httpHelper, String code)  {
        HttpResult<EncryptDO> result = null;
        JSONObject jsonObject = new JSONObject();
        try {
            if (!StringUtils.isEmpty(code)) {
                jsonObject.put("invite_code", code);
            }
            // Unlike the other calls, this one uses requestSimple with no result class. An empty
            // code sends an empty JSON object.
            result = requestSimple(httpHelper, API.METHOD_INVITE_H5.getUrl(),
                    API.METHOD_INVITE_H5.getMethod(), new JsonRequestParams(jsonObject.toString(), null));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取邀请码  generate-invite-code
     */
    public HttpResult  generateCode(HttpHelper httpHelper, String sn) {
        HttpResult result = null;
        Map<String,String> map = new HashMap<String, String>();
        map.put("baby_sn", sn);

        try {
            // Returns a raw HttpResult whose result the caller casts to EncryptDO. Each caught
            // exception returns null directly.
            result = requestObject(httpHelper,
                    API.GET_GENERATE_CODE.getUrl(), API.GET_GENERATE_CODE.getMethod(),
                    new RequestParams(map), EncryptDO.class);
        }
        catch (HttpException e1) {
            e1.printStackTrace();
            return null;
        } catch (ParseException e1) {
            e1.printStackTrace();
            return null;
        }
        catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
        return result;
    }


    /**
     * 成员管理操作
     */
    public HttpResult manageIdentity(HttpHelper httpHelper, IdentityDO identity) {
        HttpResult result = null;
        if (identity != null) {
            // The whole IdentityDO is serialized by fastjson, parsed into an org.json object and
            // turned back into a string for the body. The body therefore carries the fields
            // fastjson writes for it. A null identity skips the request and returns null.
            String jsDatas = JSON.toJSONString(identity);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(jsDatas);
                result = requestObject(httpHelper,
                        API.BABY_IDENTITY_MANAGE.getUrl(), API.BABY_IDENTITY_MANAGE.getMethod(),
                        new JsonRequestParams(jsonObject.toString(),null), EncryptDO.class);

            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (HttpException e1) {
                e1.printStackTrace();
            } catch (ParseException e1) {
                e1.printStackTrace();
            }catch (IOException e2) {
                e2.printStackTrace();
            }
        }

        return result;
    }

}
